// Stand-in for the Baidu map SDK (not the SDK itself): a point of interest printed on the
// map tiles. The stand-in has no tiles, so no MapPoi is ever made; the type exists only
// because BaiduMap.OnMapClickListener.onMapPoiClick takes one.
package com.baidu.mapapi.map;

/**
 * Unlike the SDK's MapPoi, it has no getName or getPosition.
 */
public final class MapPoi {

	MapPoi() {
	}
}
