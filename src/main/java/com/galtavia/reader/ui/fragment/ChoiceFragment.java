/*
 * Builds the featured home list: a vertical RecyclerView whose adapter gains header views (a
 * collection grid, a search bar and a tab row) when a view module reports certain property
 * changes, and footer views when a first load ends empty or in error. Loading starts in initData,
 * and failed loads are retried through the client-init service, whose completion comes back as a
 * local broadcast. The same receiver reloads the collection on user sync and sets up the floating
 * welfare view and rocket button. The scroll offset, compared against measured header heights,
 * toggles the top bar and status-bar text colour.
 */
package com.galtavia.reader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ajguan.library.LoadModel;
import com.google.gson.Gson;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutFragmentChoiceBinding;
import com.galtavia.reader.databinding.ListItemChoiceCollectBinding;
import com.galtavia.reader.databinding.ListItemChoiceSearchBarBinding;
import com.galtavia.reader.databinding.ListItemChoiceTabBinding;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.ClientInitService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.LDNetDiagnoseUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.eventbus.RestoreEvent;
import com.galtavia.reader.model.transformation.ClientConfig;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.BaseActivity;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.choice.ChoiceCollectAdapter;
import com.galtavia.reader.ui.adapter.choice.ChoiceHomeAdapter;
import com.galtavia.reader.ui.adapter.choice.ChoiceTransCollectAdapter;
import com.galtavia.reader.ui.controller.DialogController;
import com.galtavia.reader.ui.controller.WelfareController;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceViewModule;
import com.galtavia.reader.ui.viewmodel.choice.CollectViewModule;
import com.galtavia.reader.ui.widget.RocketButton;
import com.galtavia.reader.ui.widget.decoration.ChoicenessCollectItemDecoration;
import com.galtavia.reader.ui.widget.refreshheadview.CollectRefreshHeaderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 精选 首页 Fragment
 */
public class ChoiceFragment extends BaseSimpleFragment {

    /**
     * Set in getContentView and used by every later step, so initView and initData depend on the
     * layout having been inflated first.
     */
    private LayoutFragmentChoiceBinding mBinding;
    /**
     * Last status-bar text choice made by the scroll listener, kept so it can be applied again
     * when the page becomes visible.
     */
    private boolean mStatusBarDark = false;


    /**
     * Drives the main list: its adapter, wrapper adapter, load and result status, and top-bar
     * state; created in initData.
     */
    private ChoiceViewModule mViewModule;
    /**
     * Drives the collection grids; created in initData and bound both to the fragment layout and
     * to the collection header.
     */
    private CollectViewModule mCollectModule;

    /**
     * The status bar belongs to the activity, so when this page is shown again its remembered
     * colour is applied; nothing happens unless the host is a BaseActivity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() instanceof BaseActivity) {
            if (mStatusBarDark)
                ((BaseActivity) getActivity()).setDarkStatusTextColor();
            else
                ((BaseActivity) getActivity()).setLightStatusTextColor();
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Measured in initView; it is added to top margins and subtracted from the header height in
     * the top-bar threshold.
     */
    private int mStatusBarHeight;

