/*
 * Process-wide holder of a greenDAO session over a per-user SQLite database, used to store,
 * update, delete and query pushed message entities. getInstance opens the database on its first
 * call, naming it after the signed-in user's id. The database stays open until closeDB clears the
 * singleton, so the next call opens it anew.
 */
package com.talvetor.palm.wuhantongji.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palm.wuhantongji.dao.DaoMaster;
import com.talvetor.palm.wuhantongji.dao.DaoSession;
import com.talvetor.palm.wuhantongji.dao.HomePicDao;
import com.talvetor.palm.wuhantongji.dao.MessageEntity;
import com.talvetor.palm.wuhantongji.dao.MessageEntityDao;
import com.talvetor.server.entity.PersonalInfo;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class StorageManager {
	
	private static StorageManager storageManager = null;
	protected Context mContext;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	protected SQLiteDatabase db;

	protected HomePicDao homePicDao;
	protected MessageEntityDao messageEntityDao;


	private StorageManager() {

	}

	/**
	 * Synchronized so two threads cannot both build a helper. Only the first call's context and
	 * user are used, so a different user's database is opened only after closeDB.
	 */
	public synchronized static StorageManager getInstance(Context context) {
		if (null == storageManager) {
			PalmHospitalApplication application = (PalmHospitalApplication) context
					.getApplicationContext();
			PersonalInfo user = application.getPersonalInfo();
			String uid = "";
			if (user != null) {
				uid = user.getUserId();
			}

			storageManager = new StorageManager();
			// The file name is the user id plus "_guahao", which gives each user a separate
			// database.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, uid + "_guahao",
					null);
			storageManager.db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(storageManager.db);
			daoSession = daoMaster.newSession();
			storageManager.homePicDao = daoSession.getHomePicDao();
			storageManager.messageEntityDao = daoSession.getMessageEntityDao();
		}

		return storageManager;
	}


	public void insertOrUpdateMessageList(MessageEntity messageEntity) {
		if (messageEntity != null) {
			// insertOrReplace keys on the entity's primary key, so an existing row with the same
			// key is overwritten instead of duplicated.
			messageEntityDao.insertOrReplaceInTx(messageEntity);
		}
	}

	public void deleteMessageEntity(MessageEntity messageEntity) {
		if (messageEntity != null) {
			messageEntityDao.delete(messageEntity);
		}
	}

	//查询ReadState为1的消息
	public List<MessageEntity> getMessageEntityList() {
		QueryBuilder<MessageEntity> qb = messageEntityDao.queryBuilder();
		qb.where(MessageEntityDao.Properties.ReadState.eq(1));
		return qb.list();
	}

	public void closeDB() {
		if (db != null) {
			// Clearing the singleton first makes the next getInstance open a fresh database; DAOs
			// taken from this instance still point at the closed one.
			storageManager = null;
			db.close();
		}
	}

	//查询插入时间晚于format的所有消息
	public List<MessageEntity> getMessageList(long millis, long format) {
		QueryBuilder<MessageEntity> qb = messageEntityDao.queryBuilder();
		// gt is strict: with format 1000, a row inserted at 1000 is left out and one inserted at
		// 1001 is returned.
		qb.where(MessageEntityDao.Properties.InsertTime.gt(format));
		return qb.list();
	}

	//更新消息
	public void updateMessage(List<MessageEntity> messageEntityList) {
		messageEntityDao.updateInTx(messageEntityList);
	}

	//更新消息
	public void updateMessage(MessageEntity messageEntity) {
		messageEntityDao.update(messageEntity);
	}


}
