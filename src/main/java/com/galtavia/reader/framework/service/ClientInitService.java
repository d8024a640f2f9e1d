/*
 * Handles client init on systems that have no job scheduling. startClientInit sends Lollipop and
 * later to the job service and starts this service otherwise. onStartCommand admits one init at a
 * time. doInit requests config and key and stores any key it gets. Success and failure both end in
 * onInitFinish, which records completion, broadcasts the result locally and stops the service.
 */
package com.galtavia.reader.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.request.custom.ClientInitRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.model.transformation.InitInfo;

import java.nio.charset.Charset;

/**
 * 描述: 客户端初始化. Android 5.0 起由 JobScheduler 调度 ClientInitJobService;
 * 更早的系统没有 JobScheduler, 由本服务获取秘钥, 结束时同样发出 action.client.init.complete 广播
 */
public class ClientInitService extends Service {

    /**
     * Set for the span from request to onInitFinish. It is an instance field, so it only guards
     * repeated starts of the same running service.
     */
    private boolean isDoInit;

    public static void startClientInit(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ClientInitJobService.startClientInit(context);
        } else {
            context.startService(new Intent(context, ClientInitService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 正在初始化时再次启动不会重复请求
        if (!isDoInit) {
            isDoInit = true;
            doInit();
        }
        // If the process dies mid-request, the system does not recreate the service. A later
        // startClientInit call has to trigger init again.
        return START_NOT_STICKY;
    }

    private void doInit() {
        boolean initHasDone = BaseSettings.getBase(this).getBoolean("first.init.done", false);
        // True only on a never-upgraded install that has not yet had a successful init. Once the
        // flag below is written, it stays false even on that install.
        boolean isNew = AndroidUtil.isNewInstallVersion(this) && !initHasDone;
        new ClientInitRequest()
                .getConfigAndKey(isNew)
                .callBack(new BaseCallBack<InitInfo>() {
                    @Override
                    public void onSucceed(InitInfo initInfo) {
                        String key = initInfo.getKey();
                        // An empty key skips all three stores but still counts as success and sets
                        // the done flag. A present key goes to the network layer, becomes the AES
                        // session key as UTF-8 bytes, and is saved encrypted with the native key.
                        if (!TextUtils.isEmpty(key)) {
                            NetServiceManager.INSTANCE.setEncryptKey(key);
                            AESUtil.setAESKey(key.getBytes(Charset.forName("UTF-8")));
                            BaseSettings.setSecurityKey(getBaseContext(), AESUtil.encryptByNative(key));
                        }
                        BaseSettings.getBase(ClientInitService.this).edit()
                                .putBoolean("first.init.done", true)
                                .apply();
                        onInitFinish(true);
                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        onInitFinish(false);
                    }
                });
    }

    private void onInitFinish(boolean result) {
        // Runs on failure too, so anything waiting for init is released. The outcome travels only
        // in the broadcast's boolean extra.
        BaseSettings.setClientInitFinish(this);

        Intent intent = new Intent("action.client.init.complete");
        intent.putExtra("action.client.init.result", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Cleared before stopSelf, so a start that arrives afterwards can run a new request.
        isDoInit = false;
        stopSelf();
    }
}
