/*
 * Category screen made of a tab strip bound to a ViewPager of CategoryContentFragment pages, a
 * filter bar and a drop-down filter popup, backed by a CategoryViewModule from ViewModelProviders.
 * Setup waits for a ChoiceInitEvent from EventBus. If the event arrives before the view exists,
 * mPendingInit defers handleData until initData. handleData wires retries and tab selection, then
 * getCategoryList hands the category list to the view module. The module's tab list builds the
 * pager adapter, and its filter list opens the popup. Tab switches and popup dismissal ask the
 * view module to load books into the matching page fragment.
 */
package com.galtavia.reader.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.FragmentCategoryBinding;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.CategoryModel;
import com.galtavia.reader.model.eventbus.ChoiceInitEvent;
import com.galtavia.reader.model.transformation.category.CategorySelectInfo;
import com.galtavia.reader.ui.activity.BaseActivity;
import com.galtavia.reader.ui.adapter.CategorySwitchAdapter;
import com.galtavia.reader.ui.viewmodel.category.CategoryViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.category.CategoryPopupWindow;
import com.galtavia.reader.ui.widget.category.TabEntity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 分类
 * </pre>
 */
public class CategoryFragment extends BaseSimpleFragment {

    private FragmentCategoryBinding mBinding;

    private CategoryPopupWindow mPopupWindow;

    /**
     * Set when ChoiceInitEvent arrives without a view; initData consumes and clears it.
     */
    private boolean mPendingInit;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown inside a BaseActivity, asks it for dark status bar text, on top of the base
        // visibility handling.
        if (isVisibleToUser && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setDarkStatusTextColor();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive before or
        // after the view exists; onEventMainThread handles the no-view case.
        EventBusUtil.register(this);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_category, container, false);

