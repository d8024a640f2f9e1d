/*
 * Drives a settings screen: it loads a stored update description and the combined size of the
 * internal and external cache directories, exposes them for binding, and handles taps for clearing
 * the cache, checking for updates, resetting user activity, logging out and opening the about
 * page. Disk work runs through EasyTask, whose callback hands the formatted size to setCacheSize,
 * which in turn decides whether the clear action is offered. resetInfo registers its request with
 * the base module through attachRequest and releases it with detachRequest in both outcomes.
 * Logging out is carried out as a fresh anonymous login, after which the hosting activity is
 * finished.
 */
package com.galtavia.reader.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.UserActivityInfoDBManager;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.manager.QiyuManager;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.converter.LoginConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.FileUtils;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.model.transformation.AppClientPackageInfo;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;
import com.galtavia.reader.ui.activity.AboutActivity;
import com.galtavia.reader.ui.widget.dialog.CommonDialog;
import com.galtavia.reader.ui.widget.dialog.UpdateDialog;
import com.galtavia.reader.ui.widget.popupwindow.LogoutPopWindow;

import java.io.File;

public class SettingViewModule extends BaseViewModule {
    private String cacheSize;
    private boolean needUpdate;
    private boolean showReset;
    private boolean needClear;
    private boolean showLogout;
    private AppClientPackageInfo packageInfo;

    public SettingViewModule(Context context) {
        super(context);
    }

    @Override
    public void destroyModule() {
        super.destroyModule();
    }

    @Bindable
    public AppClientPackageInfo getPackageInfo() {
        return packageInfo;
    }

    public SettingViewModule setPackageInfo(AppClientPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        notifyPropertyChanged(147);
        return this;
    }

    @Bindable
    public String getCacheSize() {
        return cacheSize;
    }

