/*
 * Observable view state for a book's detail screen, filled from a BookDetail row. The constructor
 * copies the fields without notifying, while update sends each field through its setter so that
 * bound views refresh. Both map status 1 to the fixed bookStatus 0xFFFFFFFF and otherwise copy the
 * row's book status. Flip mode and the split-page flag are never read from the row and change only
 * through their own setters.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.galtavia.reader.framework.database.table.BookDetail;

// notifyPropertyChanged arguments are generated data-binding property ids
public class BookDetailModule extends BaseObservable {

  private String title;

  private String description;

  private String author;

  private String coverImage;

  private String categoryName;

  private long wordCount;

  private int bookStatus = 0;

  /**
   * Not set by the constructor or update; stays 0 until setFlipMode is called.
   */
  private int flipMode = 0;

  /**
   * Not set by the constructor or update; stays false until setHasSplitPage is called.
   */
  private boolean hasSplitPage = false;

  /**
   * bookDetail must be non-null; no change events fire here.
   */
  public BookDetailModule(BookDetail bookDetail) {
    this.title = bookDetail.getTitle();
    this.author = bookDetail.getAuthor();
    this.description = bookDetail.getDescription();
    this.coverImage = bookDetail.getCoverImage();
    this.categoryName = bookDetail.getCategoryName();
    this.wordCount = bookDetail.getWordCount();
    // Example: getStatus() of 1 gives 0xFFFFFFFF (-1 as an int) whatever getBookStatus() returns;
    // any other status copies getBookStatus().
    this.bookStatus = bookDetail.getStatus() == 1 ? 0xFFFFFFFF: bookDetail.getBookStatus();
  }

  @Bindable
  public String getTitle() {
    return title;
  }

  public BookDetailModule setTitle(String title) {
    this.title = title;
    notifyPropertyChanged(40);
    return this;
  }

  @Bindable
  public String getAuthor() {
    return author;
  }

  public BookDetailModule setAuthor(String author) {
    this.author = author;
    notifyPropertyChanged(1);
    return this;
  }

  @Bindable
  public String getCoverImage() {
    return coverImage;
  }

  public BookDetailModule setCoverImage(String coverImage) {
    this.coverImage = coverImage;
    notifyPropertyChanged(9);
    return this;
  }

  @Bindable
  public String getDescription() {
    return description;
  }

  public BookDetailModule setDescription(String description) {
    this.description = description;
    notifyPropertyChanged(10);
    return this;
  }

  @Bindable
  public long getWordCount() {
    return wordCount;
  }

  public BookDetailModule setWordCount(long wordCount) {
    this.wordCount = wordCount;
    notifyPropertyChanged(46);
    return this;
  }

  @Bindable
  public String getCategoryName() {
    return categoryName;
  }

  public BookDetailModule setCategoryName(String categoryName) {
    this.categoryName = categoryName;
    notifyPropertyChanged(6);
    return this;
  }

  @Bindable
  public int getBookStatus() {
    return bookStatus;
  }

  public BookDetailModule setBookStatus(int bookStatus) {
    this.bookStatus = bookStatus;
    notifyPropertyChanged(5);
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
    notifyPropertyChanged(15);
    return this;
  }

  public BookDetailModule setFlipMode(int flipMode) {
    this.flipMode = flipMode;
    notifyPropertyChanged(14);
    return this;
  }

  /**
   * Fires seven notifications, one per setter, even when values are unchanged; flipMode and
   * hasSplitPage are left as they are.
   */
  public void update(BookDetail bookDetail) {
    setTitle(bookDetail.getTitle())
        .setAuthor(bookDetail.getAuthor())
        .setDescription(bookDetail.getDescription())
        .setCoverImage(bookDetail.getCoverImage())
        .setCategoryName(bookDetail.getCategoryName())
        .setWordCount(bookDetail.getWordCount())
        .setBookStatus(bookDetail.getStatus() == 1 ? 0xFFFFFFFF : bookDetail.getBookStatus());
  }
}
