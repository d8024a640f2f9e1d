/*
 * Stores activity records for books. has and deleteAll select rows by matching book ids against
 * the MId column. update removes a book's rows and inserts the new list under that book.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.BookActivityInfoDao;

import java.util.Collections;
import java.util.List;

/**
 * 收藏书籍的活动信息
 */
public enum BookActivityInfoDBManager {
    INSTANCE;

    public BookActivityInfoDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getBookActivityInfoDao();
    }

    public boolean has(String bookId) {
        // True when at least one row has MId equal to bookId.
        return getDao().queryBuilder()
                .where(BookActivityInfoDao.Properties.MId.eq(bookId))
                .count() > 0;
    }

    public void insert(List<BookActivityInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        getDao().insertOrReplaceInTx(infoList);
    }

    /**
     * 以新的活动列表替换书籍原有的活动
     */
    public void update(String bookId, List<BookActivityInfo> infoList) {
        // The delete runs even when the new list is null or empty, so such a call just clears the
        // book's activities.
        deleteAll(Collections.singletonList(bookId));
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        for (BookActivityInfo info : infoList) {
            info.setBookId(bookId);
            // Clearing the id makes insertInTx assign new keys, so reused objects do not clash
            // with rows.
            info.setId(null);
        }
        getDao().insertInTx(infoList);
    }

    public void deleteAll(List<String> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) {
            return;
        }
        getDao().queryBuilder()
                .where(BookActivityInfoDao.Properties.MId.in(bookIds))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Clears cached entities left stale by the bulk delete that bypassed them.
        getDao().detachAll();
    }
}
