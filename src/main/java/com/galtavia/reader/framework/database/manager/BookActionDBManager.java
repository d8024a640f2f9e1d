/*
 * Per-user queue of offline book actions, kept in one table and grouped by category. Both write
 * methods first delete the user's rows of that category for the given books, then insert the new
 * rows. As a result, each call replaces what those books had before. Reads return rows in
 * ascending ActionTime order.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.BookNativeAction;
import com.galtavia.reader.framework.database.table.BookNativeActionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线操作（收藏、书签、阅读进度）队列，联网后上传
 */
public enum BookActionDBManager {
    INSTANCE;

    public BookNativeActionDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getBookNativeActionDao();
    }

    /**
     * Returns exactly the DAO that getDao returns.
     */
    public BookNativeActionDao getDao_2() {
        return getDao();
    }

    /**
     * 用户某一类别的操作，按操作时间先后
     */
    public List<BookNativeAction> get(String userId, int category) {
        return getDao().queryBuilder()
                .where(BookNativeActionDao.Properties.UserId.eq(userId),
                        BookNativeActionDao.Properties.Category.eq(category))
                .orderAsc(BookNativeActionDao.Properties.ActionTime)
                .list();
    }

    public List<BookNativeAction> get(String userId, String bookId, int category, int actionType) {
        return getDao().queryBuilder()
                .where(BookNativeActionDao.Properties.UserId.eq(userId),
                        BookNativeActionDao.Properties.BookId.eq(bookId),
                        BookNativeActionDao.Properties.Category.eq(category),
                        BookNativeActionDao.Properties.ActionType.eq(actionType))
                .orderAsc(BookNativeActionDao.Properties.ActionTime)
                .list();
    }

    /**
     * 一本书只保留最后一次收藏操作
     */
    public void insertFavoriteActions(String userId, List<String> bookIds, int actionType) {
        if (bookIds == null || bookIds.isEmpty()) {
            return;
        }
        // Old favorite rows for these books are removed first. A book listed twice in bookIds
        // still gets two new rows.
        deleteByBooks(userId, bookIds, BookNativeAction.ACTION_CATEGORY_FAVORITE);
        List<BookNativeAction> actions = new ArrayList<>(bookIds.size());
        for (String bookId : bookIds) {
            actions.add(BookNativeAction.generateFavoriteAction(userId, bookId, actionType));
        }
        getDao().insertInTx(actions);
    }

    /**
     * 一本书只保留最新的阅读进度
     */
    public void saveReadProgress(String userId, List<BookNativeAction> actions) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        // The book ids come from the actions themselves. userId only limits which old rows are
        // deleted, and the inserted actions keep their own user id.
        List<String> bookIds = new ArrayList<>(actions.size());
        for (BookNativeAction action : actions) {
            bookIds.add(action.getBookId());
        }
        deleteByBooks(userId, bookIds, BookNativeAction.ACTION_CATEGORY_READ_PROGRESS);
        getDao().insertInTx(actions);
    }

    private void deleteByBooks(String userId, List<String> bookIds, int category) {
        // The bulk delete skips the DAO's identity scope. detachAll then clears cached entities,
        // so later loads cannot return deleted rows.
        getDao().queryBuilder()
                .where(BookNativeActionDao.Properties.UserId.eq(userId),
                        BookNativeActionDao.Properties.Category.eq(category),
                        BookNativeActionDao.Properties.BookId.in(bookIds))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getDao().detachAll();
    }
}