        return mBinding.getRoot();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        //  状态栏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The status bar spacer gets the real status bar height from API 14 on, and zero
            // height below that.
            int statusBarHeight = AndroidUtil.getStatusBarHeight(getActivity());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBinding.statusBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBinding.statusBarView.getLayoutParams();
            layoutParams.height = 0;
        }
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        // ViewModelProviders returns the same CategoryViewModule for this fragment on every call,
        // so getViewModel can be called freely from the callbacks.
        final CategoryViewModule categoryViewModule = getViewModel();

        categoryViewModule.filterList.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // The unchecked cast relies on filterList holding CategorySelectInfo lists, and
                // each change calls showPopupWindow with the new list.
                ObservableField<List<CategorySelectInfo>> field = (ObservableField<List<CategorySelectInfo>>) observable;
                showPopupWindow(field.get());
            }
        });

        // The LiveData observers are bound to this fragment's lifecycle, and each new tab list
        // rebuilds the pager adapter.
        categoryViewModule.getTabList().observe(this, list -> {
            initAdapter(list);
        });

        mBinding.setViewModule(categoryViewModule);

        // 筛选条件
        categoryViewModule.getFilterText().observe(this, text -> {
            mBinding.conditonSelectView.setCurrentConditions(text);
        });

        // Finishes the setup that onEventMainThread deferred because the event came before the
        // view existed.
        if (mPendingInit) {
            mPendingInit = false;
            handleData();
        }
    }

    private void handleData() {
        mBinding.stateSwitcher.setLoadingErrorBgRes(R.color.color_white);
        mBinding.stateSwitcher.setNoContentBgRes(R.color.color_white);
        mBinding.stateSwitcher.setNoNetworkBgRes(R.color.color_white);
        mBinding.stateSwitcher.setLoadingBgRes(R.color.color_white);
        mBinding.stateSwitcher.setDefaultListener(new CommonStateSwitcher.StateListenerAdapter() {
            @Override
            public void handleDefaultLoadError() {
                getCategoryList();
            }

            @Override
            public void handleDefaultNoNetwork() {
                getCategoryList();
            }
        });

        // Tab selection loads books for the selected page with the update flag false; setViewPager
        // links the strip and pager before the list is requested.
        mBinding.categoryLayout.setOnTabSelectListener(position -> getFragmentBookData(position, false));
        mBinding.categoryLayout.setViewPager(mBinding.vpContent);
        getCategoryList();
    }

    private void getCategoryList() {
        CategoryViewModule categoryViewModule = getViewModel();
        // init is called on the view module before each fetch, retries included. The LiveData from
        // a new CategoryModel is observed with this fragment's lifecycle.
        categoryViewModule.init();
        new CategoryModel().getCategoryList().observe(this, info -> {
            categoryViewModule.onGetCategoryList(info);
        });
    }

    private void initAdapter(List<TabEntity> categoryInfo) {
        // Old tab views are removed before the new entries are set.
        mBinding.categoryLayout.removeAllViews();
        mBinding.categoryLayout.setTabViewEntitys(categoryInfo, 2);

        CategorySwitchAdapter statePagerAdapter = new CategorySwitchAdapter(getChildFragmentManager(), categoryInfo) {
            @Override
            public Fragment getItem(int position) {

                // Each page is a new CategoryContentFragment sharing the one
                // NestingScrollRelativeLayout, and destroyItem clears that reference before the
                // page goes.
                CategoryContentFragment contentFragment = new CategoryContentFragment();
                contentFragment.setNestingScrollRelativeLayout(mBinding.nestingScrollRl);
                return contentFragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object instanceof CategoryContentFragment) {
                    ((CategoryContentFragment) object).setNestingScrollRelativeLayout(null);
                }
                super.destroyItem(container, position, object);
            }
        };

        mBinding.vpContent.setAdapter(statePagerAdapter);

        // 第一次加载资源
        mBinding.vpContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mBinding.vpContent.getViewTreeObserver().removeOnPreDrawListener(this);
                getFragmentBookData(0, false);
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChoiceInitEvent event) {
        // Categories are set up when this event arrives; without a view, setup waits for initData.
        if (getView() == null) {
            mPendingInit = true;
            return;
        }
        handleData();
    }

    public void getFragmentBookData(int position, boolean isUpdate) {
        if (mBinding.vpContent.getAdapter() != null) {
            // The cast relies on getItem above, which only creates CategoryContentFragment pages.
            CategoryContentFragment contentFragment = (CategoryContentFragment) mBinding.vpContent.getAdapter().instantiateItem(mBinding.vpContent, position);
            getViewModel().getFragmentBookData(position, contentFragment, isUpdate);
        }
    }

    private CategoryViewModule getViewModel() {
        return ViewModelProviders.of(this).get(CategoryViewModule.class);
    }

    public void showPopupWindow(List<CategorySelectInfo> filterList) {

        // Only one popup exists at a time: a call while it is showing is ignored, and the dismiss
        // listener clears the field so the next call builds a fresh one.
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        mPopupWindow = new CategoryPopupWindow(getContext());
        mPopupWindow.setSelectListData(filterList, (groupIndex, position) -> {
            getViewModel().onFilterChanged(groupIndex, position);
        });
        mBinding.conditonSelectView.setArrowImageDown(false);
        mPopupWindow.showAsDropDown(mBinding.conditonSelectView);
        mPopupWindow.setOnDismissListener(() -> {
            popupWindowDismiss();
            mPopupWindow = null;
        });
        // After the popup's first layout, the listener removes itself with the API 16 method or
        // the older one, and pushes the ViewPager down by the popup's height.
        mPopupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mPopupWindow.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mPopupWindow.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setChildTop(mPopupWindow.getContentView().getHeight());
            }
        });
    }

    /**
     * 设置ViewPager margin
     */
    private void setChildTop(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBinding.vpContent.getLayoutParams();
        layoutParams.topMargin = margin;
        // The margin is changed on the existing params and applied with setLayoutParams on the
        // next animation frame, which requests a new layout.
        ViewCompat.postOnAnimation(mBinding.vpContent, () -> mBinding.vpContent.setLayoutParams(layoutParams));
    }

    public void popupWindowDismiss() {

        // Dismissal removes the offset, reloads the current page with the update flag true, and
        // turns the arrow back down.
        setChildTop(0);
        getFragmentBookData(mBinding.vpContent.getCurrentItem(), true);
        mBinding.conditonSelectView.setArrowImageDown(true);
    }
}
