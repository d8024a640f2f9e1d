/*
 * Bookshelf screen whose state lives in BookFavViewModel. The activity builds a three-column grid
 * with a header row, then observes the model's fields and list to update the title, delete button,
 * refresh layout and empty view. The adapter is built from the model, and every change to
 * itemViewModelList redraws the whole grid. Add and delete events are applied to that list here,
 * followed by a recount. initView registers all observers before initData starts the first load. A
 * shared-element entry is held until the model's loading flag changes.
 */
package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableList;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityBookFavBinding;
import com.galtavia.reader.databinding.HeaderBookFavBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.RestoreEvent;
import com.galtavia.reader.ui.activity.BaseSimpleActivity;
import com.galtavia.reader.ui.adapter.BookFavAdapter;
import com.galtavia.reader.ui.viewmodel.book.fav.BookFavItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.fav.BookFavViewModel;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.decoration.BookFavDecoration;
import com.galtavia.reader.ui.widget.refreshheadview.EasyRefreshHeaderView;

import java.util.List;

/**
 * 书架: 收藏的书(网格), 头部是阅读历史入口与提示; 编辑模式下选择删除; 下拉刷新与服务器同步收藏.
 * 添加与删除由 BookFavViewModel 以事件发出(添加, 删除位置), 这里应用到它的列表上
 */
public class BookFavActivity extends BaseSimpleActivity {

    /**
     * Set only by startWithSceneTransition; tells initView to postpone the enter transition.
     */
    private static final String EXTRA_TRANSITION = "extra_transition";

