/*
 * Singleton that holds the greenDAO open helper and the session for one database file. Every
 * DBManager gets its DAOs from this session. init must run before any getDaoSession call, or that
 * call returns null. Calling init again closes the old helper and replaces the session.
 */
package com.galtavia.reader.framework.database;

import android.content.Context;

import com.galtavia.reader.framework.database.table.DaoMaster;
import com.galtavia.reader.framework.database.table.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库入口，应用启动时init，各DBManager通过getDaoSession()取得DAO
 */
public enum DaoManager {
    INSTANCE;

    private static final String DB_NAME = "galtavia.db";

    private DaoMaster.OpenHelper mHelper;
    private DaoSession mDaoSession;

    public synchronized void init(Context context) {
        if (mHelper != null) {
            mHelper.close();
        }
        // The application context is used so the helper holds no activity context.
        mHelper = new GaltaviaOpenHelper(context.getApplicationContext(), DB_NAME);
        // getWritableDb opens the file, creating it or running onUpgrade as needed, before the
        // session is built.
        DaoMaster daoMaster = new DaoMaster(mHelper.getWritableDb());
        mDaoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * 升级时只补建缺少的表，保留已有数据
     */
    private static class GaltaviaOpenHelper extends DaoMaster.OpenHelper {

        GaltaviaOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // With ifNotExists set to true, only tables that are missing are created. Existing
            // tables and their rows and columns are left unchanged.
            DaoMaster.createAllTables(db, true);
        }
    }
}
