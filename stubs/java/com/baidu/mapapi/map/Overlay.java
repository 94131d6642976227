/*
 * Stand-in for com.baidu.mapapi.map.Overlay of the Baidu Map SDK v2.3.0: something drawn over the
 * map, held in MapView.getOverlays().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Draws this overlay on the map view's canvas; the base draws nothing. */
	void draw(Canvas canvas, MapView mapView) {
	}

	/** Index of the item drawn at view pixel (x, y), or -1; the base holds no items. */
	int hitTest(MapView mapView, float x, float y) {
		return -1;
	}

	/** Called by the map view when hitTest found item index under a tap. */
	boolean dispatchTap(int index) {
		return false;
	}
}
