/*
 * Ties the schema together. createAllTables and dropAllTables run each table DAO's static create
 * or drop step in the same order. The constructors register every DAO class against one database,
 * and newSession hands that database and the registered configs to a DaoSession, through which the
 * DAOs are used. OpenHelper creates all tables when a new database file is first opened at
 * SCHEMA_VERSION.
 */
package com.galtavia.reader.framework.database.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This version is passed to both the master and the open helper. Raising it is what makes the
     * Android open helper run its upgrade path on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, any table that already exists makes execSQL fail, and the tables
        // after it in this list are not created.
        AccountDao.createTable(db, ifNotExists);
        BookActivityInfoDao.createTable(db, ifNotExists);
        BookCatalogDao.createTable(db, ifNotExists);
        BookDetailDao.createTable(db, ifNotExists);
        BookMarkDao.createTable(db, ifNotExists);
        BookNativeActionDao.createTable(db, ifNotExists);
        BookRolePlayerDao.createTable(db, ifNotExists);
        ChapterPurchaseDao.createTable(db, ifNotExists);
        FavoriteBookDao.createTable(db, ifNotExists);
        FontDao.createTable(db, ifNotExists);
        ReadHistoryDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        UserActivityInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccountDao.dropTable(db, ifExists);
        BookActivityInfoDao.dropTable(db, ifExists);
        BookCatalogDao.dropTable(db, ifExists);
        BookDetailDao.dropTable(db, ifExists);
        BookMarkDao.dropTable(db, ifExists);
        BookNativeActionDao.dropTable(db, ifExists);
        BookRolePlayerDao.dropTable(db, ifExists);
        ChapterPurchaseDao.dropTable(db, ifExists);
        FavoriteBookDao.dropTable(db, ifExists);
        FontDao.dropTable(db, ifExists);
        ReadHistoryDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        UserActivityInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database so it can be used through the Database interface that the
        // other constructor expects.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration prepares a DaoConfig for that DAO in daoConfigMap. newSession passes
        // this map on, so every DAO a session uses needs to be registered here.
        registerDaoClass(AccountDao.class);
        registerDaoClass(BookActivityInfoDao.class);
        registerDaoClass(BookCatalogDao.class);
        registerDaoClass(BookDetailDao.class);
        registerDaoClass(BookMarkDao.class);
        registerDaoClass(BookNativeActionDao.class);
        registerDaoClass(BookRolePlayerDao.class);
        registerDaoClass(ChapterPurchaseDao.class);
        registerDaoClass(FavoriteBookDao.class);
        registerDaoClass(FontDao.class);
        registerDaoClass(ReadHistoryDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(UserActivityInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per key within the session, so two loads of the same row
        // return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs for a newly created database file, so creating the tables without IF
            // NOT EXISTS does not clash with existing ones.
            createAllTables(db, false);
        }
    }

}
