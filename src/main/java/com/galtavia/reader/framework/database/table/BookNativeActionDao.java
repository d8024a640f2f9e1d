/*
 * Stores BookNativeAction records in BOOK_NATIVE_ACTION through greenDAO's AbstractDao. Each row
 * holds one action with a user id, book id, category, action type, free-text info and time. SQLite
 * AUTOINCREMENT generates the keys, and they are copied back into the entity after insert. The
 * schema string, both bindValues overloads and both readEntity methods share the column positions
 * in Properties. Unlike BookDetailDao, it keeps no session field and does not override
 * attachEntity.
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
 * DAO for table "BOOK_NATIVE_ACTION".
*/
public class BookNativeActionDao extends AbstractDao<BookNativeAction, Long> {

    public static final String TABLENAME = "BOOK_NATIVE_ACTION";

    /**
     * Properties of entity BookNativeAction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key column and maps to _id. The other six columns have no uniqueness
         * constraint, so the same user and book can have many rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property Category = new Property(3, int.class, "category", false, "CATEGORY");
        public final static Property ActionType = new Property(4, int.class, "actionType", false, "ACTION_TYPE");
        public final static Property ActionInfo = new Property(5, String.class, "actionInfo", false, "ACTION_INFO");
        public final static Property ActionTime = new Property(6, long.class, "actionTime", false, "ACTION_TIME");
    }


    public BookNativeActionDao(DaoConfig config) {
        super(config);
    }
    
    public BookNativeActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID, BOOK_ID and ACTION_INFO accept NULL; CATEGORY, ACTION_TYPE and ACTION_TIME are
        // NOT NULL and hold the entity's primitive values.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_NATIVE_ACTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"CATEGORY\" INTEGER NOT NULL ," + // 3: category
                "\"ACTION_TYPE\" INTEGER NOT NULL ," + // 4: actionType
                "\"ACTION_INFO\" TEXT," + // 5: actionInfo
                "\"ACTION_TIME\" INTEGER NOT NULL );"); // 6: actionTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_NATIVE_ACTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookNativeAction entity) {
        // Resets all slots so that any field skipped below because it is null is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Binding is skipped for a null id so that SQLite assigns the next AUTOINCREMENT value; a
        // non-null id writes that exact key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        stmt.bindLong(4, entity.getCategory());
        stmt.bindLong(5, entity.getActionType());
 
        String actionInfo = entity.getActionInfo();
        if (actionInfo != null) {
            stmt.bindString(6, actionInfo);
        }
        // actionTime is a primitive long, so an unset value is stored as 0 rather than NULL.
        stmt.bindLong(7, entity.getActionTime());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement; keep the
     * two in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookNativeAction entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        stmt.bindLong(4, entity.getCategory());
        stmt.bindLong(5, entity.getActionType());
 
        String actionInfo = entity.getActionInfo();
        if (actionInfo != null) {
            stmt.bindString(6, actionInfo);
        }
        stmt.bindLong(7, entity.getActionTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset, which is the start of this entity's columns in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookNativeAction readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 6 into a new instance, in Properties order; only the
        // text and id columns are checked for NULL.
        BookNativeAction entity = new BookNativeAction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.getInt(offset + 3), // category
            cursor.getInt(offset + 4), // actionType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actionInfo
            cursor.getLong(offset + 6) // actionTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookNativeAction entity, int offset) {
        // Reuses the given instance and overwrites all seven of its fields, the id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategory(cursor.getInt(offset + 3));
        entity.setActionType(cursor.getInt(offset + 4));
        entity.setActionInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActionTime(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookNativeAction entity, long rowId) {
        // Example: an entity inserted as SQLite row 42 gets id 42, and 42 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookNativeAction entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookNativeAction entity) {
        // Callers must pass a non-null entity; getKey above accepts null, but this method
        // dereferences it.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
