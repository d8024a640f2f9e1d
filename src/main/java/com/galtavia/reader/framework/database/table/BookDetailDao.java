/*
 * Maps BookDetail objects to the BOOK_DETAIL table through greenDAO's AbstractDao, keyed by a text
 * book id instead of a generated number. Properties fixes fourteen column positions, and
 * createTable, both bindValues overloads and both readEntity methods rely on them. Because the
 * entity supplies its own key, inserts do not write a row id back. An entity with a null book id
 * counts as having no key. Each entity this DAO attaches receives the DaoSession given to the
 * two-argument constructor.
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
 * DAO for table "BOOK_DETAIL".
*/
public class BookDetailDao extends AbstractDao<BookDetail, String> {

    public static final String TABLENAME = "BOOK_DETAIL";

    /**
     * Properties of entity BookDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * BookId is the primary key (the true flag) and maps to BOOK_ID rather than _id, so the
         * table has no AUTOINCREMENT key and each book id can occupy only one row.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property CoverImage = new Property(3, String.class, "coverImage", false, "COVER_IMAGE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property WordCount = new Property(5, long.class, "wordCount", false, "WORD_COUNT");
        public final static Property CategoryId = new Property(6, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(7, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CatalogKey = new Property(8, String.class, "catalogKey", false, "CATALOG_KEY");
        public final static Property LatestPublishTime = new Property(9, long.class, "latestPublishTime", false, "LATEST_PUBLISH_TIME");
        public final static Property BookStatus = new Property(10, int.class, "bookStatus", false, "BOOK_STATUS");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property SourceUpdateTime = new Property(12, long.class, "sourceUpdateTime", false, "SOURCE_UPDATE_TIME");
        public final static Property RoleImage = new Property(13, String.class, "roleImage", false, "ROLE_IMAGE");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null to each
     * entity.
     */
    private DaoSession daoSession;


    public BookDetailDao(DaoConfig config) {
        super(config);
    }
    
    public BookDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose book id is null fails
        // with a constraint error, and a second plain insert with the same book id conflicts with
        // the existing row.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DETAIL\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"TITLE\" TEXT," + // 1: title
                "\"AUTHOR\" TEXT," + // 2: author
                "\"COVER_IMAGE\" TEXT," + // 3: coverImage
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 5: wordCount
                "\"CATEGORY_ID\" TEXT," + // 6: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 7: categoryName
                "\"CATALOG_KEY\" TEXT," + // 8: catalogKey
                "\"LATEST_PUBLISH_TIME\" INTEGER NOT NULL ," + // 9: latestPublishTime
                "\"BOOK_STATUS\" INTEGER NOT NULL ," + // 10: bookStatus
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"SOURCE_UPDATE_TIME\" INTEGER NOT NULL ," + // 12: sourceUpdateTime
                "\"ROLE_IMAGE\" TEXT);"); // 13: roleImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookDetail entity) {
        // Clears earlier bindings so that each null string field below is written as SQL NULL
        // rather than a leftover value.
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String coverImage = entity.getCoverImage();
        if (coverImage != null) {
            stmt.bindString(4, coverImage);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        // wordCount and the other primitive fields are bound unconditionally, so a default of 0 is
        // stored as 0, not NULL.
        stmt.bindLong(6, entity.getWordCount());
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(7, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(8, categoryName);
        }
 
        String catalogKey = entity.getCatalogKey();
        if (catalogKey != null) {
            stmt.bindString(9, catalogKey);
        }
        // Statement indexes are the Property ordinal + 1; for example, latestPublishTime at
        // ordinal 9 binds at index 10.
        stmt.bindLong(10, entity.getLatestPublishTime());
        stmt.bindLong(11, entity.getBookStatus());
        stmt.bindLong(12, entity.getStatus());
        stmt.bindLong(13, entity.getSourceUpdateTime());
 
        String roleImage = entity.getRoleImage();
        if (roleImage != null) {
            stmt.bindString(14, roleImage);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must change
     * together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookDetail entity) {
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String coverImage = entity.getCoverImage();
        if (coverImage != null) {
            stmt.bindString(4, coverImage);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        stmt.bindLong(6, entity.getWordCount());
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(7, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(8, categoryName);
        }
 
        String catalogKey = entity.getCatalogKey();
        if (catalogKey != null) {
            stmt.bindString(9, catalogKey);
        }
        stmt.bindLong(10, entity.getLatestPublishTime());
        stmt.bindLong(11, entity.getBookStatus());
        stmt.bindLong(12, entity.getStatus());
        stmt.bindLong(13, entity.getSourceUpdateTime());
 
        String roleImage = entity.getRoleImage();
        if (roleImage != null) {
            stmt.bindString(14, roleImage);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key at column offset; it is null only when BOOK_ID is NULL, and the NOT
        // NULL constraint rules that out for stored rows.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BookDetail readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 13. Nullable text columns become null when empty in
        // the database, while integer columns are NOT NULL and are read directly.
        BookDetail entity = new BookDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverImage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.getLong(offset + 5), // wordCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // categoryId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // categoryName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // catalogKey
            cursor.getLong(offset + 9), // latestPublishTime
            cursor.getInt(offset + 10), // bookStatus
            cursor.getInt(offset + 11), // status
            cursor.getLong(offset + 12), // sourceUpdateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // roleImage
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookDetail entity, int offset) {
        // Overwrites every field of an existing instance, including the key, from the row that
        // starts at offset.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWordCount(cursor.getLong(offset + 5));
        entity.setCategoryId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategoryName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCatalogKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatestPublishTime(cursor.getLong(offset + 9));
        entity.setBookStatus(cursor.getInt(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setSourceUpdateTime(cursor.getLong(offset + 12));
        entity.setRoleImage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BookDetail entity, long rowId) {
        // Returns the entity's own book id and ignores rowId, because the SQLite row id is not
        // this table's key. For example, an insert that lands at row 12 still reports key "abc"
        // for book id "abc".
        return entity.getBookId();
    }
    
    @Override
    public String getKey(BookDetail entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookDetail entity) {
        // Whether the entity counts as keyed depends only on its book id; the entity itself must
        // not be null.
        return entity.getBookId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(BookDetail entity) {
        // Keeps the base attach behaviour, then gives the entity the session stored at
        // construction.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
