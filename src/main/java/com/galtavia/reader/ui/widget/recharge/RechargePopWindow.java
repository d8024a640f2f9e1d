/*
 * Popup hosting a RechargeView inflated from its layout. Two constructors pass the caller's
 * listener straight to that view. The third installs its own listener that records events through
 * an optional presenter, shows toasts for the payment results and closes on success. Showing is
 * skipped when the view reports itself empty. Every dismiss tears down the EasyPayment instance
 * before the base dismiss runs.
 */
package com.galtavia.reader.ui.widget.recharge;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.easy.pay.EasyPayment;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.model.transformation.payment.RechargeItem;
import com.galtavia.reader.ui.presenter.BasePresenter;
import com.galtavia.reader.ui.widget.popupwindow.BasePopWindow;

public class RechargePopWindow extends BasePopWindow {
    public RechargePopWindow(Activity activity, RechargeView.OnRechargeListener listener) {
        this(activity, true, listener);
    }

    /**
     * The caller's listener gets the payment results; with cancelOnTouchOutside false the popup
     * stays open on a touch outside it (it still closes with back or dismiss).
     */
    public RechargePopWindow(Activity activity, boolean cancelOnTouchOutside, RechargeView.OnRechargeListener listener) {
        // binding sets outside touch to true, so the next call has to come after it to take
        // effect. The layout's root must be a RechargeView for the cast.
        binding(activity, R.layout.popupwindow_recharge);
        setOutsideTouchable(cancelOnTouchOutside);
        ((RechargeView) getContentView()).addOnRechargeListener(listener);
    }

    public RechargePopWindow(Activity activity, BasePresenter presenter) {
        binding(activity, R.layout.popupwindow_recharge);
        RechargeView view = (RechargeView) getContentView();
        view.addOnRechargeListener(new RechargeView.OnRechargeListener() {
            @Override
            public void onChargeTypeChange(int payType) {
                if (presenter != null) {
                    // payType 1 records c-11; any other value records c-12.
                    if (payType == 1) {
                        presenter.trackEvent("c-11");
                    } else {
                        presenter.trackEvent("c-12");
                    }
                }
            }

            @Override
            public void onChargeItemClick(RechargeItem item) {
                if (presenter != null) {
                    // The amount is sent as a string made by concatenating it with "".
                    presenter.trackEvent("c-13", "" + item.money);
                }
            }

            @Override
            public void onChargeComplete(boolean isSuccess, int payType, int code, RechargeItem item,
                                         RechargeGiftInfo giftInfo, RechargeGiftInfo couponGiftInfo) {
                if (isSuccess) {
                    ToastUtil.showToast(getContentView().getContext(), R.string
                            .user_info_payment_success);
                    // This goes through the overridden dismiss, so the payment instance is
                    // destroyed as well.
                    RechargePopWindow.this.dismiss();
                } else {
                    Context context = getContentView().getContext();
                    // Code 4 gets the uninstalled toast, code 2 gets no toast, and any other
                    // failure code gets the payment-failed toast.
                    if (code == 4) {
                        ToastUtil.showToast(context, R.string.common_uninstalled);
                    } else if (code != 2){
                        ToastUtil.showToast(context, R.string.user_info_payment_fail);
                    }
                }
            }

            @Override
            public void onOrderFailed(int code) {
                // Every order failure gets the same toast; the code is not used.
                ToastUtil.showToast(getContentView().getContext(), R.string
                        .user_info_payment_info_error);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // When the view is empty the call does nothing, so no dimming, no scale animation and no
        // initShow happen.
        if (!((RechargeView)getContentView()).isEmpty()) {
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss, including the one after a successful payment.
        EasyPayment.getInstance().destroy();
        super.dismiss();
    }
}
