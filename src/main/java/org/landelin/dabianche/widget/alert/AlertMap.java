/*
 * Activity for picking a map coordinate and returning it as an activity result. InitData reads the
 * extras, wires the header buttons, centres the map and adds PointOverlay. A tap stores point and
 * redraws; confirm converts point to degrees and finishes.
 */
package org.landelin.dabianche.widget.alert;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicBaiduMapActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.yzx.R;

/**
 * Picks a point on the map. Extras in: "title", "lat", "lng" (degrees; 0.0 and 0.0 for none) and
 * "res_code". A tap marks the point and "确定" returns it as double "lat"/"lng" extras with
 * res_code as the result code.
 */
public class AlertMap extends BasicBaiduMapActivity {
	@ViewId(id = R.id.bmapView)
	private MapView mapView;
	/**
	 * Result code passed to setResult; 0 when the extra is missing.
	 */
	private int res_code;
	/**
	 * Shared by PointOverlay and the confirm button; null until a tap or a non-zero incoming
	 * coordinate sets it.
	 */
	private GeoPoint point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_map);
	}

	@Override
	protected void InitData() {
		Bundle b = getIntent().getExtras();
		res_code = b.getInt("res_code");
		double lat = b.getDouble("lat");
		double lng = b.getDouble("lng");
		hander_text.setText(b.getString("title"));
		hander_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hander_right1.setText("确定");
		hander_right1.setVisibility(View.VISIBLE);
		hander_right1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (point == null) {
					MessageErr("请在地图上点选位置");
					return;
				}
				Intent i = new Intent();
				// Converts microdegrees back to degrees, e.g. 31230456 becomes 31.230456.
				i.putExtra("lat", point.getLatitudeE6() / 1e6);
				i.putExtra("lng", point.getLongitudeE6() / 1e6);
				setResult(res_code, i);
				finish();
			}
		});
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(16);
		// Only the exact pair 0.0, 0.0 counts as no point.
		if (lat != 0.0 || lng != 0.0) {
			// Preselects the incoming point, so confirming without a tap returns it; the int cast
			// truncates, e.g. 31.2304567 degrees gives 31230456.
			point = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
			mapView.getController().animateTo(point);
		} else if (AppManger.instant.getMyLocation() != null) {
			mapView.getController().animateTo(new GeoPoint(
					(int) (AppManger.instant.getMyLocation().getLatitude() * 1e6),
					(int) (AppManger.instant.getMyLocation().getLongitude() * 1e6)));
		}
		mapView.getOverlays().add(new PointOverlay());
	}

	@Override
	protected void InitViews() {
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Marks the picked point; a tap on the map picks a new one.
	 */
	class PointOverlay extends Overlay {
		@Override
		public void draw(Canvas canvas, MapView mv, boolean shadow) {
			if (point == null) {
				return;
			}
			Point p = mv.getProjection().toPixels(point, null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			// Draws a red dot of radius 12 pixels at the point's screen position, recomputed on
			// every draw so it follows panning and zoom.
			canvas.drawCircle(p.x, p.y, 12, paint);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mv) {
			point = p;
			mv.invalidate();
			MessageTip(String.format("纬度：%f 经度：%f", p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6));
			return true;
		}
	}
}
