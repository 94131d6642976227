/*
 * Stand-in for com.baidu.mapapi.search.MKPoiResult of the Baidu Map SDK v2.3.0: the POIs a search
 * found on the current page, or, when none were found in the searched city, the other cities that
 * have results.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois;
	private final ArrayList<MKCityListInfo> cities;

	MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKCityListInfo> cities) {
		this.pois = pois == null ? new ArrayList<MKPoiInfo>() : pois;
		this.cities = cities == null ? new ArrayList<MKCityListInfo>() : cities;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getCityListNum() {
		return cities.size();
	}

	public MKCityListInfo getCityListInfo(int index) {
		return cities.get(index);
	}
}
