/*
 * Bookshelf table of a user's favorite books, looked up by user and book id. User lists are sorted
 * by newest LastReadTime. Deleting loads the matching rows first and then deletes them as
 * entities.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.database.table.FavoriteBookDao;

import java.util.List;

/**
 * 书架（收藏）表
 */
public enum FavoriteBookDBManager {
    INSTANCE;

    public FavoriteBookDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getFavoriteBookDao();
    }

    public FavoriteBookDao getDao_2() {
        return getDao();
    }

    /**
     * 已收藏的书不重复插入
     */
    public void insert(FavoriteBook book) {
        // When the user already has the book, the call returns and leaves the stored row
        // unchanged.
        if (has(book.getUserId(), book.getBookId())) {
            return;
        }
        getDao().insert(book);
    }

    public boolean has(String userId, String bookId) {
        return get(userId, bookId) != null;
    }

    public FavoriteBook get(String userId, String bookId) {
        List<FavoriteBook> list = getDao().queryBuilder()
                .where(FavoriteBookDao.Properties.UserId.eq(userId),
                        FavoriteBookDao.Properties.BookId.eq(bookId))
                .limit(1)
                .list();
        // Returns null when the pair is not stored. has relies on this null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 用户的全部收藏，最近阅读的在前
     */
    public List<FavoriteBook> get(String userId) {
        return getDao().queryBuilder()
                .where(FavoriteBookDao.Properties.UserId.eq(userId))
                .orderDesc(FavoriteBookDao.Properties.LastReadTime)
                .list();
    }

    /**
     * Keeps at most size rows, newest LastReadTime first.
     */
    public List<FavoriteBook> getRecently(String userId, int size) {
        return getDao().queryBuilder()
                .where(FavoriteBookDao.Properties.UserId.eq(userId))
                .orderDesc(FavoriteBookDao.Properties.LastReadTime)
                .limit(size)
                .list();
    }

    /**
     * 有更新的收藏书籍数
     */
    public long getUpdateBookCount(String userId) {
        // Counts the user's books whose UpdateCount is greater than 0.
        return getDao().queryBuilder()
                .where(FavoriteBookDao.Properties.UserId.eq(userId),
                        FavoriteBookDao.Properties.UpdateCount.gt(0))
                .count();
    }

    public void delete(String userId, List<String> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) {
            return;
        }
        // Rows are loaded as entities before deleteInTx, so the identity scope drops them too and
        // no detachAll is needed.
        List<FavoriteBook> list = getDao().queryBuilder()
                .where(FavoriteBookDao.Properties.UserId.eq(userId),
                        FavoriteBookDao.Properties.BookId.in(bookIds))
                .list();
        getDao().deleteInTx(list);
    }
}
