/*
 * Connects the reader's main menu, table-of-contents view, reading view and the brightness and
 * eye-protect overlays, and keeps them in step with BookSettings. The constructor only stores the
 * views. init must run before anything else, because it sets the settings, the listener and the
 * three sub-menu config objects, and it registers every menu callback. Each callback updates the
 * ReadBookView, writes the new value into BookSettings and reports to OnMenuOperationListener.
 * Closing always goes through hideMenu with a close-animation listener, so follow-up work
 * (reporting switchMenu(false) or opening the table of contents) runs only after the animation
 * ends. Two static helpers build themed drawables for switch controls.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.book.model.Mark;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.font.BookFontManager;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.database.manager.FontDBManager;
import com.galtavia.reader.framework.database.table.Font;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.ui.widget.book.BookTocView;
import com.galtavia.reader.ui.widget.book.menu.BookMainMenu;
import com.galtavia.reader.ui.widget.book.menu.BookMoreMenu;
import com.galtavia.reader.ui.widget.book.menu.BookSettingMenu;
import com.galtavia.reader.ui.widget.book.menu.IFontManageConfig;
import com.galtavia.reader.ui.widget.book.menu.IMoreMenuConfig;
import com.galtavia.reader.ui.widget.book.menu.ISettingMenuConfig;

import java.util.List;

/**
 * 阅读器菜单栏帮助类
 * 两个监听源，一个是通知activity层对菜单的操作，
 * 一个是管理菜单带来的阅读器UI刷新
 */
public class BookMenuViewHelper {

    /**
     * Receiver for menu events in the activity layer. It is assigned in init and is checked for
     * null before most notifications.
     */
    private OnMenuOperationListener mListener;

    /**
     * 主菜单
     */
    private BookMainMenu mBookMainMenu;
    /**
     * 目录菜单
     */
    private BookTocView mBookTocView;
    /**
     * 阅读器
     */
    private ReadBookView mReadBookView;
    /**
     * 亮度遮罩层
     */
    private View mBrightMaskView;
    /**
     * 护眼模式遮罩
     */
    private View mEyeProtectView;

    /**
     * Gives init its starting values and takes every change the menus make. It is assigned only in
     * init, so no menu callback may fire before init.
     */
    private BookSettings mBookSettings;

    /**
     * This and the next two configs are fetched from the main menu in init, before initSubMenus,
     * initFontManageMenu and initMoreMenu read them.
     */
    private IFontManageConfig mFontManageConfig;

    private ISettingMenuConfig mSubSettingConfig;

    private IMoreMenuConfig mMoreMenuConfig;

    /**
     * 使用中的字体
     */
    private long mFontIdToUse;

    /**
     * Copy of the volume-key setting that onKeyDown reads on every volume key press. initSubMenus
     * and onTurnPageByVolumeSet keep it in sync. It stays false if there is no settings-menu
     * config.
     */
    private boolean mIsVolumeKeyEnabled;

    /**
     * Passed to the table-of-contents init and to the statistics event in the more menu.
     */
    private String mBookId;

    /**
     * Only stores references. No listener is attached until init runs.
     */
    public BookMenuViewHelper(BookMainMenu bookMainMenu,
                              BookTocView bookTocView,
                              ReadBookView readBookView,
                              View brightMaskView,
                              View eyeProtectView) {
        mBookMainMenu = bookMainMenu;
        mBookTocView = bookTocView;
        mReadBookView = readBookView;
        mBrightMaskView = brightMaskView;
        mEyeProtectView = eyeProtectView;
    }

