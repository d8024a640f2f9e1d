/*
 * Drives the personal info screen. It prefetches recharge and role coupon data into BaseSettings
 * and loads the balance and paid book count. It also opens popups for changing the avatar and the
 * nickname and for recharging. The nickname and recharge popups are kept in fields so that a
 * successful update or payment, and detachView, can dismiss them. The network callbacks in
 * batchUserInfo and updateUserInfo check mView for null before using it.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.FragmentMyInfoBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostStringRequest;
import com.galtavia.reader.framework.network.request.custom.BalanceAndBookCountRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.module.transformation.BatchMethod;
import com.galtavia.reader.module.transformation.BatchResponse;
import com.galtavia.reader.module.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.module.transformation.payment.RechargeItem;
import com.galtavia.reader.ui.presenter.MyInfoPresenter;
import com.galtavia.reader.ui.view.MyInfoView;
import com.galtavia.reader.ui.widget.popupwindow.IconEditPopWindow;
import com.galtavia.reader.ui.widget.popupwindow.NameEditPopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargePopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargeTipDialog;
import com.galtavia.reader.ui.widget.recharge.RechargeView;

import java.util.ArrayList;
import java.util.List;

public class MyInfoPresenterImpl extends BasePresenterImpl<MyInfoView> implements MyInfoPresenter {

    /**
     * Held so that dismissPop can close it after a successful nickname update, or on detach.
     */
    private NameEditPopWindow mNameEditPopWindow;
    /**
     * Held so that the payment listener and detachView can dismiss it; replaced each time
     * showRecharge runs.
     */
    private RechargePopWindow mRechargePopWindow;

    @Override
    public void getRechargeInfo() {
        GaltaviaGetRequest rechargeInfoRequest = new GaltaviaGetRequest();
            rechargeInfoRequest.getRechargeItems()
                    .converter(new BaseConverter<ResponseEntity, String>() {
                        @Override
                        public String convert(ResponseEntity responseEntity) {
                            // The converter itself writes the raw data string into BaseSettings
                            // and returns null; callBack() is called without a handler, so nothing
                            // else is done with the result here.
                            BaseSettings.setRechargeData(getContext(), responseEntity.getData().toString());
                            return null;
                        }
                    }).callBack();

    }

    @Override
    public void getRoleCouponInfo() {
        GaltaviaGetRequest roleCouponRequest = new GaltaviaGetRequest();
        roleCouponRequest.getRoleCouponItem()
                    .converter(new BaseConverter<ResponseEntity, String>() {
                        @Override
                        public String convert(ResponseEntity responseEntity) {
                            // Same pattern as getRechargeInfo, storing the role coupon data string
                            // instead.
                            BaseSettings.setRoleCouponData(getContext(), responseEntity.getData().toString());
                            return null;
                        }
                    }).callBack();
    }

    @Override
    public void batchUserInfo() {

        // 数据请求
        BatchMethod balanceMethod = new BatchMethod();
        // Each BatchMethod names one sub-request by relative path and HTTP method, and both are
        // passed together to one batch post request below.
        balanceMethod.setUrl("/batch/user/balance.json");

        balanceMethod.setMethod("GET");

        BatchMethod paidBookcountRequest = new BatchMethod();
        paidBookcountRequest.setUrl("/batch/user/paidBookCount.json");
        paidBookcountRequest.setMethod("GET");

        List<BatchMethod> batchMethodList = new ArrayList<>();
        batchMethodList.add(balanceMethod);
        batchMethodList.add(paidBookcountRequest);

        // String request
          new GaltaviaPostStringRequest().batch(batchMethodList)
                .callBack(new BaseCallBack<String>() {
                    @Override
                    public void onSucceed(String data) {
                        // The body is read as a JSON array holding one BatchResponse per
                        // sub-request.
                        List<BatchResponse> responseList = gson.fromJson(data, new TypeToken<List<BatchResponse>>() {}.getType());

                        if (mView != null) {
                            // Two or more responses only log success; fewer, or a null parse
                            // result, log a failure and show the error state.
                            if (responseList != null && responseList.size() > 1) {
                                YLog.w("batchUserInfo success:" + responseList.size() + " " + this);
                            } else {
                                YLog.w("batchUserInfo fail:" + (responseList == null ? 0 : responseList.size()) + " " + this);
                                mView.showErrorUserInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        YLog.e("batchUserInfo onError " + this);

                        if (mView != null) {
                            mView.showErrorUserInfo();
                        }
                    }
                });

        // Balance and paid book count also come from this separate request, which updates the
        // account cache and the view. Like the batch callbacks, it checks mView for null before
        // updating the view.
        new BalanceAndBookCountRequest().getInfo()
                .callBack(new BaseCallBack<BalanceAndBookCountRequest.BCRequest>() {
                    @Override
                    public void onSucceed(BalanceAndBookCountRequest.BCRequest info) {
                        // The account cache is updated even when no view is attached; only the
                        // view update depends on mView.
                        AccountController.updateBalanceAndCount(info.balanceInfo, info.bookCount);
                        if (mView != null) {
                            mView.showUserInfo(info.balanceInfo, info.bookCount);
                        }
                    }
                    @Override
                    public void onError(ResponseError error) {
                        if (mView != null) {
                            mView.showErrorUserInfo();
                        }
                    }
                });

    }

    /**
     * 编辑个人信息：头像
     */
    @Override
    public void showIconEdit(View root) {
        // getContext() must return an Activity here, or the cast throws ClassCastException.
        IconEditPopWindow iconEditPopWindow = new IconEditPopWindow((Activity) getContext());
        iconEditPopWindow.setItemListener(new IconEditPopWindow.ItemListener() {
            @Override
            public void onCamera() {
                // Both choices are handed to the view; the presenter does no image handling
                // itself.
                mView.showCamera();
            }

            @Override
            public void onPhoto() {
                mView.showGallery();
            }
        });
        iconEditPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 编辑个人信息：用户名
     */
    @Override
    public void showNameEdit(Activity activity, FragmentMyInfoBinding mBinding) {
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS before the popup opens; getSystemService
        // may return null, hence the check.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The popup starts with the name currently shown and is given this presenter.
        mNameEditPopWindow = new NameEditPopWindow(activity, mBinding.userName.getText(), this);
        mNameEditPopWindow.setFinishListener(new NameEditPopWindow.EditFinishListener() {
            @Override
            public void onFinish(String text) {
                // Passes the name still shown on screen as the original and the edited text as the
                // new name, so a failed update can restore the original.
                mView.doUpdateUserInfo(mBinding.userName.getText().toString(), text);
            }
        });
        // ADJUST_RESIZE lets the popup window resize when the soft keyboard appears.
        mNameEditPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mNameEditPopWindow.showAtLocation(mBinding.getRoot(), Gravity.BOTTOM, 0, 0);
    }
    private void dismissPop() {
        // The field is cleared only when the popup was showing; a hidden popup keeps its reference
        // until the next showNameEdit replaces it.
        if (mNameEditPopWindow != null && mNameEditPopWindow.isShowing()) {
            mNameEditPopWindow.dismiss();
            mNameEditPopWindow = null;
        }
    }
    @Override
    public void updateUserInfo(final String oriName, final String name) {
        // 请求
        new GaltaviaPostRequest<>()
                .updateUserInfo(name, null)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity daoCloud) {
                        // The view receives the nickname read from the response's data object, not
                        // the text that was sent.
                        return daoCloud.getData().getAsJsonObject().get("nickname").getAsString();
                    }
                })
                .callBack(new BaseCallBack<String>() {
                    @Override
                    public void onSucceed(String nickname) {
                        // The name popup is dismissed only on success; on error it stays open and
                        // the view gets oriName to put back.
                        dismissPop();
                        if (mView != null) {
                            mView.updateInfoSucceed(nickname);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // 恢复原用户名
                        if (mView != null) {
                            mView.updateInfoFailed(oriName, error);
                        }
                    }
                });
    }
    /**
     * 充值功能
     */
    @Override
    public void showRecharge(View root) {
        mRechargePopWindow = new RechargePopWindow((Activity) getContext(), new RechargeView.OnRechargeListener() {
            @Override
            public void onChargeTypeChange(int payType) {
                // Pay type 1 logs event c-11, and any other type logs c-12.
                if (payType == 1) {
                    trackEvent("c-11");
                } else {
                    trackEvent("c-12");
                }
            }

            @Override
            public void onChargeItemClick(RechargeItem rechargeItem) {

                // The item's money is turned into text and sent with event c-13.
                trackEvent("c-13", rechargeItem.getMoney() + "");
            }

            @Override
            public void onChargeComplete(boolean success, int payType, int code, RechargeItem rechargeItem,
                                         RechargeGiftInfo chargeGift,RechargeGiftInfo couponChargeGift) {
                if (success) {
                    // On success the popup is closed and released before any gift dialog or toast
                    // appears.
                    mRechargePopWindow.dismiss();
                    mRechargePopWindow = null;

                    // A gift dialog and a toast can both appear; the toast names the coupon amount
                    // when couponChargeGift is present and otherwise shows the generic success
                    // message.
                    if (chargeGift != null) {
                        RechargeTipDialog tipDialog = new RechargeTipDialog((Activity) getContext(), chargeGift);
                        tipDialog.show();
                    }
                    // coupon
                    if (couponChargeGift != null){
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.role_recharge_coupon_success,couponChargeGift.getAmount()));
                    }else {
                        ToastUtil.showToast(getContext(), R.string.user_info_payment_success);
                    }
                } else {
                    // Code 2 shows nothing, code 4 shows the common_uninstalled message, and any
                    // other code shows the generic payment failure; in all three cases the popup
                    // stays open.
                    if (code == 2) {
                        // pass
                    } else if (code == 4) {
                        ToastUtil.showToast(getContext(), R.string.common_uninstalled);
                    } else {
                        ToastUtil.showToast(getContext(), R.string.user_info_payment_fail);
                    }
                }
            }

            @Override
            public void onOrderFailed(int payType) {
                // Shows the payment info error message whatever the pay type, and leaves the popup
                // open.
                ToastUtil.showToast(getContext(), R.string.user_info_payment_info_error);
            }
        });
        mRechargePopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void detachView() {
        // Both popups are closed before the base class detaches the view; the recharge popup is
        // dismissed whenever it exists, the name popup only when it is showing.
        dismissPop();

        if (mRechargePopWindow != null) {
            mRechargePopWindow.dismiss();
            mRechargePopWindow = null;
        }

        super.detachView();
    }
}
