/*
 * Drives the menu overlay on the reading screen. It has a top bar, a three-item bottom grid, and
 * progress, settings and "more" panels that slide in and out. Clicks on the grid toggle item
 * selection. Before a new panel appears, any visible panel first plays its exit animation. The
 * progress panel maps a seek bar on a 0–10000 scale to fractions of the book and reports drags,
 * jumps and chapter steps to an OnProgressListener. A full close animates the grid and top bar
 * out, then one shared end listener resets selection, hides every panel, hides this view and
 * notifies a close listener that fires once.
 */
package com.galtavia.reader.ui.widget.book.menu;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydanex.commonreader.BookProgress;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.BookMenuAllBinding;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.ui.adapter.AnimationListenerAdapter;
import com.galtavia.reader.ui.adapter.book.BookMenuMainAdapter;
import com.galtavia.reader.ui.animation.interpolator.EaseCubicInterpolator;
import com.galtavia.reader.ui.viewmodel.book.menu.BookMenuMainItem;
import com.galtavia.reader.ui.widget.book.SrSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the back and more buttons and for the previous and next
 * chapter buttons; onClick routes them by view id.
 */
public class BookMainMenu extends FrameLayout implements View.OnClickListener {
    /**
     * Passed as the main grid's exit listener by hideMenu, but hideMainMenu replaces it with
     * mAllGoneListener whenever isParent is true.
     */
    private GoneAnimListener mMainAnimListener;
    /**
     * End-of-close handler shared by the main grid exit and the more menu exit when the whole
     * overlay is being closed.
     */
    private AnimationListenerAdapter mAllGoneListener;
    /**
     * Default listener for hideProgressMenu when the caller passes null; it only makes the
     * progress panel invisible.
     */
    private GoneAnimListener mProgressAnimListener;
    /**
     * Entry animation instances are built once in initAnim and reused on every show.
     */
    private TranslateAnimation mBottomUpAnimIn;
    private TranslateAnimation mTopDownAnimIn;
    private TranslateAnimation mTopDownAnimOut;
    private View mProgressMenuView;
    private View mTopMenuView;

    // for statistics
    private String mBookId;

    private SrSeekBar mProgressBar;
    private TextView mProgressTipView;

    private BookSettingMenu mSettingMenu;
    private BookMoreMenu mMoreMenu;

    private OnBookMenuActionListener mListener;
    private OnTopMenuListener mTopMenuListener;
    private OnBookMenuCloseAnimListener mCloseListener;

    private OnProgressListener mProgressListener;

    /**
     * Reading position captured when the progress panel opens, so a seek-point click can jump back
     * to it.
     */
    private BookProgress mUndoProgress;
    /**
     * Seek-bar value of that position in 0–10000 units; -1 means none, and showLastPosition
     * ignores negative values.
     */
    private int mUndoPercent = -1;

    private BookMenuAllBinding mBinding;

    private View mMainMenuView;

    /**
     * Durations in milliseconds, read from integer resources in initAnim and shared by every in or
     * out animation built here.
     */
    private int baseInDuration;
    private int baseOutDuration;

    public BookMainMenu(Context context) {
        this(context, null);
    }

    public BookMainMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the inflated layout and all view references exist before any
     * public method runs.
     */
    public BookMainMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 获取主菜单的item
     *
     * @return
     */
    private List<BookMenuMainItem> generateMainItems() {
        // The order matters: index 0 catalog, 1 progress and 2 settings must match the cases of
        // the grid click switch in init.
        List<BookMenuMainItem> items = new ArrayList<>(3);
        // 目录
        BookMenuMainItem catalog = new BookMenuMainItem(getContext().getString(R.string.book_menu_catalog),
                R.attr.drawableMenu_main_catalog_normal,
                R.attr.drawableMenu_main_catalog_selected);
        // 进度
        BookMenuMainItem progress = new BookMenuMainItem(getContext().getString(R.string.book_menu_progress),
                R.attr.drawableMenu_main_schedule_normal,
                R.attr.drawableMenu_main_schedule_selected);
        // 设置
        BookMenuMainItem setting = new BookMenuMainItem(getContext().getString(R.string.book_menu_setting),
                R.attr.drawableMenu_main_setting_normal,
                R.attr.drawableMenu_main_setting_selected);
        items.add(catalog);
        items.add(progress);
        items.add(setting);

        // Items carry theme attribute ids rather than resolved colors, so a theme change can
        // re-resolve them when the grid rebinds.
        for (BookMenuMainItem item : items) {
            item.setColorAttrId(R.attr.colorMenuMainTitle);
            item.setSelectedColorAttrId(R.attr.colorMenuMainTitleSelected);
        }
        return items;
    }

