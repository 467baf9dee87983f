// Stand-in for the Baidu map SDK (not the SDK itself): builds MapStatusUpdate objects.
package com.baidu.mapapi.map;

/**
 * Only newMapStatus; the SDK also offers newLatLng, zoomTo and others.
 */
public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	/** Move the map to the given status (its unset fields keep the current values). */
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
