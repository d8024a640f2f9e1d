/*
 * Shows the user's recharge history as a paged list. initView finds the list and the state
 * switcher, and initData wraps a RechargeListAdapter over mList in a WrapLoadingMoreAdapter before
 * asking the presenter for the first page. The presenter answers through showRechargeList, which
 * replaces the rows, or showMoreRechargeList, which appends them. Each call carries a next link
 * whose emptiness marks the last page. Reaching the list end calls onLoadMore for the next page,
 * and onLoadError asks for the first page again.
 */
package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.payment.RechargeInfo;
import com.galtavia.reader.ui.adapter.RechargeListAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.presenter.impl.RechargeListPresenterImpl;
import com.galtavia.reader.ui.view.RechargeListView;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.decoration.DividerLineItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class RechargeListActivity extends BaseMvpActivity<RechargeListPresenterImpl> implements
        WrapLoadingMoreAdapter.OnLoadListener, RechargeListView {

    private RecyclerView mRecyclerView;
    private WrapLoadingMoreAdapter<RechargeListAdapter> mLoadMoreAdapter;
    private CommonStateSwitcher mStateSwitcher;

    /**
     * Shared by reference with RechargeListAdapter: the callbacks change it in place and then
     * notify the wrapper, so it must not be replaced by a new list.
     */
    private List<RechargeInfo> mList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_recharge_list;
    }

    @Override
    public RechargeListPresenterImpl getPresenter() {
        return new RechargeListPresenterImpl();
    }

    @Override
    protected void initView() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.user_info_recharge_history);

        mRecyclerView = (RecyclerView) findViewById(R.id.recharge_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerLineItemDecoration(this));

        mStateSwitcher = (CommonStateSwitcher) findViewById(R.id.state_switcher);
        mStateSwitcher.setNoContentRes(R.drawable.bg_recordbg_without, R.string.load_no_record);
    }

    @Override
    protected void initData() {
        super.initData();
        RechargeListAdapter adapter = new RechargeListAdapter(mList);
        // The wrapper, not the inner adapter, is set on the RecyclerView, so every change notice
        // and footer state goes through mLoadMoreAdapter.
        mLoadMoreAdapter = new WrapLoadingMoreAdapter<>(this, adapter);
        mLoadMoreAdapter.setOnLoadListener(this);
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        // Needs mRecyclerView from initView and an attached adapter, since the presenter's
        // callbacks write to mLoadMoreAdapter.
        mPresenter.initRechargeList();
    }

    @Override
    protected CommonStateSwitcher getStateSwitcher() {
        return mStateSwitcher;
    }

    @Override
    protected View getLoadTargetView() {
        return mRecyclerView;
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void onLoadError() {
        mPresenter.initRechargeList();
    }

    /**
     * 若请求返回的下一页链接为空，表示当前请求的是最后一页
     */
    private void showAdapterNoMore(String next) {
        if (TextUtils.isEmpty(next)) {
            mLoadMoreAdapter.showNoMore();
        }
    }

    /**
     * Only type 1 turns the footer into a load error; any other type only reaches the superclass
     * view.
     */
    private void adapterLoadError(int type) {
        if (type == 1) {
            mLoadMoreAdapter.showLoadError();
        }
    }

    @Override
    public void showEmptyView(int type) {
        super.showEmptyView(type);
        adapterLoadError(type);
    }

    @Override
    public void showErrorView(int type) {
        super.showErrorView(type);
        adapterLoadError(type);
    }

    @Override
    public void showRechargeList(List<RechargeInfo> dataList, String next) {
        hideLoadingView();
        // Clear before adding so a repeated first-page load replaces rows instead of doubling
        // them.
        mList.clear();
        mList.addAll(dataList);
        mLoadMoreAdapter.notifyDataSetChanged();
        showAdapterNoMore(next);
    }

    @Override
    public void showMoreRechargeList(List<RechargeInfo> dataList, String next) {
        // The loading footer is hidden before new rows are added; showAdapterNoMore may then show
        // the no-more footer when next is empty.
        mLoadMoreAdapter.hideLoadMore();
        mList.addAll(dataList);
        mLoadMoreAdapter.notifyDataSetChanged();
        showAdapterNoMore(next);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreRechargeList();
    }

    @Override
    public void finish() {
        // The event key is passed before super.finish so it is sent while the presenter still
        // exists.
        mPresenter.trackEvent("c1-5");
        super.finish();
    }
}
