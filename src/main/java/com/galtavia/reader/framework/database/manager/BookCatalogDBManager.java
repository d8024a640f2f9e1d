/*
 * Chapter catalog table for books. Lists are ordered by the Order column. getDownloadList picks
 * chapters that need fetching from an Order-sorted window. updateDownloadStatus changes the
 * download and update status of a single chapter row.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookCatalogDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书籍目录（章节）表
 */
public enum BookCatalogDBManager {
    INSTANCE;

    public BookCatalogDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getBookCatalogDao();
    }

    /**
     * Returns exactly the DAO that getDao returns.
     */
    public BookCatalogDao getDao_2() {
        return getDao();
    }

    public BookCatalog get(String bookId, String chapterId) {
        List<BookCatalog> list = getDao().queryBuilder()
                .where(BookCatalogDao.Properties.BookId.eq(bookId),
                        BookCatalogDao.Properties.ChapterId.eq(chapterId))
                .limit(1)
                .list();
        // Returns null when the book has no such chapter.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 书籍的全部章节，按目录顺序
     */
    public List<BookCatalog> getList(String bookId) {
        return getDao().queryBuilder()
                .where(BookCatalogDao.Properties.BookId.eq(bookId))
                .orderAsc(BookCatalogDao.Properties.Order)
                .list();
    }

    public List<BookCatalog> getList(String bookId, List<String> chapterIds) {
        if (chapterIds == null || chapterIds.isEmpty()) {
            // The returned empty list cannot be modified.
            return Collections.emptyList();
        }
        return getDao().queryBuilder()
                .where(BookCatalogDao.Properties.BookId.eq(bookId),
                        BookCatalogDao.Properties.ChapterId.in(chapterIds))
                .orderAsc(BookCatalogDao.Properties.Order)
                .list();
    }

    /**
     * 从startIndex起count个章节中需要下载（未下载或内容已更新）的章节，当前章节排在最前
     */
    public List<BookCatalog> getDownloadList(String bookId, int startIndex, int count, int currentIndex) {
        // offset and limit count positions in the sorted list, not Order values. With startIndex
        // 10 and count 5, the 11th to 15th chapters are read.
        List<BookCatalog> list = getDao().queryBuilder()
                .where(BookCatalogDao.Properties.BookId.eq(bookId))
                .orderAsc(BookCatalogDao.Properties.Order)
                .offset(startIndex)
                .limit(count)
                .list();
        List<BookCatalog> downloadList = new ArrayList<>();
        for (BookCatalog catalog : list) {
            // A chapter is skipped only when it is downloaded and its update status is complete.
            // Either condition alone still puts it in the list.
            if (catalog.getIsDownloaded() && catalog.getUpdateStatus() == BookCatalog.UPDATE_STATUS_COMPLETE) {
                continue;
            }
            // currentIndex is compared with the chapter's Order value, not its position in the
            // window. With no match, the list keeps Order order.
            if (catalog.getOrder() == currentIndex) {
                downloadList.add(0, catalog);
            } else {
                downloadList.add(catalog);
            }
        }
        return downloadList;
    }

    public void save(BookCatalog catalog) {
        getDao().save(catalog);
    }

    /**
     * 章节文件无效时移除下载状态: 密钥状态也回到未获取, 重新下载时先取章节密钥(如购买后)
     */
    public void updateDownloadStatus(String bookId, String chapterId, boolean isDownloaded) {
        BookCatalog catalog = get(bookId, chapterId);
        // Does nothing when the chapter row does not exist.
        if (catalog != null) {
            catalog.setIsDownloaded(isDownloaded);
            if (!isDownloaded) {
                // Only a false value resets the status. Marking a chapter downloaded leaves its
                // update status as it was.
                catalog.setUpdateStatus(BookCatalog.UPDATE_STATUS_INIT);
            }
            getDao().update(catalog);
        }
    }
}
