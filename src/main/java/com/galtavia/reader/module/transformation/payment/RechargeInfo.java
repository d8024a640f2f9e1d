/*
 * A single recharge record: its id, amount of coins and time.
 */
package com.galtavia.reader.module.transformation.payment;

/**
 * 充值信息
 */
public class RechargeInfo {

    public String rechargeNo;   // 充值记录ID

    public int money;       // 充值中的书币

    public long rechargeTime;   // 充值时间
}
