/*
 * Stand-in for com.baidu.mapapi.utils.PermissionCheck of the Baidu Map SDK v2.3.0, the map key
 * check that BMapManager.init runs. The SDK sends key, app name and signature fingerprint to
 * Baidu's licence server; this stand-in has no licence server behind it and, like a server that
 * does not know the key, refuses every key: the result is 300 (permission denied), reported to the
 * MKGeneralListener through engine message 2010, and check() returns false.
 */
package com.baidu.mapapi.utils;

import android.content.Context;
import android.util.Log;

public class PermissionCheck {
	private static final String TAG = "PermissionCheck";
	/** Key authorisation refused (MKEvent.ERROR_PERMISSION_DENIED). */
	public static final int ERROR_PERMISSION_DENIED = 300;

	private static Context sContext;
	private static String sKey;
	private static String sAppName;
	private static String sFingerprint;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static void InitParam(String key, String appName, String fingerprint) {
		sKey = key;
		sAppName = appName;
		sFingerprint = fingerprint;
	}

	/**
	 * Asks for the key's authorisation and posts the answer on engine message 2010.
	 * @return true only when the key is authorised
	 */
	public static boolean check() {
		int result = ERROR_PERMISSION_DENIED;
		if (sKey == null || sKey.length() == 0) {
			Log.w(TAG, "no map key given (meta-data BaiduMapKey)");
		}
		Log.w(TAG, "map key refused: key=" + sKey + " app=" + sAppName + " mcode=" + sFingerprint
				+ (sContext == null ? " (no context)" : ""));
		com.baidu.platform.comjni.engine.a.dispatch(
				com.baidu.platform.comjni.engine.a.MSG_PERMISSION_STATE, result);
		return result == com.baidu.platform.comjni.engine.a.PERMISSION_OK;
	}
}
