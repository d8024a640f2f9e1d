/*
 * Bindable state for a book's table-of-contents header: title, cover image, catalog size, sort
 * direction, several int color values, sort drawables and a dark-theme flag. Each setter stores
 * its value, notifies data binding for its property and returns this, so calls can be chained.
 * onSortClick is the click handler that flips the sort direction.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BookTocHeaderModule extends BaseObservable {

    private String title;
    private String coverImage;
    /**
     * Drawables for the ascending and descending sort states and the background of the sort
     * control, all supplied by the caller.
     */
    private Drawable asceRes, descRes, sortBackground;

    /**
     * Starts ascending; only onSortClick and setSortDesc change it.
     */
    private boolean sortDesc = false;
    private int bookCatalogSize, sortColor, titleColor, summaryColor;

    private boolean isDarkTheme;

    @Bindable
    public String getTitle() {
        return title;
    }

    public BookTocHeaderModule setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(220);
        return this;
    }

    @Bindable
    public String getCoverImage() {
        return coverImage;
    }

    public BookTocHeaderModule setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        notifyPropertyChanged(54);
        return this;
    }

    /**
     * Number of catalog entries for binding; as an int it reads zero until it is set.
     */
    @Bindable
    public int getBookCatalogSize() {
        return bookCatalogSize;
    }

    public BookTocHeaderModule setBookCatalogSize(int bookCatalogSize) {
        this.bookCatalogSize = bookCatalogSize;
        notifyPropertyChanged(23);
        return this;
    }

    @Bindable
    public boolean isSortDesc() {
        return sortDesc;
    }

    /**
     * Notifies even when the value is unchanged, so bound views refresh on every call.
     */
    public BookTocHeaderModule setSortDesc(boolean sortDesc) {
        if(this.sortDesc != sortDesc)
            this.sortDesc = sortDesc;
        notifyPropertyChanged(202);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public BookTocHeaderModule setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(208);
        return this;
    }

    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    public BookTocHeaderModule setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        notifyPropertyChanged(221);
        return this;
    }

    /**
     * Toggles through setSortDesc so the change reaches bound views; e.g. false becomes true on
     * the first click.
     */
    public void onSortClick(View view){
        setSortDesc(!sortDesc);
    }

    @Bindable
    public int getSortColor() {
        return sortColor;
    }

    public BookTocHeaderModule setSortColor(int sortColor) {
        this.sortColor = sortColor;
        notifyPropertyChanged(201);
        return this;
    }

    @Bindable
    public Drawable getAsceRes() {
        return asceRes;
    }

    public BookTocHeaderModule setAsceRes(Drawable asceRes) {
        this.asceRes = asceRes;
        notifyPropertyChanged(13);
        return this;
    }

    @Bindable
    public Drawable getDescRes() {
        return descRes;
    }

    public BookTocHeaderModule setDescRes(Drawable descRes) {
        this.descRes = descRes;
        notifyPropertyChanged(60);
        return this;
    }

    @Bindable
    public Drawable getSortBackground() {
        return sortBackground;
    }

    public BookTocHeaderModule setSortBackground(Drawable sortBackground) {
        this.sortBackground = sortBackground;
        notifyPropertyChanged(200);
        return this;
    }

    @Bindable
    public boolean isDarkTheme() {
        return isDarkTheme;
    }

    public BookTocHeaderModule setDarkTheme(boolean darkTheme) {
        isDarkTheme = darkTheme;
        notifyPropertyChanged(56);
        return this;
    }
}
