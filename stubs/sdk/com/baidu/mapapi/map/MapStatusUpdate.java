// Stand-in for the Baidu map SDK (not the SDK itself): a change of the map's centre/zoom,
// made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	/** The status after this update, starting from the current one. */
	MapStatus applyTo(MapStatus current) {
		if (status == null) {
			return current;
		}
		LatLng target = status.target != null ? status.target : current.target;
		float zoom = Float.isNaN(status.zoom) ? current.zoom : status.zoom;
		return new MapStatus(target, zoom);
	}
}
