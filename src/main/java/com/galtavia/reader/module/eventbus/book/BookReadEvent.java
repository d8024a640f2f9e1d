/*
 * Holds one reading position in a book: book and chapter ids, percentages within the chapter and
 * the whole book, paragraph and word offsets, title, cover, a favourite action code and a list of
 * activity entries. Every setter returns this, so an instance is built in one chained expression,
 * e.g. new BookReadEvent().setBookUid(id).setArticleUid(chapterId).setPercentInBook(0.5f).
 */
package com.galtavia.reader.module.eventbus.book;

import android.text.TextUtils;

import com.galtavia.reader.framework.database.table.BookActivityInfo;

import java.util.List;

public class BookReadEvent {
    
    /**
     * Both ids start as empty strings, while title and cover start null.
     */
    private String bookUid = "";
    private String articleUid = "";
    private float percentInChapter = 0;
    private float percentInBook = 0;
    private int favAction;
    private int paragraph;
    private int word;
    private String bookTitle;
    private String bookCover;

    private List<BookActivityInfo> activityInfos;

    public BookReadEvent() {

    }

    public String getBookUid() {
        return bookUid;
    }

    public BookReadEvent setBookUid(String bookUid) {
        this.bookUid = bookUid;
        return this;
    }

    public String getArticleUid() {
        return articleUid;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so setArticleUid(null) stores "" and
     * getArticleUid never returns null; setBookUid stores whatever it is given, null included.
     */
    public BookReadEvent setArticleUid(String articleUid) {
        if (TextUtils.isEmpty(articleUid)) {
            this.articleUid = "";
        } else {
            this.articleUid = articleUid;
        }
        return this;
    }

    public float getPercentInChapter() {
        return percentInChapter;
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

    public int getParagraph() {
        return paragraph;
    }

    public BookReadEvent setParagraph(int paragraph) {
        this.paragraph = paragraph;
        return this;
    }

    public int getWord() {
        return word;
    }

    public BookReadEvent setWord(int word) {
        this.word = word;
        return this;
    }

    public BookReadEvent setActivityInfos(List<BookActivityInfo> activityInfos) {
        this.activityInfos = activityInfos;
        return this;
    }
}
