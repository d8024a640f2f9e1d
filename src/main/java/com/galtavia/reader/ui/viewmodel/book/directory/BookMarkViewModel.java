/*
 * Loads a user's bookmarks on a background thread, turns each into a BookMarkItemViewModel with
 * its chapter title from the catalog, and publishes them on the main thread into an observable
 * list. loadStatus gates reloading, so callers mark data invalid with setDataInvalid before
 * loadMarks will fetch again. Item clicks and style values are exposed as observables for the
 * bound views.
 */
package com.galtavia.reader.ui.viewmodel.book.directory;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;

import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.model.book.BookMarkModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BookMarkViewModel {


    private BookMarkModel dataModel;

    // 0 = not loaded, 1 = loading, 2 = complete, 3 = empty, -1 = data invalid
    public final ObservableInt loadStatus = new ObservableInt(0);
    public final ObservableBoolean loadData = new ObservableBoolean(false);
    public final List<BookMarkItemViewModel> mMarkList = new ObservableArrayList<>();
    public final ObservableField<BookMarkItemViewModel> markClick = new ObservableField<>();
    public final ViewStyle viewStyle = new ViewStyle();


    public BookMarkViewModel setDataModel(BookMarkModel dataModel) {
        this.dataModel = dataModel;
        return this;
    }

    public void loadMarks(final String userId, String bookId){
        // Only statuses 0 and -1 start a load; while loading (1) or after complete (2) or empty
        // (3) the call returns at once, so a refresh requires setDataInvalid first.
        if (!(loadStatus.get() == 0 || loadStatus.get() == -1)) {
            return;
        }
        // Set before subscribing, so a second call from the same thread during the load is
        // rejected by the check above.
        loadStatus.set(1);
        Observable.just(new String[]{userId, bookId})
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<String[], Observable<BookMark>>() {
                    @Override
                    public Observable<BookMark> call(String[] params) {
                        // Only the first array element, the user id, is passed to the bookmark
                        // query.
                        return Observable.from(dataModel.getBookMark(params[0]));
                    }
                }).map(new Func1<BookMark, BookMarkItemViewModel>() {
                    @Override
                    public BookMarkItemViewModel call(BookMark bookMark) {
                        BookMarkItemViewModel markViewModel = new BookMarkItemViewModel(bookMark);
                        // One catalog lookup per bookmark, keyed by the mark's own book uid and
                        // chapter id, supplies its chapter title.
                        BookCatalog catalog = BookCatalogDBManager.INSTANCE.get(bookMark.getBookUid(), bookMark.getChapterId());
                        markViewModel.chapterTitle.set(catalog.getTitle());
                        return markViewModel;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BookMarkItemViewModel>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Clears entries from an earlier load when the subscription starts, before
                        // any new item arrives.
                        mMarkList.clear();
                    }

                    @Override
                    public void onCompleted() {
                        // Flipped rather than set, so each completed load notifies observers even
                        // if the previous value was the same.
                        loadData.set(!loadData.get());
                        // A load that emits zero bookmarks ends as 3 (empty); one or more ends as
                        // 2 (complete).
                        loadStatus.set(mMarkList.isEmpty() ? 3 : 2);
                    }

                    // On error, loadStatus returns to 0 so loadMarks can run again.
                    @Override
                    public void onError(Throwable e) {
                        loadStatus.set(0);
                    }

                    @Override
                    public void onNext(BookMarkItemViewModel bookMarkItemViewModel) {
                        mMarkList.add(bookMarkItemViewModel);
                    }
                });
    }

    public void setDataInvalid(){
        loadStatus.set(-1);
    }

    public void onItemClick(BookMarkItemViewModel viewModel){
        StatisUtil.trackEvent("d-13", viewModel.getBookUid());
        // ObservableField.set does not notify when given the same reference, so a repeat click on
        // the same item forces a notification instead.
        if (markClick.get() == viewModel) {
            markClick.notifyChange();
        }
        else {
            markClick.set(viewModel);
        }
    }

    /**
     * Style values for bookmark rows; unlike UpdateFlowEndModule's setters, each setter notifies
     * on every call, even when the value is unchanged.
     */
    public class ViewStyle extends BaseObservable{
        private Drawable markDrawable;
        private int titleColor;
        private int summaryColor;

        @Bindable
        public int getTitleColor() {
            return titleColor;
        }

        public ViewStyle setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            notifyPropertyChanged(221);
            return this;
        }

        @Bindable
        public int getSummaryColor() {
            return summaryColor;
        }

        public ViewStyle setSummaryColor(int summaryColor) {
            this.summaryColor = summaryColor;
            notifyPropertyChanged(208);
            return this;
        }

        @Bindable
        public Drawable getMarkDrawable() {
            return markDrawable;
        }

        public ViewStyle setMarkDrawable(Drawable markDrawable) {
            this.markDrawable = markDrawable;
            notifyPropertyChanged(134);
            return this;
        }
    }

    /**
     * Returns false only between setDataInvalid and the next loadMarks, which moves the status to
     * 1.
     */
    public boolean checkDataValid(){
        return loadStatus.get() != -1;
    }
}
