/*
 * Observable int values and a drawable for a bookmark item, bound through data binding; each
 * setter notifies only its own property and returns this for chaining.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

// notifyPropertyChanged arguments are generated data-binding property ids
public class BookMarkColorItem extends BaseObservable {

  private int titleColor;

  private int summaryColor;

  private Drawable markDrawable;

  @Bindable
  public int getTitleColor() {
    return titleColor;
  }

  public BookMarkColorItem setTitleColor(int titleColor) {
    this.titleColor = titleColor;
    notifyPropertyChanged(41);
    return this;
  }

  @Bindable
  public int getSummaryColor() {
    return summaryColor;
  }

  public BookMarkColorItem setSummaryColor(int summaryColor) {
    this.summaryColor = summaryColor;
    notifyPropertyChanged(38);
    return this;
  }

  @Bindable
  public Drawable getMarkDrawable() {
    return markDrawable;
  }

  /**
   * Notifies id 26, apart from the two int values, so only bindings on the drawable refresh.
   */
  public BookMarkColorItem setMarkDrawable(Drawable markDrawable) {
    this.markDrawable = markDrawable;
    notifyPropertyChanged(26);
    return this;
  }
}
