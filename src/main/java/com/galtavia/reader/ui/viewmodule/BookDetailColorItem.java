/*
 * Observable holder of int values and an unfold drawable for a book detail screen, bound through
 * Android data binding. Each setter stores its value, fires only its own property change and
 * returns this, so setters can be chained and bound views refresh one property at a time.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

// notifyPropertyChanged arguments are generated data-binding property ids
public class BookDetailColorItem extends BaseObservable {

  /**
   * Its change id 40 matches the title property in BookDetailModule, and author uses 1 in both,
   * because the id belongs to the property name.
   */
  private int title;

  private int summary;

  private int author;

  private int intro;

  private Drawable unfoldDrawable;

  private int unfold;

  private int divider;

  private int bgColor;

  @Bindable
  public int getTitle() {
    return title;
  }

  public BookDetailColorItem setTitle(int title) {
    this.title = title;
    notifyPropertyChanged(40);
    return this;
  }

  @Bindable
  public int getSummary() {
    return summary;
  }

  public BookDetailColorItem setSummary(int summary) {
    this.summary = summary;
    notifyPropertyChanged(37);
    return this;
  }

  @Bindable
  public int getAuthor() {
    return author;
  }

  public BookDetailColorItem setAuthor(int author) {
    this.author = author;
    notifyPropertyChanged(1);
    return this;
  }

  @Bindable
  public int getIntro() {
    return intro;
  }

  public BookDetailColorItem setIntro(int intro) {
    this.intro = intro;
    notifyPropertyChanged(18);
    return this;
  }

  @Bindable
  public Drawable getUnfoldDrawable() {
    return unfoldDrawable;
  }

  /**
   * The drawable and the unfold int notify separately (45 and 44), so a change to one does not
   * refresh bindings on the other.
   */
  public BookDetailColorItem setUnfoldDrawable(Drawable unfoldDrawable) {
    this.unfoldDrawable = unfoldDrawable;
    notifyPropertyChanged(45);
    return this;
  }

  @Bindable
  public int getUnfold() {
    return unfold;
  }

  public BookDetailColorItem setUnfold(int unfold) {
    this.unfold = unfold;
    notifyPropertyChanged(44);
    return this;
  }

  @Bindable
  public int getDivider() {
    return divider;
  }

  public BookDetailColorItem setDivider(int divider) {
    this.divider = divider;
    notifyPropertyChanged(13);
    return this;
  }

  @Bindable
  public int getBgColor() {
    return bgColor;
  }
}
