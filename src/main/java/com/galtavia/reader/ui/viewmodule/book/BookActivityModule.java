/*
 * Holds the state of a book's promotional activity for data-bound views: activity type, buy price,
 * free-period and user-welfare countdowns, and the colored countdown text. Callers feed it a
 * BookDetail or BookActivityInfo through updateActivityInfo, then tick it with countDownLeftTime.
 * Each of these recomputes showLeftTime, preferring welfare time over free time, and rebuilds
 * freeLeftText from freeLeftTextFormat. Once setHasBuy(true) zeroes both countdowns, the
 * BookDetail overload of updateActivityInfo and updateWealLeftTime do nothing. Setters return this
 * for chaining and raise data-binding change notifications.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.util.FormatUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookActivityModule extends BaseObservable {

    /**
     * 0 means no activity and is set when the book has no activities. 1 is checked as a free
     * activity and 2 as a buy-book activity.
     */
    private int activityType;
    /**
     * Foreground color for the digits in freeLeftText. A value of 0 is replaced by white the first
     * time updateTimeColor runs.
     */
    private int freeTimeColor;
    private int freeTimeResId;
    private int timeTextColor;
    private int timeBgColor;
    private long priceBuyBook;
    /**
     * Both countdowns are in milliseconds, as the day/hour/minute divisions show, and
     * countDownLeftTime clamps both at zero. setWealLeftTime also stores 0 for any non-positive
     * value.
     */
    private long freeLeftTime;
    private long wealLeftTime;
    private CharSequence freeLeftText;
    /**
     * freeLeftTextFormat receives three string arguments (day, hour, minute). buyBookTextFormat
     * receives one, the formatted price.
     */
    private String freeLeftTextFormat, buyBookTextFormat;
    private boolean hasBuy;
    private boolean isUserWeal;
    private String priceBuyBookText = "";
    /**
     * Holds the welfare time when it is positive, else the free time, and is never negative. Only
     * setShowLeftTime recomputes it.
     */
    private long showLeftTime; // 当前显示的时间

    private int buyButtonColor;     // 购买按钮的背景色

    // 倒计时
    public void updateWealLeftTime(long wealLeftTime) {
        // Ignored after purchase. Otherwise a non-positive value clears the welfare flag through
        // setWealLeftTime, and the displayed time falls back to freeLeftTime.
        if (!hasBuy) {
            setWealLeftTime(wealLeftTime);
            setShowLeftTime();
        }
    }

    public void updateActivityInfo(BookDetail detail) {
        if (!hasBuy) {
            // Expects getBookActivities() to return a non-null list, and uses only its first
            // entry. An empty list resets the type to 0 but leaves the price and free time as they
            // were.
            List<BookActivityInfo> infos = detail.getBookActivities();
            if (infos.isEmpty()) {
                setActivityType(0);
            } else {
                BookActivityInfo info = infos.get(0);
                updateActivityInfo(info);
            }
        }
    }

    public void updateActivityInfo(BookActivityInfo info) {
        // Null info changes nothing. Type, price and free time are all set before setShowLeftTime
        // so that the rebuilt text sees the new type; type 2 without welfare skips the text
        // update.
        if (info != null) {
            int type = info.getType();
            setActivityType(type)
                .setPriceBuyBook(info.getAmount());
            setFreeLeftTime(info.getLeftTime());
            setShowLeftTime();
        }
    }

    @Bindable
    public int getFreeTimeResId() {
        return freeTimeResId;
    }

    public BookActivityModule setFreeTimeResId(int freeTimeResId) {
        this.freeTimeResId = freeTimeResId;
        notifyPropertyChanged(41);
        return this;
    }

    @Bindable
    public int getTimeBgColor() {
        return timeBgColor;
    }

    public BookActivityModule setTimeBgColor(int timeBgColor) {
        this.timeBgColor = timeBgColor;
        notifyPropertyChanged(93);
        return this;
    }

    @Bindable
    public int getActivityType() {
        return activityType;
    }

    public boolean inFreeActivity() {
        // A free activity counts only while its countdown is positive, so it ends when
        // countDownLeftTime brings freeLeftTime to zero.
        return activityType == 1 && freeLeftTime > 0;
    }

    /**
     * 是否在用户福利期间
     */
    public boolean inUserWealActivity() {
        return isUserWeal() && wealLeftTime > 0;
    }

    public BookActivityModule setActivityType(int activityType) {
        this.activityType = activityType;
        notifyPropertyChanged(1);
        return this;
    }

    public boolean inBuyBookActivity() {
        // The buy-book activity uses freeLeftTime as its countdown too.
        return activityType == 2 && freeLeftTime > 0;
    }

    @Bindable
    public long getPriceBuyBook() {
        return priceBuyBook;
    }

    public BookActivityModule setPriceBuyBook(long priceBuyBook) {
        // Skips all work when the price is unchanged. Since the field starts at 0, a first call
        // with 0 leaves priceBuyBookText empty until a nonzero price or setTextFormat arrives.
        if (this.priceBuyBook != priceBuyBook) {
            this.priceBuyBook = priceBuyBook;
            priceBuyBookText = FormatUtil.formatAmount(priceBuyBook);
            if (!TextUtils.isEmpty(buyBookTextFormat)) {
                priceBuyBookText = String.format(buyBookTextFormat, priceBuyBookText);
            }
            notifyPropertyChanged(70);
            notifyPropertyChanged(71);
        }
        return this;
    }

    @Bindable
    public long getFreeLeftTime() {
        return freeLeftTime;
    }

    public BookActivityModule setFreeLeftTime(long freeLeftTime) {
        // Notifies only on change and does not recompute showLeftTime or the text.
        // updateActivityInfo calls setShowLeftTime right after this to do that.
        if (this.freeLeftTime != freeLeftTime) {
            this.freeLeftTime = freeLeftTime;
            notifyPropertyChanged(40);
        }
        return this;
    }

    private void setShowLeftTime() {
        // Example: wealLeftTime 0 and freeLeftTime 90,000 shows 90,000. Any positive welfare time
        // wins over free time.
        showLeftTime = wealLeftTime > 0 ? wealLeftTime : freeLeftTime;
        if (showLeftTime < 0) {
            showLeftTime = 0;
        }
        setFreeLeftText(showLeftTime);
        notifyPropertyChanged(81);
    }

    public BookActivityModule countDownLeftTime(long duration) {
        // Subtracts the elapsed duration from each positive countdown, clamps at zero, then
        // refreshes the display. Example: freeLeftTime 30,000 with duration 45,000 gives 0.
        // Reaching zero here leaves isUserWeal true, which is why inUserWealActivity also checks
        // the time.
        if (wealLeftTime > 0) {
            wealLeftTime -= duration;
            if (wealLeftTime < 0) {
                wealLeftTime = 0;
            }
        }

        if (freeLeftTime > 0) {
            freeLeftTime -= duration;
            if (freeLeftTime < 0) {
                freeLeftTime = 0;
            }
            notifyPropertyChanged(40);
        }
        setShowLeftTime();
        return this;
    }

    public int[] getLeftTimeValue(long leftTime) {
        // Splits milliseconds into whole days, hours and minutes and drops the seconds;
        // non-positive input gives all zeros. Example: 90,061,000 gives 1 day, 1 hour, 1 minute.
        int day = 0, hour = 0, min = 0;
        if (leftTime > 0) {
            day = (int) (leftTime / (24 * 3600 * 1000));
            leftTime %= (24 * 3600 * 1000);
            hour = (int) (leftTime / (3600 * 1000));
            leftTime %= (3600 * 1000);
            min = (int) (leftTime / (60 * 1000));
        }
        return new int[]{day, hour, min};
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
        notifyPropertyChanged(94);
        return this;
    }

    public BookActivityModule setFreeTimeColor(int freeTimeColor) {
        // Recolors the current text at once if there is any. Otherwise the color takes effect the
        // next time setFreeLeftText builds text.
        this.freeTimeColor = freeTimeColor;
        if (!TextUtils.isEmpty(freeLeftText)){
            freeLeftText = updateTimeColor(freeLeftText);
            notifyPropertyChanged(39);
        }
        return this;
    }

    private BookActivityModule setFreeLeftText(long leftTime) {
        // Leaves freeLeftText unchanged for type 2 without welfare.
        if (activityType == 2 && !isUserWeal) {
            return this;
        }
        if (TextUtils.isEmpty(freeLeftTextFormat)) {
            // Without a format the text is the raw millisecond count, and no change notification
            // is sent.
            freeLeftText = Long.toString(leftTime);
        } else {
            // Same day/hour/minute split as getLeftTimeValue.
            int day = 0, hour = 0, min = 0;
            if (leftTime > 0) {
                day = (int) (leftTime / (24 * 3600 * 1000));
                leftTime %= (24 * 3600 * 1000);
                hour = (int) (leftTime / (3600 * 1000));
                leftTime %= (3600 * 1000);
                min = (int) (leftTime / (60 * 1000));
            }
            String format = freeLeftTextFormat;
            String d = timeFormat(day);
            String h = timeFormat(hour);
            String m = timeFormat(min);
            // Example: 90,061,000 ms passes "01", "01", "01" to the format.
            String text = String.format(format, d, h, m);
            freeLeftText= updateTimeColor(text);
            notifyPropertyChanged(39);
        }
        return this;
    }

    private CharSequence updateTimeColor(CharSequence text) {
        // Wraps every run of digits in a span of freeTimeColor, including digits in the format's
        // own wording, and leaves the characters themselves unchanged. A color of 0 becomes white
        // and is stored, so later calls stay white.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        if (freeTimeColor == 0) {
            freeTimeColor = Color.WHITE;
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        while (matcher.find()) {
            int start = matcher.start(), end = matcher.end();
            ForegroundColorSpan span = new ForegroundColorSpan(freeTimeColor);
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private String timeFormat(int time) {
        // 小于10补齐两位，例如06、09
        return time > 9 ? Integer.toString(time) :
                (time > 0 ? String.format("%02d", time) : "00");
    }

    public BookActivityModule setTextFormat(String freeLeftTextFormat, String buyBookTextFormat) {
        // Rebuilds the countdown text from the current showLeftTime. The price text is rebuilt
        // only when buyBookTextFormat is non-empty; an empty format keeps the previous price text.
        this.freeLeftTextFormat = freeLeftTextFormat;
        this.buyBookTextFormat = buyBookTextFormat;
        // 更新文案
        setFreeLeftText(showLeftTime);

        if (!TextUtils.isEmpty(buyBookTextFormat)) {
            priceBuyBookText = String.format(buyBookTextFormat, FormatUtil.formatAmount(priceBuyBook));
            notifyPropertyChanged(71);
        }
        return this;
    }

    @Bindable
    public boolean isHasBuy() {
        return hasBuy;
    }

    public BookActivityModule setHasBuy(boolean hasBuy) {
        // Setting false does not restore the cleared countdowns.
        this.hasBuy = hasBuy;
        if (hasBuy) {
            // 购买后倒计时清零
            setWealLeftTime(0);
            setFreeLeftTime(0);
        }
        notifyPropertyChanged(43);
        return this;
    }

    public boolean canRead() {
        // True after purchase, or while welfare time or a free activity still has time left. A
        // buy-book activity alone does not allow reading.
        return isHasBuy() || inUserWealActivity() || inFreeActivity();
    }

    @Bindable
    public boolean isUserWeal() {
        return isUserWeal;
    }

    public BookActivityModule setUserWeal(boolean userWeal) {
        isUserWeal = userWeal;
        notifyPropertyChanged(105);
        return this;
    }

    public long getWealLeftTime() {
        return wealLeftTime;
    }

    // wealLeftTime = 0, 没有用户福利
    // wealLeftTime > 0, 当前是用户福利
    public BookActivityModule setWealLeftTime(long wealLeftTime) {
        // Keeps isUserWeal in step with the time. A positive value is stored and sets the flag;
        // zero or a negative value stores 0 and clears it. Both paths notify the flag.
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
    public String getPriceBuyBookText() {
        return priceBuyBookText;
    }

    @Bindable
    public int getBuyButtonColor() {
        return buyButtonColor;
    }

    public BookActivityModule setBuyButtonColor(int buyButtonColor) {
        this.buyButtonColor = buyButtonColor;
        notifyPropertyChanged(14);
        return this;
    }

    /**
     * Toggled on each click, so the value always changes and registered callbacks fire. The
     * boolean value itself carries no meaning.
     */
    private ObservableBoolean mOnBuyBook = new ObservableBoolean(false);

    public void onBuyBook(View view) {
        mOnBuyBook.set(!mOnBuyBook.get());
    }

    /**
     * The callback fires once per onBuyBook click.
     */
    public void setOnClickBuyBook(Observable.OnPropertyChangedCallback clickBuyBook) {
        mOnBuyBook.addOnPropertyChangedCallback(clickBuyBook);
    }
}
