/*
 * Builds one greenDAO session over a database. For each of the three entity types it clones the
 * shared DaoConfig from the map, gives the clone its own identity scope of the requested type,
 * creates the DAO with that config and this session, and registers the DAO under its entity class.
 * clear empties all three identity scopes, so cached Record, Category and Trash objects are
 * dropped and later loads read fresh rows.
 */
package com.mivelor.voicerecorder.data.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of the app's tables for one database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig recordDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig trashDaoConfig;

    private final RecordDao recordDao;
    private final CategoryDao categoryDao;
    private final TrashDao trashDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope per session instead of sharing it through the map's
        // config. A map without a RecordDao entry makes get return null, and the clone then throws
        // NullPointerException.
        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        trashDaoConfig = daoConfigMap.get(TrashDao.class).clone();
        trashDaoConfig.initIdentityScope(type);

        recordDao = new RecordDao(recordDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        trashDao = new TrashDao(trashDaoConfig, this);

        registerDao(Record.class, recordDao);
        registerDao(Category.class, categoryDao);
        registerDao(Trash.class, trashDao);
    }

    public void clear() {
        recordDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        trashDaoConfig.clearIdentityScope();
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public TrashDao getTrashDao() {
        return trashDao;
    }
}
