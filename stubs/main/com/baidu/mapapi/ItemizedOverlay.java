// Stand-in for the Baidu map SDK (com.baidu.mapapi): a layer of marked points, each drawn with the marker
// whose bounds are taken relative to the point's pixel; a tap inside a marker calls onTap(index).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.marker = defaultMarker;
	}

	/**
	 * Bounds the marker so that its bottom centre sits on the point (keeps the size already set,
	 * else the intrinsic size).
	 */
	protected static Drawable boundCenterBottom(Drawable d) {
		Rect b = d.getBounds();
		int w = b.width() > 0 ? b.width() : d.getIntrinsicWidth();
		int h = b.height() > 0 ? b.height() : d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int i) {
		return items.get(i);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		Projection projection = mapView.getProjection();
		for (int i = 0; i < items.size(); i++) {
			Point p = projection.toPixels(items.get(i).getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point ip = projection.toPixels(items.get(i).getPoint(), null);
			if (marker.getBounds().contains(tap.x - ip.x, tap.y - ip.y))
				return onTap(i);
		}
		return false;
	}
}
