/*
 * Starts EChatService once the device finishes booting; any other broadcast action is only logged.
 */
package com.talvetor.palmHospital.shanghaihongfangzi.echat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EChatReceiver extends BroadcastReceiver {
    private static final String TAG = "XMPPReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String str = intent.getAction();
        Log.d(TAG, str);
        // Comparing from the constant's side means a null action cannot throw here.
        if (Intent.ACTION_BOOT_COMPLETED.equals(str)) {

            // 开机后启动服务
            Intent i = new Intent(context, EChatService.class);
            context.startService(i);
        }
    }

}
