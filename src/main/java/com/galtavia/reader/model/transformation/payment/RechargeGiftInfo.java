/*
 * One gift attached to a recharge tier. amount is a long count, and validDay only matters for the
 * red-packet type.
 */
package com.galtavia.reader.model.transformation.payment;

/**
 * 充值赠品：giftType 2 为红包（validDay 天内有效），3 为抽卡券
 */
public class RechargeGiftInfo {

    private int giftType;
    private long amount;
    private int validDay;

    public int getGiftType() {
        return giftType;
    }

    public long getAmount() {
        return amount;
    }

    public int getValidDay() {
        return validDay;
    }
}
