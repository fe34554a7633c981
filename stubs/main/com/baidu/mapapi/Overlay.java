// Stand-in for the Baidu map SDK (com.baidu.mapapi): a layer drawn over the map by MapView.onDraw; a tap on the map is offered to it.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
