/*
 * Stand-in for com.baidu.mapapi.map.OverlayItem of the Baidu Map SDK v2.3.0: one marker of an
 * ItemizedOverlay, with its position, title, snippet and optional own marker drawable.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public String getTitle() {
		return title;
	}

	GeoPoint getPoint() {
		return point;
	}

	String getSnippet() {
		return snippet;
	}

	Drawable getMarker() {
		return marker;
	}
}
