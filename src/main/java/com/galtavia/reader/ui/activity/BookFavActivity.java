/*
 * Shows the user's favourite books in a three-column grid, with a header that opens reading
 * history, pull-to-refresh, an edit mode for sorting and deleting, and an empty state. Most work
 * is handed to the presenter together with the binding, top bar, adapter and delete button.
 * showFavView and showEmptyView are the view callbacks that update the screen. A refresh starts a
 * server sync, and the list reloads when the sync's local broadcast arrives. initData registers
 * the broadcast receiver and the event bus, and onDestroy releases both.
 */
package com.galtavia.reader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityBookFavBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.module.book.BookConstruction;
import com.galtavia.reader.module.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.module.eventbus.book.BookReadEvent;
import com.galtavia.reader.ui.adapter.BookFavAdapter;
import com.galtavia.reader.ui.presenter.impl.BookFavPresenterImpl;
import com.galtavia.reader.ui.view.BookFavView;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.decoration.BookFavDecoration;
import com.galtavia.reader.ui.widget.refreshheadview.EasyRefreshHeaderView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookFavActivity extends BaseMvpActivity<BookFavPresenterImpl> implements BookFavView {

    private ActivityBookFavBinding mBinding;
    private CommonTopBar mTopBar;
    private BookFavAdapter mAdapter;
    private View mHeaderView;
    /**
     * Reloads only for the sync action that initData registers; the action string here must match
     * that filter exactly.
     */
    private BroadcastReceiver mFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("framework.service.action.sync.user".equals(intent.getAction())) {
                mPresenter.loadFavList();
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookFavActivity.class));
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_book_fav);
    }

    @Override
    protected void initView() {
        mTopBar = findViewById(R.id.common_top_bar);
        // Shows a count of 0 until showFavView sets the real number of books.
        mTopBar.setTitle(getString(R.string.book_fav_title, 0));
        mTopBar.setRightBtn(R.string.book_fav_sort);
        // Delete starts disabled; the presenter is given this button on every item child click and
        // every delete click.
        mBinding.delBtn.setEnabled(false);

        mBinding.favList.setLayoutManager(new GridLayoutManager(this, 3));
        mBinding.favList.addItemDecoration(new BookFavDecoration(this));

        mAdapter = new BookFavAdapter();
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_book_fav, null, false);
        mAdapter.addHeaderView(mHeaderView);
        mBinding.favList.setAdapter(mAdapter);
        mBinding.stateSwitcher.setNoContentRes(
                R.drawable.bg_recordbg_without, R.string.load_no_record
        );
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        EasyRefreshHeaderView headerView = new EasyRefreshHeaderView(this);
        // Only pull-to-refresh is used; load-more is turned off, which leaves the onLoadMore
        // callback empty.
        mBinding.favRefresh.setLoadMoreModel(LoadModel.NONE);
        mBinding.favRefresh.setRefreshHeadView(headerView);
        mBinding.favRefresh.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                // A refresh does not reload the list itself: it starts a sync for the current
                // user, and mFavReceiver reloads when the sync broadcast arrives. refreshComplete
                // runs only in showFavView, so the spinner stays until that reply.
                BookRelativeInfoService.startSyncDataFromServer(BookFavActivity.this,
                        AccountController.getUserId()
                );
                StatisUtil.trackEvent("a3-10");
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("framework.service.action.sync.user");
        // Registered here and released in onDestroy; keep the two in step so no broadcast or event
        // reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFavReceiver, intentFilter);
        EventBusUtil.register(this);
        setListener();
        mPresenter.loadFavList();
    }

    /**
     * Returns a new presenter on each call.
     */
    public BookFavPresenterImpl getPresenter() {
        return new BookFavPresenterImpl();
    }

    @Override
    protected CommonStateSwitcher getStateSwitcher() {
        return mBinding.stateSwitcher;
    }

    @Override
    protected View getLoadTargetView() {
        return mBinding.favList;
    }

    @Override
    protected void onLoadError() {
        // Retrying from the error state repeats the same load as initData.
        mPresenter.loadFavList();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFavReceiver);
        super.onDestroy();
    }

    private void setListener() {
        mTopBar.setRightBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort button acts only while the list's top edge sits at 0 within its parent;
                // otherwise the click is ignored.
                if (mBinding.favList.getTop() == 0) {
                    doSortClick(false);
                }
            }
        });
        // Made visible by showEmptyView and hidden by showFavView; it leads to history just like
        // the list header.
        mBinding.stateFavHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHistory();
            }
        });
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHistory();
            }
        });
        mBinding.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onDelClick(mAdapter, mTopBar, mBinding.delBtn);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.onItemChildClick(mAdapter, mBinding.delBtn,view, position);
            }
        });
    }

    /**
     * Every call in this class passes false; the flag only travels on to the presenter along with
     * the views it changes.
     */
    public void doSortClick(boolean isFromCreate) {
        mPresenter.doSortClick(isFromCreate,mBinding,mAdapter,mTopBar,mHeaderView);
    }

    private void gotoHistory() {
        mPresenter.trackEvent("a3-4");
        ReadHistoryActivity.start(this);
    }


    @Override
    public void finish() {
        // While editing, finish leaves edit mode instead of closing, so back needs a second press
        // to exit and log a3-1.
        if (mAdapter != null && mAdapter.isEditMode()) {
            doSortClick(false);
        } else {
            mPresenter.trackEvent("a3-1");
            super.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookReadEvent event) {
        mPresenter.doEvent(event,mTopBar,mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAllFreeEvent event) {
        if (mAdapter != null) {
            mAdapter.notifyNoChargeCountdown(true);
        }
    }

    @Override
    public void showEmptyView(int emptyRes) {
        super.showEmptyView(emptyRes);
        mBinding.stateFavHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFavView(List<BookConstruction> books) {
        mBinding.favRefresh.refreshComplete();
        mTopBar.setTitle(getString(R.string.book_fav_title, books.size()));
        mAdapter.notifyNoChargeCountdown(false);
        // The first load appends to the empty adapter and later ones replace the list, so removed
        // favourites vanish; the header is not part of getData. For 5 books the title above shows
        // 5.
        if (mAdapter.getData().isEmpty()) {
            mAdapter.addData(books);
        } else {
            mAdapter.replaceData(books);
        }
        hideLoadingView();
        // Hides the empty-state header that showEmptyView made visible.
        mBinding.stateFavHeader.setVisibility(View.GONE);
    }
}
