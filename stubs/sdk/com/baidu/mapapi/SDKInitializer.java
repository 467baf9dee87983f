// Stand-in for the Baidu map SDK (not the SDK itself): initialize() only keeps the
// application context. Nothing is loaded, no key is checked, nothing goes to the network.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context == null ? null : context.getApplicationContext();
	}

	/** The context given to initialize(), or null before it. */
	public static Context getContext() {
		return appContext;
	}
}