    private void init() {
        // Inflated without a parent and attached by hand with MATCH_PARENT params, so the menu
        // layout fills this FrameLayout.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.book_menu_all, null, false);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mBinding.getRoot(), layoutParams);


        mMainMenuView = mBinding.rlMenuMain;

        // 底部菜单
        RecyclerView recyclerView = mBinding.bookMenuGrid;
        recyclerView.setHasFixedSize(true);
        // A span count of 3 puts the three main items on a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        BookMenuMainAdapter adapter = new BookMenuMainAdapter(generateMainItems());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            List<BookMenuMainItem> data = adapter1.getData();
            int size = data.size();

            // 交互效果：所有选项中只能同时有一个被选中
            for (int index = 1; index < size; index++) {
                data.get(index).setSelected(i == index && !data.get(index).isSelected());
            }

            // Read after the loop, so this is the new state: true means the panel should open,
            // false means it should close.
            boolean selected = data.get(i).isSelected();
            switch (i) {
                case 0: // 目录
                    // Each branch records a statistics event with the current book id before
                    // acting.
                    StatisUtil.trackEvent("d-5", mBookId);
                    openBookDirectory();
                    break;
                case 1: // 进度
                    StatisUtil.trackEvent("d-6", mBookId);
                    if (selected) {
                        showProgressMenuSequence();
                    } else {
                        hideProgressMenu(false, new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // A non-null listener replaces the default mProgressAnimListener,
                                // so this callback has to hide the panel itself before restoring
                                // the right-hand icon.
                                mProgressMenuView.setVisibility(INVISIBLE);
                                showRightIcon();
                            }
                        });
                    }
                    break;
                case 2: // 设置
                    StatisUtil.trackEvent("d-8", mBookId);
                    if (selected) {
                        showSettingMenuSequence();
                    } else {
                        mSettingMenu.hideMenu(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                showRightIcon();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        });

