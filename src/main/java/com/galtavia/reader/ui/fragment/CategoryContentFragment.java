/*
 * Fragment that shows the book list for one category page, with pull-to-refresh, and is driven by
 * a category and tag selection from outside. initView sets the list's layout manager and a bottom
 * gap. initData computes a content bottom and builds a BookListAdapter wrapped in
 * WrapLoadingMoreAdapter. It also creates a CategoryContentViewModule and registers two property
 * callbacks that onDestroyView removes. Loading starts when getBookData is called. A
 * NestingScrollRelativeLayout set from outside is expanded while refreshing and allows nested
 * scrolling according to the module's isScrollable.
 */
package com.galtavia.reader.ui.fragment;

import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ajguan.library.LoadModel;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.FragmentCategoryContentBinding;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.category.TagSelectInfo;
import com.galtavia.reader.ui.activity.HomeMainActivity;
import com.galtavia.reader.ui.adapter.BookListAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.viewmodel.category.CategoryContentViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.NestingScrollRelativeLayout;
import com.galtavia.reader.ui.widget.layoutmanager.WrapContentLinearLayoutManager;
import com.galtavia.reader.ui.widget.refreshheadview.EasyRefreshHeaderView;

import java.util.List;

/**
 * <pre>
 *     desc   : 分类 内容Fragment
 * </pre>
 */
public class CategoryContentFragment extends BaseSimpleFragment {

    private FragmentCategoryContentBinding mBinding;

    private CategoryContentViewModule mViewModule;

    private NestingScrollRelativeLayout mNestingScrollRelativeLayout;

