// Stand-in for the Baidu map SDK (not the SDK itself): the controller of one MapView. It keeps
// the centre and zoom, puts marker icon views and the info window view on the MapView at the
// place a simple linear projection gives, and passes taps to the listeners. No tiles, no network.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	private final MapView mapView;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** The stand-in has no location layer; the switch is only kept. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** Moves the centre/zoom and places every marker and the info window again. */
	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		MapStatus next = update.applyTo(status);
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		status = new MapStatus(next.target, zoom);
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Adds a marker (the only overlay kind here) and returns it. */
	public final Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.createOverlay();
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			View icon = marker.icon.createIconView(mapView.getContext());
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick(marker);
					}
				}
			});
			marker.view = icon;
			markers.add(marker);
			mapView.addPinnedView(icon, marker.getPosition(), 0);
			if (infoWindow != null) {
				// the info window stays above the markers
				mapView.bringChildToFront(infoWindow.view);
			}
		}
		return overlay;
	}

	/** Shows the window's view over the map (one info window at a time). */
	public void showInfoWindow(InfoWindow window) {
		if (window == null) {
			return;
		}
		hideInfoWindow();
		infoWindow = window;
		mapView.addPinnedView(window.view, window.position, window.yOffset);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	MapStatus status() {
		return status;
	}

	/** A tap on the map outside any marker. */
	void dispatchMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** The MapView is destroyed: forget markers, window and listeners. */
	void clear() {
		markers.clear();
		infoWindow = null;
		mapClickListener = null;
		markerClickListener = null;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
