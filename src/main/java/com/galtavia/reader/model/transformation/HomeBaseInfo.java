/*
 * Mutable bean of home-screen account figures: money balance, a no-charge countdown and a buy
 * count.
 */
package com.galtavia.reader.model.transformation;

public class HomeBaseInfo {

    /**
     * Held as long, as is the countdown, while buyCount is an int.
     */
    private long money;
    private long noChargeCountdown;
    private int buyCount;


    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getNoChargeCountdown() {
        return noChargeCountdown;
    }

    public void setNoChargeCountdown(long noChargeCountdown) {
        this.noChargeCountdown = noChargeCountdown;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }
}
