/*
 * Wires the reading screen's menu widget to the page view and the stored reader settings. After
 * construction, init must run before the other methods: it stores the settings and listener,
 * applies eye-protect visibility, brightness and theme, takes the setting, font and more sub-menu
 * configs from the main menu, and installs the callbacks. User actions then flow from the menu
 * callbacks into the page view, are persisted through the settings object, and are reported
 * outward through OnMenuOperationListener. switchMenu and updateMenuStatus refresh the menu from
 * the page view each time it opens, and the hidden state is reported only after the close
 * animation ends.
 */
package com.galtavia.reader.ui.viewmodel.book.menu;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.book.model.Mark;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.font.BookFontManager;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.database.manager.FontDBManager;
import com.galtavia.reader.framework.database.table.Font;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.ui.widget.book.menu.BookMainMenu;
import com.galtavia.reader.ui.widget.book.menu.BookMoreMenu;
import com.galtavia.reader.ui.widget.book.menu.BookSettingMenu;
import com.galtavia.reader.ui.widget.book.menu.IFontManageConfig;
import com.galtavia.reader.ui.widget.book.menu.IMoreMenuConfig;
import com.galtavia.reader.ui.widget.book.menu.ISettingMenuConfig;
import com.galtavia.reader.ui.widget.book.menu.OnBookSettingListener;

public class BookMenuViewHelper {

    private ReadBookView mReadBookView;
    private BookMainMenu mBookMainMenu;
    /**
     * Mirrors the volume-key page-turn setting; it is loaded in initSubMenus and updated by its
     * callback, but stays false if the setting config is absent.
     */
    private boolean mIsVolumeKeyEnabled;
    private OnMenuOperationListener mListener;
    private BookSettings mBookSettings;
    private ISettingMenuConfig mSubSettingConfig;
    private IFontManageConfig mFontManageConfig;
    private IMoreMenuConfig mMoreMenuConfig;
    private long mFontIdToUse;
    private View mBrightMaskView;
    private View mEyeProtectView;
    private String mBookId;

    /**
     * Callbacks to the hosting screen; every call site checks mListener for null first, so the
     * helper also runs without one.
     */
    public interface OnMenuOperationListener {
        void quit();

        void switchMenu(boolean showed);

        void onTocShow();

        void onFlipDirectionChanged(int flipDirection);

        void onThemeChanged(int theme);

        void onAutoBuySwitch(boolean autoBuy);

        void showRookieGuide();

        void onJumpChapter(int step);

        boolean isAutoBuy();

        boolean canOperateMark();
    }

    /**
     * Passed to hideMenu so the listener hears switchMenu(false) once the close animation has
     * finished, not when it starts.
     */
    private BookMainMenu.OnBookMenuCloseAnimListener switchMenuListener
            = new BookMainMenu.OnBookMenuCloseAnimListener() {
        @Override
        public void onBookMenuClosed() {
            if (mListener != null)
                mListener.switchMenu(false);
        }
    };

    public BookMenuViewHelper(BookMainMenu bookMainMenu, ReadBookView readBookView,
                              View brightMaskView, View eyeProtectView) {
        mBookMainMenu = bookMainMenu;
        mReadBookView = readBookView;
        mBrightMaskView = brightMaskView;
        mEyeProtectView = eyeProtectView;
    }

