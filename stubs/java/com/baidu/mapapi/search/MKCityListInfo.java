/*
 * Stand-in for com.baidu.mapapi.search.MKCityListInfo of the Baidu Map SDK v2.3.0: a city where a
 * POI search found results, and how many.
 */
package com.baidu.mapapi.search;

public class MKCityListInfo {
	public String city;
	public int num;
}
