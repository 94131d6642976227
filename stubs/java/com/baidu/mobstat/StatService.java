/*
 * Stand-in for com.baidu.mobstat.StatService of Baidu Mobile Statistics (mobstat), which reports
 * page visits to Baidu's statistics service. The stand-in sends and records nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	/** Start of a page visit; not recorded. */
	public static void onResume(Context context) {
	}

	/** End of a page visit; not recorded. */
	public static void onPause(Context context) {
	}
}
