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
        // Coordinates are parsed from text. One that is absent or not a number stays null, so that
        // record gets no marker and the rest of the list still parses.
        p.longitude = getDoubleValue(mp, "longitude");
        p.latitude = getDoubleValue(mp, "latitude");
        return p;
    }

    private static Double getDoubleValue(Map<String, Object> mp, String key) {
        try {
            return Double.valueOf(ModelUtil.getStringValue(mp, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
