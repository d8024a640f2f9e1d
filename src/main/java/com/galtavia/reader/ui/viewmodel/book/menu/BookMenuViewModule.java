/*
 * Holds the observable state behind a book's menu: the favorite, share and role buttons, their tip
 * bubbles, and the theme-dependent icons. Click handlers bound from the layout update the
 * ObservableBoolean fields (isFavorite, shareClick, rightIconClick), and other code observes those
 * fields to react. Share clicks take a detour: doShare pushes a value into an Rx emitter built
 * around mAction, which then flips shareClick. The inner ViewStyle resolves icons from the current
 * theme attributes. It must be refreshed through refreshUI when the theme changes. onDestory
 * should be called to release the emitter's subscription.
 */
package com.galtavia.reader.ui.viewmodel.book.menu;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.rx.rx1.ClickEmitter;
import com.galtavia.reader.framework.rx.rx1.ClickObservables;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.ThemeUtil;

import rx.functions.Action1;

public class BookMenuViewModule extends BaseObservable {
    /**
     * Starts at -1, so the first setThemeType call with any other value fires a change
     * notification.
     */
    private int themeType = -1;

    private boolean isDarkTheme = false;  // True:黑/夜 False:白/棕
    private int markStatus = 0;
    private boolean showShareTip = false;

    /**
     * Created at field initialization, so it already exists when the constructor calls refreshUI
     * on it.
     */
    public final ViewStyle viewStyle = new ViewStyle();
    private boolean showRoleTip;
    private boolean showFavTip;
    private boolean hasShowShareTip;

    private String mBookId;
    /**
     * Flipped on each click rather than set to true, because ObservableBoolean only notifies
     * observers when the value actually changes. Toggling makes every click observable.
     */
    public final ObservableBoolean rightIconClick = new ObservableBoolean(false);
    private String roleImgUrl;
    public final ObservableBoolean isFavorite = new ObservableBoolean(false);
    public final ObservableBoolean shareClick = new ObservableBoolean(false);

