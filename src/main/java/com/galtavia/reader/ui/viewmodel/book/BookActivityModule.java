/*
 * Holds bindable state for a book's promotion and purchase panel. It tracks two countdowns: one
 * from the first activity entry and one for a reading-area welfare. It picks which countdown to
 * show and builds the styled countdown text and price text from caller-supplied format strings.
 * Callers push activity info, welfare time and periodic ticks through updateActivityInfo,
 * updateWealLeftTime and countDownLeftTime, and each path ends in setShowLeftTime, which
 * regenerates the countdown text. After setHasBuy(true), both timers are zeroed and list or
 * welfare updates are ignored. Buy clicks reach the registered callback by toggling an
 * ObservableBoolean.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.framework.util.StringUtils;
import com.galtavia.reader.ui.view.ThruTextSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookActivityModule extends BaseObservable {
    private long freeLeftTime;      // 免费,打折剩余时间
    private long wealLeftTime;      // 阅读区领取免费剩余时间
    private long showLeftTime;      // 当前显示的剩余时间
    private boolean hasBuy;         // 已经购买
    private int activityType;       // 活动类型
    private CharSequence freeLeftText;  // 限时, 折扣活动剩余时间文案
    private boolean isUserWeal;         // 阅读区福利活动

    private long priceBuyBook;      // 限时价, 折扣价购买价格
    private long originalBookPrice; // 购买书籍原价

    @ColorInt
    private int freeTimeColor;      // 限时, 折扣活动剩余时间前景色
    @ColorInt
    private int timeTextColor;      // 时间数字颜色
    @ColorInt
    private int timeBgColor;        // 时间背景色

    private int freeTimeResId;      // 右下角计时图片

    @ColorInt
    private int buyButtonColor;     // 购买按钮填充色
    @ColorInt
    private int originalPriceColor; // 原价文字颜色

    private CharSequence priceBuyBookText = ""; // 限时价, 折扣价

    private String freeLeftTextFormat;  // 限时, 折扣活动剩余时间文案模板
    private String buyBookTextFormat;   // 限时, 折扣价文案模板

    /**
     * Only its change matters: each click flips it, which fires the callbacks added through
     * setOnClickBuyBook.
     */
    private ObservableBoolean mOnBuyBook = new ObservableBoolean(false);

    /**
     * Ignored after purchase. Otherwise the welfare time is stored, which also sets the welfare
     * flag, and the displayed time is recomputed.
     */
    public void updateWealLeftTime(long leftTime) {
        if (!hasBuy) {
            setWealLeftTime(leftTime);
            setShowLeftTime();
        }
    }

    /**
     * Only the first entry is used. An empty list resets activityType to 0 but leaves the times
     * and prices untouched. The list itself must not be null.
     */
    public void updateActivityInfo(List<BookActivityInfo> infoList) {
        if (hasBuy) {
            return;
        }

        if (infoList.isEmpty()) {
            setActivityType(0);
        } else {
            updateActivityInfo(infoList.get(0));
        }
    }

    /**
     * The type is set before setShowLeftTime because setFreeLeftText checks it. Unlike the list
     * overload, this overload does not check hasBuy.
     */
    public void updateActivityInfo(BookActivityInfo activityInfo) {
        if (activityInfo == null) {
            return;
        }

        setActivityType(activityInfo.getType())
                .setPriceBuyBook(activityInfo.getAmount(), activityInfo.getOriginalAmount());
        setFreeLeftTime(activityInfo.getLeftTime());
        setShowLeftTime();
    }

    @Bindable
    public int getFreeTimeResId() {
        return freeTimeResId;
    }

    public BookActivityModule setFreeTimeResId(int freeTimeResId) {
        this.freeTimeResId = freeTimeResId;
        notifyPropertyChanged(87);
        return this;
    }

    @Bindable
    public int getTimeBgColor() {
        return timeBgColor;
    }

    public BookActivityModule setTimeBgColor(int timeBgColor) {
        this.timeBgColor = timeBgColor;
        notifyPropertyChanged(215);
        return this;
    }

    @Bindable
    public int getActivityType() {
        return activityType;
    }

    /**
     * True only for type 1 while time remains, so once countDownLeftTime reaches zero this returns
     * false.
     */
    public boolean inFreeActivity() {
        return activityType == 1 && freeLeftTime > 0;
    }

    public boolean isBookFree() {
        return activityType == 3;
    }

    public boolean inUserWealActivity() {
        return isUserWeal() && wealLeftTime > 0;
    }

    public BookActivityModule setActivityType(int activityType) {
        this.activityType = activityType;
        notifyPropertyChanged(5);
        return this;
    }

    public boolean inBuyBookActivity() {
        return activityType == 2 && freeLeftTime > 0;
    }

    @Bindable
    public long getPriceBuyBook() {
        return priceBuyBook;
    }

    /**
     * Nothing happens unless the price or the original price differs. If only the original price
     * changes (for example 100/200 to 100/300), only the text property is notified, not the price
     * property.
     */
    public BookActivityModule setPriceBuyBook(long priceBuyBook, long originalPriceBuyBook) {
        boolean priceChanged = this.priceBuyBook != priceBuyBook;

        if (priceChanged || originalPriceBuyBook != this.originalBookPrice) {
            this.priceBuyBook = priceBuyBook;
            this.originalBookPrice = originalPriceBuyBook;

            this.priceBuyBookText = FormatUtil.formatAmount(priceBuyBook);
            // Without a format string, the text is just the formatted price with no original price
            // shown.
            if (!TextUtils.isEmpty(buyBookTextFormat)) {
                priceBuyBookText = generateBuyBookText(
                        buyBookTextFormat, priceBuyBookText, FormatUtil.formatAmount(originalBookPrice));
            }

            if (priceChanged) {
                notifyPropertyChanged(152);
            }
            notifyPropertyChanged(153);
        }
        return this;
    }

    @Bindable
    public long getFreeLeftTime() {
        return freeLeftTime;
    }

    public BookActivityModule setFreeLeftTime(long freeLeftTime) {
        if (this.freeLeftTime != freeLeftTime) {
            this.freeLeftTime = freeLeftTime;
            notifyPropertyChanged(86);
        }
        return this;
    }

    /**
     * A positive welfare time takes precedence over the activity time, and negative values clamp
     * to 0. For example, welfare 0 and free 5000 gives 5000.
     */
    private void setShowLeftTime() {
        showLeftTime = wealLeftTime > 0 ? wealLeftTime : freeLeftTime;
        if (showLeftTime < 0) {
            showLeftTime = 0;
        }
        setFreeLeftText(showLeftTime);
        notifyPropertyChanged(190);
    }

    /**
     * Subtracts diff from each timer that is still positive and clamps at 0; a timer already at 0
     * stays 0. For example, free 30000 with diff 45000 becomes 0.
     */
    public BookActivityModule countDownLeftTime(long diff) {
        if (wealLeftTime > 0) {
            wealLeftTime -= diff;
            if (wealLeftTime < 0) {
                wealLeftTime = 0;
            }
        }
        if (freeLeftTime > 0) {
            freeLeftTime -= diff;
            if (freeLeftTime < 0) {
                freeLeftTime = 0;
            }
            notifyPropertyChanged(86);
        }

        setShowLeftTime();
        return this;
    }

    /**
     * Splits milliseconds into days, hours and minutes, dropping seconds. For example, 90,061,000
     * gives 1 day, leaving 3,661,000, which is 1 hour and 1 minute. A value of zero or less gives
     * all zeros.
     */
    public int[] getLeftTimeValue(long leftTime) {
        int day = 0;
        int hour = 0;
        int minuts = 0;
        if (leftTime > 0) {
            day = (int) (leftTime / (24 * 3600 * 1000));
            hour = (int) (leftTime % (24 * 3600 * 1000) / (3600 * 1000));
            minuts = (int) (leftTime % (3600 * 1000) / (60 * 1000));
        }
        return new int[]{day, hour, minuts};
    }

    @Bindable
    public long getShowLeftTime() {
        return showLeftTime;
    }

    @Bindable
    public CharSequence getFreeLeftText() {
        return freeLeftText;
    }

    @Bindable
    public int getTimeTextColor() {
        return timeTextColor;
    }

    public BookActivityModule setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
        notifyPropertyChanged(216);
        return this;
    }

    /**
     * Recolors the digits of the current countdown text only when that text is non-empty;
     * otherwise the color is simply kept for later.
     */
    public BookActivityModule setFreeTimeColor(int freeTimeColor) {
        this.freeTimeColor = freeTimeColor;
        if (!TextUtils.isEmpty(freeLeftText)) {
            freeLeftText = updateTimeColor(freeLeftText);
            notifyPropertyChanged(85);
        }
        return this;
    }

    public long getOriginalBookPrice() {
        return originalBookPrice;
    }

    /**
     * Notifies only when StringUtils reports that it changed a color span in the price text.
     */
    public BookActivityModule setOriginalPriceColor(int originalPriceColor) {
        if (this.originalPriceColor != originalPriceColor) {
            this.originalPriceColor = originalPriceColor;
            if (StringUtils.updateColorSpan(priceBuyBookText, originalPriceColor)) {
                notifyPropertyChanged(153);
            }
        }
        return this;
    }

    /**
     * For type 2 without welfare, the existing text is kept. Without a format string, the raw
     * millisecond count is used and no change is notified. Otherwise the format gets zero-padded
     * day, hour and minute strings.
     */
    private BookActivityModule setFreeLeftText(long leftTime) {
        if (activityType == 2 && !isUserWeal()) {
            return this;
        }

        if (TextUtils.isEmpty(freeLeftTextFormat)) {
            freeLeftText = Long.toString(leftTime);
            return this;
        }

        int day = 0;
        int hour = 0;
        int minuts = 0;
        if (leftTime > 0) {
            day = (int) (leftTime / (24 * 3600 * 1000));
            hour = (int) (leftTime % (24 * 3600 * 1000) / (3600 * 1000));
            minuts = (int) (leftTime % (3600 * 1000) / (60 * 1000));
        }
        freeLeftText = updateTimeColor(String.format(
                freeLeftTextFormat, timeFormat(day), timeFormat(hour), timeFormat(minuts)));
        notifyPropertyChanged(85);
        return this;
    }

    /**
     * Copies the text and colors every run of digits. For example, "3 d 05:07" gets spans on "3",
     * "05" and "07". A color of 0 is replaced by opaque white and stored back into freeTimeColor.
     */
    private CharSequence updateTimeColor(CharSequence text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(text);
        if (freeTimeColor == 0) {
            freeTimeColor = 0xFFFFFFFF;
        }

        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannable.setSpan(new ForegroundColorSpan(freeTimeColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Values 1 to 9 are padded to two digits, larger values are printed as is, and 0 or less
     * becomes "00". For example, 7 gives "07", 12 gives "12" and 120 gives "120".
     */
    private String timeFormat(int time) {
        if (time > 9) {
            return Integer.toString(time);
        } else if (time > 0) {
            return String.format("%02d", time);
        }
        return "00";
    }

    /**
     * Stores both formats, then rebuilds both texts from the current showLeftTime and prices.
     * Calling it before any update gives texts built from zero values.
     */
    public BookActivityModule setTextFormat(String freeLeftText, String buyBookText) {
        this.freeLeftTextFormat = freeLeftText;
        this.buyBookTextFormat = buyBookText;

        setFreeLeftText(showLeftTime);
        if (!TextUtils.isEmpty(buyBookTextFormat)) {
            priceBuyBookText = generateBuyBookText(
                    buyBookTextFormat, FormatUtil.formatAmount(priceBuyBook), FormatUtil.formatAmount(originalBookPrice));
            notifyPropertyChanged(153);
        }
        return this;
    }

    /**
     * The format receives the sale price first and the original price second. Everything from the
     * last occurrence of the original-price text to the end gets ThruTextSpan, 80% size and
     * originalPriceColor. lastIndexOf picks the later copy when both prices format the same.
     */
    private CharSequence generateBuyBookText(String textFormat, CharSequence priceBuyBook, CharSequence priceOriginal) {
        String text = String.format(textFormat, priceBuyBook, priceOriginal);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int len = spannable.length();
        int start = text.lastIndexOf(priceOriginal.toString());
        spannable.setSpan(new ThruTextSpan(), start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.8f), start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(originalPriceColor), start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Bindable
    public boolean isHasBuy() {
        return hasBuy;
    }

    /**
     * Purchase zeroes both timers, which also clears the welfare flag. showLeftTime and the
     * countdown text are not recomputed here.
     */
    public BookActivityModule setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
        if (hasBuy) {
            setWealLeftTime(0);
            setFreeLeftTime(0);
        }
        notifyPropertyChanged(89);
        return this;
    }

    /**
     * Reading is allowed if any one of four conditions holds: the book is bought, welfare time
     * remains, a type 1 activity has time left, or the type is 3.
     */
    public boolean canRead() {
        return isHasBuy() || inUserWealActivity() || inFreeActivity() || isBookFree();
    }

    @Bindable
    public boolean isUserWeal() {
        return isUserWeal;
    }

    public BookActivityModule setUserWeal(boolean userWeal) {
        isUserWeal = userWeal;
        notifyPropertyChanged(247);
        return this;
    }

    public long getWealLeftTime() {
        return wealLeftTime;
    }

    /**
     * A positive time sets the welfare flag. Zero or a negative time stores 0 and clears the flag.
     */
    public BookActivityModule setWealLeftTime(long wealLeftTime) {
        if (wealLeftTime > 0) {
            setUserWeal(true);
            this.wealLeftTime = wealLeftTime;
        } else {
            setUserWeal(false);
            this.wealLeftTime = 0;
        }
        return this;
    }


    @Bindable
    public CharSequence getPriceBuyBookText() {
        return priceBuyBookText;
    }

    @Bindable
    public int getBuyButtonColor() {
        return buyButtonColor;
    }

    public BookActivityModule setBuyButtonColor(int buyButtonColor) {
        this.buyButtonColor = buyButtonColor;
        notifyPropertyChanged(34);
        return this;
    }

    public void onBuyBook(View view) {
        mOnBuyBook.set(!mOnBuyBook.get());
    }

    public void setOnClickBuyBook(Observable.OnPropertyChangedCallback callback) {
        mOnBuyBook.addOnPropertyChangedCallback(callback);
    }
}
