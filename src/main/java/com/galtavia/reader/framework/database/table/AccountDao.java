/*
 * Maps Account objects to the ACCOUNT table for greenDAO. It creates and drops the table, binds an
 * entity's fields to statement parameters in column order, and builds or refills entities from
 * cursor rows. The Properties indexes, the CREATE TABLE column order, the bind positions (index
 * plus one) and the cursor offsets must all agree. purchasedBookList passes through StringConvert
 * in both directions. Keys are the String userId, so the database assigns nothing on insert.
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
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, String> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used for cursor offsets; the boolean marks the
         * primary key and is true only for UserId.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property EncryptToken = new Property(2, String.class, "encryptToken", false, "ENCRYPT_TOKEN");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property AvatarUrl = new Property(4, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property AccountType = new Property(5, int.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        /**
         * Time values are stored as INTEGER longs; this class does no unit conversion.
         */
        public final static Property LastLoginTime = new Property(7, long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        /**
         * Booleans map to INTEGER columns holding 0 or 1.
         */
        public final static Property NewUser = new Property(8, boolean.class, "newUser", false, "NEW_USER");
        /**
         * Amounts are copied as longs in whatever unit Account holds them; there is no conversion
         * here.
         */
        public final static Property Balance = new Property(9, long.class, "balance", false, "BALANCE");
        public final static Property RedPacket = new Property(10, long.class, "redPacket", false, "RED_PACKET");
        public final static Property NearRedPacket = new Property(11, long.class, "nearRedPacket", false, "NEAR_RED_PACKET");
        public final static Property NearRedPacketTime = new Property(12, long.class, "nearRedPacketTime", false, "NEAR_RED_PACKET_TIME");
        public final static Property RoleCoupon = new Property(13, int.class, "roleCoupon", false, "ROLE_COUPON");
        public final static Property IsAutoPurchase = new Property(14, boolean.class, "isAutoPurchase", false, "IS_AUTO_PURCHASE");
        public final static Property FreeExpireTime = new Property(15, long.class, "freeExpireTime", false, "FREE_EXPIRE_TIME");
        public final static Property NoChargeCountdown = new Property(16, long.class, "noChargeCountdown", false, "NO_CHARGE_COUNTDOWN");
        public final static Property PurchasedBookCount = new Property(17, int.class, "purchasedBookCount", false, "PURCHASED_BOOK_COUNT");
        public final static Property UpdateBookCount = new Property(18, int.class, "updateBookCount", false, "UPDATE_BOOK_COUNT");
        /**
         * Declared as String because the list is stored as converted text, not as a list column.
         */
        public final static Property PurchasedBookList = new Property(19, String.class, "purchasedBookList", false, "PURCHASED_BOOK_LIST");
    }

    /**
     * One converter instance is reused for every bind and read of purchasedBookList.
     */
    private final StringConvert purchasedBookListConverter = new StringConvert();


    public AccountDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing ACCOUNT table is left in place instead of causing
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the text columns may be null. The numeric and boolean columns are NOT NULL,
        // matching the primitive fields on Account. USER_ID is both NOT NULL and the primary key,
        // so inserting a second account with the same id fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"ENCRYPT_TOKEN\" TEXT," + // 2: encryptToken
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"AVATAR_URL\" TEXT," + // 4: avatarUrl
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 5: accountType
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"LAST_LOGIN_TIME\" INTEGER NOT NULL ," + // 7: lastLoginTime
                "\"NEW_USER\" INTEGER NOT NULL ," + // 8: newUser
                "\"BALANCE\" INTEGER NOT NULL ," + // 9: balance
                "\"RED_PACKET\" INTEGER NOT NULL ," + // 10: redPacket
                "\"NEAR_RED_PACKET\" INTEGER NOT NULL ," + // 11: nearRedPacket
                "\"NEAR_RED_PACKET_TIME\" INTEGER NOT NULL ," + // 12: nearRedPacketTime
                "\"ROLE_COUPON\" INTEGER NOT NULL ," + // 13: roleCoupon
                "\"IS_AUTO_PURCHASE\" INTEGER NOT NULL ," + // 14: isAutoPurchase
                "\"FREE_EXPIRE_TIME\" INTEGER NOT NULL ," + // 15: freeExpireTime
                "\"NO_CHARGE_COUNTDOWN\" INTEGER NOT NULL ," + // 16: noChargeCountdown
                "\"PURCHASED_BOOK_COUNT\" INTEGER NOT NULL ," + // 17: purchasedBookCount
                "\"UPDATE_BOOK_COUNT\" INTEGER NOT NULL ," + // 18: updateBookCount
                "\"PURCHASED_BOOK_LIST\" TEXT);"); // 19: purchasedBookList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Clearing first matters because null strings are skipped below; without it, a reused
        // statement could keep the previous entity's value at that position.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        // A null value leaves the parameter unbound, which SQLite treats as NULL.
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String encryptToken = entity.getEncryptToken();
        if (encryptToken != null) {
            stmt.bindString(3, encryptToken);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(5, avatarUrl);
        }
        // Primitive fields are always bound, so a default of 0 is written as 0 rather than NULL.
        stmt.bindLong(6, entity.getAccountType());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getLastLoginTime());
        // Booleans are written as 1 or 0; for example, newUser true binds 1L at position 9.
        stmt.bindLong(9, entity.getNewUser() ? 1L: 0L);
        stmt.bindLong(10, entity.getBalance());
        stmt.bindLong(11, entity.getRedPacket());
        stmt.bindLong(12, entity.getNearRedPacket());
        stmt.bindLong(13, entity.getNearRedPacketTime());
        stmt.bindLong(14, entity.getRoleCoupon());
        stmt.bindLong(15, entity.getIsAutoPurchase() ? 1L: 0L);
        stmt.bindLong(16, entity.getFreeExpireTime());
        stmt.bindLong(17, entity.getNoChargeCountdown());
        stmt.bindLong(18, entity.getPurchasedBookCount());
        stmt.bindLong(19, entity.getUpdateBookCount());
 
        List<String> purchasedBookList = entity.getPurchasedBookList();
        if (purchasedBookList != null) {
            // The converter flattens the list into one string; a null list leaves position 20 as
            // NULL, which readEntity turns back into null.
            stmt.bindString(20, purchasedBookListConverter.convertToDatabaseValue(purchasedBookList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement type; the
        // two overloads must change together.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String encryptToken = entity.getEncryptToken();
        if (encryptToken != null) {
            stmt.bindString(3, encryptToken);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(5, avatarUrl);
        }
        // Positions match the other overload exactly: column index plus one.
        stmt.bindLong(6, entity.getAccountType());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getLastLoginTime());
        stmt.bindLong(9, entity.getNewUser() ? 1L: 0L);
        stmt.bindLong(10, entity.getBalance());
        stmt.bindLong(11, entity.getRedPacket());
        stmt.bindLong(12, entity.getNearRedPacket());
        stmt.bindLong(13, entity.getNearRedPacketTime());
        stmt.bindLong(14, entity.getRoleCoupon());
        stmt.bindLong(15, entity.getIsAutoPurchase() ? 1L: 0L);
        stmt.bindLong(16, entity.getFreeExpireTime());
        stmt.bindLong(17, entity.getNoChargeCountdown());
        stmt.bindLong(18, entity.getPurchasedBookCount());
        stmt.bindLong(19, entity.getUpdateBookCount());
 
        List<String> purchasedBookList = entity.getPurchasedBookList();
        if (purchasedBookList != null) {
            stmt.bindString(20, purchasedBookListConverter.convertToDatabaseValue(purchasedBookList));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so keys can be read from cursors where this
        // table's columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Arguments follow the Account all-field constructor; swapping two columns of the same
        // type would compile but load the wrong values.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // encryptToken
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatarUrl
            cursor.getInt(offset + 5), // accountType
            cursor.getInt(offset + 6), // status
            cursor.getLong(offset + 7), // lastLoginTime
            cursor.getShort(offset + 8) != 0, // newUser
            cursor.getLong(offset + 9), // balance
            cursor.getLong(offset + 10), // redPacket
            cursor.getLong(offset + 11), // nearRedPacket
            cursor.getLong(offset + 12), // nearRedPacketTime
            cursor.getInt(offset + 13), // roleCoupon
            cursor.getShort(offset + 14) != 0, // isAutoPurchase
            cursor.getLong(offset + 15), // freeExpireTime
            cursor.getLong(offset + 16), // noChargeCountdown
            cursor.getInt(offset + 17), // purchasedBookCount
            cursor.getInt(offset + 18), // updateBookCount
            cursor.isNull(offset + 19) ? null : purchasedBookListConverter.convertToEntityProperty(cursor.getString(offset + 19)) // purchasedBookList
        );
        // The new Account has lastUserActivityInfo set to null, since that field has no column.
        return entity;
    }
     
    /**
     * Refills an existing entity in place, using the same column mapping as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Every persisted field is overwritten, so only the transient lastUserActivityInfo keeps
        // its old value.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The token is copied as stored; decryption happens only in Account.getDecryptToken.
        entity.setEncryptToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatarUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // accountType is read as the raw int; mapping it to Type happens in Account.getType.
        entity.setAccountType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setLastLoginTime(cursor.getLong(offset + 7));
        // Booleans are read as short and any non-zero value is true; for example, a stored 1 gives
        // newUser true.
        entity.setNewUser(cursor.getShort(offset + 8) != 0);
        entity.setBalance(cursor.getLong(offset + 9));
        entity.setRedPacket(cursor.getLong(offset + 10));
        entity.setNearRedPacket(cursor.getLong(offset + 11));
        entity.setNearRedPacketTime(cursor.getLong(offset + 12));
        entity.setRoleCoupon(cursor.getInt(offset + 13));
        entity.setIsAutoPurchase(cursor.getShort(offset + 14) != 0);
        entity.setFreeExpireTime(cursor.getLong(offset + 15));
        entity.setNoChargeCountdown(cursor.getLong(offset + 16));
        entity.setPurchasedBookCount(cursor.getInt(offset + 17));
        entity.setUpdateBookCount(cursor.getInt(offset + 18));
        // A NULL column sets the list to null rather than to an empty list; addBoughtBook and
        // hasBuy handle that case.
        entity.setPurchasedBookList(cursor.isNull(offset + 19) ? null : purchasedBookListConverter.convertToEntityProperty(cursor.getString(offset + 19)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Account entity, long rowId) {
        // The row id is ignored, and the key stays the userId the entity already had.
        return entity.getUserId();
    }
    
    @Override
    public String getKey(Account entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Account entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException;
        // an account with a null userId counts as having no key.
        return entity.getUserId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity type.
        return true;
    }
    
}
