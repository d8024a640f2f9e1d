/*
 * Maps BookCatalog to the BOOK_CATALOG SQLite table through greenDAO's AbstractDao with a Long
 * key. Properties gives each column's ordinal and name. bindValues writes fields to statement
 * slots at ordinal + 1, and readEntity reads cursor columns at offset + ordinal, so both must stay
 * in the same order as createTable. After an insert, the generated row id is written back into the
 * entity, and _queryBookDetail_Catalogs resolves BookDetail's catalogs by book id with a lazily
 * built, reusable query.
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

public class BookCatalogDao extends AbstractDao<BookCatalog, Long> {

    /**
     * Table name, matching the literal used in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_CATALOG";

    /**
     * Built on first use inside _queryBookDetail_Catalogs and reused for every later call.
     */
    private Query<BookCatalog> bookDetail_CatalogsQuery;

    /**
     * Column descriptors; the first argument is the ordinal used for binding and reading, and only
     * Id is marked as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property WordCount = new Property(4, int.class, "wordCount", false, "WORD_COUNT");
        public final static Property ContentKey = new Property(5, String.class, "contentKey", false, "CONTENT_KEY");
        public final static Property Cipher = new Property(6, String.class, "cipher", false, "CIPHER");
        public final static Property Nonce = new Property(7, String.class, "nonce", false, "NONCE");
        public final static Property Password = new Property(8, String.class, "password", false, "PASSWORD");
        public final static Property NeedPay = new Property(9, boolean.class, "needPay", false, "NEED_PAY");
        public final static Property Price = new Property(10, long.class, "price", false, "PRICE");
        public final static Property Order = new Property(11, int.class, "order", false, "ORDER");
        public final static Property Level = new Property(12, int.class, "level", false, "LEVEL");
        public final static Property IsDownloaded = new Property(13, boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public final static Property UpdateStatus = new Property(14, int.class, "updateStatus", false, "UPDATE_STATUS");
    }


    public BookCatalogDao(DaoConfig config) {
        super(config);
    }

    public BookCatalogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it when
        // the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CATALOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHAPTER_ID\" TEXT NOT NULL ," + // 1: chapterId
                "\"BOOK_ID\" TEXT NOT NULL ," + // 2: bookId
                "\"TITLE\" TEXT," + // 3: title
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 4: wordCount
                "\"CONTENT_KEY\" TEXT NOT NULL ," + // 5: contentKey
                "\"CIPHER\" TEXT," + // 6: cipher
                "\"NONCE\" TEXT," + // 7: nonce
                "\"PASSWORD\" TEXT," + // 8: password
                "\"NEED_PAY\" INTEGER NOT NULL ," + // 9: needPay
                "\"PRICE\" INTEGER NOT NULL ," + // 10: price
                "\"ORDER\" INTEGER NOT NULL ," + // 11: order
                "\"LEVEL\" INTEGER NOT NULL ," + // 12: level
                "\"IS_DOWNLOADED\" INTEGER NOT NULL ," + // 13: isDownloaded
                "\"UPDATE_STATUS\" INTEGER NOT NULL );"); // 14: updateStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping an absent table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CATALOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookCatalog entity) {
        // Clearing first leaves nullable slots NULL when a field is null on a reused statement;
        // leaving slot 1 unbound lets AUTOINCREMENT assign the id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Chapter id, book id and content key are bound without null checks to match their NOT
        // NULL columns, so they must be set before insert.
        stmt.bindString(2, entity.getChapterId());
        stmt.bindString(3, entity.getBookId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getWordCount());
        stmt.bindString(6, entity.getContentKey());

        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(7, cipher);
        }

        String nonce = entity.getNonce();
        if (nonce != null) {
            stmt.bindString(8, nonce);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(9, password);
        }
        // Booleans are stored as 1 or 0 in INTEGER columns.
        stmt.bindLong(10, entity.getNeedPay() ? 1L: 0L);
        stmt.bindLong(11, entity.getPrice());
        stmt.bindLong(12, entity.getOrder());
        stmt.bindLong(13, entity.getLevel());
        stmt.bindLong(14, entity.getIsDownloaded() ? 1L: 0L);
        stmt.bindLong(15, entity.getUpdateStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookCatalog entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getChapterId());
        stmt.bindString(3, entity.getBookId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getWordCount());
        stmt.bindString(6, entity.getContentKey());

        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(7, cipher);
        }

        String nonce = entity.getNonce();
        if (nonce != null) {
            stmt.bindString(8, nonce);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(9, password);
        }
        stmt.bindLong(10, entity.getNeedPay() ? 1L: 0L);
        stmt.bindLong(11, entity.getPrice());
        stmt.bindLong(12, entity.getOrder());
        stmt.bindLong(13, entity.getLevel());
        stmt.bindLong(14, entity.getIsDownloaded() ? 1L: 0L);
        stmt.bindLong(15, entity.getUpdateStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookCatalog readEntity(Cursor cursor, int offset) {
        // Arguments follow the full BookCatalog constructor, so nonce at column 7 comes before
        // password at column 8; booleans are read back as non-zero shorts.
        BookCatalog entity = new BookCatalog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // chapterId
            cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getInt(offset + 4), // wordCount
            cursor.getString(offset + 5), // contentKey
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cipher
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nonce
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // password
            cursor.getShort(offset + 9) != 0, // needPay
            cursor.getLong(offset + 10), // price
            cursor.getInt(offset + 11), // order
            cursor.getInt(offset + 12), // level
            cursor.getShort(offset + 13) != 0, // isDownloaded
            cursor.getInt(offset + 14) // updateStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookCatalog entity, int offset) {
        // Refills an existing instance from the same columns as the readEntity above, in the same
        // order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.getString(offset + 1));
        entity.setBookId(cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWordCount(cursor.getInt(offset + 4));
        entity.setContentKey(cursor.getString(offset + 5));
        entity.setCipher(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNonce(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPassword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNeedPay(cursor.getShort(offset + 9) != 0);
        entity.setPrice(cursor.getLong(offset + 10));
        entity.setOrder(cursor.getInt(offset + 11));
        entity.setLevel(cursor.getInt(offset + 12));
        entity.setIsDownloaded(cursor.getShort(offset + 13) != 0);
        entity.setUpdateStatus(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookCatalog entity, long rowId) {
        // Writes the SQLite row id into the entity so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookCatalog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookCatalog entity) {
        // True once the entity has a row id, which is after an insert or a load.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows by their key.
        return true;
    }
    
    /** Internal query to resolve the "catalogs" to-many relationship of BookDetail. */
    public List<BookCatalog> _queryBookDetail_Catalogs(String bookId) {
        // The lock guards only the one-time creation of the shared query; the eq(null) placeholder
        // is replaced on each call by setParameter.
        synchronized (this) {
            if (bookDetail_CatalogsQuery == null) {
                QueryBuilder<BookCatalog> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.BookId.eq(null));
                bookDetail_CatalogsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by this thread, so setting the parameter
        // here does not disturb other threads using the shared query.
        Query<BookCatalog> query = bookDetail_CatalogsQuery.forCurrentThread();
        query.setParameter(0, bookId);
        return query.list();
    }

}
