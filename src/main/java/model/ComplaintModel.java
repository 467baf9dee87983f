/*
 * Complaint or problem record built from a key-value map. initWithMap creates an instance and
 * copies twelve string fields, each from the key spelled like the field. No field is parsed, so
 * age and contact numbers stay text as received.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class ComplaintModel {
    public String problemName;
    public String problemRemark;
    public String problemType;
    public String problemHfremark;
    public String problemUserName;
    public String problemSex;
    public String problemAge;
    public String problemMobile;
    public String problemTel;
    public String problemEmail;
    public String problemAddress;
    public String comments;

    public static ComplaintModel initWithMap(Map<String, Object> mp) {
        ComplaintModel p = new ComplaintModel();
        p.problemName = ModelUtil.getStringValue(mp, "problemName");
        p.problemRemark = ModelUtil.getStringValue(mp, "problemRemark");
        p.problemType = ModelUtil.getStringValue(mp, "problemType");
        p.problemUserName = ModelUtil.getStringValue(mp, "problemUserName");

        p.problemSex = ModelUtil.getStringValue(mp, "problemSex");
        p.problemMobile = ModelUtil.getStringValue(mp, "problemMobile");
        p.problemAge = ModelUtil.getStringValue(mp, "problemAge");
        p.problemTel = ModelUtil.getStringValue(mp, "problemTel");
        p.problemEmail = ModelUtil.getStringValue(mp, "problemEmail");
        p.problemAddress = ModelUtil.getStringValue(mp, "problemAddress");
        p.comments = ModelUtil.getStringValue(mp, "comments");
        // problemHfremark is assigned last, but the order has no effect because each assignment
        // reads only its own key.
        p.problemHfremark = ModelUtil.getStringValue(mp, "problemHfremark");
        return p;
    }
}
