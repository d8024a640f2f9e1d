/*
 * Maps BookMark entities to the BOOK_MARK SQLite table for greenDAO. It creates and drops the
 * table, binds an entity's seventeen fields to statement parameters for insert and update, and
 * rebuilds entities from cursor rows. Properties, createTable, both bindValues methods and both
 * readEntity methods share one column order: column n is bound at parameter n+1 and read at cursor
 * position offset+n. After an insert, updateKeyAfterInsert stores the new row id in pid, which
 * getKey and hasKey then expose as the key.
 */
package com.galtavia.reader.framework.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_MARK".
*/
public class BookMarkDao extends AbstractDao<BookMark, Long> {

    /**
     * Same table name that createTable and dropTable write in quotes; keep them in step if the
     * table is renamed.
     */
    public static final String TABLENAME = "BOOK_MARK";

    /**
     * Properties of entity BookMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which fixes the bind index
         * (ordinal plus one) and the cursor position (offset plus ordinal); pid is the primary key
         * and maps to the _id column rather than an upper-case name.
         */
        public final static Property Pid = new Property(0, Long.class, "pid", true, "_id");
        public final static Property BookUid = new Property(1, String.class, "bookUid", false, "BOOK_UID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property ServiceId = new Property(3, String.class, "serviceId", false, "SERVICE_ID");
        public final static Property ClientId = new Property(4, String.class, "clientId", false, "CLIENT_ID");
        public final static Property MarkText = new Property(5, String.class, "markText", false, "MARK_TEXT");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ChapterId = new Property(7, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Percentage = new Property(8, String.class, "percentage", false, "PERCENTAGE");
        public final static Property ChapterIndex = new Property(9, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property ChapterTitle = new Property(10, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property Paragraph = new Property(11, int.class, "paragraph", false, "PARAGRAPH");
        public final static Property Word = new Property(12, int.class, "word", false, "WORD");
        /**
         * Stored as REAL and bound with bindDouble, then read back with getFloat, so the value
         * passes through double and returns at float precision.
         */
        public final static Property Percent = new Property(13, float.class, "percent", false, "PERCENT");
        public final static Property MotifyTime = new Property(14, long.class, "motifyTime", false, "MOTIFY_TIME");
        public final static Property Action = new Property(15, int.class, "action", false, "ACTION");
        public final static Property ActionTime = new Property(16, long.class, "actionTime", false, "ACTION_TIME");
    }


    public BookMarkDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession, which is handed on to AbstractDao.
     */
    public BookMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Property ordinal order; _id is INTEGER PRIMARY KEY AUTOINCREMENT,
        // so a row inserted with NULL there receives a new row id that is never reused, and the
        // NOT NULL columns reject rows whose values are null.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pid
                "\"BOOK_UID\" TEXT NOT NULL ," + // 1: bookUid
                "\"USER_ID\" TEXT NOT NULL ," + // 2: userId
                "\"SERVICE_ID\" TEXT," + // 3: serviceId
                "\"CLIENT_ID\" TEXT NOT NULL ," + // 4: clientId
                "\"MARK_TEXT\" TEXT," + // 5: markText
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"CHAPTER_ID\" TEXT NOT NULL ," + // 7: chapterId
                "\"PERCENTAGE\" TEXT," + // 8: percentage
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 9: chapterIndex
                "\"CHAPTER_TITLE\" TEXT," + // 10: chapterTitle
                "\"PARAGRAPH\" INTEGER NOT NULL ," + // 11: paragraph
                "\"WORD\" INTEGER NOT NULL ," + // 12: word
                "\"PERCENT\" REAL NOT NULL ," + // 13: percent
                "\"MOTIFY_TIME\" INTEGER NOT NULL ," + // 14: motifyTime
                "\"ACTION\" INTEGER NOT NULL ," + // 15: action
                "\"ACTION_TIME\" INTEGER NOT NULL );"); // 16: actionTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_MARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookMark entity) {
        // Old bindings are cleared first, so any parameter skipped below is NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long pid = entity.getPid();
        // A null pid is left unbound, so the insert writes NULL to _id and SQLite assigns the next
        // row id; a non-null pid is written as given.
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        // bookUid, userId, clientId and chapterId are bound without a null check, matching their
        // NOT NULL columns, so they must be set before insert or update.
        stmt.bindString(2, entity.getBookUid());
        stmt.bindString(3, entity.getUserId());
 
        // serviceId, markText, percentage and chapterTitle are the nullable text columns and are
        // bound only when set.
        String serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindString(4, serviceId);
        }
        stmt.bindString(5, entity.getClientId());
 
        String markText = entity.getMarkText();
        if (markText != null) {
            stmt.bindString(6, markText);
        }
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindString(8, entity.getChapterId());
 
        String percentage = entity.getPercentage();
        if (percentage != null) {
            stmt.bindString(9, percentage);
        }
        stmt.bindLong(10, entity.getChapterIndex());
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(11, chapterTitle);
        }
        stmt.bindLong(12, entity.getParagraph());
        stmt.bindLong(13, entity.getWord());
        // percent is a float widened to double for the REAL column.
        stmt.bindDouble(14, entity.getPercent());
        stmt.bindLong(15, entity.getMotifyTime());
        stmt.bindLong(16, entity.getAction());
        stmt.bindLong(17, entity.getActionTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookMark entity) {
        // Same mapping as the DatabaseStatement overload above but for a raw Android
        // SQLiteStatement; the two must change together or stored rows will differ by which path
        // wrote them.
        stmt.clearBindings();
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        stmt.bindString(2, entity.getBookUid());
        stmt.bindString(3, entity.getUserId());
 
        String serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindString(4, serviceId);
        }
        stmt.bindString(5, entity.getClientId());
 
