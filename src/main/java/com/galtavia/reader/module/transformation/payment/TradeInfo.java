/*
 * A single trade record held as plain public fields. It gives what was bought, how much, when and
 * how many, and the book and chapter it concerns. The full book and catalog objects are attached.
 */
package com.galtavia.reader.module.transformation.payment;

import com.galtavia.reader.module.transformation.book.BookCatalogFormat;
import com.galtavia.reader.module.transformation.book.BookInfo;

/**
 * 交易信息
 */
public class TradeInfo {

    public int prodType;        // 交易类型

    public String prodName;     // 交易名称

    public long redPaidMoney;   // 不可提现书币

    public int money;           // 交易金额

    public String articleUid;   // 章节UID

    public String bookUid;      // 书籍UID

    public long tradeTime;      // 交易时间 时间戳

    public int prodNum;         // 商品个数

    /**
     * 书籍基础信息
     */
    public BookInfo bookObj;

    /**
     * 文章目录信息
     */
    public BookCatalogFormat articleObj;

}
