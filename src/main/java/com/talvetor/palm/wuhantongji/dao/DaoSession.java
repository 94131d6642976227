/*
 * Binds one SQLite database to the DAOs for message entities and home pictures. The constructor
 * clones each DAO's config from the shared map and gives the clone an identity scope of the
 * requested type. It then builds the DAO on that clone and registers it under its entity class, so
 * the base session can route generic calls.
 */
package com.talvetor.palm.wuhantongji.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageEntityDaoConfig;
    private final MessageEntityDao messageEntityDao;
    private final DaoConfig homePicDaoConfig;
    private final HomePicDao homePicDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from altering the map's shared config; a map without
        // this key fails with NullPointerException here.
        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        homePicDaoConfig = daoConfigMap.get(HomePicDao.class).clone();
        homePicDaoConfig.initIdentityScope(type);

        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        homePicDao = new HomePicDao(homePicDaoConfig, this);

        registerDao(MessageEntity.class, messageEntityDao);
        registerDao(HomePic.class, homePicDao);
    }
    
    /**
     * Empties both identity-scope caches, so later loads go back to the database instead of
     * returning cached entities.
     */
    public void clear() {
        messageEntityDaoConfig.getIdentityScope().clear();
        homePicDaoConfig.getIdentityScope().clear();
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    public HomePicDao getHomePicDao() {
        return homePicDao;
    }

}
