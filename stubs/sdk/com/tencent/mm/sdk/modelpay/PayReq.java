// Stand-in for the WeChat SDK (not the SDK itself): the fields of a WeChat Pay request, filled
// by the app from the server's prepay answer and handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelpay;

/**
 * Unlike the SDK's PayReq, it does not extend BaseReq, so it has no checkArgs.
 */
public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	public PayReq() {
	}

	@Override
	public String toString() {
		return "PayReq{appId=" + appId + ", partnerId=" + partnerId + ", prepayId=" + prepayId
				+ ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp
				+ ", packageValue=" + packageValue + ", sign=" + sign + "}";
	}
}