    private ActivityBookFavBinding mBinding;
    private CommonTopBar mTopBar;
    private BookFavViewModel mViewModel;
    private BookFavAdapter mAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookFavActivity.class));
    }

    /**
     * 从首页书架条进入: 书的封面以共享元素过渡到书架上对应的封面(transitionName 相同)
     */
    @SuppressWarnings("unchecked")
    public static void startWithSceneTransition(Activity activity, List<String> names, List<View> views) {
        // The pairs use a raw generic array, hence the unchecked warning. Views and names are
        // paired by index, so views must have at least as many entries as names.
        Pair<View, String>[] pairs = new Pair[names.size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = Pair.create(views.get(i), names.get(i));
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
        Intent intent = new Intent(activity, BookFavActivity.class);
        intent.putExtra(EXTRA_TRANSITION, true);
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_book_fav);
    }

    @Override
    protected void initView() {
        // 共享元素要等书架列表加载后才有, 加载完再开始过渡
        if (getIntent().getBooleanExtra(EXTRA_TRANSITION, false)) {
            // The transition is released in the isLoading callback by
            // supportStartPostponedEnterTransition.
            supportPostponeEnterTransition();
        }
        mViewModel = new BookFavViewModel(this, R.drawable.icon_tag_sale, R.drawable.icon_tag_free,
                R.drawable.passing_icon_back, R.drawable.passing_icon_back);

        mTopBar = findViewById(R.id.common_top_bar);
        // The title starts at zero books until onListChanged sets the real count.
        mTopBar.setTitle(getString(R.string.book_fav_title, 0));
        mTopBar.setRightBtn(R.string.book_fav_sort);
        mTopBar.setRightBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same edit-mode toggle is used by the back key while editing.
                mViewModel.switchEditMode(v);
            }
        });

        mBinding.favList.setLayoutManager(new GridLayoutManager(this, 3));
        mBinding.favList.addItemDecoration(new BookFavDecoration(this));
        mAdapter = new BookFavAdapter(mViewModel);
        // attachToRoot is false because the header is added through the adapter, not to the
        // RecyclerView directly.
        HeaderBookFavBinding headerBinding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.header_book_fav, mBinding.favList, false);
        headerBinding.setModel(mViewModel);
        mAdapter.addHeaderView(headerBinding.getRoot());
        mBinding.favList.setAdapter(mAdapter);
        mBinding.stateSwitcher.setNoContentRes(R.drawable.bg_recordbg_without, R.string.load_no_record);

        mBinding.stateFavHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.gotoHistory(v);
            }
        });
        mBinding.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.delFavBook(v);
            }
        });
        // Hidden until edit mode turns on; see the editMode callback.
        mBinding.delBtn.setVisibility(View.GONE);

        mBinding.favRefresh.setRefreshHeadView(new EasyRefreshHeaderView(this));
        mBinding.favRefresh.addEasyEvent(mViewModel.onEasyEvent());
        // Observers are attached before initData starts loading, so the first results reach them.
        observeViewModel();
    }

    @Override
    protected void initData() {
        showLoadingView();
        mViewModel.loadLocalData(AccountController.getUserId());
    }

    /**
     * These callbacks fire only on later changes and do not replay current values. That is why the
     * delete button's initial state is set explicitly at the end.
     */
    private void observeViewModel() {
        // 适配器的数据就是 view model 的列表: 列表的任何变化都刷新整个网格
        mViewModel.itemViewModelList.addOnListChangedCallback(
                new ObservableList.OnListChangedCallback<ObservableList<BookFavItemViewModel>>() {
                    @Override
                    public void onChanged(ObservableList<BookFavItemViewModel> sender) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList<BookFavItemViewModel> sender, int positionStart, int itemCount) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList<BookFavItemViewModel> sender, int positionStart, int itemCount) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeMoved(ObservableList<BookFavItemViewModel> sender, int fromPosition, int toPosition, int itemCount) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList<BookFavItemViewModel> sender, int positionStart, int itemCount) {
                        mAdapter.notifyDataSetChanged();
                    }
                });
        mViewModel.addEvent.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // New books go to the front. The insert itself triggers the list callback's full
                // refresh, and onListChanged then updates the title and empty state.
                mViewModel.itemViewModelList.add(0, mViewModel.addEvent.get());
                onListChanged();
            }
        });
        mViewModel.delEvent.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int position = mViewModel.delEvent.get();
                // Out-of-range positions, such as -1, remove nothing, but the title and empty
                // state are still refreshed.
                if (position >= 0 && position < mViewModel.itemViewModelList.size()) {
                    mViewModel.itemViewModelList.remove(position);
                }
                onListChanged();
            }
        });
        mViewModel.viewStyle.isLoading.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Runs whenever the loading flag changes. The count is recomputed and any
                // postponed entry transition is released.
                onListChanged();
                supportStartPostponedEnterTransition();
            }
        });
        mViewModel.isRefreshing.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Only the change to false is forwarded, which ends the refresh animation.
                if (!mViewModel.isRefreshing.get()) {
                    mBinding.favRefresh.refreshComplete();
                }
            }
        });
        mViewModel.editMode.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                boolean edit = mViewModel.editMode.get();
                mTopBar.setRightBtn(edit ? R.string.book_fav_finish : R.string.book_fav_sort);
                mBinding.delBtn.setVisibility(edit ? View.VISIBLE : View.GONE);
                // Pull-to-refresh is switched off while editing and back on afterwards.
                mBinding.favRefresh.setEnablePullToRefresh(!edit);
            }
        });
        mViewModel.selectCount.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int count = mViewModel.selectCount.get();
                // Example: with 3 books selected, the button is enabled and shows 3; at 0 it is
                // disabled.
                mBinding.delBtn.setEnabled(count > 0);
                mBinding.delBtn.setText(getString(R.string.book_fav_delete, count));
            }
        });
        // Initial state for the delete button, since the selectCount callback fires only on later
        // changes.
        mBinding.delBtn.setEnabled(false);
        mBinding.delBtn.setText(getString(R.string.book_fav_delete, 0));
    }

    /**
     * 标题中的书数; 书架空时显示空页面, 空页面上方仍可进入阅读历史
     */
    private void onListChanged() {
        // Counts the adapter's data list. An empty shelf gives 0 and switches to the empty page.
        int count = mAdapter.getData().size();
        mTopBar.setTitle(getString(R.string.book_fav_title, count));
        if (count == 0) {
            showEmptyView(0);
            mBinding.stateFavHeader.setVisibility(View.VISIBLE);
        } else {
            hideLoadingView();
            mBinding.stateFavHeader.setVisibility(View.GONE);
        }
    }

    @Override
    protected CommonStateSwitcher getStateSwitcher() {
        return mBinding.stateSwitcher;
    }

    @Override
    protected View getLoadTargetView() {
        return mBinding.favRefresh;
    }

    @Override
    protected void onLoadError() {
        // Retrying after a load error reloads the local data for the current user.
        mViewModel.reloadLocalData(AccountController.getUserId());
    }

    @Override
    public void onBackPressed() {
        // 编辑模式下返回先退出编辑模式; 书架关闭时首页下拉打开书架后停住的刷新布局回到原位
        if (mViewModel != null && mViewModel.editMode.get()) {
            mViewModel.switchEditMode();
        } else {
            // The event is posted before super, so it goes out before the activity finishes.
            EventBusUtil.getTransactionBus().post(new RestoreEvent());
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because the model is created only in initView.
        if (mViewModel != null) {
            mViewModel.finish();
        }
        super.onDestroy();
    }
}
