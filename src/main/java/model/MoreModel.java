/*
 * Selectable title and id pair. initWithMap fills the two strings, and isSelect always starts
 * false.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class MoreModel {
    public String title;
    public String id;

    public boolean isSelect = false;

    public static MoreModel initWithMap(Map<String, Object> mp) {
        MoreModel model = new MoreModel();
        model.title = ModelUtil.getStringValue(mp, "title");
        model.id = ModelUtil.getStringValue(mp, "id");
        return model;
    }
}
