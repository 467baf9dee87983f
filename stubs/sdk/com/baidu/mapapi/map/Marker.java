// Stand-in for the Baidu map SDK (not the SDK itself): a marker on the map. Its icon view sits
// on the MapView at its position; a tap on that view goes to the OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's Marker, it has no setPosition or setIcon.
 */
public final class Marker extends Overlay {

	private final LatLng position;
	final BitmapDescriptor icon;
	private String title;
	/** The view showing this marker on the MapView (set when it is placed). */
	View view;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
