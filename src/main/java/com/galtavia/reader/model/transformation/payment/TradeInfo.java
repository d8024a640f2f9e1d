/*
 * Holds one trade as public fields: product type, name, count and amounts, alongside the book and
 * chapter ids and their nested objects.
 */
package com.galtavia.reader.model.transformation.payment;

import com.galtavia.reader.model.transformation.book.BookCatalogFormat;
import com.galtavia.reader.model.transformation.book.BookInfo;

public class TradeInfo {
    public String articleUid;
    public int prodType;
    public String bookUid;
    public long tradeTime;
    public String prodName;
    public int money;
    public long redPaidMoney;
    public int prodNum;
    public BookInfo bookObj;
    public BookCatalogFormat articleObj;

}
