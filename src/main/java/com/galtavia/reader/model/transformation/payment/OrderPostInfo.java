/*
 * Holds an order's item id, payment method code and gift list as public fields.
 */
package com.galtavia.reader.model.transformation.payment;

import java.util.List;

public class OrderPostInfo{

    public long itemId;
    public int payMethod;
    public List<RechargeGiftInfo> giftInfos;
}
