/*
 * Order request data: the chosen item package id, the payment type and the gift details.
 */
package com.galtavia.reader.module.transformation.payment;

import java.util.List;

/**
 * 订单信息
 */
public class OrderPostInfo {
    public long itemId;    // 商品包ID

    public int payMethod;   // 支付类型

    public List<RechargeGiftInfo> giftInfos;    // 礼包详情

}
