/*
 * Persists analytics state in one SQLite database. A single-row information table holds counters,
 * flags and cached JSON, the events table queues event JSON, and head_metrics holds batch headers.
 * New events have no metrics_id. An upload cycle can create a header with insertHeadMetrics, stamp
 * every unlinked event with its id through linkEventsToMetrics, read everything with
 * getPendingMetricsJson, and then remove it with clearUploadedMetrics. One shared instance owns
 * the open writable connection, and callers can group calls with beginTransaction,
 * markTransactionSuccessful and endTransaction, used in that order.
 */
package com.netease.mobidroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.mobidroid.log.Logger;

import java.io.File;

public class EventStore {
    /**
     * Opened once in the constructor and kept open for the life of the instance; every method goes
     * through this connection.
     */
    private SQLiteDatabase database;

    /**
     * volatile lets the unlocked null check see a fully constructed instance.
     */
    private volatile static EventStore instance;

    /**
     * Only the first call's context is used to open the database; later calls return the same
     * instance whatever context they pass.
     */
    public synchronized static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context);
                }
            }
        }
        return instance;
    }

    private EventStore(Context context) {
        // getWritableDatabase runs DatabaseOpenHelper.onCreate for a new file or onUpgrade for an
        // older one, so the schema is at version 4 before any other method runs.
        database = new DatabaseOpenHelper(context).getWritableDatabase();
    }

    /**
     * These transactions span calls: every beginTransaction needs a matching endTransaction, and
     * changes commit only if markTransactionSuccessful ran in between; otherwise they roll back.
     */
    void beginTransaction() {
        database.beginTransaction();
    }

    void markTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    void endTransaction() {
        database.endTransaction();
    }

    /**
     * Updates with no where clause touch every row of information, and onCreate inserts exactly
     * one; true means that row existed and was changed.
     */
    boolean updateAppKey(String newAppKey) {
        ContentValues cv = new ContentValues();
        cv.put("app_key", newAppKey);
        long result = database.update("information", cv, null, null);
        return (result > 0);
    }

    /**
     * Returns null when information has no row.
     */
    String getUserId() {
        String userId = null;
        Cursor cursor = database.query("information",
                new String[]{"user_id"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userId = cursor.getString(0);
            }
            cursor.close();
        }
        return userId;
    }

    boolean updateUserId(String newUserId) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", newUserId);
        long result = database.update("information", cv, null, null);
        return (result > 0);
    }

    long getDatabaseSize() {
        // Size of the main database file in bytes; for a database built by onCreate, auto_vacuum
        // FULL shrinks the file after deletes, so the value drops after clearUploadedMetrics.
        return new File(database.getPath()).length();
    }

    String getLastCloseEventJson() {
        String json = null;
        Cursor cursor =
                database.query("information",
                        new String[]{"last_close_event_json"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                json = cursor.getString(0);
            }
            cursor.close();
        }
        // The stored close event is cleared once it has been read.
        updateLastCloseEventJson(null);
        return json;
    }

    /**
     * Passing null stores SQL NULL, which is how getLastCloseEventJson clears the value.
     */
    boolean updateLastCloseEventJson(String json) {
        ContentValues cv = new ContentValues();
        cv.put("last_close_event_json", json);
        long result = database.update("information", cv, null, null);
        return (result > 0);
    }

    /**
     * The new row keeps a NULL metrics_id, which marks it as not yet part of any batch; insert
     * returns -1 on failure, which becomes false.
     */
    boolean insertEvent(String json) {
        ContentValues cv = new ContentValues();
        cv.put("json_str", json);
        long result = database.insert("events", null, cv);
        return (result != -1);
    }

    /**
     * Counts all events, whether linked to a batch or not; getUnuploadedEventCount counts only
     * unlinked ones.
     */
    long getEventCount() {
        return DatabaseUtils.queryNumEntries(database, "events");
    }

    /**
     * Returns 0 when information has no row.
     */
    long getLastSessionStart() {
        long sessionStart = 0;
        Cursor cursor =
                database.query("information",
                        new String[]{"last_session_start"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sessionStart = cursor.getLong(0);
            }
            cursor.close();
        }
        return sessionStart;
    }

    boolean updateLastSessionStart(long metricsStart) {
        ContentValues cv = new ContentValues();
        cv.put("last_session_start", metricsStart);
        long result = database.update("information", cv, null, null);
        return (result > 0);
    }

    /**
     * The increment and the read run in one transaction, so the returned value is the one this
     * call wrote; from the initial 0, the first call returns 1. If information has no row, nothing
     * is updated and 0 is returned.
     */
    long incrementSessionNum() {
        long sessionNum = 0;
        database.beginTransaction();
        try {
            database.execSQL("UPDATE information SET last_session_num = (last_session_num + 1)");
            Cursor cursor = database.query("information",
                    new String[]{"last_session_num"}, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sessionNum = cursor.getLong(0);
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return sessionNum;
    }

    long getUnuploadedEventCount() {
        long count = 0;
        Cursor cursor =
                database.rawQuery("select count(*) from events where metrics_id is NULL", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Works like incrementSessionNum but on last_upload_num: starting from 0, successive calls
     * return 1, 2, 3.
     */
    long incrementUploadNum() {
        long uploadNum = 0;
        database.beginTransaction();
        try {
            database.execSQL("UPDATE information SET last_upload_num = (last_upload_num + 1)");
            Cursor cursor =
                    database.query("information", new String[]{"last_upload_num"}, null, null, null,
                            null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uploadNum = cursor.getLong(0);
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return uploadNum;
    }

    /**
     * Holds the whole seconds since the epoch, written when onCreate built the database; 0 if
     * information has no row.
     */
    long getPersistedTime() {
        long persistedTime = 0;
        Cursor cursor =
                database.query("information", new String[]{"persisted_time"}, null, null, null,
                        null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                persistedTime = cursor.getLong(0);
            }
            cursor.close();
        }
        return persistedTime;
    }

    /**
     * Returns the new row id, which equals metrics_id because an INTEGER PRIMARY KEY column
     * aliases the rowid, or -1 if the insert fails.
     */
    long insertHeadMetrics(String json, long uploadNum) {
        ContentValues cv = new ContentValues();
        cv.put("json_str", json);
        cv.put("upload_num", uploadNum);
        final long id = database.insert("head_metrics", null, cv);
        return id;
    }

    /**
     * Assigns every still-unlinked event to the given batch id, and already linked events keep
     * their id. update returns a count of zero or more, so the result is true even when no event
     * was waiting.
     */
    boolean linkEventsToMetrics(long modifiedId) {
        ContentValues cv = new ContentValues();
        cv.put("metrics_id", modifiedId);
        long result = database.update("events", cv, "metrics_id is NULL", null);
        return (result >= 0);
    }

    /**
     * Header rows are tagged 0 and event rows 1, so ordering by id and then tag puts each header
     * right before its linked events. SQLite sorts NULL first in ascending order, so unlinked
     * events come before every batch. Example: header 7 with two events linked to 7 gives the
     * header JSON, then both event strings.
     */
    String getPendingMetricsJson() {
        Cursor cursor =
                database
                        .rawQuery(
                                "SELECT * FROM (SELECT h.json_str As 'json', h.metrics_id as 'id', 0 FROM head_metrics h UNION ALL SELECT e.json_str as 'json', e.metrics_id as 'id', 1 FROM events e) ORDER BY 2, 3",
                                null);
        // The JSON strings are appended with no separator, and a query with no rows returns the
        // empty string.
        StringBuilder sb = new StringBuilder();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String json = cursor.getString(0);
                    sb.append(json);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return sb.toString();
    }

    /**
     * Deletes linked events and all headers in one transaction, so both deletions happen or
     * neither does; unlinked events stay for the next batch. Returns true whenever no exception
     * escapes.
     */
    boolean clearUploadedMetrics() {
        database.beginTransaction();
        try {
            database.delete("events", "metrics_id IS NOT NULL", null);
            database.delete("head_metrics", null, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * True only when the stored flag equals 1; the row created by onCreate holds 0 until
     * setActivated runs.
     */
    boolean isActivated() {
        Cursor cursor =
                database.query("information", new String[]{"activated"}, null, null, null, null,
                        null);
        int activated = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            activated = cursor.getInt(0);
            cursor.close();
        }
        return (activated == 1);
    }

    /**
     * Same rule as isActivated, applied to the app_activated column that setAppActivated sets.
     */
    boolean isAppActivated() {
        Cursor cursor =
                database.query("information", new String[]{"app_activated"}, null, null, null, null,
                        null);
        int appActivated = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            appActivated = cursor.getInt(0);
            cursor.close();
        }
        return (appActivated == 1);
    }

    boolean setActivated() {
        ContentValues cv = new ContentValues();
        cv.put("activated", 1);
        long result = database.update("information", cv, null, null);
        return (result > 0);
    }

    boolean setAppActivated() {
        ContentValues cv = new ContentValues();
        cv.put("app_activated", 1);
        long result = database.update("information", cv, null, null);
        return (result > 0);
    }

    public String getSuperProperties() {
        String superProperties = "{}";
        Cursor cursor =
                database.query("information", new String[]{"super_properties"}, null, null, null, null,
                        null);
        if (cursor != null) {
            cursor.moveToFirst();
            superProperties = cursor.getString(0);
            cursor.close();
        }
        // A missing, NULL or empty value becomes the empty JSON object, so callers get {} instead
        // of null or empty text.
        if (superProperties == null || superProperties.equals("")) superProperties = "{}";
        return superProperties;
    }

    boolean updateSuperProperties(String superProperties) {
        ContentValues cv = new ContentValues();
        cv.put("super_properties", superProperties);
        long result = database.update("information", cv, null, null);
        return (result > 0);
    }

    /**
     * Version 4 matches the scheme_version written in onCreate; SQLiteOpenHelper calls onCreate
     * for a new file and onUpgrade when the stored version is lower.
     */
    private static final class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context) {
            super(context, "mobidroid.sqlite", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // auto_vacuum only takes effect when set before the first table is created, which is
            // why it runs first.
            db.execSQL("PRAGMA auto_vacuum = FULL;");
            db.execSQL("PRAGMA foreign_keys = ON;");

            db.execSQL("CREATE TABLE head_metrics ("
                    + "metrics_id INTEGER PRIMARY KEY AUTOINCREMENT, upload_num INTEGER, json_str TEXT"
                    + ")");

            db.execSQL("CREATE TABLE events ("
                    + "event_id INTEGER PRIMARY KEY AUTOINCREMENT, metrics_id INTEGER, json_str TEXT NOT NULL"
                    + ")");

            db.execSQL("CREATE TABLE information ("
                    + "scheme_version INTEGER PRIMARY KEY, last_upload_num INTEGER, last_session_num INTEGER, "
                    + "last_session_start INTEGER, last_close_event_id INTEGER, last_close_event_json TEXT, "
                    + "app_key CHAR(64), opt_out BOOLEAN, persisted_time INTEGER, "
                    + "activated BOOLEAN, super_properties TEXT , user_id TEXT , app_activated BOOLEAN"
                    + ")");
            // Inserts the single information row that every information read and update in
            // EventStore targets; counters and flags start at 0, super_properties at {} and
            // user_id empty.
            db.execSQL("INSERT INTO information "
                    + "(scheme_version, last_upload_num, last_session_num, opt_out, persisted_time, activated, super_properties, user_id , app_activated) "
                    + "values " + "(4, 0, 0, 0, 0, 0, '{}','', 0)");

            ContentValues cv = new ContentValues();
            // Milliseconds divided by 1000 give whole seconds, so 12,345,678 ms is stored as
            // 12,345.
            cv.put("persisted_time", (System.currentTimeMillis()) / 1000);
            db.update("information", cv, null, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.debug(DatabaseOpenHelper.class.getName(), "Upgrading database from version "
                    + oldVersion + " to " + newVersion + "...");

            // The steps add up: each runs when the stored version is below its number, so a
            // version 1 database passes through 2, 3 and 4 in order, while a version 3 database
            // runs only the last step.
            if (oldVersion < 2) {
                try {
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE information ADD activated BOOLEAN");
                    db.execSQL("UPDATE information set activated = 0");
                    db.execSQL("UPDATE information set scheme_version = 2");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            if (oldVersion < 3) {
                try {
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE information ADD super_properties TEXT");
                    db.execSQL("ALTER TABLE information ADD app_activated BOOLEAN");
                    // Existing rows get the same defaults that onCreate gives new databases, so
                    // readers see 0 and {} rather than NULL.
                    db.execSQL("UPDATE information set app_activated=0,super_properties='{}'");
                    db.execSQL("UPDATE information set scheme_version = 3");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.debug("DA.DatabaseHelper", "Upgrading abort: "+e.getLocalizedMessage());
                    throw new RuntimeException(e);
                } finally {
                    db.endTransaction();
                }
            }

            if (oldVersion < 4) {
                try {
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE information ADD user_id TEXT");
                    // The existing row gets an empty user_id, matching what onCreate writes for
                    // new databases.
                    db.execSQL("UPDATE information set user_id=''");
                    db.execSQL("UPDATE information set scheme_version = 4");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.debug("DA.DatabaseHelper", "Upgrading abort: "+e.getLocalizedMessage());
                    throw new RuntimeException(e);
                } finally {
                    db.endTransaction();
                }
            }
        }

    }

}