    @Override
    protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_category_content, container, false);

        return mBinding.getRoot();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        mBinding.categoryRl.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        // Every item gets this gap below it; no top or side offsets are added.
        final int margin = DpConvertUtils.dp2px(getContext(), 10);   //  间隔
        mBinding.categoryRl.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = margin;
            }
        });
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        // Inside HomeMainActivity the activity supplies the content bottom; elsewhere it is the
        // screen height minus 55 dp, e.g. a 1920 px screen at density 3 gives about 1920 - 165 =
        // 1755.
        int bottom;
        if (getActivity() instanceof HomeMainActivity){
            bottom = ((HomeMainActivity) getActivity()).getContentBottom();
        } else {
            bottom = AndroidUtil.getScreenHeightPx(getActivity()) - DpConvertUtils.dp2px(getContext(), 55);
        }

        // Source 3 is passed to BookListAdapter, and the list itself is given the wrapper, not the
        // inner adapter.
        BookListAdapter adapter = new BookListAdapter(3);
        WrapLoadingMoreAdapter footerAdapter = new WrapLoadingMoreAdapter<>(getActivity(), adapter);

        mViewModule = new CategoryContentViewModule(getContext())
                .setContentBottom(bottom)
                .setAdapter(adapter)
                .setWrapAdapter(footerAdapter);

        // Both callbacks are added here and removed in onDestroyView, so the module does not call
        // them after the view is gone.
        mViewModule.addOnPropertyChangedCallback(mCallBack);
        mViewModule.viewStyle.resultStatus.addOnPropertyChangedCallback(mRefreshCallBack);

        mBinding.categoryRl.setAdapter(footerAdapter);
        // Change animations are turned off so a rebound item updates in place without the default
        // crossfade.
        RecyclerView.ItemAnimator itemAnimator = mBinding.categoryRl.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        initEasyRefreshLayout();

        initCommonStateSwitcher();

        mBinding.setModule(mViewModule);

        addViewModule(mViewModule);
    }

    @Override
    public void onDestroyView() {
        if (mViewModule != null) {
            mViewModule.removeOnPropertyChangedCallback(mCallBack);
            mViewModule.viewStyle.resultStatus.removeOnPropertyChangedCallback(mRefreshCallBack);
        }
        super.onDestroyView();
    }

    /**
     * CommonStateSwitcher 配置
     */
    private void initCommonStateSwitcher(){
        mBinding.stateSwitcher.setLoadingErrorBgRes(R.color.color_white);
        mBinding.stateSwitcher.setNoContentBgRes(R.color.color_white);
        mBinding.stateSwitcher.setNoNetworkBgRes(R.color.color_white);

        //  低dpi 时上移
        if (AndroidUtil.isLowDPI(getContext())){
            // The cast assumes the switcher sits in a FrameLayout, and the negative 80 dp top
            // margin moves it up.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBinding.stateSwitcher.getLayoutParams();
            layoutParams.topMargin = -DpConvertUtils.dp2px(getContext(), 80);
        }

        mBinding.stateSwitcher.setDefaultListener(new CommonStateSwitcher.StateListenerAdapter() {
            @Override
            public void handleDefaultLoadError() {
                if (mViewModule != null) {
                    mViewModule.getBookDataList(0);
                }
            }

            @Override
            public void handleDefaultNoNetwork() {
                if (mViewModule != null) {
                    mViewModule.getBookDataList(0);
                }
            }
        });
    }

    /**
     *  EasyRefreshLayout 配置
     */
    private void initEasyRefreshLayout(){
        EasyRefreshHeaderView headerView = new EasyRefreshHeaderView(getActivity());
        // Load-more is turned off on the refresh layout, leaving only pull-to-refresh with the
        // custom header.
        mBinding.categoryRefreshLt.setLoadMoreModel(LoadModel.NONE);
        mBinding.categoryRefreshLt.setRefreshHeadView(headerView);
    }

    /**
     * 数据获取
     */
    public void getBookData(long categoryId, List<TagSelectInfo> tagSelectInfo) {
        // Before initData has run, only the scroll happens, if bound, and nothing is loaded. The
        // selection is stored on the module before the request is made.
        if (mBinding != null && mBinding.categoryRl != null){
            mBinding.categoryRl.scrollToPosition(0);
        }

        if (mViewModule != null) {
            mViewModule.setTagSelectInfo(categoryId, tagSelectInfo);
            mViewModule.getBookDataList(0);
        }
    }

    public void setNestingScrollRelativeLayout(NestingScrollRelativeLayout nestingScrollRelativeLayout) {
        mNestingScrollRelativeLayout = nestingScrollRelativeLayout;
    }

    private void setNestingScrollEnabled() {
        if (mNestingScrollRelativeLayout == null || mViewModule == null) {
            return;
        }

        // When the module reports it cannot scroll, the header is expanded at once. The callback
        // then asks isScrollable on each query, so nested scrolling follows the module's current
        // state.
        if (!mViewModule.isScrollable()) {
            mNestingScrollRelativeLayout.ExpandHeaderView();
        }

        mNestingScrollRelativeLayout.setNestingScrollCallBack(new NestingScrollRelativeLayout.NestingScrollCallBack() {

            @Override
            public boolean nestedScrollEnabled() {
                return mViewModule.isScrollable();
            }

            @Override
            public void headerViewHide(boolean hide) {
            }
        });
    }

    private void expandNestingScrollRelativeLayout() {
        if (mNestingScrollRelativeLayout != null) {
            mNestingScrollRelativeLayout.ExpandHeaderView();
        }
    }

    /**
     * Runs on resultStatus changes. When loadStatus is 1 and resultStatus is not -1, the list
     * jumps to the top, and a toast is shown if there is no connection.
     */
    Observable.OnPropertyChangedCallback mRefreshCallBack = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (mViewModule != null
                    && mViewModule.viewStyle.loadStatus.get() == 1
                    && mViewModule.viewStyle.resultStatus.get() != -1){
                mBinding.categoryRl.scrollToPosition(0);

                if (!NetworkUtils.isConnected(getContext())){
                    ToastUtil.showToast(getContext(), R.string.load_no_network);
                }
            }
        }
    };

    Observable.OnPropertyChangedCallback mCallBack = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Property id 160 expands the header only while the sender reports refreshing, and 175
            // reapplies the nested scroll setup. The cast holds because this callback is added
            // only to the CategoryContentViewModule here.
            switch (propertyId) {
                case 160:
                    if (((CategoryContentViewModule) sender).isRefreshing()) {
                        expandNestingScrollRelativeLayout();
                    }
                    break;
                case 175:
                    setNestingScrollEnabled();
                    break;
            }
        }
    };
}
