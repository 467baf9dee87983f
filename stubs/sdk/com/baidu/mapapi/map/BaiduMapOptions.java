// Stand-in for the Baidu map SDK (not the SDK itself): options for a MapView built in code.
// The stand-in draws no compass, zoom buttons or scale bar, so these switches are only kept.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

	boolean compassEnabled = true;
	boolean zoomControlsEnabled = true;
	boolean scaleControlEnabled = true;

	public BaiduMapOptions() {
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControlEnabled = enabled;
		return this;
	}
}
