/*
 * One page of paid books with a total count and a nextUrl string.
 */
package com.galtavia.reader.module.transformation.payment;

import java.util.List;

/**
 * 付费书籍信息
 */
public class PaidBookResult {

    public int totalCount;

    public String nextUrl;

    public List<BookPaidElement> books;

}
