package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.payment.TradeInfo;
import com.galtavia.reader.ui.adapter.ConsumeListAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.presenter.impl.ConsumeListPresenterImpl;
import com.galtavia.reader.ui.view.ConsumeListView;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.decoration.DividerLineItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 */
public class ConsumeListActivity extends BaseMvpActivity<ConsumeListPresenterImpl> implements
        WrapLoadingMoreAdapter.OnLoadListener, ConsumeListView {

    private RecyclerView mRecyclerView;
    private WrapLoadingMoreAdapter<ConsumeListAdapter> mLoadMoreAdapter;
    private CommonStateSwitcher mStateSwitcher;

    private List<TradeInfo> mList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ConsumeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_consume_list;
    }

    @Override
    public ConsumeListPresenterImpl getPresenter() {
        return new ConsumeListPresenterImpl();
    }

    @Override
    protected void initView() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.user_info_consume_history);

        mRecyclerView = (RecyclerView) findViewById(R.id.consume_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerLineItemDecoration(this));

        mStateSwitcher = (CommonStateSwitcher) findViewById(R.id.state_switcher);
        mStateSwitcher.setNoContentRes(R.drawable.bg_recordbg_without, R.string.load_no_record);
    }

    @Override
    protected void initData() {
        super.initData();
        ConsumeListAdapter adapter = new ConsumeListAdapter(mList);
        mLoadMoreAdapter = new WrapLoadingMoreAdapter<>(this, adapter);
        mLoadMoreAdapter.setOnLoadListener(this);
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        mPresenter.initConsumeList(true);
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
        mPresenter.initConsumeList(true);
    }

    /**
     * 若请求返回的下一页链接为空，表示当前请求的是最后一页
     */
    private void showAdapterNoMore(String next) {
        if (TextUtils.isEmpty(next)) {
            mLoadMoreAdapter.showNoMore();
        }
    }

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
    public void showConsumeList(List<TradeInfo> dataList, String next) {
        hideLoadingView();
        mList.clear();
        mList.addAll(dataList);
        mLoadMoreAdapter.notifyDataSetChanged();
        showAdapterNoMore(next);
    }

    @Override
    public void showMoreConsumeList(List<TradeInfo> dataList, String next) {
        mLoadMoreAdapter.hideLoadMore();
        if (dataList != null) {
            mList.addAll(dataList);
        }
        mLoadMoreAdapter.notifyDataSetChanged();
        showAdapterNoMore(next);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreConsumeList();
    }

}
