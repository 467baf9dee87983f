// Stand-in for the Baidu map SDK (not the SDK itself): initialize() has nothing to do here.
// Nothing is loaded, no key is checked, nothing goes to the network.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