    /**
     * Steps run in order: apply the overlays and theme, fetch the sub-menu configs, register the
     * callbacks, then initialise the sub menus. initSubMenus must come before initFontManageMenu,
     * because the font step writes the font name into mSubSettingConfig.
     */
    public void init(BookSettings bookSettings, OnMenuOperationListener listener,
                     boolean isAutoBuy, String bookId) {
        mBookSettings = bookSettings;
        mListener = listener;
        this.mBookId = bookId;
        boolean enableEyeProtectMode = bookSettings.isEyeProtectModeEnabled();
        mEyeProtectView.setVisibility(enableEyeProtectMode ? View.VISIBLE : View.GONE);
        // Goes through setBrightness so that the mask alpha and the menu slider both start from
        // the saved value.
        setBrightness(bookSettings.getMaskAlphaForBrightness());
        mBookMainMenu.setTheme(bookSettings.getContentTheme());
        mSubSettingConfig = mBookMainMenu.getSubMenuConfig();
        mFontManageConfig = mBookMainMenu.getFontConfig();
        mMoreMenuConfig = mBookMainMenu.getMoreConfig();
        // 阅读器菜单面板透明区域点击关闭菜单
        mBookMainMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        // The directory button does not open the table of contents directly. tocSwitchMenu hides
        // the menu first, and the table of contents is shown from the close-animation callback.
        mBookMainMenu.setOnMainMenuListener(new BookMainMenu.OnBookMenuActionListener() {

            @Override
            public void onOpenDirectory() {
                tocSwitchMenu();
            }
        });
        mBookMainMenu.setOnTopMenuListener(new BookMainMenu.OnTopMenuListener() {

            @Override
            public void onBackButtonClicked() {
                if (mListener != null) {
                    mListener.quit();
                }
            }

            @Override
            public void onMoreButtonClicked() {
                // The auto-buy state is read from the listener on every click, not cached. With no
                // listener it is false.
                boolean isAutoBuy = mListener == null ? false : mListener.isAutoBuy();
                mBookMainMenu.showMoreMenu(isAutoBuy);
            }
        });
        mBookMainMenu.setOnProgressListener(new BookMainMenu.OnProgressListener() {
            /**
             * 跳转
             */
            @Override
            public void goToPercentage(float percentage) {
                // The listener gets 0 for a percentage jump; the chapter buttons send 1 and -1.
                if (mListener != null) {
                    mListener.onJumpChapter(0);
                }
                mReadBookView.jumpByPercent(percentage);
                // After the jump, the bookmark button is refreshed, because the page now shown may
                // or may not hold a mark.
                switchMarkBtn(mReadBookView.checkExistBookMarkInCurrentPage());
            }

            /**
             * 拖动进度条时的显示text
             */
            @Override
            public String getProgressTipText(float percentage) {
                String result = mReadBookView.getChapterNameByPercent(percentage);
                // A null chapter name becomes an empty string, so the drag tip never shows null.
                if (result == null)
                    result = "";
                return result;
            }

            /**
             * 去下一章
             */
            @Override
            public void goNextChapter() {
                // At the last chapter only a toast is shown. The listener is not called and the
                // progress bar does not move.
                if (!mReadBookView.isLastChapter()) {
                    if (mListener != null) {
                        mListener.onJumpChapter(1);
                    }
                    mReadBookView.nextChapter();
                    // After the chapter change, the progress bar is set to the reader's new
                    // position.
                    mBookMainMenu.setProgress(mReadBookView.getBookProgress());
                } else {
                    // 到达最后一章
                    ToastUtil.showToast(mReadBookView.getContext(),
                            R.string.book_reach_last_chapter);
                }

            }

            /**
             * 去上一章
             */
            @Override
            public void goPrevChapter() {
                if (!mReadBookView.isFirstChapter()) {
                    if (mListener != null) {
                        mListener.onJumpChapter(-1);
                    }
                    mReadBookView.prevChapter();
                    mBookMainMenu.setProgress(mReadBookView.getBookProgress());
                } else {
                    // 已经是第一章了
                    ToastUtil.showToast(mReadBookView.getContext(),
                            R.string.book_reach_first_chapter);
                }
            }

            @Override
            public void goToProgress(BookProgress bookProgress) {
                // The saved progress is copied field by field into a Mark (chapter id, index,
                // paragraph, word) so the reader can jump to it. A null progress does nothing.
                if (bookProgress != null) {
                    Mark mark = new Mark();
                    mark.mChapterId = bookProgress.getChapterId();
                    mark.mChapterIndex = bookProgress.getChapterIndex();
                    mark.mParagraph = bookProgress.getParagraph();
                    mark.mWord = bookProgress.getWord();
                    mReadBookView.jumpByMark(mark);
                }
            }
        });

        mBookMainMenu.setOnBrightnessListener(new BookSettingMenu.OnBrightnessListener() {

            @Override
            public void onBrightnessChanged(int newBrightness) {
                // The raw slider value is stored, and the mask alpha is derived from it each time
                // it is applied.
                mBookSettings.setMaskAlphaForBrightness(newBrightness);
                float maskAlpha = convertProgressToAlpha(newBrightness);
                mBrightMaskView.setAlpha(maskAlpha);
            }

            @Override
            public void onThemeChanged(int mode, boolean doClose) {
                // Every mode goes through doSetTheme. doClose only decides whether the menu closes
                // afterwards.
                switch (mode) {
                    default:
                        doSetTheme(mode);
                        if (doClose)
                            closeMenu();
                        break;
                }
            }

        });

        // 关闭菜单
        mBookMainMenu.setOnSettingCloseListener(new BookSettingMenu.OnCloseMenuListener() {

            @Override
            public void closeMenu() {
                // The outer class is named explicitly because this interface method is also called
                // closeMenu. An unqualified call would call itself.
                BookMenuViewHelper.this.closeMenu();
            }
        });
        initSubMenus(mBookSettings);
        initFontManageMenu(bookSettings.getFontFamilyId());
        initMoreMenu(isAutoBuy);
        // Flip direction 1 sets the table-of-contents flag to true, the same mapping
        // onFlipDirectionChanged uses for any value other than 0.
        mBookTocView.setPageFlipDirection(mBookSettings.getFlipDirection() == 1);
    }

