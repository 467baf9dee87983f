/*
 * Serializable entry with id, topic, picture, date, name and picture URL strings, each copied by
 * initWithMap from the map key of the same name.
 */
package model;

import java.io.Serializable;
import java.util.Map;

import utils.ModelUtil;

public class IndexinfoModel implements Serializable {
    public String id;
    public String topic;
    public String newsPic;
    public String newsDate;
    public String name;
    public String pictureUrl;

    /**
     * newsPic and pictureUrl are read from separate keys, and neither falls back to the other.
     */
    public static IndexinfoModel initWithMap(Map<String, Object> mp) {
        IndexinfoModel p = new IndexinfoModel();
        p.id = ModelUtil.getStringValue(mp, "id");
        p.topic = ModelUtil.getStringValue(mp, "topic");
        p.newsPic = ModelUtil.getStringValue(mp, "newsPic");
        p.newsDate = ModelUtil.getStringValue(mp, "newsDate");
        p.name = ModelUtil.getStringValue(mp, "name");
        p.pictureUrl = ModelUtil.getStringValue(mp, "pictureUrl");
        return p;
    }
}
