// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map view. A plain ViewGroup with no tiles: it draws
// its overlays in onDraw, places child views at their LayoutParams point (or x, y) and offers a tap to
// the overlays, topmost first.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** No traffic layer is drawn. */
	public void setTraffic(boolean on) {
	}

	/** No zoom buttons are shown. */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = getProjection().fromPixels((int) ev.getX(), (int) ev.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this))
					break;
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = lp.point == null ? new Point(lp.x, lp.y) : getProjection().toPixels(lp.point, null);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int hGravity = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vGravity = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int x = hGravity == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : hGravity == Gravity.RIGHT ? p.x - w : p.x;
			int y = vGravity == Gravity.CENTER_VERTICAL ? p.y - h / 2 : vGravity == Gravity.BOTTOM ? p.y - h : p.y;
			child.layout(x, y, x + w, y + h);
		}
	}

	/**
	 * A child's place on the map: at point when it is set, else at the pixel x, y; alignment
	 * (Gravity bits) says which part of the child sits there.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
