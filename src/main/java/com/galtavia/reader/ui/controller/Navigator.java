/*
 * Routes user-activity entries and notification URIs to screens or server requests.
 * navigate4UserActivity branches on the trigger model. Model 1 records the activity as joined and
 * follows its jump URL. Model 2 sends a GET to that URL; on success it shows the server's reason
 * text and records the activity as joined. On a not-logged-in error it opens login. Any other
 * error records join status -1. handleJump maps the app scheme's authority to a screen and opens
 * http or https links in AboutActivity. Each status change replaces the stored row for the current
 * user and posts an UpdateUserActivityEvent.
 */
package com.galtavia.reader.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.manager.UserActivityInfoDBManager;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.eventbus.UpdateUserActivityEvent;
import com.galtavia.reader.ui.activity.AboutActivity;
import com.galtavia.reader.ui.activity.HomeMainActivity;
import com.galtavia.reader.ui.activity.LeaderBoardActivity;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.activity.UpdateFlowActivity;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.activity.role.RoleListWithEditorActivity;

public class Navigator {

    public static void navigate4UserActivity(Activity activity, int requestCode, UserActivityInfo info) {
        if (info == null) {
            return;
        }

        // Trigger models other than 1 and 2 fall through and do nothing.
        switch (info.getTriggerModel()) {
            case 1:
                updateUserActivityInfo(info, 1/*标记已参加*/, false/*无需直接采用活动更新*/);
                handleJump(activity, info.getJumpUrl());
                break;
            case 2:
                handleRequest(activity, requestCode, info);
                break;
        }
    }

    public static void navigate4Notify(Context context, String schemeUri) {
        handleJump(context, schemeUri);
    }

    /**
     * An empty or null URI is logged and ignored. Other schemes are ignored without logging.
     */
    private static void handleJump(Context context, String schemeUri) {
        if (TextUtils.isEmpty(schemeUri)) {
            NTLog.w("Navigator", "schemeUri is null");
            return;
        }

        Uri uri = Uri.parse(schemeUri);
        String scheme = uri.getScheme();
        // A URI with no scheme, or the app scheme with no authority, is ignored.
        if ("caiweishuyuan".equals(scheme) && uri.getAuthority() != null) {
            // Unknown authorities are ignored. For bookDetail, "?bookUid=12&articleUid=3" opens
            // the reader at article 3, dropping articleUid opens book 12, and a missing bookUid
            // opens nothing.
            switch (uri.getAuthority()) {
                case "index":
                    HomeMainActivity.startFromNavigation(context, 0);
                    break;
                case "personal":
                    HomeMainActivity.startFromNavigation(context, 2);
                    break;
                case "bookDetail":
                    String bookUid = uri.getQueryParameter("bookUid");
                    String articleUid = uri.getQueryParameter("articleUid");
                    if (!TextUtils.isEmpty(bookUid)) {
                        if (!TextUtils.isEmpty(articleUid)) {
                            BookReadActivity.startActivityWithBookId(context, bookUid, articleUid);
                        } else {
                            BookReadActivity.startActivityWithBookId(context, bookUid);
                        }
                    }
                    break;
                case "rankingList":
                    LeaderBoardActivity.startLeaderBoardActivity(context);
                    break;
                case "updateStream":
                    UpdateFlowActivity.startUpdateFlowActivity(context);
                    break;
                case "roleBookList":
                    RoleListWithEditorActivity.start(context);
                    break;
                default:
                    break;
            }
        } else if ("http".equals(scheme) | "https".equals(scheme)) {
            AboutActivity.startWithUrl(context, schemeUri);
        }

    }

    private static void handleRequest(final Activity context, final int requestCode, final UserActivityInfo info) {
        GaltaviaGetRequest<String> request = new GaltaviaGetRequest<>();
        // The jump URL is used as the request address. The converter reduces the response to its
        // reason text, which becomes the success toast.
        request.getLoadMore(info.getJumpUrl()).converter(new BaseConverter<ResponseEntity, String>() {
            @Override
            public String convert(ResponseEntity rawResultBean) {
                return rawResultBean.getReason();
            }
        }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String data) {
                ToastUtil.showToast(context, data);
                updateUserActivityInfo(info, 1/*标记已参加*/, true/*需要直接采用活动更新*/);
            }

            @Override
            public void onError(ResponseError error) {
                if (error.code == 7) {//未登录
                    // A requestCode of -1 starts login without expecting a result. Any other code
                    // uses startForResult, so the calling activity is told when login finishes. No
                    // join status is recorded on this branch.
                    if (requestCode == -1) {
                        LoginActivity.start(context);
                    } else {
                        LoginActivity.startForResult(context, requestCode);
                    }
                } else {
                    // Other errors show the error data as a toast and record join status -1.
                    ToastUtil.showToast(context, error.data.toString());
                    updateUserActivityInfo(info, -1, false);
                }
            }
        });
    }

    private static void updateUserActivityInfo(UserActivityInfo info, int joinStatus, boolean updateActivity) {
        // The stored row for this user and activity id is deleted before the updated info is
        // saved. The passed object itself is changed, so the caller sees the new user id and
        // status.
        UserActivityInfoDBManager.INSTANCE.delUserActivityInfo(AccountController.getUserId(), info.getId());
        info.setUserId(AccountController.getUserId());
        info.setJoinStatus(joinStatus);
        UserActivityInfoDBManager.INSTANCE.getDao_2().save(info);

        // needUpdate is true only on the request-success path; subscribers receive the same
        // updated info object.
        UpdateUserActivityEvent event = new UpdateUserActivityEvent();
        event.needUpdate = updateActivity;
        event.info = info;
        EventBusUtil.getTransactionBus().post(event);
    }


}
