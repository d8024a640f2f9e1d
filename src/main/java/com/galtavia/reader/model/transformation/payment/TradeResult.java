/*
 * Holds one page of trade records with a total count and next-page URL.
 */
package com.galtavia.reader.model.transformation.payment;

import java.util.List;

public class TradeResult {

    public String nextUrl;
    public int totalCount;
    public List<TradeInfo> records;
}
