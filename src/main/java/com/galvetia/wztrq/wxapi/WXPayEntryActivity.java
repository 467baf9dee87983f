/*
 * Passes the intent that started it, or a later one, to the WeChat API, which calls onResp with
 * the payment response. The error code is broadcast as text under the action com.galvetia.wztrq,
 * and then the activity closes.
 */
package com.galvetia.wztrq.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.galvetia.wztrq.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页（微信客户端启动），把结果广播给 OnlinePaymentActivity："success" 为 "0" 表示支付成功
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("com.galvetia.wztrq");
		// errCode is sent as a string, so receivers compare it against its text form.
		intent.putExtra("success", String.valueOf(resp.errCode));
		sendBroadcast(intent);
		// Closes right after broadcasting, so this screen shows no UI of its own.
		finish();
	}
}
