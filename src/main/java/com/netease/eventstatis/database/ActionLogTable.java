/*
 * Owns the SQLite schema and the row operations for stored event records: creating the table,
 * inserting one ActionLog, reading a batch and deleting a batch. Every operation goes through the
 * shared ESSQLiteOpenHelper instance, whose onCreate calls createTable. The order of
 * ACTIONLOG_QUERY_COLUMNS fixes the cursor indexes that getActionLogList reads. The auto-increment
 * _id column is never mapped back into ActionLog.
 */
package com.netease.eventstatis.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionLogTable {
    static final String TABLE_NAME = "ActionLog";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_ACCOUNT_ID = "user_id";
    static final String COLUMN_EVENT_ID = "event_id";
    static final String COLUMN_CATEGORY = "category";
    static final String COLUMN_ATTRIBUTES = "attributes";
    static final String COLUMN_TIME = "time";
    static final String COLUMN_CLIENT_VERSION = "client_version";
    static final String COLUMN_OS_VERSION = "os_version";

    /**
     * Order matters: getActionLogList reads position 0 as user id through position 6 as OS
     * version, so inserting a column here shifts every getter after it.
     */
    static String[] ACTIONLOG_QUERY_COLUMNS = new String[] {
            COLUMN_ACCOUNT_ID,
            COLUMN_EVENT_ID,
            COLUMN_CATEGORY,
            COLUMN_ATTRIBUTES,
            COLUMN_TIME,
            COLUMN_CLIENT_VERSION,
            COLUMN_OS_VERSION
    };

    /**
     * Runs only from the helper's onCreate, when the database is first created. Since onUpgrade
     * does nothing, changing this statement does not alter tables already on a device.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE ").append(TABLE_NAME).append(" ( ")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_ACCOUNT_ID).append(" TEXT NOT NULL DEFAULT '',")
                .append(COLUMN_EVENT_ID).append(" TEXT NOT NULL ,")
                .append(COLUMN_CATEGORY).append(" TEXT DEFAULT '',")
                .append(COLUMN_ATTRIBUTES).append(" TEXT DEFAULT '',")
                .append(COLUMN_TIME).append(" INTEGER ,")
                .append(COLUMN_CLIENT_VERSION).append(" TEXT DEFAULT '',")
                .append(COLUMN_OS_VERSION).append(" TEXT DEFAULT ''")
                .append(" ) ");
        db.execSQL(sql.toString());
    }

    /**
     * Explicit nulls in ContentValues are stored as NULL, not replaced by the column DEFAULT. A
     * null eventId or userId therefore violates NOT NULL, SQLiteDatabase.insert returns -1, and
     * this method returns false. Any positive row id counts as success.
     */
    public static boolean insertActionLog(Context context, ActionLog actionLog) {
        if (actionLog == null) {
            return false;
        }
        ContentValues cv = new ContentValues(ACTIONLOG_QUERY_COLUMNS.length);
        cv.put(COLUMN_ACCOUNT_ID, actionLog.getUserId());
        cv.put(COLUMN_EVENT_ID, actionLog.getEventId());
        cv.put(COLUMN_CATEGORY, actionLog.getCategory());
        cv.put(COLUMN_ATTRIBUTES, actionLog.getAttributes());
        cv.put(COLUMN_TIME, actionLog.getTime());
        cv.put(COLUMN_CLIENT_VERSION, actionLog.getClientVersion());
        cv.put(COLUMN_OS_VERSION, actionLog.getOsVersion());
        return ESSQLiteOpenHelper.getInstance(context).insert(TABLE_NAME, cv) > 0;
    }

    /**
     * Removes up to count rows picked by the inner SELECT with LIMIT; with count 50 and 20 rows
     * stored, all 20 go. A zero or negative count returns before the database is opened.
     */
    public static void deleteFirstCount(Context context, int count) {
        if (count <= 0) {
            return;
        }
        SQLiteDatabase db = ESSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        // The rows are whatever the subquery's LIMIT takes from a scan with no ORDER BY, the same
        // query shape that getActionLogList uses.
        sql.append(" DELETE FROM ").append(TABLE_NAME)
                .append(" WHERE ").append(COLUMN_ID)
                .append(" IN ")
                .append(" ( ").append("SELECT ").append(COLUMN_ID)
                .append(" FROM ").append(TABLE_NAME)
                .append(" LIMIT ").append(count).append(" ) ");
        db.execSQL(sql.toString());
    }

    /**
     * Returns at most limit records, with each field read by its position in
     * ACTIONLOG_QUERY_COLUMNS. An empty table gives an empty modifiable ArrayList, while a null
     * cursor gives the immutable Collections.emptyList(). The _id column is not selected, so
     * callers get no row ids.
     */
    public static List<ActionLog> getActionLogList(Context context, int limit) {
        SQLiteDatabase db = ESSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, ACTIONLOG_QUERY_COLUMNS, null, null, null, null, null, String.valueOf(limit));
        if (cursor != null) {
            try {
                List<ActionLog> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ActionLog actionLog = new ActionLog();
                    actionLog.setUserId(cursor.getString(0))
                            .setUserId(cursor.getString(0))
                            .setEventId(cursor.getString(1))
                            .setCategory(cursor.getString(2))
                            .setAttributes(cursor.getString(3))
                            .setTime(cursor.getLong(4))
                            .setClientVersion(cursor.getString(5))
                            .setOsVersion(cursor.getString(6));
                    list.add(actionLog);
                }
                return list;
            } finally {
                // Closing in finally releases the cursor even if a getter throws partway through
                // the loop.
                cursor.close();
            }
        }
        return Collections.emptyList();
    }
}
