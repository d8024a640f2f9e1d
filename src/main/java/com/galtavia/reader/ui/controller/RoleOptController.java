/*
 * Drives the popups and dialog through which a reader acts on, replaces or restores a book role's
 * name, and passes the outcome back to the caller. beAct and beReplace open a name-editing sheet,
 * and cancelAct opens a restore confirmation. Both paths register a local broadcast receiver and
 * an EventBus subscription, and cancel() removes them together with every open popup. From the
 * sheet the user can move to a recharge or coupon-exchange popup, and the isContinue flag tells
 * each popup's dismiss listener whether the flow goes on or must be torn down. The request itself
 * goes to BookRelativeInfoService, and mReceiver handles its result broadcast by updating the
 * stored role and notifying either CallBack or OptListener.
 */
package com.galtavia.reader.ui.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.eventbus.RechargeEvent;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.model.transformation.payment.RechargeItem;
import com.galtavia.reader.model.transformation.payment.RoleCouponItem;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleOperateResult;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.widget.dialog.CommonDialog;
import com.galtavia.reader.ui.widget.popupwindow.RoleNameEditPopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargePopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargeTipDialog;
import com.galtavia.reader.ui.widget.recharge.RechargeView;
import com.galtavia.reader.ui.widget.role.RoleCouponPopWindow;
import com.galtavia.reader.ui.widget.role.RoleCouponView;
import com.galtavia.reader.ui.widget.role.RoleNameEditView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoleOptController {

    /**
     * Hosts every popup, dialog, toast and registration; the entry points and the receiver return
     * early while it is null or finishing.
     */
    private Activity activity;
    /**
     * Anchor view for the recharge and coupon popups, which are shown at its bottom edge.
     */
    private View                      parentView;
    private RoleNameEditPopWindow     mRoleNameEditPopWindow;
    private RoleCouponPopWindow       mRoleCouponPopWindow;
    private RechargePopWindow         mRechargePopWindow;
    private String                    bookId;
    /**
     * Picks the analytics event ids, 1 for the "e1-" family and 2 for the "e3-" family; any other
     * value logs nothing in most handlers.
     */
    private int                       showType;
    /**
     * Set to true just before a popup is dismissed as part of moving to the next step; a dismiss
     * listener that finds it false calls cancel() and ends the whole flow.
     */
    private boolean                   isContinue     = false;
    /**
     * Stays -1 until a four-argument overload sets it; the three-argument overloads keep whatever
     * value was set last, and it is passed unchanged to OptListener.
     */
    private int                       position       = -1;
    /**
     * uniqueId, roleInfo, roleType and optType hold the inputs of the last showNameEdit call so
     * that resetRoleNameEditPopWindow can rebuild the same sheet.
     */
    private String                    uniqueId;
    private RoleInfo                  roleInfo;
    private int                       roleType;
    /**
     * Operation code: 1 act, 2 restore, 3 replace.
     */
    private int                       optType;
    /**
     * Each constructor sets only one of mListener and callBack; the receiver uses callBack when
     * present and falls back to mListener.
     */
    private OptListener               mListener;
    private CallBack                  callBack;
    /**
     * Role object the receiver updates after a successful result; while it is null, a success
     * broadcast notifies nobody.
     */
    private RoleInfo                  newRoleInfo;

    /**
     * CallBack variant; mListener stays null, so results arrive as the updated RoleInfo.
     */
    public RoleOptController(Activity activity, View parentView, String bookId,
                             int showType, CallBack callBack) {
        this.activity = activity;
        this.parentView = parentView;
        this.bookId = bookId;
        this.showType = showType;
        this.callBack = callBack;
    }

    /**
     * OptListener variant; results arrive as position, optType and the new UserPlayInfo.
     */
    public RoleOptController(Activity activity, View parentView,
                             String bookId, int showType, OptListener listener) {
        this.activity = activity;
        this.parentView = parentView;
        this.bookId = bookId;
        this.showType = showType;
        mListener = listener;
    }

    /**
     * 取消动作
     */
    public void cancel() {
        // Single teardown point, reached from the sheet's cancel listener, from dismiss listeners
        // when isContinue is false, from the restore dialog's cancel button, from the receiver and
        // from the reset path. Nulling each reference makes isRoleNameEditPopShow report false
        // afterwards.
        unregister();
        if (mRoleNameEditPopWindow != null) {
            mRoleNameEditPopWindow.dismiss();
            mRoleNameEditPopWindow = null;
        }

        if (mRoleCouponPopWindow != null) {
            mRoleCouponPopWindow.dismiss();
            mRoleCouponPopWindow = null;
        }

        if (mRechargePopWindow != null) {
            mRechargePopWindow.dismiss();
            mRechargePopWindow = null;
        }
    }

    public boolean isRoleNameEditPopShow() {
        return mRoleNameEditPopWindow != null && mRoleNameEditPopWindow.isShowing();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Does nothing unless the name sheet is currently showing.
     */
    public void refreshRoleNameEditPop() {
        if (isRoleNameEditPopShow()) {
            mRoleNameEditPopWindow.refreshView();
        }
    }

    private void register() {
        // Listens for the same action string the receiver checks; EventBusUtil.register enables
        // onEventMainThread for RechargeEvent.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.role.play.action");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mReceiver, filter);
        EventBusUtil.register(this);
    }

    private void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mReceiver);
        EventBusUtil.unregister(this);
    }

    /**
     * @param uniqueId 唯一标识角色
     * @param roleInfo 角色信息
     * @param roleType 角色类型
     * @param optType  1.执行 2.恢复 3.替换
     */
    private void showNameEdit(String uniqueId, RoleInfo roleInfo, int roleType, int optType) {
        // Without a live activity or a role and book id, nothing is registered or shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (roleInfo == null || TextUtils.isEmpty(bookId)) {
            return;
        }

        // Registers before the sheet exists so the service's result broadcast can be caught, and
        // clears isContinue left over from an earlier flow.
        register();
        isContinue = false;
        this.uniqueId = uniqueId;
        this.roleInfo = roleInfo;
        this.roleType = roleType;
        this.optType = optType;
        mRoleNameEditPopWindow = new RoleNameEditPopWindow(activity);
        // roleType 1 seeds the sheet with the whole role. Other types need the user's replacement
        // info and use its whole replacement name; without it the method returns before the sheet
        // is shown.
        if (roleType == 1) {
            mRoleNameEditPopWindow.setData(roleInfo);
        } else {
            if (roleInfo.getUserReplaceInfo() == null) {
                return;
            }
            mRoleNameEditPopWindow.setData(roleInfo.getUserReplaceInfo().getWholeReplaceName());
        }

        mRoleNameEditPopWindow.setRoleNameEditListener(new RoleNameEditView.RoleNameEditListener() {

            @Override
            public void onBeAct(boolean isEdit, RoleInfo newRoleInfo, int coinNum) {
                // Marks the flow as continuing before anything is sent, so the sheet's later
                // dismissal is treated as part of the operation.
                isContinue = true;
                switch (showType) {
                    case 1:
                        StatisUtil.trackEvent("e1-8");
                        break;
                    case 2:
                        StatisUtil.trackEvent("e3-18");
                        break;
                }

                // Only an edited, non-null result starts a request. The captured roleInfo becomes
                // the object the receiver updates, while the edited newRoleInfo is sent to the
                // service with optType and coinNum. The sheet stays open until the receiver's
                // cancel() closes it.
                if (isEdit && newRoleInfo != null) {
                    RoleOptController.this.newRoleInfo = roleInfo;
                    BookRelativeInfoService.startActionPlayRole(activity, AccountController.getUserId(), bookId, uniqueId, newRoleInfo, optType, coinNum);
                }
            }

            @Override
            public void onRecharge() {
                isContinue = true;
                switch (showType) {
                    case 1:
                        StatisUtil.trackEvent("e1-9");
                        break;
                    case 2:
                        StatisUtil.trackEvent("e3-19");
                        break;
                }
                // Opens the recharge popup over the sheet's parent view, which dismisses the sheet
                // first.
                showRechargePopWindow(parentView);
            }

            @Override
            public void onExChange() {
                isContinue = true;
                switch (showType) {
                    case 1:
                        StatisUtil.trackEvent("e1-10");
                        break;
                    case 2:
                        StatisUtil.trackEvent("e3-20");
                        break;
                }
                // Opens the coupon exchange popup, which dismisses the sheet first.
                showExchangePopWindow(parentView);
            }

            @Override
            public void onLogin() {
                // Starts login without closing the sheet; refreshRoleNameEditPop can update it
                // later.
                LoginActivity.start(activity);
            }

            @Override
            public void onTipClick() {
                switch (showType) {
                    case 1:
                        StatisUtil.trackEvent("e1-7");
                        break;
                    case 2:
                        StatisUtil.trackEvent("e3-17");
                        break;
                }
            }

            @Override
            public void onWeakModeClick() {
                switch (showType) {
                    case 1:
                        StatisUtil.trackEvent("e1-6");
                        break;
                    case 2:
                        StatisUtil.trackEvent("e3-16");
                        break;
                }
            }

            @Override
            public void showViewType(int index) {
                // Index 1 to 3 maps to one event per showType, for example index 2 with showType 2
                // logs "e3-26"; any other index logs nothing.
                switch (index) {
                    case 1:
                        switch (showType) {
                            case 1:
                                StatisUtil.trackEvent("e1-18");
                                break;
                            case 2:
                                StatisUtil.trackEvent("e3-25");
                                break;
                        }
                        break;
                    case 2:
                        switch (showType) {
                            case 1:
                                StatisUtil.trackEvent("e1-19");
                                break;
                            case 2:
                                StatisUtil.trackEvent("e3-26");
                                break;
                        }
                        break;
                    case 3:
                        switch (showType) {
                            case 1:
                                StatisUtil.trackEvent("e1-20");
                                break;
                            case 2:
                                StatisUtil.trackEvent("e3-27");
                                break;
                        }
                        break;
                }
            }
        });
        // Only showType 1 logs an event here. Every cancel, whatever showType is, ends the flow
        // through cancel().
        mRoleNameEditPopWindow.setOnCancelListener(new CommonDialog.CancelListenerWrapper(dialog -> {
            if (showType == 1) {
                StatisUtil.trackEvent("e1-4");
            } else {
                switch (showType) {
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }
            cancel();
        }));
        mRoleNameEditPopWindow.show();
    }

    private void showExchangePopWindow(View parentView) {
        // isContinue is true while the sheet is dismissed, then reset to false so that the coupon
        // popup's own dismissal ends the flow unless a successful exchange sets it true first.
        if (mRoleNameEditPopWindow != null && mRoleNameEditPopWindow.isShowing()) {
            isContinue = true;
            mRoleNameEditPopWindow.dismiss();
        }
        isContinue = false;
        mRoleCouponPopWindow = new RoleCouponPopWindow(this.activity, new RoleCouponView.OnRoleClickListener() {
            @Override
            public void onItemClick(RoleCouponItem roleCouponItem) {
                // Logs the chosen coupon's number with the event for the current showType.
                switch (showType) {
                    case 1:
                        StatisUtil.trackEvent("e1-14", String.valueOf(roleCouponItem.getNumber()));
                        break;
                    case 2:
                        StatisUtil.trackEvent("e3-24", String.valueOf(roleCouponItem.getNumber()));
                        break;
                }
            }

            @Override
            public void onComplete(boolean isSuccess, RoleCouponItem roleCouponItem) {
                // On success isContinue is set before the reset, so the coupon popup's dismissal
                // inside cancel() does not start a second teardown.
                if (isSuccess) {
                    ToastUtil.showToast(activity, activity.getString(R.string.role_exchange_coupon_success, roleCouponItem.getNumber()));
                    isContinue = true;
                    // Back to the name sheet, now with the coupons, as after a recharge.
                    resetRoleNameEditPopWindow();
                } else {
                    // A failed exchange only shows a toast and leaves the coupon popup open for
                    // another try.
                    ToastUtil.showToast(activity, R.string.role_exchange_coupon_failed);
                }
            }
        });
        mRoleCouponPopWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // The dismiss listener is attached after the popup is shown.
        mRoleCouponPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isContinue) {
                    cancel();
                }
            }
        });

    }

    private void showRechargePopWindow(View parentView) {
        // Same hand-over as the exchange popup: the sheet is dismissed with isContinue true, and
        // the flag is then cleared for the recharge popup.
        if (mRoleNameEditPopWindow != null && mRoleNameEditPopWindow.isShowing()) {
            isContinue = true;
            mRoleNameEditPopWindow.dismiss();
        }
        isContinue = false;
        mRechargePopWindow = new RechargePopWindow(activity, false, new RechargeView.OnRechargeListener() {
            @Override
            public void onChargeTypeChange(int type) {
                // type 1 selects the first id and any other type the second; for example showType
                // 2 with type 3 logs "e3-22". For a showType other than 1 or 2 the id stays null
                // and the isEmpty check skips logging.
                String statisticsId = null;
                switch (showType) {
                    case 1:
                        statisticsId = type == 1 ? "e1-11" : "e1-12";
                        break;
                    case 2:
                        statisticsId = type == 1 ? "e3-21" : "e3-22";
                        break;
                }
                if (!TextUtils.isEmpty(statisticsId)) {
                    StatisUtil.trackEvent(statisticsId);
                }
            }

            @Override
            public void onChargeItemClick(RechargeItem chargeItem) {
                switch (showType) {
                    case 1:
                        StatisUtil.trackEvent("e1-13", String.valueOf(chargeItem.getMoney()));
                        break;
                    case 2:
                        StatisUtil.trackEvent("e3-23", String.valueOf(chargeItem.getMoney()));
                        break;
                }
            }

            @Override
            public void onChargeComplete(boolean isSuccess, int payType, int errCode,
                                         RechargeItem autoRechargeItem,
                                         RechargeGiftInfo amountGiftInfo,
                                         RechargeGiftInfo couponGiftInfo) {
                // Success closes the recharge popup with isContinue true, so its dismiss listener
                // skips cancel(). The receiver and EventBus subscription stay registered, which
                // lets onEventMainThread rebuild the sheet.
                if (isSuccess) {
                    isContinue = true;
                    if (mRechargePopWindow != null) {
                        mRechargePopWindow.dismiss();
                        mRechargePopWindow = null;
                    }
                    // A gift dialog appears only when an amount gift came back; the toast names
                    // the coupon amount when a coupon gift exists and is generic otherwise.
                    if (amountGiftInfo != null) {
                        RechargeTipDialog rechargeTipDialog = new RechargeTipDialog(activity, amountGiftInfo);
                        rechargeTipDialog.show();
                    }
                    if (couponGiftInfo != null) {
                        ToastUtil.showToast(activity, activity.getString(R.string.role_recharge_coupon_success, couponGiftInfo.getAmount()));
                    } else {
                        ToastUtil.showToast(activity, R.string.user_info_payment_success);
                    }
                } else {
                    // errCode 4 shows the not-installed message, 2 shows nothing, and any other
                    // code shows the generic failure; on every failure the popup stays open.
                    if (errCode == 4) {
                        ToastUtil.showToast(activity, R.string.common_uninstalled);
                    } else if (errCode != 2) {
                        {
                            ToastUtil.showToast(activity, R.string.user_info_payment_fail);
                        }
                    }
                }

            }

            @Override
            public void onOrderFailed(int payType) {
                // Order creation failure only informs the user and leaves the popup open.
                ToastUtil.showToast(activity, R.string.user_info_payment_info_error);
            }
        });
        mRechargePopWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        mRechargePopWindow.setOnDismissListener(() -> {
            if (!isContinue) {
                cancel();
            }
        });
    }

    /**
     * 执行
     */
    public void beAct(String uniqueId, RoleInfo roleInfo, int roleType, int position) {
        // Records the list position for OptListener and always logs "e3-12", whatever showType is,
        // before opening the sheet as operation 1.
        this.position = position;
        StatisUtil.trackEvent("e3-12");
        showNameEdit(uniqueId, roleInfo, roleType, 1);
    }

    public void beAct(String uniqueId, RoleInfo roleInfo, int roleType) {
        StatisUtil.trackEvent("e3-12");
        showNameEdit(uniqueId, roleInfo, roleType, 1);
    }

    /**
     * 替换
     */
    public void beReplace(String uniqueId, RoleInfo roleInfo, int roleType, int position) {
        // Sets the position and reuses the three-argument overload, so both replace paths open the
        // sheet as operation 3 and log no event here.
        this.position = position;
        beReplace(uniqueId, roleInfo, roleType);
    }

    public void beReplace(String uniqueId, RoleInfo roleInfo, int roleType) {
        showNameEdit(uniqueId, roleInfo, roleType, 3);
    }

    /**
     * 取消
     */
    public void cancelAct(String uniqueId, RoleInfo roleInfo, int roleType, int position) {
        // Logs "e3-6" for every showType, then runs the shared restore path.
        this.position = position;
        StatisUtil.trackEvent("e3-6");
        cancelAct(uniqueId, roleInfo, roleType);
    }

    public void cancelAct(String uniqueId, RoleInfo roleInfo, int roleType) {

        // Same guards as showNameEdit; failing either means no dialog and no registration.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (roleInfo == null || TextUtils.isEmpty(bookId)) {
            return;
        }

        // Registers before the dialog because the restore result also arrives through mReceiver.
        register();

        // Builds the two names for the confirmation text. For roleType 1 they are the role's own
        // surname plus name and the replacement's surname plus name. For other types they are the
        // whole replacement name and the replacement's name. Without replacement info the missing
        // names stay empty.
        String srcName = "";
        String desName = "";
        if (roleType == 1) {
            srcName = roleInfo.getSurname() + roleInfo.getName();
            if (roleInfo.getUserReplaceInfo() != null) {
                desName = roleInfo.getUserReplaceInfo().getSurname() + roleInfo.getUserReplaceInfo().getName();
            }
        } else {
            if (roleInfo.getUserReplaceInfo() != null) {
                srcName = roleInfo.getUserReplaceInfo().getWholeReplaceName();
                desName = roleInfo.getUserReplaceInfo().getName();
            }
        }

        new CommonDialog.Builder(activity).setMessage(activity.getString(R.string.role_restore_title, srcName, desName))
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        switch (showType) {
                            case 2:
                                StatisUtil.trackEvent("e3-7");
                                break;
                        }
                        dialog.dismiss();
                        // Cancelling the restore also removes the registrations made just above.
                        cancel();
                    }
                }).setPositiveButton(R.string.role_btn_restore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                switch (showType) {
                    case 2:
                        StatisUtil.trackEvent("e3-8");
                        break;
                }
                // The role itself becomes the object the receiver updates. The request goes out as
                // operation 2 with roleType as the last argument, and the registrations stay in
                // place until the receiver's optType 2 teardown.
                RoleOptController.this.newRoleInfo = roleInfo;
                String userId = AccountController.getUserId();
                BookRelativeInfoService.startActionPlayRole(activity, userId, bookId, uniqueId, roleInfo, 2, roleType);
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Delivered on the main thread by EventBus, and only while register() is in effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RechargeEvent event) {
        resetRoleNameEditPopWindow();
    }

    private void resetRoleNameEditPopWindow() {
        // cancel() must come first: it unregisters and dismisses, and showNameEdit then registers
        // again and opens a fresh sheet. In the reverse order the new sheet would be dismissed and
        // left without a receiver.
        cancel();
        showNameEdit(uniqueId, roleInfo, roleType, optType);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores results once the activity is gone, since every branch below shows UI.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("action.role.play.action".equals(action)) {
                // A missing result flag counts as failure, and a missing type defaults to 0, which
                // matches none of the operation codes.
                boolean isSuccess = intent.getBooleanExtra("extra.data.result", false);
                int optType = intent.getIntExtra("extra.data.type", 0);
                if (isSuccess) {
                    // The service's result carries the new play info; its id is overwritten with
                    // the operation result id before it is passed on.
                    RoleOperateResult result = intent.getParcelableExtra("extra.data.param");
                    UserPlayInfo userPlayInfo = result.getUserPlayInfo();
                    userPlayInfo.setId(result.getOpeResultId());
                    // Only when an operation from this controller set newRoleInfo. A restore (2)
                    // clears the replacement and sets use status 1; other operations attach the
                    // new info and set 2. For example, optType 3 stores userPlayInfo with status
                    // 2.
                    if (newRoleInfo != null) {
                        cancel();
                        newRoleInfo.setUserReplaceInfo(optType == 2 ? null : userPlayInfo);
                        newRoleInfo.setUseSts(optType == 2 ? 1 : 2);
                        // The optType sent to either callback is the one read from the broadcast.
                        if (RoleOptController.this.callBack != null) {
                            RoleOptController.this.callBack.optSuccess(newRoleInfo, optType);
                        } else {
                            if (mListener != null) {
                                mListener.optSuccess(position, optType, userPlayInfo);
                            }
                        }

                    }
                } else {
                    // A missing code reads as -1.
                    int errCode = intent.getIntExtra("extra.data.code", -1);
                    String errDes = intent.getStringExtra("extra.data.param");

                    // The network message takes priority; the service's error text is shown only
                    // when connected and the code is above 200.
                    if (!NetworkUtils.isConnected(activity)) {
                        ToastUtil.showToast(activity, activity.getString(R.string.load_no_network));
                    } else {
                        if (errCode > 200) {
                            ToastUtil.showToast(activity, errDes);
                        }
                    }

                    // Any code up to 7, including the default -1, opens login. Code 2000 opens
                    // recharge and 2001 opens coupon exchange, while the registrations remain
                    // active.
                    if (errCode <= 7) {
                        LoginActivity.start(activity);
                    } else if (errCode == 2000) {
                        showRechargePopWindow(parentView);
                    } else if (errCode == 2001) {
                        showExchangePopWindow(parentView);
                    }
                }

                // A restore result ends the flow whether it succeeded or not; other operations
                // close only through the success branch or user action.
                if (optType == 2) {
                    cancel();
                }
            }
        }
    };

    /**
     * Used by the OptListener constructor; receives the position stored by the four-argument entry
     * points.
     */
    public interface OptListener {

        void optSuccess(int position, int optType, UserPlayInfo userPlayInfo);
    }

    /**
     * Used by the CallBack constructor; receives the role object after its replacement info and
     * use status have been updated.
     */
    public interface CallBack {

        void optSuccess(RoleInfo roleInfo, int optType);
    }

}
