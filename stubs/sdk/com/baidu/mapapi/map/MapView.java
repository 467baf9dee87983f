// Stand-in for the Baidu map SDK (not the SDK itself): a plain FrameLayout with a flat
// background in place of map tiles. BaiduMap places marker icon views and the info window view
// on it; their screen place comes from a linear projection of LatLng around the current centre
// (256 * 2^zoom px per 360 degrees of longitude, latitude scaled by 1/cos of the centre's
// latitude). A tap on the empty map goes to OnMapClickListener with the tapped LatLng.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's MapView, it shows no logo, scale bar or zoom buttons.
 */
public class MapView extends FrameLayout {

	private static final int MAP_BACKGROUND = 0xFFF2EFE9;
	private static final int DEFAULT_SIZE_DP = 256;

	private final BaiduMap map;
	private BaiduMapOptions options;
	private boolean resumed;
	private boolean destroyed;

	private float downX, downY;
	private boolean tapping;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		init(null);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this);
		init(options);
	}

	private void init(BaiduMapOptions options) {
		// The options are kept, but nothing here applies them; the SDK's MapView starts from their
		// map status and settings.
		this.options = options != null ? options : new BaiduMapOptions();
		setBackgroundColor(MAP_BACKGROUND);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * onResume and onPause only set a flag here; in the SDK they resume and pause the map's
	 * rendering.
	 */
	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		destroyed = true;
		map.clear();
		removeAllViews();
	}

	/** Puts a view on the map, its bottom centre at position moved down by yOffset pixels. */
	void addPinnedView(View view, LatLng position, int yOffset) {
		if (destroyed) {
			return;
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		addView(view, new PinParams(position, yOffset));
	}

	// ---- projection ----

	private double pixelsPerDegreeLng() {
		float density = getResources().getDisplayMetrics().density;
		return 256.0 * Math.pow(2, map.status().zoom) / 360.0 * density;
	}

	private double pixelsPerDegreeLat() {
		double cos = Math.cos(Math.toRadians(map.status().target.latitude));
		return pixelsPerDegreeLng() / Math.max(cos, 0.01);
	}

	float screenX(LatLng p) {
		return (float) (getWidth() / 2.0
				+ (p.longitude - map.status().target.longitude) * pixelsPerDegreeLng());
	}

	float screenY(LatLng p) {
		return (float) (getHeight() / 2.0
				- (p.latitude - map.status().target.latitude) * pixelsPerDegreeLat());
	}

	LatLng fromScreen(float x, float y) {
		LatLng c = map.status().target;
		double lng = c.longitude + (x - getWidth() / 2.0) / pixelsPerDegreeLng();
		double lat = c.latitude - (y - getHeight() / 2.0) / pixelsPerDegreeLat();
		return new LatLng(lat, lng);
	}

	// ---- layout ----

	/** A map fills the room it is given; "wrap_content" means as large as allowed. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = fillSize(widthMeasureSpec);
		int h = fillSize(heightMeasureSpec);
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	private int fillSize(int spec) {
		if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
			return Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		}
		return MeasureSpec.getSize(spec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof PinParams)) {
				continue;
			}
			PinParams lp = (PinParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int l = Math.round(screenX(lp.position) - w / 2f);
			int t = Math.round(screenY(lp.position) + lp.yOffset - h);
			child.layout(l, t, l + w, t + h);
		}
	}

	// ---- taps on the empty map ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			return true;
		// A drag only cancels the tap. The SDK's MapView would pan the map and also zoom on a
		// pinch, and this does neither.
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				tapping = false;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (tapping) {
				tapping = false;
				performClick();
				map.dispatchMapClick(fromScreen(event.getX(), event.getY()));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			tapping = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Layout params of a view pinned to a map position. */
	static final class PinParams extends FrameLayout.LayoutParams {
		final LatLng position;
		final int yOffset;

		PinParams(LatLng position, int yOffset) {
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.position = position;
			this.yOffset = yOffset;
		}
	}
}
