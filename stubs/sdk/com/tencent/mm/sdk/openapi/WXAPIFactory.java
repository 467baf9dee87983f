// Stand-in for the WeChat SDK (not the SDK itself). Billing is not rebuilt: the API object it
// makes plays the WeChat client's part, so isWXAppInstalled()/isWXAppSupportAPI() say yes,
// registerApp keeps the app id and sendReq records the PayReq and returns, as a pay attempt
// the user leaves unpaid would: no answer comes back to the app.
// Only a test can change that: after WXAPIFactory.setAnswerPaid(true) each sendReq also sends
// the broadcast the app listens for (action = the app's package name, String extra
// "success" = "0"), as the app's own WeChat result screen would after a payment.
// Nothing in the app calls setAnswerPaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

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
			if (answerPaid && context != null) {
				Intent answer = new Intent(context.getPackageName());
				answer.setPackage(context.getPackageName());
				answer.putExtra("success", "0");
				context.sendBroadcast(answer);
			}
			return true;
		}
	}
}
