/*
 * Stand-in for com.baidu.mapapi.search.MKBusLineResult of the Baidu Map SDK v2.3.0: a bus line detail result.
 * The app only names it in MKSearchListener callbacks, and the stand-in MKSearch never makes one.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
