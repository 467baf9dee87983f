/*
 * A ViewPager whose swipe handling can be switched off: while scrollable is false, both touch
 * hooks return false, so the pager neither takes touches from its children nor pages on drags.
 */
package com.galvetia.wztrq.views.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手势滑动的 ViewPager；setCurrentItem 等代码翻页不受影响
 */
public class BaseViewPager extends ViewPager {

	/**
	 * Starts true, so the pager swipes like a plain ViewPager until setScrollable(false) is
	 * called.
	 */
	private boolean scrollable = true;

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
