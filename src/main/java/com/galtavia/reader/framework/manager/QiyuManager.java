/*
 * Wraps the Unicorn customer-service SDK in a single enum instance. init sets the SDK up once with
 * a Glide-backed image loader, then login pushes the UI customization and the current account's
 * profile. gotoQiyu runs login again, starts a background thread that zips the log file and
 * uploads it with NosUploader, and opens the chat activity without waiting. When the upload
 * finishes, its callback pushes the profile again with the returned string, or "fail", as the log
 * link, so one visit can send the profile twice.
 */
package com.galtavia.reader.framework.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.netease.nosuploader.NosCallBack;
import com.netease.nosuploader.NosUploader;
import com.netease.nosuploader.data.NosConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.nos.NosClientFactory;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.QiYuServiceActivity;

import java.io.File;

public enum QiyuManager {

    /**
     * The only instance; enum construction guarantees a single instance per class loader.
     */
    INSTANCE;

    /**
     * Set only at the end of init; volatile so other threads see the change.
     */
    private volatile boolean isInited = false;

    public boolean isIsInited() {
        return isInited;
    }

    /**
     * Later calls return at once. If Unicorn.init throws, the flag stays false and a later call
     * tries again. Exceptions from login are caught inside it, so they never stop the flag from
     * being set.
     */
    public void init(Context context) {
        if(isInited) {
            return;
        }
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        // These options carry only the notification config; the UI customization is applied
        // afterwards through updateOptions in login.
        Unicorn.init(context, "YOUR_QIYU_APP_KEY", options, new GlideImageLoader(context));
        Unicorn.toggleNotification(false);
        login(context);
        isInited = true;
    }

    /**
     * SDK exceptions are logged at debug level and swallowed, so callers never see a failure.
     */
    public void logout() {
        try {
            Unicorn.logout();

        } catch (Exception e) {
            NTLog.d("QiyuManager", "logout" + " :" + e.getMessage());
        }
    }

    /**
     * UI options go first, then the profile with "update" as its log link, which picks the
     * "update" title in setUnicornUserInfo. If the first step throws, the profile step is skipped
     * and the error is only logged.
     */
    public void login(Context context) {
        try {
            updateUIOptions();
            setUnicornUserInfo(context, "update");

        } catch (Exception e) {
            NTLog.d("QiyuManager", "login" + " :" + e.getMessage());
        }
    }

    /**
     * login runs again so avatars and profile match the current account before the screen opens.
     * The upload thread gets the application context rather than the caller's. The intent is
     * returned at once, without waiting for the upload.
     */
    private Intent getIntent(Context context) {
        login(context);
        final Context ctx = context.getApplicationContext();
        new Thread(() -> upload2Nos(ctx)).start();
        return QiYuServiceActivity.getIntent(context, context.getString(R.string.service_title), new ConsultSource("", "", ""));
    }

    /**
     * Exceptions from building the intent or from startActivity are logged, not thrown.
     */
    public void gotoQiyu(Context context) {
        try {
            context.startActivity(getIntent(context));

        } catch (Exception e) {
            NTLog.d("QiyuManager", "gotoQiyu" + " :" + e.getMessage());
        }
    }

    // Escapes backslashes and quotes so user text cannot break the JSON
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, a"b becomes a\"b, and a null value becomes the text
        // "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * url is both the log entry's href and a title selector: "update" and "fail" pick their own
     * titles, and any other value, such as an upload result, keeps the default. Nothing is sent
     * when no account is current.
     */
    private void setUnicornUserInfo(Context context, String url) {
        final Account account = AccountController.getCurrentAccount();
        if (account == null)
            return;
        // Nickname and avatar are escaped because they sit inside JSON string literals in the
        // array below.
        final String nickname = escapeJson(account.getNickName());
        final String icon = escapeJson(account.getAvatarUrl());
        final String deviceId = AndroidUtil.getDeviceID(context);

        // Types 0, 4, 5 and 6 are replaced by a name; any other type keeps its number as text,
        // e.g. type 3 gives "3".
        int type = account.getAccountType();
        String channel = String.valueOf(type);
        switch (type) {

            case 5: // 新浪微博
                channel = "新浪微博";
                break;

            case 4: // 微信
                channel = "微信";
                break;

            case 6: // QQ
                channel = "QQ";
                break;

            case 0: // 游客
                channel = "匿名";
                break;
        }

        String version = AndroidUtil.getVersionName(context);
        String system = Build.VERSION.RELEASE;
        String module = Build.MODEL;
        String resolution = AndroidUtil.getResolution(context);
        // Model and resolution are joined with no separator.
        String device = module + resolution;
        String channelId = AndroidUtil.getChannelID(context);
        String pkg = context.getPackageName();
        String p = "采薇书院";

        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = account.getUserId();

        String logUrlTitle = "用户日志";
        if("update".equals(url)){
            logUrlTitle = "更新信息";
        }else if("fail".equals(url)){
            logUrlTitle = "上传失败";
        }
        // A hand-built JSON array. The first two entries have no index or label, and the rest
        // carry indexes 0 to 10. Values are placed between quotes as they are, and url becomes the
        // href of the last entry.
        userInfo.data = "[" +
                "{\"key\":\"real_name\", \"value\":\"" + nickname + "\"}, " +
                "{\"key\":\"avatar\", \"value\":\"" + icon + "\"}, " +
                "{\"index\":0, \"key\":\"userId\", \"label\":\"userId\", \"value\":\""+userInfo.userId+"\"}, " +
                "{\"index\":1, \"key\":\"deviceId\", \"label\":\"设备ID\", \"value\":\""+deviceId+"\"}, " +
                "{\"index\":2, \"key\":\"accountType\", \"label\":\"账号类型\", \"value\":\""+channel+"\"}, " +
                "{\"index\":3, \"key\":\"nickname\", \"label\":\"昵称\", \"value\":\""+nickname+"\"}, " +
                "{\"index\":4, \"key\":\"productVersion\", \"label\":\"客户端版本号\", \"value\":\""+version+"\"}, " +
                "{\"index\":5, \"key\":\"systemInfo\", \"label\":\"系统设备信息\", \"value\":\"Android " + system + "\"}, " +
                "{\"index\":6, \"key\":\"deviceInfo\", \"label\":\"设备信息\", \"value\":\""+device+"\"}, " +
                "{\"index\":7, \"key\":\"channelId\", \"label\":\"渠道ID\", \"value\":\""+channelId+"\"}, " +
                "{\"index\":8, \"key\":\"product\", \"label\":\"产品\", \"value\":\""+p+"\"}, " +
                "{\"index\":9, \"key\":\"bundleId\", \"label\":\"包名\", \"value\":\""+pkg+"\"}, " +
                "{\"index\":10, \"key\":\"logUrl\", \"label\":\"日志地址\", \"value\":\""+logUrlTitle+"\", \"href\":\""+url+"\"}" +
                "]";
        Unicorn.setUserInfo(userInfo);
    }


