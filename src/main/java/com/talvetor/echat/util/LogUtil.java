package com.talvetor.echat.util;

import android.util.Log;

/**
 * Logger for the IM code: android.util.Log underneath, with both the Android short names
 * (v/i/e with a tag) and log4j-style names (debug/info/error) that use the tag "echat".
 */
public class LogUtil {
	private static final String TAG = "echat";

	public boolean isDebugEnabled() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public boolean isInfoEnabled() {
		return Log.isLoggable(TAG, Log.INFO);
	}

	public void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/** A Throwable is logged with its stack trace; anything else by its text. */
	public void error(Object obj) {
		if (obj instanceof Throwable) {
			Log.e(TAG, String.valueOf(((Throwable) obj).getMessage()), (Throwable) obj);
		} else {
			Log.e(TAG, String.valueOf(obj));
		}
	}

	public void error(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}
}
