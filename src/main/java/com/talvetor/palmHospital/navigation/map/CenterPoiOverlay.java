/*
 * Map overlay whose items show their title as a short toast when tapped, before the default tap
 * handling runs.
 */
package com.talvetor.palmHospital.navigation.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

public class CenterPoiOverlay extends ItemizedOverlay<OverlayItem> {

	private Context mContent;
	public CenterPoiOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
		if( mapView != null ) {
			// The toast context comes from the map view and stays null without one.
			mContent = mapView.getContext();
		}
	}
	
	@Override
	public boolean onTap(int index) {
		OverlayItem item = getItem(index);
		Toast.makeText(mContent, item.getTitle(), Toast.LENGTH_SHORT).show();
		
		return super.onTap(index);
	}
}
