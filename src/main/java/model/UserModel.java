/*
 * Serializable user profile filled by initWithMap. Most fields read the key of the same name, but
 * several keys differ in spelling or case from their field. Renaming either side must keep these
 * pairs matched.
 */
package model;

import java.io.Serializable;
import java.util.Map;

import utils.ModelUtil;

public class UserModel implements Serializable {
    public int id;
    public String userTypeNo;
    public String userNo;
    public String userName;
    public String remark;
    public String useraddress;

    public String userTypeDes;
    public String createTime;
    public String accountBalance;
    public String name;
    public String email;
    public String headImg;
    public String sex;
    public String mobilephone;
    public String telephone;
    public String address;
    public int userid;

    public static UserModel initWithMap(Map<String, Object> mp) {
        UserModel p = new UserModel();

        // userid and id are ints read through getIntValue, and userid comes from the key userId.
        p.userid = ModelUtil.getIntValue(mp, "userId");
        p.id = ModelUtil.getIntValue(mp, "id");
        p.userTypeNo = ModelUtil.getStringValue(mp, "userTypeNo");
        p.userNo = ModelUtil.getStringValue(mp, "userNo");
        p.userName = ModelUtil.getStringValue(mp, "userName");
        // The two address fields cross over: useraddress takes the key address, while address
        // takes the key userAddress.
        p.useraddress = ModelUtil.getStringValue(mp, "address");
        p.address = ModelUtil.getStringValue(mp, "userAddress");
        p.userTypeDes = ModelUtil.getStringValue(mp, "userTypeDes");
        p.remark = ModelUtil.getStringValue(mp, "remark");
        p.createTime = ModelUtil.getStringValue(mp, "createTime");
        p.accountBalance = ModelUtil.getStringValue(mp, "accountBalance");

        p.name = ModelUtil.getStringValue(mp, "name");
        p.email = ModelUtil.getStringValue(mp, "email");
        p.headImg = ModelUtil.getStringValue(mp, "headImg");
        p.sex = ModelUtil.getStringValue(mp, "sex");

        // Key case differs from the fields here: mobilephone reads mobilePhone and telephone reads
        // telePhone.
        p.mobilephone = ModelUtil.getStringValue(mp, "mobilePhone");
        p.telephone = ModelUtil.getStringValue(mp, "telePhone");

        return p;
    }

}
