/*
 * Comment record whose factory copies content, id and time from same-named map keys into a new
 * instance, with all three values kept as strings.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class CommentModel {

    public String commentContent;
    public String id;
    public String commentTime;

    public static CommentModel initWithMap(Map<String, Object> mp) {
        CommentModel p = new CommentModel();
        p.commentContent = ModelUtil.getStringValue(mp, "commentContent");
        p.id = ModelUtil.getStringValue(mp, "id");
        p.commentTime = ModelUtil.getStringValue(mp, "commentTime");
        return p;
    }
}
