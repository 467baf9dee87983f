// Stand-in for the Alipay SDK (not the SDK itself). Billing is not rebuilt: pay() records the
// order string and answers as a payment the user cancels would,
//   resultStatus={6001};memo={用户取消};result={}
// which the app treats as not paid. Only a test can change that: after
// PayTask.setAnswerPaid(true) pay() answers resultStatus={9000} (paid) until
// setAnswerPaid(false) or reset(). Nothing in the app calls setAnswerPaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean answerPaid;
	private static volatile String lastOrderInfo;

	private final Activity activity;

	public PayTask(Activity activity) {
		// The activity is only kept. The SDK's pay() opens its payment screens from it, which
		// nothing here does.
		this.activity = activity;
	}

	/** Called off the main thread; returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={"
					+ (orderInfo == null ? "" : orderInfo) + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	/** For tests only: true = pay() answers paid (9000) until reset; false (default) = unpaid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** For tests: the order string of the last pay() call, or null. */
	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}

	/** For tests: answer unpaid again and forget the last order. */
	public static void reset() {
		answerPaid = false;
		lastOrderInfo = null;
	}
}
