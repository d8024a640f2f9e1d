/*
 * Maps UserActivityInfo objects to rows of the USER_ACTIVITY_INFO SQLite table through greenDAO's
 * AbstractDao, which calls the bind, read and key methods here when inserting, updating and
 * loading. One column order is shared by the Properties ordinals, the CREATE TABLE statement, the
 * 1-based statement bind indexes and the 0-based cursor offsets. A column at ordinal n is
 * therefore bound at index n+1 and read at offset+n. The Long tid is the row key: it is stored in
 * the auto-increment "_id" column and written back to the entity after an insert.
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
 * DAO for table "USER_ACTIVITY_INFO".
 */
public class UserActivityInfoDao extends AbstractDao<UserActivityInfo, Long> {

    /**
     * Matches the quoted table name written out in createTable and dropTable, which build their
     * SQL without this constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "USER_ACTIVITY_INFO";

    /**
     * Properties of entity UserActivityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property marked as primary key; its column is "_id" rather than a
         * name derived from the field, and it is a nullable Long so an entity can exist without a
         * key until it is inserted.
         */
        public final static Property Tid = new Property(0, Long.class, "tid", true, "_id");
        /**
         * The entity's "id" string is an ordinary nullable TEXT column named ID, separate from the
         * tid row key, and nothing in the table definition makes it unique.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property AdaptPage = new Property(2, String.class, "adaptPage", false, "ADAPT_PAGE");
        /**
         * Primitive long and int properties map to NOT NULL columns and are always bound and read
         * without null checks, while the String and Long properties may hold null.
         */
        public final static Property StartTime = new Property(3, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, long.class, "endTime", false, "END_TIME");
        public final static Property Priority = new Property(5, int.class, "priority", false, "PRIORITY");
        public final static Property DisplayForm = new Property(6, int.class, "displayForm", false, "DISPLAY_FORM");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property IconImg = new Property(8, String.class, "iconImg", false, "ICON_IMG");
        public final static Property DisplayType = new Property(9, int.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property TriggerModel = new Property(10, int.class, "triggerModel", false, "TRIGGER_MODEL");
        public final static Property PopupImg = new Property(11, String.class, "popupImg", false, "POPUP_IMG");
        public final static Property JumpUrl = new Property(12, String.class, "jumpUrl", false, "JUMP_URL");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property RemainingTime = new Property(14, long.class, "remainingTime", false, "REMAINING_TIME");
        /**
         * Kept in an INTEGER column as 1 for true and 0 for false.
         */
        public final static Property Show = new Property(15, boolean.class, "show", false, "SHOW");
        public final static Property ShowTime = new Property(16, long.class, "showTime", false, "SHOW_TIME");
        public final static Property UserId = new Property(17, String.class, "userId", false, "USER_ID");
        public final static Property JoinStatus = new Property(18, int.class, "joinStatus", false, "JOIN_STATUS");
    }


