/*
 * Stand-in for com.baidu.mapapi.map.MapController of the Baidu Map SDK v2.3.0: moves and zooms its
 * MapView and switches tap handling on or off.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;

	private final MapView mapView;
	private boolean clickEnabled = true;
	private float zoom = 12f;
	/** Beijing, the SDK's default centre. */
	private GeoPoint center = new GeoPoint(39914884, 116403874);

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Whether taps on the map reach the overlays. */
	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}

	/** Sets the zoom level, clamped to 3..19, and returns the level set. */
	public float setZoom(float level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.refresh();
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			mapView.refresh();
		}
	}

	boolean isClickEnabled() {
		return clickEnabled;
	}

	float getZoom() {
		return zoom;
	}

	GeoPoint getCenter() {
		return center;
	}
}
