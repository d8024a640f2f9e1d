/*
 * Shows the user's reading history as a vertical list backed by mList. The presenter fills the
 * list through showHistoryList, and the item click reads from it by position to open the book.
 * Loading and empty states go through the base activity's state switcher, with the list as the
 * load target. After the first load, BookReadEvent posts from the event bus reorder the list
 * without a reload, unless the book is not yet in it.
 */
package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.book.BookConstruction;
import com.galtavia.reader.model.eventbus.book.BookReadEvent;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.adapter.ReadHistoryAdapter;
import com.galtavia.reader.ui.presenter.impl.ReadHistoryPresenterImpl;
import com.galtavia.reader.ui.view.ReadHistoryView;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.decoration.DividerLineItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读历史: 最近读的在前, 点击打开书; 读过一本后它移到首位
 */
public class ReadHistoryActivity extends BaseMvpActivity<ReadHistoryPresenterImpl> implements ReadHistoryView {

    private RecyclerView mRecyclerView;
    private CommonStateSwitcher mStateSwitcher;
    private ReadHistoryAdapter mAdapter;

    /**
     * The same list object is kept for the whole lifetime. It is cleared and refilled but never
     * reassigned, so the reference handed to the adapter in initData and the one the click handler
     * indexes stay the same.
     */
    private List<BookConstruction> mList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ReadHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_read_history;
    }

    @Override
    public ReadHistoryPresenterImpl getPresenter() {
        return new ReadHistoryPresenterImpl();
    }

    @Override
    protected void initView() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.read_history_title);

        mRecyclerView = (RecyclerView) findViewById(R.id.history_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerLineItemDecoration(this));

        mStateSwitcher = (CommonStateSwitcher) findViewById(R.id.state_switcher);
        mStateSwitcher.setNoContentRes(R.drawable.bg_recordbg_without, R.string.load_no_record);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new ReadHistoryAdapter(mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position is used directly as an index into mList, so the adapter's
                // row order must match mList's order.
                BookReadActivity.startActivityFromBook(ReadHistoryActivity.this, mList.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Registered only after mAdapter exists, because the event handler calls mAdapter.toTop.
        EventBusUtil.register(this);

        mPresenter.getHistory();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so the handler stops receiving events as the activity is torn
        // down.
        EventBusUtil.unregister(this);
        super.onDestroy();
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
        // A retry after a failed load re-runs the full history request.
        mPresenter.getHistory();
    }

    @Override
    public void showHistoryList(List<BookConstruction> list) {
        hideLoadingView();
        // Contents are replaced in place, and an empty result clears all rows.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 读过的书移到首位; 不在列表中的(第一次读)重新读取历史. 动作 2 是删除收藏, 不是阅读
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookReadEvent event) {
        // A null uid leaves nothing to match against, so such events are dropped as well.
        if (event.getFavAction() == 2 || event.getBookUid() == null) {
            return;
        }
        // indexOf compares with equals. A probe built from only the uid therefore finds the entry
        // only when BookConstruction equality is decided by that uid.
        int index = mList.indexOf(new BookConstruction(event.getBookUid()));
        if (index < 0) {
            // A book read for the first time is not yet in the list, so the whole history is
            // requested again rather than inserted locally.
            mPresenter.getHistory();
            return;
        }
        // The read time is updated before toTop, so the entry carries the new time wherever the
        // adapter moves it.
        mList.get(index).setLastReadTime(System.currentTimeMillis());
        mAdapter.toTop(index);
    }
}
