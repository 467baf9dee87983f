/*
 * Installation request record: initWithMap copies eleven strings into a new instance, including
 * address, contact, content and an image type and URL.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class UnseainstallModel {
    public String address;
    public String gc_type;
    public String tel;
    public String xingzhi;
    public String sqhs;
    public String content;
    public String createtime;
    public String name;
    /**
     * Starts true on each new instance and is never read from the map, so expanded or collapsed
     * state exists only on the object.
     */
    public boolean collapsed = true;
    public String id;
    public String imgType;
    public String imgUrl;

    /**
     * Every field except collapsed comes from the key of the same name.
     */
    public static UnseainstallModel initWithMap(Map<String, Object> mp) {
        UnseainstallModel p = new UnseainstallModel();

        p.address = ModelUtil.getStringValue(mp, "address");
        p.gc_type = ModelUtil.getStringValue(mp, "gc_type");
        p.tel = ModelUtil.getStringValue(mp, "tel");
        p.xingzhi = ModelUtil.getStringValue(mp, "xingzhi");
        p.sqhs = ModelUtil.getStringValue(mp, "sqhs");
        p.content = ModelUtil.getStringValue(mp, "content");
        p.createtime = ModelUtil.getStringValue(mp, "createtime");
        p.name = ModelUtil.getStringValue(mp, "name");
        p.id = ModelUtil.getStringValue(mp, "id");
        // imgUrl and imgType sit on the record itself, so each request carries one image reference
        // rather than a list.
        p.imgUrl = ModelUtil.getStringValue(mp, "imgUrl");
        p.imgType = ModelUtil.getStringValue(mp, "imgType");

        return p;
    }
}
