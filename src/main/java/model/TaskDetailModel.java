/*
 * Task detail record of seven strings, including progress, count and planid, all copied as text by
 * initWithMap from same-named keys.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class TaskDetailModel {
    public String name;
    public String schoolid;
    public String progress;
    public String eva;
    public String url;
    public String count;
    public String planid;

    public static TaskDetailModel initWithMap(Map<String, Object> mp) {
        TaskDetailModel p = new TaskDetailModel();
        p.name = ModelUtil.getStringValue(mp, "name");
        p.schoolid = ModelUtil.getStringValue(mp, "schoolid");
        p.progress = ModelUtil.getStringValue(mp, "progress");
        p.eva = ModelUtil.getStringValue(mp, "eva");
        p.url = ModelUtil.getStringValue(mp, "url");
        // count is a String here, unlike TaskModel, where the same key is read with getIntValue.
        p.count = ModelUtil.getStringValue(mp, "count");
        p.planid = ModelUtil.getStringValue(mp, "planid");
        return p;
    }
}
