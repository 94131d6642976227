/*
 * Stand-in for com.baidu.mapapi.utils.a of the Baidu Map SDK v2.3.0 (obfuscated name kept, since
 * com/baidu/mapapi/BMapManager.java calls it): builds the app's "mcode" sent with the map key,
 * the SHA-1 of the app's signing certificate in colon-separated hex, then ';' and the package name.
 */
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class a {

	public static String a(Context context) {
		String pkg = context.getPackageName();
		String sha1 = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures != null && signatures.length > 0) {
				byte[] digest = MessageDigest.getInstance("SHA-1").digest(
						signatures[0].toByteArray());
				StringBuilder hex = new StringBuilder();
				for (int i = 0; i < digest.length; i++) {
					if (i > 0) {
						hex.append(':');
					}
					hex.append(String.format("%02X", digest[i] & 0xFF));
				}
				sha1 = hex.toString();
			}
		} catch (Exception e) {
			sha1 = "";
		}
		return sha1 + ";" + pkg;
	}
}
