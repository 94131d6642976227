/*
 * Reads the screen size in pixels, either from a context's resources or from an activity's default
 * display.
 */
package com.talvetor.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class DisplayUtil {

	/** Screen height in pixels. */
	public static int getLcdHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static DisplayMetrics getScreenDisplayMetrics(Activity activity) {
		// A new metrics object is filled on every call, so each caller gets its own.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
