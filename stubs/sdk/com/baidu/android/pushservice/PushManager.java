// Stand-in for the Baidu push SDK (not the SDK itself): keeps what the app gives it (the login
// type and API key of startWork, the notification builders by id) in static fields. It binds
// no service, registers nothing and never receives or shows a push.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

	private static boolean started;
	private static int loginType;
	private static String apiKey;
	private static final Map<Integer, CustomPushNotificationBuilder> builders =
			new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.started = true;
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int notificationBuilderId,
			CustomPushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(notificationBuilderId, builder);
		}
	}
}
