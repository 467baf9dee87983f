// Stand-in for the Baidu map SDK (not the SDK itself): describes a marker (position and icon)
// for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Only position and icon; the SDK's MarkerOptions also has title, anchor and zIndex.
 */
public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalStateException("marker's position can not be null");
		}
		if (icon == null) {
			throw new IllegalStateException("marker's icon can not be null");
		}
		return new Marker(position, icon);
	}
}
