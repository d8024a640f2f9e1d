/*
 * Holds the state a book reading menu binds to: observable flags and ints that bound views watch
 * directly, plus plain int and String fields set through chainable setters. The click handlers
 * addFavorite and onRoleClick log a tracking event and then change observable state, so the view
 * reacts through data binding rather than through callbacks. The book id given to the constructor
 * is used only as the tracking payload in addFavorite.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.view.View;

import com.galtavia.reader.framework.statis.StatisUtil;

public class BookMenuViewModule extends BaseObservable{
    /**
     * Starts at -1 until setThemeType is called; views read it through the returned ObservableInt,
     * not through a plain int.
     */
    private ObservableInt themeType = new ObservableInt(-1);
    private ObservableBoolean isFavorite = new ObservableBoolean(false);
    private ObservableBoolean isDarkTheme = new ObservableBoolean(false);
    private ObservableInt markStatus = new ObservableInt(0);
    /**
     * The stored value has no meaning of its own; onRoleClick flips it so observers fire on each
     * click.
     */
    private ObservableBoolean rightIconClick = new ObservableBoolean(false);
    private String mBookId;
    private int textSummaryRes;
    private int markDelRes;
    private int markAddRes;
    private int requestCode;
    private String roleImgUrl;
    private boolean showRoleTip;

    public BookMenuViewModule(String mBookId) {
        this.mBookId = mBookId;
    }

    public ObservableInt getThemeType(){
        return themeType;
    }

    public void setThemeType(int type) {
        themeType.set(type);
    }

    public ObservableBoolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite.set(isFavorite);
    }

    public void setIsDarkTheme(boolean isDarkTheme) {
        this.isDarkTheme.set(isDarkTheme);
    }

    /**
     * Sets only the observable flag after tracking; nothing is persisted here, and observers of
     * getIsFavorite react to the change.
     */
    public void addFavorite(View view) {
        StatisUtil.trackEvent("d-3", mBookId);
        setIsFavorite(true);
    }

    public ObservableInt getMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(int markStatus) {
        this.markStatus.set(markStatus);
    }

    public int getMarkAddRes() {
        return markAddRes;
    }

    /**
     * These int setters return this for chaining and do not notify, so views that already read a
     * value are not refreshed when it changes later.
     */
    public BookMenuViewModule setMarkAddRes(int markAddRes) {
        this.markAddRes = markAddRes;
        return this;
    }

    public BookMenuViewModule setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getMarkDelRes() {
        return markDelRes;
    }

    public BookMenuViewModule setMarkDelRes(int markDelRes) {
        this.markDelRes = markDelRes;
        return this;
    }

    public int getTextSummaryRes() {
        return textSummaryRes;
    }

    public BookMenuViewModule setTextSummaryRes(int textSummaryRes) {
        this.textSummaryRes = textSummaryRes;
        return this;
    }

    @Bindable
    public String getRoleImgUrl() {
        return roleImgUrl;
    }

    public BookMenuViewModule setRoleImgUrl(String roleImgUrl) {
        this.roleImgUrl = roleImgUrl;
        notifyPropertyChanged(77);
        return this;
    }

    @Bindable
    public boolean isShowRoleTip() {
        return showRoleTip;
    }

    /**
     * Notifies only when the value actually changes, so repeated calls with the same flag cause no
     * rebind.
     */
    public BookMenuViewModule setShowRoleTip(boolean showRoleTip) {
        if(showRoleTip != this.showRoleTip) {
            this.showRoleTip = showRoleTip;
            notifyPropertyChanged(82);
        }
        return this;
    }

    public ObservableBoolean getRightIconClick() {
        return rightIconClick;
    }

    /**
     * Toggles instead of setting true because ObservableBoolean.set only fires when the value
     * differs; flipping makes every click a change.
     */
    public void onRoleClick(View view) {
        StatisUtil.trackEvent("e3-1");
        rightIconClick.set(!rightIconClick.get());
    }
}
