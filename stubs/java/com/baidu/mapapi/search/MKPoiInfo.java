/*
 * Stand-in for com.baidu.mapapi.search.MKPoiInfo of the Baidu Map SDK v2.3.0: one POI of a search
 * result.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String uid;
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public GeoPoint pt;
	/** Whether poiDetailSearch(uid) has details for this POI. */
	public boolean hasCaterDetails;
}
