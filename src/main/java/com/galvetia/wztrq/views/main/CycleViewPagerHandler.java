/*
 * Handler subclass that only keeps a Context and adds no message handling of its own.
 */
package com.galvetia.wztrq.views.main;

import android.content.Context;
import android.os.Handler;

/**
 * 
 * @类描述：自定义Handler对象
 */
public class CycleViewPagerHandler extends Handler {
	Context context;

	/**
	 * The implicit super() call binds this Handler to the constructing thread's Looper.
	 */
	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}

}
