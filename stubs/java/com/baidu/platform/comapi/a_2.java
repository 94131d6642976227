/*
 * Stand-in for the Baidu Map SDK v2.3.0's engine manager (com.baidu.platform.comapi.a in the SDK
 * jar; com/baidu/mapapi/BMapManager.java calls it by the decompiler's name a_2). It keeps the
 * engine's life-cycle state: a(Context) initialises, a() starts, b() stops, c() releases. There is no
 * native engine behind it; the map stand-ins draw in Java.
 */
package com.baidu.platform.comapi;

import android.content.Context;

public class a_2 {
	private Context context;
	private boolean started;

	/** Initialises the engine for a context; false without one. */
	public boolean a(Context context) {
		if (context == null) {
			return false;
		}
		this.context = context;
		return true;
	}

	/** Starts the engine; false when it was never initialised or has been released. */
	public boolean a() {
		if (context == null) {
			return false;
		}
		started = true;
		return true;
	}

	/** Stops the engine; false when it was not running. */
	public boolean b() {
		if (!started) {
			return false;
		}
		started = false;
		return true;
	}

	/** Stops and releases the engine; a() fails until a(Context) runs again. */
	public void c() {
		b();
		context = null;
	}
}