    public void init(BookSettings settings, OnMenuOperationListener listener,
                     boolean autoBuy, String bookId) {

        mBookSettings = settings;
        mListener = listener;
        mBookId = bookId;

        boolean eyeProtectEnabled = settings.isEyeProtectModeEnabled();
        mEyeProtectView.setVisibility(eyeProtectEnabled ? View.VISIBLE : View.GONE);
        setBrightness(settings.getMaskAlphaForBrightness());
        mBookMainMenu.setTheme(settings.getContentTheme());

        // The sub-menu configs are fetched once here; the init methods called at the end of init
        // depend on them.
        mSubSettingConfig = mBookMainMenu.getSubMenuConfig();
        mFontManageConfig = mBookMainMenu.getFontConfig();
        mMoreMenuConfig = mBookMainMenu.getMoreConfig();

        // Any click delivered to the main menu view itself closes the menu.
        mBookMainMenu.setOnClickListener(v -> closeMenu());

        mBookMainMenu.setOnMainMenuListener(new BookMainMenu.OnBookMenuActionListener() {
            @Override
            public void onOpenDirectory() {
                tocSwitchMenu();
            }

            @Override
            public BookProgress getReadProgress() {
                return mReadBookView.getBookProgress();
            }

        });

        mBookMainMenu.setOnTopMenuListener(new BookMainMenu.OnTopMenuListener() {
            @Override
            public void onBackButtonClicked() {
                if (mListener != null)
                    mListener.quit();
            }

            @Override
            public void onMoreButtonClicked() {
                // Defaults to false when there is no listener, so the more menu then opens with
                // auto-buy off.
                boolean autoBought = false;
                if (mListener != null)
                    autoBought = mListener.isAutoBuy();
                mBookMainMenu.showMoreMenu(autoBought);
            }
        });

        mBookMainMenu.setOnProgressListener(new BookMainMenu.OnProgressListener() {
            @Override
            public void goToPercentage(float percent) {
                // Step 0 tells the listener this is a percentage jump rather than one chapter
                // forward or back; afterwards the bookmark button is resynced because the new page
                // may or may not hold a mark.
                if (mListener != null)
                    mListener.onJumpChapter(0);
                mReadBookView.jumpByPercent(percent);
                switchMarkBtn(mReadBookView.checkExistBookMarkInCurrentPage());
            }

            @Override
            public String getProgressTipText(float percent) {
                String chapterName = mReadBookView.getChapterNameByPercent(percent);
                // A null chapter name becomes an empty string, so the tip text is never null.
                return chapterName == null ? "" : chapterName;
            }

            @Override
            public void goNextChapter() {
                // At the last chapter nothing moves and a toast is shown; otherwise the listener
                // gets step 1 before the jump and the slider is reset to the new position.
                if (!mReadBookView.isLastChapter()) {
                    if (mListener != null)
                        mListener.onJumpChapter(1);
                    mReadBookView.nextTextChapter();
                    mBookMainMenu.setProgress(mReadBookView.getBookProgress());
                } else
                    ToastUtil.showToast(mReadBookView.getContext(),
                            R.string.book_reach_last_chapter);
            }

            @Override
            public void goPrevChapter() {
                // Mirror of goNextChapter with step -1, stopping at the first chapter.
                if (!mReadBookView.isFirstChapter()) {
                    if (mListener != null)
                        mListener.onJumpChapter(-1);
                    mReadBookView.prevTextChapter();
                    mBookMainMenu.setProgress(mReadBookView.getBookProgress());
                } else
                    ToastUtil.showToast(mReadBookView.getContext(),
                            R.string.book_reach_first_chapter);
            }

            @Override
            public void goToProgress(BookProgress progress) {
                if (progress != null) {
                    // Copies the progress position into a Mark so the page view's mark-jump path
                    // can be reused; a null progress is ignored.
                    Mark mark = new Mark();
                    mark.mChapterId = progress.getChapterId();
                    mark.mChapterIndex = progress.getChapterIndex();
                    mark.mParagraph = progress.getParagraph();
                    mark.mWord = progress.getWord();
                    mReadBookView.jumpByMark(mark);
                }
            }
        });

        mBookMainMenu.setOnBrightnessListener(new BookSettingMenu.OnBrightnessListener() {
            @Override
            public void onBrightnessChanged(int progress) {
                // Persists the raw slider value first, then applies the derived mask alpha; see
                // convertProgressToAlpha for the mapping.
                mBookSettings.setMaskAlphaForBrightness(progress);
                float alpha = convertProgressToAlpha(progress);
                mBrightMaskView.setAlpha(alpha);
            }

            @Override
            public void onThemeChanged(int theme, boolean closeMenu) {
                // With only a default branch, every theme value takes the same path.
                switch (theme) {
                    default:
                        doSetTheme(theme);
                        if (closeMenu)
                            closeMenu();
                        break;
                }
            }
        });

        mBookMainMenu.setOnSettingCloseListener(new BookSettingMenu.OnCloseMenuListener() {
            @Override
            public void closeMenu() {
                // Qualified call so the helper's own closeMenu runs rather than this listener's
                // method of the same name.
                BookMenuViewHelper.this.closeMenu();
            }
        });

        // These run last because they use the configs fetched above; initFontManageMenu also
        // writes the font name into the setting config.
        initSubMenus(mBookSettings);
        initFontManageMenu(mBookSettings.getFontFamilyId());
        initMoreMenu(autoBuy);
    }

    public void setBrightness(int progress) {
        // Moves both the mask view and the menu's slider so they agree.
        float alpha = convertProgressToAlpha(progress);
        mBrightMaskView.setAlpha(alpha);
        mBookMainMenu.setBrightness(progress);
    }

