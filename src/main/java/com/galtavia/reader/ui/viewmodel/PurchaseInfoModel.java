/*
 * Backs a data-bound purchase panel: it holds a chapter price, the account balance and a
 * whole-book price, derives whether the balance covers the price, and turns taps into either a
 * purchase through BookRelativeInfoService or a charge request signalled through clickToCharge.
 * Setters rebuild the formatted texts, recompute isEnough and raise binding notifications, so
 * balance and prices should be pushed in before taps are handled. purchaseStatus selects the flow:
 * only 0 and 2 mean the whole book is the only thing to buy. The target of the last tap is kept in
 * purchaseTarget so handleBuyAction can replay it after the balance changes.
 */
package com.galtavia.reader.ui.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.ui.view.ThruTextSpan;

public class PurchaseInfoModel extends BaseObservable {
    /**
     * Observers watch this flag to open charging. It is only ever set to true here, so they must
     * call resetChargeClick afterwards, because ObservableBoolean does not notify when set to the
     * value it already holds and a second tap would go unseen.
     */
    public ObservableBoolean getClickToCharge() {
        return clickToCharge;
    }

    public void resetChargeClick() {
        clickToCharge.set(false);
    }

    private ObservableBoolean clickToCharge = new ObservableBoolean(false);


    private Context mContext;
    private String bookId;
    private String chapterId;
    private long balance;
    private long price;
    private boolean isEnough;
    private boolean isAuto;
    private String priceText;
    private String balanceText;
    private int themeType;
    private String priceBuyBookFormat;
    private long priceBuyBook;
    private long originalPrice;
    /**
     * Starts at 1, which onlyBuyBookStatus treats as the chapter flow.
     */
    private int purchaseStatus = 1;
    //0：章节购买流程:1：直接购买图书流程
    private int purchaseTarget = 0;
    private CharSequence priceBuyBookText = "";
    //0：点击返回键的区域(1:左侧区域，2:中间区域，3:右侧区域)
    private ObservableInt clickBackArea = new ObservableInt(0);

    public PurchaseInfoModel(Context context) {
        mContext = context;

    }

    public PurchaseInfoModel setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public PurchaseInfoModel setPriceBuyBookFormat(String priceBuyBookFormat) {
        this.priceBuyBookFormat = priceBuyBookFormat;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public PurchaseInfoModel setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    /**
     * The toggled flag is later passed to startPurchaseChapter by both onClickBuyOrCharge and
     * handleBuyAction.
     */
    public void onSelectAutoBuyBox(View view) {
        setIsAuto(!getIsAuto());
        StatisUtil.trackEvent("d2-1", bookId);
    }


    /**
     * purchaseTarget is recorded before the balance check so that a charge started here can later
     * be resumed by handleBuyAction with the same target. In book-only status the price compared
     * is the book price once setPriceBuyBookText has copied it into price.
     */
    public void onClickBuyOrCharge(View view) {
        if (onlyBuyBookStatus()) {
            purchaseTarget = 1;
        } else {
            purchaseTarget = 0;
        }
        if (getIsEnough()) {
            if (!NetworkUtils.isConnected(view.getContext())) {
                ToastUtil.showToast(view.getContext(), R.string.activity_read_pay_failed_by_no_network);
                return;
            }
            if (onlyBuyBookStatus()) {
                //没有任何章节可以购买，只能购买图书
                BookRelativeInfoService.startPurchaseBook(mContext, bookId, priceBuyBook);
                StatisUtil.trackEvent("d2-7", bookId);
            } else {
                BookRelativeInfoService.startPurchaseChapter(mContext, bookId, chapterId, getPrice(), getIsAuto());
                StatisUtil.trackEvent("d2-2", bookId);
            }
        } else {
            clickToCharge.set(true);
            if (onlyBuyBookStatus()) {
                StatisUtil.trackEvent("d2-8", bookId);
            } else {
                StatisUtil.trackEvent("d2-11", bookId);
            }
        }
    }

    /**
     * Compares balance with priceBuyBook directly, not the isEnough field, which tracks price:
     * with balance 30, chapter price 10 and book price 50, this branch still asks for a charge.
     */
    public void onClickBuyBookOrCharge(View view) {
        purchaseTarget = 1;
        boolean isEnough = balance >= priceBuyBook;
        if (isEnough) {
            if (!NetworkUtils.isConnected(view.getContext())) {
                ToastUtil.showToast(view.getContext(), R.string.activity_read_pay_book_failed_by_no_network);
                return;
            }
            BookRelativeInfoService.startPurchaseBook(mContext, bookId, priceBuyBook);
            StatisUtil.trackEvent("d2-9", bookId);
        } else {
            clickToCharge.set(true);
        }
    }


    @Bindable
    public long getPrice() {
        return price;
    }

    @Bindable
    public boolean getIsEnough() {
        return isEnough;
    }

    @Bindable
    public boolean getIsAuto() {
        return isAuto;
    }

    @Bindable
    public String getBalanceText() {
        return balanceText;
    }

    @Bindable
    public String getPriceText() {
        return priceText;
    }

    public PurchaseInfoModel setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
        notifyPropertyChanged(109);
        return this;
    }

