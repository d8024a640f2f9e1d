/*
 * Holds the observable state that a book menu binds to: a theme type that starts at -1, a favorite
 * flag, a dark-theme flag and a mark status, plus plain resource ids set through setters that
 * return this so they can be chained. addFavorite takes a View, so it can serve as a click
 * handler. It records an event with the book id and then sets the favorite flag, which refreshes
 * any bound views.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.view.View;

import com.galtavia.reader.framework.statis.StatisUtil;

public class BookMenuViewModule {
    /**
     * Stays at -1 until setThemeType is called, so bindings can tell that no theme has been chosen
     * yet.
     */
    private ObservableInt themeType = new ObservableInt(-1);
    private ObservableBoolean isFavorite = new ObservableBoolean(false);
    private ObservableBoolean isDarkTheme = new ObservableBoolean(false);

    private ObservableInt markStatus = new ObservableInt(0);
    /**
     * These three ids are plain ints, not observables, so changing them after views are bound does
     * not refresh those views.
     */
    private int markAddRes;
    private int markDelRes;
    private int textSummaryRes;
    private String mBookId;
    public BookMenuViewModule(String bookId) {
        mBookId = bookId;
    }

    public ObservableInt getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType.set(themeType);
    }

    public ObservableBoolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite.set(isFavorite);
    }

    public ObservableBoolean getIsDarkTheme() {
        return isDarkTheme;
    }

    public void setIsDarkTheme(boolean isDarkTheme) {
        this.isDarkTheme.set(isDarkTheme);
    }

    //加入书架
    public void addFavorite(View v) {
        // The event is sent on every call, even when the book is already a favorite, because
        // nothing checks the flag first.
        StatisUtil.trackEvent("d-3", mBookId);
        setIsFavorite(true);
    }

    public ObservableInt getMarkStatus() { return markStatus; }

    public void setMarkStatus(int markStatus) { this.markStatus.set(markStatus); }

    public int getMarkAddRes() {
        return markAddRes;
    }

    public BookMenuViewModule setMarkAddRes(int markAddRes) {
        this.markAddRes = markAddRes;
        return this;
    }

    public int getMarkDelRes() {
        return markDelRes;
    }

    public BookMenuViewModule setMarkDelRes(int markDelRes) {
        this.markDelRes = markDelRes;
        return this;
    }

    public int getTextSummaryRes() {
        return textSummaryRes;
    }

    public BookMenuViewModule setTextSummaryRes(int textSummaryRes) {
        this.textSummaryRes = textSummaryRes;
        return this;
    }
}
