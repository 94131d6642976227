/*
 * Sets up and tears down the map engine for an app Context. init records the key and app label and
 * creates the engine manager once. It registers one handler for engine messages 2000 and 2010. If
 * the engine accepts the context, init also registers a connectivity receiver, starts the engine
 * and returns the key permission check. destroy reverses these steps: it unregisters the handler
 * from both ids, drops the listener and the receiver, and calls c() on the engine manager.
 * engineManager stays null until init runs, so destroy, start and stop all need init first. The
 * static block loads the native library when the class is first used.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.baidu.mapapi.utils.PermissionCheck;
import com.baidu.platform.comapi.a_2;

public class BMapManager {
	private a_2 engineManager = null;
	private Handler callbackHandler = null;

	MKGeneralListener generalListener = null;
	private Context context;
	private String authKey = null;
	private String appName = null;
	private PermissionCheck permissionCheck = null;
	boolean initialized = false;

	private b connectivityReceiver = null;

	public BMapManager(Context context) {
		this.context = context;
	}

	private void registerConnectivityReceiver() {
		this.connectivityReceiver = new b();
		IntentFilter i = new IntentFilter();
		i.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		i.addAction("android.net.wifi.WIFI_STATE_CHANGED");

		// With a null context no receiver is registered, and the unregister path checks the same
		// condition.
		if (context != null)
			context.registerReceiver(this.connectivityReceiver, i);
	}

	private void unregisterConnectivityReceiver() {
		// If init never reached registration, the receiver is null and this step is skipped.
		if ((this.connectivityReceiver != null) && (this.context != null))
			this.context.unregisterReceiver(this.connectivityReceiver);
	}

	public void destroy() {
		if (this.callbackHandler != null) {
			com.baidu.platform.comjni.engine.a.b(2000, this.callbackHandler);
			com.baidu.platform.comjni.engine.a.b(2010, this.callbackHandler);
			this.callbackHandler = null;
		}
		if (this.generalListener != null) {
			this.generalListener = null;
		}
		unregisterConnectivityReceiver();
		// engineManager is null if init was never called, so destroy before init throws
		// NullPointerException.
		this.engineManager.c();
	}

	public Context getContext() {
		return this.context;
	}

	public boolean init(String stringKey, MKGeneralListener listener) {
		this.authKey = stringKey;
		try {
			PackageManager packageManager = this.context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);

			this.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
		} catch (Exception e) {
			// If the label cannot be read, appName stays null and is still passed to InitParam.
			this.appName = null;
		}

		// Reused across repeated init calls, so only one engine manager is ever created.
		if (this.engineManager == null) {
			a_2 perEngineManager = new a_2();

			this.engineManager = perEngineManager;
		}

		this.generalListener = listener;

		this.callbackHandler = new a(this);

		com.baidu.platform.comjni.engine.a.a(2000, this.callbackHandler);
		com.baidu.platform.comjni.engine.a.a(2010, this.callbackHandler);

		// If the engine rejects the context, init returns false without registering the receiver
		// or starting the engine. The handler registered above stays registered until destroy.
		if (this.engineManager.a(this.context)) {
			registerConnectivityReceiver();
			start();
			PermissionCheck.setContext(this.context);
			PermissionCheck.InitParam(stringKey, this.appName, com.baidu.mapapi.utils.a.a(this.context));
			// The result comes from the key check, not from start(), whose return value is
			// discarded.
			return PermissionCheck.check();
		}
		return false;
	}

	public boolean start() {
		return this.engineManager.a();
	}

	public boolean stop() {
		return this.engineManager.b();
	}

	static {
		System.loadLibrary("BaiduMapSDK_v2_3_0");
	}
}
