/*
 * Callbacks fired by PageCountUtil: reset when a recount starts, ready when every count is final,
 * and updated when some counts are still estimates.
 */
package com.cydanex.commonreader.book.util;

public interface IPageCountChangedListener {

    void onPageCountReady();

    void onPageCountUpdated();

    void onPageCountReset();
}
