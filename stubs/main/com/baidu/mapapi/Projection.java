// Stand-in for the Baidu map SDK (com.baidu.mapapi): turns map points into view pixels and back with a
// simple linear projection around the map's centre (the view's middle) at 256 * 2^zoom pixels per 360 degrees.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double scale() {
		return 256.0 * Math.pow(2, mapView.zoom) / 360e6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - mapView.center.getLongitudeE6()) * scale());
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				- (in.getLatitudeE6() - mapView.center.getLatitudeE6()) * scale());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		int lat = (int) Math.round(mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / scale());
		int lng = (int) Math.round(mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / scale());
		return new GeoPoint(lat, lng);
	}
}
