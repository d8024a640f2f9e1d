/*
 * Backs the data-bound home "choice" screen: it loads sections from the network, turns each group
 * into a style-specific item module and feeds them to a RecyclerView adapter that is wrapped by a
 * load-more adapter. getHomeListData drives both the first load (status 0) and paging (status 2,
 * started by the wrap adapter's listener), and mItemList mirrors what was handed to the adapter. A
 * main-thread Handler ticks a one-second countdown over style 1 and 2 items until the account
 * enters all-free time, and EventBus events switch that state. The constructor starts the ticking
 * and registers for events, so destroyModule must be called to stop both.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.ChoiceInitEvent;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.model.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.model.transformation.choice.ChoiceItemInfo;
import com.galtavia.reader.model.transformation.choice.ChoiceListInfo;
import com.galtavia.reader.ui.activity.LeaderBoardActivity;
import com.galtavia.reader.ui.activity.ListActivity;
import com.galtavia.reader.ui.activity.SearchActivity;
import com.galtavia.reader.ui.activity.role.RoleExplainActivity;
import com.galtavia.reader.ui.activity.role.RoleListWithEditorActivity;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.choice.ChoiceHomeAdapter;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.widget.CommonLoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoiceViewModule extends BaseViewModule {

    /**
     * Kept in the same order as the adapter's data, because the countdown uses an item's index
     * here as its adapter position.
     */
    public final  List<ChoiceHomeItemModule> mItemList = new ArrayList<>();

    /**
     * Seeded from the account when the module is built, then changed only through
     * setInAllFreeTime.
     */
    public ObservableBoolean inAllFreeTime = new ObservableBoolean(AccountController.isInFreeTime());

    public ViewStyle viewStyle = new ViewStyle();
    private boolean topShow;
    private String searchKey;
    private boolean addHeader;
    private RecyclerView.LayoutManager layoutManager;
    private ChoiceHomeAdapter adapter;
    private WrapLoadingMoreAdapter wrapAdapter;
    /**
     * Paging listener attached in setWrapAdapter; load-more always asks for the page at mNextUrl
     * through loading status 2.
     */
    private WrapLoadingMoreAdapter.OnLoadListener onLoadListener = new WrapLoadingMoreAdapter.OnLoadListener() {
        @Override
        public void onLoadMore() {
            getHomeListData(2);
        }

        @Override
        public void onRetry() {

        }
    };

    /**
     * Runs once a second on the main looper: each style 1 or 2 item counts down its free time, and
     * only items whose countDownFreeTime returns true are redrawn, with payload 0 for a partial
     * rebind.
     */
    private Runnable mCDRunnable = new Runnable() {
        @Override
        public void run() {
            int i =0;
            for (ChoiceHomeItemModule item : mItemList) {
                int style = item.getStyle();
                if (1 == style || 2 == style) {
                    if (item.countDownFreeTime()) {
                        getAdapter().notifyItemChanged(i, 0);
                    }
                }
                i++;
            }

            // Re-posts itself only while not in all-free time; setInAllFreeTime removes any
            // pending run once free time starts.
            if (!inAllFreeTime.get()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Null or empty once the server gives no next page; showAdapterNoMore checks it after each
     * successful load.
     */
    private String mNextUrl;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public int mRetryCount = 0;

    /**
     * Registers on the EventBus and starts the first countdown tick unless the account is already
     * in all-free time.
     */
    public ChoiceViewModule(Context context) {
        super(context);
        EventBusUtil.register(this);
        if (!inAllFreeTime.get()) {
            mHandler.postDelayed(mCDRunnable, 1000);
        }
    }

    /**
     * Starts the first load; a success clears and refills mItemList.
     */
    public void initChoiceData() {
        getHomeListData(0);
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
    }

    public void addRetryCount() {
        this.mRetryCount ++;
    }

    /**
     * Must be called when the screen goes away; otherwise the bus keeps this module registered and
     * the Handler keeps posting the countdown.
     */
    @Override
    public void destroyModule() {
        EventBusUtil.unregister(this);
        mHandler.removeCallbacks(mCDRunnable);
        super.destroyModule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAllFreeEvent event) {
        setInAllFreeTime(AccountController.isInFreeTime());
    }

    /**
     * Only an anonymous login switches free time off; other logins leave it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (AccountController.isAnonymous()) {
            setInAllFreeTime(false);
        }
    }

    /**
     * Acts only when the value changes, so the countdown is never posted twice and items are not
     * told again about the same state.
     */
    private void setInAllFreeTime(boolean isInAllFreeTime) {
        if (this.inAllFreeTime.get() != isInAllFreeTime) {
            this.inAllFreeTime.set(isInAllFreeTime);
            if (isInAllFreeTime) {
                mHandler.removeCallbacks(mCDRunnable);
            } else {
                mHandler.postDelayed(mCDRunnable, 1000);
            }

            for (ChoiceHomeItemModule item : mItemList) {
                item.setInFreeTime(isInAllFreeTime);
            }
        }
    }

    /**
     * Only the first load (status 0) publishes a ChoiceInitEvent, on the transaction bus, telling
     * listeners whether it succeeded; paging posts nothing.
     */
    private void postEvent(int loadingStatus, boolean ret) {
        if (loadingStatus == 0) {
            ChoiceInitEvent event = new ChoiceInitEvent();
            event.isInit = true;
            event.success = ret;
            EventBusUtil.getTransactionBus().post(event);
        }
    }


    @Bindable
    public boolean isTopShow() {
        return topShow;
    }

    public ChoiceViewModule setTopShow(boolean topShow) {
        if (this.topShow != topShow) {
            this.topShow = topShow;
            notifyPropertyChanged(225);
        }
        return this;
    }

    @Bindable
    public String getSearchKey() {
        return searchKey;
    }

    public ChoiceViewModule setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        notifyPropertyChanged(176);
        return this;
    }

    @Bindable
    public ChoiceHomeAdapter getAdapter() {
        return adapter;
    }

    public ChoiceViewModule setAdapter(ChoiceHomeAdapter adapter) {
        this.adapter = adapter;
        notifyPropertyChanged(6);
        return this;
    }

    @Bindable
    public WrapLoadingMoreAdapter getWrapAdapter() {
        return wrapAdapter;
    }

    public ChoiceViewModule setWrapAdapter(WrapLoadingMoreAdapter adapter) {
        this.wrapAdapter = adapter;
        this.wrapAdapter.setOnLoadListener(onLoadListener);
        notifyPropertyChanged(254);
        return this;

    }

    @Bindable
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public ChoiceViewModule setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        notifyPropertyChanged(120);
        return this;
    }

    /**
     * Notifies only when the flag really changes, which is why the first-load path toggles it
     * instead of setting it to true.
     */
    public ChoiceViewModule setAddHeader(boolean addHeader) {
        if (this.addHeader != addHeader) {
            this.addHeader = addHeader;
            notifyPropertyChanged(8);
        }
        return this;
    }

    /**
     * Splits milliseconds into whole days, hours and minutes, dropping seconds; zero or negative
     * input gives {0, 0, 0}. For example 90,061,000 ms gives day 1, remainder 3,661,000 gives hour
     * 1, and 90,061,000 % 3,600,000 = 61,000 gives min 1.
     */
    public  int[] getLeftTimeValue(long leftTime){
        int day =0;int hour =0;int min =0;
        if(leftTime >0){
            //天
            day = (int)(leftTime/(24*3600*1000));
            //小时
            long dd = leftTime%(24*3600*1000);
            hour = (int)(dd/(3600*1000));
            //分钟
            dd = leftTime%(3600*1000);
            min = (int) (dd/(60*1000));
        }
        return new int[]{day,hour,min};
    }

    public void gotoSearch(View view){
        StatisUtil.trackEvent("a1-1");
        SearchActivity.startSearchActivity(getContext());
    }

    public void btnRankClick(View view){
        StatisUtil.trackEvent("a1-4");
        LeaderBoardActivity.startLeaderBoardActivity(getContext());
    }

    public void btnFreeClick(View view){
        ListActivity.startFormFreeBook(getContext());
    }

    public void btnTroughClick(View view){
        StatisUtil.trackEvent("a1-14");

        // Resumes the saved flow only if saved info exists and its step is not 100; otherwise
        // opens the role list.
        if(!TextUtils.isEmpty(BaseSettings.getRoleThroughInfo(getContext())) && BaseSettings.getThroughRoleStep(getContext()) != 100){
            RoleExplainActivity.StartContinue(getContext());
        }else{
            RoleListWithEditorActivity.start(getContext());
        }
    }

    /**
     * Shows the "no more" footer only when no next page URL is left and a wrap adapter is set.
     */
    private void showAdapterNoMore() {
        if (TextUtils.isEmpty(mNextUrl) && getWrapAdapter() != null) {
            getWrapAdapter().showNoMore();
        }
    }

    /**
     * An empty page during paging ends it: the next URL is dropped so later load-more calls have
     * no page to ask for.
     */
    private void showAdapterNoMoreWithEmpty(int loadingStatus){
        if (loadingStatus == 2) {
            mNextUrl = null;
            if (getWrapAdapter() != null) {
                getWrapAdapter().showNoMore();
            }
        }
    }

    /**
     * loadingStatus 0 is the first load and 2 is paging. viewStyle.resultStatus goes to -1 while
     * the request runs, then 1 for an empty result, 0 for data and 2 for an error. The request is
     * attached to the module once built and detached in both callbacks.
     */
    public void getHomeListData(final int loadingStatus) {
        viewStyle.loadStatus.set(loadingStatus);
        viewStyle.resultStatus.set(-1);

        String apiUrl = "https://api.bookapp.example/stream/index/info.json";
        // Paging reads the URL saved from the previous successful response.
        if (loadingStatus == 2) {
            apiUrl = mNextUrl;
        }

        final GaltaviaGetRequest request = new GaltaviaGetRequest();
        request.getChoicenessData(apiUrl)
                .converter(new ChoiceItemModuleConverter())
                .callBack(new BaseCallBack<ChoiceHomeModel>() {
                    @Override
                    public void onSucceed(ChoiceHomeModel model) {
                        detachRequest(request);

                        setRetryCount(0);

                        List<ChoiceHomeItemModule> itemList = model.getItemList();

                        // The converter returns an empty list for a missing response, missing data
                        // or no groups, so all of these land here without touching the adapter or
                        // mItemList.
                        if (itemList.isEmpty()) {
                            viewStyle.resultStatus.set(1);
                            postEvent(loadingStatus, true);
                            showAdapterNoMoreWithEmpty(loadingStatus);
                            return;
                        }

                        mNextUrl = model.getNextUrl();

                        for (ChoiceHomeItemModule item: itemList) {
                            int style = item.getStyle();
                            // New countdown items get the current free-time state before they are
                            // shown, so they agree with items already in the list.
                            if (1 == style || 2 == style) {
                                item.setInFreeTime(inAllFreeTime.get());
                            }
                        }

                        getAdapter().removeAllFooterView();

                        // The first load replaces the list; paging appends to it.
                        switch (loadingStatus) {
                            case 0:
                                mItemList.clear();
                                break;
                            case 2:
                                break;
                        }

                        mItemList.addAll(itemList);

                        switch (loadingStatus) {
                            case 0:
                                // Toggled rather than set so that setAddHeader's change check
                                // always passes and the header binding is notified on every first
                                // load.
                                setAddHeader(!addHeader);
                                getAdapter().setNewData(itemList);
                                break;
                            case 2:
                                // Paging hides the wrap adapter's loading footer before appending.
                                getWrapAdapter().hideLoadMore();
                                getAdapter().addData(itemList);
                                break;
                        }

                        viewStyle.resultStatus.set(0);
                        postEvent(loadingStatus, true);
                        showAdapterNoMore();
                    }

                    @Override
                    public void onError(ResponseError e) {
                        detachRequest(request);
                        viewStyle.resultStatus.set(2);
                        postEvent(loadingStatus, false);
                    }
                });
        attachRequest(request);
    }

    /**
     * Turns the raw response into a ChoiceHomeModel with Gson.
     */
    private class ChoiceItemModuleConverter extends BaseConverter<ResponseEntity, ChoiceHomeModel>{

        @Override
        public ChoiceHomeModel convert(ResponseEntity responseEntity) {
            ChoiceHomeModel model = new ChoiceHomeModel();

            if (responseEntity == null || responseEntity.getData() == null) {
                model.setItemList(Collections.<ChoiceHomeItemModule>emptyList());
                return model;
            }

            ChoiceListInfo info = gson.fromJson(responseEntity.getData(), ChoiceListInfo.class);
            if (info == null || info.getGroups() == null || info.getGroups().size() == 0) {
                model.setItemList(Collections.<ChoiceHomeItemModule>emptyList());
                return model;
            }

            model.setNextUrl(info.getNextUrl());
            List<ChoiceHomeItemModule> itemList = new ArrayList<>();
            model.setItemList(itemList);

            for (ChoiceItemInfo iitem : info.getGroups()) {
                // Groups whose data list is not a non-empty JSON array are skipped.
                if (!iitem.getDataList().isJsonArray() || iitem.getDataList().getAsJsonArray().size() <= 0) {
                    continue;
                }
                // Only styles 1 to 4 get a module; groups with any other style are dropped.
                switch (iitem.getStyle()) {
                    case 1:
                        itemList.add(new ChoiceHomeStyle1ItemModule(getContext(), iitem));
                        break;
                    case 2:
                        itemList.add(new ChoiceHomeStyle2ItemModule(getContext(), iitem));
                        break;
                    case 3:
                        itemList.add(new ChoiceHomeStyle3ItemModule(getContext(), iitem));
                        break;
                    case 4:
                        itemList.add(new ChoiceHomeStyle4ItemModule(getContext(), iitem));
                        break;
                }
            }

            return model;
        }
    }

    public void btnEmptyClick(View view){
    }

    /**
     * The loading view is shown only during the first load while its result is pending (-1); any
     * result, and all paging, hide it. Visibility is set only when it differs.
     */
    @BindingAdapter({"loadStatus", "resultStatus"})
    public static void setCommonLoadingView(CommonLoadingView commonLoadingView, int loadStatus, int resultStatus) {
        if (loadStatus == 0) {
            switch (resultStatus) {
                case -1:
                    if (commonLoadingView.getVisibility() != View.VISIBLE) {
                        commonLoadingView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    if (commonLoadingView.getVisibility() != View.GONE) {
                        commonLoadingView.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            if (commonLoadingView.getVisibility() != View.GONE) {
                commonLoadingView.setVisibility(View.GONE);
            }
        }
    }
}
