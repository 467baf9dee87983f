// Stand-in for the Baidu map SDK (not the SDK itself): a view shown over the map at a
// position, its bottom centre yOffset pixels below that point (negative = higher up).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		if (view == null || position == null) {
			throw new IllegalArgumentException("view and position can not be null");
		}
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	/**
	 * Unlike the SDK, nothing here takes or calls this listener.
	 */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
