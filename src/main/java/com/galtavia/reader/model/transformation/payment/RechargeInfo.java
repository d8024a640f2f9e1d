/*
 * Holds one recharge's number, amount and time as public fields.
 */
package com.galtavia.reader.model.transformation.payment;

/**
 * 充值记录详细信息
 */
public class RechargeInfo {

    public String rechargeNo;
    public int money;
    public long rechargeTime; // 充值时间
}
