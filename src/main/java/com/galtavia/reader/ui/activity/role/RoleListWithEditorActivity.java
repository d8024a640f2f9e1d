/*
 * Shows a paged list of RoleEditorViewModule rows from RoleListWithEditorModule, with
 * RoleEditorListAdapter wrapped in WrapLoadingMoreAdapter, which adds the load-more footer. Any
 * change to the model's list redraws the wrapper and sets the footer from getNextUrl: empty means
 * no more, otherwise load more. The footer calls onLoadMore or onRetry, which ask for the next
 * page only while a next url exists, and a failed first load starts over through initListData.
 */
package com.galtavia.reader.ui.activity.role;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityRoleListBinding;
import com.galtavia.reader.ui.activity.BaseSimpleActivity;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.role.RoleEditorListAdapter;
import com.galtavia.reader.ui.viewmodel.role.RoleEditorViewModule;
import com.galtavia.reader.ui.viewmodel.role.RoleListWithEditorModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;

/**
 * 角色列表: 有角色的书籍, 每本书一行, 行内可改角色名 (RoleEditorViewModule), 分页加载
 */
public class RoleListWithEditorActivity extends BaseSimpleActivity implements WrapLoadingMoreAdapter.OnLoadListener {

    private ActivityRoleListBinding mBinding;
    private RoleListWithEditorModule mModule;
    private RoleEditorListAdapter mAdapter;
    /**
     * The adapter actually set on the RecyclerView; it wraps mAdapter and owns the footer, so
     * refreshes go through it.
     */
    private WrapLoadingMoreAdapter<RoleEditorListAdapter> mLoadMoreAdapter;

    /**
     * 打开角色列表
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RoleListWithEditorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_role_list);
    }

    @Override
    protected void initView() {
        mBinding.rvRole.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = mBinding.rvRole.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void initData() {
        mModule = new RoleListWithEditorModule(this);
        addViewModule(mModule);
        mBinding.setModule(mModule);
        mAdapter = new RoleEditorListAdapter(this, mModule.viewModules);
        mLoadMoreAdapter = new WrapLoadingMoreAdapter<>(this, mAdapter);
        mLoadMoreAdapter.setOnLoadListener(this);
        mBinding.rvRole.setAdapter(mLoadMoreAdapter);
        // The footer stays hidden until the first list change decides its state, so no load-more
        // row shows before the first page.
        mLoadMoreAdapter.hideLoadMore();
        // Every kind of change goes to the same handler, which redraws the whole wrapper instead
        // of ranges and then updates the footer.
        mModule.viewModules.addOnListChangedCallback(
                new ObservableList.OnListChangedCallback<ObservableList<RoleEditorViewModule>>() {
                    @Override
                    public void onChanged(ObservableList<RoleEditorViewModule> list) {
                        onListChanged();
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList<RoleEditorViewModule> list, int start, int count) {
                        onListChanged();
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList<RoleEditorViewModule> list, int start, int count) {
                        onListChanged();
                    }

                    @Override
                    public void onItemRangeMoved(ObservableList<RoleEditorViewModule> list, int from, int to, int count) {
                        onListChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList<RoleEditorViewModule> list, int start, int count) {
                        onListChanged();
                    }
                });
        mModule.initListData();
    }

    /**
     * 列表变化后刷新, 没有下一页时显示没有更多
     */
    private void onListChanged() {
        mLoadMoreAdapter.notifyDataSetChanged();
        // TextUtils.isEmpty treats null and "" alike, so either one marks the last page.
        if (TextUtils.isEmpty(mModule.getNextUrl())) {
            mLoadMoreAdapter.showNoMore();
        } else {
            mLoadMoreAdapter.showLoadMore();
        }
    }

    @Override
    protected CommonStateSwitcher getStateSwitcher() {
        return mBinding.stateSwitcher;
    }

    @Override
    protected View getLoadTargetView() {
        return mBinding.rvRole;
    }

    @Override
    protected void onLoadError() {
        // Retrying after an error loads the list again from the first page.
        mModule.initListData();
    }

    @Override
    public void onLoadMore() {
        // Without a next url the footer's request is ignored, so no page is asked for beyond the
        // last one.
        if (!TextUtils.isEmpty(mModule.getNextUrl())) {
            mModule.loadMoreListData();
        }
    }

    @Override
    public void onRetry() {
        // A retry repeats the same guarded request for the next page.
        onLoadMore();
    }
}
