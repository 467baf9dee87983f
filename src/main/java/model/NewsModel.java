/*
 * News article record: initWithMap copies eight string fields, including content and share URL,
 * from the map keys of the same names.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class NewsModel {
    public String id;
    public String topic;
    public String newsPic;
    public String content;
    public String newsDate;
    public String xxly;
    public String shareUrl;
    public String typeName;

    /**
     * Assignment order differs from declaration order, but each field reads only its own key, so
     * reordering is harmless.
     */
    public static NewsModel initWithMap(Map<String, Object> mp) {
        NewsModel p = new NewsModel();
        p.topic = ModelUtil.getStringValue(mp, "topic");
        p.id = ModelUtil.getStringValue(mp, "id");
        p.newsPic = ModelUtil.getStringValue(mp, "newsPic");
        p.content = ModelUtil.getStringValue(mp, "content");
        p.newsDate = ModelUtil.getStringValue(mp, "newsDate");
        p.xxly = ModelUtil.getStringValue(mp, "xxly");
        p.shareUrl = ModelUtil.getStringValue(mp, "shareUrl");
        p.typeName = ModelUtil.getStringValue(mp, "typeName");
        return p;
    }
}
