/*
 * Reads and adds a user's bookmarks for a book, leaving out rows marked deleted.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.database.table.BookMarkDao;

import java.util.List;

/**
 * 书签表
 */
public enum BookMarkDBManager {
    INSTANCE;

    //书签已被用户删除（见BookNoteAndMarkHelper.handleDeleteBookMarks）
    private static final int ACTION_DELETED = 2;

    public BookMarkDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getBookMarkDao();
    }

    public BookMarkDao getDao_2() {
        return getDao();
    }

    /**
     * 用户在书中未删除的书签，按在书中的位置排序
     */
    public List<BookMark> getBookMark(String userId, String bookId) {
        // Rows with action 2 are excluded. The rest are sorted by chapter index, then paragraph,
        // then word, which is reading order.
        return getDao().queryBuilder()
                .where(BookMarkDao.Properties.UserId.eq(userId),
                        BookMarkDao.Properties.BookUid.eq(bookId),
                        BookMarkDao.Properties.Action.notEq(ACTION_DELETED))
                .orderAsc(BookMarkDao.Properties.ChapterIndex, BookMarkDao.Properties.Paragraph,
                        BookMarkDao.Properties.Word)
                .list();
    }

    public void addBookMark(BookMark bookMark) {
        getDao().insert(bookMark);
    }
}
