/*
 * Product record with name, id, picture URL, price and size strings plus an introduction, each
 * copied by initWithMap from the key of the same name.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class ProtuctModel {
    public String name;
    public String id;
    public String pictureUrl;
    public String price;
    public String shapeSize;
    public String installSize;
    public String introduction;

    public static ProtuctModel initWithMap(Map<String, Object> mp) {
        ProtuctModel p = new ProtuctModel();
        p.name = ModelUtil.getStringValue(mp, "name");
        p.id = ModelUtil.getStringValue(mp, "id");
        p.pictureUrl = ModelUtil.getStringValue(mp, "pictureUrl");
        // price is kept as text, and no numeric conversion or currency handling happens here.
        p.price = ModelUtil.getStringValue(mp, "price");
        p.shapeSize = ModelUtil.getStringValue(mp, "shapeSize");
        p.installSize = ModelUtil.getStringValue(mp, "installSize");
        p.introduction = ModelUtil.getStringValue(mp, "introduction");
        return p;
    }
}
