// Stand-in for the Baidu map SDK (com.baidu.mapapi): moves the map's centre and sets its zoom level.
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.requestLayout();
		mapView.invalidate();
	}
}
