/*
 * Singleton that forwards listener registration to a connection and turns ping results into
 * connection events: idle means a normal disconnect, failure means inactive. init must run before
 * any other method, because conn starts null.
 */
package com.talvetor.subject;

import android.util.Log;

import com.talvetor.listener.ConnectionListener;

public class PingManager {

	private static final String TAG = "PingManager";

	private static PingManager instance;

	private EChatConnection conn;

	private PingManager() {
	}
	public static PingManager getInstance() {
		if(instance == null) {
			instance = new PingManager();
		}
		return instance;
	}
	
	public void init(EChatConnection conn) {
		this.conn = conn;
	}

	public void registerPingListener(ConnectionListener pingListener) {
		conn.addConnectionListener(pingListener);
	}

	public void unregisterPingListener(ConnectionListener pingListener) {
		conn.removeConnectionListener(pingListener);
	}
	
	public void pingIdle() {
		Log.e(TAG, "pingIdle~");
		conn.disconnect();
	}

	public void pingFailed() {
		Log.e(TAG, "pingFailed~");
		conn.noconnect();
	}
}
