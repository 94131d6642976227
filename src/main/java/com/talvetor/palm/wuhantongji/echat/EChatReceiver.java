/*
 * Starts EChatService once the device finishes booting; any other broadcast action is only logged
 * and ignored.
 */
package com.talvetor.palm.wuhantongji.echat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EChatReceiver extends BroadcastReceiver {

	private static final String TAG = "XMPPReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.d(TAG, action);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Intent in = new Intent(context, EChatService.class);
			context.startService(in);
		}
	}

}
