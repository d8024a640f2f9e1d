/*
 * Keeps one record per user, book and purchased chapter, and answers which chapters a user owns
 * and when the latest purchase happened. Both insert paths first read the chapter ids already
 * stored for the user and book. They then add only the ids not yet present, so repeating a server
 * sync does not create duplicate rows.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.ChapterPurchase;
import com.galtavia.reader.framework.database.table.ChapterPurchaseDao;
import com.galtavia.reader.model.transformation.book.PaidArticleFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购章节表
 */
public enum PurchaseDBManager {
    INSTANCE;

    public ChapterPurchaseDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getChapterPurchaseDao();
    }

    private List<ChapterPurchase> getPurchasedList(String userId, String bookId) {
        return getDao().queryBuilder()
                .where(ChapterPurchaseDao.Properties.UserId.eq(userId),
                        ChapterPurchaseDao.Properties.BookId.eq(bookId))
                .list();
    }

    /**
     * 已购章节的id
     */
    public List<String> getPurchasedChapterList(String userId, String bookId) {
        List<ChapterPurchase> list = getPurchasedList(userId, bookId);
        // The list is sized to the row count and is a new mutable list, which insertPurchasedList
        // relies on when it appends ids to it.
        List<String> chapterIds = new ArrayList<>(list.size());
        for (ChapterPurchase purchase : list) {
            chapterIds.add(purchase.getChapterId());
        }
        return chapterIds;
    }

    /**
     * 最近一次购买的时间，没有购买记录时为0
     */
    public long getLastestPurchasedTime(String userId, String bookId) {
        List<ChapterPurchase> list = getDao().queryBuilder()
                .where(ChapterPurchaseDao.Properties.UserId.eq(userId),
                        ChapterPurchaseDao.Properties.BookId.eq(bookId))
                .orderDesc(ChapterPurchaseDao.Properties.PurchaseTime)
                .limit(1)
                .list();
        // Sorting by purchase time in descending order with a limit of one makes the only returned
        // row the latest purchase.
        return list.isEmpty() ? 0 : list.get(0).getPurchaseTime();
    }

    /**
     * 只插入尚未记录的章节
     */
    public void insertPurchasedList(String userId, String bookId, List<PaidArticleFormat> paidList) {
        if (paidList == null || paidList.isEmpty()) {
            return;
        }
        List<String> purchased = getPurchasedChapterList(userId, bookId);
        List<ChapterPurchase> insertList = new ArrayList<>();
        for (PaidArticleFormat paid : paidList) {
            if (!purchased.contains(paid.getArticleUid())) {
                // Adding the id to the local list also skips duplicates inside paidList itself;
                // for example, two entries for chapter c1 produce one row.
                purchased.add(paid.getArticleUid());
                insertList.add(new ChapterPurchase(null, userId, bookId, paid.getArticleUid(), paid.getPaidTime()));
            }
        }
        // All new rows go in one transaction; when every entry was already recorded, the list is
        // empty.
        getDao().insertInTx(insertList);
    }

    public void setPurchased(String userId, String bookId, String chapterId, long purchaseTime) {
        // Loads every chapter id of the book to test this one; a match returns without writing.
        if (getPurchasedChapterList(userId, bookId).contains(chapterId)) {
            return;
        }
        getDao().insert(new ChapterPurchase(null, userId, bookId, chapterId, purchaseTime));
    }
}