        // initAnim has to run after the other three calls. Its GoneAnimListeners capture
        // mTopMenuView, mMainMenuView and mProgressMenuView at construction, and would hold null
        // if built earlier.
        initTopMenu();
        initProgressMenu();
        initSubMenus();
        initAnim();
    }

    /**
     * Sets a data-binding variable by its generated binding id.
     */
    public void bindModule(int id, Object module) {
        mBinding.setVariable(id, module);
    }

    /**
     * 切换是否加入favorite的table的状态
     *
     * @param flag
     */
    public void switchMarkStatus(boolean flag) {
        // Stores 1 for true and 0 for false on the status module, so a status module must already
        // be bound.
        mBinding.getStatusModule().setMarkStatus(flag ? 1 : 0);
    }

    public int getMarkStatus() {
        return mBinding.getStatusModule().getMarkStatus();
    }

    /**
     * The book id is also forwarded to the settings panel for its own statistics.
     */
    public void setStatisticsParams(String bookId) {
        this.mBookId = bookId;
        mSettingMenu.setBookId(bookId);
    }

    /**
     * 设置亮度调节监听
     */
    public void setOnBrightnessListener(BookSettingMenu.OnBrightnessListener listener) {
        mSettingMenu.setOnBrightnessListener(listener);
    }

    /**
     * 设置菜单关闭监听
     *
     * @param listener
     */
    public void setOnSettingCloseListener(BookSettingMenu.OnCloseMenuListener listener) {
        mSettingMenu.setCloseListener(listener);
    }

    private void initAnim() {
        baseInDuration = getResources().getInteger(R.integer.book_menu_anim_in);
        baseOutDuration = getResources().getInteger(R.integer.book_menu_anim_out);

        // Slides in from one parent height below to the view's laid-out position.
        mBottomUpAnimIn = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        mBottomUpAnimIn.setDuration(baseInDuration);
        mBottomUpAnimIn.setInterpolator(EaseCubicInterpolator.newOutExpo());

        // Starts 30% of the parent's height above and drops into place.
        mTopDownAnimIn = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_PARENT, -0.3f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        mTopDownAnimIn.setDuration(baseInDuration);
        mTopDownAnimIn.setInterpolator(EaseCubicInterpolator.newOutExpo());

        // The reverse of the top entry: rises 30% of the parent's height, and at its end
        // GoneAnimListener makes the top bar invisible.
        mTopDownAnimOut = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, -0.3f
        );
        mTopDownAnimOut.setDuration(baseOutDuration);
        mTopDownAnimOut.setInterpolator(EaseCubicInterpolator.newEaseInOuart());
        mTopDownAnimOut.setAnimationListener(new GoneAnimListener(mTopMenuView));
        // Cancels leftover animations, clears grid selection and hides every panel before setting
        // this view GONE. It then calls and clears mCloseListener, so each listener given to
        // hideMenu is notified at most once.
        mAllGoneListener = new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                cancelAllAnim();
                resetMainItem();
                mProgressMenuView.setVisibility(INVISIBLE);
                mSettingMenu.setVisibility(INVISIBLE);
                mProgressTipView.setVisibility(INVISIBLE);
                mMoreMenu.setVisibility(GONE);
                setVisibility(GONE);

                if (mCloseListener != null) {
                    mCloseListener.onBookMenuClosed();
                }
                mCloseListener = null;
            }
        };

        mMainAnimListener = new GoneAnimListener(mMainMenuView);
        mProgressAnimListener = new GoneAnimListener(mProgressMenuView);
    }

    /**
     * The shared top animations are cancelled unconditionally. The panel animations are cancelled
     * only when one is attached and has not ended.
     */
    private void cancelAllAnim() {
        if (mTopDownAnimOut != null) {
            mTopDownAnimOut.cancel();
        }
        if (mTopDownAnimIn != null) {
            mTopDownAnimIn.cancel();
        }

        if (mProgressMenuView.getAnimation() != null &&
                !mProgressMenuView.getAnimation().hasEnded()) {
            mProgressMenuView.getAnimation().cancel();
        }
        if (mSettingMenu.getAnimation() != null &&
                !mSettingMenu.getAnimation().hasEnded()) {
            mSettingMenu.getAnimation().cancel();
        }
    }

    private void initTopMenu() {
        mTopMenuView = findView(R.id.rl_top_bar);
        mTopMenuView.setOnClickListener(this);
        findView(R.id.book_back_btn).setOnClickListener(this);
        findView(R.id.iv_top_bar_more).setOnClickListener(this);
        // Posted so it runs after the view is attached and has layout params. It pushes the top
        // bar below the status bar; the cast requires the parent to supply margin layout params.
        mTopMenuView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) mTopMenuView.getLayoutParams();
                params.topMargin = AndroidUtil.getStatusBarHeight(getContext());
                mTopMenuView.setLayoutParams(params);
            }
        });
    }

    private void initProgressMenu() {
        mProgressMenuView = findView(R.id.rl_menu_progress);
        mProgressTipView = (TextView) findViewById(R.id.book_navigation_setting_tip);
        mProgressTipView.setTextColor(getResources().getColor(R.color.text_color_white));
        // The tip stays hidden until a drag starts.
        mProgressTipView.setVisibility(GONE);

        mProgressBar = (SrSeekBar) mProgressMenuView.findViewById(R.id.book_navigation_setting_seekbar);

        mProgressBar.setTextSize(getResources().getDimensionPixelSize(R.dimen.galtavia_sp_9));
        mProgressBar.setOnSeekBarChangedListener(mProgressChangedListener);
        // Progress is kept in hundredths of a percent: a fraction of 0.5 is 5000 and 1.0 is 10000.
        mProgressBar.setMax(10000);
        mProgressBar.setProgress(0);

        findView(R.id.tv_prev_chapter).setOnClickListener(this);
        findView(R.id.tv_next_chapter).setOnClickListener(this);
    }

    /**
     * Drag callbacks for the progress bar. Fractions passed to the listener are progress / 10000,
     * so 7500 becomes 0.75.
     */
    private SrSeekBar.OnSeekBarChangedListener mProgressChangedListener =
            new SrSeekBar.OnSeekBarChangedListener() {
                // Set only when a drag starts and never updated during it, so the tip is skipped
                // only while the thumb sits at its drag-start value.
                private int lastProgress;

                @Override
                public void onProgressChanged(SrSeekBar seekBar, int last, int progress,
                                              boolean fromUser) {
                    if (lastProgress != progress) {
                        // Changes made through setProgressWithoutEvent or other non-drag updates
                        // do not touch the tip text.
                        if (mProgressBar.isDragging()) {
                            if (mProgressListener != null) {
                                String tip = mProgressListener.getProgressTipText(
                                        progress / 10000.0F);

                                // A null tip leaves the previous text on screen.
                                if (tip != null) {
                                    mProgressTipView.setText(tip);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SrSeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    lastProgress = progress;

                    mProgressTipView.setVisibility(VISIBLE);

                    if (mProgressListener != null) {
                        String tip = mProgressListener.getProgressTipText(
                                progress / 10000.0F);

                        if (tip != null) {
                            mProgressTipView.setText(tip);
                        }
                    }

                    // Shows the seek point at the position captured when the panel opened; skipped
                    // while mUndoPercent is -1.
                    showLastPosition(mUndoPercent);
                }

                @Override
                public void onStopTrackingTouch(SrSeekBar seekBar) {
                    StatisUtil.trackEvent("d-15", mBookId);

                    // The jump is requested only when the finger lifts, not on each intermediate
                    // change.
                    mProgressTipView.setVisibility(GONE);

                    if (mProgressListener != null) {
                        float percent = seekBar.getProgress() / 10000.0F;
                        mProgressListener.goToPercentage(percent);
                    }
                }

                @Override
                public void onSeekPointClicked(SrSeekBar seekBar) {
                    // Moves the thumb back to the captured position without firing change events,
                    // then jumps using the full BookProgress object rather than a fraction.
                    seekBar.setProgressWithoutEvent(mUndoPercent);
                    StatisUtil.trackEvent("d-42", mBookId,
                            Integer.toString(mUndoPercent));

                    if (mProgressListener != null && mUndoProgress != null) {
                        mProgressListener.goToProgress(mUndoProgress);
                    }
                }
            };

    /**
     * Negative values, such as the -1 sentinel, leave the seek point as it is.
     */
    private void showLastPosition(int p) {
        if (p >= 0) {
            mProgressBar.setSeekPointProgress(p);
            mProgressBar.setSeekPointVisible(true);
        }
    }

    /**
     * 打开目录，需要判断当前所处的面板
     */
    private void openBookDirectory() {
        // When a panel is open, the catalog is requested only after that panel's exit animation
        // ends, so the two transitions do not overlap.
        if (mProgressMenuView.getVisibility() == VISIBLE) {
            hideProgressMenu(false, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mProgressMenuView.setVisibility(INVISIBLE);
                    showRightIcon();
                    onOpenCatalog();
                }
            });
        } else if (mSettingMenu.getVisibility() == VISIBLE) {
            mSettingMenu.hideMenu(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    onOpenCatalog();
                    showRightIcon();
                }
            });
        } else {
            onOpenCatalog();
        }
    }

    private void onOpenCatalog() {
        if (mListener != null) {
            mListener.onOpenDirectory();
        }
    }

    private void initSubMenus() {
        mSettingMenu = (BookSettingMenu) findView(R.id.submenu_setting);
        mMoreMenu = (BookMoreMenu) findView(R.id.view_more);
        // The more menu receives the separate background view from the binding.
        mMoreMenu.setBgView(mBinding.moreMenuBg);
    }

    public void setOnMainMenuListener(OnBookMenuActionListener listener) {
        mListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
    }

    public void setOnTopMenuListener(OnTopMenuListener listener) {
        mTopMenuListener = listener;
    }

    public void showMainMenu() {
        // Every panel is reset to hidden first, so reopening always starts from the bare main grid
        // and top bar.
        setVisibility(VISIBLE);

        mProgressTipView.setVisibility(GONE);
        mProgressMenuView.setVisibility(INVISIBLE);
        mSettingMenu.setVisibility(INVISIBLE);
        mMoreMenu.setVisibility(GONE);

        mMainMenuView.setVisibility(VISIBLE);
        mMainMenuView.startAnimation(mBottomUpAnimIn);
        mTopMenuView.setVisibility(VISIBLE);
        mTopMenuView.startAnimation(mTopDownAnimIn);
        showRightIcon();
    }

    /**
     * 重置主菜单选项的选中状态
     */
    private void resetMainItem() {
        // Clears all selection flags so the next opening starts with no grid item selected.
        BookMenuMainAdapter adapter = (BookMenuMainAdapter) mBinding.bookMenuGrid.getAdapter();
        List<BookMenuMainItem> data = adapter.getData();
        for (BookMenuMainItem item : data) {
            item.setSelected(false);
        }
    }

    public boolean isInAnimRun() {
        // True only between the start and end of the top bar's entry animation; the grid's entry
        // uses the same duration.
        return mTopDownAnimIn != null && mTopDownAnimIn.hasStarted() &&
                !mTopDownAnimIn.hasEnded();
    }

    public boolean isOutAnimRun() {
        return mTopDownAnimOut != null && mTopDownAnimOut.hasStarted() &&
                !mTopDownAnimOut.hasEnded();
    }

    /**
     * 隐藏菜单
     */
    public void hideMenu(OnBookMenuCloseAnimListener listener) {
        // The public path always closes the whole overlay, so mAllGoneListener runs at the end.
        hideMenu(true, listener);
    }

    private void hideMenu(boolean isParent, OnBookMenuCloseAnimListener listener) {
        // Stored before the check, so a call ignored because an animation has started still
        // replaces the pending close listener.
        mCloseListener = listener;
        if (mMainMenuView.getAnimation() != null && mMainMenuView.getAnimation().hasStarted()) {
            // 已经在动画了，无视
        } else {
            // With the grid visible, it, the top bar and the right icon animate out together. With
            // the more menu open instead, the more menu plays the exit.
            if (mMainMenuView.getVisibility() == VISIBLE) {
                hideMainMenu(isParent, mMainAnimListener);
                hideTopMenu();
                hiddenRightIcon();
            } else if (mMoreMenu.getVisibility() == VISIBLE) {
                hideMoreMenu(isParent);
            }
        }
    }

    /**
     * 显示右下角的功能区
     */
    private void showRightIcon() {
        // The slide-in starts before the view becomes visible, so it appears already animating.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_alpha_bottom_in);
        mBinding.ivRoleplayModeLayout.startAnimation(inAnim);
        mBinding.ivRoleplayModeLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏右下角的功能区
     */
    private void hiddenRightIcon() {
        // Only a visible icon area is animated away. It slides down its own height while fading,
        // and becomes GONE when the set ends.
        if (mBinding.ivRoleplayModeLayout.getVisibility() == VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f
            );
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            // The false flag lets each child keep its own interpolator; setDuration on the set
            // still applies to both children.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(translateAnimation);
            set.addAnimation(alphaAnimation);
            set.setDuration(baseOutDuration);
            set.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mBinding.ivRoleplayModeLayout.setVisibility(GONE);
                }
            });
            mBinding.ivRoleplayModeLayout.startAnimation(set);
        }
    }

    private void hideTopMenu() {
        if (mTopMenuView.getVisibility() == VISIBLE) {
            mTopMenuView.startAnimation(mTopDownAnimOut);
        }
    }

    private void hideMainMenu(boolean isParent, Animation.AnimationListener listener) {
        // With isParent the exit runs even when the grid is hidden, so a full close always reaches
        // mAllGoneListener. Otherwise it runs only for a visible grid.
        if (mMainMenuView.getVisibility() == VISIBLE || isParent) {
            Animation animation = new BaseOutAnim(baseOutDuration);
            animation.setAnimationListener(isParent ? mAllGoneListener : listener);
            mMainMenuView.startAnimation(animation);
        }
    }

    public void showProgressMenu() {
        mProgressTipView.setVisibility(GONE);

        if (mListener != null) {
            // The current reading position seeds both the bar and the undo target. For example, a
            // read fraction of 0.4234 becomes bar value 4234.
            BookProgress progress = mListener.getReadProgress();
            setProgress(progress);
            setUndoProgress(progress);
        }

        // Taken from the bar, so it matches the value just set, or the previous bar value when no
        // action listener is registered.
        mUndoPercent = mProgressBar.getProgress();
        mProgressBar.setSeekPointVisible(false);
        showLastPosition(mUndoPercent);

        mProgressMenuView.setVisibility(VISIBLE);

        mProgressMenuView.startAnimation(mBottomUpAnimIn);
    }

    /**
     * 打开进度bar，先检查有没有开启其余菜单
     */
    public void showProgressMenuSequence() {
        // If settings are open, the progress panel appears only after their exit animation ends.
        // The right icon was already hidden when settings opened, so it is not hidden again.
        if (mSettingMenu.getVisibility() == VISIBLE) {
            mSettingMenu.hideMenu(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    showProgressMenu();
                }
            });
        } else {
            hiddenRightIcon();
            showProgressMenu();
        }
    }

    private void hideProgressMenu(boolean isParent, Animation.AnimationListener listener) {
        if (mProgressMenuView.getVisibility() == VISIBLE) {
            mProgressTipView.setVisibility(GONE);

            // 重置进度条
            mProgressBar.setSeekPointProgress(0);
            mProgressBar.setSeekPointVisible(false);

            mUndoPercent = -1;

            // The parent variant slides by the parent's height and the default one by the panel's
            // own height.
            Animation animation = isParent ? new BaseOutParentAnim(baseOutDuration)
                    : new BaseOutAnim(baseOutDuration);
            if (listener == null) {
                animation.setAnimationListener(mProgressAnimListener);
            } else {
                animation.setAnimationListener(listener);
            }
            mProgressMenuView.startAnimation(animation);
        }
    }


    public void showSettingMenu() {
        mSettingMenu.setOnOpenSubMenuListener(new BookSettingMenu.OnOpenSubMenuListener() {
        });

        mSettingMenu.showMenu(null);
    }

    public void showSettingMenuSequence() {
        // Mirror of showProgressMenuSequence: an open progress panel exits first, and the callback
        // makes it invisible because the custom listener replaced the default one.
        if (mProgressMenuView.getVisibility() == VISIBLE) {
            hideProgressMenu(false, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mProgressMenuView.setVisibility(INVISIBLE);
                    showSettingMenu();
                }
            });
        } else {
            hiddenRightIcon();
            showSettingMenu();
        }
    }

    /**
     * 显示更多设置
     *
     * @param isAutoBuy 是否自动购买
     */
    public void showMoreMenu(boolean isAutoBuy) {
        // The grid slides down, and only at the end is it set GONE and replaced by the more menu
        // with the auto-buy flag applied. The top bar and right icon hide at the same time. If the
        // grid is not visible, no animation runs and the more menu does not open.
        hideMainMenu(false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMainMenuView.setVisibility(GONE);
                mMoreMenu.setAutoBuy(isAutoBuy);
                mMoreMenu.showMenu(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideTopMenu();
        hiddenRightIcon();
    }

    private void hideMoreMenu(boolean isParent) {
        // With isParent, the shared all-gone listener makes the more menu's exit close the whole
        // overlay; otherwise nothing is notified.
        mMoreMenu.hideMenu(isParent ? mAllGoneListener : null);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean isSubMenuVisible() {
        // False whenever the overlay itself is not visible, even if a panel's own visibility is
        // still VISIBLE.
        return getVisibility() == VISIBLE &&
                (mProgressMenuView.getVisibility() == VISIBLE
                        || mSettingMenu.getVisibility() == VISIBLE
                        || mMoreMenu.getVisibility() == VISIBLE);
    }

    public void refreshUI() {
        // Re-setting the same status module makes its bindings re-evaluate under the current
        // theme.
        mBinding.setStatusModule(mBinding.getStatusModule());

        Resources res = getResources();
        Resources.Theme theme = getContext().getTheme();
        // One TypedValue is reused for every theme lookup below, which resolve attributes against
        // the context's current theme.
        TypedValue value = new TypedValue();
        // 更换TOP背景颜色
        int backColor = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorBookBackground);
        View topBackground = mBinding.rlTopBar.findViewById(R.id.topBackground);
        topBackground.setBackgroundColor(backColor);
        mBinding.bookMenuGrid.setBackgroundColor(backColor);
        mBinding.rlMenuProgress.setBackgroundColor(backColor);
        mBinding.viewMore.setBackgroundColor(backColor);
        int backgroundColor = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorMenuMoreBackground);
        mBinding.moreMenuBg.setBackgroundColor(backgroundColor);

        // 分割线
        int drawableDeliverId = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorDividerLine);
        mBinding.rlMenuMainDivider.setBackgroundColor(drawableDeliverId);
        mBinding.rlMenuTopDivider.setBackgroundColor(drawableDeliverId);

        // 进度
        int progressSummary = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorMenuSettingSummary);
        mBinding.tvNextChapter.setTextColor(progressSummary);
        mBinding.tvPrevChapter.setTextColor(progressSummary);

        refreshGrid(progressSummary);

        // 收藏
        int favoriteId = ThemeUtil.getThemeDrawableId(res, theme, value, R.attr.drawableAddFavorite);
        mBinding.ivAddFavorite.setImageResource(favoriteId);
        // 扮演
        int roleplayId = ThemeUtil.getThemeDrawableId(res, theme, value, R.attr.drawableRolePlayMode);
        mBinding.ivRoleplayMode.setImageResource(roleplayId);
        BindingAdapterUtil.loadImage(mBinding.ivRoleplayMode, mBinding.getStatusModule().getRoleImgUrl());

        // 改变皮肤
        Drawable progressThumb = ThemeUtil.getThemeDrawable(res, theme, value, R.attr.drawableMenuProgressThumb);
        mProgressBar.setThumbDrawable(progressThumb);

        // 改变皮肤
        Drawable progressForeground = ThemeUtil.getThemeDrawable(res, theme, value, R.attr.drawableMenuProgressForeground);
        mProgressBar.setForegroundDrawable(progressForeground);

        // 修改背景颜色
        int seekbarBackgroundColor = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorMenuSeekBarBackground);
        mProgressBar.setEmptyBarColor(seekbarBackgroundColor);

        // 进度条上原位置的小图标
        Drawable pointDrawable = ThemeUtil.getThemeDrawable(res, theme, value, R.attr.drawableMenuProgressThumbOriginal);
        mProgressBar.setSeekPointDrawable(pointDrawable);

        mMoreMenu.refreshUI();

        ImageView backButton = (ImageView) findViewById(R.id.book_back_btn);
        ImageView moreButton = (ImageView) findView(R.id.iv_top_bar_more);

        int backImage = ThemeUtil.getThemeDrawableId(res, theme, value, R.attr.drawableBackIcon);
        backButton.setImageResource(backImage);
        int moreImage = ThemeUtil.getThemeDrawableId(res, theme, value, R.attr.drawableMoreIcon);
        moreButton.setImageResource(moreImage);

    }

    private void refreshGrid(int summary) {
        int childCount = mBinding.bookMenuGrid.getChildCount();
        RecyclerView.Adapter adapter = mBinding.bookMenuGrid.getAdapter();
        // Rebinds only the items currently attached as children, so each visible grid item
        // re-resolves its theme attributes.
        adapter.notifyItemRangeChanged(0, childCount);
    }

    /**
     * Makes the captured view INVISIBLE, not GONE, so it keeps its layout space; a null view is
     * ignored.
     */
    private static class GoneAnimListener extends AnimationListenerAdapter {
        private View mGoneView;

        public GoneAnimListener(View view) {
            mGoneView = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mGoneView != null) {
                mGoneView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Slides the view down by its own height from its laid-out position.
     */
    private static class BaseOutAnim extends TranslateAnimation {
        public BaseOutAnim(int duration) {
            super(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f
            );

            setDuration(duration);
        }
    }

    /**
     * Slides the view down by the parent's height, which moves it fully off screen even when it is
     * shorter than the parent.
     */
    private static class BaseOutParentAnim extends TranslateAnimation {
        public BaseOutParentAnim(int duration) {
            super(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f
            );
            setDuration(duration);
        }
    }

    /**
     * Exposes the settings panel through its configuration interface.
     */
    public ISettingMenuConfig getSubMenuConfig() {
        return mSettingMenu;
    }

    /**
     * Exposes the more menu through its configuration interface.
     */
    public IMoreMenuConfig getMoreConfig() {
        return mMoreMenu;
    }

    public IFontManageConfig getFontConfig() {
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setCanAddBookmark(boolean canAddBookmark) {

    }

    /**
     * 是否显示黑暗模式
     *
     * @param isShow
     */
    public void setShowNightModeView(boolean isShow) {

    }

    public void destory() {
    }

    @Override
    public void onClick(View view) {
        // The top bar root also has this listener, which makes it clickable so taps on it are
        // consumed; its id falls to the default branch.
        switch (view.getId()) {
            case R.id.book_back_btn:
                if (mTopMenuListener != null) {
                    mTopMenuListener.onBackButtonClicked();
                }
                break;
            case R.id.iv_top_bar_more:
                StatisUtil.trackEvent("d-2", mBookId);
                if (mTopMenuListener != null) {
                    mTopMenuListener.onMoreButtonClicked();
                }
                break;
            // 上一章
            case R.id.tv_prev_chapter:
                StatisUtil.trackEvent("d-14", mBookId);
                if (mProgressListener != null) {
                    mProgressListener.goPrevChapter();
                }
                break;
            // 下一章
            case R.id.tv_next_chapter:
                StatisUtil.trackEvent("d-16", mBookId);
                if (mProgressListener != null) {
                    mProgressListener.goNextChapter();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按id查找view并转换为所需类型
     *
     * @param <T> view类型
     * @return 找到的view
     */
    private <T extends View> T findView(@IdRes int id) {
        try {
            return findViewById(id);
        } catch (ClassCastException e) {
            throw new RuntimeException("can not cast this class");
        }
    }

    /**
     * 设置进度
     *
     * @param bookProgress
     */
    public void setProgress(BookProgress bookProgress) {
        // A null progress is ignored and leaves the bar unchanged.
        if (bookProgress == null) {
            return;
        }

        if (mProgressBar != null) {
            // The fraction is scaled to the 0–10000 range and truncated: 0.12345 becomes 1234. The
            // update does not fire change events, so no tip or jump follows.
            int progress = (int) (bookProgress.getReadPercentInBook() * 10000);
            mProgressBar.setProgressWithoutEvent(progress);
        }
    }

    /**
     * 设置进度
     *
     * @param percent
     */
    public void setProgress(float percent) {
        if (mProgressBar != null) {
            // Same scaling as the BookProgress overload, for callers that already hold a fraction.
            mProgressBar.setProgressWithoutEvent((int) (percent * 10000));
        }
    }

    /**
     * Used by a seek-point click to jump back; a null value makes that click move only the thumb.
     */
    public void setUndoProgress(BookProgress bookProgress) {
        mUndoProgress = bookProgress;
    }

    /**
     * 亮度
     *
     * @param percent
     */
    public void setBrightness(int percent) {
        mSettingMenu.setBrightness(percent);
    }

    /**
     * 更换主题
     *
     * @param themeIndex
     */
    public void setTheme(int themeIndex) {
        mSettingMenu.setTheme(themeIndex);
    }

    public interface OnTopMenuListener {
        void onBackButtonClicked();

        void onMoreButtonClicked();
    }

    public interface OnProgressListener {
        void goNextChapter();

        void goPrevChapter();

        /**
         * 依据百分比跳转
         *
         * @param percentage
         */
        void goToPercentage(float percentage);

        /**
         * 依据进度类跳转
         *
         * @param progress
         */
        void goToProgress(BookProgress progress);

        /**
         * Converts a 0–1 fraction into the tip text; null keeps the current text.
         */
        String getProgressTipText(float percentage);
    }

    public interface OnBookMenuCloseAnimListener {
        void onBookMenuClosed();
    }

    public interface OnBookMenuActionListener {
        void onOpenDirectory();

        /**
         * Polled each time the progress panel opens, to seed the bar and the undo position.
         */
        BookProgress getReadProgress();
    }
}
