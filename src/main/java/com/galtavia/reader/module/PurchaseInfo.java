/*
 * Observable purchase state for data binding: a balance and a price, each kept with a formatted
 * display text, plus a flag for whether the balance covers the price, and an auto flag.
 */
package com.galtavia.reader.module;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.util.Locale;

public class PurchaseInfo extends BaseObservable {

    private long balance;
    private String balanceText;
    private long price;
    private String priceText;

    private boolean isEnough;
    private boolean isAuto;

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

    // The numbers passed to notifyPropertyChanged are generated data-binding property ids.
    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
        notifyPropertyChanged(19);
    }

    /**
     * Setting either amount refreshes its text and notifies its bound ids. It then recomputes the
     * enough flag, so the flag always reflects the latest balance and price.
     */
    public void setBalance(long balance) {
        this.balance = balance;
        this.balanceText = formatDigit(balance);
        notifyPropertyChanged(2);
        notifyPropertyChanged(3);
        checkIsEnough();
    }

    /**
     * Notifies only when the flag flips. Because the flag starts false, the first set call
     * notifies whenever the result is true; for example, balance 500 with price 500 gives true.
     */
    private void checkIsEnough() {
        boolean old = isEnough;
        isEnough = balance >= price;
        if (isEnough != old) {
            notifyPropertyChanged(21);
        }
    }

    public void setPrice(long price) {
        this.price = price;
        this.priceText = formatDigit(price);
        notifyPropertyChanged(30);
        notifyPropertyChanged(31);
        checkIsEnough();
    }

    /**
     * Amounts are in hundredths: 0 gives "0", 1230 gives "12.3" because its last digit is zero,
     * and 1234 gives "12.34"; the decimal separator follows the default locale.
     */
    private String formatDigit(long src) {
        return src == 0L ? "0" : src % 10L == 0L ?
                String.format(Locale.getDefault(), "%.1f", ((float) src) / 100) :
                String.format(Locale.getDefault(), "%.2f", ((float) src) / 100);
    }
}