        String markText = entity.getMarkText();
        if (markText != null) {
            stmt.bindString(6, markText);
        }
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindString(8, entity.getChapterId());
 
        String percentage = entity.getPercentage();
        if (percentage != null) {
            stmt.bindString(9, percentage);
        }
        stmt.bindLong(10, entity.getChapterIndex());
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(11, chapterTitle);
        }
        stmt.bindLong(12, entity.getParagraph());
        stmt.bindLong(13, entity.getWord());
        stmt.bindDouble(14, entity.getPercent());
        stmt.bindLong(15, entity.getMotifyTime());
        stmt.bindLong(16, entity.getAction());
        stmt.bindLong(17, entity.getActionTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookMark readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the same code works
        // when other columns come before it; NULL checks appear only for pid and the four nullable
        // text columns.
        BookMark entity = new BookMark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pid
            cursor.getString(offset + 1), // bookUid
            cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serviceId
            cursor.getString(offset + 4), // clientId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // markText
            cursor.getLong(offset + 6), // createTime
            cursor.getString(offset + 7), // chapterId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // percentage
            cursor.getInt(offset + 9), // chapterIndex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chapterTitle
            cursor.getInt(offset + 11), // paragraph
            cursor.getInt(offset + 12), // word
            cursor.getFloat(offset + 13), // percent
            cursor.getLong(offset + 14), // motifyTime
            cursor.getInt(offset + 15), // action
            cursor.getLong(offset + 16) // actionTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookMark entity, int offset) {
        // Refills an existing instance in place from the same column positions as the constructor
        // variant above, so the two readEntity methods must stay aligned.
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookUid(cursor.getString(offset + 1));
        entity.setUserId(cursor.getString(offset + 2));
        entity.setServiceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClientId(cursor.getString(offset + 4));
        entity.setMarkText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setChapterId(cursor.getString(offset + 7));
        entity.setPercentage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapterIndex(cursor.getInt(offset + 9));
        entity.setChapterTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setParagraph(cursor.getInt(offset + 11));
        entity.setWord(cursor.getInt(offset + 12));
        entity.setPercent(cursor.getFloat(offset + 13));
        entity.setMotifyTime(cursor.getLong(offset + 14));
        entity.setAction(cursor.getInt(offset + 15));
        entity.setActionTime(cursor.getLong(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookMark entity, long rowId) {
        // Writes the row id from the insert back into the entity; for example an entity inserted
        // with pid null that lands in row 42 leaves with pid 42, and 42 is returned as the key.
        entity.setPid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookMark entity) {
        // A null entity gives a null key here, while hasKey below dereferences the entity and so
        // needs it non-null.
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookMark entity) {
        return entity.getPid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update calls run for this entity type.
        return true;
    }
    
}
