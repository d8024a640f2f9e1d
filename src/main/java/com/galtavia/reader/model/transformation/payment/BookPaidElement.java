/*
 * Holds one paid-book record whose nested book object is mapped from the JSON key bookObj. The
 * getters forward author, title and cover to it and return null when it is absent.
 */
package com.galtavia.reader.model.transformation.payment;

import com.google.gson.annotations.SerializedName;
import com.galtavia.reader.model.transformation.book.BookInfo;

/**
 * 已支付的图书信息
 */
public class BookPaidElement {

    public String bookUid;
    public long latestPaidTime;      // 最新支付的时间 时间戳

    @SerializedName("bookObj")
    public BookInfo bookInfo;

    public String getAuthor(){
        return bookInfo == null ? null : bookInfo.getAuthor();
    }

    public String getTitle(){
        return bookInfo == null ? null : bookInfo.getTitle();
    }

    public String getCoverImage(){
        return bookInfo == null ? null : bookInfo.getCoverImage();
    }
}