    /**
     * Applies a 0..100 brightness value to the mask view and moves the menu slider to match.
     */
    public void setBrightness(int newBrightness) {
        float maskAlpha = convertProgressToAlpha(newBrightness);
        mBrightMaskView.setAlpha(maskAlpha);
        mBookMainMenu.setBrightness(newBrightness);
    }

    /**
     * Maps slider 0..100 linearly onto mask alpha 0.8..0, so the page is never fully darkened.
     * Examples: 0 gives (0+20)/100 = 0.2, so the result is 0.8; 50 gives (40+20)/100 = 0.6, so
     * 0.4; 100 gives 1.0, so 0. Input above 100 gives a negative result, for example 110 gives
     * -0.08.
     */
    private float convertProgressToAlpha(int newBrightness) {
        // 转成一个百分比
        float value = (newBrightness / 100F * 80 + 20) / 100F;
        value = 1 - value;
        return value;
    }

    private void initSubMenus(BookSettings bookSetting) {
        // The page-turn animation is applied even when there is no settings-menu config.
        // Everything below needs the config.
        loadPageTurnAnim(bookSetting.getTurnPageValue());
        int settingFontSize = bookSetting.getFontSize();
        if (mSubSettingConfig != null) {
            mSubSettingConfig.setFontSize(settingFontSize);
            int lineSpaceFactor = bookSetting.getLineSpaceFactor();
            // The stored factor is turned into the menu's 0..2 index; see
            // getLineSpaceIndexByFactor.
            mSubSettingConfig.setLineSpaceIndex(getLineSpaceIndexByFactor(lineSpaceFactor));

            mSubSettingConfig.setFlipDirection(bookSetting.getFlipDirection());
            mIsVolumeKeyEnabled = bookSetting.isTurnPageByVolumeEnabled();
            mSubSettingConfig.setTurnPageByVolumeEnabled(mIsVolumeKeyEnabled);
            mReadBookView.setLeftRightAllNextPageClickEnabled(bookSetting.isTurnPageOpposite());
            bookSetting.isEyeProtectModeEnabled();
            mSubSettingConfig.setTurnPageOppositeEnabled(bookSetting.isTurnPageOpposite());
            mSubSettingConfig.setOnBookSettingListener(new BookSettingMenu.OnBookSettingListener() {

                @Override
                public void onFontSizeChanged(int newSize, int oldSize) {
                    // The new size is applied first, then the current page is laid out again, then
                    // the value is saved.
                    setTextSize(newSize);
                    mReadBookView.resizeCurrentPage();
                    mBookSettings.setFontSize(newSize);
                }

                @Override
                public void onFlipDirectionChanged(int direction) {
                    mBookMainMenu.getResources();
                    // Direction 0 turns on bookmark switching in the reader and sets the
                    // table-of-contents flag to false. Every other value does the opposite.
                    if (direction == 0) {
                        // 切换为左右翻页
                        mReadBookView.switchBookMark(true);
                        mBookTocView.setPageFlipDirection(false);
                    } else {
                        // 切换为滑动翻页
                        mReadBookView.switchBookMark(false);
                        mBookTocView.setPageFlipDirection(true);
                    }
                    // The reader gets the direction and refreshes its page before the setting is
                    // saved and the listener is told.
                    mReadBookView.setFlipDirection(direction);
                    mReadBookView.refreshCurrentPage();
                    mBookSettings.setFlipDirection(direction);
                    if (mListener != null) {
                        mListener.onFlipDirectionChanged(direction);
                    }

                }

                @Override
                public void onLineSpaceChanged(int newIndex) {
                    // The index is turned back into a stored factor: 0 gives 40, 1 gives 80, 2
                    // gives 120.
                    int newLineSpaceFactor = getLineSpaceFactorByIndex(newIndex);

                    mReadBookView.setLineSpaceFactor(newLineSpaceFactor);
                    mBookSettings.setLineSpaceFactor(newLineSpaceFactor);

                    mReadBookView.resizeCurrentPage();
                }

                @Override
                public void onTurnPageByVolumeSet(boolean isOn) {

                    // Updating the field as well as the setting makes onKeyDown follow the new
                    // choice at once.
                    BookMenuViewHelper.this.mIsVolumeKeyEnabled = isOn;
                    BookMenuViewHelper.this.mBookSettings.setTurnPageByVolumeEnabled(isOn);
                }

                @Override
                public void onPageTurnOppositeChanged(boolean opposite) {
                    if (mReadBookView != null) {
                        mReadBookView.setLeftRightAllNextPageClickEnabled(opposite);
                    }
                    mBookSettings.setTurnPageOpposite(opposite);
                }

                @Override
                public void onPageTurnOppositeDemoClicked() {
                    // The menu is closed before the guide is requested, so the guide is not drawn
                    // under the open menu.
                    closeMenu();
                    if (mListener != null) {
                        mListener.showRookieGuide();
                    }
                }
            });
        }

    }

