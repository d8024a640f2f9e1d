/*
 * Base for network callbacks. Successes go straight to onSucceed. Failures are logged, may reset
 * the security key, have codes 400 to 500 replaced by a generic message, and are passed to
 * onError. Codes 1 to 7 also force a logout. The login redirect is guarded by the shared flag
 * mIsReLogined, so it happens only once while that flag stays true.
 */
package com.galtavia.reader.framework.network.base;

import com.google.gson.Gson;
import com.cydanex.network.model.ICallBack;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.ClientInitService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.LoginActivity;

/**
 * 回调基类
 *
 */
public abstract class BaseCallBack<S> implements ICallBack<S, ResponseError> {

    /**
     * Static and public, so it is shared by every callback; set when the login page is first
     * opened.
     */
    public static boolean mIsReLogined;

    @Override
    public void onSuccess(S o) {
        onSucceed(o);
    }

    @Override
    public void onFailure(ResponseError responseError) {

        YLog.e(responseError.toString());

        // An "error.key.invalid" payload drops the stored key and restarts client initialization;
        // the error still goes on to onError.
        if ("error.key.invalid".equals(responseError.data)) {
            BaseSettings.removeSecurityKey(GaltaviaApplication.getInstance());
            ClientInitService.startClientInit(GaltaviaApplication.getInstance());
        }

        // The range is inclusive: 404 or 500 become, for example, "UNKNOWN ERROR  -404", which
        // replaces the server text before subclasses see it.
        if (responseError.code >= 400 && responseError.code <= 500) {
            responseError.data = "UNKNOWN ERROR  -" + responseError.code;
        }

        // onError runs before the logout handling below, so subclasses handle the error while the
        // session still exists.
        onError(responseError);

        switch (responseError.code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                NTLog.d("BaseCallBack", ">>> toLogoutAndReLogin for errorCode:" + responseError.code);
                toLogoutAndReLogin(responseError.data);
                break;
            default:
                break;
        }
    }

    public abstract void onError(ResponseError error);

    public abstract void onSucceed(S data);

    /**
     * Anonymous accounts are left alone. Otherwise logout happens on every such error, but the
     * login page, toast and LoginEvent happen only for the first one.
     */
    private void toLogoutAndReLogin(Object data) {
        if (AccountController.isAnonymous()) {
            return;
        }

        AccountController.logout();

        if (!mIsReLogined) {
            mIsReLogined = true;
            GaltaviaApplication application = GaltaviaApplication.getInstance();
            // 跳转到登录页并弹出提示
            LoginActivity.startWithNewTask(application);
            // The toast is shown only for String data; instanceof already rules out null.
            if (data != null && data instanceof String) {
                ToastUtil.showToast(application, (String) data);
            }
            EventBusUtil.getTransactionBus().post(new LoginEvent());
        }

    }

    protected static final Gson gson = new Gson();
}
