/*
 * Runs client start-up as a JobScheduler job. It loads the client configuration and encryption
 * key, signs in, sets up QiyuManager, and finally stores the recharge settings. When a security
 * key is already stored, only the config is requested, plus a fresh key if the config marks the
 * key as updated; otherwise config and key are fetched together. onInitFinish marks init finished
 * and broadcasts the result. On success it continues to login, and each path shown then ends in
 * doInitClientConfig, whose callback calls jobFinished on initParam.
 */
package com.galtavia.reader.framework.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ICallBack;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.manager.QiyuManager;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.converter.LoginConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.request.custom.ClientInitRequest;
import com.galtavia.reader.framework.network.request.custom.GetRechargeConfigInfo;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.model.transformation.ClientConfig;
import com.galtavia.reader.model.transformation.InitInfo;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;
import com.galtavia.reader.ui.controller.DialogController;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 描述: 客户端初始化服务
 */
public class ClientInitJobService extends JobService {

    /**
     * Set when a run starts and cleared only in onDestroy. Until then, a second onStartJob on the
     * same instance returns false.
     */
    private boolean isDoInit;
    /**
     * Saved so that doInitClientConfig, at the end of the async chain, can finish the job that
     * started it.
     */
    private JobParameters initParam;
    private Gson gson = new Gson();

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // The job is accepted only when its id matches the one startClientInit schedules and no
        // run is active on this instance.
        if (jobParameters.getJobId() == JobIdGenerator.generatorClientJobId(1) && !isDoInit) {
            isDoInit = true;
            initParam = jobParameters;
            getClientInitInfo();
            // Returning true keeps the job alive until jobFinished is called in
            // doInitClientConfig.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // A stop by the system does not lead to a reschedule.
        return false;
    }

    @Override
    public void onDestroy() {
        isDoInit = false;
        super.onDestroy();
    }

    public static void startClientInit(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder jobBuilder = new JobInfo.Builder(JobIdGenerator.generatorClientJobId(1),
                new ComponentName(context, ClientInitJobService.class));

        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(500L);
        JobInfo jobInfo = jobBuilder.build();
        jobScheduler.schedule(jobInfo);
    }

    private void getClientInitInfo() {
        // Without a stored key, doFirstInit fetches config and key in one request.
        if (BaseSettings.hasSecurityKey(this)) {
            new GaltaviaGetRequest<ClientConfig>()
                    .doClientInit(false)
                    .converter(new BaseConverter<ResponseEntity, ClientConfig>() {
                        @Override
                        public ClientConfig convert(ResponseEntity responseEntity) {
                            // Reads the clientConfig object nested in the response data and maps
                            // it with Gson.
                            JsonObject jsonData = responseEntity.getData().getAsJsonObject();
                            JsonObject clientConfig = jsonData.getAsJsonObject("clientConfig");
                            return gson.fromJson(clientConfig, ClientConfig.class);
                        }
                    }).callBack(new ICallBack<ClientConfig, ResponseError>() {
                @Override
                public void onSuccess(ClientConfig clientConfig) {
                    doClientInit(clientConfig);
                }

                @Override
                public void onFailure(ResponseError responseError) {
                    onInitFinish(false);
                }
            });
        } else {
            doFirstInit();
        }
    }

    private void doFirstInit() {
        // 首次安装应用， 或者客户端数据版本升级
        boolean initHasDone = BaseSettings.getBase(this).getBoolean("first.init.done", false);
        // isNew requires a new install version and the absence of the first.init.done flag, which
        // onInitFinish writes after a success. For example, a fresh install whose first init
        // failed still sends isNew true on the next run.
        boolean isNew = AndroidUtil.isNewInstallVersion(this) && !initHasDone;
        new ClientInitRequest()
                .getConfigAndKey(isNew)
                .callBack(new BaseCallBack<InitInfo>() {
                    @Override
                    public void onSucceed(InitInfo initInfo) {
                        onGetClientConfig(initInfo.getClientConfig());
                        onGetDecrytpKey(initInfo.getKey());
                        // Pre-collected books are passed on only for a new device. Otherwise an
                        // empty, non-null list is used, and that still makes onLoginFinish treat a
                        // list as present.
                        List<BookInfo> recommendList = initInfo.isNewDevice() ?
                                initInfo.getPrecollectBooks() : Collections.emptyList();
                        onInitFinish(true, recommendList);
                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        onInitFinish(false);
                    }
                });
    }