    /**
     * 从用户设置列表中查找当前正在使用的字体
     */
    private void initFontManageMenu(long fontId) {
        // Nothing happens without a font config. The settings-menu name update also depends on
        // mSubSettingConfig.
        if (mFontManageConfig != null) {
            mFontIdToUse = -2;

            // A negative id skips the database lookup. Both a negative id and a failed lookup fall
            // back to the system default font.
            Font font = fontId >= 0 ? FontDBManager.INSTANCE.getByFontId(fontId) : null;
            if (font == null) {
                font = Font.createSystemDefaultFont();
            }
            if (font != null) {

                // The chosen font is applied to the font manager, marked with status 1 in the font
                // menu, and its title is shown in the settings menu.
                BookFontManager.INSTANCE.setFont(font);

                mFontManageConfig.setFontStatus(font.getFontId(), 1);

                if (mSubSettingConfig != null) {
                    mSubSettingConfig.setUsingFontFamilyName(font.getTitle());
                }
            }
        }

    }

    private void initMoreMenu(boolean isAutoBuy) {

        mMoreMenuConfig.setOnMenuMoreListener(new BookMoreMenu.OnMenuMoreListener() {
            @Override
            public void switchBookmark() {
                // Status 0 means the current page has no bookmark. Any other status removes the
                // page's bookmarks.
                int status = mBookMainMenu.getMarkStatus();
                int toastMessage = 0;
                boolean result = false;
                if (status == 0) {
                    // 当前页未存在书签
                    if (mListener != null && mListener.canOperateMark()) {
                        // 插入新书签
                        result = mReadBookView.addBookMark();
                        if (result) {
                            toastMessage = R.string.activity_readbook_bookmark_added;
                        } else {
                            toastMessage = R.string.activity_readbook_bookmark_unable_add;
                        }
                    }
                } else {
                    result = mReadBookView.deleteBookMarksInPage();
                    if (result) {
                        toastMessage = R.string.activity_readbook_bookmark_removed;
                    }
                }
                // The button flips only when the add or delete succeeded. A failed delete leaves
                // the button as it was and shows no toast.
                if (result) {
                    switchMarkBtn(status);
                }
                // 0 stands for "no message", because a toast resource id is never 0.
                if (toastMessage > 0)
                    ToastUtil.showToast(mReadBookView.getContext(), toastMessage);
                // 操作后关闭菜单
                closeMenu();
            }

            @Override
            public void onAutoBuySwitch(boolean isAutoBuy) {
                // The event is tracked with the book id before the switch is passed to the
                // listener.
                StatisUtil.trackEvent("d-29", mBookId);
                if (mListener != null) {
                    mListener.onAutoBuySwitch(isAutoBuy);
                }
            }
        });
    }