    /**
     * The receiver and event-bus registration last from here until onDestroy, so they stay active
     * across view recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("framework.service.action.sync.user");
        filter.addAction("action.client.init.complete");
        filter.addAction("action.dialog.controller.init.complete");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mFavReceiver, filter);
        EventBusUtil.register(this);
    }

    /**
     * Keeps the binding so later steps can reach the child views by field rather than by lookup.
     */
    @Override
    protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_fragment_choice, container, false);
        return mBinding.getRoot();
    }

    /**
     * Pushes the title and the top bar down by the status-bar height so they sit below it.
     * initSearchKey does nothing while mViewModule is still null; it runs again after client init
     * succeeds.
     */
    @Override
    protected void initView(View view, @Nullable Bundle bundle) {
        mStatusBarHeight = AndroidUtil.getStatusBarHeight(getContext());
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            ((RelativeLayout.LayoutParams) mBinding.collectTitleTv.getLayoutParams()).topMargin += mStatusBarHeight;
            ((FrameLayout.LayoutParams) mBinding.rlTopView.getLayoutParams()).topMargin += mStatusBarHeight;
        }
        initRecyclerView();
        initSearchKey();
        initRefreshLayout();
    }

    /**
     * Callbacks are attached before initCollectData and initData start loading, so property
     * changes raised by those loads reach this fragment.
     */
    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        ChoiceHomeAdapter adapter = new ChoiceHomeAdapter();
        // The wrapper shows the load-more and load-error state around the inner adapter, while
        // header and footer views are added to the inner adapter, which the module returns from
        // getAdapter.
        WrapLoadingMoreAdapter moreAdapter = new WrapLoadingMoreAdapter(getContext(), adapter);
        mViewModule = new ChoiceViewModule(getContext())
                .setWrapAdapter(moreAdapter)
                .setLayoutManager(new LinearLayoutManager(getContext()))
                .setAdapter(adapter);
        mViewModule.addOnPropertyChangedCallback(mCallBack);
        // The result callback listens to resultStatus itself rather than the module, and it reads
        // loadStatus only at the moment resultStatus changes.
        mViewModule.viewStyle.resultStatus.addOnPropertyChangedCallback(mResultCallBack);
        mViewModule.inAllFreeTime.addOnPropertyChangedCallback(mInFreeTimeCallBack);
        mCollectModule = new CollectViewModule(getActivity());

        /*解决加载收藏时的闪烁*/
        RecyclerView.ItemAnimator animator = mBinding.collectBooksRl.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Both collection grids share the 4-column layout and a 5dp gap, converted to pixels for
        // the item decorations.
        final int spanCount = 4;
        int padding = DpConvertUtils.dp2px(getContext(), 5);
        ChoiceCollectAdapter adapter1 = new ChoiceCollectAdapter(mCollectModule);
        ChoiceTransCollectAdapter transCollectAdapter = new ChoiceTransCollectAdapter();
        // mCallBack is registered on this module as well, so its property changes pass through the
        // same switch as those of the main module.
        mCollectModule.setLayoutManager(new GridLayoutManager(getContext(), spanCount))
                .setItemDecoration(new ChoicenessCollectItemDecoration(spanCount, padding, false))
                .setAdapter(adapter1)
                .setTransCollectAdapter(transCollectAdapter)
                .setTransItemDecoration(new ChoicenessCollectItemDecoration(spanCount, padding, false))
                .setTransLayoutManager(new GridLayoutManager(getContext(), spanCount))
                .addOnPropertyChangedCallback(mCallBack);
        mCollectModule.initCollectData();
        addViewModule(mViewModule);
        addViewModule(mCollectModule);
        mBinding.setCollect(mCollectModule);
        mBinding.setModule(mViewModule);
        // Starts the featured data load only after the bindings above are set.
        initData();
    }

    /**
     * Configures the pull-to-refresh layout for pull-down only, with a custom header and a 250 ms
     * hide animation.
     */
    private void initRefreshLayout() {
        CollectRefreshHeaderView headerView = new CollectRefreshHeaderView(getActivity());
        mBinding.choiceRefreshLt.setSpringback(false);                    //关闭下拉刷新回弹
        mBinding.choiceRefreshLt.setLoadMoreModel(LoadModel.NONE);        //不使用加载更多
        mBinding.choiceRefreshLt.setRefreshHeadView(headerView);          //下拉刷新时使用的头布局
        mBinding.choiceRefreshLt.setHideLoadViewAnimatorDuration(250);//隐藏加载视图的动画时长
    }


    /**
     * Shared by both view modules and switching on the property id. 106 adds the collection header
     * only while the adapter has no headers, so it is never added twice. 8 removes any existing
     * search and tab views and appends them again, so repeated notifications keep one copy of
     * each. Example: 106, then 8, gives 3 headers; another 8 still leaves 3. The empty-collection
     * check runs 500 ms later, after the new headers have been laid out.
     */
    Observable.OnPropertyChangedCallback mCallBack = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (propertyId) {
                case 106:
                    if (mViewModule == null) return;
                    if (mViewModule.getAdapter() == null) return;
                    if (mViewModule.getAdapter().getHeaderLayoutCount() == 0) {
                        mViewModule.getAdapter().addHeaderView(getTransView());
                    }
                    break;
                case 8:
                    if (mViewModule == null) return;
                    if (mViewModule.getAdapter() == null) return;
                    if (mSearchView != null) mViewModule.getAdapter().removeHeaderView(mSearchView);
                    mViewModule.getAdapter().addHeaderView(getSearchView());
                    if (mTabView != null) mViewModule.getAdapter().removeHeaderView(mTabView);
                    mViewModule.getAdapter().addHeaderView(getChoiceTabView());
                    mBinding.choiceContentRl.postDelayed(() -> showEmptyCollect(), 500);
                    break;
            }
        }
    };


    /**
     * Ignores the property id and reads the new value from the ObservableInt. When loadStatus is
     * 0, status 2 shows the error footer and status 1 the empty footer, and both clear existing
     * footers first so only one state view remains. For any other loadStatus, only status 2 is
     * handled, with a toast that depends on connectivity. Other values change nothing.
     */
    Observable.OnPropertyChangedCallback mResultCallBack = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int status) {
            status = ((ObservableInt) sender).get();
            if (mViewModule == null) return;
            if (mViewModule.getAdapter() == null) return;
            if (mViewModule.getWrapAdapter() == null) return;
            if (mViewModule.viewStyle.loadStatus.get() == 0) {
                switch (status) {
                    case 2:
                        mViewModule.getWrapAdapter().showLoadError();
                        mViewModule.getAdapter().removeAllFooterView();
                        mViewModule.getAdapter().addFooterView(getDataErrorView());
                        break;
                    case 1:
                        mViewModule.getWrapAdapter().showLoadError();
                        mViewModule.getAdapter().removeAllFooterView();
                        mViewModule.getAdapter().addFooterView(getDataEmptyView());
                        break;
                }
            } else {
                if (status == 2) {
                    mViewModule.getWrapAdapter().showLoadError();
                    if (!NetworkUtils.isConnected(getContext()))
                        ToastUtil.showToast(getActivity(), R.string.load_no_network);
                    else
                        ToastUtil.showToast(getActivity(), R.string.lv_loading_more_error);
                }
            }
        }
    };

    /**
     * Runs only when the flag turns true. The stored show time is updated before the remaining
     * time is checked, so at most one attempt is made per day even when nothing is shown.
     */
    Observable.OnPropertyChangedCallback mInFreeTimeCallBack = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (((ObservableBoolean) sender).get()) {
                if (mViewModule == null) return;
                long freeTime = AccountController.getFreeExpireTime();
                /*只在当天提示一次限免提示*/
                if (!AndroidUtil.isToday(BaseSettings.getShowHomeFreeTime(getContext()))) {
                    BaseSettings.setShowHomeFreeTime(getContext(), System.currentTimeMillis());
                    // Index 0 is days, 1 hours and 2 minutes, matching the format strings used
                    // below. Example: {0,3,20} gives "3" plus the hour text plus "20" plus the
                    // minute text; {2,5,0} gives only "2" plus the day text, because hours and
                    // minutes are dropped whenever days are positive.
                    int[] values = mViewModule.getLeftTimeValue(freeTime);
                    if (values == null || values[0] + values[1] + values[2] <= 0) return;
                    StringBuilder builder = new StringBuilder();
                    if (values[0] > 0) {
                        builder.append(values[0]).append(getString(R.string.left_time_format_day));
                    } else {
                        if (values[1] > 0)
                            builder.append(values[1]).append(getString(R.string.left_time_format_hour));
                        if (values[2] > 0)
                            builder.append(values[2]).append(getString(R.string.left_time_format_min));
                    }
                    String text = getString(R.string.choice_show_free_time, builder.toString());
                    ToastUtil.showToast(getContext(), text);
                }
            }
        }
    };

    private void initSearchKey() {
        if (mViewModule != null) {
            mViewModule.setSearchKey(getSearchKey());
        }
    }

    /**
     * Reads the search word config saved as JSON and returns its text, or an empty string when
     * parsing yields no object.
     */
    private String getSearchKey() {
        String configJson = BaseSettings.getSearchWord(GaltaviaApplication.getInstance());
        Gson gson = new Gson();
        ClientConfig.SearchKeyword searchConfig = gson.fromJson(configJson, ClientConfig.SearchKeyword.class);
        return searchConfig == null ? "" : searchConfig.getText();
    }

    /**
     * Header heights are cached lazily; 0 means not yet measured, so each is read on the first
     * scroll after it has a positive height.
     */
    private int mTarnsViewHeight = 0, mTopViewHeight, mSearchHeight;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scroll events can arrive while the activity is closing; these are skipped.
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (mTarnsViewHeight <= 0 && mTarnsView != null) {
                mTarnsViewHeight = mTarnsView.getHeight();
            }
            if (mTopViewHeight <= 0 && mBinding.rlTopView != null) {
                mTopViewHeight = mBinding.rlTopView.getHeight();
            }
            if (mSearchHeight <= 0 && mSearchView != null) {
                mSearchHeight = mSearchView.getHeight();
            }
            int scrollY = recyclerView.computeVerticalScrollOffset();
            if (mTarnsViewHeight > 0) {
                if (mViewModule != null) {
                    // The top bar appears once the bottom of the collection and search headers,
                    // adjusted for the status bar, scrolls up to the top bar's height. Example:
                    // trans 600, search 100, status bar 60, top bar 120: 640 - scrollY <= 120
                    // holds from scrollY 520 onward.
                    if (mTarnsViewHeight + mSearchHeight - mStatusBarHeight - scrollY <= mTopViewHeight) {
                        // The state is changed only when it flips, so setTopShow and the
                        // status-bar colour change run once per crossing rather than on every
                        // scroll event.
                        if (!mViewModule.isTopShow()) {
                            mViewModule.setTopShow(true);
                            if (getActivity() instanceof BaseActivity) {
                                mStatusBarDark = true;
                                ((BaseActivity) getActivity()).setDarkStatusTextColor();
                            }
                        }
                    } else {
                        if (mViewModule.isTopShow()) {
                            mViewModule.setTopShow(false);
                            if (getActivity() instanceof BaseActivity) {
                                mStatusBarDark = false;
                                ((BaseActivity) getActivity()).setLightStatusTextColor();
                            }
                        }
                    }
                }
                // The collection module receives the raw scroll offset as its translation, but
                // only after the collection header height is known.
                if (mCollectModule != null && scrollY >= 0)
                    mCollectModule.setTranslationY(scrollY);
            }
        }

        // The welfare view is shown only while the list is idle and hidden during dragging or
        // flinging; it is skipped when no controller exists.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (mWelfareController == null) return;
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
                mWelfareController.showWelfare();
            else
                mWelfareController.hideWelfare();
        }
    };

    /**
     * The fixed-size flag and disabled change animations keep items from flickering when their
     * data refreshes.
     */
    private void initRecyclerView() {
        mBinding.choiceContentRl.setLayoutManager(new LinearLayoutManager(getContext()));
        //目前来说，整个adapter大小恒定
        mBinding.choiceContentRl.setHasFixedSize(true);
        //去除闪烁
        RecyclerView.ItemAnimator itemAnimator = mBinding.choiceContentRl.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mBinding.choiceContentRl.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Returning true turns on duration reporting; each reported duration is also sent as event
     * "a1-10" with the value as a string.
     */
    @Override
    protected boolean statisDuration() {
        return true;
    }

    @Override
    protected void showDuration(long duration) {
        super.showDuration(duration);
        StatisUtil.trackEvent("a1-10", duration + "");
    }


    /*加载精选数据*/
    private void initData() {
        // Does nothing if called before initData has created the module.
        if (mViewModule != null) mViewModule.initChoiceData();
    }

    /**
     * Called from the error footer's button. Once the count exceeds 3, network diagnosis runs and
     * the count resets instead of retrying; counts 0 through 3 allow a retry. Offline, loadStatus
     * is set to 0 before resultStatus becomes 2 so the result callback picks the error footer.
     * ObservableInt notifies only when the value changes, so this has no effect if resultStatus is
     * already 2.
     */
    private void retryInitData() {
        if (mViewModule.getRetryCount() > 3) {
            ToastUtil.showToast(getContext(), R.string.str_start_net_diagnose);
            LDNetDiagnoseUtil.start();
            mViewModule.setRetryCount(0);
            return;
        }
        if (!NetworkUtils.isConnected(getContext())) {
            if (mViewModule != null) {
                mViewModule.viewStyle.loadStatus.set(0);
                mViewModule.viewStyle.resultStatus.set(2);
            }
            return;
        }
        // The outcome returns through the action.client.init.complete broadcast handled by
        // mFavReceiver.
        ClientInitService.startClientInit(getActivity());
        mViewModule.addRetryCount();
    }

    /**
     * Removes what initData and initRecyclerView attached and destroys each list item module.
     * Cached header views are cleared so a recreated view inflates fresh ones bound to the new
     * layout.
     */
    @Override
    public void onDestroyView() {
        if (mViewModule != null) {
            mViewModule.removeOnPropertyChangedCallback(mCallBack);
            mViewModule.viewStyle.resultStatus.removeOnPropertyChangedCallback(mResultCallBack);
            mViewModule.inAllFreeTime.removeOnPropertyChangedCallback(mInFreeTimeCallBack);
            if (mViewModule.getAdapter() != null) {
                List<ChoiceHomeItemModule> data = mViewModule.getAdapter().getData();
                for (ChoiceHomeItemModule module : data) {
                    module.destroyModule();
                }
            }
        }
        if (mCollectModule != null) {
            mCollectModule.removeOnPropertyChangedCallback(mCallBack);
        }
        mBinding.choiceContentRl.removeOnScrollListener(mOnScrollListener);
        mTarnsView = null;
        mSearchView = null;
        mTabView = null;
        destroyWelfareView();
        super.onDestroyView();
    }

    /**
     * Handles the three actions registered in onCreate; each branch acts on its own action only.
     */
    private BroadcastReceiver mFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("framework.service.action.sync.user".equals(action)) {
                if (mCollectModule != null) {
                    mCollectModule.initCollectData();
                }
            } else if ("action.client.init.complete".equals(action)) {
                if (getActivity().isFinishing()) return;
                boolean result = intent.getBooleanExtra("action.client.init.result", false);
                if (result) {
                    initSearchKey();
                    initData();
                    // 初始化完成后取用户活动, 结束时发出 action.dialog.controller.init.complete
                    DialogController.getInstance().initData(null);
                } else {
                    if (mViewModule != null) {
                        mViewModule.viewStyle.loadStatus.set(0);
                        mViewModule.viewStyle.resultStatus.set(2);
                    }
                }
            } else if ("action.dialog.controller.init.complete".equals(action)) {
                // Without activity info, or with info that is not for the main page, any welfare
                // view is removed and the rocket button works unlinked.
                UserActivityInfo activityInfo = AccountController.getFloatActivityInfo();
                if (activityInfo == null || !activityInfo.showMainPage()) {
                    destroyWelfareView();
                    YLog.w("rocketButton", "no UserActivityInfo :" + false);
                    initRocketButton(false);
                } else {
                    initFloatView(activityInfo);
                }
            }
        }
    };
    /**
     * Null until initFloatView runs and again after destroyWelfareView; the scroll-state listener
     * checks for null.
     */
    private WelfareController mWelfareController;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Undoes the registrations from onCreate.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mFavReceiver);
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * Any previous controller is removed first, so repeated broadcasts do not stack welfare views.
     * The rocket is linked only if the welfare view actually shows after attaching.
     */
    private void initFloatView(UserActivityInfo info) {
        destroyWelfareView();
        mWelfareController = new WelfareController(getActivity());
        mWelfareController.attachWelfareView(mBinding.flParent, info);
        YLog.w("rocketButton", "initFloatView:" + mWelfareController.isShow());
        initRocketButton(mWelfareController.isShow());
        mWelfareController.attachRocketButton(mBinding.choiceRocket);
    }

    /**
     * On click, if the last visible item is beyond position 9, the list first jumps to position 9
     * so the smooth scroll to the top covers only a short distance. Example: last visible 40 jumps
     * to 9, then animates to 0.
     */
    private void initRocketButton(boolean linkedUserActivity) {
        mBinding.choiceRocket.attachView(mBinding.choiceContentRl);
        mBinding.choiceRocket.linkUserActivity(linkedUserActivity);
        mBinding.choiceRocket.setOnRocketClickListener(new RocketButton.OnRocketClickListener() {
            @Override
            public void click() {
                if (mBinding.choiceContentRl == null) return;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mBinding.choiceContentRl.getLayoutManager();
                if (linearLayoutManager == null) return;
                int position = linearLayoutManager.findLastVisibleItemPosition();
                if (position > 9) {
                    linearLayoutManager.scrollToPosition(9);
                }
                mBinding.choiceContentRl.smoothScrollToPosition(0);
                mBinding.choiceRocket.gotoTop();
            }

        });
    }

    /**
     * Detaches the view and drops the controller so later checks for null see that none is active.
     */
    private void destroyWelfareView() {
        if (mWelfareController != null) {
            mWelfareController.detachWelfareView();
            mWelfareController = null;
        }
    }

    /**
     * Delivered on the main thread, so the refresh layout can be reset directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RestoreEvent event) {
        if (mBinding.choiceRefreshLt != null)
            mBinding.choiceRefreshLt.reset();
    }

    /**
     * Acts only when the collection module reports an empty state. It waits for the next layout so
     * the header heights are real, then scrolls by the same amount as the top-bar threshold (520
     * in the scroll example), which brings the list to the point where the top bar appears.
     */
    public void showEmptyCollect() {
        if (mCollectModule != null && mCollectModule.isShowEmpty()) {
            mBinding.choiceContentRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mBinding.choiceContentRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int scrollY = mTarnsView.getHeight() + mSearchView.getHeight() - mStatusBarHeight - mBinding.rlTopView.getHeight();
                    mBinding.choiceContentRl.scrollBy(0, scrollY);
                }
            });
        }
    }


    /**
     * Header views are inflated once by their getters, reused across header changes, and cleared
     * in onDestroyView.
     */
    private View mTarnsView;
    private View mSearchView;
    private View mTabView;

    /**
     * Inflated with no parent because the adapter attaches it as a header. Since the view is
     * cached, the status-bar margin is added only once for each inflated view.
     */
    private View getTransView() {
        if (mTarnsView != null) return mTarnsView;
        ListItemChoiceCollectBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.list_item_choice_collect, null, false);
        mTarnsView = binding.getRoot();
        if (mCollectModule != null){
            binding.setViewModule(mCollectModule);
        }
        /*沉浸式状态栏*/
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            ((RelativeLayout.LayoutParams) binding.collectTitleTv.getLayoutParams()).topMargin += mStatusBarHeight;
        }
        return mTarnsView;
    }

    /**
     * The tab row is bound to the main view module, so the tab state comes from the same module as
     * the list.
     */
    private View getChoiceTabView() {
        if (mTabView != null) return mTabView;
        ListItemChoiceTabBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.list_item_choice_tab, null, false);
        mTabView = binding.getRoot();
        if (mViewModule != null) binding.setModule(mViewModule);
        return mTabView;
    }

    private View getSearchView() {
        if (mSearchView != null) return mSearchView;
        ListItemChoiceSearchBarBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.list_item_choice_search_bar, null, false);
        mSearchView = binding.getRoot();
        if (mViewModule != null) binding.setModule(mViewModule);
        return mSearchView;
    }


    /**
     * A new view is inflated on each call, because removeAllFooterView discards the previous one.
     */
    private View getDataEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.state_no_content, null);
        emptyView.setBackgroundResource(R.color.color_white);
        return emptyView;
    }

    /**
     * When offline, the error text is replaced with the no-network message, and the button calls
     * retryInitData with its retry limit.
     */
    private View getDataErrorView() {
        View errorView = LayoutInflater.from(getContext()).inflate(R.layout.state_load_error, null);
        errorView.setBackgroundResource(R.color.color_white);
        if (!NetworkUtils.isConnected(getContext())) {
            TextView textView = (TextView) errorView.findViewById(R.id.load_error_text);
            textView.setText(R.string.load_no_network);
        }
        errorView.findViewById(R.id.load_error_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryInitData();
            }
        });
        return errorView;
    }
}
