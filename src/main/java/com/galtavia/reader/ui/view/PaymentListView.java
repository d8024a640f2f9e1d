/*
 * Shows a first page of paid-book elements for a given type, or appends further pages, each with a
 * next-page URL.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.model.transformation.payment.BookPaidElement;

import java.util.List;

public interface PaymentListView extends BaseView {
    void showPaymentList(int type, List<BookPaidElement> elementList, String nextUrl);

    void showMorePaymentList(List<BookPaidElement> elementList, String nextUrl);
}