    /**
     * Returns true only when the menu was visible and hiding has started. switchMenu relies on
     * this to choose between closing and opening. The listener hears switchMenu(false) only after
     * the close animation ends.
     */
    public boolean closeMenu() {
        boolean result = false;
        if (mBookMainMenu.isVisible()) {
            mBookMainMenu.hideMenu(switchMenuListener);
            result = true;
        }
        return result;
    }

    /**
     * Close-animation callback for a plain close: it only tells the listener the menu is gone.
     */
    private BookMainMenu.OnBookMenuCloseAnimListener switchMenuListener
            = new BookMainMenu.OnBookMenuCloseAnimListener() {

        @Override
        public void onBookMenuClosed() {
            if (mListener != null) {
                mListener.switchMenu(false);
            }
        }
    };

    /**
     * 菜单关闭后显示目录的监听
     */
    private BookMainMenu.OnBookMenuCloseAnimListener tocSwitchMenuListener
            = new BookMainMenu.OnBookMenuCloseAnimListener() {

        @Override
        public void onBookMenuClosed() {
            // 从menu中点击该操作，菜单因该被关闭
            if (mListener != null) {
                mListener.switchMenu(false);
            }
            // 刷新目录并显示
            if (mListener != null) {
                // The current chapter is passed only when a listener exists. init and show below
                // run either way.
                mBookTocView.initParams(getCurrentChapterId());
            }
            mBookTocView.init(mBookId, mBookSettings.getContentTheme() == 4);
            mBookTocView.show();
            if (mListener != null) {
                mListener.onTocShow();
            }
        }
    };

