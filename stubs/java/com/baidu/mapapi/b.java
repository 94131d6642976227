/*
 * Stand-in for the Baidu Map SDK v2.3.0's package-private com.baidu.mapapi.b, the connectivity
 * receiver that BMapManager registers for CONNECTIVITY_CHANGE / WIFI_STATE_CHANGED. When the device
 * has lost its connection it reports network error 2 (no connection) on engine message 2000.
 */
package com.baidu.mapapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class b extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
		if (active == null || !active.isConnected()) {
			com.baidu.platform.comjni.engine.a.dispatch(
					com.baidu.platform.comjni.engine.a.MSG_NETWORK_STATE,
					com.baidu.platform.comjni.engine.a.ERROR_NETWORK_CONNECT);
		}
	}
}