    /**
     * Needs a non-null value. Matching the default-cache string is what hides the clear action:
     * after cacheClear stores that string needClear becomes false, and any other size text makes
     * it true.
     */
    public SettingViewModule setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
        notifyPropertyChanged(35);
        if (cacheSize.equals(getContext().getString(R.string.user_info_default_cache))) {
            setNeedClear(false);
        } else {
            setNeedClear(true);
        }
        return this;
    }

    @Bindable
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /**
     * Like the other boolean setters here, notifies only on a real change, unlike setPackageInfo
     * and setCacheSize.
     */
    public SettingViewModule setNeedUpdate(boolean needUpdate) {
        if (this.needUpdate != needUpdate) {
            this.needUpdate = needUpdate;
            notifyPropertyChanged(142);
        }
        return this;
    }

    @Bindable
    public boolean isShowReset() {
        return showReset;
    }

    public SettingViewModule setShowReset(boolean showReset) {
        if (this.showReset != showReset) {
            this.showReset = showReset;
            notifyPropertyChanged(193);
        }
        return this;
    }

    @Bindable
    public boolean isNeedClear() {
        return needClear;
    }

    public SettingViewModule setNeedClear(boolean needClear) {
        if (this.needClear != needClear) {
            this.needClear = needClear;
            notifyPropertyChanged(140);
        }
        return this;
    }

    @Bindable
    public boolean isShowLogout() {
        return showLogout;
    }

    public SettingViewModule setShowLogout(boolean showLogout) {
        if (this.showLogout != showLogout) {
            this.showLogout = showLogout;
            notifyPropertyChanged(191);
        }
        return this;
    }

    /**
     * The work step parses the update JSON saved in BaseSettings and, when it yields an object,
     * sets packageInfo and needUpdate directly; an empty string skips that. It then sums the
     * occupied sizes of both cache directories, for example 3 MB internal plus 1 MB external gives
     * 4 MB before FileUtils formats it. An error leaves the previous cache size and needClear as
     * they were.
     */
    public SettingViewModule initInfo() {
        EasyTask.task(new TaskExecutor<String>() {
            @Override
            public String doWork() {
                String updateInfo = BaseSettings.getUpdateInfo(getContext());
                if (!TextUtils.isEmpty(updateInfo)) {
                    Gson gson = new Gson();
                    AppClientPackageInfo info = gson.fromJson(updateInfo, AppClientPackageInfo.class);
                    if (info != null) {
                        setPackageInfo(info).setNeedUpdate(info.needUpdate);
                    }
                }
                File file = new File(StorageUtil.getInternalCacheDir(getContext()));
                long cache = FileUtils.getOccupySize(file);
                file = new File(StorageUtil.getExternalCacheDir(getContext()));
                cache = cache + FileUtils.getOccupySize(file);
                return FileUtils.formatFileSize(cache);
            }
        })

                .execute(new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        setCacheSize(s);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        return this;
    }

    /**
     * The success callback does not look at the combined delete flag: any completed run shows the
     * default size, which turns needClear off, and the success toast.
     */
    public void cacheClear() {
        EasyTask.task(new TaskExecutor<Boolean>() {
            @Override
            public Boolean doWork() {
                boolean res1 = FileUtils.deleteFilesInDir(StorageUtil.getInternalCacheDir(getContext()));
                boolean res2 = FileUtils.deleteFilesInDir(StorageUtil.getExternalCacheDir(getContext()));
                return res1 && res2;
            }
        }).execute(new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                setCacheSize(getContext().getString(R.string.user_info_default_cache));
                ToastUtil.showToast(getContext(), R.string.user_info_clear_cache_success);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * A response code of 0 clears every row of the local user-activity table inside the converter
     * before the reason text is passed on, so local data is dropped only when the server reports
     * success. On success a dialog whose single button just dismisses it is shown.
     */
    public void resetInfo() {
        GaltaviaGetRequest<String> request = new GaltaviaGetRequest<>();
        request.resetUserActivity().converter(new BaseConverter<ResponseEntity, String>() {
            @Override
            public String convert(ResponseEntity responseEntity) {
                if (responseEntity.getCode() == 0) {
                    UserActivityInfoDBManager.INSTANCE.getDao_2().deleteAll();
                }
                return responseEntity.getReason();
            }
        }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(final String result) {
                detachRequest(request);
                new CommonDialog.Builder(getContext())
                        .setMessage(R.string.str_reset_success_and_restart)
                        .setNegativeButton(R.string.common_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void onError(ResponseError error) {
                detachRequest(request);
            }
        });
        attachRequest(request);
    }

    //退出登陆 使用静默登陆替代
    private void doSilentLogin() {
        QiyuManager.INSTANCE.logout();
        // Builds an anonymous login from the device ID with an empty password and the ANONYM
        // account type; QiyuManager is logged out before and logged in again after the new account
        // is stored.
        final LoginPostInfo info = new LoginPostInfo();
        info.username = AndroidUtil.getDeviceID(getContext());
        info.password = "";
        info.type = Account.Type.ANONYM.getType();
        GaltaviaPostRequest<Account> request = new GaltaviaPostRequest<>();
        request.doLogin(info).converter(new BaseConverter<ResponseEntity, Account>() {
            @Override
            public Account convert(ResponseEntity object) {
                return new LoginConverter(info.username, info.password).convert(object);
            }
        }).callBack(new BaseCallBack<Account>() {
            @Override
            public void onSucceed(Account account) {
                // The account is stored and its free expire time set to 0 before the LoginEvent
                // carrying its user ID is posted; finishing the activity comes last.
                AccountController.loginAccount(account);
                AccountController.setFreeExpireTime(0L);
                QiyuManager.INSTANCE.login(getContext());
                LoginEvent event = new LoginEvent();
                event.userId = account.getUserId();
                EventBusUtil.getTransactionBus().post(event);
                finishActivity();
            }

            @Override
            public void onError(ResponseError error) {
            }
        });
    }

    /**
     * With a context that is not an Activity the screen stays open.
     */
    private void finishActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }

    }

    /**
     * The positive button dismisses the dialog and then starts cacheClear; the negative one only
     * dismisses.
     */
    private void showClearDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle(R.string.dialog_cache_clear_title);
        builder.setMessage(R.string.dialog_cache_clear_msg);
        builder.setNegativeButton(R.string.common_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.common_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cacheClear();
            }
        });
        builder.create().show();
    }

    public void onClearCacheClick(View view) {
        StatisUtil.trackEvent("c2-2");
        showClearDialog();
    }

    /**
     * The update dialog opens only when initInfo has parsed info with a latest client package; the
     * cast needs an Activity context.
     */
    public void checkUpdateClick(View view) {
        StatisUtil.trackEvent("c2-3");
        if (getPackageInfo() != null && getPackageInfo().latestClientPackage != null)
            new UpdateDialog((Activity) getContext(), getPackageInfo()).show();
    }

    /**
     * Anonymous accounts only get a prompt to log in first. Otherwise a bottom popup opens, and
     * its logout item checks connectivity before running doSilentLogin, showing a no-network toast
     * instead when offline. The cast needs an Activity context.
     */
    public void logoutClick(View view) {
        StatisUtil.trackEvent("c2-6");
         if(AccountController.isAnonymous()){
            ToastUtil.showToast(getContext(), R.string.user_info_login_first);
            return;
        }
        LogoutPopWindow window = new LogoutPopWindow((Activity) getContext());
        window.setItemListener(new LogoutPopWindow.ItemListener() {
            @Override
            public void logout() {
                if (NetworkUtils.isConnected(getContext())) {
                    doSilentLogin();
                } else {
                    ToastUtil.showToast(getContext(), R.string.load_no_network);
                }
            }
        });
        window.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public void aboutClick(View view) {
        StatisUtil.trackEvent("c2-5");
        AboutActivity.start(getContext());
    }

    public void resetInfoClick(View view) {
        resetInfo();
    }
}
