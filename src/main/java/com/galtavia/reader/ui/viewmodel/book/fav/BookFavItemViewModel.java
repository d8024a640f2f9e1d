/*
 * Holds one bookshelf entry's display state for data binding. It is filled either from a stored
 * FavoriteBook or from just a book id plus chained setters. Most setters compare with the current
 * value, raise a property-change notification only on a real change, and return this so calls can
 * chain. The list owner listens to these notifications and counts the selected change for
 * deletion. clickItem splits on edit mode between toggling selection and opening the reader, and
 * equality rests only on bookId.
 */
package com.galtavia.reader.ui.viewmodel.book.fav;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.ui.activity.book.BookReadActivity;

import java.util.List;

public class BookFavItemViewModel extends BaseObservable {
    private Long id;
    private String bookId;
    private String cover;
    private String title;
    private int updateCount;
    private int totalUnlockCount;
    private float progress;
    private boolean isTestimonial;
    private int readArticleNum;
    private BookActivityInfo bookActivity;

    // 编辑状态
    private boolean isEditMode;
    // 是否选中(编辑状态)
    private boolean isSelected;
    // 购买状态
    private boolean hasBuyBook;

    private int activityType;

    /**
     * Minimal entry built from an id alone; the other fields keep their defaults (null strings,
     * zero counts, no activity) until the chained setters fill them.
     */
    public BookFavItemViewModel(String bookId) {
        this.bookId = bookId;
    }

    public BookFavItemViewModel(FavoriteBook book) {
        id = book.getId();
        bookId = book.getBookId();
        isTestimonial = book.getIsTestimonial();
        updateCount = book.getUpdateCount();
        progress = book.getReadPercentInBook();
        totalUnlockCount = book.getTotalUnlockCount();
        readArticleNum = book.getReadArticleNum();

        // Title, cover and activity come only from the attached detail; when it is null they stay
        // null and activityType stays 0.
        BookDetail bookDetail = book.getBookDetail();
        if (bookDetail != null) {
            title = bookDetail.getTitle();
            cover = bookDetail.getCoverImage();
            // The activity list is reset before it is read, so the entry takes the first element
            // of the rebuilt list; a null or empty list leaves bookActivity null and activityType
            // 0.
            bookDetail.resetFavBookActivities();
            List<BookActivityInfo> favAList = bookDetail.getFavBookActivities();
            if (favAList != null && !favAList.isEmpty()) {
                activityType = favAList.get(0).getType();
                bookActivity = favAList.get(0);
            }
        }
    }

    public String getBookId() {
        return bookId;
    }

    @Bindable
    public boolean isSelected() {
        return isSelected;
    }

    public BookFavItemViewModel setSelected(boolean selected) {
        // The guard stops a repeated value from notifying; the list callback adds to its count on
        // every selected notification, so an unguarded repeat would count the same item twice.
        if (this.isSelected != selected) {
            this.isSelected = selected;
            // 178 is the id the shelf list callback watches to keep its selection count and delete
            // list in step.
            notifyPropertyChanged(178);
        }
        return this;
    }

    @Bindable
    public boolean isTestimonial() {
        return isTestimonial;
    }

    public BookFavItemViewModel setTestimonial(boolean testimonial) {
        if (this.isTestimonial != testimonial) {
            this.isTestimonial = testimonial;
            notifyPropertyChanged(211);
        }
        return this;
    }

    /**
     * 阅读进度
     */
    public BookFavItemViewModel setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            notifyPropertyChanged(155);
        }
        return this;
    }

    @Bindable
    public int getUpdateCount() {
        return updateCount;
    }

    public BookFavItemViewModel setUpdateCount(int updateCount) {
        if (this.updateCount != updateCount) {
            this.updateCount = updateCount;
            notifyPropertyChanged(239);
        }
        return this;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public BookFavItemViewModel setTitle(String title) {
        if (this.title != title) {
            this.title = title;
            notifyPropertyChanged(220);
        }
        return this;
    }

    @Bindable
    public String getCover() {
        return cover;
    }

    public BookFavItemViewModel setCover(String cover) {
        if (this.cover != cover) {
            this.cover = cover;
            notifyPropertyChanged(53);
        }
        return this;
    }

    @Bindable
    public int getActivityType() {
        return activityType;
    }

    @Bindable
    public boolean isEditMode() {
        return isEditMode;
    }

    public BookFavItemViewModel setEditMode(boolean editMode) {
        if (this.isEditMode != editMode) {
            isEditMode = editMode;
            notifyPropertyChanged(68);
        }
        return this;
    }

    @Bindable
    public BookActivityInfo getBookActivity() {
        return bookActivity;
    }

    /**
     * In edit mode a click only flips selection, which fires the selected notification above.
     * Otherwise it opens the reader for this book.
     */
    public void clickItem(View view) {
        if (isEditMode) {
            setSelected(!isSelected);
            StatisUtil.trackEvent("a3-6", bookId);
        } else {
            StatisUtil.trackEvent("a3-3", bookId);
            BookReadActivity.startActivityWithBookId(view.getContext(), bookId);
            // The update count is reset after the reader is started, so the bound count reads 0
            // for an opened book.
            setUpdateCount(0);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BookFavItemViewModel viewModel = (BookFavItemViewModel) o;
        // Equality and hashCode use bookId alone, so two entries built separately for the same
        // book match. indexOf and remove on the shelf lists rely on this.
        return bookId != null ? bookId.equals(viewModel.bookId) : viewModel.bookId == null;
    }

    @Override
    public int hashCode() {
        return bookId != null ? bookId.hashCode() : 0;
    }

    @Bindable
    public int getTotalUnlockCount() {
        return totalUnlockCount;
    }

    public BookFavItemViewModel setTotalUnlockCount(int totalUnlockCount) {
        // Unlike most setters, this one notifies on every call, even when the value is unchanged.
        this.totalUnlockCount = totalUnlockCount;
        notifyPropertyChanged(226);
        return this;
    }

    /**
     * 已阅读章节数
     */
    @Bindable
    public int getReadArticleNum() {
        return readArticleNum;
    }

    public BookFavItemViewModel setReadArticleNum(int readArticleNum) {
        // Also notifies unconditionally, so callers that only want increases must check first, as
        // the shelf view model does.
        this.readArticleNum = readArticleNum;
        notifyPropertyChanged(157);
        return this;
    }

    /**
     * 是否购买了作品
     */
    @Bindable
    public boolean isHasBuyBook() {
        return hasBuyBook;
    }

    public BookFavItemViewModel setHasBuyBook(boolean hasBuyBook) {
        // Guarded like the other boolean setters, so repeatedly applying the same purchase state
        // raises nothing.
        if (this.hasBuyBook != hasBuyBook) {
            this.hasBuyBook = hasBuyBook;
            notifyPropertyChanged(90);
        }
        return this;
    }

}
