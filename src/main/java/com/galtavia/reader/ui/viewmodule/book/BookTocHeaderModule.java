/*
 * Supplies a table-of-contents header with bindable text, cover image, entry count, colours,
 * drawables and a sort-direction flag. Every setter stores its value, notifies a fixed binding id
 * and returns this for chaining. onSortClick is the only click handler; it flips sortDesc through
 * setSortDesc so the header's bound views refresh.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BookTocHeaderModule extends BaseObservable{
    private String coverImage;
    private String title;
    private Drawable asceRes;
    private Drawable descRes;
    private int bookCatalogSize;
    /**
     * Only stored and exposed through isDarkTheme; no other method here reads it.
     */
    private boolean isDarkTheme;
    //正序 or 倒序
    private boolean sortDesc = false;
    private Drawable sortBackground;
    private int summaryColor;
    private int sortColor;
    private int titleColor;

    @Bindable
    public String getTitle() {
        return title;
    }

    public BookTocHeaderModule setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(95);
        return this;
    }

    @Bindable
    public String getCoverImage() {
        return coverImage;
    }

    public BookTocHeaderModule setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        notifyPropertyChanged(22);
        return this;
    }

    @Bindable
    public int getBookCatalogSize() {
        return bookCatalogSize;
    }

    /**
     * Stored as given; no range check is done on the count.
     */
    public BookTocHeaderModule setBookCatalogSize(int bookCatalogSize) {
        this.bookCatalogSize = bookCatalogSize;
        notifyPropertyChanged(11);
        return this;
    }

    @Bindable
    public boolean isSortDesc() {
        return sortDesc;
    }

    /**
     * The inequality check only guards the assignment; notifyPropertyChanged runs on every call,
     * so passing the current value still makes bound views re-read isSortDesc.
     */
    public BookTocHeaderModule setSortDesc(boolean sortDesc) {
        if (this.sortDesc != sortDesc) {
            this.sortDesc = sortDesc;
        }
        notifyPropertyChanged(86);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public BookTocHeaderModule setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(91);
        return this;
    }

    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    public BookTocHeaderModule setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        notifyPropertyChanged(96);
        return this;
    }

    public void onSortClick(View view) {
        // Each click flips the direction, false to true to false, and each flip notifies.
        setSortDesc(!sortDesc);
    }

    @Bindable
    public int getSortColor() {
        return sortColor;
    }

    /**
     * Like the other setters here, notifies on every call regardless of the previous value.
     */
    public BookTocHeaderModule setSortColor(int sortColor) {
        this.sortColor = sortColor;
        notifyPropertyChanged(85);
        return this;
    }

    @Bindable
    public Drawable getAsceRes() {
        return asceRes;
    }

    public BookTocHeaderModule setAsceRes(Drawable asceRes) {
        this.asceRes = asceRes;
        notifyPropertyChanged(2);
        return this;
    }

    @Bindable
    public Drawable getDescRes() {
        return descRes;
    }

    public BookTocHeaderModule setDescRes(Drawable descRes) {
        this.descRes = descRes;
        notifyPropertyChanged(24);
        return this;
    }

    @Bindable
    public Drawable getSortBackground() {
        return sortBackground;
    }

    public BookTocHeaderModule setSortBackground(Drawable sortBackground) {
        this.sortBackground = sortBackground;
        notifyPropertyChanged(84);
        return this;
    }

    @Bindable
    public boolean isDarkTheme() {
        return isDarkTheme;
    }

    /**
     * Notifies on every call; the stored flag is what isDarkTheme returns.
     */
    public BookTocHeaderModule setDarkTheme(boolean darkTheme) {
        isDarkTheme = darkTheme;
        notifyPropertyChanged(23);
        return this;
    }
}
