/*
 * Base record of name, id, type and ssid, extended by AreaModel and TaskModel.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class Model {
    public String name;
    public String id;
    public String type;

    /**
     * Selection flag starts false and is never set by initWithMap.
     */
    public boolean isSelect = false;

    public String ssid;


    public static Model initWithMap(Map<String, Object> mp) {
        Model model = new Model();
        model.name = ModelUtil.getStringValue(mp, "name");
        model.id = ModelUtil.getStringValue(mp, "id");
        model.type = ModelUtil.getStringValue(mp, "type");
        // ssid is read here, but not by AreaModel's factory.
        model.ssid = ModelUtil.getStringValue(mp, "ssid");
        return model;
    }
}
