/*
 * One paid book as read from JSON by Gson, with null-safe shortcuts to the nested book's author,
 * title and cover image.
 */
package com.galtavia.reader.module.transformation.payment;

import com.google.gson.annotations.SerializedName;
import com.galtavia.reader.module.transformation.book.BookInfo;

/**
 * 付费书籍实体
 */
public class BookPaidElement {

    public String bookUid;

    /**
     * 书籍信息
     */
    @SerializedName("bookObj")
    public BookInfo bookInfo;
    public long latestPaidTime;


    /**
     * Each getter returns null when bookInfo is absent instead of throwing.
     */
    public String getAuthor(){
        return (bookInfo == null ? null : bookInfo.getAuthor());
    }

    public String getTitle(){
        return (bookInfo == null ? null : bookInfo.getTitle());
    }

    public String getCoverImage(){
        return (bookInfo == null ? null : bookInfo.getCoverImage());
    }
}
