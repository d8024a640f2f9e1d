/*
 * Mutable snapshot of a reading session: book identity, title and cover, current article, progress
 * within chapter and book, activity tags, unlock and read counts, favourite action, paragraph and
 * word position, and purchase state. Every setter returns this, so a caller builds one event in a
 * single chained expression before posting it. The two uid fields start as empty strings rather
 * than null. Some fields have setters but no getter here, so they are written in this class but
 * read nowhere in it.
 */
package com.galtavia.reader.model.eventbus.book;

import android.text.TextUtils;

import com.galtavia.reader.framework.database.table.BookActivityInfo;

import java.util.List;

public class BookReadEvent {

    /**
     * Starts empty, but setBookUid stores its argument as given, so a null passed there ends up
     * here.
     */
    private String bookUid = "";

    private String bookTitle;
    private String bookCover;

    /**
     * Empty by default and kept non-null by setArticleUid, which normalizes null or empty input.
     */
    private String articleUid = "";
    private float percentInChapter;
    private float percentInBook;

    /**
     * Stored by reference, so later changes to the caller's list show up through this event.
     */
    private List<BookActivityInfo> activityInfos;

    private int totalUnlockCount;
    private int readArticleNum;

    private int favAction;
    private int paragraph;
    private int word;

    private boolean hasBuyBook;

    public BookReadEvent() {
    }

    public String getBookUid() {
        return bookUid;
    }

    public BookReadEvent setBookUid(String bookUid) {
        this.bookUid = bookUid;
        return this;
    }

    public BookReadEvent setArticleUid(String articleUid) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one becomes
        // "" and anything else is kept unchanged.
        if (TextUtils.isEmpty(articleUid))
            this.articleUid = "";
        else
            this.articleUid = articleUid;
        return this;
    }

    public BookReadEvent setPercentInChapter(float percentInChapter) {
        this.percentInChapter = percentInChapter;
        return this;
    }

    public float getPercentInBook() {
        return percentInBook;
    }

    public BookReadEvent setPercentInBook(float percentInBook) {
        this.percentInBook = percentInBook;
        return this;
    }

    public int getFavAction() {
        return favAction;
    }

    public BookReadEvent setFavAction(int favAction) {
        this.favAction = favAction;
        return this;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public BookReadEvent setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
        return this;
    }

    public String getBookCover() {
        return bookCover;
    }

    public BookReadEvent setBookCover(String bookCover) {
        this.bookCover = bookCover;
        return this;
    }

    public BookReadEvent setParagraph(int paragraph) {
        this.paragraph = paragraph;
        return this;
    }

    public BookReadEvent setWord(int word) {
        this.word = word;
        return this;
    }

    public BookReadEvent setActivityInfos(List<BookActivityInfo> activityInfos) {
        this.activityInfos = activityInfos;
        return this;
    }

    public int getTotalUnlockCount() {
        return totalUnlockCount;
    }

    public BookReadEvent setTotalUnlockCount(int totalUnlockCount) {
        this.totalUnlockCount = totalUnlockCount;
        return this;
    }

    public int getReadArticleNum() {
        return readArticleNum;
    }

    public BookReadEvent setReadArticleNum(int readArticleNum) {
        this.readArticleNum = readArticleNum;
        return this;
    }

    public boolean isHasBuyBook() {
        return hasBuyBook;
    }

    public BookReadEvent setHasBuyBook(boolean hasBuyBook) {
        this.hasBuyBook = hasBuyBook;
        return this;
    }
}
