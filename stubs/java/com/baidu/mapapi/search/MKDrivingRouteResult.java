/*
 * Stand-in for com.baidu.mapapi.search.MKDrivingRouteResult of the Baidu Map SDK v2.3.0: a driving route result.
 * The app only names it in MKSearchListener callbacks, and the stand-in MKSearch never makes one.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
