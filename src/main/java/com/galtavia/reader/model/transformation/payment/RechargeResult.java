/*
 * Holds one page of recharge records with a total count and next-page URL.
 */
package com.galtavia.reader.model.transformation.payment;

import java.util.List;

public class RechargeResult {
    public String nextUrl;
    public int totalCount;
    public List<RechargeInfo> records;
}