    /**
     * Size options 0..5 each pick a matching text-size and line-space dimension pair. Any other
     * value falls back to option 1. Line space is set before text size.
     */
    private void setTextSize(int sizeOption) {
        Resources res = mReadBookView.getResources();
        float textSize;
        float lineSpace;
        switch (sizeOption) {
            case 0:
                textSize = res.getDimension(R.dimen.book_text_size_0);
                lineSpace = res.getDimension(R.dimen.line_space_size_0);
                break;
            case 1:
                textSize = res.getDimension(R.dimen.book_text_size_1);
                lineSpace = res.getDimension(R.dimen.line_space_size_1);
                break;
            case 2:
                textSize = res.getDimension(R.dimen.book_text_size_2);
                lineSpace = res.getDimension(R.dimen.line_space_size_2);
                break;
            case 3:
                textSize = res.getDimension(R.dimen.book_text_size_3);
                lineSpace = res.getDimension(R.dimen.line_space_size_3);
                break;
            case 4:
                textSize = res.getDimension(R.dimen.book_text_size_4);
                lineSpace = res.getDimension(R.dimen.line_space_size_4);
                break;
            case 5:
                textSize = res.getDimension(R.dimen.book_text_size_5);
                lineSpace = res.getDimension(R.dimen.line_space_size_5);
                break;
            default:
                textSize = res.getDimension(R.dimen.book_text_size_1);
                lineSpace = res.getDimension(R.dimen.line_space_size_1);
                break;
        }
        mReadBookView.setLineSpace(lineSpace);
        mReadBookView.setTextSize(textSize);
    }

    /**
     * Stores the theme, tells the listener, and repaints the menu. The table of contents is
     * repainted only if it has been initialised; otherwise it picks up the theme when
     * tocSwitchMenuListener initialises it.
     */
    private void doSetTheme(int newTheme) {
        mBookSettings.setContentTheme(newTheme);
        if (mListener != null) {
            mListener.onThemeChanged(newTheme);
        }

        // 更新菜单主题
        mBookMainMenu.refreshUI();
        if (mBookTocView.isInited()) {
            // Theme 4 is treated as night here, in tocSwitchMenuListener and in updateMenuStatus.
            boolean isNightTheme = 4 == newTheme;
            mBookTocView.refreshUI(isNightTheme);
        }
    }

    /**
     * The reader gets the translated animation code, while the settings menu keeps the raw setting
     * value.
     */
    private void loadPageTurnAnim(int settingValue) {
        mReadBookView.setPageAnimation(getPageAnimation(settingValue));
        if (mSubSettingConfig != null) {
            mSubSettingConfig.setPageTurnAnim(settingValue);
        }
    }

    /**
     * Buckets a stored factor: up to 40 gives 0, 41..80 gives 1, above 80 gives 2. Example: 100
     * gives 2. The round trip is stable for the three stored values: 80 gives 1, which gives 80
     * again.
     */
    private int getLineSpaceIndexByFactor(int factor) {
        int result = 1;
        if (factor <= 40) {
            result = 0;
        } else if (factor > 80) {
            result = 2;
        }
        return result;
    }

    /**
     * Any index outside 0..2 falls back to the middle factor, 80.
     */
    private int getLineSpaceFactorByIndex(int newIndex) {
        int newLineSpaceFactor;
        switch (newIndex) {
            case 0: {
                newLineSpaceFactor = 40;
                break;
            }
            case 1: {
                newLineSpaceFactor = 80;
                break;
            }
            case 2: {
                newLineSpaceFactor = 120;
                break;
            }
            default: {
                newLineSpaceFactor = 80;
                break;
            }
        }
        return newLineSpaceFactor;
    }

    /**
     * Translates the settings value into the reader's animation code: 1 becomes 2, 2 becomes 3, 3
     * becomes 1, and anything else becomes 0. The two numberings differ, so the raw setting must
     * not be passed to the reader.
     */
    private int getPageAnimation(int settingType) {
        int turnPageType = 0;
        switch (settingType) {
            case 1: {
                turnPageType = 2;
                break;
            }
            case 2: {
                turnPageType = 3;
                break;
            }
            case 3: {
                turnPageType = 1;
                break;
            }
            default: {
                turnPageType = 0;
                break;
            }
        }
        return turnPageType;
    }

