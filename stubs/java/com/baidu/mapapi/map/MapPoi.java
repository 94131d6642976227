/*
 * Stand-in for com.baidu.mapapi.map.MapPoi of the Baidu Map SDK v2.3.0: a point of interest of the
 * base map, as passed to MKMapViewListener.onClickMapPoi. The stand-in map has no base-map POIs.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
