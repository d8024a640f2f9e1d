/*
 * Opens the eventstatis.db SQLite file at schema version 1 and hands out one shared helper, so all
 * table code writes through the same instance. onCreate builds the ActionLog table the first time
 * the database is created.
 */
package com.netease.eventstatis.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ESSQLiteOpenHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "eventstatis.db";

    private static ESSQLiteOpenHelper mInstance = null;

    public ESSQLiteOpenHelper(Context context) {
        this(context, null, 1);
    }

    public ESSQLiteOpenHelper(Context context, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, DATABASE_NAME, cursorFactory, version);
    }

    /**
     * Lazily creates the shared instance from the first Context passed in; later calls return that
     * same object and ignore their argument.
     */
    public static ESSQLiteOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ESSQLiteOpenHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ActionLogTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a NOT NULL
     * violation.
     */
    public long insert(String tableName, ContentValues values) {
        return getWritableDatabase().insert(tableName, null, values);
    }
}
