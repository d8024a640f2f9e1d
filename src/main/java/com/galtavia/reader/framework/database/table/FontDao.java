/*
 * Maps Font objects to and from the FONT table, which has seven columns. Properties, createTable,
 * bindValues and readEntity share one column order, with statement positions one above the 0-based
 * ordinals. title, url and path are the nullable columns; they are written only when non-null and
 * read back with an isNull check. After an insert the row id is copied into the entity's id, which
 * is distinct from its fontId.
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
 * DAO for table "FONT".
*/
public class FontDao extends AbstractDao<Font, Long> {

    public static final String TABLENAME = "FONT";

    /**
     * Properties of entity Font.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * FontId is a primitive long and NOT NULL, so the system default font's value of -1 is
         * stored like any other id.
         */
        public final static Property FontId = new Property(1, long.class, "fontId", false, "FONT_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Size = new Property(5, long.class, "size", false, "SIZE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
    }


    public FontDao(DaoConfig config) {
        super(config);
    }
    
    public FontDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nothing in this schema makes FONT_ID unique, so the same fontId can be stored in several
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"FONT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FONT_ID\" INTEGER NOT NULL ," + // 1: fontId
                "\"TITLE\" TEXT," + // 2: title
                "\"URL\" TEXT," + // 3: url
                "\"PATH\" TEXT," + // 4: path
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"STATUS\" INTEGER NOT NULL );"); // 6: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FONT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Font entity) {
        // Clearing first matters because title, url and path may be skipped. Without the clear, a
        // reused statement would keep the previous font's strings in those positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL in position 1, so AUTOINCREMENT chooses the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFontId());
 
        String title = entity.getTitle();
        // Null strings are left unbound and stored as NULL. For example, the font made by
        // createSystemDefaultFont has no url or path, so it binds only title among these three.
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        stmt.bindLong(6, entity.getSize());
        // status is written as a plain integer, and this code does not limit it to any range.
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Font entity) {
        // Uses the same column handling as the DatabaseStatement overload, so both overloads must
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFontId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Font readEntity(Cursor cursor, int offset) {
        // Reads seven columns from offset upward; for example, offset 0 gives id from column 0 and
        // status from column 6. Only title, url and path are null-checked, matching the nullable
        // columns.
        Font entity = new Font( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // fontId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.getLong(offset + 5), // size
            cursor.getInt(offset + 6) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Font entity, int offset) {
        // Overwrites every field of the given Font from the row, including id. It uses the same
        // column order as the readEntity overload that builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFontId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.getLong(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Font entity, long rowId) {
        // Stores the SQLite row id, so later saves of this object update the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Font entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Font entity) {
        // True once id is set; fontId plays no part in the key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
