/*
 * Shows a first page of trade records or appends more, each with its next-page URL.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.model.transformation.payment.TradeInfo;

import java.util.List;

public interface ConsumeListView extends BaseView {
    void showConsumeList(List<TradeInfo> list, String nextUrl);

    void showMoreConsumeList(List<TradeInfo> list, String nextUrl);
}
