/*
 * Stand-in for com.baidu.mapapi.map.MKMapViewListener of the Baidu Map SDK v2.3.0: map view events.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onClickMapPoi(MapPoi poi);

	void onGetCurrentMap(Bitmap b);

	void onMapAnimationFinish();

	void onMapLoadFinish();

	void onMapMoveFinish();
}
