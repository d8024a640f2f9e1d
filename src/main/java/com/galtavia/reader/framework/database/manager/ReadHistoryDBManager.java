/*
 * Reads and writes reading-progress rows keyed by user and book, and seeds them from the
 * favorite-book table when such a row exists. get returns the first matching row. generateHistory
 * always inserts a new row, so generateHistoryByNewUser calls get first to avoid a second row for
 * the same user and book. updateByFav walks the synced favorites and stores each one as a new or
 * updated history.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.database.table.ReadHistoryDao;

import java.util.List;

/**
 * 阅读历史表，一个用户的一本书一条
 */
public enum ReadHistoryDBManager {
    INSTANCE;

    public ReadHistoryDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getReadHistoryDao();
    }

    public ReadHistoryDao getDao_2() {
        return getDao();
    }

    public ReadHistory get(String userId, String bookId) {
        List<ReadHistory> list = getDao().queryBuilder()
                .where(ReadHistoryDao.Properties.UserId.eq(userId),
                        ReadHistoryDao.Properties.BookId.eq(bookId))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 最近阅读的在前，最多size条
     */
    public List<ReadHistory> loadAllHistory(String userId, int size) {
        return getDao().queryBuilder()
                .where(ReadHistoryDao.Properties.UserId.eq(userId))
                .orderDesc(ReadHistoryDao.Properties.LastReadTime)
                .limit(size)
                .list();
    }

    /**
     * 新建一条阅读记录并保存；已收藏的书从收藏中带入阅读进度
     */
    public ReadHistory generateHistory(String userId, String bookId, boolean isCollected) {
        ReadHistory history = null;
        // The favorite row is read only when the caller says the book is collected; a missing
        // favorite falls back to an empty history holding just the ids.
        if (isCollected) {
            FavoriteBook favoriteBook = FavoriteBookDBManager.INSTANCE.get(userId, bookId);
            if (favoriteBook != null) {
                history = favoriteBook.generateHistory();
            }
        }
        if (history == null) {
            history = new ReadHistory();
            history.setBookId(bookId);
            history.setUserId(userId);
        }
        // This is always an insert, so a caller that may already have a row for this user and book
        // should go through generateHistoryByNewUser.
        getDao().insert(history);
        return history;
    }

    /**
     * 切换用户后取该用户的阅读记录，没有时新建
     */
    public ReadHistory generateHistoryByNewUser(String userId, String bookId, boolean isCollected) {
        ReadHistory history = get(userId, bookId);
        if (history == null) {
            history = generateHistory(userId, bookId, isCollected);
        }
        return history;
    }

    /**
     * 以收藏（服务器同步）的阅读进度更新阅读记录
     */
    public void updateByFav(List<FavoriteBook> books) {
        for (FavoriteBook book : books) {
            ReadHistory history = get(book.getUserId(), book.getBookId());
            if (history == null) {
                history = new ReadHistory(book);
            } else {
                history.update(book);
            }
            // save inserts when the entity has no key and updates it otherwise, so new and
            // existing histories go through the same call.
            getDao().save(history);
        }
    }
}
