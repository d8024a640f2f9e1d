/*
 * Runs third-party sign-in through WeChat, Weibo or QQ and turns the result into an app account.
 * Each button starts that provider's authorization. On success, WeChat yields a code that goes to
 * a code-login request, while Weibo and QQ yield a user id and token that are posted as username
 * and password to the token-login request. When the server login succeeds, postSuccessMsg sets the
 * activity result and logs the account in locally; if need_balance was passed it fetches the
 * balance first, and then onSuccessFinish broadcasts a LoginEvent and closes the screen. Two
 * background images loop a fade-and-zoom animation while the screen is open.
 */
package com.galtavia.reader.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easy.common.base.ISocialCallback;
import com.easy.social.EasySocial;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.UiError;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityLoginBinding;
import com.galtavia.reader.framework.SocialConfigFactory;
import com.galtavia.reader.framework.UMPush;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.manager.QiyuManager;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.converter.BalanceConverter;
import com.galtavia.reader.framework.network.converter.LoginConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.request.custom.WXLoginRequest;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.model.transformation.user.BalanceItem;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ActivityLoginBinding mBinding;


    /**
     * Each set drives one background picture and restarts itself on end until it is cancelled in
     * onDestroy.
     */
    private AnimatorSet mAnimatorSet1 = new AnimatorSet();
    private AnimatorSet mAnimatorSet2 = new AnimatorSet();

    /**
     * Optional bundle from startForResult, returned unchanged in the result intent after a
     * successful login.
     */
    private Bundle mExtraData;
    private boolean mNeedBalance;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing login screen in the task to the front and
     * finishes the activities above it, instead of stacking another one.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * For contexts outside an activity, which need FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void startWithNewTask(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Delegates with needBalance false, so the balance is not fetched again after login.
     */
    public static void startForResult(Activity activity, int requestCode) {
        startForResult(activity, requestCode, false);
    }

    /**
     * This variant does not set need_balance, so it also skips the balance fetch.
     */
    public static void startForResult(Activity activity, int requestCode, Bundle extraData) {
        Intent starter = new Intent(activity, LoginActivity.class);

        if (extraData != null) {
            starter.putExtra("extra_entity", extraData);
        }

        activity.startActivityForResult(starter, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, boolean needBalance) {
        Intent starter = new Intent(activity, LoginActivity.class);
        starter.putExtra("need_balance", needBalance);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        mExtraData = getIntent().getBundleExtra("extra_entity");
        mNeedBalance = getIntent().getBooleanExtra("need_balance", false);// 登录成功后是否强制更新余额信息
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the social SDK can complete authorization flows that return
        // through this activity.
        EasySocial.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        EasySocial.getInstance().release();
        // Cancelling sets each listener's isCancel flag before the set reports its end, which
        // stops the restart loop.
        mAnimatorSet1.cancel();
        mAnimatorSet2.cancel();
        super.onDestroy();
    }

    private void init() {
        mBinding.loginQq.setText(mBinding.loginQq.getText().toString().toUpperCase());

        mBinding.loginClose.setOnClickListener(this);
        mBinding.loginWeixin.setOnClickListener(this);
        mBinding.loginWeibo.setOnClickListener(this);
        mBinding.loginQq.setOnClickListener(this);
        showPic1();
        showPic2();
    }

    private void showPic1() {
        // Each pic1 loop lasts 6000 ms: for 3000 ms it fades in from 0 to 1 while scaling from 1
        // to 1.05, then it fades out over 3000 ms.
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mBinding.loginPic1, "scaleX", 1, 1.05f);
        xAnim.setDuration(3000);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mBinding.loginPic1, "scaleY", 1, 1.05f);
        yAnim.setDuration(3000);
        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(mBinding.loginPic1, "alpha", 0, 1);
        alphaShow.setDuration(3000);

        ObjectAnimator alphaHide = ObjectAnimator.ofFloat(mBinding.loginPic1, "alpha", 1, 0);
        alphaHide.setDuration(3000);

        mAnimatorSet1.play(alphaShow).with(xAnim).with(yAnim).before(alphaHide);
        mAnimatorSet1.addListener(new AnimatorListenerAdapter() {
            // Without this flag, the end callback that follows a cancel would start the set again.
            boolean isCancel = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancel) {
                    // Restarting from onAnimationEnd makes the set loop indefinitely.
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
            }
        });
        mAnimatorSet1.start();
    }

    private void showPic2() {
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mBinding.loginPic2, "scaleX", 1, 1.05f);
        xAnim.setDuration(3000);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mBinding.loginPic2, "scaleY", 1, 1.05f);
        yAnim.setDuration(3000);

        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(mBinding.loginPic2, "alpha", 0, 1);
        alphaShow.setDuration(3000);

        ObjectAnimator alphaHide = ObjectAnimator.ofFloat(mBinding.loginPic2, "alpha", 1, 0);
        alphaHide.setDuration(3000);

        mAnimatorSet2.play(alphaShow).with(xAnim).with(yAnim).before(alphaHide);
        mAnimatorSet2.addListener(new AnimatorListenerAdapter() {
            boolean isCancel = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancel) {
                    // The 3000 ms initial delay offsets pic2 from pic1, and restarts need no delay
                    // because both loops last 6000 ms. Pic1 fades in from 0 to 3000 and out from
                    // 3000 to 6000, while pic2 fades in from 3000 to 6000 and out from 6000 to
                    // 9000. Pic2 restarts at 9000, pic1 restarted at 6000, so the 3000 ms offset
                    // holds.
                    animation.setStartDelay(0);
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
            }
        });
        mAnimatorSet2.setStartDelay(3000);
        mAnimatorSet2.start();
    }

    @Override
    public void onClick(View v) {
        // The do*Login methods declare Exception; any failure while starting authorization is only
        // logged, and the tap has no further effect.
        try {
            switch (v.getId()) {
                case R.id.login_close:
                finish();
                break;
                case R.id.login_weixin:
                doWeiXinLogin();
                // Runs right after authorization is started, not after it succeeds, so the
                // anonymous data upload starts even if the login is later cancelled.
                updateAnonymousNativeData();
                break;

                case R.id.login_weibo:
                doWeiBoLogin();
                updateAnonymousNativeData();
                break;

                case R.id.login_qq:
                doQQLogin();
                updateAnonymousNativeData();
                break;
            }
        } catch (Exception e) {
            YLog.e("login failed by : " + e.getMessage());
        }
    }

    private void updateAnonymousNativeData() {
        // Applies only to anonymous accounts with a connection, and passes the current anonymous
        // user id while it is still the active account.
        if (AccountController.isAnonymous() && NetworkUtils.isConnected(this))
            BookRelativeInfoService.startUpdateDataToServer(this, AccountController.getUserId(), true);
    }

    /**
     * Authorization callbacks can arrive after onClick has returned, but exceptions thrown while
     * starting authorization propagate to onClick's catch.
     */
    private void doWeiXinLogin() throws Exception {
        EasySocial.getInstance().createAuth(this, SocialConfigFactory.createWeiXinConfig())
                .toAuthorize(new ISocialCallback() {
            @Override
            public void onSuccess(Object obj) {
                // WeChat authorization delivers a code string; an empty code is ignored without
                // any message.
                String code = (String) obj;
                if (!TextUtils.isEmpty(code)) {
                    toLoginForCode(code);
                }
            }

            @Override
            public void onFail(int code, Object obj) {
                // Only a SendAuth.Resp payload or code 103 produces a toast; any other WeChat
                // failure stays silent.
                if (obj != null && obj instanceof SendAuth.Resp) {
                    tipsFail(code);
                    return;
                }
                //微信登录未安装微信客户端时为103
                if (code == 103) {
                    tipsFail(code);
                    return;
                }

            }
        });
    }

    private void doQQLogin() throws Exception {
        EasySocial.getInstance().createAuth(this, SocialConfigFactory.createQQConfig())
                .toAuthorize(new ISocialCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        NTLog.d("LoginActivity", "doQQLogin onSuccess >>>>>");
                        if (obj == null) return;

                        // QQ reports openid and access_token in a JSONObject, and they are sent as
                        // username and password with the QQ account type. A missing key throws
                        // JSONException, which is only logged, so the user sees no message.
                        if (obj instanceof JSONObject) {
                            try {
                                JSONObject jsonObj = (JSONObject) obj;
                                String openid = jsonObj.getString("openid");
                                String token = jsonObj.getString("access_token");
                                LoginPostInfo info = new LoginPostInfo();
                                info.username = openid;
                                info.password = token;
                                info.type = Account.Type.QQ.getType();
                                toLoginForToken(info);
                                NTLog.d("LoginActivity", "to qq login>>>>");
                            } catch (JSONException e) {
                                NTLog.d("LoginActivity", "doQQLogin JSONException>>>>e:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, Object obj) {
                        // Every QQ failure shows a toast; the UiError details are only logged.
                        tipsFail(code);
                        NTLog.d("LoginActivity", "qq onFail code :" + code);
                        if (obj != null && obj instanceof UiError) {
                            UiError error = (UiError) obj;
                            NTLog.d("LoginActivity", "qq onFail raw code:" + error.errorCode + ",msg:" + error
                                    .errorMessage +
                                    ",detail:" + error.errorDetail);
                        }
                    }
                });
    }

    private void doWeiBoLogin() throws Exception {
        EasySocial.getInstance().createAuth(this, SocialConfigFactory.createWeiBoConfig())
                .toAuthorize(new ISocialCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj == null || !(obj instanceof Oauth2AccessToken)) {
                            return;
                        }
                        Oauth2AccessToken token = (Oauth2AccessToken) obj;
                        // Only a token whose session is still valid starts the server login;
                        // anything else returns silently.
                        if (token.isSessionValid()) {
                            LoginPostInfo info = new LoginPostInfo();
                            info.username = token.getUid();
                            info.password = token.getToken();
                            info.type = Account.Type.SINA.getType();
                            toLoginForToken(info);
                            NTLog.d("LoginActivity", "Weibo access token success ,start login >>>");
                        }
                    }

                    @Override
                    public void onFail(int code, Object obj) {
                        tipsFail(code);
                        if (obj != null && obj instanceof WbConnectErrorMessage) {
                            WbConnectErrorMessage error = (WbConnectErrorMessage) obj;
                            NTLog.d("LoginActivity", "weibo fail code :" + error.getErrorCode() + ",msg:" + error
                                    .getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Exchanges the WeChat code for an account on the server, and both outcomes feed the same
     * success and failure handlers as the token login.
     */
    private void toLoginForCode(String code) {
        addRequestToList(new WXLoginRequest()
                .doLogin(code)
                .callBack(new BaseCallBack<Account>() {
                    @Override
                    public void onSucceed(Account info) {
                        postSuccessMsg(info);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // Server error codes share tipsFail with the SDK codes.
                        tipsFail(error.code);
                    }
                }));
    }

    /**
     * info is final so the converter can read the submitted credentials when the response arrives.
     */
    private void toLoginForToken(final LoginPostInfo info) {
        addRequestToList(new GaltaviaPostRequest<Account>()
                .doLogin(info)
                .converter(new BaseConverter<ResponseEntity, Account>() {
                    @Override
                    public Account convert(ResponseEntity entity) {
                        // LoginConverter receives the submitted id and token along with the
                        // response to build the Account.
                        return new LoginConverter(info.username, info.password).convert(entity);
                    }
                })
                .callBack(new BaseCallBack<Account>() {
                    @Override
                    public void onSucceed(Account info) {
                        postSuccessMsg(info);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        tipsFail(error.code);
                    }
                }));
    }

    private void postSuccessMsg(final Account account) {
        // The caller receives RESULT_OK, with its extra bundle echoed back when one was supplied;
        // the result is set here so that the later finish delivers it.
        if (mExtraData != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_entity", mExtraData);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }

        // Logs in locally before the optional balance fetch. If that fetch fails, the login still
        // finishes without the refreshed balance.
        AccountController.loginAccount(account);
        QiyuManager.INSTANCE.logout();
        QiyuManager.INSTANCE.login(this);

        if (mNeedBalance) {
            // 需要获取最新的 balance 信息
            batchUserInfo(account);
        } else {
            onSuccessFinish(account);
        }
    }

    private void batchUserInfo(final Account account) {
        // On success the items are stored through AccountController before the login completes; on
        // failure the login completes anyway, so a balance error never blocks or fails the login.
        new GaltaviaGetRequest<List<BalanceItem>>()
                .getBalance(-1)
                .converter(new BaseConverter<ResponseEntity, List<BalanceItem>>() {
                    @Override
                    public List<BalanceItem> convert(ResponseEntity entity) {
                        return BalanceConverter.convert(gson, entity);
                    }
                })
                .callBack(new BaseCallBack<List<BalanceItem>>() {
                    @Override
                    public void onSucceed(List<BalanceItem> items) {
                        AccountController.updateBalanceInfo(items);
                        onSuccessFinish(account);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // The balance was not refreshed, so subscribers should update it themselves.
                        mNeedBalance = false;
                        onSuccessFinish(account);
                    }
                });
    }

    /**
     * Final step for both balance paths: it broadcasts the account summary on the transaction bus,
     * then shows success, records the login for statistics and push, and closes the screen.
     */
    private void onSuccessFinish(final Account account) {
        LoginEvent event = new LoginEvent();
        event.userId = account.getUserId();
        event.nickName = account.getNickName();
        event.avatarUrl = account.getAvatarUrl();
        event.accountType = account.getAccountType();
        // Mirrors mNeedBalance, which is true here only when this screen has just fetched the
        // balance successfully, because batchUserInfo clears it on error.
        event.disableUpdate = mNeedBalance;
        EventBusUtil.getTransactionBus().post(event);

        // Clears the shared re-login flag on BaseCallBack now that a login has completed.
        BaseCallBack.mIsReLogined = false;
        tipsSuccess();
        StatisUtil.login(this);
        UMPush.userLogin(this);
        finish();
    }

    private void tipsSuccess() {
        ToastUtil.showToast(this, R.string.login_success);
    }

    /**
     * Codes 103 and 102 get the uninstalled and cancelled messages; every other code, including
     * server error codes, gets the generic failure text.
     */
    private void tipsFail(int code) {
        if (code == 103) {
            ToastUtil.showToast(this, R.string.common_uninstalled);
        } else if (code == 102) {
            ToastUtil.showToast(this, R.string.login_cancel);
        } else {
            ToastUtil.showToast(this, R.string.login_fail);
        }
    }
}
