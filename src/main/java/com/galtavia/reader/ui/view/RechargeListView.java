/*
 * Shows a first page of recharge records or appends further pages, each passed with the URL of the
 * next page.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.model.transformation.payment.RechargeInfo;

import java.util.List;

public interface RechargeListView extends BaseView {

    void showRechargeList(List<RechargeInfo> rechargeInfoList, String nextUrl);

    void showMoreRechargeList(List<RechargeInfo> rechargeInfoList, String nextUrl);
}