    /**
     * Takes the status from before a successful toggle and shows the opposite. Example: status 0
     * (no mark) shows as marked. Only the main menu is updated here, not the more-menu config.
     */
    private void switchMarkBtn(int oldStatus) {
        // oldStatus与最终状态相反
        mBookMainMenu.switchMarkStatus(oldStatus == 0);
    }

    /**
     * Updates both the more-menu config, when present, and the main menu button.
     */
    private void switchMarkBtn(boolean isMarked) {
        if (mMoreMenuConfig != null) {
            mMoreMenuConfig.setBookMark(isMarked);
        }
        mBookMainMenu.switchMarkStatus(isMarked);
    }

    /**
     * Does nothing while no book is open or while either menu animation is running, so repeated
     * triggers cannot start overlapping show and hide animations.
     */
    public void switchMenu() {
        // 排除异常状况
        if (mReadBookView == null
                || !mReadBookView.isBookOpened()
                || mBookMainMenu.isInAnimRun()
                || mBookMainMenu.isOutAnimRun()) {
            return;
        }

        // If the menu was open, closeMenu hides it. Otherwise the listener is told first, the
        // status is refreshed, and then the menu is shown.
        if (!closeMenu()) {
            if (mListener != null) {
                mListener.switchMenu(true);
            }
            updateMenuStatus();
            mBookMainMenu.showMainMenu();
        }
    }

    /**
     * Fills the menu with the reader's current state before it is shown. The undo progress is set
     * to the same position, so an undo returns to where the menu was opened.
     */
    public void updateMenuStatus() {
        BookMainMenu menu = mBookMainMenu;
        if (menu != null && mReadBookView != null && mReadBookView.isBookOpened()) {
            menu.setProgress(mReadBookView.getBookProgress());
            menu.setUndoProgress(mReadBookView.getBookProgress());
            // The night-mode view is offered only when the current theme is not 4.
            menu.setShowNightModeView(mBookSettings.getContentTheme() != 4);
            menu.setCanAddBookmark(mReadBookView.checkCanAddBookMarkInCurrentPage());
            switchMarkBtn(mReadBookView.checkExistBookMarkInCurrentPage());
        }
    }

    /**
     * Returns true when the key was consumed. Back is handled in priority order: close an open
     * table of contents, then let the reader handle it, then close the menu if a sub menu is
     * showing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            switchMenu();
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBookTocView.getVisibility() == View.VISIBLE) {
                // 收起目录
                mBookTocView.doFinish(true);
                result = true;
            } else if (mReadBookView.onBackPressed()) {
                result = true;
            } else if (mBookMainMenu != null && mBookMainMenu.isSubMenuVisible()) {
                // 在有子菜单的情况下
                closeMenu();
                result = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys turn pages only when the option is on and neither the menu nor the table
            // of contents is visible. Up sends false and down sends true.
            if (this.mIsVolumeKeyEnabled && !isMenuVisible() && !isTocVisible()) {
                // For the up key, opposite-side click paging is switched off while the listener
                // handles the key, then restored from the settings-menu value.
                boolean isOpposite = this.mSubSettingConfig.isTurnPageOppositeEnabled();
                this.mReadBookView.setLeftRightAllNextPageClickEnabled(false);
                mListener.onVolumeKeyPressed(false);
                this.mReadBookView.setLeftRightAllNextPageClickEnabled(isOpposite);
                result = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (this.mIsVolumeKeyEnabled && !isMenuVisible() && !isTocVisible()) {
                mListener.onVolumeKeyPressed(true);
                result = true;
            }
        }
        return result;
    }

    /**
     * 检查当前的菜单是否打开
     */
    public boolean isMenuVisible() {
        // Null-safe check used by onKeyDown before turning pages with the volume keys.
        return mBookMainMenu != null && mBookMainMenu.isVisible();
    }

