/*
 * Backs a purchase popup through data binding. Callers push the balance, the chapter price, the
 * whole-book price and a purchase status; the module derives formatted texts and whether the
 * balance covers the chapter price. Click handlers choose chapter or whole-book purchase from the
 * status. When the balance is enough and the device is online, they start the purchase through
 * BookRelativeInfoService; otherwise they raise clickToCharge. The chosen target stays in
 * purchaseTarget so handleBuyAction can repeat it.
 */
package com.galtavia.reader.ui.viewmodule;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;

public class PurchaseInfoModule extends BaseObservable {
    private boolean isEnough, isAuto;
    private String chapterId, balanceText, priceText;

    private long balance, price,priceBuyBook;

    /**
     * Set to true on a shortfall. ObservableBoolean notifies only on a change, so resetChargeClick
     * must run before the next shortfall can notify again.
     */
    private ObservableBoolean clickToCharge = new ObservableBoolean(false);

    private ObservableInt clickBackArea = new ObservableInt(0);

    private String bookId;

    private int purchaseTarget = 0; //0 表示购买章节 1 表示购买全本

    private String priceBuyBookText = "";

    private int purchaseStatus = 1;

    private Context mContext;

    public PurchaseInfoModule(Context context){
        mContext = context;
    }

    public ObservableBoolean getClickToCharge(){
        return clickToCharge;
    }

    public void resetChargeClick(){
        clickToCharge.set(false);
    }

    public PurchaseInfoModule setChapterId(String chapterId){
        this.chapterId = chapterId;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }



    public void onSelectAutoBuyBox(View view) {
        setIsAuto(!getIsAuto());
        StatisUtil.trackEvent("d2-1", bookId);

    }

    /**
     * The target is chosen before anything else, so a later handleBuyAction repeats it even when
     * this click only led to recharge.
     */
    public void onClickBuyOrCharge(View view) {
        //判断用户此时点击的是购买全本还是购买章节
        if (onlyBuyBookStatus()) {
            purchaseTarget = 1;
        } else {
            purchaseTarget = 0;
        }

        // isEnough compares the balance with the chapter price and is kept current by
        // checkIsEnough.
        if (getIsEnough()) {
            //当前余额可以购买
            if (!NetworkUtils.isConnected(view.getContext())) {
                ToastUtil.showToast(view.getContext(), R.string.activity_read_pay_failed_by_no_network);
            } else {
                //当前价格足够
                //只有购买全本状态下才会去购买
                if (onlyBuyBookStatus()){
                    //购买全本
                    BookRelativeInfoService.startPurchaseBook(mContext, bookId, priceBuyBook);
                    StatisUtil.trackEvent("d2-7", bookId);
                }else {
                    //如果是章节购买和全本购买都可以的状态 要修改为章节购买
                    BookRelativeInfoService.startPurchaseChapter(mContext,  bookId, chapterId, getPrice(), getIsAuto());
                    StatisUtil.trackEvent("d2-2",  bookId);
                }

            }
        } else {
            //当前余额不足 去充值页面
            clickToCharge.set(true);
            if (onlyBuyBookStatus()){
                StatisUtil.trackEvent("d2-8",  bookId);
            }else {
                StatisUtil.trackEvent("d2-11",  bookId);
            }
        }
    }


