/*
 * Holds one favourite book's record: its id, publish and source update times, count of updated
 * articles, title, cover, reading progress and a list of activity entries. generateFav turns it
 * into a FavoriteBook database row, copying the id and update count and unpacking readProgress
 * into the last-read chapter, the read time and both percentages. Some setters return this and
 * others return void, so a chain of calls ends at the first void setter.
 */
package com.galtavia.reader.module.transformation.book;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.FavoriteBook;

import java.util.List;

public class BookFavResponseFormat {
    private String bookUid;
    private long latestPublishTime;
    private long sourceUpdateTime;
    private int updateArticleCount;
    private String bookTitle;
    private String bookCoverImage;
    private ReadProgress readProgress;
    private List<BookActivityInfo> bookActivitys;

    public BookFavResponseFormat() {
    }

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

    /**
     * readProgress must be non-null, or the first readProgress call throws NullPointerException.
     * Title, cover, both times and the activity list are not copied into the row, so a caller that
     * needs them must set them on the returned FavoriteBook itself.
     */
    public FavoriteBook generateFav() {
        FavoriteBook book = new FavoriteBook();
        book.setBookId(bookUid);
        book.setUpdateCount(updateArticleCount);
        book.setLastReadChapterId(readProgress.getArticleUid());
        book.setLastReadTime(readProgress.getTime());
        book.setReadPercentInChapter(readProgress.getPercentFloat());
        book.setReadPercentInBook(readProgress.getTotalPercentFloat());
        return book;
    }
}
