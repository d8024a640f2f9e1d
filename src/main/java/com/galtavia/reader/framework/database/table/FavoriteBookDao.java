/*
 * Maps FavoriteBook objects to and from the FAVORITE_BOOK table, which has fifteen columns.
 * Properties, createTable, bindValues and readEntity all use the same column order, and statement
 * positions are one higher than the 0-based property ordinals. Four columns are nullable: userId,
 * lastReadChapterId, totalUnlockCount and readArticleNum. These are written only when non-null and
 * read back with an isNull check, while the rest are NOT NULL and go through primitive getters.
 * Unlike ChapterPurchaseDao and FontDao, this DAO keeps its DaoSession and attaches it to each
 * entity it manages.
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
 * DAO for table "FAVORITE_BOOK".
*/
public class FavoriteBookDao extends AbstractDao<FavoriteBook, Long> {

    public static final String TABLENAME = "FAVORITE_BOOK";

    /**
     * Properties of entity FavoriteBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. bindValues binds ordinal n at statement position n + 1; for
         * example, IsTestimonial (ordinal 3) is bound at position 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        /**
         * Declared as boolean but stored as INTEGER 1 or 0.
         */
        public final static Property IsTestimonial = new Property(3, boolean.class, "isTestimonial", false, "IS_TESTIMONIAL");
        public final static Property CatalogUpdateTime = new Property(4, long.class, "catalogUpdateTime", false, "CATALOG_UPDATE_TIME");
        public final static Property UpdateCount = new Property(5, int.class, "updateCount", false, "UPDATE_COUNT");
        public final static Property LastReadTime = new Property(6, long.class, "lastReadTime", false, "LAST_READ_TIME");
        /**
         * The two read percentages are float in Java and REAL in SQLite. They are bound as double
         * and read back as float.
         */
        public final static Property ReadPercentInChapter = new Property(7, float.class, "readPercentInChapter", false, "READ_PERCENT_IN_CHAPTER");
        public final static Property ReadPercentInBook = new Property(8, float.class, "readPercentInBook", false, "READ_PERCENT_IN_BOOK");
        public final static Property LastReadChapterId = new Property(9, String.class, "lastReadChapterId", false, "LAST_READ_CHAPTER_ID");
        public final static Property LastReadChapterIndex = new Property(10, int.class, "lastReadChapterIndex", false, "LAST_READ_CHAPTER_INDEX");
        public final static Property LastReadParagraph = new Property(11, int.class, "lastReadParagraph", false, "LAST_READ_PARAGRAPH");
        public final static Property LastReadWord = new Property(12, int.class, "lastReadWord", false, "LAST_READ_WORD");
        /**
         * TotalUnlockCount and ReadArticleNum are Integer rather than int, so a null value is kept
         * as SQL NULL instead of becoming 0.
         */
        public final static Property TotalUnlockCount = new Property(13, Integer.class, "totalUnlockCount", false, "TOTAL_UNLOCK_COUNT");
        public final static Property ReadArticleNum = new Property(14, Integer.class, "readArticleNum", false, "READ_ARTICLE_NUM");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;