    /**
     * Only the value 2 is acted on, which is the value doShare sends. Like rightIconClick,
     * shareClick is toggled so that each share click produces a change notification.
     */
    private Action1<Integer> mAction = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            if (integer == 2) {
                shareClick.set(!shareClick.get());
            }
        }
    };
    private ClickEmitter<Integer> emitter;

    /**
     * mBookId is stored before anything else because doFavorite sends it with its tracking event.
     * The icons are resolved from the context's theme, then the click emitter is built around
     * mAction.
     */
    public BookMenuViewModule(Context context, String bookId) {
        this.mBookId = bookId;
        refreshUI(context);
        emitter = ClickObservables.generateObservable(mAction);
    }

    public void refreshUI(Context context) {
        viewStyle.refreshUI(context);
    }

    /**
     * Releases the emitter's subscription. The isUnsubscribed check keeps a second call from
     * unsubscribing again.
     */
    public void onDestory() {
        if (!emitter.getSubscription().isUnsubscribed()) {
            emitter.getSubscription().unsubscribe();
        }
    }


    /**
     * Notifies only on a real change, so repeated calls with the same value cause no rebind.
     */
    public void setThemeType(int themeType) {
        if (this.themeType != themeType) {
            this.themeType = themeType;
            notifyPropertyChanged(213);
        }
    }

    public ObservableBoolean getIsFavorite() {
        return this.isFavorite;
    }

    /**
     * Setting the ObservableBoolean notifies its own observers directly. Returns this so calls can
     * be chained with the other setters.
     */
    public BookMenuViewModule setIsFavorite(boolean isFavorite) {
        this.isFavorite.set(isFavorite);
        return this;
    }


    @Bindable
    public boolean getIsDarkTheme() {
        return isDarkTheme;
    }

    public void setIsDarkTheme(boolean isDarkTheme) {
        if (this.isDarkTheme != isDarkTheme) {
            this.isDarkTheme = isDarkTheme;
            notifyPropertyChanged(56);
        }
    }

    @Bindable
    public boolean isShowRoleTip() {
        return showRoleTip;
    }

    /**
     * Like the other tip setters, it notifies only when the value differs from the current one.
     */
    public BookMenuViewModule setShowRoleTip(boolean showRoleTip) {
        if (showRoleTip != this.showRoleTip) {
            this.showRoleTip = showRoleTip;
            notifyPropertyChanged(194);
        }
        return this;
    }

    @Bindable
    public boolean isShowFavTip() {
        return showFavTip;
    }

    public BookMenuViewModule setShowFavTip(boolean showFavTip) {
        if (showFavTip != this.showFavTip) {
            this.showFavTip = showFavTip;
            notifyPropertyChanged(187);
        }
        return this;
    }

    @Bindable
    public boolean isShowShareTip() {
        return showShareTip;
    }

    /**
     * Hiding is always allowed. Showing is allowed only while the favorite tip is hidden and the
     * share tip has not been marked as already shown. Example: with showFavTip true,
     * setShowShareTip(true) leaves the tip hidden. After the favorite tip is dismissed, the same
     * call shows it, unless setHasShowShareTip(true) ran first.
     */
    public BookMenuViewModule setShowShareTip(boolean showShareTip) {
        if (this.showShareTip != showShareTip) {
            if (!showShareTip || !showFavTip && !hasShowShareTip) {
                this.showShareTip = showShareTip;
                notifyPropertyChanged(195);
            }
        }
        return this;
    }

    /**
     * Once marked as shown, the share tip is forced hidden. Later attempts to show it are then
     * refused by the rule in setShowShareTip.
     */
    public BookMenuViewModule setHasShowShareTip(boolean hasShow) {
        if (hasShowShareTip != hasShow) {
            this.hasShowShareTip = hasShow;
            if (hasShow) {
                setShowShareTip(false);
            }
        }
        return this;
    }

    /**
     * Theme-resolved icons for the menu. The drawables are bindable and notify on every set. The
     * three int resource fields are plain values that never notify.
     */
    public class ViewStyle extends BaseObservable {
        private Drawable addFavRes;
        private Drawable delFavRes;
        private Drawable shareRes;

        private int markAddRes;
        private int markDelRes;
        private int textSummaryRes;

        public int getMarkAddRes() {
            return markAddRes;
        }

        public ViewStyle setMarkAddRes(int markAddRes) {
            this.markAddRes = markAddRes;
            return this;
        }

        public int getMarkDelRes() {
            return markDelRes;
        }

        public ViewStyle setMarkDelRes(int markDelRes) {
            this.markDelRes = markDelRes;
            return this;
        }

        public int getTextSummaryRes() {
            return textSummaryRes;
        }

        public ViewStyle setTextSummaryRes(int textSummaryRes) {
            this.textSummaryRes = textSummaryRes;
            return this;
        }

        @Bindable
        public Drawable getAddFavRes() {
            return addFavRes;
        }

        /**
         * Notifies even when the same drawable is set again, so a theme refresh always rebinds the
         * icon.
         */
        public ViewStyle setAddFavRes(Drawable addFavRes) {
            this.addFavRes = addFavRes;
            notifyPropertyChanged(7);
            return this;
        }

        @Bindable
        public Drawable getDelFavRes() {
            return delFavRes;
        }

        public ViewStyle setDelFavRes(Drawable delFavRes) {
            this.delFavRes = delFavRes;
            notifyPropertyChanged(58);
            return this;
        }

        @Bindable
        public Drawable getShareRes() {
            return shareRes;
        }

        public ViewStyle setShareRes(Drawable shareRes) {
            this.shareRes = shareRes;
            notifyPropertyChanged(180);
            return this;
        }

        /**
         * A single TypedValue is reused for all three attribute lookups. Each resolved drawable
         * then goes through its setter, so bound views pick up the new theme's icons.
         */
        public void refreshUI(Context context) {
            TypedValue typedValue = new TypedValue();

            Resources resources = context.getResources();
            Resources.Theme theme = context.getTheme();

            Drawable addFavRes = ThemeUtil.getThemeDrawable(resources, theme, typedValue, R.attr.drawableAddFavorite);
            Drawable delFavRes = ThemeUtil.getThemeDrawable(resources, theme, typedValue, R.attr.drawableDelFavorite);
            Drawable shareRes = ThemeUtil.getThemeDrawable(resources, theme, typedValue, R.attr.drawableShare);

            setAddFavRes(addFavRes);
            setDelFavRes(delFavRes);
            setShareRes(shareRes);
        }
    }

    /**
     * Tracks the click with the book id, then flips the favorite state. The favorite tip is
     * dismissed only when the book goes from not-favorite to favorite while the tip is showing.
     * Un-favoriting leaves the tip as it is.
     */
    public void doFavorite(View view) {
        StatisUtil.trackEvent("d-3", mBookId);
        boolean curFavStatus = this.isFavorite.get();
        setIsFavorite(!curFavStatus);

        if (!curFavStatus && isShowFavTip()) {
            setShowFavTip(false);
        }
    }

    /**
     * The share click goes through the emitter instead of touching shareClick directly. mAction,
     * which the emitter was built with, handles the value 2.
     */
    public void doShare(View view) {
        emitter.getSubscriber().onNext(2);
    }

    @Bindable
    public int getMarkStatus() {
        return markStatus;
    }

    /**
     * Unlike the other setters, this one notifies on every call, even when the value is unchanged,
     * so bound views re-read the status each time.
     */
    public void setMarkStatus(int markStatus) {
        if (this.markStatus != markStatus) {
            this.markStatus = markStatus;
        }
        notifyPropertyChanged(135);
    }

    @Bindable
    public String getRoleImgUrl() {
        return roleImgUrl;
    }

    /**
     * Stores and notifies unconditionally. A null URL is passed through to the binding as is.
     */
    public BookMenuViewModule setRoleImgUrl(String roleImgUrl) {
        this.roleImgUrl = roleImgUrl;
        notifyPropertyChanged(169);
        return this;
    }

    public ObservableBoolean getRightIconClick() {
        return rightIconClick;
    }

    /**
     * Tracks the click, then toggles rightIconClick so that every tap reaches its observers.
     */
    public void onRoleClick(View view) {
        StatisUtil.trackEvent("e3-1");
        rightIconClick.set(!rightIconClick.get());
    }

}
