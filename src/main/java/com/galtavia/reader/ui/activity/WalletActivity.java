/*
 * Wallet screen bound to a WalletViewModel through data binding. The layout reads the model's
 * state, and the activity only manages the recharge popup. The model's showPop flag is the single
 * switch. Setting it true builds and shows a RechargePopWindow, and setting it false dismisses it.
 * Both a successful payment and a manual dismiss set the flag back to false. The model is released
 * in onDestroy after the popup is closed.
 */
package com.galtavia.reader.ui.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityWalletBinding;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.model.transformation.payment.RechargeItem;
import com.galtavia.reader.ui.viewmodel.WalletViewModel;
import com.galtavia.reader.ui.widget.recharge.RechargePopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargeTipDialog;
import com.galtavia.reader.ui.widget.recharge.RechargeView;

/**
 * 我的钱包: 余额与红包, 充值弹窗, 充值记录与消费记录
 */
public class WalletActivity extends BaseSimpleActivity {

    private static final String EXTRA_IN_TRADE = "extra_in_trade";

    private ActivityWalletBinding mBinding;
    private WalletViewModel mViewModel;
    private RechargePopWindow mRechargePopWindow;

    /**
     * inTrade: 充值结果还未确认, 进入钱包时重新取余额
     */
    public static void start(Fragment fragment, int requestCode, boolean inTrade) {
        // Started for a result from a fragment, with requestCode passed straight through.
        Intent intent = new Intent(fragment.getContext(), WalletActivity.class);
        intent.putExtra(EXTRA_IN_TRADE, inTrade);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void bindContentView() {
        // Content comes from the binding instead of a layout id, so initView has nothing to look
        // up.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_wallet);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        boolean inTrade = getIntent().getBooleanExtra(EXTRA_IN_TRADE, false);
        // The view model receives the negation of inTrade as its second argument.
        mViewModel = new WalletViewModel(this, !inTrade);
        mViewModel.showPop.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Runs on every change of showPop, so the popup follows the flag in both
                // directions.
                if (mViewModel.showPop.get()) {
                    showRechargePop();
                } else {
                    dismissRechargePop();
                }
            }
        });
        mBinding.setWallet(mViewModel);
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the view model and super, so no window stays attached to
        // the destroyed activity.
        dismissRechargePop();
        mViewModel.onDestroy();
        super.onDestroy();
    }

    private void showRechargePop() {
        mRechargePopWindow = new RechargePopWindow(this, new RechargeView.OnRechargeListener() {

            @Override
            public void onChargeTypeChange(int chargeType) {
            }

            @Override
            public void onChargeItemClick(RechargeItem item) {
            }

            @Override
            public void onChargeComplete(boolean success, int chargeType, int payType, RechargeItem item, RechargeGiftInfo couponGiftInfo, RechargeGiftInfo growthGiftInfo) {
                // Success clears showPop, which dismisses the popup through the flag callback. The
                // coupon dialog appears only when a coupon gift came back.
                if (success) {
                    mViewModel.showPop.set(false);
                    if (couponGiftInfo != null) {
                        new RechargeTipDialog(WalletActivity.this, couponGiftInfo).show();
                    }
                    ToastUtil.showToast(WalletActivity.this, R.string.user_info_payment_success);
                } else if (payType == 4) {
                    ToastUtil.showToast(WalletActivity.this, R.string.common_uninstalled);
                } else if (payType != 2) {
                    ToastUtil.showToast(WalletActivity.this, R.string.user_info_payment_fail);
                }
            }

            @Override
            public void onOrderFailed(int code) {
                ToastUtil.showToast(WalletActivity.this, R.string.user_info_payment_info_error);
            }
        });
        mRechargePopWindow.setOnDismissListener(() -> {
            // After a successful payment, showPop is already false here, so nothing happens. When
            // the popup closes some other way, showPop is still true and gets reset. That reset
            // calls dismissRechargePop, which finds the window no longer showing and clears the
            // field.
            if (mViewModel.showPop.get()) {
                mViewModel.showPop.set(false);
            }
        });
        mRechargePopWindow.showAtLocation(mBinding.getRoot(), Gravity.BOTTOM, 0, 0);
    }

    private void dismissRechargePop() {
        // A null or already-closed popup is skipped. The field is cleared either way, and each
        // later show builds a new window.
        if (mRechargePopWindow != null && mRechargePopWindow.isShowing()) {
            mRechargePopWindow.dismiss();
        }
        mRechargePopWindow = null;
    }
}
