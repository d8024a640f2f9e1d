/*
 * One page of trade records with a total count and a nextUrl string.
 */
package com.galtavia.reader.module.transformation.payment;

import java.util.List;

/**
 * 交易记录列表
 */
public class TradeResult {

    public int totalCount;
    public String nextUrl;
    public List<TradeInfo> records;


}
