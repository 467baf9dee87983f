/*
 * Image record pairing a type with a URL, both copied as strings from same-named map keys by
 * initWithMap.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class ImageModel {
    public String imgType;
    public String imgUrl;

    public static ImageModel initWithMap(Map<String, Object> mp) {
        ImageModel p = new ImageModel();
        p.imgType = ModelUtil.getStringValue(mp, "imgType");
        p.imgUrl = ModelUtil.getStringValue(mp, "imgUrl");
        return p;
    }
}
