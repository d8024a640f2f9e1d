package com.galtavia.reader.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityUserMessageListBinding;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.ui.adapter.MessageListAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.viewmodel.message.MessageListViewModel;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;

/**
 * 我的消息: 有未读时先显示未读消息, 加载更多时接着取已读的消息; 加载成功后返回 RESULT_OK (未读数清零)
 */
public class MessageListActivity extends BaseSimpleActivity implements WrapLoadingMoreAdapter.OnLoadListener {

    private static final String EXTRA_UNREAD_COUNT = "extra_unread_count";

    private ActivityUserMessageListBinding mBinding;
    private MessageListViewModel mViewModel;
    private MessageListAdapter mAdapter;
    private WrapLoadingMoreAdapter<MessageListAdapter> mLoadMoreAdapter;
    private int mUnreadCount;
    private boolean mPreviousLoaded;

    public static void start(Fragment fragment, int requestCode, int unreadCount) {
        Intent intent = new Intent(fragment.getContext(), MessageListActivity.class);
        intent.putExtra(EXTRA_UNREAD_COUNT, unreadCount);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_message_list);
    }

    @Override
    protected void initView() {
        mBinding.topBarTitle.setText(R.string.user_info_message);
        mBinding.topBarBack.setOnClickListener(v -> onBackPressed());
        mBinding.commentList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        mUnreadCount = getIntent().getIntExtra(EXTRA_UNREAD_COUNT, 0);
        mViewModel = ViewModelProviders.of(this).get(MessageListViewModel.class);
        mBinding.setLifecycleOwner(this);
        mBinding.setMessages(mViewModel);

        mAdapter = new MessageListAdapter(null);
        mLoadMoreAdapter = new WrapLoadingMoreAdapter<>(this, mAdapter);
        mLoadMoreAdapter.setOnLoadListener(this);
        mBinding.commentList.setAdapter(mLoadMoreAdapter);

        mViewModel.getMessageList().observe(this, list -> {
            mAdapter.setNewData(list);
            mLoadMoreAdapter.notifyDataSetChanged();
        });
        mViewModel.getInsertNum().observe(this, num -> mLoadMoreAdapter.notifyDataSetChanged());
        mViewModel.getLoadStatus().observe(this, this::onLoadStatus);
        mViewModel.getClickItem().observe(this, id -> {
            if (id != null && id.endsWith(",D")) {
                ToastUtil.showToast(this, R.string.user_info_message_has_deleted);
            }
        });

        if (!mViewModel.hasLoadSuccess()) {
            mViewModel.loadMessageList(mUnreadCount);
        }
    }

    private void onLoadStatus(Integer status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case 1:
                showLoadingView();
                break;
            case 2:
                hideLoadingView();
                setResult(RESULT_OK);
                break;
            case 3:
                hideLoadingView();
                mLoadMoreAdapter.showNoMore();
                setResult(RESULT_OK);
                break;
            case 7:
                hideLoadingView();
                mLoadMoreAdapter.showNoMore();
                setResult(RESULT_OK);
                break;
            case 4:
                mLoadMoreAdapter.showLoadMore();
                break;
            case 5:
                mLoadMoreAdapter.hideLoadMore();
                break;
            case 6:
                mLoadMoreAdapter.showNoMore();
                break;
            case -2:
                showErrorView(0);
                break;
            case -3:
                mLoadMoreAdapter.showLoadError();
                break;
            default:
                break;
        }
    }

    @Override
    protected CommonStateSwitcher getStateSwitcher() {
        return mBinding.stateView;
    }

    @Override
    protected View getLoadTargetView() {
        return mBinding.commentList;
    }

    @Override
    protected void onLoadError() {
        mViewModel.loadMessageList(mUnreadCount);
    }

    @Override
    public void onLoadMore() {
        if (mUnreadCount > 0 && !mPreviousLoaded) {
            mPreviousLoaded = true;
            mViewModel.loadPreviousMessageList();
        } else {
            mViewModel.loadMoreArticleComments();
        }
    }

    @Override
    public void onRetry() {
        onLoadMore();
    }
}
