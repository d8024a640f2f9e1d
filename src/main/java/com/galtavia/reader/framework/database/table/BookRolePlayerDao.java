/*
 * Stores BookRolePlayer entities in BOOK_ROLE_PLAYER through greenDAO's AbstractDao, using a
 * generated numeric key that is kept apart from the entity's own text id. Thirteen columns are
 * stored as they are. The list of BookRoleName objects goes through BookRoleNameConverter, which
 * turns it into one text column on write and rebuilds it from that text on read. The schema,
 * binding and reading code all use the column positions in Properties. Inserts copy the new row id
 * into the entity's key, and each attached entity receives the DaoSession given to the
 * two-argument constructor.
 */
package com.galtavia.reader.framework.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galtavia.reader.framework.database.converter.BookRoleNameConverter;
import com.galtavia.reader.model.transformation.role.BookRoleName;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_ROLE_PLAYER".
*/
public class BookRolePlayerDao extends AbstractDao<BookRolePlayer, Long> {

    public static final String TABLENAME = "BOOK_ROLE_PLAYER";

    /**
     * Properties of entity BookRolePlayer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key, not Id, is the primary key and maps to _id. Id maps to an ordinary nullable ID text
         * column with no uniqueness constraint, so several rows can share an id.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property BookUid = new Property(2, String.class, "bookUid", false, "BOOK_UID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property BookRoleId = new Property(4, String.class, "bookRoleId", false, "BOOK_ROLE_ID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Surname = new Property(6, String.class, "surname", false, "SURNAME");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property UserSurname = new Property(8, String.class, "userSurname", false, "USER_SURNAME");
        public final static Property UserName = new Property(9, String.class, "userName", false, "USER_NAME");
        public final static Property UserReplaceSurname = new Property(10, String.class, "userReplaceSurname", false, "USER_REPLACE_SURNAME");
        public final static Property UserReplaceName = new Property(11, String.class, "userReplaceName", false, "USER_REPLACE_NAME");
        public final static Property PlayStatus = new Property(12, int.class, "playStatus", false, "PLAY_STATUS");
        /**
         * Declared as String because the column holds the converter's text form, even though the
         * entity field is a List<BookRoleName>.
         */
        public final static Property RoleNameList = new Property(13, String.class, "roleNameList", false, "ROLE_NAME_LIST");
    }

    /**
     * Null when the DAO is built with the one-argument constructor; attachEntity then passes null
     * to entities.
     */
    private DaoSession daoSession;

    /**
     * One converter per DAO, used by both bindValues overloads and both readEntity methods so that
     * the written and read forms match.
     */
    private final BookRoleNameConverter roleNameListConverter = new BookRoleNameConverter();


    public BookRolePlayerDao(DaoConfig config) {
        super(config);
    }
    
    public BookRolePlayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every text column, ROLE_NAME_LIST included, allows NULL; only TYPE and PLAY_STATUS are
        // NOT NULL apart from the key.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_ROLE_PLAYER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" TEXT," + // 1: id
                "\"BOOK_UID\" TEXT," + // 2: bookUid
                "\"USER_ID\" TEXT," + // 3: userId
                "\"BOOK_ROLE_ID\" TEXT," + // 4: bookRoleId
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"SURNAME\" TEXT," + // 6: surname
                "\"NAME\" TEXT," + // 7: name
                "\"USER_SURNAME\" TEXT," + // 8: userSurname
                "\"USER_NAME\" TEXT," + // 9: userName
                "\"USER_REPLACE_SURNAME\" TEXT," + // 10: userReplaceSurname
                "\"USER_REPLACE_NAME\" TEXT," + // 11: userReplaceName
                "\"PLAY_STATUS\" INTEGER NOT NULL ," + // 12: playStatus
                "\"ROLE_NAME_LIST\" TEXT);"); // 13: roleNameList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_ROLE_PLAYER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookRolePlayer entity) {
        // Clears old bindings first, so each null field skipped below is stored as NULL.
        stmt.clearBindings();
 
        Long key = entity.getKey();
        // A null key is left unbound so that SQLite assigns the AUTOINCREMENT value on insert.
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String bookUid = entity.getBookUid();
        if (bookUid != null) {
            stmt.bindString(3, bookUid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String bookRoleId = entity.getBookRoleId();
        if (bookRoleId != null) {
            stmt.bindString(5, bookRoleId);
        }
        // type and playStatus are primitives and are always bound, which matches their NOT NULL
        // columns.
        stmt.bindLong(6, entity.getType());
 
        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(7, surname);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String userSurname = entity.getUserSurname();
        if (userSurname != null) {
            stmt.bindString(9, userSurname);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String userReplaceSurname = entity.getUserReplaceSurname();
        if (userReplaceSurname != null) {
            stmt.bindString(11, userReplaceSurname);
        }
 
        String userReplaceName = entity.getUserReplaceName();
        if (userReplaceName != null) {
            stmt.bindString(12, userReplaceName);
        }
        stmt.bindLong(13, entity.getPlayStatus());
 
        List<BookRoleName> roleNameList = entity.getRoleNameList();
        // A null list is stored as NULL without calling the converter. Any non-null list,
        // including an empty one, goes through the converter, and the resulting text is bound.
        if (roleNameList != null) {
            stmt.bindString(14, roleNameListConverter.convertToDatabaseValue(roleNameList));
        }
    }

    /**
     * Same logic as the DatabaseStatement overload, including the converter step, but for
     * Android's SQLiteStatement; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookRolePlayer entity) {
        stmt.clearBindings();
 
        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String bookUid = entity.getBookUid();
        if (bookUid != null) {
            stmt.bindString(3, bookUid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String bookRoleId = entity.getBookRoleId();
        if (bookRoleId != null) {
            stmt.bindString(5, bookRoleId);
        }
        stmt.bindLong(6, entity.getType());
 
        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(7, surname);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String userSurname = entity.getUserSurname();
        if (userSurname != null) {
            stmt.bindString(9, userSurname);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String userReplaceSurname = entity.getUserReplaceSurname();
        if (userReplaceSurname != null) {
            stmt.bindString(11, userReplaceSurname);
        }
 
        String userReplaceName = entity.getUserReplaceName();
        if (userReplaceName != null) {
            stmt.bindString(12, userReplaceName);
        }
        stmt.bindLong(13, entity.getPlayStatus());
 
        List<BookRoleName> roleNameList = entity.getRoleNameList();
        if (roleNameList != null) {
            stmt.bindString(14, roleNameListConverter.convertToDatabaseValue(roleNameList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the numeric key from the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookRolePlayer readEntity(Cursor cursor, int offset) {
        // Arguments follow columns offset to offset + 13. The last column is checked for NULL
        // before conversion, so a stored NULL gives a null list instead of a converter call.
        BookRolePlayer entity = new BookRolePlayer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookRoleId
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // surname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userSurname
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userReplaceSurname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userReplaceName
            cursor.getInt(offset + 12), // playStatus
            cursor.isNull(offset + 13) ? null : roleNameListConverter.convertToEntityProperty(cursor.getString(offset + 13)) // roleNameList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookRolePlayer entity, int offset) {
        // Fills an existing instance in place, in the same column order as the constructor call
        // above.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookRoleId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setSurname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserSurname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserReplaceSurname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserReplaceName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlayStatus(cursor.getInt(offset + 12));
        // As in the constructor path, the converter runs only for non-NULL text, which matches how
        // bindValues writes a null list.
        entity.setRoleNameList(cursor.isNull(offset + 13) ? null : roleNameListConverter.convertToEntityProperty(cursor.getString(offset + 13)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookRolePlayer entity, long rowId) {
        // Example: an entity with a null key inserted as row 5 has its key set to 5, while its
        // text id stays unchanged.
        entity.setKey(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookRolePlayer entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookRolePlayer entity) {
        // Checks the generated key, not the text id, so an entity that has an id but no key counts
        // as having no key.
        return entity.getKey() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(BookRolePlayer entity) {
        // Runs the base attach first, then gives the entity the session stored at construction.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
