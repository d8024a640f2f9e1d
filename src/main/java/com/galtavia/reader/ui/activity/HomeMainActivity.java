package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutActivityMainBinding;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.UpdateVersionEvent;
import com.galtavia.reader.model.transformation.AppClientPackageInfo;
import com.galtavia.reader.ui.adapter.HomePagesAdapter;
import com.galtavia.reader.ui.fragment.BaseFragment;
import com.galtavia.reader.ui.presenter.impl.HomeMainPresenterImpl;
import com.galtavia.reader.ui.view.HomeMainView;
import com.galtavia.reader.ui.viewmodel.HomeTabModule;
import com.galtavia.reader.ui.widget.dialog.CommonDialog;
import com.galtavia.reader.ui.widget.dialog.UpdateDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页: 精选, 分类, 我的 三个 tab; 打开时检查更新, 获取基础信息, 角色引导动图与客服图片, 检查通知权限
 */
public class HomeMainActivity extends BaseSimpleActivity implements HomeMainView {

    private static final String EXTRA_TAB = "extra_tab";

    private LayoutActivityMainBinding mBinding;
    private HomeTabModule mTabModule;
    private HomePagesAdapter mPagesAdapter;
    private HomeMainPresenterImpl mPresenter;

    private boolean mIsResumed;

    /**
     * 打开首页并切换到 tab (0 精选, 1 分类, 2 我的)
     */
    public static void startFromNavigation(Context context, int tab) {
        Intent intent = new Intent(context, HomeMainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 书末页 "去书城" 回到精选
     */
    public static void startFromBookEnd(Activity activity) {
        startFromNavigation(activity, 0);
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.layout_activity_main);
    }

    /**
     * 精选页的顶部内容延伸到状态栏下面
     */
    @Override
    protected boolean needSetStatusBar() {
        return true;
    }

    @Override
    protected void setStatusBar() {
        setTransparentForWindow();
    }

    @Override
    protected void initView() {
        mTabModule = new HomeTabModule(this);
        mPagesAdapter = new HomePagesAdapter(getSupportFragmentManager(), mTabModule);
        mBinding.viewPager.setOffscreenPageLimit(mPagesAdapter.getCount() - 1);
        mBinding.viewPager.setAdapter(mPagesAdapter);
        mBinding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTabView(position);
            }
        });
        initTabBar();
    }

    private void initTabBar() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mBinding.tabLayout.removeAllViews();
        for (int i = 0; i < mPagesAdapter.getCount(); i++) {
            View tabView = inflater.inflate(R.layout.home_main_tab_item, mBinding.tabLayout, false);
            ((TextView) tabView.findViewById(R.id.home_tab_title)).setText(mPagesAdapter.getTitle(i));
            if (mPagesAdapter.getIconResId(i) != 0) {
                ((ImageView) tabView.findViewById(R.id.home_tab_icon)).setImageResource(mPagesAdapter.getIconResId(i));
            }
            if (mPagesAdapter.getBgResId(i) != 0) {
                tabView.setBackgroundResource(mPagesAdapter.getBgResId(i));
            }
            tabView.findViewById(R.id.home_tab_tip).setVisibility(mPagesAdapter.needTip(i) ? View.VISIBLE : View.GONE);
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBinding.viewPager.setCurrentItem(position, false);
                }
            });
            mBinding.tabLayout.addView(tabView);
        }
    }

    private void selectTabView(int position) {
        for (int i = 0; i < mBinding.tabLayout.getChildCount(); i++) {
            mBinding.tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private void selectTab(Intent intent) {
        int tab = intent == null ? 0 : intent.getIntExtra(EXTRA_TAB, 0);
        if (tab < 0 || tab >= mPagesAdapter.getCount()) {
            tab = 0;
        }
        mBinding.viewPager.setCurrentItem(tab, false);
        selectTabView(tab);
    }

    @Override
    protected void initData() {
        // 统计以当前账户登录 (匿名账户为空 id), 之后的事件才能存入行为日志
        StatisUtil.openStatic(this, true);
        selectTab(getIntent());
        EventBusUtil.register(this);

        mPresenter = new HomeMainPresenterImpl();
        mPresenter.setContext(this);
        mPresenter.attachView(this);

        mPresenter.fetchAppUpdate();
        mPresenter.getBaseInfo();
        mPresenter.getRoleGuideGif();
        mPresenter.get7FishServiceImg();
        if (!mPresenter.checkNotification()) {
            showNotificationTip();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
    }

    @Override
    protected void onPause() {
        mIsResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = mPagesAdapter == null ? null
                : mPagesAdapter.getFragment(mBinding.viewPager.getCurrentItem());
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 内容区的底部(屏幕坐标), 即底部 tab 栏的顶部
     */
    public int getContentBottom() {
        View tabBar = mBinding.tabLayout;
        if (tabBar.getHeight() > 0) {
            int[] location = new int[2];
            tabBar.getLocationOnScreen(location);
            return location[1];
        }
        tabBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return getResources().getDisplayMetrics().heightPixels - tabBar.getMeasuredHeight();
    }

    /**
     * 只在需要更新时提示
     */
    @Override
    public void showUpdateDialog(AppClientPackageInfo info) {
        if (info != null && info.needUpdate && info.latestClientPackage != null && !isFinishing()) {
            new UpdateDialog(this, info).show();
        }
    }

    /**
     * 通知被关闭时提示一次, 可去系统设置打开
     */
    private void showNotificationTip() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        if (sp.getBoolean("notification_tip_shown", false))
            return;
        sp.edit().putBoolean("notification_tip_shown", true).apply();
        new CommonDialog.Builder(this)
                .setMessage(R.string.start_notification_tip)
                .setNegativeButton(R.string.start_notification_cancel, null)
                .setPositiveButton(R.string.start_notification_open, (dialog, which) -> openNotificationSettings())
                .show();
    }

    private void openNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }

    /**
     * 在首页点了更新时, 下载完成后由首页安装; 其他页面在前台时由那个页面处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateVersionEvent event) {
        if (mIsResumed && event != null && !TextUtils.isEmpty(event.filePath)) {
            setApkFile(event.filePath);
            checkOrInstallApk();
        }
    }

    @Override
    public void attachRequest(IRequest request) {
        addRequestToList(request);
    }

    @Override
    public void detachRequest(IRequest request) {
        onRequestFinish(request);
    }
}
