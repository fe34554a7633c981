// Stand-in for the Baidu map SDK (com.baidu.mapapi): a layer that draws a route as a line from its start to its end.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {

	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || route == null)
			return;
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(6);
		Point a = mapView.getProjection().toPixels(route.start, null);
		Point b = mapView.getProjection().toPixels(route.end, null);
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
	}
}
