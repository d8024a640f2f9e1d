package com.galtavia.reader.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.payment.BookPaidElement;
import com.galtavia.reader.ui.adapter.PaymentListAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.presenter.impl.PaymentListPresenterImpl;
import com.galtavia.reader.ui.view.PaymentListView;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.decoration.DividerLineItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购买的书; 返回时带回已购书数
 */
public class PaymentListActivity extends BaseMvpActivity<PaymentListPresenterImpl> implements
        WrapLoadingMoreAdapter.OnLoadListener, PaymentListView {

    private RecyclerView mRecyclerView;
    private WrapLoadingMoreAdapter<PaymentListAdapter> mLoadMoreAdapter;
    private CommonStateSwitcher mStateSwitcher;

    private List<BookPaidElement> mList = new ArrayList<>();

    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PaymentListActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_payment_list;
    }

    @Override
    public PaymentListPresenterImpl getPresenter() {
        return new PaymentListPresenterImpl();
    }

    @Override
    protected void initView() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.user_info_payment_history);

        mRecyclerView = (RecyclerView) findViewById(R.id.payment_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerLineItemDecoration(this));

        mStateSwitcher = (CommonStateSwitcher) findViewById(R.id.state_switcher);
        mStateSwitcher.setNoContentRes(R.drawable.bg_recordbg_without, R.string.load_no_record);
    }

    @Override
    protected void initData() {
        super.initData();
        PaymentListAdapter adapter = new PaymentListAdapter(mList);
        mLoadMoreAdapter = new WrapLoadingMoreAdapter<>(this, adapter);
        mLoadMoreAdapter.setOnLoadListener(this);
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        mPresenter.initPaymentList(true);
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
        mPresenter.initPaymentList(true);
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
    public void showPaymentList(int totalCount, List<BookPaidElement> dataList, String next) {
        Intent intent = new Intent();
        intent.putExtra("extra_entity", totalCount);
        setResult(RESULT_OK, intent);
        hideLoadingView();
        mList.clear();
        mList.addAll(dataList);
        mLoadMoreAdapter.notifyDataSetChanged();
        showAdapterNoMore(next);
    }

    @Override
    public void showMorePaymentList(List<BookPaidElement> dataList, String next) {
        mLoadMoreAdapter.hideLoadMore();
        if (dataList != null) {
            mList.addAll(dataList);
        }
        mLoadMoreAdapter.notifyDataSetChanged();
        showAdapterNoMore(next);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMorePaymentList();
    }

}
