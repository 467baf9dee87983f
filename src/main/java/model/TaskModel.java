/*
 * Task plan record extending Model with scheduling, school, grade and subject fields plus an
 * attachment list. initWithMap fills most fields from same-named keys. attachModels is never set
 * there, so it stays null until a caller assigns it.
 */
package model;

import java.util.List;
import java.util.Map;

import utils.ModelUtil;

public class TaskModel extends Model {
    public int count;
    public String endtime;
    public String creator;
    public String taskdescribe;
    public String ids;
    public String picurl;
    public String school;
    public String progress;
    public String grade;
    public String gradeid;
    public String subjectid;
    public String subject;
    public String starttime;
    public String planname;
    public List<AttachModel> attachModels;

    public static TaskModel initWithMap(Map<String, Object> mp) {
        TaskModel p = new TaskModel();
        // The name key goes into planname, so the inherited name field stays null, as does the
        // inherited ssid.
        p.planname = ModelUtil.getStringValue(mp, "name");
        p.id = ModelUtil.getStringValue(mp, "id");
        p.type = ModelUtil.getStringValue(mp, "type");
        p.starttime = ModelUtil.getStringValue(mp, "starttime");
        p.endtime = ModelUtil.getStringValue(mp, "endtime");
        p.grade = ModelUtil.getStringValue(mp, "grade");
        p.creator = ModelUtil.getStringValue(mp, "creator");
        p.picurl = ModelUtil.getStringValue(mp, "picurl");
        p.school = ModelUtil.getStringValue(mp, "school");
        p.progress = ModelUtil.getStringValue(mp, "progress");
        p.subject = ModelUtil.getStringValue(mp, "subject");
        // count is the only numeric field and is read through getIntValue rather than as text.
        p.count = ModelUtil.getIntValue(mp, "count");
        p.ids = ModelUtil.getStringValue(mp, "ids");
        p.taskdescribe = ModelUtil.getStringValue(mp, "taskdescribe");
        p.gradeid = ModelUtil.getStringValue(mp, "gradeid");
        p.subjectid = ModelUtil.getStringValue(mp, "subjectid");
        return p;
    }


}