    /**
     * Only parts that are present are stored; a null or empty part leaves the previously saved
     * value unchanged.
     */
    private void onGetClientConfig(ClientConfig clientConfig) {
        if (clientConfig == null)
            return ;

        ClientConfig.SearchKeyword searchKeyword = clientConfig.getSearchKeyword();
        if (searchKeyword != null) {
            // The search keyword and each auth config are saved as JSON strings produced by the
            // shared Gson instance.
            String json = gson.toJson(searchKeyword, ClientConfig.SearchKeyword.class);
            BaseSettings.setSearchWord(this, json);
        }

        if (!TextUtils.isEmpty(clientConfig.getContentUrlPrefix())) {
            BaseSettings.setNosBaseUrl(this, clientConfig.getContentUrlPrefix());
        }

        if (clientConfig.getWeixinAuthConfig() != null) {
            String configJson = gson.toJson(clientConfig.getWeixinAuthConfig());
            BaseSettings.setWXConfig(this, configJson);
        }

        if (clientConfig.getWeiboAuthConfig() != null) {
            String configJson = gson.toJson(clientConfig.getWeiboAuthConfig());
            BaseSettings.setWBConfig(this, configJson);
        }

        if (clientConfig.getQqAuthConfig() != null) {
            String configJson = gson.toJson(clientConfig.getQqAuthConfig());
            BaseSettings.setQQConfig(this, configJson);
        }

        if (!TextUtils.isEmpty(clientConfig.getRoleFirstTagWelfare())) {
            BaseSettings.setRoleTagFirstWelfare(this, clientConfig.getRoleFirstTagWelfare());
        }
    }

    private void onGetDecrytpKey(String key) {
        // A null or empty key is ignored, so stored key state stays as it was.
        if (TextUtils.isEmpty(key))
            return ;
        NetServiceManager.INSTANCE.setEncryptKey(key);
        // The same key goes to the network layer, becomes the AES key from its UTF-8 bytes, and is
        // saved after encryptByNative.
        AESUtil.setAESKey(key.getBytes(Charset.forName("UTF-8")));
        BaseSettings.setSecurityKey(getBaseContext(), AESUtil.encryptByNative(key));
    }

    private void doClientInit(ClientConfig clientConfig) {
        onGetClientConfig(clientConfig);
        // The old key is removed before the new one is fetched. If that fetch fails, init
        // finishes as failed.
        if (clientConfig.isKeyUpdate()) {
            BaseSettings.removeSecurityKey(this);
            new GaltaviaGetRequest<String>()
                    .getSecretKey()
                    .converter(new BaseConverter<ResponseEntity, String>() {
                        @Override
                        public String convert(ResponseEntity responseEntity) {
                            JsonObject jsonData = responseEntity.getData().getAsJsonObject();
                            // Expects a string field named key inside the response data.
                            return jsonData.get("key").getAsString();
                        }
                    }).callBack(new ICallBack<String, ResponseError>() {
                @Override
                public void onSuccess(String key) {
                    onGetDecrytpKey(key);
                    onInitFinish(true);
                }

                @Override
                public void onFailure(ResponseError responseError) {
                    onInitFinish(false);
                }
            });
        } else{
            onInitFinish(true);
        }
    }

    private void onInitFinish(boolean result) {
        onInitFinish(result, null);
    }

