// Stand-in for the WeChat SDK (not the SDK itself). Billing is not rebuilt: the API object it
// makes plays the WeChat client's part, so isWXAppInstalled()/isWXAppSupportAPI() say yes,
// registerApp keeps the app id, and sendReq records the PayReq and starts the app's own result
// screen, <package>.wxapi.WXPayEntryActivity, with WeChat's answer in the extra "errCode":
// -2, a payment the user cancelled. handleIntent turns that answer into a BaseResp for the
// screen's onResp. Only a test can change the answer: after WXAPIFactory.setAnswerPaid(true)
// it is 0 (paid). Nothing in the app calls setAnswerPaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final String ERR_CODE = "errCode";

	private static volatile boolean answerPaid;
	private static final List<PayReq> sentRequests = new ArrayList<PayReq>();

	private WXAPIFactory() {
	}

	/**
	 * The context may be an Activity still being constructed (the app calls this from a field
	 * initializer), so it is only kept here and used when a request is sent.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	/** For tests only: true = every later sendReq answers paid; false (default) = unpaid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** For tests: the requests sent so far, oldest first. */
	public static List<PayReq> getSentRequests() {
		// The SDK's factory has no getSentRequests, setAnswerPaid or reset. sentRequests is shared
		// by every API object made here, so reads copy it under its lock.
		synchronized (sentRequests) {
			return new ArrayList<PayReq>(sentRequests);
		}
	}

	/** For tests: forget sent requests and answer unpaid again. */
	public static void reset() {
		answerPaid = false;
		synchronized (sentRequests) {
			sentRequests.clear();
		}
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(PayReq req) {
			if (req == null) {
				return false;
			}
			synchronized (sentRequests) {
				sentRequests.add(req);
			}
			Intent answer = new Intent();
			answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			answer.putExtra(ERR_CODE, answerPaid ? 0 : -2);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only the errCode extra that sendReq writes is read; an intent without it gives false
			// and the handler is not called.
			if (intent == null || !intent.hasExtra(ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(ERR_CODE, -1);
			handler.onResp(resp);
			return true;
		}
	}
}
