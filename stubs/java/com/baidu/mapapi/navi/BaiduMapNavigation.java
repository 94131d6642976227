/*
 * Stand-in for com.baidu.mapapi.navi.BaiduMapNavigation of the Baidu Map SDK v2.3.0: hands a
 * navigation to the installed Baidu Map app through its baidumap:// URI, or throws
 * BaiduMapAppNotSupportNaviException when no Baidu Map app that can navigate is installed.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BaiduMapNavigation {
	private static final String MAP_APP_PACKAGE = "com.baidu.BaiduMap";
	/** Oldest Baidu Map app version code that takes navigation requests. */
	private static final int MIN_NAVI_VERSION_CODE = 810;
	private static final String DOWNLOAD_PAGE = "http://map.baidu.com/zt/client/index/";

	public static void openBaiduMapNavi(NaviPara para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		if (para == null || context == null || para.startPoint == null || para.endPoint == null) {
			throw new IllegalArgumentException("start and end points are required");
		}
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(MAP_APP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException();
		}
		if (info == null || info.versionCode < MIN_NAVI_VERSION_CODE) {
			throw new BaiduMapAppNotSupportNaviException();
		}
		String uri = "baidumap://map/direction?origin=" + place(para.startPoint, para.startName)
				+ "&destination=" + place(para.endPoint, para.endName) + "&mode=driving";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(MAP_APP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the Baidu Map app's download page in a browser. */
	public static void GetLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_PAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static String place(GeoPoint p, String name) {
		String s = "latlng:" + (p.getLatitudeE6() / 1E6) + "," + (p.getLongitudeE6() / 1E6);
		if (name != null && name.length() > 0) {
			s += "|name:" + Uri.encode(name);
		}
		return s;
	}
}
