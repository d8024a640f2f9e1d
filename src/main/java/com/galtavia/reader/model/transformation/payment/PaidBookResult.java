/*
 * Holds one page of paid books with a total count and next-page URL.
 */
package com.galtavia.reader.model.transformation.payment;

import java.util.List;

public class PaidBookResult {

    public String nextUrl;
    public int totalCount;
    public List<BookPaidElement> books;
}
