/*
 * Process-wide singleton that fetches role "through" info with UserActivityInitRequest. On success
 * or error it first sends a local "init complete" broadcast, then passes the result to the
 * optional callback. The callback receives null when the request fails. It also marks a
 * UserActivityInfo as shown in the database.
 */
package com.galtavia.reader.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.manager.UserActivityInfoDBManager;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.request.custom.UserActivityInitRequest;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.transformation.role.RoleThroughInfo;
import com.galtavia.reader.ui.GaltaviaApplication;

public class DialogController {

    private final String TAG = "DialogController";
    private Context mContext;

    /**
     * Only the application context is held, so the long-lived singleton keeps no activity alive.
     */
    private DialogController() {
        mContext = GaltaviaApplication.getInstance().getApplicationContext();
    }

    public static DialogController getInstance() {
        return InstanceHolder.instance;
    }

    public void initData(final CallBack callBack) {
        UserActivityInitRequest lRequest = new UserActivityInitRequest();
        lRequest.getTroughInfo().callBack(new BaseCallBack<RoleThroughInfo>() {
            @Override
            public void onSucceed(RoleThroughInfo info) {
                YLog.i(TAG, "onSucceed");
                // The broadcast goes out before the callback, on both the success and the error
                // path.
                initFinished();
                if (callBack != null) {
                    callBack.initFinish(info);
                }
            }

            @Override
            public void onError(ResponseError error) {
                YLog.w(TAG, "error:" + error.toString());
                initFinished();
                if (callBack != null) {
                    // A null info is how callers learn that the request failed.
                    callBack.initFinish(null);
                }
            }
        });
    }

    private void initFinished() {
        Intent intent = new Intent();
        intent.setAction("action.dialog.controller.init.complete");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void obtainedUserActivityInfo(UserActivityInfo info) {
        // A null info is ignored and nothing is written.
        if (info != null) {
            UserActivityInfoDBManager.INSTANCE.updateShow(info);
        }
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final DialogController instance = new DialogController();
    }

    public interface CallBack {
        public void initFinish(RoleThroughInfo info);
    }

}
