/*
 * Maps BookActivityInfo objects to rows of the BOOK_ACTIVITY_INFO SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity into a
 * prepared statement and readEntity reads one back, both using column positions 0 to 5 as listed
 * in Properties. Inserts leave the key to SQLite AUTOINCREMENT and copy the new row id back into
 * the entity. A cached query returns every activity whose M_ID equals a given book id.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "BOOK_ACTIVITY_INFO".
*/
public class BookActivityInfoDao extends AbstractDao<BookActivityInfo, Long> {

    public static final String TABLENAME = "BOOK_ACTIVITY_INFO";

    /**
     * Properties of entity BookActivityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is a column position: bindValues binds at ordinal + 1 and readEntity reads
         * at offset + ordinal, so all three must stay in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MId = new Property(1, String.class, "mId", false, "M_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Amount = new Property(3, long.class, "amount", false, "AMOUNT");
        public final static Property OriginalAmount = new Property(4, long.class, "originalAmount", false, "ORIGINAL_AMOUNT");
        public final static Property LeftTime = new Property(5, long.class, "leftTime", false, "LEFT_TIME");
    }


    public BookActivityInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BookActivityInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_ACTIVITY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_ID\" TEXT," + // 1: mId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"AMOUNT\" INTEGER NOT NULL ," + // 3: amount
                "\"ORIGINAL_AMOUNT\" INTEGER NOT NULL ," + // 4: originalAmount
                "\"LEFT_TIME\" INTEGER NOT NULL );"); // 5: leftTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_ACTIVITY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookActivityInfo entity) {
        // Clearing first means that any field skipped below because it is null ends up as SQL NULL
        // rather than a value bound earlier.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite AUTOINCREMENT chooses the key on insert; a non-null
        // id writes that exact key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mId = entity.getBookId();
        if (mId != null) {
            stmt.bindString(2, mId);
        }
        // Primitive fields are always bound, which satisfies their NOT NULL columns; an unset
        // value is stored as 0.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getAmount());
        stmt.bindLong(5, entity.getOriginalAmount());
        stmt.bindLong(6, entity.getLeftTime());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookActivityInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mId = entity.getBookId();
        if (mId != null) {
            stmt.bindString(2, mId);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getAmount());
        stmt.bindLong(5, entity.getOriginalAmount());
        stmt.bindLong(6, entity.getLeftTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so they can follow other
        // columns in a joined result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookActivityInfo readEntity(Cursor cursor, int offset) {
        BookActivityInfo entity = new BookActivityInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mId
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // amount
            cursor.getLong(offset + 4), // originalAmount
            cursor.getLong(offset + 5) // leftTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookActivityInfo entity, int offset) {
        // Refreshes an existing instance in place instead of allocating a new one, in the same
        // field order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setAmount(cursor.getLong(offset + 3));
        entity.setOriginalAmount(cursor.getLong(offset + 4));
        entity.setLeftTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookActivityInfo entity, long rowId) {
        // Example: an entity with a null id that SQLite stores as row 7 has its id set to 7, and 7
        // is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookActivityInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookActivityInfo entity) {
        // Unlike getKey, this method dereferences the entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The query is built once and shared; each call works on its own per-thread copy.
     */
    private Query<BookActivityInfo> bookDetail_FavBookActivitiesQuery;

    /** Internal query to resolve the "favBookActivities" to-many relationship of BookDetail. */
    public List<BookActivityInfo> _queryBookDetail_FavBookActivities(String mId) {
        // The lock covers only the one-time build, so two first callers cannot both build the
        // query and overwrite each other.
        synchronized (this) {
            if (bookDetail_FavBookActivitiesQuery == null) {
                QueryBuilder<BookActivityInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder; the real book id is set as parameter 0 on
                // each call.
                queryBuilder.where(Properties.MId.eq(null));
                bookDetail_FavBookActivitiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not collide with other threads that use the cached query.
        Query<BookActivityInfo> query = bookDetail_FavBookActivitiesQuery.forCurrentThread();
        query.setParameter(0, mId);
        // Returns an empty list when no stored activity has this book id.
        return query.list();
    }

}
