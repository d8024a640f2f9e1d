/*
 * Maps ChapterPurchase objects to and from the CHAPTER_PURCHASE table. Properties lists the five
 * columns in table order, and createTable builds the table in that same order. bindValues fills
 * insert and update statements by 1-based position, while readEntity and readKey read a cursor row
 * starting at a given column offset. After an insert the row id is copied into the entity, so
 * later updates and deletes can find the row by its key.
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
 * DAO for table "CHAPTER_PURCHASE".
*/
public class ChapterPurchaseDao extends AbstractDao<ChapterPurchase, Long> {

    public static final String TABLENAME = "CHAPTER_PURCHASE";

    /**
     * Properties of entity ChapterPurchase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals are 0-based and match the column order of createTable and the cursor
         * offsets in readEntity. The statement positions in bindValues are these ordinals plus
         * one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(3, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property PurchaseTime = new Property(4, long.class, "purchaseTime", false, "PURCHASE_TIME");
    }


    public ChapterPurchaseDao(DaoConfig config) {
        super(config);
    }
    
    public ChapterPurchaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_PURCHASE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT NOT NULL ," + // 1: userId
                "\"BOOK_ID\" TEXT NOT NULL ," + // 2: bookId
                "\"CHAPTER_ID\" TEXT NOT NULL ," + // 3: chapterId
                "\"PURCHASE_TIME\" INTEGER NOT NULL );"); // 4: purchaseTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_PURCHASE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterPurchase entity) {
        // Statements are reused between entities, so the bindings are cleared first. Any position
        // left unbound then reads as NULL instead of holding the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 as NULL, which lets AUTOINCREMENT pick the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so userId, bookId and chapterId must all be set. This matches
        // their NOT NULL columns.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getBookId());
        stmt.bindString(4, entity.getChapterId());
        stmt.bindLong(5, entity.getPurchaseTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterPurchase entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getBookId());
        stmt.bindString(4, entity.getChapterId());
        stmt.bindLong(5, entity.getPurchaseTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset + 0. For example, with offset 3 in a joined query, the id
        // comes from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChapterPurchase readEntity(Cursor cursor, int offset) {
        // Only the id column is null-checked. The other columns are NOT NULL, so they are read
        // directly.
        ChapterPurchase entity = new ChapterPurchase( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // bookId
            cursor.getString(offset + 3), // chapterId
            cursor.getLong(offset + 4) // purchaseTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChapterPurchase entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setBookId(cursor.getString(offset + 2));
        entity.setChapterId(cursor.getString(offset + 3));
        entity.setPurchaseTime(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChapterPurchase entity, long rowId) {
        // rowId is the id that SQLite assigned. Storing it makes hasKey true, so the next save
        // updates this row instead of inserting a new one.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChapterPurchase entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChapterPurchase entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
