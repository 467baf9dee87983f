/*
 * Holds one meter record as public string fields, filled by the static factory initWithMap. The
 * factory copies each field from the map entry whose key matches the field name. Price and reading
 * values stay as text and are neither validated nor converted.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class AmmeterModel {
    // 单价
    public String price;
    public String ruleTypeNo;
    // 电表编号
    public String meterId;
    public String meterNo;
    // 电表类型
    public String meterTypeId;
    public String meterTypeDes;
    // 最后抄表时间
    public String meterReadingDate;
    public String meterReading;

    /**
     * Builds a fresh instance on each call, reading eight keys independently, so the order of the
     * assignments below has no effect.
     */
    public static AmmeterModel initWithMap(Map<String, Object> mp) {
        AmmeterModel p = new AmmeterModel();
        p.price = ModelUtil.getStringValue(mp, "price");
        p.ruleTypeNo = ModelUtil.getStringValue(mp, "ruleTypeNo");
        p.meterId = ModelUtil.getStringValue(mp, "meterId");
        p.meterNo = ModelUtil.getStringValue(mp, "meterNo");
        p.meterTypeId = ModelUtil.getStringValue(mp, "meterTypeId");
        p.meterTypeDes = ModelUtil.getStringValue(mp, "meterTypeDes");
        p.meterReadingDate = ModelUtil.getStringValue(mp, "meterReadingDate");
        p.meterReading = ModelUtil.getStringValue(mp, "meterReading");
        return p;
    }
}