    private void initSubMenus(BookSettings settings) {
        int fontSize = settings.getFontSize();
        // If the main menu supplies no setting config, none of these values or callbacks are
        // installed and mIsVolumeKeyEnabled stays false.
        if (mSubSettingConfig != null) {
            mSubSettingConfig.setFontSize(fontSize);
            // The stored factor is mapped to a slider index, e.g. a factor of 60 falls in the 41
            // to 80 band and selects index 1.
            mSubSettingConfig.setLineSpaceIndex(
                    getLineSpaceIndexByFactor(settings.getLineSpaceFactor()));
            mSubSettingConfig.setFlipDirection(settings.getFlipDirection());
            mIsVolumeKeyEnabled = settings.isTurnPageByVolumeEnabled();
            mSubSettingConfig.setTurnPageByVolumeEnabled(mIsVolumeKeyEnabled);
            //重置点击屏幕翻页一致性
            mReadBookView.setLeftRightAllNextPageClickEnabled(settings.isTurnPageOpposite());

            boolean eyeProtectEnabled = settings.isEyeProtectModeEnabled();
            mSubSettingConfig.setTurnPageOppositeEnabled(settings.isTurnPageOpposite());
            mSubSettingConfig.setOnBookSettingListener(new OnBookSettingListener() {

                @Override
                public void onFontSizeChanged(int fontSize, int fontSizeIndex) {

                    // Text size and line spacing are applied before the relayout, and the new size
                    // is persisted only after it.
                    setTextSize(fontSize);
                    mReadBookView.resizeCurrentPage();
                    mBookSettings.setFontSize(fontSize);

                }

                @Override
                public void onFlipDirectionChanged(int flipDirection) {

                    Resources resources = mBookMainMenu.getResources();
                    // Direction 0 is the only value that enables bookmarks in the page view; any
                    // other direction disables them before the page is redrawn.
                    if (flipDirection == 0)
                        mReadBookView.switchBookMark(true);
                    else
                        mReadBookView.switchBookMark(false);
                    mReadBookView.setFlipDirection(flipDirection);
                    mReadBookView.refreshCurrentPage();
                    mBookSettings.setFlipDirection(flipDirection);
                    if (mListener != null)
                        mListener.onFlipDirectionChanged(flipDirection);
                }

                @Override
                public void onLineSpaceChanged(int index) {

                    final int factor = getLineSpaceFactorByIndex(index);
                    // Skips the relayout when the chosen index maps to the factor already stored,
                    // such as picking index 1 when the factor is 80.
                    if (!(mBookSettings.getLineSpaceFactor() == factor)) {
                        mReadBookView.setLineSpaceFactor(factor);
                        mBookSettings.setLineSpaceFactor(factor);
                        mReadBookView.resizeCurrentPage();
                    }
                }

                @Override
                public void onTurnPageByVolumeSet(boolean turnOn) {

                    mIsVolumeKeyEnabled = turnOn;
                    mBookSettings.setTurnPageByVolumeEnabled(turnOn);
                }

                @Override
                public void onPageTurnOppositeChanged(boolean turnOn) {

                    if (mReadBookView != null) {
                        mReadBookView.setLeftRightAllNextPageClickEnabled(turnOn);
                    }

                    mBookSettings.setTurnPageOpposite(turnOn);

                }

                @Override
                public void onPageTurnOppositeDemoClicked() {

                    closeMenu();
                    if (mListener != null)
                        mListener.showRookieGuide();
                }
            });
        }
    }

    private void initFontManageMenu(long usingFontId) {

        if (mFontManageConfig != null) {
            // Reset to -2 on each initialisation. A negative usingFontId skips the database lookup
            // and falls through to the system default font, as does an id the database cannot
            // return.
            mFontIdToUse = -2;
            Font usingFont = null;
            if (usingFontId >= 0) {
                // 读取用户使用的的字体
                usingFont = FontDBManager.INSTANCE.getByFontId(usingFontId);
            }
            //没有使用字体，或者所用字体无法读取，采用系统默认字体
            if (usingFont == null) {
                // 不使用特定字体
                usingFont = Font.createSystemDefaultFont();
            }
            // 初始化字体的使用状态
            if (usingFont != null) {
                // 初始化使用的字体
                BookFontManager.INSTANCE.setFont(usingFont);
                // Marks the chosen font with status 1 in the font menu, and shows its title in the
                // setting menu when that config exists.
                mFontManageConfig.setFontStatus(usingFont.getFontId(), 1);
                if (mSubSettingConfig != null)
                    mSubSettingConfig.setUsingFontFamilyName(usingFont.getTitle());
            }
        }
    }

