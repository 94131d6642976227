/*
 * Stand-in for com.baidu.mapapi.search.MKSuggestionResult of the Baidu Map SDK v2.3.0: a search suggestion result.
 * The app only names it in MKSearchListener callbacks, and the stand-in MKSearch never makes one.
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
