/*
 * Resolves which book an Intent opens, loads that book's local detail, read history and favorite
 * state, and sorts the local data into a status code. Call initBookStatus before the getters;
 * until then the id is "", the detail and history are null and the favorite flag is false.
 */
package com.galtavia.reader.model.book;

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

    public int initBookStatus(Intent intent, String userId) {
        String bookId = null;
        BookDetail newBookInfo = null;
        // A parcelled BookDetail entity takes priority, and its own id is used; the plain id extra
        // is read only when no entity is present.
        if (intent.hasExtra("extra_entity")) {
            newBookInfo = intent.getParcelableExtra("extra_entity");
            bookId = newBookInfo.getBookId();
        } else if (intent.hasExtra("extra.data.book.id")) {
            bookId = intent.getStringExtra("extra.data.book.id");
        }

        // Returns 0 when no usable id is found; in that case no field is assigned.
        int bookStatus = 0;
        if (!TextUtils.isEmpty(bookId)) {
            mBookId = bookId;
            // A true intent flag is accepted as it is; a false or missing flag is rechecked
            // against the favorite table below.
            mIsFavorite = intent.getBooleanExtra("extra_is_favorite", false);
            mReadHistory = ReadHistoryDBManager.INSTANCE.get(userId, bookId);

            //查询本地是否有书籍的详细信息
            mBookDetail = BookDetailDBManager.INSTANCE.get(bookId);
            // A stored detail whose latest publish time is 0 or less counts as no local data and
            // yields status 1.
            boolean hasLocalData = mBookDetail != null && mBookDetail.getLatestPublishTime() > 0;
            //再从收藏表中确认是否已收藏
            if (!mIsFavorite) {
                mIsFavorite = FavoriteBookDBManager.INSTANCE.has(userId, mBookId);
            }

            //0: 无书籍ID；1: 本地无详情；2: 本地有详情（有更新时已更新基础信息）；6: 本地数据已是最新；-1: 书籍已被下架
            if (!hasLocalData) {
                bookStatus = 1;
            } else if (newBookInfo != null) {
                if (newBookInfo.isDelete()) {//已经被下架
                    bookStatus = -1;
                } else if (mBookDetail.getLatestPublishTime() < newBookInfo.getLatestPublishTime()) {
                    //有更新
                    updateBaseInfo(newBookInfo);
                    bookStatus = 2;
                } else {
                    //本地最新时间不早于新数据，则不需要更新
                    bookStatus = 6;
                }
            } else {
                mBookDetail.isDelete();
                // With local data present but no entity in the intent, the status is 2 and no
                // comparison is made.
                bookStatus = 2;
            }

            //如果未存储该书籍的阅读记录，则重新生成一份阅读记录表
            if (mReadHistory == null) {
                // Creates a history record with the favorite state resolved above, so callers can
                // rely on a non-null history whenever a book id was found.
                mReadHistory = generateHistory(userId, mBookId, mIsFavorite);
            }

        }

        return bookStatus;
    }

    private ReadHistory generateHistory(String userId, String bookId, boolean isCollected) {
        return ReadHistoryDBManager.INSTANCE.generateHistory(userId, bookId, isCollected);
    }

    /**
     * Only setters on mBookDetail are called; the latest publish time and the source update time
     * are not copied, and this method writes nothing to the database.
     */
    private void updateBaseInfo(BookDetail newBookInfo) {
        mBookDetail.setTitle(newBookInfo.getTitle());
        mBookDetail.setAuthor(newBookInfo.getAuthor());
        mBookDetail.setCoverImage(newBookInfo.getCoverImage());
        mBookDetail.setDescription(newBookInfo.getDescription());
        mBookDetail.setWordCount(newBookInfo.getWordCount());
        mBookDetail.setCategoryId(newBookInfo.getCategoryId());
        mBookDetail.setCategoryName(newBookInfo.getCategoryName());
        mBookDetail.setBookStatus(newBookInfo.getBookStatus());
    }

}
