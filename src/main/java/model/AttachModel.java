/*
 * Serializable attachment record with a name and a path, both copied by initWithMap from the map
 * keys of the same names.
 */
package model;

import java.io.Serializable;
import java.util.Map;

import utils.ModelUtil;

public class AttachModel implements Serializable {
    public String attachName;
    public String attachPath;

    public static AttachModel initWithMap(Map<String, Object> mp) {
        AttachModel p = new AttachModel();
        p.attachName = ModelUtil.getStringValue(mp, "attachName");
        p.attachPath = ModelUtil.getStringValue(mp, "attachPath");
        return p;
    }
}
