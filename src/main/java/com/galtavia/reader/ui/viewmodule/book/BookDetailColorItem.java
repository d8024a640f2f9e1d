/*
 * Holds the theme values for a book detail screen: title, summary, author, divider, intro, unfold
 * and background ints plus an unfold drawable. Each setter stores the value, fires its
 * data-binding notification and returns this, so a whole theme can be applied in one chain.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

/**
 * Setters notify on every call, even when the value is unchanged, so reapplying a theme rebinds
 * every bound view. The ints are stored as given, with no resolving or range checks.
 */
public class BookDetailColorItem extends BaseObservable {

    private int title;          // 标题
    private int summary;        // 摘要
    private int author;         // 作者
    private int divider;        // 分割线
    private int intro;          // 简介内容
    private int unfold;
    private int bgColor;
    /**
     * Stored as given, and null is accepted.
     */
    private Drawable unfoldDrawable;

    @Bindable
    public int getTitle() {
        return title;
    }

    public BookDetailColorItem setTitle(int title) {
        this.title = title;
        notifyPropertyChanged(95);
        return this;
    }

    @Bindable
    public int getSummary() {
        return summary;
    }

    public BookDetailColorItem setSummary(int summary) {
        this.summary = summary;
        notifyPropertyChanged(90);
        return this;
    }

    @Bindable
    public int getAuthor() {
        return author;
    }

    public BookDetailColorItem setAuthor(int author) {
        this.author = author;
        notifyPropertyChanged(3);
        return this;
    }

    @Bindable
    public int getIntro() {
        return intro;
    }

    public BookDetailColorItem setIntro(int intro) {
        this.intro = intro;
        notifyPropertyChanged(48);
        return this;
    }

    @Bindable
    public Drawable getUnfoldDrawable() {
        return unfoldDrawable;
    }

    public BookDetailColorItem setUnfoldDrawable(Drawable unfoldDrawable) {
        this.unfoldDrawable = unfoldDrawable;
        notifyPropertyChanged(103);
        return this;
    }

    @Bindable
    public int getUnfold() {
        return unfold;
    }

    public BookDetailColorItem setUnfold(int unfold) {
        this.unfold = unfold;
        notifyPropertyChanged(102);
        return this;
    }

    @Bindable
    public int getDivider() {
        return divider;
    }

    public BookDetailColorItem setDivider(int divider) {
        this.divider = divider;
        notifyPropertyChanged(29);
        return this;
    }

    @Bindable
    public int getBgColor() {
        return bgColor;
    }

    public BookDetailColorItem setBgColor(int bgColor) {
        this.bgColor = bgColor;
        notifyPropertyChanged(8);
        return this;
    }
}
