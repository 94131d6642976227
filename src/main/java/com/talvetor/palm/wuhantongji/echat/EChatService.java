/*
 * Background service that signs the current user into the chat manager and signs in again whenever
 * the device regains a connected network. On creation it fetches the user's id and authentication
 * from the server stub on a separate thread and passes them to IEChatManager.login. It then
 * registers a connectivity receiver that calls immediateLogin. Clients in the same process bind to
 * reach the service object directly, and onDestroy shuts the manager down and unregisters the
 * receiver.
 */
package com.talvetor.palm.wuhantongji.echat;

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
	private IGuahaoServerStub mStub;
	@Inject
	private IEChatManager manager;
	private LocalBinder m_localBinder = new LocalBinder();
	/**
	 * Binder handed to in-process clients; getService returns the running service itself, so
	 * callers use its methods directly.
	 */
	public class LocalBinder extends Binder {

		public EChatService getService() {
			return EChatService.this;
		}
	
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// The user lookup runs off the main thread, which onCreate runs on; the receiver below is
		// registered without waiting for this login to finish.
		new Thread(new LoginRunnable()).start();
		mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "onStart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		manager.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return m_localBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	private class LoginRunnable implements Runnable {

		@Override
		public void run() {
			// 线程获取用户信息和token信息
			UserData ud = mStub.getUserDate();
			if (ud != null && manager != null)
				manager.login(ud.getUserId(), ud.getAuthentication());
		}
		
	}
	
	IntentFilter mFilter = null;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			boolean networkFlag = false;
			Log.v(TAG, action);
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo  networkInfo = connectMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				Log.v(TAG, "networkInfo:" + networkInfo.getTypeName() + "---" + networkInfo.getState());
				if (networkInfo.isConnected()) {
					Log.v(TAG, "Network can connected");
					networkFlag = true;
				}
			} else {
				Log.v(TAG, "Network unavailable");
			}
			
			// Only a connected active network triggers a login; a disconnected state or a null
			// active network is just logged.
			if (networkFlag) {
				System.out.println("EChatService relogin...");
				manager.immediateLogin();
			}
			
		}
	};
	
}
