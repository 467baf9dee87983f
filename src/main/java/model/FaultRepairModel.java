/*
 * Fault repair record filled from a map by initWithMap, while the collapsed flag is display state
 * that never comes from the map.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class FaultRepairModel {
    public String address;
    public String model;
    public String tel;
    public String rmark;
    public String content;
    public String createtime;
    public String name;

    /**
     * Not read from the map. Every new instance starts collapsed.
     */
    public boolean collapsed = true;

    public static FaultRepairModel initWithMap(Map<String, Object> mp) {
        FaultRepairModel p = new FaultRepairModel();

        p.address = ModelUtil.getStringValue(mp, "address");
        p.model = ModelUtil.getStringValue(mp, "model");
        p.tel = ModelUtil.getStringValue(mp, "tel");
        p.rmark = ModelUtil.getStringValue(mp, "rmark");
        p.content = ModelUtil.getStringValue(mp, "content");
        p.createtime = ModelUtil.getStringValue(mp, "createtime");
        // The name field reads the key username, not name, so a map that carries only name does
        // not fill it.
        p.name = ModelUtil.getStringValue(mp, "username");

        return p;
    }
}
