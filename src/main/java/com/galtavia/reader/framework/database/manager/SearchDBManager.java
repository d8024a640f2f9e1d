/*
 * Stores search keywords per user, lists them newest first, and replaces the older entry for a
 * keyword when that keyword is searched again.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.SearchHistory;
import com.galtavia.reader.framework.database.table.SearchHistoryDao;

import java.util.List;

/**
 * 搜索历史表
 */
public enum SearchDBManager {
    INSTANCE;

    public SearchHistoryDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getSearchHistoryDao();
    }

    /**
     * 最近搜索的在前
     */
    public List<SearchHistory> queryAllSerachHistory() {
        // No user filter is applied, so the rows of every user are returned.
        return getDao().queryBuilder()
                .orderDesc(SearchHistoryDao.Properties.Time)
                .list();
    }

    /**
     * 同一用户的同一关键词只保留最近的一条
     */
    public void insertSingleHistory(SearchHistory history) {
        getDao().queryBuilder()
                .where(SearchHistoryDao.Properties.UserId.eq(history.getUserId()),
                        SearchHistoryDao.Properties.HistoryName.eq(history.getHistoryName()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses the DAO's cached entities, so the cache is cleared to keep
        // deleted rows from coming back on later loads.
        getDao().detachAll();
        history.setTime(System.currentTimeMillis());
        getDao().insert(history);
    }

    public void deleteAllSerachHistory() {
        getDao().deleteAll();
    }
}