    private void initMoreMenu(boolean autoBuy) {
        mMoreMenuConfig.setOnMenuMoreListener(new BookMoreMenu.OnMenuMoreListener() {
            @Override
            public void switchBookmark() {
                boolean success = false;
                int resId = 0;
                // Status 0 means the current page has no mark, so the button adds one; any other
                // status deletes the marks on this page.
                int markStatus = mBookMainMenu.getMarkStatus();
                if (markStatus == 0) {
                    //添加书签
                    if (mListener != null && mListener.canOperateMark()) {
                        success = mReadBookView.addBookMark();
                        if (success)
                            resId = R.string.activity_readbook_bookmark_added;
                        else
                            resId = R.string.activity_readbook_bookmark_unable_add;
                    }
                } else {
                    //删除书签
                    success = mReadBookView.deleteBookMarksInPage();
                    // A failed delete leaves resId at 0, so it produces no toast.
                    if (success)
                        resId = R.string.activity_readbook_bookmark_removed;
                }

                // switchMarkBtn(int) passes markStatus == 0, so after a successful add the button
                // shows a mark and after a delete it shows none.
                if (success) {
                    // 操作成功，更新书签按钮的图标
                    switchMarkBtn(markStatus);
                }

                if (resId > 0) {
                    ToastUtil.showToast(mReadBookView.getContext(), resId);
                }

                // 需要关闭主菜单的UI
                closeMenu();
            }

            @Override
            public void onAutoBuySwitch(boolean autoBuy) {
                // The event is recorded with the book id before the new auto-buy state is
                // forwarded.
                StatisUtil.trackEvent("d-29", mBookId);
                if (mListener != null)
                    mListener.onAutoBuySwitch(autoBuy);
            }
        });
    }

    /**
     * Returns true only when the menu was visible and its hide animation was started; callers read
     * false as nothing having been open.
     */
    public boolean closeMenu() {
        if (mBookMainMenu.isVisible()) {
            mBookMainMenu.hideMenu(switchMenuListener);
            return true;
        } else
            return false;
    }

    private void setTextSize(int fontSizeIn) {
        // Index 0 of the returned array is the text size and index 1 the line spacing for the
        // given font size; spacing is set before size.
        float[] arrayFloat = BookSettings.getTextSizeAndLineSpace(fontSizeIn, mReadBookView.getResources());
        float fontSize = arrayFloat[0];
        float lineSpace = arrayFloat[1];
        mReadBookView.setLineSpace(lineSpace);
        mReadBookView.setTextSize(fontSize);
    }

    private void doSetTheme(int theme) {
        // Persists the theme, lets the host react, then redraws the menu so it follows the new
        // theme.
        mBookSettings.setContentTheme(theme);
        if (mListener != null)
            mListener.onThemeChanged(theme);
        mBookMainMenu.refreshUI();
    }

    private void switchMarkBtn(int markStatus) {
        // Unlike the boolean overload, this one leaves the more-menu config untouched.
        mBookMainMenu.switchMarkStatus(markStatus == 0);
    }

    private void switchMarkBtn(boolean albumupdated) {
        // Keeps the more menu and the main menu's mark button in step; the more-menu config may be
        // absent.
        if (mMoreMenuConfig != null)
            mMoreMenuConfig.setBookMark(albumupdated);
        mBookMainMenu.switchMarkStatus(albumupdated);
    }

    public void switchMenu() {
        switchMenu(false);
    }

    public void switchMenu(boolean cloeMenu) {
        // Ignored until a book is open and while either menu animation is running, so repeated
        // taps do not start a second animation.
        if (mReadBookView == null || !mReadBookView.isBookOpened())
            return;

        if (mBookMainMenu.isInAnimRun() || mBookMainMenu.isOutAnimRun())
            return;

        // Acts as a toggle: with cloeMenu false, a visible menu is closed and only a hidden one is
        // shown; with cloeMenu true, short-circuit skips closeMenu and the menu is always
        // refreshed and shown.
        if (cloeMenu || !closeMenu()) {
            if (mListener != null) {
                mListener.switchMenu(true);
            }
            updateMenuStatus();
            mBookMainMenu.showMainMenu();
        }
    }

