/*
 * Stand-in for com.baidu.mapapi.map.ItemizedOverlay of the Baidu Map SDK v2.3.0: an overlay of
 * markers. Each item is drawn with its own marker, or the overlay's default one, its bottom centre
 * on the item's position; a tap on a marker calls onTap(index).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** Size in pixels of the dot drawn for an item that has no marker at all. */
	private static final int DOT_RADIUS = 12;

	private final Drawable defaultMarker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
		dotPaint.setColor(0xFFE53935);
	}

	public void addItem(Item item) {
		items.add(item);
		if (mapView != null) {
			mapView.refresh();
		}
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	/** Handles a tap on item index; the base only reports the tap as handled. */
	protected boolean onTap(int index) {
		return true;
	}

	int size() {
		return items.size();
	}

	void removeAllItems() {
		items.clear();
	}

	@Override
	boolean dispatchTap(int index) {
		return onTap(index);
	}

	private Rect markerBounds(MapView view, Item item, Drawable marker) {
		Point p = view.toPixels(item.getPoint());
		if (marker == null) {
			return new Rect(p.x - DOT_RADIUS, p.y - DOT_RADIUS, p.x + DOT_RADIUS, p.y + DOT_RADIUS);
		}
		int w = Math.max(marker.getIntrinsicWidth(), 1);
		int h = Math.max(marker.getIntrinsicHeight(), 1);
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	private Drawable markerOf(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		for (Item item : items) {
			if (item.getPoint() == null) {
				continue;
			}
			Drawable marker = markerOf(item);
			Rect r = markerBounds(view, item, marker);
			if (marker == null) {
				canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), DOT_RADIUS, dotPaint);
			} else {
				marker.setBounds(r);
				marker.draw(canvas);
			}
		}
	}

	@Override
	int hitTest(MapView view, float x, float y) {
		// The last drawn marker lies on top, so it is tested first.
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item.getPoint() != null
					&& markerBounds(view, item, markerOf(item)).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}
}