    /**
     * Builds fresh options that carry only UI customization. If there is no current account,
     * getAvatarUrl throws inside the try, so only the right avatar is skipped and the rest still
     * applies. The left avatar is set only when the stored setting is non-empty.
     */
    private void updateUIOptions() {
        YSFOptions mOptions = new YSFOptions();
        UICustomization customization = new UICustomization();
        customization.titleCenter = true;
        try {
            Context context = GaltaviaApplication.getInstance().getApplicationContext();
            if(!TextUtils.isEmpty(BaseSettings.get7FishServiceImg(context))){
                customization.leftAvatar = BaseSettings.get7FishServiceImg(context);
            }
            customization.rightAvatar = AccountController.getCurrentAccount().getAvatarUrl();
        }catch (Exception e){
            // avatars are optional
        }
        customization.hideAudio = true;
        customization.msgItemBackgroundLeft = com.galtavia.reader.R.drawable.chat_bubble_sevice;
        customization.msgItemBackgroundRight = com.galtavia.reader.R.drawable.chat_bubble_mine;
        customization.screenOrientation = 0;
        mOptions.uiCustomization = customization;
        Unicorn.updateOptions(mOptions);
    }

    /**
     * Adapts Glide to the SDK's loader interface. It keeps the application context, so loads are
     * tied to the application's lifecycle rather than an activity's.
     */
    private static class GlideImageLoader implements UnicornImageLoader {

        private Context context;

        private GlideImageLoader(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
            // A non-positive size on either side means full size for both. For example, width 0
            // and height 300 both become SIZE_ORIGINAL.
            if (width <= 0 || height <= 0) {
                width = Target.SIZE_ORIGINAL;
                height = Target.SIZE_ORIGINAL;
            }

            Glide.with(context)
                    .load(uri)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // With a null listener, the loaded bitmap or the failure is dropped.
                            if (listener != null) {
                                listener.onLoadComplete(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (listener != null) {
                                listener.onLoadFailed(e);
                            }
                        }
                    });
        }

        @Override
        @Nullable
        public Bitmap loadImageSync(String uri, int width, int height) {
            // Always returns null; images are only delivered through the asynchronous loadImage.
            return null;
        }
    }


    /**
     * Runs on the thread started in getIntent. If zipping fails or the file can't be opened,
     * nothing is uploaded and the profile keeps its "update" link.
     */
    private static void upload2Nos(final Context ctx) {
        File file = NTLog.zipLogFile("Galtavia_log.zip") ? NTLog.openAbsoluteFile("Galtavia_log.zip"):null;
        if(file == null){
            return;
        }
        NosConfig config = new NosConfig.Builder()
                .contentTypeZip()
                .setAppId("YOUR_NOS_APP_ID")
                .setRSAKey("YOUR_NOS_RSA_KEY")
                .setLogHunter((tag, msg)->NTLog.i(tag, msg))
                .setFilePath(file.getPath())
                .setHttpFactory(new NosClientFactory())
                .build();
        NosUploader uploader = new NosUploader(config);
        uploader.upload2Nos(ctx, new NosCallBack() {
            @Override
            public void onFailure(String s) {
                QiyuManager.INSTANCE.setUnicornUserInfo(ctx, "fail");
            }

            @Override
            public void onSuccess(String s) {
                // The success string becomes the href of the log entry.
                QiyuManager.INSTANCE.setUnicornUserInfo(ctx, s);
            }
        });
    }

}
