// Stand-in for the Baidu map SDK (not the SDK itself): the description of something to put
// on the map; BaiduMap.addOverlay turns it into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	/** Builds the overlay this describes; BaiduMap places it. */
	abstract Overlay createOverlay();
}
