/*
 * One recharge tier, with money and originalMoney both in fen. id and title are public fields
 * without getters.
 */
package com.galtavia.reader.model.transformation.payment;

import java.util.List;

/**
 * 充值档位，金额以分计
 */
public class RechargeItem {

    public long id;
    public String title;
    public int money;
    public int originalMoney;
    private List<RechargeGiftInfo> giftInfos;

    public int getMoney() {
        return money;
    }

    public int getOriginalMoney() {
        return originalMoney;
    }

    public List<RechargeGiftInfo> getGiftInfos() {
        return giftInfos;
    }
}
