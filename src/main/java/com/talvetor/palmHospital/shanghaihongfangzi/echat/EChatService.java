/*
 * Background service that logs the current user into the chat manager and logs in again when the
 * network comes back. On creation it starts a worker thread that waits 2.5 seconds, reads the user
 * data from the injected server stub and passes its id and authentication to manager.login. It
 * also registers a receiver for connectivity changes, which calls manager.immediateLogin whenever
 * the active network reports connected. Bound clients receive a LocalBinder whose getService
 * returns this same instance. onDestroy releases the manager and unregisters the receiver, so it
 * depends on onCreate having run first.
 */
package com.talvetor.palmHospital.shanghaihongfangzi.echat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.google.inject.Inject;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.module.IGuahaoServerStub;

import roboguice.service.RoboService;

public class EChatService extends RoboService {
    static LogUtil Log = new LogUtil();
    private final String TAG = "EChatService";
    @Inject
    private IEChatManager manager;
    @Inject
    protected IGuahaoServerStub mStub;

    public class LocalBinder extends Binder {
        public EChatService getService() {
            return EChatService.this;
        }
    }

    private LocalBinder m_localBinder = new LocalBinder();

    private volatile boolean mDestroyed = false;

    @Override
    public void onCreate() {
        // super.onCreate must run first: the RoboGuice base class fills the injected fields there,
        // and both the login thread and the receiver use them.
        super.onCreate();
        Log.i(TAG, "onCreate");
        // The stub and manager calls run on a separate thread so they stay off the main thread.
        Thread t = new Thread(new LoginRunnable());
        t.start();
        // re-login whenever connectivity changes to a connected state
        mFilter = new IntentFilter();

        mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(mReceiver, mFilter);
    }

    private class LoginRunnable implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "登录线程执行");
            try {
                // Fixed delay before reading user data; if the sleep is interrupted, the stack
                // trace is printed and login still proceeds.
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            UserData d = mStub.getUserDate();
            // With no stored user data or no injected manager, the login is skipped silently and
            // only a later connectivity broadcast retries it.
            if (d != null && manager != null && !mDestroyed) {
                Log.i(TAG, "login, id:" + d.getUserId());
                manager.login(d.getUserId(), d.getAuthentication());
            }
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i(TAG, "onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        mDestroyed = true;
        // The manager is released before the receiver is unregistered, so after this point no
        // further immediateLogin calls come from connectivity changes.
        manager.onDestroy();
        unregisterReceiver(mReceiver);
    }


    @Override
    public IBinder onBind(Intent arg0) {
        Log.i(TAG, "onBind");
        // Every client gets the same binder instance, and its getService hands back this service.
        return m_localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }


    /**
     * Set in onCreate; it is only used there to register mReceiver.
     */
    IntentFilter mFilter = null;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        boolean networkFlag = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();


            // Reset on every broadcast so a connected state from an earlier event never triggers a
            // login for a disconnect.
            networkFlag = false;

            Log.v(TAG, action);

            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns null when there is no active network; that case only logs.
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            if (networkInfo != null) {
                Log.v(TAG, "networkInfo:" + networkInfo.getTypeName() + "---"
                        + networkInfo.getState());
                if (networkInfo.isConnected()) {
                    Log.v(TAG, "Network can connected");
                    networkFlag = true;
                }
            } else {
                Log.v(TAG, "Network unavailable");
            }

           // Only a connected active network triggers the relogin, so disconnect broadcasts have
           // no effect beyond logging.
           if (networkFlag) {
                // 登录
                System.out.println("EChatService relogin...");
                manager.immediateLogin();
            }
        }
    };

}
