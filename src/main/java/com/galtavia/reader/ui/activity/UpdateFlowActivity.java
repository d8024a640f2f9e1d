/*
 * Lists recently updated chapters with paging. The inner UpdateFlowAdapter is wrapped in
 * WrapLoadingMoreAdapter, whose footer shows the loading, no-more and error states. The presenter
 * loads the first page through initContentList and later pages through loadMoreContentList. It
 * answers with showContentView or showMoreContentView, each passing the next-page URL. Tapping a
 * child view of an item opens the reader on that book and chapter, looked up in the shared mList.
 */
package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.model.transformation.updateflow.UpdateFlowInfo;
import com.galtavia.reader.ui.adapter.UpdateFlowAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.presenter.impl.UpdateFlowPresenterImpl;
import com.galtavia.reader.ui.view.UpdateFlowView;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新流: 新更新的章节列表, 点击进入该书该章
 */
public class UpdateFlowActivity extends BaseMvpActivity<UpdateFlowPresenterImpl> implements
        WrapLoadingMoreAdapter.OnLoadListener, UpdateFlowView {

    private RecyclerView mRecyclerView;
    private WrapLoadingMoreAdapter<UpdateFlowAdapter> mLoadMoreAdapter;
    private CommonStateSwitcher mStateSwitcher;

    private List<UpdateFlowInfo.ArticleInfo> mList = new ArrayList<>();

    public static void startUpdateFlowActivity(Context context) {
        Intent intent = new Intent(context, UpdateFlowActivity.class);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_update_flow;
    }

    @Override
    public UpdateFlowPresenterImpl getPresenter() {
        return new UpdateFlowPresenterImpl();
    }

    @Override
    protected void initView() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.update_flow_title);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mStateSwitcher = (CommonStateSwitcher) findViewById(R.id.state_switcher);
    }

    @Override
    protected void initData() {
        super.initData();
        UpdateFlowAdapter adapter = new UpdateFlowAdapter(mList, this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UpdateFlowInfo.ArticleInfo info = mList.get(position);
                // Only child-view clicks are handled. The position is used directly as an index
                // into mList.
                UpdateFlowReadActivity.startActivity(UpdateFlowActivity.this, info.getBookUid(), info.getArticleUid());
            }
        });
        // From here on, change notifications go through the wrapper, which also owns the footer
        // row.
        mLoadMoreAdapter = new WrapLoadingMoreAdapter<>(this, adapter);
        mLoadMoreAdapter.setOnLoadListener(this);
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        mPresenter.initContentList();
        // The tip dialog is requested only while the stored flag reads false.
        if (!BaseSettings.getFlowTipShow(this)) {
            mPresenter.showTipDialog();
        }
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
    protected void onLoadError() {
        // A failed first load retries from the first page.
        mPresenter.initContentList();
    }

    /**
     * 下一页链接为空表示已是最后一页
     */
    private void showAdapterNoMore(String nextUrl) {
        // A null URL also counts as empty. A non-empty URL leaves the footer state unchanged.
        if (TextUtils.isEmpty(nextUrl)) {
            mLoadMoreAdapter.showNoMore();
        }
    }

    @Override
    public void showEmptyView(int status) {
        super.showEmptyView(status);
        // For status 1 the footer is switched as well: to no-more here, and to load-error in
        // showErrorView. Any other status only goes to the base class.
        if (status == 1) {
            mLoadMoreAdapter.showNoMore();
        }
    }

    @Override
    public void showErrorView(int status) {
        super.showErrorView(status);
        if (status == 1) {
            mLoadMoreAdapter.showLoadError();
        }
    }

    @Override
    public void showContentView(List<UpdateFlowInfo.ArticleInfo> articlesList, String nextUrl) {
        hideLoadingView();
        // The first page replaces the list, while later pages append to it in showMoreContentView.
        mList.clear();
        mList.addAll(articlesList);
        mLoadMoreAdapter.notifyDataSetChanged();
        showAdapterNoMore(nextUrl);
    }

    @Override
    public void showMoreContentView(List<UpdateFlowInfo.ArticleInfo> articlesList, String nextUrl) {
        // The footer's loading indicator is hidden before appending, and showAdapterNoMore may
        // then switch it to no-more.
        mLoadMoreAdapter.hideLoadMore();
        mList.addAll(articlesList);
        mLoadMoreAdapter.notifyDataSetChanged();
        showAdapterNoMore(nextUrl);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreContentList();
    }

    @Override
    public void onRetry() {
        // Retrying from the footer error repeats the next-page request, the same call as
        // onLoadMore.
        mPresenter.loadMoreContentList();
    }
}