    public void updateMenuStatus() {

        BookMainMenu bookMainMenu = mBookMainMenu;
        if (bookMainMenu == null
                || mReadBookView == null
                || !mReadBookView.isBookOpened())
            return;

        bookMainMenu.setProgress(mReadBookView.getBookProgress());
        // Both the current and the undo progress are set to the same position each time the menu
        // opens.
        bookMainMenu.setUndoProgress(mReadBookView.getBookProgress());
        // The night mode view is hidden only for content theme 4.
        bookMainMenu.setShowNightModeView(mBookSettings.getContentTheme() != 4);
        bookMainMenu.setCanAddBookmark(mReadBookView.checkCanAddBookMarkInCurrentPage());
        switchMarkBtn(mReadBookView.checkExistBookMarkInCurrentPage());

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean readed = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back is consumed only while a sub menu is open; otherwise false lets the caller
                // handle the key.
                if (mBookMainMenu != null && mBookMainMenu.isSubMenuVisible()) {
                    closeMenu();
                    readed = true;
                }
                break;

            default:
                break;
        }
        return readed;
    }

    /**
     * 返回当前阅读菜单是否在显示状态
     *
     * @return
     */
    public boolean isMenuVisible() {
        return mBookMainMenu != null && mBookMainMenu.isVisible();
    }

    private void tocSwitchMenu() {
        // 回调菜单的切换事件
        if (mListener != null) {
            mListener.onTocShow();
        }
    }


    public static Drawable generateSwitchBackgroundDrawable(Resources resources, Resources.Theme theme,
                                                            float radius, int outline) {

        // States are matched in the order added, so the checked state goes first and the empty
        // state set, which matches any state, goes last as the fallback.
        StateListDrawable drawable = new StateListDrawable();

        //选择状态的drawable
        TypedValue typedValue = new TypedValue();
        // The color is read through typedValue.resourceId, so the attribute must resolve to a
        // resource; the same TypedValue is reused and overwritten for the off color.
        theme.resolveAttribute(R.attr.colorSwitchOnBg, typedValue, true);
        GradientDrawable on = new GradientDrawable();
        on.setCornerRadius(radius);
        on.setColor(resources.getColor(typedValue.resourceId));
        drawable.addState(new int[]{android.R.attr.state_checked}, on);

        //未选择状态的drawable
        theme.resolveAttribute(R.attr.colorSwitchOffBg, typedValue, true);
        GradientDrawable off = new GradientDrawable();
        off.setCornerRadius(radius);
        // The off state is an outline of width outline in the off color; below API 21 its fill is
        // also set to 0, a fully transparent color.
        off.setStroke(outline, resources.getColor(typedValue.resourceId));
        if (Build.VERSION.SDK_INT < 21) {
            off.setColor(0);
        }
        drawable.addState(new int[]{}, off);

        return drawable;
    }

    /**
     * Same two-state pattern as the background drawable, but both states are filled ovals colored
     * from the thumb attributes.
     */
    public static Drawable generateSwitchThumbDrawable(Resources resources, Resources.Theme theme) {

        StateListDrawable drawable = new StateListDrawable();

        //选择状态的drawable
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorSwitchThumbOn, typedValue, true);
        GradientDrawable on = new GradientDrawable();
        on.setShape(GradientDrawable.OVAL);
        on.setColor(resources.getColor(typedValue.resourceId));
        drawable.addState(new int[]{android.R.attr.state_checked}, on);

        //未选择状态的drawable
        theme.resolveAttribute(R.attr.colorSwitchThumbOff, typedValue, true);

        GradientDrawable off = new GradientDrawable();
        off.setShape(GradientDrawable.OVAL);
        off.setColor(resources.getColor(typedValue.resourceId));
        drawable.addState(new int[]{}, off);

        return drawable;

    }

    /**
     * 根据进度百分比，调整透明度
     *
     * @param progress 进度百分比
     * @return 透明度
     */
    public static float convertProgressToAlpha(int progress) {
        float alpha = (float) progress / 100;
        float maxAlpha = 80;
        float minAlpha = 20;
        // Maps 0 to 100 onto a mask alpha from 0.8 down to 0: progress 0 gives (0 × 80 + 20) / 100
        // = 0.2, returned as 0.8; progress 50 gives 0.6, returned as 0.4; progress 100 gives 1.0,
        // returned as 0. Higher progress means a more transparent mask.
        alpha = (alpha * maxAlpha + minAlpha) / 100;
        return 1 - alpha;
    }

    private int getLineSpaceFactorByIndex(int index) {
        // Index 0 gives 40, index 2 gives 120, and 1 or any other index gives 80.
        switch (index) {
            case 0:
                return 40;

            case 1:
            default:
                return 80;

            case 2:
                return 120;
        }
    }

    private int getLineSpaceIndexByFactor(int factor) {
        // Inverse of getLineSpaceFactorByIndex by bands, so the three factors it produces
        // round-trip exactly; any factor up to 40 gives 0 and any above 80, such as 100, gives 2.
        if (factor <= 40)
            return 0;
        else if (factor <= 80)
            return 1;
        else
            return 2;
    }
}
