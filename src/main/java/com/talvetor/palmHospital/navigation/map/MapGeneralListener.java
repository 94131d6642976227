/*
 * Map SDK general listener whose network and permission state callbacks do nothing, so both events
 * are ignored.
 */
package com.talvetor.palmHospital.navigation.map;

import com.baidu.mapapi.MKGeneralListener;

public class MapGeneralListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
	}

	@Override
	public void onGetPermissionState(int iError) {
	}

}
