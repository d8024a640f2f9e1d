/*
 * Favourite-book record received from the server: uid, publish and source update times, count of
 * updated articles, title, cover, read progress, activity tags, and unlock and read counts. Most
 * setters are plain, though some return this so they can be chained. generateFav converts the
 * record into a FavoriteBook database row.
 */
package com.galtavia.reader.model.transformation.book;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.FavoriteBook;

import java.util.List;

public class BookFavResponseFormat {

    private String bookUid;
    /**
     * The publish time is set through a plain setter, while sourceUpdateTime below has a chainable
     * one.
     */
    private long latestPublishTime;
    private long sourceUpdateTime;
    private int updateArticleCount;

    private String bookTitle;
    private String bookCoverImage;
    /**
     * Required to be non-null before generateFav is called, since it is read there without a null
     * check.
     */
    private ReadProgress readProgress;
    /**
     * Stored by reference and not carried into the generated FavoriteBook.
     */
    private List<BookActivityInfo> bookActivitys; // 活动标签

    private int totalUnlockCount;
    private int readArticleNum;

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public long getLatestPublishTime() {
        return latestPublishTime;
    }

    public void setLatestPublishTime(long latestPublishTime) {
        this.latestPublishTime = latestPublishTime;
    }

    public long getSourceUpdateTime() {
        return sourceUpdateTime;
    }

    public BookFavResponseFormat setSourceUpdateTime(long sourceUpdateTime) {
        this.sourceUpdateTime = sourceUpdateTime;
        return this;
    }

    public int getUpdateArticleCount() {
        return updateArticleCount;
    }

    public BookFavResponseFormat setUpdateArticleCount(int updateArticleCount) {
        this.updateArticleCount = updateArticleCount;
        return this;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public BookFavResponseFormat setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
        return this;
    }

    public String getBookCoverImage() {
        return bookCoverImage;
    }

    public BookFavResponseFormat setBookCoverImage(String bookCoverImage) {
        this.bookCoverImage = bookCoverImage;
        return this;
    }

    public ReadProgress getReadProgress() {
        return readProgress;
    }

    public BookFavResponseFormat setReadProgress(ReadProgress readProgress) {
        this.readProgress = readProgress;
        return this;
    }

    public List<BookActivityInfo> getBookActivitys() {
        return bookActivitys;
    }

    public void setBookActivitys(List<BookActivityInfo> bookActivitys) {
        this.bookActivitys = bookActivitys;
    }

    public int getTotalUnlockCount() {
        return totalUnlockCount;
    }

    public void setTotalUnlockCount(int totalUnlockCount) {
        this.totalUnlockCount = totalUnlockCount;
    }

    public int getReadArticleNum() {
        return readArticleNum;
    }

    public void setReadArticleNum(int readArticleNum) {
        this.readArticleNum = readArticleNum;
    }

    /**
     * Builds a new FavoriteBook from the uid, update count, unlock count, read article count and
     * the read progress fields. Publish time, source update time, title, cover and activity tags
     * are left out. A null readProgress throws NullPointerException at the first progress read.
     */
    public FavoriteBook generateFav() {
        FavoriteBook book = new FavoriteBook();
        book.setBookId(bookUid);
        book.setUpdateCount(updateArticleCount);
        book.setLastReadChapterId(readProgress.getArticleUid());
        book.setLastReadTime(readProgress.getTime());
        // The chapter percentage and the whole-book percentage both come from float accessors on
        // the progress object.
        book.setReadPercentInChapter(readProgress.getPercentFloat());
        book.setReadPercentInBook(readProgress.getTotalPercentFloat());
        book.setReadArticleNum(readArticleNum);
        book.setTotalUnlockCount(totalUnlockCount);
        return book;
    }


}
