/*
 * Maps ReadHistory entities to rows of the READ_HISTORY table for greenDAO, which calls these
 * overrides while it inserts, updates and loads. Writing goes through one of the two bindValues
 * methods, which put each field into the statement slot one above its Properties ordinal. Reading
 * goes through readKey or the readEntity pair, which read the column at cursor offset plus
 * ordinal. The chapter list is the one field not stored as is: a StringConvert instance turns it
 * into one comma-joined TEXT value and back. After an insert, updateKeyAfterInsert writes the new
 * row id into the entity, and attachEntity hands the entity the session kept by the two-argument
 * constructor.
 */
package com.galtavia.reader.framework.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "READ_HISTORY".
*/
public class ReadHistoryDao extends AbstractDao<ReadHistory, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out and does not read this
     * constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "READ_HISTORY";

    /**
     * Properties of entity ReadHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset used in readEntity and one less than the bind
         * slot, so Id at 0 is bound at slot 1 and LastReadChapterId at 6 is bound at slot 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        /**
         * The primitive types here (long, float, int) belong to NOT NULL columns; the wrapper
         * types Long, String and Integer belong to columns that may hold NULL.
         */
        public final static Property LastReadTime = new Property(3, long.class, "lastReadTime", false, "LAST_READ_TIME");
        public final static Property ReadPercentInChapter = new Property(4, float.class, "readPercentInChapter", false, "READ_PERCENT_IN_CHAPTER");
        public final static Property ReadPercentInBook = new Property(5, float.class, "readPercentInBook", false, "READ_PERCENT_IN_BOOK");
        public final static Property LastReadChapterId = new Property(6, String.class, "lastReadChapterId", false, "LAST_READ_CHAPTER_ID");
        public final static Property LastReadChapterIndex = new Property(7, int.class, "lastReadChapterIndex", false, "LAST_READ_CHAPTER_INDEX");
        public final static Property LastReadParagraph = new Property(8, int.class, "lastReadParagraph", false, "LAST_READ_PARAGRAPH");
        public final static Property LastReadWord = new Property(9, int.class, "lastReadWord", false, "LAST_READ_WORD");
        /**
         * Declared as String because the column holds the comma-joined text, while the entity
         * field is a List<String> that readChapterListConverter converts.
         */
        public final static Property ReadChapterList = new Property(10, String.class, "readChapterList", false, "READ_CHAPTER_LIST");
        public final static Property CollectDays = new Property(11, Integer.class, "collectDays", false, "COLLECT_DAYS");
        public final static Property NextUnlockArticle = new Property(12, String.class, "nextUnlockArticle", false, "NEXT_UNLOCK_ARTICLE");
        public final static Property TotalUnlockCount = new Property(13, Integer.class, "totalUnlockCount", false, "TOTAL_UNLOCK_COUNT");
        public final static Property LastUnlockArticle = new Property(14, String.class, "lastUnlockArticle", false, "LAST_UNLOCK_ARTICLE");
        public final static Property LockedArticleList = new Property(15, String.class, "lockedArticleList", false, "LOCKED_ARTICLE_LIST");
    }

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null, and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    /**
     * Both bindValues methods and both readEntity methods share this one converter, so writes and
     * reads use the same comma format.
     */
    private final StringConvert readChapterListConverter = new StringConvert();


    public ReadHistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the superclass and is also kept here for attachEntity.
     */
    public ReadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "READ_HISTORY", so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals, because bind slots and cursor offsets
        // are positional. _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse
        // the id of a deleted highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"LAST_READ_TIME\" INTEGER NOT NULL ," + // 3: lastReadTime
                "\"READ_PERCENT_IN_CHAPTER\" REAL NOT NULL ," + // 4: readPercentInChapter
                "\"READ_PERCENT_IN_BOOK\" REAL NOT NULL ," + // 5: readPercentInBook
                "\"LAST_READ_CHAPTER_ID\" TEXT," + // 6: lastReadChapterId
                "\"LAST_READ_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 7: lastReadChapterIndex
                "\"LAST_READ_PARAGRAPH\" INTEGER NOT NULL ," + // 8: lastReadParagraph
                "\"LAST_READ_WORD\" INTEGER NOT NULL ," + // 9: lastReadWord
                "\"READ_CHAPTER_LIST\" TEXT," + // 10: readChapterList
                "\"COLLECT_DAYS\" INTEGER," + // 11: collectDays
                "\"NEXT_UNLOCK_ARTICLE\" TEXT," + // 12: nextUnlockArticle
                "\"TOTAL_UNLOCK_COUNT\" INTEGER," + // 13: totalUnlockCount
                "\"LAST_UNLOCK_ARTICLE\" TEXT," + // 14: lastUnlockArticle
                "\"LOCKED_ARTICLE_LIST\" TEXT);"); // 15: lockedArticleList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Keep this method and the SQLiteStatement overload alike line for line. greenDAO may use
     * either statement type, and a slot changed in only one of them would write different rows
     * depending on the path.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadHistory entity) {
        // Statements are reused between entities. Clearing first makes every slot skipped for a
        // null value bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and SQLite then assigns a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // These NOT NULL values are bound without a null check. The floats widen to double when
        // bound, and readEntity narrows them back with getFloat.
        stmt.bindLong(4, entity.getLastReadTime());
        stmt.bindDouble(5, entity.getReadPercentInChapter());
        stmt.bindDouble(6, entity.getReadPercentInBook());
 
        String lastReadChapterId = entity.getLastReadChapterId();
        if (lastReadChapterId != null) {
            stmt.bindString(7, lastReadChapterId);
        }
        stmt.bindLong(8, entity.getLastReadChapterIndex());
        stmt.bindLong(9, entity.getLastReadParagraph());
        stmt.bindLong(10, entity.getLastReadWord());
 
        // A non-null list becomes one string; for example ["c1","c2"] is stored as "c1,c2". An
        // empty list binds an empty string, while a null list leaves the column NULL.
        List<String> readChapterList = entity.getReadChapterList();
        if (readChapterList != null) {
            stmt.bindString(11, readChapterListConverter.convertToDatabaseValue(readChapterList));
        }
 
        Integer collectDays = entity.getCollectDays();
        if (collectDays != null) {
            stmt.bindLong(12, collectDays);
        }
 
        String nextUnlockArticle = entity.getNextUnlockArticle();
        if (nextUnlockArticle != null) {
            stmt.bindString(13, nextUnlockArticle);
        }
 
        Integer totalUnlockCount = entity.getTotalUnlockCount();
        if (totalUnlockCount != null) {
            stmt.bindLong(14, totalUnlockCount);
        }
 
        String lastUnlockArticle = entity.getLastUnlockArticle();
        if (lastUnlockArticle != null) {
            stmt.bindString(15, lastUnlockArticle);
        }
 
        String lockedArticleList = entity.getLockedArticleList();
        if (lockedArticleList != null) {
            stmt.bindString(16, lockedArticleList);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for the platform statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getLastReadTime());
        stmt.bindDouble(5, entity.getReadPercentInChapter());
        stmt.bindDouble(6, entity.getReadPercentInBook());
 
        String lastReadChapterId = entity.getLastReadChapterId();
        if (lastReadChapterId != null) {
            stmt.bindString(7, lastReadChapterId);
        }
        stmt.bindLong(8, entity.getLastReadChapterIndex());
        stmt.bindLong(9, entity.getLastReadParagraph());
        stmt.bindLong(10, entity.getLastReadWord());
 
        List<String> readChapterList = entity.getReadChapterList();
        if (readChapterList != null) {
            stmt.bindString(11, readChapterListConverter.convertToDatabaseValue(readChapterList));
        }
 
        Integer collectDays = entity.getCollectDays();
        if (collectDays != null) {
            stmt.bindLong(12, collectDays);
        }
 
        String nextUnlockArticle = entity.getNextUnlockArticle();
        if (nextUnlockArticle != null) {
            stmt.bindString(13, nextUnlockArticle);
        }
 
        Integer totalUnlockCount = entity.getTotalUnlockCount();
        if (totalUnlockCount != null) {
            stmt.bindLong(14, totalUnlockCount);
        }
 
        String lastUnlockArticle = entity.getLastUnlockArticle();
        if (lastUnlockArticle != null) {
            stmt.bindString(15, lastUnlockArticle);
        }
 
        String lockedArticleList = entity.getLockedArticleList();
        if (lockedArticleList != null) {
            stmt.bindString(16, lockedArticleList);
        }
    }

    /**
     * The key is this table's first column, read at the given offset; a NULL _id gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity in the constructor's column order. offset is the cursor column where
     * this table's columns begin, so with offset 0 the chapter list comes from column 10.
     */
    @Override
    public ReadHistory readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong or getInt on NULL would
        // not give null; NOT NULL columns are read directly. A stored "" chapter list comes back
        // as an empty list, and NULL comes back as null.
        ReadHistory entity = new ReadHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getLong(offset + 3), // lastReadTime
            cursor.getFloat(offset + 4), // readPercentInChapter
            cursor.getFloat(offset + 5), // readPercentInBook
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastReadChapterId
            cursor.getInt(offset + 7), // lastReadChapterIndex
            cursor.getInt(offset + 8), // lastReadParagraph
            cursor.getInt(offset + 9), // lastReadWord
            cursor.isNull(offset + 10) ? null : readChapterListConverter.convertToEntityProperty(cursor.getString(offset + 10)), // readChapterList
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // collectDays
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nextUnlockArticle
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // totalUnlockCount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // lastUnlockArticle
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // lockedArticleList
        );
        return entity;
    }
     
    /**
     * Same reads as the other readEntity, but written through the setters of an existing entity,
     * so greenDAO can refresh an object in place.
     */
    @Override
    public void readEntity(Cursor cursor, ReadHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastReadTime(cursor.getLong(offset + 3));
        entity.setReadPercentInChapter(cursor.getFloat(offset + 4));
        entity.setReadPercentInBook(cursor.getFloat(offset + 5));
        entity.setLastReadChapterId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastReadChapterIndex(cursor.getInt(offset + 7));
        entity.setLastReadParagraph(cursor.getInt(offset + 8));
        entity.setLastReadWord(cursor.getInt(offset + 9));
        entity.setReadChapterList(cursor.isNull(offset + 10) ? null : readChapterListConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setCollectDays(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setNextUnlockArticle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTotalUnlockCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setLastUnlockArticle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLockedArticleList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /**
     * rowId is the id SQLite gave the inserted row. Storing it lets a later update or delete of
     * the same object find its row, and makes hasKey return true.
     */
    @Override
    protected final Long updateKeyAfterInsert(ReadHistory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(ReadHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads the id without a null check, so entity must be non-null; a null id
     * marks an entity that has not been inserted.
     */
    @Override
    public boolean hasKey(ReadHistory entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update rows and refresh entities through readEntity(Cursor,
     * ReadHistory, int).
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * After the superclass step, the entity is given the session held in daoSession, which is null
     * for a DAO built without one.
     */
    @Override
    protected final void attachEntity(ReadHistory entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
