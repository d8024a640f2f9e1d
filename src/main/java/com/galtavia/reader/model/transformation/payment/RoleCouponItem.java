/*
 * One coupon exchange tier. isEnough starts false and is an ObservableBoolean, so a data-binding
 * layout watching it updates whenever it is set.
 */
package com.galtavia.reader.model.transformation.payment;

import android.databinding.ObservableBoolean;

/**
 * 抽卡券兑换档位：price 分换 number 张；isEnough 表示余额是否够兑换，不随 JSON 传输
 */
public class RoleCouponItem {

    private String title;
    private int price;
    private int number;
    private transient ObservableBoolean isEnough = new ObservableBoolean();

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public ObservableBoolean getIsEnough() {
        return isEnough;
    }
}
