/*
 * Exposes a BookDetail's display fields (title, author, description, cover, category, word count
 * and status) as bindable properties. It also holds view settings for flip mode, split pages and
 * dark theme, which do not come from the book record. The constructor copies the book fields once.
 * update copies them again through the notifying setters so bound views refresh. Both paths derive
 * bookStatus in the same way.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.galtavia.reader.framework.database.table.BookDetail;

public class BookDetailModule extends BaseObservable {

    private String coverImage;
    private String title;
    private String author;
    private String categoryName;
    private String description;

    private long   wordCount; // 字数
    // 图书当前的状态，status 为 1 时取 -1
    private int    bookStatus;
    /**
     * Flip mode, dark theme and split-page flag are never read from BookDetail. They keep their
     * defaults (0, false, false) until their setters are called.
     */
    private int flipMode = 0;
    private boolean darkTheme;
    private boolean hasSplitPage = false;

    public BookDetailModule(BookDetail detail) {

        // Fields are assigned directly with no notifications, because a new object has no
        // registered callbacks yet. detail must be non-null.
        this.title = detail.getTitle();
        this.author = detail.getAuthor();
        this.description = detail.getDescription();

        this.coverImage = detail.getCoverImage();
        this.categoryName = detail.getCategoryName();
        this.wordCount = detail.getWordCount();
        // Example: status 0 with getBookStatus() returning 2 stores 2.
        this.bookStatus = detail.getStatus() == 1
                ? -1 : detail.getBookStatus();
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public BookDetailModule setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(95);
        return this;
    }

    @Bindable
    public String getAuthor() {
        return author;
    }

    public BookDetailModule setAuthor(String author) {
        this.author = author;
        notifyPropertyChanged(3);
        return this;
    }


    @Bindable
    public String getCoverImage() {
        return coverImage;
    }

    public BookDetailModule setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        notifyPropertyChanged(22);
        return this;
    }

    @Bindable
    public String getDescription() {
        return description;
    }

    public BookDetailModule setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(25);
        return this;
    }

    @Bindable
    public long getWordCount() {
        return wordCount;
    }

    public BookDetailModule setWordCount(long wordCount) {
        this.wordCount = wordCount;
        notifyPropertyChanged(106);
        return this;
    }

    @Bindable
    public String getCategoryName() {
        return categoryName;
    }

    public BookDetailModule setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        notifyPropertyChanged(15);
        return this;
    }

    @Bindable
    public int getBookStatus() {
        return bookStatus;
    }

    public BookDetailModule setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
        notifyPropertyChanged(13);
        return this;
    }

    @Bindable
    public int getFlipMode() {
        return flipMode;
    }

    @Bindable
    public boolean getHasSplitPage() {
        return hasSplitPage;
    }

    public BookDetailModule setHasSplitPage(boolean hasSplitPage) {
        this.hasSplitPage = hasSplitPage;
        notifyPropertyChanged(44);
        return this;
    }

    public BookDetailModule setFlipMode(int flipMode) {
        this.flipMode = flipMode;
        notifyPropertyChanged(38);
        return this;
    }

    @Bindable
    public boolean isDarkTheme() {
        return darkTheme;
    }

    public BookDetailModule setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        notifyPropertyChanged(23);
        return this;
    }

    public void update(BookDetail book) {

        // Each setter notifies unconditionally, so all seven book fields are rebound even when
        // nothing changed. Flip mode, split page and dark theme are left untouched.
        setTitle(book.getTitle())
                .setAuthor(book.getAuthor())
                .setDescription(book.getDescription())
                .setCoverImage(book.getCoverImage())
                .setCategoryName(book.getCategoryName())
                .setWordCount(book.getWordCount())
                .setBookStatus(book.getStatus() == 1
                        ? -1 : book.getBookStatus());
    }

}
