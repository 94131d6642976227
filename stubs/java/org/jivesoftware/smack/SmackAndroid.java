/*
 * Stand-in for org.jivesoftware.smack.SmackAndroid of aSmack (the Android build of Smack 3.x/4.0,
 * not in the Smack artifacts on Maven Central). aSmack's init prepares Smack for Android (DNS
 * resolver, connectivity receiver); the stand-in only keeps the application context, once per
 * process, and returns the shared instance.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {
	private static SmackAndroid sInstance;

	private final Context context;

	private SmackAndroid(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static synchronized SmackAndroid init(Context context) {
		if (sInstance == null) {
			sInstance = new SmackAndroid(context);
		}
		return sInstance;
	}
}
