/*
 * Stand-in for com.baidu.mapapi.navi.NaviPara of the Baidu Map SDK v2.3.0: start and end of a
 * navigation handed to the Baidu Map app.
 */
package com.baidu.mapapi.navi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NaviPara {
	public GeoPoint startPoint;
	public String startName;
	public GeoPoint endPoint;
	public String endName;
}
