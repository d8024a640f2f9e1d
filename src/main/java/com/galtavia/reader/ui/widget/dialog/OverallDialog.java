/*
 * Shows a user activity as a popup that contains only its image, loaded into a transparent
 * CommonDialog, and reports what happened through a CallBack. createDialog stores the activity
 * data, context, callback and dialog in fields so that the two EventBus handlers can later close
 * that same dialog; show adds a network check before creating and showing it. With register true,
 * the instance stays subscribed to EventBus while the dialog lives, and a tap opens the activity
 * page. With register false, a tap closes the dialog and shows a success toast.
 */
package com.galtavia.reader.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.cydanex.commonreader.book.util.ToastUtils;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.model.eventbus.UpdateUserActivityEvent;
import com.galtavia.reader.ui.controller.DialogController;
import com.galtavia.reader.ui.controller.Navigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运营活动弹窗
 */

public class OverallDialog {

    /**
     * Cleared in the dismiss listener, so after a dismissal the event handlers' null checks turn
     * them into no-ops.
     */
    private CommonDialog mDialog;
    private UserActivityInfo mData;
    private Activity mContext;
    /**
     * Reset to false on each createDialog call. True means the dismissal came from a closing tap
     * or an event handler, which suppresses onDismissWithOutClick.
     */
    private boolean mDismissWithClick;
    private CallBack mCallBack;

    /**
     * Builds the dialog but does not show it. Every call overwrites the shared fields, so one
     * instance tracks only its latest dialog. Registration here is paired with unregistration in
     * the dismiss listener.
     */
    public Dialog createDialog(final Activity context, UserActivityInfo data, final int requestCode, final boolean register, final CallBack callBack) {
        if (register){
            EventBusUtil.register(this);
        }

        mDismissWithClick = false;
        mData = data;
        mContext = context;
        mCallBack = callBack;

        // The dp sizes are turned into pixels and set as minimums on the image view, so it is at
        // least 250 by 295 dp whatever image is loaded.
        int width = DpConvertUtils.dp2px(context, 250);
        int height = DpConvertUtils.dp2px(context, 295);

        ImageView imageView = new ImageView(context);
        imageView.setMinimumHeight(height);
        imageView.setMinimumWidth(width);
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setBackGroundTransparent(true)
                .setContentView(imageView)
                .create();
        mDialog = dialog;
        String url = data.getPopupImg();
        DialogController.getInstance().obtainedUserActivityInfo(data);
        ImageLoadConfig loadConfig = new ImageLoadConfig.Builder()
                .setUrl(url)
                .setImageView(imageView)
                .setRadius(10)
                .build();
        ImageLoader.INSTANCE.load(loadConfig);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unregisters only when this dialog registered, keeping subscribe and unsubscribe
                // matched.
                if (register){
                    EventBusUtil.unregister(OverallDialog.this);
                }

                // mDismissWithClick is set to true by the two event handlers and by a tap that
                // closes the dialog. A back press or an outside touch reports
                // onDismissWithOutClick.
                if (!mDismissWithClick && callBack != null) {
                    callBack.onDismissWithOutClick();
                }
                mDialog = null;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In register mode the tap opens the activity page with the caller's requestCode,
                // but it leaves the dialog open and mDismissWithClick false.
                if (register){
                    Navigator.navigate4UserActivity(context, requestCode, data);
                }else{
                    mDismissWithClick = true;
                    mDialog.dismiss();
                    ToastUtils.showToast(context,R.string.take_part_in_activities_success);
                }
                if (callBack != null){
                    callBack.onDialogClick();
                }
            }
        });

        return dialog;

    }

    public void show(final Activity context, UserActivityInfo activityInfo, int requestCode, boolean register, CallBack callBack) {
        // Without a network no dialog is created, nothing is registered and the callback is never
        // called.
        if (!NetworkUtils.isConnected(context)){
            ToastUtil.showToast(context,R.string.load_no_network);
            return;
        }
        createDialog(context,activityInfo,requestCode,register,callBack).show();
    }

    /**
     * Closes the tracked dialog as if by a click, so onDismissWithOutClick is not reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUserActivityEvent event) {

        if (event == null) {
            return;
        }
        if (mDialog != null && mData != null && mContext != null) {
            mDismissWithClick = true;
            mDialog.dismiss();
        }
    }


    /**
     * After a login the dialog closes as if by a click. If AccountController's last activity has
     * this dialog's id, the data goes to doAfterLogin; otherwise the activity page opens with
     * request code -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {

        if (mDialog != null && mData != null && mContext != null) {
            mDismissWithClick = true;
            mDialog.dismiss();
            if (AccountController.getLastActivityInfo() != null && AccountController.getLastActivityInfo().getId().equals(mData.getId())) {
                if (mCallBack != null) {
                    mCallBack.doAfterLogin(mData);
                }
            } else {
                Navigator.navigate4UserActivity(mContext,-1, mData);
            }
        }
    }


    public interface CallBack {
        void onDialogClick();
        void onDismissWithOutClick();
        void doAfterLogin(UserActivityInfo info);
    }
}
