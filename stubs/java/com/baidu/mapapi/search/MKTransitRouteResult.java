/*
 * Stand-in for com.baidu.mapapi.search.MKTransitRouteResult of the Baidu Map SDK v2.3.0: a transit route result.
 * The app only names it in MKSearchListener callbacks, and the stand-in MKSearch never makes one.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
