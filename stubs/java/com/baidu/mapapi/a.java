/*
 * Stand-in for the Baidu Map SDK v2.3.0's package-private com.baidu.mapapi.a, the Handler that
 * BMapManager.init registers with the engine for message ids 2000 (network state) and 2010
 * (key permission state). It passes each message on to the manager's MKGeneralListener.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class a extends Handler {
	private final BMapManager manager;

	a(BMapManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		MKGeneralListener listener = manager.generalListener;
		switch (msg.what) {
		case com.baidu.platform.comjni.engine.a.MSG_NETWORK_STATE:
			if (listener != null) {
				listener.onGetNetworkState(msg.arg1);
			}
			break;
		case com.baidu.platform.comjni.engine.a.MSG_PERMISSION_STATE:
			manager.initialized = msg.arg1 == com.baidu.platform.comjni.engine.a.PERMISSION_OK;
			if (listener != null) {
				listener.onGetPermissionState(msg.arg1);
			}
			break;
		default:
			break;
		}
	}
}
