/*
 * Hosts a slide-in reading panel with a table-of-contents list, a bookmark list and an empty-state
 * view for each, all inflated from one data-bound layout. Call init with the view model before
 * show, because init binds the model, applies theme colours, builds both animations and attaches
 * both adapters. The panel opens either with a slide-and-fade animation through show, or through
 * showInScrollMode followed by caller-driven setTocViewScrollX and setBackGroundAlpha. The loading
 * callbacks and showTocs/showMarks switch which list or placeholder is visible. The
 * updateNodeStatus overloads and showTocList shift data positions by the adapter's header count to
 * get adapter positions.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.BookTocListHeaderBinding;
import com.galtavia.reader.databinding.BookTocViewBinding;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.ui.adapter.book.BookMarkAdapter;
import com.galtavia.reader.ui.adapter.book.BookTocAdapter;
import com.galtavia.reader.ui.adapter.decoration.BaseDividerDecoration;
import com.galtavia.reader.ui.animation.interpolator.EaseCubicInterpolator;
import com.galtavia.reader.ui.viewmodel.book.directory.DirectoryViewModel;

public class BookTocView extends RelativeLayout {

    private BookTocViewBinding mBinding;

    private View mBackGroundView;

    private SlideSwitch mSsCategory;

    private RecyclerView mListToc;

    private RecyclerView mMarksView;

    private View mNoToc;

    private View mNoMark;

    private BookTocAdapter mAdapterToc;

    private BookMarkAdapter mMarkAdapter;

    private BaseDividerDecoration mMarkDecoration;

    private TranslateAnimation mMainTocAppear;

    private AlphaAnimation mBackgroundAppear;

    private int mDividerLinePadding;

    /**
     * Adapter position, headers included, of the entry last centred by smoothScrollToTocPosition;
     * it starts at -1, which the header-count check there skips.
     */
    private int mLastSelectPosition = -1;

    public BookTocView(Context context) {
        super(context);
        initLayout();
    }

    public BookTocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The order matters: refreshUI needs the views from initLayout, and show needs the animations
     * created here.
     */
    public void init(DirectoryViewModel viewModel) {
        mBinding.setItem(viewModel);
        refreshUI();
        initAnimation();
        initListView(viewModel);
    }

    /**
     * The translation starts one parent width to the left and ends at the view's own origin, so
     * the panel slides in from off-screen left over 400 ms while the backdrop fades in over 300
     * ms.
     */
    private void initAnimation() {
        // 目录从左划入
        mMainTocAppear = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f);
        mMainTocAppear.setInterpolator(EaseCubicInterpolator.newOutExpo());
        mMainTocAppear.setDuration(400);

        // 渐渐屏蔽背景
        mBackgroundAppear = new AlphaAnimation(0.0f, 1.0f);
        mBackgroundAppear.setDuration(300);
    }

    /**
     * 显示
     */
    public void show() {
        // The listener is reattached on every show, and it enables the backdrop only when the fade
        // ends, so the backdrop stays in its current enabled state while fading.
        mBackgroundAppear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBackGroundView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        setVisibility(View.VISIBLE);

        // showInScrollMode leaves the panel scrolled by a full screen width, so the scroll is
        // cleared here or the slide would end off-screen.
        if(getTocViewScrollX() != 0){
            setTocViewScrollX(0);
        }

        mBackGroundView.setVisibility(View.VISIBLE);
        // Alpha is reset because showInScrollMode or setBackGroundAlpha may have left the backdrop
        // transparent.
        mBackGroundView.setAlpha(1.0f);
        mBinding.mainLayout.setVisibility(View.VISIBLE);

        mBackGroundView.startAnimation(mBackgroundAppear);
        mBinding.mainLayout.startAnimation(mMainTocAppear);
    }

    public void onTocLoadComplete() {
        mNoToc.setVisibility(View.GONE);
        mListToc.setVisibility(View.VISIBLE);
    }

    public void onTocNewData() {
        if (mAdapterToc != null)
            mAdapterToc.setNewData();
    }

    public void onTocLoading() {
        mNoToc.setVisibility(View.VISIBLE);
        mListToc.setVisibility(View.GONE);
    }
    public void onMarkLoadComplete(){
        mNoMark.setVisibility(View.GONE);
        mMarksView.setVisibility(View.VISIBLE);
    }

    public void onMarkNewData() {
        if (mMarkAdapter != null)
            mMarkAdapter.setNewData();
    }
    public void onMarkLoading(){
        mNoMark.setVisibility(View.VISIBLE);
        mMarksView.setVisibility(View.GONE);
    }

    /**
     * This has the same effect as onMarkLoading: the placeholder is shown and the list is hidden.
     */
    public void onMarkEmpty() {
        mNoMark.setVisibility(View.VISIBLE);
        mMarksView.setVisibility(View.GONE);
    }

    public void showInScrollMode() {
        setVisibility(View.VISIBLE);
        mBackGroundView.setVisibility(View.VISIBLE);
        mBinding.mainLayout.setVisibility(View.VISIBLE);
        // A positive scrollX shifts the content left by the whole screen width, so the panel is
        // visible but off-screen with a transparent backdrop until the caller lowers the scroll
        // and raises the alpha.
        setTocViewScrollX(getResources().getDisplayMetrics().widthPixels);
        mBackGroundView.setAlpha(0.0f);
    }

    /**
     * 刷新所有目录项的焦点状态
     */
    public void updateNodeStatus() {

        // 更新节点状态
        if (mListToc.getVisibility() == View.VISIBLE) {

            // item总数（含header）
            int itemCount = mListToc.getAdapter().getItemCount();

            // header的数量
            int markView = mAdapterToc.getHeaderLayoutCount();

            // 更新焦点范围
            mListToc.getAdapter().notifyItemRangeChanged(0 + markView, itemCount - markView);

        }

    }

    /**
     * 更新焦点
     *
     * @param position
     */
    public void updateNodeStatus(int position) {

        // This needs init to have run so that the adapter and layout manager exist.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListToc.getLayoutManager();

        // Callers pass a data index, and headers come first in the adapter; with one header, data
        // index 4 becomes adapter position 5.
        position += mAdapterToc.getHeaderLayoutCount();

        // 当前显示的第一个
        int showItem = layoutManager.findFirstVisibleItemPosition();

        // 当前显示的数量
        int countItem = layoutManager.getChildCount();

        // findFirstVisibleItemPosition returns -1 when nothing is laid out, and then nothing is
        // refreshed.
        if (showItem > -1) {

            // 只刷新当前可见的item
            if (position >= showItem && position < showItem + countItem) {
                // Only rows on screen are rebound; with the first visible item at 10 and 8
                // children, positions 10 to 17 refresh and 18 is skipped.
                mListToc.getAdapter().notifyItemChanged(position);
            }

        }
    }

    public void setBackGroundEnable(boolean enabled) {
        mBackGroundView.setEnabled(enabled);
    }

    public boolean isShow() {

        return getVisibility() == View.VISIBLE;

    }

    /**
     * A hidden backdrop keeps its alpha, so show and showInScrollMode remain the places that set
     * its starting value.
     */
    public void setBackGroundAlpha(float alpha) {

        if (mBackGroundView.getVisibility() == View.VISIBLE) {
            mBackGroundView.setAlpha(alpha);
        }

    }

    public void setTocViewScrollX(int x) {
        mBinding.mainLayout.setScrollX(x);
    }

    public int getTocViewScrollX() {
        return mBinding.mainLayout.getScrollX();
    }

    /**
     * 退出
     */
    private void disappearWithoutAnimation() {
        // Disabling the backdrop as well as hiding it leaves it disabled until the next show fade
        // completes.
        mBinding.mainLayout.setVisibility(View.GONE);
        mBackGroundView.setEnabled(false);
        mBackGroundView.setVisibility(GONE);
        setVisibility(View.GONE);
    }

    private void initLayout() {

        // The left divider inset is computed once here and reused by every refreshUI call.
        mDividerLinePadding = TypedValue.complexToDimensionPixelOffset(25, getContext().getResources().getDisplayMetrics());

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.book_toc_view, null);
        mBinding = DataBindingUtil.bind(rootView);
        addView(rootView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mBackGroundView = mBinding.right;
        // The switch gets its two labels and is then handed to the main layout's addIgnoreView as
        // both arguments.
        SlideSwitch slideSwitch = mBinding.ssCategory;
        slideSwitch.setText(getContext().getString(R.string.book_label_tag), getContext().getString(R.string.book_label_toc));
        mSsCategory = slideSwitch;
        // 添加完全忽略侧滑关闭的view
        mBinding.mainLayout.addIgnoreView(slideSwitch, slideSwitch);
        mListToc = mBinding.listToc;
        mListToc.setHasFixedSize(true);
        // With no item animator, the many notifyItemChanged calls rebind rows without change
        // animations.
        mListToc.setItemAnimator(null);
        mListToc.setLayoutManager(new LinearLayoutManager(getContext()));
        mMarksView = mBinding.listMark;
        mMarksView.setLayoutManager(new LinearLayoutManager(getContext()));
        mMarksView.setHasFixedSize(true);
        mNoToc = mBinding.noToc;
        mNoMark = mBinding.noMark;
    }

    public void refreshUI() {

        Resources res = getResources();
        Resources.Theme theme = getContext().getTheme();
        TypedValue typedValue = new TypedValue();

        // 设置样式
        int colorDividerLine = ThemeUtil.getThemeColor(res, theme, typedValue, R.attr.colorDividerLine);

        // The old decoration is removed from both lists before the new one is added, so repeated
        // theme refreshes do not stack dividers.
        if (mMarkDecoration != null) {
            mMarksView.removeItemDecoration(mMarkDecoration);
            mListToc.removeItemDecoration(mMarkDecoration);
        }
        // One decoration instance, with a theme-coloured line inset by mDividerLinePadding and
        // drawn under the last item too, is shared by both lists.
        mMarkDecoration = new BaseDividerDecoration(colorDividerLine, 1);
        mMarkDecoration.setIncludingLastItem(true);
        mMarkDecoration.setPaddingLeft(mDividerLinePadding);
        mMarksView.addItemDecoration(mMarkDecoration);
        mListToc.addItemDecoration(mMarkDecoration);

        // 底部切换按钮
        refreshBottomSwitch(res, theme, typedValue);
    }

    /**
     * The switch text colours, thumb drawable and background drawable are all read from theme
     * attributes, so a theme change only needs this call again.
     */
    public void refreshBottomSwitch(Resources res, Resources.Theme theme, TypedValue typedValue) {

        int colorTextOn = ThemeUtil.getThemeColor(res, theme, typedValue, R.attr.colorMenuTocSwitchTextOn);
        int colorTextOff = ThemeUtil.getThemeColor(res, theme, typedValue, R.attr.colorMenuTocSwitchTextOff);
        mSsCategory.setTextColor(colorTextOn, colorTextOn, colorTextOff);

        Drawable drawableThumb = ThemeUtil.getThemeDrawable(res, theme, typedValue, R.attr.drawableMenuTocSwitchThumb);
        mSsCategory.setThumbDrawable(drawableThumb);

        Drawable drawableBg = ThemeUtil.getThemeDrawable(res, theme, typedValue, R.attr.drawableMenuTocSwitchBg);
        mSsCategory.setBackDrawable(drawableBg);

    }

    public void exit() {
        disappearWithoutAnimation();
    }

    public void initListView(DirectoryViewModel model) {
        createTocAdapter(model);

        // The bookmark list and its placeholder both start hidden until a showMarks or onMark
        // callback picks one.
        mMarksView.setVisibility(GONE);
        mNoMark.setVisibility(GONE);
        mMarkAdapter = new BookMarkAdapter(model.markViewModel);
        mMarksView.setAdapter(mMarkAdapter);
    }

    /**
     * When appearEmpty is true, the placeholder replaces the list; the bookmark views are hidden
     * either way.
     */
    public void showTocs(boolean appearEmpty) {
        mMarksView.setVisibility(GONE);
        mNoMark.setVisibility(GONE);
        mListToc.setVisibility(appearEmpty ? GONE : VISIBLE);
        mNoToc.setVisibility(appearEmpty ? VISIBLE : GONE);
    }

    /**
     * This mirrors showTocs: the contents views are hidden and appearEmpty chooses between the
     * bookmark list and its placeholder.
     */
    public void showMarks(boolean appearEmpty) {
        mListToc.setVisibility(GONE);
        mNoToc.setVisibility(GONE);
        mMarksView.setVisibility(appearEmpty ? GONE : VISIBLE);
        mNoMark.setVisibility(appearEmpty ? VISIBLE : GONE);
    }

    /**
     * The header view is attached after the adapter, which is why every position in this class is
     * offset by getHeaderLayoutCount.
     */
    private void createTocAdapter(DirectoryViewModel viewModel) {
        mAdapterToc = new BookTocAdapter(viewModel);

        mListToc.setAdapter(mAdapterToc);

        // 创建HeaderView
        BookTocListHeaderBinding listHeaderBinding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.book_toc_list_header,
                null,
                false);

        listHeaderBinding.setBook(viewModel.headerModule);
        mAdapterToc.setHeaderView(listHeaderBinding.getRoot());
    }

    public void showTocList(final int position) {

        // This does nothing before init has created the adapter.
        if (mAdapterToc == null) return;

        // A position of -1 means there is no entry to select, so only the empty placeholder is
        // shown.
        if (position == -1) {
            mListToc.setVisibility(GONE);
            mNoToc.setVisibility(VISIBLE);
            return;
        }

        final int realPosition = position + mAdapterToc.getHeaderLayoutCount();

        // 设置刚打开时默认显示的item position
        mListToc.setVisibility(VISIBLE);
        mNoToc.setVisibility(GONE);
        // The immediate jump lays out the target row, so the delayed call can measure it and
        // centre it.
        mListToc.scrollToPosition(realPosition);
        mListToc.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollToTocPosition(realPosition);
            }
        },100);
    }

    /**
     * 使RecyclerView滚到指定position，并让其显示在列表的中间，同时刷新选中项
     */
    private void smoothScrollToTocPosition(int position){
        LinearLayoutManager layoutManager = ((LinearLayoutManager)mListToc.getLayoutManager());
        View childView = layoutManager.findViewByPosition(position);
        int childHeight = 0;
        if (childView != null){
            childHeight = childView.getMeasuredHeight();
        }
        // The offset centres the row; with a list 1200 px tall and a 100 px row, its top lands at
        // 550. If the row isn't laid out, its height counts as 0 and its top lands at 600.
        layoutManager.scrollToPositionWithOffset(position, (mListToc.getMeasuredHeight() - childHeight) / 2);

        // The previous row is rebound only if it is a real entry, which skips the initial -1 and
        // any header row.
        if (mLastSelectPosition >= mAdapterToc.getHeaderLayoutCount()) {
            mListToc.getAdapter().notifyItemChanged(mLastSelectPosition);
        }
        mListToc.getAdapter().notifyItemChanged(position);
        mLastSelectPosition = position;
    }
}
