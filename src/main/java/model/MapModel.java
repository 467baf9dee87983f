package model;

import java.util.Map;

import utils.ModelUtil;

public class MapModel {
    public String name;
    public String id;
    public String address;
    public String phone;
    public Double longitude;
    public Double latitude;

    public static MapModel initWithMap(Map<String, Object> mp) {
        MapModel p = new MapModel();
        p.name = ModelUtil.getStringValue(mp, "name");
        p.id = ModelUtil.getStringValue(mp, "id");
        p.address = ModelUtil.getStringValue(mp, "address");
        p.phone = ModelUtil.getStringValue(mp, "phone");
        // Coordinates are parsed from text. Double.valueOf throws if the value is not a number, so
        // one bad record stops the whole parse.
        p.longitude = Double.valueOf(ModelUtil.getStringValue(mp, "longitude"));
        p.latitude = Double.valueOf(ModelUtil.getStringValue(mp, "latitude"));
        return p;
    }
}