    /**
     * Always targets the whole book and compares the balance with priceBuyBook directly; for
     * example, a balance of 500 against a book price of 800 raises clickToCharge.
     */
    public void onClickBuyBookOrCharge(View view){
        purchaseTarget = 1;
        if (balance >= priceBuyBook) {
            //当前余额可以购买
            if (!NetworkUtils.isConnected(view.getContext())) {
                ToastUtil.showToast(view.getContext(), R.string.activity_read_pay_book_failed_by_no_network);
            } else {
                //当前价格足够
                BookRelativeInfoService.startPurchaseBook(mContext, bookId, priceBuyBook);
                StatisUtil.trackEvent("d2-9", bookId);
            }
        } else {
            //当前余额不足 去充值页面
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

    public PurchaseInfoModule setIsAuto(boolean auto){
        this.isAuto = auto;
        // notifyPropertyChanged takes a generated binding id, and the setters here pass literal
        // ids that must stay equal to the generated ones or the bound views won't refresh.
        notifyPropertyChanged(49);
        return this;
    }


    /**
     * Repeats the purchase picked by the last click handler and does nothing while isEnough is
     * false; with no click yet, purchaseTarget is 0 and a chapter is bought.
     */
    public void handleBuyAction(){
        if (isEnough){
            //真正购买操作
            if (purchaseTarget == 1){
                BookRelativeInfoService.startPurchaseBook(mContext, bookId, priceBuyBook);
            }else if (purchaseTarget == 0){
                BookRelativeInfoService.startPurchaseChapter(mContext, getBookId(),
                        getChapterId(), getPrice(), getIsAuto());
            }
        }
    }

    /**
     * The balance is stored before checkIsEnough runs because that check reads the new balance.
     */
    public PurchaseInfoModule setBalance(long balance){
        this.balance = balance;
        balanceText = FormatUtil.formatAmount(balance);
        notifyPropertyChanged(5);
        notifyPropertyChanged(7);
        checkIsEnough();
        return this;
    }

    /**
     * Notifies only when the flag flips: balance 100 with price 150 gives false; raising the
     * balance to 200 gives true and notifies, and raising it again to 300 does not notify.
     */
    private void checkIsEnough(){
        boolean preIsEnough = isEnough;
        isEnough = balance >= price;
        if(isEnough != preIsEnough) notifyPropertyChanged(50);
    }

    public PurchaseInfoModule setPrice(long price){
        this.price = price;
        priceText = FormatUtil.formatAmount(price);
        notifyPropertyChanged(69);
        notifyPropertyChanged(72);
        checkIsEnough();
        return this;
    }

    /**
     * 获取购买状态 (决定弹出窗口展现什么状态)
     */
    @Bindable
    public int getPurchaseStatus() {
        return purchaseStatus;
    }


    @Bindable
    public String getPriceBuyBookText(){
        return priceBuyBookText;
    }

    /**
     * Takes the numeric whole-book price and stores it and its text. An unchanged value is
     * ignored, so passing 0 while priceBuyBook is still 0 leaves the text empty and sends no
     * notification.
     */
    public PurchaseInfoModule setPriceBuyBookText(long priceBuyBook) {
        if (this.priceBuyBook != priceBuyBook){
            this.priceBuyBook = priceBuyBook;
            priceBuyBookText = FormatUtil.formatAmount(priceBuyBook);
            notifyPropertyChanged(71);
        }
        return this;
    }

    /**
     * 是否是购买全本状态 (决定购买按钮的文字显示)
     */
    public boolean onlyBuyBookStatus() {
        // Clears the value-2 bit and tests the rest: 0 and 2 give true, 1 and 3 give false, so the
        // default status of 1 means chapter purchase.
        return (purchaseStatus & ~2) == 0;
    }

    public PurchaseInfoModule setPurchaseStatus(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
        notifyPropertyChanged(73);
        return this;
    }

    public int getClickBackAreaValue(){
        // Absolute value, so the sign flip on repeat clicks doesn't change which area is reported.
        return Math.abs(clickBackArea.get());
    }

    public ObservableInt getClickBackArea(){
        return clickBackArea;
    }

    /**
     * Maps the clicked view to 2 for centerView, 3 for rightView and 1 for any other id. A repeat
     * click on the same area stores the negation because ObservableInt notifies only on a change.
     * For example, clicking center twice gives 2 then -2, and a third click gives 2 again.
     */
    public void onBackViewClick(View view){
        int viewId = view.getId();
        int value = 1;
        switch (viewId){
            case R.id.centerView:
                value = 2;
                break;
            case R.id.rightView:
                value = 3;
                break;
        }
        int oldValue = clickBackArea.get();
        clickBackArea.set(oldValue == value ? -value : value);
    }





}
