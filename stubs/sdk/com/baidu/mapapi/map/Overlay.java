// Stand-in for the Baidu map SDK (not the SDK itself): something placed on the map
// (only Marker in this stand-in).
package com.baidu.mapapi.map;

/**
 * Unlike the SDK's Overlay, it has no remove or setVisible.
 */
public abstract class Overlay {

	Overlay() {
	}
}
