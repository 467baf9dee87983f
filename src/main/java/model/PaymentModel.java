/*
 * Payment or consumption record with one string per column, filled by initWithMap from map keys
 * that match the field names exactly. Amounts such as costTotal, feeLate and accountBalance are
 * kept as text, so callers must parse them before doing arithmetic. collapsed is the only field
 * the map never sets.
 */
package model;

import java.util.Map;

import utils.ModelUtil;

public class PaymentModel {
    //    消费记录
    public String id;
    public String money;
    public String time;
    public String payRecordId; // 缴费记录编号
    public String billDate; // 账期
    public String scbd;
    public String bcbd;
    public String payRecordStatus; // 缴费状态
    public String payDate; // 缴费时间
    public String costTotal;
    public String feeCoupon;
    public String feeLate; // 滞纳金
    public String accountBalance; // 账户余额
    public String feeAcountPay; // 记账额
    public String feeAcountDeposit;  // 记账赠送
    public String payMoney;
    public String feeQuantity; // 数量
    public String feeTotal;
    public String feeTypeDes;
    public String feeId;

    /**
     * Not read from the map. Each instance starts collapsed.
     */
    public boolean collapsed = true;

    /**
     * Builds a new instance per call and reads twenty keys. Spellings such as feeAcountPay and
     * feeAcountDeposit must match the incoming map exactly for those fields to be filled.
     */
    public static PaymentModel initWithMap(Map<String, Object> mp) {
        PaymentModel p = new PaymentModel();
        p.id = ModelUtil.getStringValue(mp, "id");
        p.money = ModelUtil.getStringValue(mp, "money");
        p.time = ModelUtil.getStringValue(mp, "time");

        p.payRecordId = ModelUtil.getStringValue(mp, "payRecordId");
        p.billDate = ModelUtil.getStringValue(mp, "billDate");
        p.scbd = ModelUtil.getStringValue(mp, "scbd");
        p.bcbd = ModelUtil.getStringValue(mp, "bcbd");
        p.payRecordStatus = ModelUtil.getStringValue(mp, "payRecordStatus");
        p.payDate = ModelUtil.getStringValue(mp, "payDate");
        p.costTotal = ModelUtil.getStringValue(mp, "costTotal");
        p.feeCoupon = ModelUtil.getStringValue(mp, "feeCoupon");
        p.feeLate = ModelUtil.getStringValue(mp, "feeLate");
        p.accountBalance = ModelUtil.getStringValue(mp, "accountBalance");
        p.feeAcountPay = ModelUtil.getStringValue(mp, "feeAcountPay");
        p.feeAcountDeposit = ModelUtil.getStringValue(mp, "feeAcountDeposit");
        // money and payMoney come from different keys, and neither is derived from the other or
        // checked against it.
        p.payMoney = ModelUtil.getStringValue(mp, "payMoney");
        p.feeQuantity = ModelUtil.getStringValue(mp, "feeQuantity");
        p.feeTotal = ModelUtil.getStringValue(mp, "feeTotal");
        p.feeTypeDes = ModelUtil.getStringValue(mp, "feeTypeDes");
        p.feeId = ModelUtil.getStringValue(mp, "feeId");
        return p;
    }
}
