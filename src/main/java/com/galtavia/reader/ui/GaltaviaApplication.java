/*
 * Sets up the application process at startup. onCreate first checks whether it is running in the
 * app's main process; only there does it run init, which starts the client-init service and sets
 * up the statistics, crash, network, database, account, library, logging, reader and diagnosis
 * components. It also loads the stored key, records the singleton and registers lifecycle
 * callbacks. Those callbacks track the set of live activities and the top activity. Third-party
 * push setup runs in every process, but crash reporting starts only in the main process. finishApp
 * stops two services and, after a delay, asks the system to kill the package's background
 * processes.
 */
package com.galtavia.reader.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.netease.LDNetDiagnoseService.LDNetDiagnose;
import com.cydanex.commonreader.ReaderSDK;
import com.galtavia.reader.framework.UMPush;
import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.manager.CustomActivityManager;
import com.galtavia.reader.framework.manager.LibraryManager;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.service.BookService;
import com.galtavia.reader.framework.service.ClientInitJobService;
import com.galtavia.reader.framework.service.ClientInitService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.framework.util.ContextUtil;
import com.galtavia.reader.framework.util.CrashHandler;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.YLog;

import io.fabric.sdk.android.Fabric;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GaltaviaApplication extends Application {

    /**
     * Stays null in any process other than the main one, and in the main process until init
     * reaches the assignment near its end.
     */
    private static GaltaviaApplication sInstance = null;

    /**
     * Created lazily on the first onActivityCreated, so getAllActivities can return null before
     * that. It holds strong references until onActivityDestroyed removes them.
     */
    private Set<Activity> allActivities = null;

    @Override
    public void onCreate() {
        super.onCreate();

        boolean isMainProcess = isMainProcess();

        if (isMainProcess) {
            init();
            debugConfig();
            YLog.d("Galtavia", "=============> open app!", true);
        }

        // Runs in every process. Only the threading and the Fabric setup differ between the main
        // process and the others.
        asyncInitThirdConfig(isMainProcess);

    }

    private void asyncInitThirdConfig(boolean isMainProcess) {
        if (isMainProcess) {
            // observeOn(Schedulers.newThread()) moves the subscriber onto a new thread, so push
            // and crash-reporting setup run off the main thread. The emitted 1 is only a trigger.
            Observable.just(1)
                    .observeOn(Schedulers.newThread())
                    .subscribe(integer -> {
                        YLog.d("asyncInitThirdConfig " + Thread.currentThread().getName() + " : UM,Fabric,");
                        UMPush.UMinit(getApplicationContext());
                        // The isInitialized check stops Fabric from being started a second time.
                        if (!Fabric.isInitialized()) {
                            Fabric.with(getApplicationContext(), new Crashlytics());
                        }
                    });
        } else {
            // Runs synchronously on the calling thread. Crash reporting is not set up outside the
            // main process.
            UMPush.UMinit(this);
        }
    }

    private void init() {
        // JobService-based startup is used on API 21 and above. Older releases fall back to a
        // plain Service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ClientInitJobService.startClientInit(this);
        } else {
            ClientInitService.startClientInit(this);
        }

        StatisUtil.initDAStatic(this);

        CrashHandler.getInstance().init(this);

        ContextUtil.init(this);

        NetServiceManager.INSTANCE.init(this);

        DaoManager.INSTANCE.init(this);

        AccountController.init(this);

        LibraryManager.INSTANCE.init(this);

        NTLog.init(getPackageName());

        ReaderSDK.init(this);

        initDecryptKey();

        initLDNetDiagnose();

        // Set only after every initializer above has run, so any of them that calls getInstance()
        // during startup gets null.
        sInstance = this;

        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            // Paired with onActivityPaused. When activity A opens B, A pauses and the top becomes
            // null, then B resumes and becomes the top. Between a pause and the next resume, no
            // activity is recorded as the top.
            @Override
            public void onActivityResumed(Activity activity) {
                CustomActivityManager.getInstance().setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                CustomActivityManager.getInstance().setTopActivity(null);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }
        });
    }

    public void initLDNetDiagnose() {
        LDNetDiagnose.getInstance().init(this);
    }

    /**
     * Does nothing when no key is stored. Otherwise the stored value is decrypted natively, and
     * the result goes to AESUtil as UTF-8 bytes and to the network layer as a string, so both use
     * the same key.
     */
    private void initDecryptKey() {
        String encryptKey = BaseSettings.getSecurityKey(this);

        if (!TextUtils.isEmpty(encryptKey)) {
            // decryptKey is used without a null check, so a null result from decryptByNative
            // throws on the next line.
            String decryptKey = AESUtil.decryptByNative(encryptKey);
            AESUtil.setAESKey(decryptKey.getBytes(Charset.forName("UTF-8")));
            NetServiceManager.INSTANCE.setEncryptKey(decryptKey);
        }
    }

    /**
     * 判断当前进程是否为主进程
     */
    private boolean isMainProcess() {
        // Compares the name of the current process with the application's default process name.
        // The two are equal only in the main process.
        String processName = getProcessName(this, android.os.Process.myPid());

        String mainProcessName = getApplicationInfo().processName;

        return processName != null && processName.equals(mainProcessName);
    }

    /**
     * 获取进程名称
     */
    public static String getProcessName(Context context, int pid) {
        // getRunningAppProcesses may return null. In that case, or when no entry has the pid, the
        // method returns "" rather than null.
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
        if (runningAppList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return "";
    }

    /**
     * Empty here. It is protected and called only in the main process, so a subclass can override
     * it to add setup.
     */
    protected void debugConfig() {}

    public static GaltaviaApplication getInstance() {
        return sInstance;
    }

    /**
     * A HashSet ignores duplicates, so adding the same activity twice stores it once.
     */
    public void addActivity(Activity activity) {
        if (null == allActivities) {
            allActivities = new HashSet<>();
        }
        allActivities.add(activity);
    }

    public Set<Activity> getAllActivities() {
        return allActivities;
    }

    public void removeActivity(Activity activity) {
        if (null != allActivities) {
            allActivities.remove(activity);
        }
    }

    /**
     * Stops BookService and BookRelativeInfoService through intents built on the base context.
     * Stopping a service that is not running has no effect.
     */
    private void finislSivices() {
        stopService(new Intent(this.getBaseContext(), BookService.class));
        stopService(new Intent(this.getBaseContext(), BookRelativeInfoService.class));
    }

    /**
     * The services are stopped right away. The process-kill request follows 1000 ms later through
     * a Handler bound to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public void finishApp() {
        finislSivices();

        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(GaltaviaApplication.this.getPackageName());
        }, 1000);
    }

}