    public FavoriteBookDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Among the text columns, only BOOK_ID is NOT NULL; USER_ID and LAST_READ_CHAPTER_ID allow
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT NOT NULL ," + // 1: bookId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"IS_TESTIMONIAL\" INTEGER NOT NULL ," + // 3: isTestimonial
                "\"CATALOG_UPDATE_TIME\" INTEGER NOT NULL ," + // 4: catalogUpdateTime
                "\"UPDATE_COUNT\" INTEGER NOT NULL ," + // 5: updateCount
                "\"LAST_READ_TIME\" INTEGER NOT NULL ," + // 6: lastReadTime
                "\"READ_PERCENT_IN_CHAPTER\" REAL NOT NULL ," + // 7: readPercentInChapter
                "\"READ_PERCENT_IN_BOOK\" REAL NOT NULL ," + // 8: readPercentInBook
                "\"LAST_READ_CHAPTER_ID\" TEXT," + // 9: lastReadChapterId
                "\"LAST_READ_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 10: lastReadChapterIndex
                "\"LAST_READ_PARAGRAPH\" INTEGER NOT NULL ," + // 11: lastReadParagraph
                "\"LAST_READ_WORD\" INTEGER NOT NULL ," + // 12: lastReadWord
                "\"TOTAL_UNLOCK_COUNT\" INTEGER," + // 13: totalUnlockCount
                "\"READ_ARTICLE_NUM\" INTEGER);"); // 14: readArticleNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes all stored favorites along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteBook entity) {
        // Bindings left over from the previous entity are cleared, so any nullable position that
        // gets skipped is NULL rather than a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 as NULL, so AUTOINCREMENT assigns a fresh key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bookId is bound unconditionally, so it must be non-null, because bindString throws on
        // null.
        stmt.bindString(2, entity.getBookId());
 
        String userId = entity.getUserId();
        // A null userId leaves position 3 unbound, which stores NULL.
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // For example, isTestimonial true is written as 1 and false as 0. readEntity turns any
        // non-zero stored value back into true.
        stmt.bindLong(4, entity.getIsTestimonial() ? 1L: 0L);
        stmt.bindLong(5, entity.getCatalogUpdateTime());
        stmt.bindLong(6, entity.getUpdateCount());
        stmt.bindLong(7, entity.getLastReadTime());
        // The float is widened to double for binding; for example, 0.5f is stored exactly as 0.5.
        stmt.bindDouble(8, entity.getReadPercentInChapter());
        stmt.bindDouble(9, entity.getReadPercentInBook());
 
        String lastReadChapterId = entity.getLastReadChapterId();
        if (lastReadChapterId != null) {
            stmt.bindString(10, lastReadChapterId);
        }
        stmt.bindLong(11, entity.getLastReadChapterIndex());
        stmt.bindLong(12, entity.getLastReadParagraph());
        stmt.bindLong(13, entity.getLastReadWord());
 
        // The value is auto-unboxed to long only after the null check, which avoids a
        // NullPointerException when the count is unset.
        Integer totalUnlockCount = entity.getTotalUnlockCount();
        if (totalUnlockCount != null) {
            stmt.bindLong(14, totalUnlockCount);
        }
 
        Integer readArticleNum = entity.getReadArticleNum();
        if (readArticleNum != null) {
            stmt.bindLong(15, readArticleNum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteBook entity) {
        // Uses the same bindings as the DatabaseStatement overload, but for the plain Android
        // statement type. Any column change has to be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBookId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getIsTestimonial() ? 1L: 0L);
        stmt.bindLong(5, entity.getCatalogUpdateTime());
        stmt.bindLong(6, entity.getUpdateCount());
        stmt.bindLong(7, entity.getLastReadTime());
        stmt.bindDouble(8, entity.getReadPercentInChapter());
        stmt.bindDouble(9, entity.getReadPercentInBook());
 
        String lastReadChapterId = entity.getLastReadChapterId();
        if (lastReadChapterId != null) {
            stmt.bindString(10, lastReadChapterId);
        }
        stmt.bindLong(11, entity.getLastReadChapterIndex());
        stmt.bindLong(12, entity.getLastReadParagraph());
        stmt.bindLong(13, entity.getLastReadWord());
 
        Integer totalUnlockCount = entity.getTotalUnlockCount();
        if (totalUnlockCount != null) {
            stmt.bindLong(14, totalUnlockCount);
        }
 
        Integer readArticleNum = entity.getReadArticleNum();
        if (readArticleNum != null) {
            stmt.bindLong(15, readArticleNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoriteBook readEntity(Cursor cursor, int offset) {
        // Columns are read from offset upward; for example, with offset 5, bookId comes from
        // column 6 and readArticleNum from column 19. Nullable columns go through isNull first, so
        // SQL NULL becomes Java null. isTestimonial is true for any non-zero stored value.
        FavoriteBook entity = new FavoriteBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getShort(offset + 3) != 0, // isTestimonial
            cursor.getLong(offset + 4), // catalogUpdateTime
            cursor.getInt(offset + 5), // updateCount
            cursor.getLong(offset + 6), // lastReadTime
            cursor.getFloat(offset + 7), // readPercentInChapter
            cursor.getFloat(offset + 8), // readPercentInBook
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastReadChapterId
            cursor.getInt(offset + 10), // lastReadChapterIndex
            cursor.getInt(offset + 11), // lastReadParagraph
            cursor.getInt(offset + 12), // lastReadWord
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // totalUnlockCount
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // readArticleNum
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteBook entity, int offset) {
        // Refills an existing object from the row at offset. It uses the same column order and
        // null handling as the readEntity overload that builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsTestimonial(cursor.getShort(offset + 3) != 0);
        entity.setCatalogUpdateTime(cursor.getLong(offset + 4));
        entity.setUpdateCount(cursor.getInt(offset + 5));
        entity.setLastReadTime(cursor.getLong(offset + 6));
        entity.setReadPercentInChapter(cursor.getFloat(offset + 7));
        entity.setReadPercentInBook(cursor.getFloat(offset + 8));
        entity.setLastReadChapterId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastReadChapterIndex(cursor.getInt(offset + 10));
        entity.setLastReadParagraph(cursor.getInt(offset + 11));
        entity.setLastReadWord(cursor.getInt(offset + 12));
        entity.setTotalUnlockCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setReadArticleNum(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavoriteBook entity, long rowId) {
        // Copies the row id that SQLite assigned on insert into the entity, so hasKey is true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteBook entity) {
        // A null entity and an entity that has not been inserted yet both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteBook entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(FavoriteBook entity) {
        // The base class registers the entity first. The entity then receives this DAO's session,
        // which stays null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
