package com.talvetor.palm.wuhantongji.push.manager.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palm.wuhantongji.dao.MessageEntity;
import com.talvetor.palm.wuhantongji.push.StorageManager;
import com.talvetor.palm.wuhantongji.push.manager.IStorageManager;
import com.talvetor.palm.wuhantongji.push.message.InstantMessage;
import com.talvetor.palm.wuhantongji.push.message.MessageNotify;
import com.talvetor.server.entity.PersonalInfo;

/**
 * Stores pushed notices in the signed-in user's greenDAO database (table MESSAGE_ENTITY, read
 * state 1 = unread) and keeps one unread counter per kind (broadcast, report, surgery
 * appointment) in the user's own preferences file. Other messages, such as connection errors, are
 * not stored.
 */
@Singleton
public class PushStorageManagerImpl implements IStorageManager {
	private static final String PREFS_PREFIX = "push_unread_";
	private static final String KEY_BROADCAST = "broadcast";
	private static final String KEY_REPORT = "report";
	private static final String KEY_YUYUE = "yuyue";

	private static final int READ_STATE_UNREAD = 1;

	@Inject
	private Application mContext;

	@Override
	public synchronized void savePushMessage(InstantMessage msg) {
		if (!(msg instanceof MessageNotify)) {
			return;
		}
		MessageNotify notify = (MessageNotify) msg;
		MessageEntity entity = new MessageEntity();
		entity.setMessage(notify.getMessage());
		entity.setUrl(notify.getUrl());
		entity.setInsertTime(System.currentTimeMillis());
		entity.setReadState(READ_STATE_UNREAD);
		StorageManager.getInstance(mContext).insertOrUpdateMessageList(entity);

		String key = counterKey(notify);
		if (key != null) {
			SharedPreferences sp = prefs();
			sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
		}
	}

	/** Which unread counter a notice raises; hospital order notices have none. */
	private String counterKey(InstantMessage msg) {
		if (InstantMessage.MODULE_BROADCAST.equals(msg.getModule())) {
			return KEY_BROADCAST;
		}
		switch (msg.getTransferType()) {
		case InstantMessage.TRANSFER_TYPE_REPORT:
			return KEY_REPORT;
		case InstantMessage.TRANSFER_TYPE_SURGERY:
			return KEY_YUYUE;
		default:
			return null;
		}
	}

	/** One file per user, like the message database, so counters never mix accounts. */
	private SharedPreferences prefs() {
		String uid = "";
		PersonalInfo user = ((PalmHospitalApplication) mContext).getPersonalInfo();
		if (user != null && user.getUserId() != null) {
			uid = user.getUserId();
		}
		return mContext.getSharedPreferences(PREFS_PREFIX + uid, Context.MODE_PRIVATE);
	}

	private synchronized void clear(String key) {
		prefs().edit().putInt(key, 0).commit();
	}

	private synchronized int get(String key) {
		return prefs().getInt(key, 0);
	}

	@Override
	public void clearUnreadCountByBroadCast() {
		clear(KEY_BROADCAST);
	}

	@Override
	public void clearUnreadCountByReport() {
		clear(KEY_REPORT);
	}

	@Override
	public void clearUnreadCountByYuYue() {
		clear(KEY_YUYUE);
	}

	@Override
	public int getUnreadCountByBroadCast() {
		return get(KEY_BROADCAST);
	}

	@Override
	public int getUnreadCountByReport() {
		return get(KEY_REPORT);
	}

	@Override
	public int getUnreadCountByYuYue() {
		return get(KEY_YUYUE);
	}
}
