/*
 * Area entry that extends Model with a list of child Model entries.
 */
package model;

import java.util.List;
import java.util.Map;

import utils.ModelUtil;

public class AreaModel extends Model {
    public List<Model> schoolModels;

    /**
     * Returns a plain Model, not an AreaModel, so the result has no schoolModels list and the ssid
     * key is never read.
     */
    public static Model initWithMap(Map<String, Object> mp) {
        Model model = new Model();
        model.name = ModelUtil.getStringValue(mp, "name");
        model.id = ModelUtil.getStringValue(mp, "id");
        model.type = ModelUtil.getStringValue(mp, "type");
        return model;
    }
}
