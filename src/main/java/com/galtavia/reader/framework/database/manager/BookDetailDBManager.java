/*
 * Reads book detail rows, loading one by primary key or several by book id.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.BookDetailDao;

import java.util.Collections;
import java.util.List;

/**
 * 书籍详情表
 */
public enum BookDetailDBManager {
    INSTANCE;

    public BookDetailDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getBookDetailDao();
    }

    public BookDetail get(String bookId) {
        return getDao().load(bookId);
    }

    public List<BookDetail> get(List<String> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) {
            // For null or empty input, returns an empty list that cannot be modified, without
            // querying.
            return Collections.emptyList();
        }
        return getDao().queryBuilder()
                .where(BookDetailDao.Properties.BookId.in(bookIds))
                .list();
    }
}
