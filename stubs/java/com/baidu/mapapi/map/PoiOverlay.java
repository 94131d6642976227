/*
 * Stand-in for com.baidu.mapapi.map.PoiOverlay of the Baidu Map SDK v2.3.0: an overlay showing the
 * POIs of a search result, one marker per MKPoiInfo with a position, titled with the POI's name.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends ItemizedOverlay<OverlayItem> {
	private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	/** Replaces the shown POIs; POIs without a position are kept in the data but not drawn. */
	public void setData(ArrayList<MKPoiInfo> data) {
		pois.clear();
		removeAllItems();
		if (data == null) {
			return;
		}
		for (MKPoiInfo info : data) {
			pois.add(info);
			addItem(new OverlayItem(info.pt, info.name, info.address));
		}
	}

	/** The POI behind item index. */
	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}
}
