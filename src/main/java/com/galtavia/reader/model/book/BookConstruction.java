/*
 * Builds a flat summary of one book for list display from a favorite record, a read-history
 * record, or a bare id. Both record constructors copy the reading position, and they copy title,
 * cover and catalogue data only when a BookDetail is attached. Only the favorite constructor sets
 * the favorite flag, the testimonial flag, the update count and the activity list. Equality and
 * hashing use only the book id, so instances built from different sources match when their ids
 * match.
 */
package com.galtavia.reader.model.book;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.database.table.ReadHistory;

import java.util.List;

public class BookConstruction {

    private String mBookId;
    private String mTitle;
    private String mCover;
    private boolean mIsFav;
    private boolean mIsTestimonial;
    private int mUpdateCount;

    private long mLastReadTime;
    private float mReadPercentInChapter;
    private float mReadPercentInBook;
    private String mLastReadChapterId;
    private int mLastReadChapterIndex;
    private int mLastReadParagraph;
    private int mLastReadWord;

    private String mAuthor;
    private String mDescription;
    private long mWordCount;
    private String mCategoryId;
    private String mCategoryName;
    private long mLatestPublishTime;
    private int mBookStatus;
    private long mSourceUpdateTime;
    private List<BookActivityInfo> mBookActivities;

    /**
     * Sets mIsFav to true without checking anything, because having a FavoriteBook row is what
     * makes the book a favorite.
     */
    public BookConstruction(FavoriteBook favBook) {
        mBookId = favBook.getBookId();
        mIsFav = true;
        mIsTestimonial = favBook.getIsTestimonial();
        mUpdateCount = favBook.getUpdateCount();

        mLastReadTime = favBook.getLastReadTime();
        mReadPercentInChapter = favBook.getReadPercentInChapter();
        mReadPercentInBook = favBook.getReadPercentInBook();
        mLastReadChapterId = favBook.getLastReadChapterId();
        mLastReadChapterIndex = favBook.getLastReadChapterIndex();
        mLastReadParagraph = favBook.getLastReadParagraph();
        mLastReadWord = favBook.getLastReadWord();

        BookDetail bookDetail = favBook.getBookDetail();
        // With no attached detail, title, cover and the other metadata stay null or zero, and
        // mBookActivities stays null, so getBookActivity then returns null.
        if (bookDetail != null) {
            mTitle = bookDetail.getTitle();
            mCover = bookDetail.getCoverImage();
            mAuthor = bookDetail.getAuthor();
            mDescription = bookDetail.getDescription();
            mWordCount = bookDetail.getWordCount();
            mCategoryId = bookDetail.getCategoryId();
            mCategoryName = bookDetail.getCategoryName();
            mLatestPublishTime = bookDetail.getLatestPublishTime();
            mBookStatus = bookDetail.getBookStatus();
            mSourceUpdateTime = bookDetail.getSourceUpdateTime();

            // The reset runs before the activity list is read, so the list stored here is whatever
            // getFavBookActivities returns after that call; keep the two calls in this order.
            bookDetail.resetFavBookActivities();
            mBookActivities = bookDetail.getFavBookActivities();
        }
    }

    /**
     * Leaves mIsFav, mIsTestimonial and mUpdateCount at false or zero and mBookActivities null, so
     * history-built entries never report a favorite or an activity.
     */
    public BookConstruction(ReadHistory readHistory) {
        mBookId = readHistory.getBookId();
        mLastReadTime = readHistory.getLastReadTime();
        mReadPercentInChapter = readHistory.getReadPercentInChapter();
        mReadPercentInBook = readHistory.getReadPercentInBook();
        mLastReadChapterId = readHistory.getLastReadChapterId();
        mLastReadChapterIndex = readHistory.getLastReadChapterIndex();
        mLastReadParagraph = readHistory.getLastReadParagraph();
        mLastReadWord = readHistory.getLastReadWord();

        BookDetail bookDetail = readHistory.getBookDetail();
        if (bookDetail != null) {
            mTitle = bookDetail.getTitle();
            mCover = bookDetail.getCoverImage();
            mAuthor = bookDetail.getAuthor();
            mDescription = bookDetail.getDescription();
            mWordCount = bookDetail.getWordCount();
            mCategoryId = bookDetail.getCategoryId();
            mCategoryName = bookDetail.getCategoryName();
            mLatestPublishTime = bookDetail.getLatestPublishTime();
            mBookStatus = bookDetail.getBookStatus();
            mSourceUpdateTime = bookDetail.getSourceUpdateTime();
        }
    }

    /**
     * Only the id is set, which is enough to use the instance as a lookup key: new
     * BookConstruction("b1") equals a favorite-built instance whose id is "b1".
     */
    public BookConstruction(String bookId) {
        mBookId = bookId;
    }

    @Override
    public boolean equals(Object object) {
        if (null == object) return false;
        if (!(object instanceof BookConstruction)) return false;

        BookConstruction obj = (BookConstruction) object;
        // The comparison is made on mBookId alone; progress, title and favorite state play no
        // part.
        return mBookId.equals(obj.getBookId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise the hash is the id's, which agrees with equals.
        return mBookId == null ? 0 : mBookId.hashCode();
    }

    public String getBookId() {
        return mBookId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCover() {
        return mCover;
    }

    public long getLastReadTime() {
        return mLastReadTime;
    }

    /**
     * Changing the read time does not affect equals or hashCode, so an instance can be updated
     * while it is in a set or used as a map key.
     */
    public void setLastReadTime(long mLastReadTime) {
        this.mLastReadTime = mLastReadTime;
    }

    public boolean isFav() {
        return mIsFav;
    }

    public int getUpdateCount() {
        return mUpdateCount;
    }

    public boolean isIsTestimonial() {
        return mIsTestimonial;
    }

    /**
     * Returns the first activity, or null when the list is null or empty.
     */
    public BookActivityInfo getBookActivity() {
        if (mBookActivities != null && !mBookActivities.isEmpty()) {
            return mBookActivities.get(0);
        }
        return null;
    }
}
