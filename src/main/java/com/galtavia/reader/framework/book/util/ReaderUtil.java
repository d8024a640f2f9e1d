/*
 * Builds a book's table of contents and details from the catalog and detail databases, and sets
 * flags in place on a list of navigation points. loadEntity calls loadNavList, which checks each
 * chapter marked downloaded against its storage file. The update methods take that same NavPoint
 * list and set collected, free activity or purchased flags on its entries by matching chapter ids.
 */
package com.galtavia.reader.framework.book.util;

import android.content.Context;
import android.text.TextUtils;

import com.galtavia.reader.framework.book.module.BookEntity;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.manager.BookDetailDBManager;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReaderUtil {

    /**
     * A chapter counts as present only if a file exists at the storage path built from the book
     * and chapter ids.
     */
    public static boolean checkFileExist(Context context, String bookId, String chapterId) {
        String filepath = StorageUtil.getBookChapterStoragePath(context, bookId, chapterId);
        File file = new File(filepath);
        return file.exists();
    }

    public static List<NavPoint> loadNavList(Context context, String bookId) {

        List<BookCatalog> chapterList = BookCatalogDBManager.INSTANCE.getList(bookId);
        if (chapterList != null && chapterList.size() > 0) {
            List<NavPoint> toc = new ArrayList<NavPoint>();
            for (BookCatalog chapter : chapterList) {
                NavPoint navPoint = chapter.toNavPoint();
                // The stored downloaded flag is kept only while the chapter file still exists, so
                // a deleted file turns it off; chapters not marked downloaded are not checked.
                if (navPoint.isDownloaded) {
                    navPoint.isDownloaded = checkFileExist(context, bookId, navPoint.ChapterId);
                }
                toc.add(navPoint);
            }
            return toc;
        } else {
            // An absent or empty catalog yields an immutable empty list, so callers must not add
            // to it.
            return Collections.emptyList();
        }
    }

    public static BookEntity loadEntity(Context context, String bookId) {
        BookEntity rst = new BookEntity();
        rst.setOpfPath(null);
        // With no detail row the entity holds only its table of contents.
        BookDetail bookDetail = BookDetailDBManager.INSTANCE.get(bookId);
        if (bookDetail != null) {
            rst.setTitle(bookDetail.getTitle());
            rst.setDescription(bookDetail.getDescription());
            rst.addAuthor(bookDetail.getAuthor());
            rst.setCover(bookDetail.getCoverImage());
        }
        rst.setToc(loadNavList(context, bookId));
        return rst;
    }

    /**
     * 更新章节列表解锁状态
     *
     * LastUnlockArticle 最后一次解锁内容id, LockedArticleList 锁定的文章列表 ,分隔
     *
     * @param readHistory 历史记录
     */
    public static void updateCollectedStatus(List<NavPoint> mNavMap, ReadHistory readHistory) {
        // Nothing changes when there is no history or no last-unlocked ids.
        if (readHistory == null || TextUtils.isEmpty(readHistory.getLastUnlockArticle())) {
            return;
        }
        List<String> lastUnlockArticleList = Arrays.asList(readHistory.getLastUnlockArticle().split(","));
        String mLockedArticleList = readHistory.getLockedArticleList();
        boolean needLockCondition = !TextUtils.isEmpty(mLockedArticleList);
        List<String> lockedArticleList = needLockCondition
                ? Arrays.asList(mLockedArticleList.split(",")) : null;
        int unlockedCount = 0;
        // Points in the last-unlocked list are collected, points in the locked list are not, and
        // all others are collected. The loop returns once it has matched as many points as there
        // are last-unlocked ids: with last-unlocked "a,b" and locked "c", the list x, a, c, b, d
        // sets x true, a true, c false, b true and then stops, leaving d untouched.
        for (NavPoint navPoint : mNavMap) {
            if (lastUnlockArticleList.contains(navPoint.ChapterId)) {
                navPoint.setCollected(true);
                unlockedCount++;
                if (unlockedCount == lastUnlockArticleList.size()) {
                    return;
                }
            } else if (needLockCondition && lockedArticleList.contains(navPoint.ChapterId)) {
                navPoint.setCollected(false);
            } else {
                navPoint.setCollected(true);
            }
        }
    }

    /**
     * 更新章节列表的免费活动状态
     *
     * @return 是否需要重新加载
     */
    public static boolean updateActivityStatus(List<NavPoint> mNavMap, boolean isFee) {
        if (AndroidUtil.isValid(mNavMap)) {
            for (NavPoint navPoint : mNavMap) {
                // Stops at the first point whose flag already equals isFee and returns false,
                // after the points before it have been switched; returns true only when every
                // point was switched.
                if (navPoint.isFreeActivity() == isFee) {
                    return false;
                }
                navPoint.setFreeActivity(isFee);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新已订阅状态
     *
     * @param pids 已订阅的章节id
     */
    public static void updatePurchasedStatus(List<NavPoint> mNavMap, List<String> pids) {
        if (!AndroidUtil.isValid(mNavMap) || !AndroidUtil.isValid(pids)) return;
        // Works on a copy so the caller's list is not shrunk; each matched id is removed, so one
        // id marks at most one chapter, and the loop ends early once every id is used.
        List<String> purchases = new ArrayList<>(pids);
        for (NavPoint navPoint : mNavMap) {
            if (purchases.isEmpty()) return;
            int index = purchases.indexOf(navPoint.ChapterId);
            if (index > -1) {
                navPoint.setPurchased(true);
                purchases.remove(index);
            }
        }
    }

    /**
     * 根据获得的购买状态信息更新列表 已订阅状态
     */
    public static int updatePurchasedStatus(List<NavPoint> mNavMap, String pid) {
        if (!AndroidUtil.isValid(mNavMap) || TextUtils.isEmpty(pid)) return -1;
        int current = 0;
        // Returns the position of the first point with this chapter id after marking it purchased,
        // or -1 when nothing matches; a pid equal to the third point's id gives 2.
        for (NavPoint navPoint : mNavMap) {
            if (pid.equals(navPoint.ChapterId)) {
                navPoint.setPurchased(true);
                return current;
            }
            current++;
        }
        return -1;
    }
}
