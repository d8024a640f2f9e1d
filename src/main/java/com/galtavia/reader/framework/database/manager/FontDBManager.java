/*
 * Looks up a font row by its fontId through the shared DAO session and returns the first match, or
 * null when none is stored.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.Font;
import com.galtavia.reader.framework.database.table.FontDao;

import java.util.List;

/**
 * 字体表
 */
public enum FontDBManager {
    INSTANCE;

    public FontDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getFontDao();
    }

    public Font getByFontId(long fontId) {
        List<Font> list = getDao().queryBuilder()
                .where(FontDao.Properties.FontId.eq(fontId))
                .limit(1)
                .list();
        // The query is capped at one row, so an empty list means no font with that id is stored.
        return list.isEmpty() ? null : list.get(0);
    }
}
