/*
 * Works out which book an intent refers to and loads its stored state. The ID comes from a
 * parcelled BookDetail or from a plain ID extra. The read history, the cached BookDetail and the
 * favourite flag are then read through the database managers. initBookStatus must run before the
 * getters are useful; until then they return an empty ID, nulls and false. The int it returns
 * tells the caller whether base info must be fetched, was cached, is already current, or belongs
 * to a deleted book.
 */
package com.galtavia.reader.module.book;

import android.content.Intent;
import android.text.TextUtils;

import com.galtavia.reader.framework.database.manager.BookDetailDBManager;
import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.manager.ReadHistoryDBManager;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.ReadHistory;

public class BookInitResult {
    private String mBookId = "";

    private BookDetail mBookDetail;
    private ReadHistory mReadHistory;
    private boolean mIsFavorite;

    public String getBookId() {
        return mBookId;
    }

    public BookDetail getBookDetail() {
        return mBookDetail;
    }

    public ReadHistory getReadHistory() {
        return mReadHistory;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * Worked results: no ID in the intent gives 0 and leaves every field untouched. No cached
     * detail, or a cached one with latestPublishTime 0, gives 1. A cached detail without a launch
     * detail gives 2. Cached time 200 against launch time 150 gives 2|4 = 6. Cached 100 against
     * launch 150 gives 2 and copies the launch fields into the cache. A deleted launch detail
     * gives -1, which replaces any bits already set.
     */
    public int initBookStatus(Intent intent, String userId) {
        // 状态位：1 需更新基础信息，2 已有基础信息，4 数据已最新，-1 已删除
        int ret = 0;
        String bookId = null;
        BookDetail launchBookDetail = null;

        if (intent.hasExtra("extra_entity")) {
            // The parcelled detail takes precedence over the ID extra. It must not be null,
            // because its book ID is read right away.
            launchBookDetail = intent.getParcelableExtra("extra_entity");
            bookId = launchBookDetail.getBookId();
        } else if (intent.hasExtra("extra.data.book.id")) {
            bookId = intent.getStringExtra("extra.data.book.id");
        }

        // A null or empty ID skips every lookup, so the method returns 0 and mReadHistory stays
        // null.
        if (!TextUtils.isEmpty(bookId)) {
            mBookId = bookId;
            mIsFavorite = intent.getBooleanExtra("extra_is_favorite", false);
            mReadHistory = ReadHistoryDBManager.INSTANCE.get(userId, bookId);
            mBookDetail = BookDetailDBManager.INSTANCE.get(bookId);
            // A cached row with latestPublishTime of 0 or less counts the same as having no cached
            // row at all.
            boolean hasBaseInfo = mBookDetail != null && mBookDetail.getLatestPublishTime() > 0;

            // A true flag in the intent is trusted as it is. A false or missing flag falls back to
            // checking the favourite table for this user.
            if (!mIsFavorite) {
                mIsFavorite = FavoriteBookDBManager.INSTANCE.has(userId, mBookId);
            }

            if (hasBaseInfo) {
                ret |= 2;
                if (launchBookDetail != null) {
                    if (launchBookDetail.isDelete()) {
                        ret = -1;
                    } else {
                        // Equal times count as current, so only a strictly newer launch detail
                        // replaces the cached fields.
                        if (mBookDetail.getLatestPublishTime() >= launchBookDetail.getLatestPublishTime()) {
                            ret |= 4;
                        } else {
                            // Copies into the in-memory cached object only. latestPublishTime
                            // itself keeps the cached value.
                            updateBaseInfo(launchBookDetail); // 使用外部获取的信息
                        }
                    }
                } else {
                    if (mBookDetail.isDelete()) {
                    }
                }
            } else {
                ret |= 1;
            }

            // A book with no stored history gets one generated from the user, the book ID and the
            // favourite flag resolved above.
            if (mReadHistory == null) {
                mReadHistory = generateHistory(userId, mBookId, mIsFavorite);
            }

        }

        return ret;
    }

    private ReadHistory generateHistory(String userId, String bookId, boolean isFavoriteBook) {
        return ReadHistoryDBManager.INSTANCE.generateHistory(userId, bookId, isFavoriteBook);
    }

    /**
     * Overwrites title, author, cover, description, word count, category and status. mBookDetail
     * is non-null on the only call path, because that path requires hasBaseInfo.
     */
    private void updateBaseInfo(BookDetail launchBookDetail) {
        mBookDetail.setTitle(launchBookDetail.getTitle());
        mBookDetail.setAuthor(launchBookDetail.getAuthor());
        mBookDetail.setCoverImage(launchBookDetail.getCoverImage());
        mBookDetail.setDescription(launchBookDetail.getDescription());
        mBookDetail.setWordCount(launchBookDetail.getWordCount());
        mBookDetail.setCategoryId(launchBookDetail.getCategoryId());
        mBookDetail.setCategoryName(launchBookDetail.getCategoryName());
        mBookDetail.setBookStatus(launchBookDetail.getBookStatus());
    }
}
