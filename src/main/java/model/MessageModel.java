/*
 * Message record built by initWithMap, which copies nine string fields from same-named map keys
 * into a new instance. Its problem fields use the same key names as ComplaintModel, so one map can
 * feed either type.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class MessageModel {
    public String time;
    public String id;
    public String name;
    public String action;
    public String problemName;
    public String problemRemark;
    public String problemHfremark;
    public String problemUserName;
    public String problemType;

    /**
     * time and action are copied as plain text, and no date parsing happens here.
     */
    public static MessageModel initWithMap(Map<String, Object> mp) {
        MessageModel p = new MessageModel();
        p.time = ModelUtil.getStringValue(mp, "time");
        p.id = ModelUtil.getStringValue(mp, "id");
        p.name = ModelUtil.getStringValue(mp, "name");
        p.action = ModelUtil.getStringValue(mp, "action");
        p.problemName = ModelUtil.getStringValue(mp, "problemName");
        p.problemRemark = ModelUtil.getStringValue(mp, "problemRemark");
        p.problemHfremark = ModelUtil.getStringValue(mp, "problemHfremark");
        p.problemUserName = ModelUtil.getStringValue(mp, "problemUserName");
        p.problemType = ModelUtil.getStringValue(mp, "problemType");
        return p;
    }
}
