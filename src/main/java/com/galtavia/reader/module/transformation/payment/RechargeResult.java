/*
 * One page of recharge records with a total count and a nextUrl string.
 */
package com.galtavia.reader.module.transformation.payment;

import java.util.List;

/**
 * 充值记录列表
 */
public class RechargeResult {

    public int totalCount;
    public String nextUrl;
    public List<RechargeInfo> records;
}
