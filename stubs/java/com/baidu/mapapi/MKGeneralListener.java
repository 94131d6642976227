/*
 * Stand-in for com.baidu.mapapi.MKGeneralListener of the Baidu Map SDK v2.3.0 (vendor jar, served by
 * no Maven registry): the engine's network and key-permission callbacks.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	/** Called on the main thread with a network error code (2: no connection, 3: bad data). */
	void onGetNetworkState(int iError);

	/** Called on the main thread with the key check's result (0: authorised, 300: refused). */
	void onGetPermissionState(int iError);
}
