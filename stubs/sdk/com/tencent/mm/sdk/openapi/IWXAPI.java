// Stand-in for the WeChat SDK (not the SDK itself): the calls the app makes on the WeChat API
// object that WXAPIFactory.createWXAPI returns. See WXAPIFactory for what the stand-in does.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	/**
	 * The SDK's sendReq takes any BaseReq; this one takes only a PayReq.
	 */
	boolean sendReq(PayReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
