/*
 * Shows the settings screen through data binding to a SettingViewModule. The activity registers on
 * the event bus in initData and unregisters in onDestroy. An UpdateVersionEvent that carries a
 * file path is handed to the inherited apk install methods.
 */
package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivitySettingBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.UpdateVersionEvent;
import com.galtavia.reader.ui.viewmodel.SettingViewModule;
import com.galtavia.reader.ui.widget.CommonTopBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页
 */
public class SettingActivity extends BaseSimpleActivity {

    private ActivitySettingBinding mBinding;
    private SettingViewModule mViewModule;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindContentView() {
        // Data binding sets the content view here, and mBinding must exist before initData binds
        // the module.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.user_info_setting);
        topBar.setBackgroundResource(R.color.color_white);
    }

    @Override
    protected void initData() {
        EventBusUtil.register(this);

        mViewModule = new SettingViewModule(this);
        // The reset entry is always hidden; logout shows only for accounts that are not anonymous.
        mViewModule
                .initInfo()
                .setShowReset(false)
                .setShowLogout(!AccountController.isAnonymous());
        mBinding.setModule(mViewModule);
        addViewModule(mViewModule);
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        StatisUtil.trackEvent("c2-1");
        super.finish();
    }

    /**
     * Delivered on the main thread. Events with a null or empty path are ignored, and otherwise
     * the apk file is set before the install check runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateVersionEvent event) {
        if (event != null && !TextUtils.isEmpty(event.filePath)) {
            setApkFile(event.filePath);
            checkOrInstallApk();
        }
    }
}
