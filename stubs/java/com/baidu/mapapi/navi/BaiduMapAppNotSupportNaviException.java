/*
 * Stand-in for com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException of the Baidu Map SDK
 * v2.3.0: the Baidu Map app is not installed or too old to navigate.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException() {
		super("BaiduMap app is not installed or does not support navigation");
	}
}