    private void onInitFinish(boolean result, List<BookInfo> recommend) {
        // Runs for success and failure alike, before the result broadcast.
        BaseSettings.setClientInitFinish(this);

        Intent intent = new Intent("action.client.init.complete");
        // Listeners read the outcome from the action.client.init.result extra.
        intent.putExtra("action.client.init.result", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (result) {
            // Written only once, on the first successful init; doFirstInit reads it to compute
            // isNew.
            if (!BaseSettings.getBase(this).contains("first.init.done")) {
                BaseSettings.getBase(this).edit()
                        .putBoolean("first.init.done", true)
                        .apply();
            }
            doSilentLogin(recommend);
        } else {
            // After a failed init, login is skipped and the chain goes straight to QiyuManager
            // set-up without login, then to doInitClientConfig.
            doInitConfig(false);
        }
    }

    private void doSilentLogin(List<BookInfo> recommendList) {
        Account account = AccountController.getCurrentAccount();
        // An existing account with a user id skips the network login. The recommend list is not
        // passed on in that case, because onLoginFinish(boolean, String) sends null.
        if (account != null && !TextUtils.isEmpty(account.getUserId())) {
            YLog.d("account = " + account.toString());
            onLoginFinish(true, account.getUserId());
        } else {
            final LoginPostInfo info = new LoginPostInfo();
            // Anonymous login uses the device id as username, an empty password and the ANONYM
            // account type.
            info.username = AndroidUtil.getDeviceID(this);
            info.password = "";
            info.type = Account.Type.ANONYM.getType();
            new GaltaviaPostRequest<Account>()
                    .doLogin(info)
                    .converter(new BaseConverter<ResponseEntity, Account>() {
                        @Override
                        public Account convert(ResponseEntity responseEntity) {
                            return new LoginConverter(info.username, info.password)
                                    .convert(responseEntity);
                        }
                    }).callBack(new BaseCallBack<Account>() {
                @Override
                public void onSucceed(Account account) {
                    AccountController.loginAccount(account);
                    LoginEvent event = new LoginEvent();
                    event.userId = account.getUserId();
                    EventBusUtil.getTransactionBus().post(event);
                    // Passes false, so a freshly created anonymous account skips the combined
                    // user-info request.
                    onLoginFinish(true, account.getUserId(), recommendList, false);
                }

                @Override
                public void onError(ResponseError responseError) {
                    // 匿名用户登录失败
                    onLoginFinish(false, null);
                }
            });
        }
    }

    /**
     * Used for an existing account and for a failed anonymous login. It passes no recommend list
     * and combines user info with QiyuManager set-up only when the current account is not
     * anonymous.
     */
    private void onLoginFinish(boolean result, String userId) {
        onLoginFinish(result, userId, null, !AccountController.isAnonymous());
    }

    private void onLoginFinish(boolean result, String userId, List<BookInfo> recommend, boolean loginQiyu) {
        if (result) {
            BookRelativeInfoService.startActionAddRecommendBook(this, userId, recommend);
            // 用户的活动列表随用户而定, 登录后获取; 结束时发出 action.dialog.controller.init.complete
            DialogController.getInstance().initData(null);
        }

        // Runs whether login succeeded or not, so userId may be null here after a failed login.
        BookRelativeInfoService.startUpdateDataToServer(this, userId);
        // True only when a list was passed, which happens only after a successful anonymous login;
        // an empty list counts. For example, doFirstInit on a known device passes an empty list,
        // so a login through QiyuManager follows, while the doClientInit path passes null and
        // skips it.
        final boolean qiyuLogin = recommend != null;
        // 如果是登录了账户， 需要获取用户的详细信息， 并初始化七鱼弹窗
        if (loginQiyu) {
            combineAsyncRequest(qiyuLogin);
        } else {
            doInitConfig(qiyuLogin);
        }
    }

    /**
     * Zips the user-info request with QiyuInit, so both finish before a single CombineData is
     * produced. The account is then updated on the main thread, and QiyuManager.login runs if the
     * flag is set. Both completion and error continue to doInitClientConfig, so a failed user-info
     * request does not stall the job.
     */
    private void combineAsyncRequest(final boolean loginQiyuFlag) {
        // 开启获取数据线程
        Observable<Boolean> qiyu = Observable.unsafeCreate(new QiyuInit(this, loginQiyuFlag));
        Observable.zip(NetServiceManager.INSTANCE.getService().getUserInfo(),
                qiyu, new Func2<ResponseEntity, Boolean, CombineData>() {
                    @Override
                    public CombineData call(ResponseEntity data, Boolean aBoolean) {
                        // Rebuilds the account from the fresh user info, keeping the current user
                        // name and token.
                        Account account = new LoginConverter(AccountController.getUserName(),
                                AccountController.getUserToken()).update(data);
                        return new CombineData(account, aBoolean);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CombineData>() {
            @Override
            public void onCompleted() {
                doInitClientConfig();
            }

            @Override
            public void onError(Throwable e) {
                doInitClientConfig();
            }

            @Override
            public void onNext(CombineData combineData) {
                AccountController.updateAccount(combineData.account);
                if (combineData.loginQiyu) {
                    QiyuManager.INSTANCE.login(ClientInitJobService.this);
                }
            }
        });
    }

    /**
     * Final step of each path: on success it stores the recharge and coupon strings, then ends the
     * job without reschedule. On error it ends the job the same way, without storing.
     */
    private void doInitClientConfig() {
        new GetRechargeConfigInfo()
                .getConfigInfo(1)
                .callBack(new BaseCallBack<String[]>() {
                    @Override
                    public void onSucceed(String[] strings) {
                        // Expects at least two entries: index 0 holds recharge data and index 1
                        // holds coupon data.
                        String temp = strings[0];
                        String coupon = strings[1];

                        BaseSettings.setRechargeData(getBaseContext(), temp);
                        BaseSettings.setRoleCouponData(getBaseContext(), coupon);
                        jobFinished(initParam, false);
                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        jobFinished(initParam, false);
                    }
                });
    }

    private void doInitConfig(boolean loginQiyu) {
        // When QiyuManager is already initialised, set-up and login are both skipped, even if
        // loginQiyu is true.
        if (!QiyuManager.INSTANCE.isIsInited()) {
            QiyuInit qiyuInit = new QiyuInit(this, loginQiyu);
            Observable.unsafeCreate(qiyuInit).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginQiyuResult -> {
                        if (loginQiyuResult) {
                            QiyuManager.INSTANCE.login(getApplicationContext());
                        }
                        doInitClientConfig();
                    });
        } else {
            doInitClientConfig();
        }
    }

    /**
     * On the subscribing thread it calls QiyuManager.init, emits its loginQiyu flag once, then
     * completes.
     */
    static class QiyuInit implements Observable.OnSubscribe<Boolean> {

        private Context context;
        private final boolean loginQiyu;

        public QiyuInit(Context context, boolean loginQiyu) {
            // Keeps the application context, so this object does not hold on to the service.
            this.context = context.getApplicationContext();
            this.loginQiyu = loginQiyu;
        }

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            QiyuManager.INSTANCE.init(context);
            YLog.d("qiyu inited. ");
            subscriber.onNext(loginQiyu);
            subscriber.onCompleted();
        }
    }

    /**
     * Pairs the account rebuilt from user info with the login flag emitted by QiyuInit, as the
     * single result of the zip in combineAsyncRequest.
     */
    static class CombineData {
        private final Account account;
        private final boolean loginQiyu;

        public CombineData(Account account, boolean loginQiyu) {
            this.account = account;
            this.loginQiyu = loginQiyu;
        }
    }

}