    public boolean isTocVisible() {
        // Also null-safe. updateTocViewPurchase uses it to skip refreshes while the table of
        // contents is hidden.
        return mBookTocView != null && mBookTocView.isShow();
    }

    public void setNewTocList(List<NavPoint> list) {
        // Replaces the table-of-contents entries without changing whether the view is shown.
        this.mBookTocView.setNewTocList(list);
    }

    public void updateTocViewPurchase() {
        // Node states are refreshed only while the table of contents is on screen.
        if (isTocVisible()) {
            this.mBookTocView.updateNodeStatus();
        }
    }

    private void tocSwitchMenu() {
        // The table of contents is opened from tocSwitchMenuListener once the hide animation
        // finishes.
        mBookMainMenu.hideMenu(tocSwitchMenuListener);
    }

    private String getCurrentChapterId() {
        return mReadBookView.getCurrentChapterId();
    }

    /**
     * 简单监视器，用于通知操作
     */
    public interface OnMenuOperationListener {
        void switchMenu(boolean bool);

        void onFlipDirectionChanged(int orientation);

        void onVolumeKeyPressed(boolean isDownKey);

        void onThemeChanged(int theme);

        void quit();

        void onJumpChapter(int mode);

        void onTocShow();

        void showRookieGuide();

        void onAutoBuySwitch(boolean isAutoBuy);

        boolean isAutoBuy();

        boolean canOperateMark();
    }

    /**
     * Builds a switch track. The checked state is a filled rounded rectangle in colorSwitchOnBg.
     * The default is an outlined rectangle of width offBgStroke in colorSwitchOffBg. The empty
     * state set matches every state, so it must be added last or it would hide the checked entry.
     * Both attributes must resolve to color resources, because their resourceId is passed to
     * getColor.
     */
    public static Drawable generateSwitchBackgroundDrawable(Resources resources, Resources.Theme theme, float conerRadius, int offBgStroke) {
        StateListDrawable drawable = new StateListDrawable();
        TypedValue value = new TypedValue();
        theme.resolveAttribute(R.attr.colorSwitchOnBg, value, true);
        GradientDrawable checkeddDrawable = new GradientDrawable();
        checkeddDrawable.setCornerRadius(conerRadius);
        checkeddDrawable.setColor(resources.getColor(value.resourceId));
        drawable.addState(new int[]{android.R.attr.state_checked}, checkeddDrawable);

        // One TypedValue is reused. The second resolveAttribute overwrites it after the first
        // color has already been read.
        theme.resolveAttribute(R.attr.colorSwitchOffBg, value, true);
        GradientDrawable noraml = new GradientDrawable();
        noraml.setCornerRadius(conerRadius);
        noraml.setStroke(offBgStroke, resources.getColor(value.resourceId));
        drawable.addState(new int[]{}, noraml);
        return drawable;
    }

    /**
     * Builds a switch thumb the same way, with ovals colored by the thumb attributes. The same
     * rule applies: the checked state comes first and the empty fallback last.
     */
    public static Drawable generateSwitchThumbDrawable(Resources resources, Resources.Theme theme) {
        StateListDrawable drawable = new StateListDrawable();
        TypedValue value = new TypedValue();
        theme.resolveAttribute(R.attr.colorSwitchThumbOn, value, true);
        GradientDrawable checkeddDrawable = new GradientDrawable();
        checkeddDrawable.setShape(GradientDrawable.OVAL);
        checkeddDrawable.setColor(resources.getColor(value.resourceId));
        drawable.addState(new int[]{android.R.attr.state_checked}, checkeddDrawable);

        theme.resolveAttribute(R.attr.colorSwitchThumbOff, value, true);
        GradientDrawable noraml = new GradientDrawable();
        noraml.setShape(GradientDrawable.OVAL);
        noraml.setColor(resources.getColor(value.resourceId));
        drawable.addState(new int[]{}, noraml);
        return drawable;
    }
}