    /**
     * Builds the DAO from table metadata alone, without a session.
     */
    public UserActivityInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument constructor, but also hands the owning DaoSession to AbstractDao.
     */
    public UserActivityInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "USER_ACTIVITY_INFO" (...), so calling it on an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ACTIVITY_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tid
                "\"ID\" TEXT," + // 1: id
                "\"ADAPT_PAGE\" TEXT," + // 2: adaptPage
                "\"START_TIME\" INTEGER NOT NULL ," + // 3: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 4: endTime
                "\"PRIORITY\" INTEGER NOT NULL ," + // 5: priority
                "\"DISPLAY_FORM\" INTEGER NOT NULL ," + // 6: displayForm
                "\"TITLE\" TEXT," + // 7: title
                "\"ICON_IMG\" TEXT," + // 8: iconImg
                "\"DISPLAY_TYPE\" INTEGER NOT NULL ," + // 9: displayType
                "\"TRIGGER_MODEL\" INTEGER NOT NULL ," + // 10: triggerModel
                "\"POPUP_IMG\" TEXT," + // 11: popupImg
                "\"JUMP_URL\" TEXT," + // 12: jumpUrl
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 13: updateTime
                "\"REMAINING_TIME\" INTEGER NOT NULL ," + // 14: remainingTime
                "\"SHOW\" INTEGER NOT NULL ," + // 15: show
                "\"SHOW_TIME\" INTEGER NOT NULL ," + // 16: showTime
                "\"USER_ID\" TEXT," + // 17: userId
                "\"JOIN_STATUS\" INTEGER NOT NULL );"); // 18: joinStatus
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail; with true the
        // statement becomes DROP TABLE IF EXISTS "USER_ACTIVITY_INFO" and is harmless on a missing
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ACTIVITY_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement whose 19 placeholders follow the column order, with index =
     * property ordinal + 1. Bindings are cleared first so that a null field, which is left
     * unbound, reads as SQL NULL instead of keeping a value bound for an earlier entity.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserActivityInfo entity) {
        stmt.clearBindings();

        Long tid = entity.getTid();
        // A null tid stays unbound (NULL), so the AUTOINCREMENT key assigns the row id on insert.
        if (tid != null) {
            stmt.bindLong(1, tid);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String adaptPage = entity.getAdaptPage();
        if (adaptPage != null) {
            stmt.bindString(3, adaptPage);
        }
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getPriority());
        stmt.bindLong(7, entity.getDisplayForm());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        String iconImg = entity.getIconImg();
        if (iconImg != null) {
            stmt.bindString(9, iconImg);
        }
        stmt.bindLong(10, entity.getDisplayType());
        stmt.bindLong(11, entity.getTriggerModel());

        String popupImg = entity.getPopupImg();
        if (popupImg != null) {
            stmt.bindString(12, popupImg);
        }

        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(13, jumpUrl);
        }
        stmt.bindLong(14, entity.getUpdateTime());
        stmt.bindLong(15, entity.getRemainingTime());
        // The boolean is written as 1L or 0L, which the getShort(...) != 0 test in readEntity
        // turns back into true or false.
        stmt.bindLong(16, entity.getShow() ? 1L : 0L);
        stmt.bindLong(17, entity.getShowTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(18, userId);
        }
        stmt.bindLong(19, entity.getJoinStatus());
    }

    /**
     * Binds the same 19 values as the DatabaseStatement overload, here for the platform
     * SQLiteStatement type; both overloads must change together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserActivityInfo entity) {
        stmt.clearBindings();

        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(1, tid);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String adaptPage = entity.getAdaptPage();
        if (adaptPage != null) {
            stmt.bindString(3, adaptPage);
        }
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getPriority());
        stmt.bindLong(7, entity.getDisplayForm());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        String iconImg = entity.getIconImg();
        if (iconImg != null) {
            stmt.bindString(9, iconImg);
        }
        stmt.bindLong(10, entity.getDisplayType());
        stmt.bindLong(11, entity.getTriggerModel());

        String popupImg = entity.getPopupImg();
        if (popupImg != null) {
            stmt.bindString(12, popupImg);
        }

        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(13, jumpUrl);
        }
        stmt.bindLong(14, entity.getUpdateTime());
        stmt.bindLong(15, entity.getRemainingTime());
        stmt.bindLong(16, entity.getShow() ? 1L : 0L);
        stmt.bindLong(17, entity.getShowTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(18, userId);
        }
        stmt.bindLong(19, entity.getJoinStatus());
    }

    /**
     * Reads the key from column offset+0, the _id column; a NULL there gives a null key rather
     * than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UserActivityInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row that starts at offset, passing the 19 columns to
        // the constructor in ordinal order. Nullable columns are checked with isNull so that NULL
        // becomes null, while NOT NULL columns are read directly. For example, with offset 5 the
        // title is read from cursor column 5 + 7 = 12.
        UserActivityInfo entity = new UserActivityInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // adaptPage
                cursor.getLong(offset + 3), // startTime
                cursor.getLong(offset + 4), // endTime
                cursor.getInt(offset + 5), // priority
                cursor.getInt(offset + 6), // displayForm
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // iconImg
                cursor.getInt(offset + 9), // displayType
                cursor.getInt(offset + 10), // triggerModel
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // popupImg
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // jumpUrl
                cursor.getLong(offset + 13), // updateTime
                cursor.getLong(offset + 14), // remainingTime
                cursor.getShort(offset + 15) != 0, // show
                cursor.getLong(offset + 16), // showTime
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // userId
                cursor.getInt(offset + 18) // joinStatus
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserActivityInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row at offset, using the same
        // offsets and null handling as the constructor-based readEntity.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdaptPage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.getLong(offset + 3));
        entity.setEndTime(cursor.getLong(offset + 4));
        entity.setPriority(cursor.getInt(offset + 5));
        entity.setDisplayForm(cursor.getInt(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIconImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDisplayType(cursor.getInt(offset + 9));
        entity.setTriggerModel(cursor.getInt(offset + 10));
        entity.setPopupImg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setJumpUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
        entity.setRemainingTime(cursor.getLong(offset + 14));
        // Any non-zero stored value reads as true.
        entity.setShow(cursor.getShort(offset + 15) != 0);
        entity.setShowTime(cursor.getLong(offset + 16));
        entity.setUserId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setJoinStatus(cursor.getInt(offset + 18));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(UserActivityInfo entity, long rowId) {
        // After an insert the SQLite row id becomes the entity's tid, so hasKey and getKey then
        // report the generated key.
        entity.setTid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(UserActivityInfo entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getTid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(UserActivityInfo entity) {
        // Unlike getKey, this reads the entity without a null check. It is true only once tid has
        // been set, either by the caller or by updateKeyAfterInsert.
        return entity.getTid() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that entities of this type may be updated in place, so
        // update calls are allowed.
        return true;
    }

}