    /**
     * Replays the purchase chosen by the last tap when isEnough holds, using the
     * balance-versus-price check for both targets; unlike the tap handlers it does no network
     * check.
     */
    public void handleBuyAction() {
        if (isEnough) {
            if(purchaseTarget==1){
                BookRelativeInfoService.startPurchaseBook(mContext, bookId, priceBuyBook);
            }else if(purchaseTarget==0) {
                BookRelativeInfoService.startPurchaseChapter(mContext, getBookId(), getChapterId(), getPrice(), getIsAuto());
            }
        }
    }

    public PurchaseInfoModel setBalance(long balance) {
        YLog.d("Galtavia", "PurchaseInfoModel setBalance,old balance " + this.balance + ",new balance = " + balance, true);
        this.balance = balance;
        this.balanceText = FormatUtil.formatAmount(balance);
        notifyPropertyChanged(17);
        notifyPropertyChanged(19);
        checkIsEnough();
        return this;
    }

    /**
     * Notifies only when the flag flips: with price 50, moving balance from 30 to 80 raises a
     * change, moving it from 80 to 90 does not. setBalance and setPrice both end here, so either
     * may be called first.
     */
    private void checkIsEnough() {
        boolean old = isEnough;
        isEnough = balance >= price;
        if (isEnough != old) {
            notifyPropertyChanged(111);
        }
    }

    public PurchaseInfoModel setPrice(long price) {
        this.price = price;
        this.priceText = FormatUtil.formatAmount(price);
        notifyPropertyChanged(151);
        notifyPropertyChanged(154);
        checkIsEnough();
        return this;
    }

    @Bindable
    public int getThemeType() {
        return themeType;
    }

    public PurchaseInfoModel setThemeType(int themeType) {
        if (this.themeType != themeType) {
            this.themeType = themeType;
            notifyPropertyChanged(213);
        }
        return this;
    }

    @Bindable
    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    @Bindable
    public CharSequence getPriceBuyBookText() {
        return priceBuyBookText;
    }

    public CharSequence getOriginalPriceText() {
        return FormatUtil.formatAmount(originalPrice);
    }

    /**
     * Does nothing when neither value changed, so a repeat call neither rebuilds the text nor
     * resets price. setPriceBuyBookFormat must come first, since its format string receives the
     * formatted buy price and original price as its two arguments.
     */
    public PurchaseInfoModel setPriceBuyBookText(long priceBuyBook, long originalPrice) {
        if (this.priceBuyBook != priceBuyBook || this.originalPrice != originalPrice) {
            this.priceBuyBook = priceBuyBook;
            this.originalPrice = originalPrice;
            this.priceBuyBookText = generateBuyBookText(priceBuyBookFormat,
                    FormatUtil.formatAmount(priceBuyBook), getOriginalPriceText());
            notifyPropertyChanged(153);
            if (onlyBuyBookStatus()) {
                setPrice(priceBuyBook);
            }
        }
        return this;
    }

    /**
     * Styles from the last occurrence of the original price to the end with ThruTextSpan and a
     * 0.75 relative size. Example: format "%s (was %s)" with "8" and "10" gives "8 (was 10)",
     * length 10; lastIndexOf("10") is 7, so "10)" gets both spans, and searching from the end
     * keeps a leading buy price untouched when both amounts read the same.
     */
    public CharSequence generateBuyBookText(String format, CharSequence buyBook, CharSequence originalPrice) {
        String buyBookText = String.format(format, buyBook, originalPrice);
        SpannableStringBuilder span = new SpannableStringBuilder(buyBookText);
        int len = span.length();
        int start = buyBookText.lastIndexOf(originalPrice.toString());
        span.setSpan(new ThruTextSpan(), start, len, 33);
        span.setSpan(new RelativeSizeSpan(0.75f), start, len, 33);
        return span;
    }

    /**
     * The mask clears bit 1, so only 0 and 2 give zero: status 1 gives 1 and false, 2 gives 0 and
     * true, 3 gives 1 and false.
     */
    public boolean onlyBuyBookStatus() {
        return (purchaseStatus & ~2) == 0;
    }

    public PurchaseInfoModel setPurchaseStatus(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
        notifyPropertyChanged(156);
        return this;
    }

    public int getClickBackAreaValue() {
        return Math.abs(clickBackArea.get());
    }

    public ObservableInt getClickBackArea() {
        return clickBackArea;
    }

    /**
     * Unknown ids fall back to area 1. Tapping the same area again stores its negative, because
     * ObservableInt does not notify on an unchanged value: left, left, left stores 1, -1, then 1
     * again, since -1 differs from 1; getClickBackAreaValue strips the sign.
     */
    public void onBackViewClick(View view) {
        int area;
        switch (view.getId()) {
            case R.id.leftView:
                area = 1;
                break;
            case R.id.centerView:
                area = 2;
                break;
            case R.id.rightView:
                area = 3;
                break;
            default:
                area = 1;
                break;
        }
        if (clickBackArea.get() == area) {
            area = -area;
        }
        clickBackArea.set(area);
    }
}
