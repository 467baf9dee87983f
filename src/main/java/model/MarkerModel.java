package model;

/**
 * 营业网点地图上的一个标注：名称、电话、地址
 */
public class MarkerModel {

    private String title;
    public String phone;
    public String address;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
