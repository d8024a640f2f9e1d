/*
 * Holds one bookmark row for a list, copying the bookmark's book, chapter and position fields into
 * plain fields and the mark text into an observable field. Its chained setters return the same
 * instance so the constructor can fill every field in one expression.
 */
package com.galtavia.reader.ui.viewmodel.book.directory;

import android.databinding.ObservableField;

import com.galtavia.reader.framework.database.table.BookMark;

public class BookMarkItemViewModel{

    /**
     * Starts empty because the constructor does not fill it; BookMarkViewModel sets it from the
     * book catalog after construction.
     */
    public final ObservableField<String> chapterTitle = new ObservableField<>("");
    public final ObservableField<String> markText = new ObservableField<>("");

    private String bookUid;
    private String chapterId;
    private String clientId;
    private int chapterIndex;
    private int paragraph;
    private int word;

    /**
     * chapterIndex, paragraph and word together locate the mark inside the chapter; they are
     * copied as given, with no range checks.
     */
    public BookMarkItemViewModel(BookMark bookMark) {
        setBookUid(bookMark.getBookUid())
                .setChapterId(bookMark.getChapterId())
                .setClientId(bookMark.getClientId())
                .setChapterIndex(bookMark.getChapterIndex())
                .setParagraph(bookMark.getParagraph())
                .setWord(bookMark.getWord());
        markText.set(bookMark.getMarkText());
    }

    public String getBookUid() {
        return bookUid;
    }

    public BookMarkItemViewModel setBookUid(String bookUid) {
        this.bookUid = bookUid;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public BookMarkItemViewModel setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public BookMarkItemViewModel setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public BookMarkItemViewModel setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
        return this;
    }

    public int getParagraph() {
        return paragraph;
    }

    public BookMarkItemViewModel setParagraph(int paragraph) {
        this.paragraph = paragraph;
        return this;
    }

    public int getWord() {
        return word;
    }

    public BookMarkItemViewModel setWord(int word) {
        this.word = word;
        return this;
    }
}
