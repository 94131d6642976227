/*
 * Shows and cancels the app's single status-bar notification, ringing or vibrating according to
 * stored user preferences but not again within two seconds of the last alert. getInstance keeps
 * one instance and refreshes the static context on each call. initNotification reads
 * NotificationConfigure from shared preferences, picks sound and vibration, and wraps the caller's
 * intent in a PendingIntent.
 */
package com.talvetor.palm.wuhantongji.push.manager.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.guahao.ui.R;

public class NotificationUtil {

	private static final long NOTIFICATION_TIME_OUT = 2000;
	private NotificationManager manager;
	private static Context mContext;
	private static NotificationUtil instance;
	
	private long mLstNotifiTime = 0;

	private NotificationUtil(Context context){
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public static NotificationUtil getInstance(Context context){
		
		// The context is replaced on every call even when the instance already exists, while the
		// NotificationManager keeps the one obtained on the first call.
		mContext = context;
		if(instance == null){
			instance = new NotificationUtil(context);
		}
		return instance;
	}
	
	/**
	 * 弹出notification
	 */
	public void showNotify(String message, Intent intent) {
		// Id 1 is fixed, so each new notification replaces the one already shown rather than
		// adding another.
		manager.notify(1, initNotification(message, intent));
	}


	/**
	 * 撤消notification
	 */
	public void cancel() {
		cancel(1);
	}

	public void cancel(int id) {
		manager.cancel(id);			
	}
	
	private Notification initNotification(String message, Intent intent) {
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = message;
		// FLAG_NO_CLEAR keeps the notification from being removed by clear-all, and
		// FLAG_AUTO_CANCEL removes it when it is tapped.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
		
		NotificationConfigure config = new NotificationConfigure(mContext).readConfigure();

		notification.defaults = Notification.DEFAULT_LIGHTS;
		
		// 两次提醒间隔过短时不再响铃或振动
		long currTime = System.currentTimeMillis();
		// mLstNotifiTime moves only when the gap is at least 2000 ms. With alerts at 0, 1500 and
		// 2100 ms, the 1500 alert is silent and the 2100 alert rings, because 2100 - 0 >= 2000.
		if(currTime - mLstNotifiTime >= NOTIFICATION_TIME_OUT) {
			if(config.audioEnable){
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			
			if(config.vibrateEnable){
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			mLstNotifiTime = currTime;
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with those of the latest intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				 intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String title = mContext.getResources().getString(R.string.app_name);
		notification.setLatestEventInfo(mContext, title, message,
				pendingIntent);
		
		return notification;
	}
	
	
	public static class NotificationConfigure {
		private static final String SP_NAME = "notification_config";
		private static final String SP_KEY_AUDIO_ENABLE = "notification_audio_enable";
		private static final String SP_KEY_VIBRATE_ENABLE = "notification_vibrate_enable";
		
		public boolean audioEnable;
		
		public boolean vibrateEnable;
		
		private Context mContext;
		public NotificationConfigure(Context context){
			mContext = context;
		}
		public NotificationConfigure readConfigure(){
			SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			
			// Both settings default to true when they have never been saved.
			audioEnable = sp.getBoolean(SP_KEY_AUDIO_ENABLE, true);
			vibrateEnable = sp.getBoolean(SP_KEY_VIBRATE_ENABLE, true);
			
			return this;
		}
		
		public void saveConfigure(boolean audioEnable, boolean vibrateEnabel) {
			this.audioEnable = audioEnable;
			this.vibrateEnable = vibrateEnabel;
			saveConfigure();
		}
		
		public void saveConfigure() {
			SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean(SP_KEY_AUDIO_ENABLE, audioEnable);
			ed.putBoolean(SP_KEY_VIBRATE_ENABLE, vibrateEnable);
			
			ed.commit();			
		}
	}
}
