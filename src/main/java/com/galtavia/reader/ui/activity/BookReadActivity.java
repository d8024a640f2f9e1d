/*
 * Hosts the book reader screen: static starters pack a book id, chapter, percent or whole
 * BookDetail into the intent, and the base reading activity then calls back into the overridden
 * hooks to prepare, open and render the book. Page turns arrive in mActionListener.onPageSwitch,
 * which marks chapters as read, pre-downloads nearby chapters and decides whether the pay window
 * must cover the page. Purchases, book data, read progress, user config and role-play results come
 * back as local broadcasts to mLocalReceiver, which update the shared purchased list, balance,
 * auto-buy flag and role-name replacement map. Paragraph text is rewritten with role-player names
 * as it is produced. On stop, progress is saved to history and favourites and posted as an event;
 * when finishing, it is also handed to the read-progress report service.
 */
package com.galtavia.reader.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IActionListener;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.Mark;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.view.PageScrollStateListener;
import com.cydanex.commonreader.view.ReadBookView;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityBookReadBinding;
import com.galtavia.reader.databinding.LayoutBookDetailBinding;
import com.galtavia.reader.databinding.LayoutBookIntroExtraBinding;
import com.galtavia.reader.databinding.LayoutBookStateOffShelfBinding;
import com.galtavia.reader.framework.book.module.MimeType;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.util.ReaderUtil;
import com.galtavia.reader.framework.database.manager.BookActivityInfoDBManager;
import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.manager.BookMarkDBManager;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.manager.PurchaseDBManager;
import com.galtavia.reader.framework.database.manager.ReadHistoryDBManager;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.service.BookService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.ImageUtil;
import com.galtavia.reader.framework.util.NavigationBarChangeListener;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.module.book.BookConstruction;
import com.galtavia.reader.module.eventbus.book.BookReadEvent;
import com.galtavia.reader.module.transformation.book.BookInfo;
import com.galtavia.reader.module.transformation.book.BookUserConfig;
import com.galtavia.reader.module.transformation.book.ReadProgress;
import com.galtavia.reader.module.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.module.transformation.payment.RechargeItem;
import com.galtavia.reader.module.transformation.role.BookRoleInfo;
import com.galtavia.reader.module.transformation.role.BookRoleName;
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.ui.assist.read.BookActionAdapter;
import com.galtavia.reader.ui.assist.read.BookReadHelper;
import com.galtavia.reader.ui.assist.read.TocScroller;
import com.galtavia.reader.ui.controller.WelfareController;
import com.galtavia.reader.ui.viewmodule.PurchaseInfoModule;
import com.galtavia.reader.ui.viewmodule.book.BookActivityModule;
import com.galtavia.reader.ui.viewmodule.book.BookDetailColorItem;
import com.galtavia.reader.ui.viewmodule.book.BookDetailModule;
import com.galtavia.reader.ui.viewmodule.book.BookMenuViewHelper;
import com.galtavia.reader.ui.viewmodule.book.BookMenuViewModule;
import com.galtavia.reader.ui.viewmodule.book.BookOffShelfModule;
import com.galtavia.reader.ui.viewmodule.book.BookPopupModule;
import com.galtavia.reader.ui.widget.CommonDialog;
import com.galtavia.reader.ui.widget.ExpandableTextView;
import com.galtavia.reader.ui.widget.book.BookPopupMenuView;
import com.galtavia.reader.ui.widget.book.BookTocView;
import com.galtavia.reader.ui.widget.book.PurchaseReChargeWindow;
import com.galtavia.reader.ui.widget.book.menu.BookMainMenu;
import com.galtavia.reader.ui.widget.dialog.BookRolePlayDailog;
import com.galtavia.reader.ui.widget.recharge.RechargeTipDialog;
import com.galtavia.reader.ui.widget.recharge.RechargeView;
import com.galtavia.reader.ui.widget.role.RoleNameEditView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields such as mBookId, mUserId, mBookDetail, mReadHistory, mIsFavorite, mCurrentChapterId,
 * mHandler, mBookReadHelper and mBookSetting are not declared here and come from the superclass
 * chain; this class reads and updates them but relies on the base for their setup.
 */
public class BookReadActivity extends BaseReadActivity {
    private ActivityBookReadBinding mBinding;
    private PurchaseInfoModule mPurchaseModule;

    private BookMenuViewModule mBookMenuViewModule;
    private BookPopupModule mPopupModule;//用于标记文字后pop出分享view
    /**
     * Chapter ids the current user has bought. It is filled from PurchaseDBManager on first init
     * and reloaded on login or book-data updates, and grows when a single chapter purchase
     * succeeds; isChapterPurchased and the TOC node status read it.
     */
    private List<String> mPurchasedChapterList = new ArrayList<>();
    /**
     * Local copy of the auto-buy setting. checkAutoPurchaseStatus and onChapterPurchased change it
     * and also push the new value to AccountController, so the two stay in step.
     */
    private boolean mIsAutoPurchse;
    /**
     * Set when the user declines the favourite prompt so needShowFavDialog stops asking; reset in
     * onCreate and onNewIntent so each opened book can ask once.
     */
    private boolean mGiveUpFav;
    /**
     * Stays null until onInitBookSuccess creates it with the book id; reportReadProgress skips
     * reporting while it is null.
     */
    private ReadProgress mReportProgress;
    private NavigationBarChangeListener mNavigationBarChangeListener;

    private boolean mHasNaviBar;
    /**
     * Flip mode read from settings and updated from the menu. Value 1 makes jumpToChapterTop
     * cancel page scrolling and is passed to BookEndActivity; two-finger TOC dragging only works
     * with value 0.
     */
    private int mCurrentFilpDirection;
    private int mScreenWidth;
    private PopupWindow mMarkPopup;
    private TocScroller mTocScroller;
    private boolean mIsContinuityRead = false;
    /**
     * Progress computed by generateBookProgress before the view reports a live position.
     * getBookProgress prefers it, and onPageSwitch clears it so later saves read the view's own
     * position.
     */
    private BookProgress mSavedProgress = null;
    private PurchaseReChargeWindow mPayOrChargeWindow;
    /**
     * Cached balance. It is raised locally after a recharge, replaced by the purchase broadcast's
     * value and compared with chapter prices for auto-buy, without a fresh account query.
     */
    private long mUserBalance;
    /**
     * Holds -1 only until onCreate calls setContentTheme; theme 4 is treated as the dark theme
     * throughout.
     */
    private int mCurrentTheme = -1;
    private Dialog mProgressDialog;
    private BookActivityModule mBookActivityModule;
    private BookMenuViewHelper mMenuHelper;
    /**
     * Filled lazily by immersiveMenuBarAdapt; until then it is 0, so the navigation-bar listener
     * gives the menu no bottom margin.
     */
    public int mNavigationHeight = 0;
    /**
     * A remote progress that arrived while paused or while the guide covered the screen;
     * handleJumpProgress shows its dialog later and clears it.
     */
    private ReadProgress mJumpProgress = null;
    private boolean mIsPause = false;
    private BookDetailColorItem mDetailColor;
    /**
     * 0 unless the book is added to favourites during this session, then 1; saveData passes it in
     * the BookReadEvent.
     */
    private int mFavAction = 0;
    private BookDetailModule mDetailModule;
    /**
     * Intro text that did not fit on the detail page, keyed by continuation page number from 1.
     * Created by checkOverParentSize; once it holds entries, later oversize checks return 0 at
     * once.
     */
    private Map<Integer, CharSequence> mDesMap = null;
    private View mNoNetWorkView;
    /**
     * Chapters whose download failed; saveReadedChapter ignores them so a failed chapter is never
     * stored as read.
     */
    private List<String> mDownloadFailedList = new ArrayList<>();
    /**
     * Regex alternation of quoted role names built by generateRoleReplaceTarget; an empty string
     * turns off the paragraph replacement in onGetChapterParagraph.
     */
    private volatile String mRoleReplaceText = "";
    /**
     * Maps each matched role text to its replacement. It is cleared and refilled only when the
     * pattern text changes or the map is empty, so the map and pattern describe the same names.
     */
    private Map<String,String> mReplaceMap = new ConcurrentHashMap<>();
    /**
     * True from the start of the intro expand animation until it ends; checkOverParentSize returns
     * 0 meanwhile so the detail page is not split mid-animation.
     */
    private boolean isDetailAniming = false;
    private BookRolePlayDailog mRolePlayDialog;
    private BookOffShelfModule mOffShelfModule;

    private WelfareController mWelfareController;
    /**
     * Set on the pay window's first layout to its pay view height plus the 10dp dimension; it
     * stays 0 before that, so reserving it earlier reserves nothing.
     */
    private int mPageUnAvailable=0;//PayWindow弹出时需要为当前bookview设置一个无效的canvas高度

    /**
     * Does nothing when context or bookId is null. Unlike startActivityWithBookId it adds no
     * FLAG_ACTIVITY_NEW_TASK, so it expects a context that can start activities without that flag.
     */
    public static void startActivityFromHistory(Context context, String bookId, boolean isFav) {
        if (context == null || bookId == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_is_favorite", isFav);
        intent.putExtra("extra.data.book.id", bookId);
        intent.setClass(context, BookReadActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityFromBook(Context context, BookConstruction book) {
        if (context == null || book == null) {
            return;
        }
        startActivityFromHistory(context, book.getBookId(), book.isFav());
    }

    /**
     * Wraps the BookInfo into a BookDetail so the whole entity travels as the "extra_entity" extra
     * instead of only the id.
     */
    public static void startActivityFromBook(Context context, BookInfo book) {
        startActivityFromBook(context, new BookDetail(book));
    }

    public static void startActivityFromBook(Context context, BookDetail book) {
        if (context == null || book == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_entity", book);
        intent.setClass(context, BookReadActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityWithBookId(Context context, String bookId) {
        startActivityWithBookId(context, bookId, null);
    }

    public static void startActivityWithBookId(Context context, String bookId, String articleId) {
        startActivityWithBookId(context, bookId, articleId, false);
    }

    /**
     * The chapter extra is added only when non-empty. Android needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity from a context that is not an Activity, so it is added only in that case.
     */
    public static void startActivityWithBookId(Context context, String bookId, String articleId, boolean forRolePlay) {
        Intent intent = new Intent();
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("mimetype", MimeType.APP_PRISBOOK);
        if (!TextUtils.isEmpty(articleId)) {
            intent.putExtra("extra.data.chapter.id", articleId);
        }
        intent.putExtra("extra.data.role.play", forRolePlay);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, BookReadActivity.class);
        context.startActivity(intent);
    }

    /**
     * 对某一个章节进行免费角色扮演
     * @param percentInChapter 章节中的阅读进度
     */
    public static void startActivityWithBookIdForFree(Context context, String bookId, String articleId, float percentInChapter) {
        Intent intent = new Intent();
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("mimetype", MimeType.APP_PRISBOOK);
        if (!TextUtils.isEmpty(articleId)) {
            intent.putExtra("extra.data.chapter.id", articleId);
        }
        // A percent of 0 or below is not stored, so the reader falls back to its default start
        // position in the chapter.
        if(percentInChapter>0){
            intent.putExtra("extra.data.chapter.percent", percentInChapter);
        }
        // Both role-play flags are set; onInitBookSuccess reads them to show the preparing text
        // and the free-trial toast.
        intent.putExtra("extra.data.role.play", true);
        intent.putExtra("extra.data.role.play.free", true);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, BookReadActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGiveUpFav = false;
        // The theme is applied before setContentView so that the inflated layout resolves the
        // chosen reading theme's attributes.
        setContentTheme(mBookSetting.getContentTheme());
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_book_read);
        mUserBalance = AccountController.getTotalBalance();
        mIsAutoPurchse = AccountController.isAutoPurchased();
        // Whether a navigation bar exists is decided once here from its height;
        // immersiveMenuBarAdapt later relies on this flag.
        mHasNaviBar = AndroidUtil.getNavigationBarHeight(getWindowManager()) > 0;
        doInitBook(getIntent());
        mNavigationBarChangeListener = new NavigationBarChangeListener(this, mChangeListener);
        mNavigationBarChangeListener.addContentTreeObserver();
        // Listens for eight local actions; the receiver is unregistered in _doDestroyWork, which
        // onDestroy calls.
        IntentFilter filter = new IntentFilter("action.purchase.event");
        filter.addAction("action.purchase.status.update");
        filter.addAction("framework.service.action.update.book");
        filter.addAction("action.switch.auto.buy.chapter");
        filter.addAction("action.update.readprogress");
        filter.addAction("action.get.book.config");
        filter.addAction("action.role.play.action");
        filter.addAction("action.dialog.controller.init.complete");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, filter);
    }

    @Override
    protected void onInitBookSuccess(String bookId, int status) {
        super.onInitBookSuccess(bookId, status);
        boolean isForRolePlay = getIntent().getBooleanExtra("extra.data.role.play", false);
        if (isForRolePlay) {
            TextView tv = (TextView) mBinding.loadingLayout.findViewById(R.id.loading_tv);
            tv.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.role_through_praparing));
        }
        boolean isForRolePlayFree = getIntent().getBooleanExtra("extra.data.role.play.free", false);
        if (isForRolePlayFree) {
            ToastUtil.showToast(this, R.string.role_through_for_free);
        }
        mReportProgress = new ReadProgress();
        mReportProgress.setBookUid(mBookId);
        // Loads the purchased list only when it is still empty, so an already filled list is kept;
        // resetPurchasedList is the forced reload.
        if(mPurchasedChapterList.isEmpty()){
            mPurchasedChapterList.addAll(PurchaseDBManager.INSTANCE.getPurchasedChapterList(mUserId, mBookId));
        }
        // initViewModule dereferences mPurchaseModule and mBookMenuViewModule, which
        // createViewModule builds through onInitViews, so that must already have run.
        initViewModule();

    }

    @Override
    protected void onChapterParserComplete(String bookId, String chapterId, PrisTextChapter prisTextChapter) {
        // Parse results for chapters other than the one being shown are ignored; only the current
        // chapter's completion re-checks whether the pay window is needed.
        if (TextUtils.isEmpty(chapterId) || !chapterId.equals(getBookCurrentChapterId())) {
            return;
        }
        NavPoint navPoint = getNavPointById(chapterId);
        checkChapterPurchaseStatus(navPoint);
    }

    @Override
    protected void onCatalogUpdated(String bookId, boolean isSuccess, List<BookCatalog> catalogs) {
        // Remote progress is fetched only when the intent did not ask for a particular chapter, so
        // an explicit jump is not answered with a "continue from" prompt.
        if (TextUtils.isEmpty(getJumpChapterId())) {
            updateBookReadProgress(bookId);
        }
    }


    @Override
    protected View onGenerateSpecialView(int SpecialType, int order) {
        View child;
        if(SpecialType==1002){
            child=generateOffShelfView();
        }else if(SpecialType==2000){
            if (order == 0) {
                child = generateDetailView();
            } else {
                child = generateExtraIntroView(order);
            }
        }else {
            child = generateErrorView(SpecialType);
        }
        return child;
    }

    private void resetPurchasedList() {
        mPurchasedChapterList.clear();
        mPurchasedChapterList.addAll(PurchaseDBManager.INSTANCE.getPurchasedChapterList(mUserId, mBookId));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Progress is saved before super.onStop and a bookmark sync is started for this user and
        // book each time the screen stops.
        saveData();
        BookRelativeInfoService.startActionOperateBookMark(this, mUserId, mBookId);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        _doDestroyWork();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
        // Progress is reported only when the activity is finishing, so pausing for another app
        // does not send a report; onStop still saves locally.
        boolean isFinish = isFinishing();
        if (isFinish) {
            reportReadProgress();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        // After returning with the full-screen state lost and the main view hidden, immersive mode
        // is restored.
        if (hasLeaveFullScreenMode() && !mBinding.mainView.isShown()) {
            setSystemUI(true);
        }
        // Shows a progress dialog that was deferred while the screen was paused.
        handleJumpProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A visible guide consumes any key: the guide is hidden and any deferred progress dialog
        // is shown.
        if (isGuideShow()) {
            mBinding.rookieGuideStub.getRoot().setVisibility(View.GONE);
            handleJumpProgress();
            return true;
        }
        if (mMenuHelper != null && mMenuHelper.onKeyDown(keyCode, event)) {
            return true;
        }
        // Back first returns from the recharge view to the pay view; only when that view was not
        // shown does handling continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isBuyWindow = backToPay();
            if (isBuyWindow) {
                return true;
            }
        }
        // Any key that gets this far can trigger the favourite prompt when needShowFavDialog's
        // conditions hold, and the key is then consumed.
        if (needShowFavDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Closes an open menu before the base class handles the new intent, and clears the
        // declined-favourite flag so the new book can prompt again.
        if (mMenuHelper != null && mMenuHelper.isMenuVisible()) {
            mMenuHelper.switchMenu();
        }
        mGiveUpFav = false;
        super.onNewIntent(intent);
    }

    @Override
    protected ReadBookView getBookView() {
        return mBinding.readBookView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from another activity leaves immersive mode, so flags and system UI are
        // restored before handling the result.
        setFlags(true);
        setSystemUI(true);
        switch (requestCode) {
            // Request 1 resets the charge click and then has no break, so it also runs request 4's
            // check; -1 is Activity.RESULT_OK.
            case 1://购买窗口登录返回
                mPurchaseModule.resetChargeClick();
            case 4:
                if (-1 == resultCode) {
                    onLoginSuccess();
                }
                break;
            case 2://角色列表
                // After the role list returns OK, the replacement pattern is rebuilt from the
                // database and an open book is refreshed so the pages show the new names.
                if (Activity.RESULT_OK == resultCode) {//角色扮演
                    List<BookRolePlayer> roleList = BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId);
                    mRoleReplaceText = generateRoleReplaceTarget(roleList, mRoleReplaceText);
                    if (mBinding.readBookView.isBookOpened()) {
                        mBinding.readBookView.refresh();
                    }
                }
                break;
            case 3://登录返回
                if (Activity.RESULT_OK == resultCode) {
                    onLoginSuccess();
                }
                // The role-play dialog is told about the login whenever it is open, even when the
                // result was not OK.
                if (isRolePlayDialogShow()) {
                    mRolePlayDialog.onLoginSuccess();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // A login changes mUserId, so the purchased list, user config, user data, favourite flag,
        // balance and auto-buy setting are all reloaded for the new account.
        resetPurchasedList();
        updateBookUserConfig(mUserId, mBookId);
        updateBookUserData(mUserId, mBookId);
        mBookMenuViewModule.setIsFavorite(isFavorite());
        mUserBalance = AccountController.getTotalBalance();
        checkAutoPurchaseStatus(AccountController.isAutoPurchased());
        mPurchaseModule.setBalance(mUserBalance);
        setBuyBookStatus(AccountController.hasBuy(mBookId));
        // With the new purchase data, a bought current chapter hides the pay window; otherwise, if
        // the balance cannot cover the price, the recharge view is opened.
        if (isChapterPurchased(mCurrentChapterId)) {//如果已经购买当前章节
            hidePayWindow();
        } else if (!mPurchaseModule.getIsEnough()) {
            showChargeWindow();
            hiddenWelfare(false);
        }
        // The book-info receiver is registered before the update is started so the update result
        // can be received.
        registerBookInfoReceiver();
        BookService.startUpdateBookInfo(this, mBookId, false);
    }

    private void createViewModule() {
        mPurchaseModule = new PurchaseInfoModule(this);
        mPurchaseModule.setIsAuto(mIsAutoPurchse);

        mBookMenuViewModule = new BookMenuViewModule(mBookId);
        // Request code 2 is the one onActivityResult handles as the role list result.
        mBookMenuViewModule.setMarkAddRes(R.attr.drawableMenuAddMark).setMarkDelRes(R.attr.drawableMenuDelMark).
                setTextSummaryRes(R.attr.colorMenuSettingSummaryDark).setRequestCode(2);

        mBinding.bookMenu.bindModule(89, mBookMenuViewModule);
        mBinding.bookMenu.bindModule(51, mBookMenuViewModule.getIsFavorite());
        mBinding.bookMenu.bindModule(63, mBookMenuViewModule.getMarkStatus());
        createRolePlayModule();
    }
    private void createRolePlayModule(){
        mPopupModule = new BookPopupModule(this,mBookId);
        // Tapping share in the selection popup closes the popup, leaves word-select mode and shows
        // the welfare view again.
        mPopupModule.clickShare.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                cancelMarkMenuView();
                getBookView().exitSelectWordMode();
                showWelfare(false);
            }
        });

        // Picking a role in the selection popup closes it and opens the role-play dialog for the
        // chosen RoleInfo.
        mPopupModule.mRoleInfo.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                cancelMarkMenuView();
                getBookView().exitSelectWordMode();
                ObservableField<RoleInfo> field=(ObservableField<RoleInfo>)observable;
                showRolePlayDialog(field.get());
            }
        });
    }

    private void initViewModule() {
        mBookActivityModule = new BookActivityModule();
        // The activity module must exist before setBuyBookStatus and the TOC's unlimited-read
        // flag, both of which read canRead from it.
        mBookActivityModule.setHasBuy(AccountController.hasBuy(mBookId));
        mBookActivityModule.setTextFormat(getString(R.string.book_detail_time_count_down), getString(R.string.book_detail_buy_book));
        mBinding.bookTocView.setUnLimitReadBook(mBookActivityModule.canRead());
        mPurchaseModule.setBookId(mBookId);
        mBookMenuViewModule.setThemeType(mCurrentTheme);
        mBookMenuViewModule.setIsDarkTheme(mCurrentTheme == 4);
        mBookMenuViewModule.setIsFavorite(isFavorite());
        // Only the change to true adds the book to favourites and closes the menu; turning the
        // flag off is not handled here.
        mBookMenuViewModule.getIsFavorite().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (observable instanceof ObservableBoolean) {
                    ObservableBoolean favoriteBoolean = (ObservableBoolean) observable;
                    if (favoriteBoolean.get()) {
                        onAddFavorite();
                        mMenuHelper.switchMenu();
                    }
                }
            }
        });

        // The role list opens only after the menu's close animation ends, with immersive mode
        // restored first and request code 2 for the result.
        mBookMenuViewModule.getRightIconClick().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                mBinding.bookMenu.hideMenu(new BookMainMenu.OnBookMenuCloseAnimListener() {
                    @Override
                    public void onBookMenuClosed() {
                        setFlags(true);
                        setSystemUI(true);
                        showWelfare(false);
                        RoleListActivity.startInBook(BookReadActivity.this, mBookId, 2);
                    }
                });
            }
        });
    }

    private void initViews() {
        // Modules are created first because the menu listener and BookMenuViewHelper below bind to
        // them.
        createViewModule();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mCurrentFilpDirection = mBookSetting.getFlipDirection();
        mBinding.mainView.setOnInterceptDownListener(this);
        initTocView();
        mTocScroller = new TocScroller(getBaseContext(), mBinding.bookTocView);
        setSystemUI(!mBinding.bookMenu.isVisible());
        BookMenuViewHelper.OnMenuOperationListener l = new BookMenuViewHelper.OnMenuOperationListener() {
            @Override
            public void switchMenu(boolean isOpen) {
                setFlags(!isOpen);
                setSystemUI(!isOpen);
                if(isOpen){
                    // The role tip is shown the first time the menu opens and the setting is
                    // stored at once, so later openings pass false.
                    boolean hasShowRoleTip=mBookSetting.hasShowRoleTip();
                    if(!hasShowRoleTip){
                        mBookSetting.setShowedRoleTip();
                    }
                    mBookMenuViewModule.setShowRoleTip(hasShowRoleTip?false:true);
                    hiddenWelfare(true);
                }else {
                    showWelfare(true);
                }
            }

            @Override
            public void quit() {
                if (needShowFavDialog()) {
                    return;
                }
                finish();
            }

            @Override
            public void onFlipDirectionChanged(int newDirection) {
                mCurrentFilpDirection = newDirection;
                // The reader helper and detail page both keep their own copy of the flip mode, so
                // each is updated here.
                mBookReadHelper.setCurrentFilpDirection(mCurrentFilpDirection);
                if (mDetailModule != null) {
                    mDetailModule.setFlipMode(newDirection);
                }
            }

            @Override
            public boolean canOperateMark() {
                // A bookmark can be added only for a valid book whose current page has no bookmark
                // yet.
                return isBookValid() && !mBinding.readBookView.checkExistBookMarkInCurrentPage();
            }

            @Override
            public void onThemeChanged(int newTheme) {
                onChangedTheme(newTheme);
            }

            @Override
            public void onAutoBuySwitch(boolean on) {
                if (checkAutoPurchaseStatus(on)) {
                    BookRelativeInfoService.startActionSwitchAutoBuy(getBaseContext(), on);
                }
            }

            @Override
            public void showRookieGuide() {
                showGuideView(1);
            }

            @Override
            public boolean isAutoBuy() {
                return mIsAutoPurchse;
            }

            // When the current chapter is locked, volume keys move whole chapters so the reader
            // can leave the paid chapter; otherwise they turn single pages.
            @Override
            public void onVolumeKeyPressed(boolean down) {
                if (down) {
                    if (isChapterLocked(mCurrentChapterId)) {
                        goNextChapter();
                    } else {
                        mBinding.readBookView.nextPage();
                    }
                } else {
                    if (isChapterLocked(mCurrentChapterId)) {
                        goPreChapter();
                    } else {
                        mBinding.readBookView.prevPage();
                    }
                }
            }

            @Override
            public void onJumpChapter(int direction) {
                // A jump from the menu breaks continuous reading, so skipped chapters are not
                // marked as read on the next page switch.
                mIsContinuityRead = false;
            }

            @Override
            public void onTocShow() {
                hiddenWelfare(true);
            }
        };

        mBinding.bookMenu.setStatisticsParams(mBookId);
        mMenuHelper = new BookMenuViewHelper(mBinding.bookMenu, mBinding.bookTocView, mBinding.readBookView, mBinding.viewBrightnessMask, mBinding.viewEyeprotectMask);
        mMenuHelper.init(mBookSetting, l, mIsAutoPurchse, mBookId);
    }

    private boolean isPayWindowShow() {
        return mPayOrChargeWindow != null && mPayOrChargeWindow.isShown();
    }

    private boolean isBookValid() {
        // A null detail is invalid; otherwise only statuses of 1 or below count as valid here.
        return mBookDetail != null && mBookDetail.getBookStatus() <= 1;
    }

    private void jumpToOtherChapter(String jumpChapter, float percent) {
        // Returns without moving when the target is empty or equals the current chapter, whatever
        // the percent.
        if (TextUtils.isEmpty(jumpChapter) || jumpChapter.equals(mCurrentChapterId)) {
            return;
        }
        mBinding.readBookView.jumpToChapter(jumpChapter, percent);
    }

    private void jumpToChapterTop(String chapterId) {
        // In flip mode 1 any running page scroll is cancelled before jumping to offset 0 of the
        // chapter.
        if (mCurrentFilpDirection == 1) {
            mBinding.readBookView.cancelPageScroll();
        }
        mBinding.readBookView.jumpToChapter(chapterId, 0);
    }

    private int getBookStatus() {
        // Falls back to 0 when the detail has not loaded.
        return mBookDetail != null ? mBookDetail.getBookStatus() : 0;
    }

    private void onAddFavorite() {
        // Repeated calls do nothing once the book is a favourite, so the menu flag and the dialog
        // cannot insert twice.
        if (mIsFavorite) {
            return;
        }
        mIsFavorite = true;
        FavoriteBook book = new FavoriteBook(mReadHistory);
        // The favourite row is built from the read history, with the catalog update time taken
        // from the latest publish time.
        book.setCatalogUpdateTime(mBookDetail.getLatestPublishTime());
        FavoriteBookDBManager.INSTANCE.insert(book);
        // Activity info is inserted only when none is stored for this book, so existing rows are
        // kept.
        if (!BookActivityInfoDBManager.INSTANCE.has(mBookId)) {
            BookActivityInfoDBManager.INSTANCE.insert(mBookDetail.getBookActivities());
        }
        BookRelativeInfoService.startActionAddFavorite(getBaseContext(), mUserId, mBookId);
        ToastUtil.showToast(this, R.string.book_add_favorite);
        // Marks that this session added the favourite; saveData reports it in the BookReadEvent.
        mFavAction = 1;
    }

    @Override
    protected boolean setSystemUI(boolean immersiveMode) {
        boolean res = super.setSystemUI(immersiveMode);
        // When the system bars become visible on KitKat or later, the menu is lifted above the
        // navigation bar.
        if (res && !immersiveMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            immersiveMenuBarAdapt();
        }
        return res;
    }

    private void showWelfare(boolean needAnim){
        if(mWelfareController!=null){
            if(needAnim){
                mWelfareController.showWelfareByFade();
            }else {
                mWelfareController.showWelfareNow();
            }
        }
    }

    private void hiddenWelfare(boolean needAnim){
        // Removes a pending message 2 first, so a delayed showWelfare from a finished page scroll
        // cannot bring the view back after it was hidden.
        mHandler.removeMessages(2);
        if(mWelfareController!=null){
            if(needAnim){
                mWelfareController.hideWelfareByFade();
            }else {
                mWelfareController.hideWelfareNow();
            }
        }
    }

    private void showPayWindow(long balance,long price,boolean buyBook){

        // Whole-book purchase sets status 2; a chapter purchase sets 3 while a buy-book activity
        // runs and 1 otherwise.
        if(buyBook){
            mPurchaseModule.setPurchaseStatus(2);
        }else {
            if (mBookActivityModule.inBuyBookActivity()){
                mPurchaseModule.setPurchaseStatus(3);
            }else {
                mPurchaseModule.setPurchaseStatus(1);
            }
        }

        // The auto-buy box is shown checked when auto-buy is on or the user never set auto-pay, so
        // a first-time buyer sees it on by default.
        mPurchaseModule.setIsAuto(mIsAutoPurchse||(!BaseSettings.hasConfigAutoPay(this,mUserId))).setChapterId(mCurrentChapterId).setBalance(balance).setPrice(price);
        mPurchaseModule.resetChargeClick();
        // The stub inflates once; that first inflation runs PurchaseWindowInflate, which binds and
        // maybe animates the window, while later calls only show it again.
        if(!mBinding.payWindowStub.isInflated()){
            mBinding.payWindowStub.setOnInflateListener(new PurchaseWindowInflate(buyBook));
            mBinding.payWindowStub.getViewStub().inflate();
        }else {
            showPayWindow(buyBook);
        }
    }

    private void showPayWindow(long balance,long price){
        showPayWindow(balance,price,false);
    }

    private void hidePayWindow(){
        hidePayWindow(true);
    }

    private void hidePayWindow(boolean needAnimate){
        hidePayWindow(needAnimate,false);
    }

    private void hidePayWindow(boolean needAnimate,boolean slowAnim){
        // The reserved page height is reset before the current page is redrawn, so the page
        // regains its full height.
        mBinding.readBookView.setPageUnavailableHeight(0);
        if(mPayOrChargeWindow!=null){
            if(mBinding.readBookView.isBookOpened()){
                mBinding.readBookView.refreshCurrentPage();
            }
            mPayOrChargeWindow.hiddenWindow(needAnimate,slowAnim);
        }
    }

    private void showPayWindow(boolean needAnim){
        // Reserves mPageUnAvailable at the bottom of the page; before the pay window's first
        // layout this value is still 0.
        mBinding.readBookView.setPageUnavailableHeight(mPageUnAvailable);
        if(mPayOrChargeWindow!=null){
            mPayOrChargeWindow.showPayWindow(needAnim);
            hiddenWelfare(false);
        }
    }

    private void showRolePlayDialog(RoleInfo info){
        BookRolePlayDailog dialog=new BookRolePlayDailog(this,R.style.DialogBottomStyle,info);
        // On dismiss the immersive mode and welfare view return and the field is cleared, so
        // isRolePlayDialogShow turns false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setSystemUI(true);
                setFlags(true);
                showWelfare(false);
                mRolePlayDialog=null;
            }
        });
        dialog.setActionListener(mRechargeListener, new RoleNameEditView.RoleNameEditListener() {
            @Override
            public void onBeAct(boolean isLegal, RoleInfo info,int roleType) {
                StatisUtil.trackEvent("e2-6",mBookId);
                if (isLegal && info != null) {
                    // Play-role requests are sent only for a legal name with non-null info.
                    BookRelativeInfoService.startActionPlayRole(getBaseContext(),mBookId,info, 1,roleType);
                }
            }

            @Override
            public void onRecharge() {
                StatisUtil.trackEvent("e2-7");
                mRolePlayDialog.showRechargePopWindow();
            }

            @Override
            public void onExChange() {
                StatisUtil.trackEvent("e2-8");
                mRolePlayDialog.showExchangePopWindow();
            }

            @Override
            public void onLogin() {
                // Request code 3 is handled in onActivityResult, which forwards the login to this
                // dialog.
                LoginActivity.startForResult(BookReadActivity.this, 3,true);
            }

            @Override
            public void onTipClick() {
                StatisUtil.trackEvent("e2-5");
            }

            @Override
            public void onWeakModeClick() {

            }

            @Override
            public void showViewType(int viewType) {
            }
        });
        dialog.show();
        // Stored after show so mLocalReceiver and the recharge listener can reach the dialog.
        mRolePlayDialog =dialog;
    }

    private boolean cancelRolePlayDialog(){
        if(isRolePlayDialogShow()){
            // Returns true only when an open dialog was dismissed.
            mRolePlayDialog.dismiss();
            return true;
        }else {
            return false;
        }
    }

    private boolean isRolePlayDialogShow(){
        return mRolePlayDialog!=null&&mRolePlayDialog.isShowing();
    }

    private void showChargeWindow() {
        if (mPayOrChargeWindow != null) {
            mPayOrChargeWindow.showChargeWindow();
        }
    }

    private boolean backToPay() {
        boolean res = false;
        // Only applies while the recharge view is shown: it goes back to the pay view and clears
        // the charge click, and the true result lets callers consume the back key or click.
        if (mPayOrChargeWindow != null && mPayOrChargeWindow.isRechargeViewShow()) {
            mPayOrChargeWindow.backToPay();
            mPurchaseModule.resetChargeClick();
            res = true;
        }
        return res;
    }

    /**
     * Shared by the pay window and the role-play dialog, so a finished recharge is routed to
     * whichever of them started it.
     */
    private RechargeView.OnRechargeListener mRechargeListener=new RechargeView.OnRechargeListener() {


        @Override
        public void onChargeTypeChange(int type) {
            if (type == 1) {
                StatisUtil.trackEvent("d2-3", mBookId);
            }else{
                StatisUtil.trackEvent("d2-4", mBookId);
            }
        }

        @Override
        public void onChargeItemClick(RechargeItem item) {
            StatisUtil.trackEvent("d2-5", mBookId, Integer.toString(item.getMoney()));
        }

        @Override
        public void onChargeComplete(boolean result, int status, int errorCode, RechargeItem item, RechargeGiftInfo rechargeInfo, RechargeGiftInfo couponInfo) {
            // Results that arrive after the activity started finishing are ignored.
            if (!isFinishing()) {
                resumeImmersiveMode();
                if (result) {
                    if (item != null) {
                        // The balance is raised locally by the original money plus every gift
                        // amount; e.g. 600 with gifts of 100 and 50 adds 750.
                        mUserBalance += item.getOriginalMoney();
                        if (item.getGiftInfos() != null) {
                            for (RechargeGiftInfo info:item.getGiftInfos()){
                                mUserBalance+=info.getAmount();
                            }
                        }
                    }
                    mPurchaseModule.setBalance(mUserBalance);
                    // A recharge from the pay window returns to it and retries the purchase with
                    // the new balance; otherwise an open role-play dialog receives the new balance
                    // and role coupon.
                    if (mPayOrChargeWindow != null && mPayOrChargeWindow.isRechargeViewShow()) {
                        mPayOrChargeWindow.backToPay();
                        mPurchaseModule.handleBuyAction();
                    }else {
                        if(isRolePlayDialogShow()){
                            mRolePlayDialog.onRechargeSuccess(mUserBalance, AccountController.getRoleCoupon());
                        }
                    }
                    if (rechargeInfo != null) {
                        RechargeTipDialog dialog = new RechargeTipDialog(BookReadActivity.this,rechargeInfo);
                        dialog.show();
                    }
                    // A coupon gives its own toast with the amount; otherwise the generic success
                    // toast is shown.
                    if(couponInfo!=null){
                        ToastUtil.showToast(BookReadActivity.this,getString(R.string.role_recharge_coupon_success,couponInfo.getAmount()));
                    }else{
                        ToastUtil.showToast(BookReadActivity.this, R.string.user_info_payment_success);
                    }
                } else {
                    // Error code 4 shows the not-installed toast, code 2 shows no toast, and any
                    // other code shows the generic failure.
                    if (errorCode == 4) {
                        ToastUtil.showToast(BookReadActivity.this, R.string.common_uninstalled);
                    } else if (errorCode != 2) {
                        ToastUtil.showToast(BookReadActivity.this, R.string.user_info_payment_fail);
                    }
                }
            }
        }

        @Override
        public void onOrderFailed(int error) {
            if (!isFinishing()) {
                ToastUtil.showToast(BookReadActivity.this, R.string.user_info_payment_info_error);
            }
        }
    };
    private void goNextChapter() {
        // Moving on hides the pay window without animation and breaks continuous reading; on the
        // last chapter the end page opens and this screen finishes.
        if (!mBinding.readBookView.isLastChapter()) {
            hidePayWindow(false);
            mIsContinuityRead = false;
            mBinding.readBookView.nextChapter();
        } else {
            mActionListener.reachToLastPageEnd();
        }
    }

    private void goPreChapter() {
        // On the first chapter a toast is shown instead of moving.
        if (!mBinding.readBookView.isFirstChapter()) {
            hidePayWindow(false);
            mIsContinuityRead = false;
            mBinding.readBookView.prevChapter();
        } else {
            ToastUtil.showToast(this, R.string.book_reach_first_chapter);
        }
    }

    private void resumeImmersiveMode() {
        setFlags(true);
        setSystemUI(true);
    }

    /**
     * 有导航栏时，把菜单移到导航栏上方
     */
    private void immersiveMenuBarAdapt() {

        // Nothing changes without a navigation bar or when the device lets it be hidden.
        if (!mHasNaviBar || AndroidUtil.isNavigationBarHideEnabled(this)) {
            return;
        }
        // The height is fetched only once and then kept in mNavigationHeight.
        if (mNavigationHeight <= 0) {
            mNavigationHeight = getNavigationBarHeight();
        }
        FrameLayout.LayoutParams lpMenu = (FrameLayout.LayoutParams) mBinding.bookMenu.getLayoutParams();
        lpMenu.bottomMargin = mNavigationHeight;

        mBinding.bookMenu.setLayoutParams(lpMenu);
    }

    private void initTocView() {
        BookTocView tocView = mBinding.bookTocView;
        tocView.setJumpActionListener(new BookTocView.ITocActionListener() {
            @Override
            public void goToChapter(String chapterId, int chapterIndex) {
                mIsContinuityRead = false;
                mBinding.readBookView.jumpToChapter(chapterId, 0);
            }

            @Override
            public void goToBookMark(String chapterId, int chapterIndex, int paragraph, int word, boolean isBookTag) {
                // A Mark carrying chapter, index, paragraph and word lets the reader view jump to
                // the exact word of the bookmark.
                Mark mark = new Mark();
                mark.mChapterId = chapterId;
                mark.mChapterIndex = chapterIndex;
                mark.mParagraph = paragraph;
                mark.mWord = word;
                mBinding.readBookView.jumpByMark(mark);
            }

            @Override
            public boolean onFinishWithAnim() {
                smoothScrollBookToc(true);
                return true;
            }
        });
        tocView.setLoadListener(new BookTocView.LoadBookDataListener() {
            @Override
            public List<BookMark> getMarkList() {
                // Collects each distinct chapter id, loads their catalog rows in a single query
                // and maps ids to titles; a bookmark without a matching catalog row gets a null
                // title.
                List<BookMark> list = BookMarkDBManager.INSTANCE.getBookMark(mUserId, mBookId);
                List<String> chapterList = new ArrayList<>();
                for (BookMark bookMark : list) {
                    String chapter = bookMark.getChapterId();
                    if (!TextUtils.isEmpty(chapter) && !chapterList.contains(chapter)) {
                        chapterList.add(chapter);
                    }
                }
                List<BookCatalog> catalogs = BookCatalogDBManager.INSTANCE.getList(mBookId, chapterList);
                Map<String, String> map = new HashMap<>(catalogs.size());
                for (BookCatalog catalog : catalogs) {
                    map.put(catalog.getChapterId(), catalog.getTitle());
                }
                for (BookMark bookMark : list) {
                    bookMark.setChapterTitle(map.get(bookMark.getChapterId()));
                }
                return list;
            }

            @Override
            public List<NavPoint> getTocNavPointList() {
                return getNavPointList();
            }

            @Override
            public String getBookCover() {
                return mBookDetail == null ? "" : mBookDetail.getCoverImage();
            }

            @Override
            public String getBookTitle() {
                return mBookDetail == null ? "" : mBookDetail.getTitle();
            }
        });
    }


    @Override
    protected void initBookView() {
        super.initBookView();
    }

    @Override
    protected void onExitMarkMode() {
        super.onExitMarkMode();
        // Leaving mark mode shows the welfare view again with a fade.
        showWelfare(true);
    }

    @Override
    protected void onEnterMarkMode() {
        super.onEnterMarkMode();
        // The welfare view is hidden at once while text is selected.
        hiddenWelfare(false);
    }

    /**
     * scrollX 0 means the TOC is fully open and the screen width means fully hidden; a running
     * scroll is stopped before a new one starts.
     */
    private void smoothScrollBookToc(boolean forceClose) {
        if (!mTocScroller.isFinished()) {
            mTocScroller.stop();
        }
        BookTocView mBookTocView = mBinding.bookTocView;
        int scrollX = mBookTocView.getTocViewScrollX();
        int threshold = mBookTocView.getMeasuredWidth() / 2;
        int width = mScreenWidth;
        if (forceClose) {
            if (mBookTocView.isShow()) {
                // A forced close animates the rest of the way when the TOC is partly shown, and
                // exits it directly when it is already off screen.
                if (scrollX < width) {
                    mTocScroller.startScroll(scrollX, width - scrollX);
                } else {
                    mBookTocView.exit();
                }
            }
            showWelfare(true);
        } else {
            if (scrollX == 0) {
                return;
            }
            // On release, the TOC closes past half its width and opens otherwise; e.g. width 1080
            // with half 540: released at 700 it scrolls 380 to close, at 300 it scrolls -300 to
            // open.
            if (scrollX > threshold) {
                if (scrollX < width) {
                    mTocScroller.startScroll(scrollX, width - scrollX);
                    showWelfare(true);
                }
            } else {
                mTocScroller.startScroll(scrollX, -scrollX);
                hiddenWelfare(true);
            }
        }
    }

    private void showGuideView(final int mode) {
        // The stub inflates once and gets a click listener that hides the guide, shows welfare and
        // shows any deferred progress dialog; later calls only swap the image.
        if (!mBinding.rookieGuideStub.isInflated()) {
            mBinding.rookieGuideStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    inflated.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            showWelfare(true);
                            handleJumpProgress();
                        }
                    });
                    handleShowGuideView((ImageView) inflated, mode);
                }
            });
            mBinding.rookieGuideStub.getViewStub().inflate();
        } else {
            handleShowGuideView((ImageView) mBinding.rookieGuideStub.getRoot(), mode);
        }
        hiddenWelfare(false);
    }

    private void handleShowGuideView(ImageView guideView, int mode) {
        // Mode 1 shows the left-hand guide and any other mode shows the up guide.
        if (1 == mode) {
            guideView.setImageResource(R.drawable.bg_left_hand_guide);
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.VISIBLE);
            guideView.setImageResource(R.drawable.bg_up_guide);
        }
    }

    private boolean isGuideShow() {
        return mBinding.rookieGuideStub.isInflated() && mBinding.rookieGuideStub.getRoot().getVisibility() == View.VISIBLE;
    }

    private void onChangedTheme(int newTheme) {
        // The snapshot is taken before the theme changes, so the overlay fades from the old look
        // to the new one.
        showThemeChangeAnim();
        setContentTheme(newTheme);
        refreshUI(newTheme);

        mBookMenuViewModule.setThemeType(newTheme);
        mBookMenuViewModule.setIsDarkTheme(newTheme == 4);
    }

    private void setContentTheme(int themeType) {
        mCurrentTheme = themeType;
        // Records the theme so getCurrentTheme and later refreshes use it, then applies the style
        // resolved from settings.
        setTheme(mBookSetting.getThemeResId(themeType));
    }

    private void showThemeChangeAnim() {
        final View decorView = getWindow().getDecorView();
        // The decor view is drawn into a bitmap, laid over everything as a full-size view, faded
        // from alpha 1 to 0 over 300 ms, then removed.
        final Bitmap cacheBitmap = ImageUtil.getCacheBitmapFromView(decorView);
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        if (cacheBitmap != null) {
            final View view = new View(this);
            view.setBackgroundDrawable(new BitmapDrawable(getResources(), cacheBitmap));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) decorView).addView(view, params);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) decorView).removeView(view);
                }
            });
            animator.start();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void _doDestroyWork() {
        // Undoes what onCreate and attachWelfareView set up: the layout observer, the local
        // receiver, the menu and the welfare view.
        mNavigationBarChangeListener.removeContentTreeObserver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        if (mBinding.bookMenu != null) {
            mBinding.bookMenu.destory();
        }
        if (mWelfareController != null) {
            mWelfareController.detachWelfareView();
            mWelfareController = null;
        }
    }

    private boolean needShowFavDialog() {
        // Prompts only for an open, valid book that is not a favourite and whose prompt has not
        // been declined.
        if (mBinding != null && mBinding.readBookView.isBookOpened() && mBookDetail != null
                && mBookDetail.isValid() && !isFavorite() && !mGiveUpFav) {
            showDialogForFavorite();
            return true;
        }
        return false;
    }

    private void reportReadProgress() {
        BookProgress bookProgress = getBookProgress();
        YLog.d("do reportReadProgress");
        // Nothing is reported without a chapter id; the percents are sent as strings with the
        // current time.
        if (bookProgress != null && mReportProgress != null && !TextUtils.isEmpty(bookProgress.getChapterId())) {
            mReportProgress.setArticleUid(bookProgress.getChapterId());
            mReportProgress.setPercent(String.valueOf(bookProgress.getReadPercentInChapter()));
            mReportProgress.setTotalPercent(String.valueOf(bookProgress.getReadPercentInBook()));
            mReportProgress.setTime(System.currentTimeMillis());
            BookRelativeInfoService.startActionReportReadProgress(this, mUserId, mReportProgress);
        }
    }

    private void saveReadedChapter(String chapterId) {
        if (TextUtils.isEmpty(chapterId) || mDownloadFailedList.contains(chapterId)) {
            return;
        }

        // A history without a chapter list gets a new one; the history row and TOC node are
        // updated only when the chapter is newly added.
        List<String> list = mReadHistory.getReadChapterList();
        boolean needUpdate = false;
        if (list == null) {
            list = new ArrayList<>();
            list.add(chapterId);
            mReadHistory.setReadChapterList(list);
            needUpdate = true;
        } else if (!list.contains(chapterId)) {
            list.add(chapterId);
            needUpdate = true;
        }
        if (needUpdate) {
            ReadHistoryDBManager.INSTANCE.getDao_2().save(mReadHistory);
            int position = ReaderUtil.updateReadedStatus(getNavPointList(), chapterId);
            mBinding.bookTocView.updateNodeStatus(position);
        }
    }

    private void saveData() {
        // The no-charge countdown is stored even when the book detail has not loaded.
        if (mBookActivityModule != null) {
            AccountController.setNoChargeCountdown(mBookActivityModule.getWealLeftTime());
        }
        if (mBookDetail == null) {
            return;
        }
        BookProgress bookProgress = getBookProgress();
        if (bookProgress != null) {
            mReadHistory.update(bookProgress);
            ReadHistoryDBManager.INSTANCE.getDao_2().save(mReadHistory);
            // A favourite row is replaced by one built from the history, keeping the old id and
            // clearing its update count; if it had pending updates, the global updated-book count
            // drops by one.
            if (isFavorite()) {
                FavoriteBook old = FavoriteBookDBManager.INSTANCE.get(mUserId, mBookId);
                if (old.getUpdateCount() > 0) {
                    AccountController.setUpdateBookCount(AccountController.getUpdateBookCount() - 1);
                }
                FavoriteBook favoriteBook = new FavoriteBook(mReadHistory);
                favoriteBook.setUpdateCount(0);
                favoriteBook.setIsTestimonial(false);
                favoriteBook.setId(old.getId());
                FavoriteBookDBManager.INSTANCE.getDao_2().update(favoriteBook);
            }
            // Posts the saved position, favourite action, title, cover and activity info so other
            // screens can follow the reading state.
            EventBusUtil.getTransactionBus().post(
                    new BookReadEvent().setBookUid(mReadHistory.getBookId()).
                            setArticleUid(mReadHistory.getLastReadChapterId()).
                            setPercentInChapter(mReadHistory.getReadPercentInChapter()).
                            setPercentInBook(mReadHistory.getReadPercentInBook()).
                            setFavAction(mFavAction).
                            setBookTitle(mBookDetail.getTitle()).
                            setBookCover(mBookDetail.getCoverImage()).
                            setParagraph(bookProgress.getParagraph()).
                            setWord(bookProgress.getWord()).
                            setActivityInfos(mBookDetail.getBookActivities()));
        }
    }

    private BookProgress getBookProgress() {
        // Uses the saved startup progress until a page switch clears it, then reads the live
        // position from an open book; otherwise it returns null.
        BookProgress bookProgress = mSavedProgress;
        if (bookProgress == null && isBookOpen()) {
            bookProgress = mBinding.readBookView.getBookProgress();
        }
        return bookProgress;
    }

    @Override
    protected void showNoNetworkStatus() {
        // The stub inflates once; the retry button shows loading, hides this view and prepares the
        // book again.
        if (!mBinding.noNetworkStub.isInflated()) {
            mBinding.noNetworkStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mNoNetWorkView = inflated;
                    mNoNetWorkView.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    mNoNetWorkView.findViewById(R.id.no_network_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBinding.loadingLayout.setVisibility(View.VISIBLE);
                            mNoNetWorkView.setVisibility(View.GONE);
                            prepareBookByEmptyStatus(mBookId);
                        }
                    });
                }
            });
            mBinding.noNetworkStub.getViewStub().inflate();
        } else {
            mNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBookDeleted() {
        closeBook();
        showOffShelfStatus();
    }

    private void showOffShelfStatus() {
        // The inflated off-shelf view gets a back button that finishes the screen.
        mBinding.offShelfStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                mNoNetWorkView = inflated;
                mNoNetWorkView.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
        // The brightness and eye-protection masks are hidden so the off-shelf page is not dimmed.
        mBinding.viewBrightnessMask.setVisibility(View.GONE);
        mBinding.viewEyeprotectMask.setVisibility(View.GONE);
        mBinding.offShelfStub.getViewStub().inflate();
        hiddenWelfare(false);
        // Calls the base setSystemUI directly, skipping this class's menu-bar adjustment, because
        // the menu is not used on this page.
        super.setSystemUI(false);
    }

    @Override
    protected boolean handledErrorStatus(int status) {
        boolean res;
        // Statuses -4 and -6 show the off-shelf page; all others go to the base handler.
        if (-4 == status || -6 == status) {
            showOffShelfStatus();
            res = true;
        } else {
            res = super.handledErrorStatus(status);
        }
        return res;
    }



    @Override
    protected void onOpenBookFailed(int errorStatus) {
        mBinding.loadingLayout.setVisibility(View.GONE);
        // The screen finishes when no error handler shows a status page.
        if (!handledErrorStatus(errorStatus)) {
            finish();
        }
    }

    @Override
    protected BookProgress generateBookProgress() {

        // Intent extras take priority; the read history is used only when they give no progress,
        // and the result is kept in mSavedProgress.
        BookProgress bookProgress = getProgressByIntent(getIntent());
        if (bookProgress == null && mReadHistory != null) {
            bookProgress = createProgressByHistory(mReadHistory);
        }
        mSavedProgress = bookProgress;
        return bookProgress;
    }

    @Override
    protected int getFlipDirection() {
        return mCurrentFilpDirection;
    }

    @Override
    protected int getCurrentTheme() {
        return mCurrentTheme;
    }

    @Override
    protected void doPrepareBook(String bookId, int type) {
        // Loading is shown with a working back button while the book is being prepared.
        mBinding.loadingLayout.setVisibility(View.VISIBLE);
        mBinding.loadingLayout.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.doPrepareBook(bookId, type);
    }


    private BookProgress createProgressByHistory(ReadHistory history) {
        // Returns null for a null history.
        return history != null ? new BookProgress(history.getLastReadChapterId(),
                history.getLastReadChapterIndex(), history.getLastReadParagraph(),
                history.getLastReadWord(), history.getReadPercentInChapter(),
                history.getReadPercentInBook()) : null;
    }

    private void attachWelfareView(){
        // Any existing welfare view is detached first, so a re-attach from the broadcast does not
        // stack two views.
        if(mWelfareController!=null){
            mWelfareController.detachWelfareView();
        }
        UserActivityInfo info=AccountController.getFloatActivityInfo();
        // Nothing is attached when no float activity exists or it is not meant for content pages.
        if(info==null||!info.showContentPage()){
            return;
        }
        int size=getResources().getDimensionPixelSize(R.dimen.galtavia_dp_70);
        int rightMargin=getResources().getDimensionPixelSize(R.dimen.galtavia_dp_15);
        int bottomMargin=getResources().getDimensionPixelSize(R.dimen.galtavia_dp_50);
        // The view is a square of the 70dp dimension at the bottom right, with 15dp right and 50dp
        // bottom margins.
        FrameLayout.LayoutParams p=new FrameLayout.LayoutParams(size,size);
        p.gravity= Gravity.BOTTOM|Gravity.RIGHT;
        p.bottomMargin=bottomMargin;
        p.rightMargin=rightMargin;
        mWelfareController=new WelfareController(this);
        mWelfareController.attachWelfareView(mBinding.mainView,p,info,4);
        mWelfareController.setKeepSystemUIVisibility(true);
    }

    @Override
    protected void openBook() {
        super.openBook();
        // Right after the base opens the book, the TOC states are set, loading is hidden and the
        // current chapter's purchase check runs.
        updateListNodeStatus();
        mBookMenuViewModule.setRoleImgUrl(mBookDetail.getRoleImage());
        mBinding.loadingLayout.setVisibility(View.GONE);
        checkChapterPurchaseStatus(getNavPointById(mCurrentChapterId));
        attachWelfareView();
        // Only the first read after a new install with no previous chapter shows guide mode 0; the
        // has-read flag is stored either way.
        if (!BaseSettings.hasRead(this)) {
            BaseSettings.setHasRead(this);
            if (AndroidUtil.isNewInstallVersion(this)) {
                if (mReadHistory == null || TextUtils.isEmpty(mReadHistory.getLastReadChapterId())) {
                    showGuideView(0);
                    hiddenWelfare(false);
                }
            }
        }

        // Reading starts as continuous, so forward page switches mark chapters read until a jump
        // or backward move.
        mIsContinuityRead = true;
        mBinding.readBookView.setPageScrollStateListener(new PageScrollStateListener() {
            @Override
            public void onScrollStateChanged(int state) {
                // State 0 schedules welfare to reappear 1 second later via message 2; any other
                // state hides it.
                if(state==0){
                    if(!mBinding.bookMenu.isShown()||!mBinding.bookTocView.isShow()){
                        mHandler.sendEmptyMessageDelayed(2,1000);
                    }
                }else {
                    hiddenWelfare(true);
                }
            }
        });

        // Builds the role-name pattern for the opened book so paragraphs use player names.
        List<BookRolePlayer> roleList = BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId);
        mRoleReplaceText =generateRoleReplaceTarget(roleList, mRoleReplaceText);
    }
    @Override
    protected boolean reopenBook() {
        // Stops when the base could not reopen; otherwise TOC states, deferred progress and the
        // menu's TOC list are refreshed.
        if (!super.reopenBook()) {
            return false;
        }
        updateListNodeStatus();
        handleJumpProgress();
        mMenuHelper.setNewTocList(getNavPointList());
        return true;
    }



    private boolean cancelMarkMenuView() {
        boolean res = false;
        if (mMarkPopup != null && mMarkPopup.isShowing()) {
            // Returns true only when an open popup was dismissed.
            mMarkPopup.dismiss();
            res = true;
        }
        return res;
    }

    @Override
    protected void onGetBookMarkNote(final int markPointX, int markPointY, Rect rect, final BookNote bookNote,
                                     final boolean isEditMode) {
        // Only one selection popup exists at a time; its dismiss listener clears the field so the
        // next selection can open one.
        if (mMarkPopup == null) {
            StatisUtil.trackEvent("e2-3", mBookId);
            String selectText = bookNote.mSelectText;
            mPopupModule.setSelectText(selectText).setBookId(mBookId);
            BookPopupMenuView bookPopupMenuView = new BookPopupMenuView(this, isEditMode,mPopupModule.isPlayRoleHidden());
            bookPopupMenuView.binding(mPopupModule);
            mMarkPopup = new PopupWindow(bookPopupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMarkPopup.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
            mMarkPopup.setTouchable(true);
            mMarkPopup.setAnimationStyle(R.style.BasePopupAnimation);
            mMarkPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            int[] location = bookPopupMenuView.getShowLoction(markPointX, markPointY, rect);
            mMarkPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mMarkPopup = null;
                }
            });
            mMarkPopup.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, location[0], location[1]);
            // The popup is shown, its content made immersive, then set focusable, and update()
            // applies the focus change to the shown window.
            AndroidUtil.fullScreenImmersive(mMarkPopup.getContentView());
            mMarkPopup.setFocusable(true);
            mMarkPopup.update();
            onEnterMarkMode();
        }
    }

    /**
     * Builds a regex alternation of quoted role texts and a map to their replacements; e.g. role
     * "RoleA" played by "P1" plus a name entry with surname "S" and name "N" and only the name
     * replaced gives "(\QRoleA\E)|(\QSN\E)" with RoleA→P1 and SN→"S" plus the user's name.
     */
    private String generateRoleReplaceTarget(List<BookRolePlayer> roleList, String oldText) {
        // A null or empty list returns "" and leaves mReplaceMap and the popup's list as they
        // were.
        if (roleList == null||roleList.isEmpty()) {
            return "";
        }
        final Map<String,String> replaceMap=new HashMap<>();
        StringBuilder target = new StringBuilder();
        for (BookRolePlayer rolePlayer : roleList) {
            String roleName = rolePlayer.getRoleName();
            String playerName = rolePlayer.getPlayerName();
            // Only roles in play with a non-empty role name contribute; Pattern.quote keeps regex
            // symbols in names literal.
            if (rolePlayer.inRolePlay() && !TextUtils.isEmpty(roleName)) {
                replaceMap.put(roleName,playerName);
                if (target.length() > 0) {
                    target.append("|");
                }
                // At any position the regex tries alternatives in this order, so an earlier role
                // text wins over a later one that starts with it.
                target.append("(" + Pattern.quote(roleName) + ")");
                if(rolePlayer.isSelectionType()){
                    String name=rolePlayer.getName();
                    target.append("|(").append(Pattern.quote(name)).append(")");
                    replaceMap.put(name,rolePlayer.getUserName());
                }
                if(rolePlayer.getRoleNameList()!=null){
                    for(BookRoleName name:rolePlayer.getRoleNameList()){
                        String src=name.getSurname()+name.getName();
                        StringBuilder dst=new StringBuilder();
                        if(name.getSurnameReplace()==1){
                            dst.append(rolePlayer.getUserSurname());
                        }else {
                            dst.append(name.getSurname());
                        }
                        if(name.getNameReplace()==1){
                            dst.append(rolePlayer.getUserName());
                        }else {
                            dst.append(name.getName());
                        }
                        target.append("|(").append(Pattern.quote(src)).append(")");
                        replaceMap.put(src,dst.toString());
                    }
                }

            }
        }
        String newText=target.toString();
        // The shared map and the popup's played list are replaced only when the pattern changed or
        // the map is empty.
        if(!newText.equals(oldText)||mReplaceMap.isEmpty()){
            mReplaceMap.clear();
            mReplaceMap.putAll(replaceMap);
            List<String> list=new ArrayList<>();
            for(Map.Entry<String,String> entry:replaceMap.entrySet()){
                list.add(entry.getValue());
            }
            mPopupModule.setRolePlayedList(list);
        }

        return target.toString();
    }

    private void updateListNodeStatus() {
        setBuyBookStatus(AccountController.hasBuy(mBookId));
        List<NavPoint> list = getNavPointList();
        ReaderUtil.updatePurchasedStatus(list, mPurchasedChapterList);
        // Dereferences mReadHistory, so a history must exist by the time this runs.
        ReaderUtil.updateReadedStatus(list, mReadHistory.getReadChapterList());
    }
    private void updateListNodeActivityStatus(boolean isFree){
        List<NavPoint> list = getNavPointList();
        // The TOC's purchase display is refreshed only when the activity status of some node
        // changed.
        if(ReaderUtil.updateActivityStatus(list,isFree)){
            mMenuHelper.updateTocViewPurchase();
        }
    }
    private void showDialogForFavorite() {
        CommonDialog dialog = new CommonDialog.Builder(this).setCancelable(true).setTitle(R.string.book_read_favorite_dialog_title).setMessage(R.string.book_read_favorite_dialog_content).setNegativeButton(R.string.book_read_progress_jump_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining records the choice and finishes; accepting adds the favourite and
                // finishes; both send their own tracking event.
                dialog.dismiss();
                StatisUtil.trackEvent("d-32", mBookId);
                mGiveUpFav = true;
                finish();
            }
        }).
                setPositiveButton(R.string.book_read_progress_jump_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        StatisUtil.trackEvent("d-33", mBookId);
                        onAddFavorite();
                        finish();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        }).create();
        // The dialog is shown not focusable, given the activity's system UI visibility, then made
        // focusable, so the dialog keeps the activity's bar state.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void showDialogForBookProgress(final ReadProgress targetProgress) {
        // Only one progress dialog exists at a time; the title uses the chapter's TOC text, or ""
        // when the chapter is not in the list.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            final String chapterId = targetProgress.getArticleUid();
            final float percent = targetProgress.getPercentFloat();
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            NavPoint point = getNavPointById(targetProgress.getArticleUid());
            String s = point == null ? "" : point.Text;
            TextView content = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_dialog_book_progress, null);
            content.setText(getString(R.string.book_read_progress_jump_title, s));
            mProgressDialog = builder.setCancelable(true)
                    .setContentView(content)
                    .setNegativeButton(R.string.book_read_progress_jump_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisUtil.trackEvent("d-34", mBookId);
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.book_read_progress_jump_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisUtil.trackEvent("d-35", mBookId);
                            dialog.dismiss();
                            jumpToOtherChapter(chapterId,percent);
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mProgressDialog = null;
                        }
                    }).create();
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mProgressDialog.show();
            mProgressDialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void prepareBookByCompletedStatus(String bookId){
        super.prepareBookByCompletedStatus(bookId);
        // A completely prepared book still refreshes remote progress and user data.
        updateBookRelativeStatus(mUserId, bookId);
    }

    @Override
    protected void onBookInfoUpdated(BookDetail detail,int errorType,int catalogStatus){
        // A null detail is ignored; otherwise auto-buy, detail page, role image, buy state and
        // activities are refreshed, and progress is fetched only when no jump chapter was asked
        // for and catalogStatus is 0.
        if(detail!=null){
            boolean autoPurchase = AccountController.isAutoPurchased();
            checkAutoPurchaseStatus(autoPurchase);
            if (mDetailModule != null) {
                mDetailModule.update(detail);
            }
            mBookMenuViewModule.setRoleImgUrl(mBookDetail.getRoleImage());
            setBuyBookStatus(AccountController.hasBuy(mBookId));
            onUpdateBookActivity(detail);
            if (TextUtils.isEmpty(getJumpChapterId()) && catalogStatus == 0) {
                updateBookReadProgress(mBookId);
            }
            updateBookUserData(mUserId, mBookId);
            showBookActivityToast();
            getBookRoleInfo(mBookId);
        }
    }

    @Override
    protected void onPreBookOpen(){
        // The book detail page is added as special chapter 2000, order 0, in front of the content
        // before the book opens.
        getBookView().addSpecialChapter(2000,0);
    }

    @Override
    protected void onInitViews() {
        initViews();
    }


    @Override
    protected IActionListener getActionListener(){
        return mActionListener;
    }

    private IActionListener mActionListener = new BookActionAdapter() {

        @Override
        public void onMenuSwitch() {
            mMenuHelper.switchMenu();
        }

        @Override
        public boolean isMenuShown() {
            return mMenuHelper.isMenuVisible();
        }

        @Override
        public void reachToLastPageEnd() {
            // The end page gets the book status and whether flip mode 1 is used, and this screen
            // finishes.
            BookEndActivity.start(BookReadActivity.this, mBookId, getBookStatus(), mCurrentFilpDirection == 1);
            finish();
        }

        @Override
        public boolean checkClickStatusInfo(float x, float y) {
            return false;
        }

        @Override
        public void onTouchUp() {
            smoothScrollBookToc(false);
        }

        @Override
        public void showTocViewOnScrollMode(float down_x, float down_y, int offsetX) {
            // Only drags that start in the left third of the screen open the TOC.
            if (down_x > mScreenWidth / 3) {
                return;
            }
            //当前动画（如果有）停止
            mTocScroller.stop();
            // The TOC is set up for the current chapter and theme only when it is not yet shown.
            if (!mBinding.bookTocView.isShow()) {
                mBinding.bookTocView.initParams(mBinding.readBookView.getCurrentChapterId());
                mBinding.bookTocView.init(mBookId,mBookSetting.getContentTheme() == 4);
                mBinding.bookTocView.showInScrollMode();
            }
            int startX = mBinding.bookTocView.getTocViewScrollX();
            int endX = mScreenWidth;
            // Drags further in a direction where the TOC is already fully open or fully hidden are
            // ignored.
            if ((startX == 0 && offsetX < 0) || (startX == endX && offsetX > 0)) {
                return;
            }
            // The position is clamped to 0..screen width; fully open enables the background and
            // hides welfare, fully hidden disables it and shows welfare.
            if (startX + offsetX < 0) {
                mBinding.bookTocView.setTocViewScrollX(0);
                setTocBackgroundAlpha();
                mBinding.bookTocView.setBackGroundEnable(true);
                hiddenWelfare(false);
            } else if (startX + offsetX > endX) {
                mBinding.bookTocView.setTocViewScrollX(endX);
                setTocBackgroundAlpha();
                mBinding.bookTocView.setBackGroundEnable(false);
                showWelfare(false);
            } else {
                mBinding.bookTocView.setTocViewScrollX(startX + offsetX);
                setTocBackgroundAlpha();
            }
        }

        @Override
        public void onDoubleFingerMove(float x1, float y1, float dx, float dy,float dx2,float dy2,int stop) {
            // stop 0 with flip mode 0 drags the TOC; when both fingers move the same way the
            // larger move counts, scaled by 1.5.
            if(stop==0){
                if(mCurrentFilpDirection == 0){
                    float offSetX=dx;
                    if(dx>0&&dx2>0){
                        offSetX=Math.max(dx,dx2);
                    }else if(dx<0&&dx2<0){
                        offSetX=Math.min(dx,dx2);
                    }
                    showTocViewOnScrollMode(x1,y1, (int) (offSetX * 1.5f));
                }
            }else if(stop==1){
                // The brightness changes only when both fingers move the same way vertically,
                // using the larger move.
                int flag=0;
                if(dy>0&&dy2>0){
                    flag=1;
                }else if(dy<0&&dy2<0){
                    flag=-1;
                }
                if(flag!=0){
                    int rate=mBookSetting.getMaskAlphaForBrightness();
                    float value=0;
                    if(flag<0){
                        value=Math.min(dy,dy2);
                    }else {
                        value=Math.max(dy,dy2);
                    }
                    int px=BookReadActivity.this.getResources().getDisplayMetrics().heightPixels;
                    // A quarter of the screen height maps to 100 steps, plus one step in the
                    // move's direction; e.g. height 1920 and a move of 120 gives 100*120/480+1 =
                    // 26.
                    int offset=(int)(100f*value/(px/4)+flag);
                    // At 100 an upward change only shows the max toast and at 0 a downward change
                    // the min toast; otherwise the result is clamped to 0..100.
                    if(rate==100&&offset>0){
                        ToastUtil.showToast(BookReadActivity.this,R.string.book_read_brightness_is_max);
                    }else if(rate == 0&&offset<0){
                        ToastUtil.showToast(BookReadActivity.this,R.string.book_read_brightness_is_min);
                    }else {
                        rate+=offset;
                        if(rate>100){
                            rate=100;
                        }else if(rate<0){
                            rate=0;
                        }
                        mBookSetting.setMaskAlphaForBrightness(rate);
                        mMenuHelper.setBrightness(rate);
                    }
                }
            }
        }

        @Override
        public void onPageSwitch(String toCid) {
            if (TextUtils.isEmpty(toCid)) {
                return;
            }

            NavPoint navPoint = getNavPointById(toCid);
            // Any page switch drops the startup progress so later saves read the live position.
            mSavedProgress = null;
            // Staying in the same chapter turns continuous reading back on.
            if (toCid.equals(mCurrentChapterId)) {
                mIsContinuityRead = true;
                return;
            }
            String preCid = mCurrentChapterId;
            NavPoint preNavPoint = getNavPointById(preCid);
            // Going back breaks continuity; going forward marks the previous chapter read only
            // while reading has been continuous.
            if (preNavPoint != null && navPoint.Index < preNavPoint.Index) {//往回翻
                mIsContinuityRead = false;
            } else {//往前翻
                if (mIsContinuityRead) {
                    saveReadedChapter(preCid);
                }
            }
            // Read time is recorded for the chapter being left before mCurrentChapterId moves on.
            statisReadTime(mCurrentChapterId);
            mCurrentChapterId = toCid;
            //需要预下载后面的章节
            preDownloadNextChapters();
            // Abnormal chapters skip the purchase check; when the check shows the pay window, the
            // view jumps to the top of the locked chapter.
            boolean isUnnormal = BookReadHelper.isChapterUnnormal(mBinding.readBookView.getCurrentChapterType());
            if (!isUnnormal&&checkChapterPurchaseStatus(navPoint)) {
                jumpToChapterTop(mCurrentChapterId);
            }
        }

        @Override
        public int clickPageForScroll(float x, float y,float pageWidth,float pageHeight) {
            return calculateSatisfyScroll(x, y, pageWidth, pageHeight);
        }

        @Override
        public boolean disableBookEditMode() {
            return false;
        }

        @Override
        public int onSpecialViewOverSize(int type, int order, int chapterIndex, View child, int parentHeight) {
            return checkOverParentSize(type, order, chapterIndex, child, parentHeight);
        }

        @Override
        public boolean needViewHeightUnspecified(View child) {
            // Only the detail page is measured without a height limit so its full height can be
            // checked.
            return child==mBinding.readBookView.findViewById(R.id.detailView);
        }
    };

    @Override
    protected boolean onNeedChapterParagraph(){
        return true;
    }

    @Override
    protected void onChapterDownloadFailed(String chapterId, int status) {
        onChapterStatusUnnormal(chapterId,status);
        // Recorded after handling so saveReadedChapter never marks this chapter as read.
        mDownloadFailedList.add(chapterId);
    }

    /**
     * 把段落中的角色名替换为扮演者的名字
     */
    @Override
    protected void onGetChapterParagraph(PrisTextParagraph paragraph) {
        if(paragraph!=null){
            String text = paragraph.getContent();
            String target = mRoleReplaceText;
            if (!TextUtils.isEmpty(text)&&!target.isEmpty()) {
                // The pattern is compiled for each paragraph; each match is looked up in
                // mReplaceMap and kept unchanged when no replacement is found.
                Matcher matcher = Pattern.compile(target.toString()).matcher(text);
                StringBuffer replaced = new StringBuffer();
                while (matcher.find()) {
                    String find=matcher.group();
                    String replace=mReplaceMap.get(find);
                    if(TextUtils.isEmpty(replace)){
                        replace=find;
                    }
                    // quoteReplacement makes "$" and "\" in player names literal text instead of
                    // group references.
                    matcher.appendReplacement(replaced, Matcher.quoteReplacement(replace));
                }
                matcher.appendTail(replaced);
                paragraph.resetContent(replaced.toString());
            }

        }
    }

    @Override
    protected void onBookInfoUpdatedFirstTime(BookDetail detail){
        // The first detail load reads auto-buy directly instead of through
        // checkAutoPurchaseStatus, so AccountController is not written back here.
        mIsAutoPurchse = AccountController.isAutoPurchased();
        setBuyBookStatus(AccountController.hasBuy(mBookId));
        onUpdateBookActivity(detail);
        updateBookUserData(mUserId, mBookId);
        showBookActivityToast();
        getBookRoleInfo(mBookId);
    }

    private void getBookRoleInfo(String bookId) {
        final GaltaviaGetRequest<List<BookRoleInfo>> request = new GaltaviaGetRequest<>();
        request.getRoleBookDetailList(bookId, false).converter(new BaseConverter<ResponseEntity, List<BookRoleInfo>>() {
            @Override
            public List<BookRoleInfo> convert(ResponseEntity responseEntity) {
                Type type = new TypeToken<List<BookRoleInfo>>(){}.getType();
                // Parses the response's data as a JSON list of BookRoleInfo.
                return gson.fromJson(responseEntity.getData(), type);
            }
        }).callBack(new BaseCallBack<List<BookRoleInfo>>() {
            @Override
            public void onSucceed(List<BookRoleInfo> list) {
                // The request is removed from the tracked list on success and on error.
                onRequestFinish(request);
                // The popup receives the simple RoleInfo of each role; errors leave its list
                // unchanged.
                List<RoleInfo> roleInfoList = new ArrayList<>(list.size());
                for (BookRoleInfo info : list) {
                    roleInfoList.add(info.getSimpleInfo());
                }
                mPopupModule.setRoleInfoList(roleInfoList);
            }

            @Override
            public void onError(ResponseError error) {
                onRequestFinish(request);
            }
        });
        addRequestToList(request);
    }

    @Override
    protected void onHandleMessage(Message msg){
        // Message 1 is the free-time countdown tick and message 2 shows the welfare view after
        // scrolling stops.
        switch (msg.what){
            case 1:
                handledFreeTimeCountDown();
                break;
            case 2:
                showWelfare(true);
                break;
            default:
                break;
        }
    }

    private void showBookActivityToast() {
        // Only favourite books that are not bought get the countdown toast.
        if (!isFavorite() || mBookActivityModule == null||mBookActivityModule.isHasBuy()) {
            return;
        }
        String prefix = "";
        int[] value = null;
        // Welfare time left takes priority; otherwise activity type 1 uses the free prefix and
        // type 2 the discount prefix, and any other type gives no toast.
        if (mBookActivityModule.isUserWeal() && mBookActivityModule.getWealLeftTime() > 0) {
            prefix = getString(R.string.left_time_prefix_free);
            value = mBookActivityModule.getLeftTimeValue(mBookActivityModule.getWealLeftTime());
        } else if (mBookActivityModule.getFreeLeftTime() > 0) {
            value=mBookActivityModule.getLeftTimeValue(mBookActivityModule.getFreeLeftTime());
            if(mBookActivityModule.getActivityType()==1){//免费
                prefix = getString(R.string.left_time_prefix_free);
            }else if(mBookActivityModule.getActivityType()==2){//打折
                prefix = getString(R.string.left_time_prefix_discount);
            }
        }
        // Units that are 0 are left out; e.g. days, hours, minutes of 1, 2, 0 yield the prefix,
        // "1" with the day text and "2" with the hour text.
        if (value!=null&&(value[0] + value[1] + value[2] > 0) && !prefix.isEmpty()) {
            StringBuilder builder = new StringBuilder(prefix);
            if (value[0] > 0) {
                builder.append(value[0]).append(getString(R.string.left_time_format_day));
            }
            if (value[1] > 0) {
                builder.append(value[1]).append(getString(R.string.left_time_format_hour));
            }
            if (value[2] > 0) {
                builder.append(value[2]).append(getString(R.string.left_time_format_min));
            }
            ToastUtil.showToast(this, builder.toString());
        }
    }

    private void onUpdateBookActivity(BookDetail detail) {
        // For a favourite, the activities are stored and the detail's favourite copy is reset.
        if (isFavorite()) {
            BookActivityInfoDBManager.INSTANCE.update(mBookId, detail.getBookActivities());
            detail.resetFavBookActivities();
        }
        mBookActivityModule.updateActivityInfo(detail);
        mBookActivityModule.updateWealLeftTime(AccountController.getNoChargeCountdown());
        // Re-arms the countdown from the newest activity times, then marks TOC nodes free when a
        // free or welfare activity is running.
        sendFreeTimeCountDown(mBookActivityModule.getShowLeftTime(),mBookActivityModule.getActivityType());
        updateListNodeActivityStatus(mBookActivityModule.inFreeActivity()||mBookActivityModule.inUserWealActivity());
        if (mBookActivityModule.canRead()) {
            hidePayWindow(false);
        }
        if (mPurchaseModule != null) {
            mPurchaseModule.setPriceBuyBookText(mBookActivityModule.getPriceBuyBook());
            // A chapter purchase in status 1 is switched to 3 when a buy-book activity is running.
            if (mBookActivityModule.inBuyBookActivity()&&mPurchaseModule.getPurchaseStatus()==1) {
                mPurchaseModule.setPurchaseStatus(3);
            }
        }
    }

    private void handledFreeTimeCountDown() {
        if (mBookActivityModule != null) {
            boolean oldStatus=mBookActivityModule.inFreeActivity()||mBookActivityModule.inUserWealActivity();
            // Each tick subtracts a minute; the next tick comes after 60000 ms or the smaller
            // remaining time, e.g. 90000 left schedules 60000, then 30000.
            mBookActivityModule.countDownLeftTime(60000L);
            boolean status=mBookActivityModule.inFreeActivity()||mBookActivityModule.inUserWealActivity();
            long newFreeTime=mBookActivityModule.getShowLeftTime();
            if(newFreeTime>0){
                mHandler.sendEmptyMessageDelayed(1,newFreeTime>60000L?60000L:newFreeTime);
            }
            // When free access starts or ends, the TOC is refreshed and the current chapter
            // re-checked, jumping to its top when it became locked.
            if(oldStatus!=status){
                updateListNodeActivityStatus(status);
                if (checkChapterPurchaseStatus(getNavPointById(mCurrentChapterId))) {
                    jumpToChapterTop(mCurrentChapterId);
                }
            }
        }
    }

    private void sendFreeTimeCountDown(long leftTime,int activityType) {
        mHandler.removeMessages(1);
        if (leftTime > 0) {
            // Activity types of 2 and above, or times of a minute or less, get one message at the
            // end; otherwise a tick every minute.
            if(activityType>=2||leftTime<=60000L){
                mHandler.sendEmptyMessageDelayed(1, leftTime);
            }else {
                mHandler.sendEmptyMessageDelayed(1, 60000L);
            }

        }
    }

    private void updateBookRelativeStatus(String userId, String bookId) {
        // Progress is requested only when no jump chapter was asked for; user data is always
        // requested.
        if (TextUtils.isEmpty(getJumpChapterId())) {
            updateBookReadProgress(bookId);
        }
        updateBookUserData(userId, bookId);
    }

    private void updateBookUserData(String useId, String bookId) {
        BookRelativeInfoService.startUpdateBookDataFromServer(this, useId, bookId, null);
    }

    private void updateBookUserConfig(String useId, String bookId) {
        BookRelativeInfoService.startActionBookUserConfig(this,useId,bookId);
    }
    private void updateBookReadProgress(String bookId) {
        BookRelativeInfoService.startUpdateReadProgress(this, bookId);
    }

    private void handleReadProgress(ReadProgress readProgress) {
        if (isProgressChange(readProgress)) {
            // A changed progress is held while paused or while the guide shows, and shown at once
            // otherwise.
            if (mIsPause || isGuideShow()) {
                mJumpProgress = readProgress;
            } else {
                showDialogForBookProgress(readProgress);
            }
        }
    }

    private void handleJumpProgress() {
        if (mJumpProgress != null) {
            showDialogForBookProgress(mJumpProgress);
            mJumpProgress = null;
        }
    }

    private boolean isProgressChange(ReadProgress readProgress) {
        if (readProgress == null) {
            return false;
        }
        String chapterId = readProgress.getArticleUid();
        // A different chapter counts as a change only when it is in the catalog.
        if (!TextUtils.isEmpty(chapterId)) {
            if (!chapterId.equals(mReadHistory.getLastReadChapterId())) {
                return containCatalog(chapterId);
            }else {
                float chapterProgress=readProgress.getPercentFloat();
                // The same chapter counts only when the percent differs by more than 0.01 and lies
                // outside the current page; e.g. saved 0.30, remote 0.45, page 0.40 to 0.50 gives
                // no change.
                if(Math.abs(chapterProgress-mReadHistory.getReadPercentInChapter())>0.01f){
                    PointF curPercentRange=mBinding.readBookView.getCurrentPagePercentInChapter();
                    if(curPercentRange!=null){
                        return chapterProgress<curPercentRange.x||chapterProgress>curPercentRange.y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private void handledUpdateBookData(boolean needUpdate) {
        try{
            // Failures while reloading bookmarks are logged and do not stop the update.
            mBinding.readBookView.reloadBookMarks();
        }catch (Exception e){
            YLog.w("reloadBookMarks failed by :"+e.getLocalizedMessage());
        }
        // With a purchase change, the list is reloaded, TOC nodes refreshed and the pay window
        // hidden if the current chapter is now bought.
        if (needUpdate) {
            resetPurchasedList();
            ReaderUtil.updatePurchasedStatus(getNavPointList(), mPurchasedChapterList);
            if(mMenuHelper!=null){
                mMenuHelper.updateTocViewPurchase();
            }
            if(isChapterPurchased(mCurrentChapterId)){
                hidePayWindow();
            }
        }
        String oldText=mRoleReplaceText;
        mRoleReplaceText = generateRoleReplaceTarget(BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId), mRoleReplaceText);
        // An open book is refreshed only when the role pattern actually changed.
        if(!oldText.equals(mRoleReplaceText)&&mBinding.readBookView.isBookOpened()){
            mBinding.readBookView.refresh();
        }
    }

    private void handledPurchasedResult(Intent intent, String bookId,String chapterId) {
        boolean isSuccess = intent.getBooleanExtra("extra.data.purchase.result", false);
        if (isSuccess) {
            mUserBalance = intent.getLongExtra("extra.data.purchase.param", mUserBalance);
            // An empty chapter id means the whole book was bought, so the buy state and all TOC
            // nodes are updated.
            if(TextUtils.isEmpty(chapterId)){
                setBuyBookStatus(true);
                mBinding.bookTocView.updateNodeStatus();
                hidePayWindow();
            }else {//购买了单节
                onChapterPurchased(bookId, chapterId, true);
            }
        } else {
            // On failure the same param extra holds the message instead of the balance; the pay
            // window reappears only when the failed chapter is the current one.
            String msg=intent.getStringExtra("extra.data.purchase.param");
            if(TextUtils.isEmpty(msg)){
                msg=getString(R.string.activity_read_pay_failed_unknown);
            }
            ToastUtil.showToast(this, msg);
            long price=intent.getLongExtra("extra.data.price", 0);
            if (mCurrentChapterId.equals(chapterId)) {
                showPayWindow(mUserBalance, price);
            }
        }
    }

    private void handledPurchaseStatusUpdated(Intent intent, String bookId,String chapterId){
        String msg=intent.getStringExtra("extra.data.purchase.param");
        if(TextUtils.isEmpty(msg)){
            msg=getString(R.string.activity_read_pay_failed_unknown);
        }
        ToastUtil.showToast(this, msg);
        // Activity info from the broadcast replaces the detail's list and reruns the activity
        // update.
        List<BookActivityInfo> list=intent.getParcelableArrayListExtra("extra.data.purchase.result");
        if(list!=null&&mBookDetail!=null){
            mBookDetail.setBookActivities(list);
            onUpdateBookActivity(mBookDetail);
        }
    }

    private void setBuyBookStatus(boolean hasBuy) {
        // Keeps the activity module and the TOC's unlimited-read flag in step.
        mBookActivityModule.setHasBuy(hasBuy);
        mBinding.bookTocView.setUnLimitReadBook(mBookActivityModule.canRead());
    }

    private boolean checkAutoPurchaseStatus(boolean autoPurchase){
        // Returns true only when the value changed, after storing it in AccountController and the
        // pay module.
        if (mIsAutoPurchse != autoPurchase) {
            mIsAutoPurchse = autoPurchase;
            AccountController.updateAutoPurchase(mIsAutoPurchse);
            mPurchaseModule.setIsAuto(mIsAutoPurchse);
            return true;
        }
        return false;
    }
    private void preDownloadNextChapters() {
        if (AndroidUtil.isConnected(this)) {
            BookProgress bookProgress = mBinding.readBookView.getBookProgress();
            if (bookProgress != null) {
                // Asks for a window of preloadNum+1 catalog entries starting two chapters back;
                // e.g. index 5 gives start 3 and 5 entries, index 1 gives start 0 and 4 entries.
                int numOfPreload = 2;
                int currentIndex = bookProgress.getChapterIndex();
                int startIndex = Math.max(0, currentIndex - numOfPreload);
                int preloadNum = numOfPreload + (currentIndex - startIndex);
                List<BookCatalog> list = BookCatalogDBManager.INSTANCE.getDownloadList(mBookId, startIndex, preloadNum + 1, currentIndex);
                if (AndroidUtil.isValid(list)) {
                    BookService.startDownloadChapter(this, new ArrayList<>(list));
                }
            }
        }
    }

    private boolean checkChapterPurchaseStatus(NavPoint nextNavPoint) {
        // Returns true only when the pay window is shown. A readable book or unlocked chapter
        // hides it, and a started auto-buy returns false without showing it.
        if (!mBookActivityModule.canRead()&&isChapterLocked(nextNavPoint)) {
            if (isNetworkNormal() && doAutoBuyNextChapter(nextNavPoint)) {
                return false;
            }

            if (nextNavPoint != null) {

                showPayWindow(mUserBalance,nextNavPoint.getPrice());
                return true;
            }
        }else {
            hidePayWindow();
        }
        return false;
    }

    private boolean doAutoBuyNextChapter(NavPoint nextNavPoint) {
        // Auto-buy needs the flag on, a signed-in user and a balance of at least the chapter
        // price.
        if (mIsAutoPurchse && nextNavPoint != null && !AccountController.isAnonymous() && mUserBalance >= nextNavPoint.getPrice()) {
            BookRelativeInfoService.startPurchaseChapter(this, mBookId, nextNavPoint.ChapterId, nextNavPoint.getPrice(),mIsAutoPurchse);
            return true;
        }
        return false;
    }

    private void refreshUI(int theme) {
        // Theme colours are read at call time, so every existing module is filled again from the
        // new theme before the page redraws.
        loadTheme(theme);
        updateStatusBar(theme);
        if (mDetailColor != null) {
            setDetailColor(mDetailColor);
        }
        if (mDetailModule != null) {
            mDetailModule.setDarkTheme(theme == 4);
        }
        if (mBookActivityModule != null) {
            setActivityModule(mBookActivityModule);
        }
        if(mOffShelfModule!=null){
            setOffShelfDrawable(mOffShelfModule);
        }

        mBinding.readBookView.refreshCurrentPage();
    }

    private void onChapterPurchased(String bookId, String chapterId, boolean result) {
        if (result) {
            // After a successful buy, the pay window's auto-buy choice becomes the setting and the
            // user is marked as having configured auto-pay.
            if(mIsAutoPurchse!=mPurchaseModule.getIsAuto()){
                mIsAutoPurchse=mPurchaseModule.getIsAuto();
                AccountController.updateAutoPurchase(mIsAutoPurchse);
            }
            setConfigAutoPay(mUserId);
            mPurchasedChapterList.add(chapterId);
            int index = ReaderUtil.updatePurchasedStatus(getNavPointList(), chapterId);
            mBinding.bookTocView.updateNodeStatus(index);
            // The pay window is hidden only when the purchase is for this book's current chapter.
            if (bookId.equals(mBookId) && chapterId.equals(mCurrentChapterId)) {
                hidePayWindow();
            }
        }
    }
    private void setConfigAutoPay(String userId){
        // Once set, showPayWindow uses the real auto-buy flag instead of defaulting it to on.
        if(!BaseSettings.hasConfigAutoPay(this,userId)){
            BaseSettings.setConfigAutoPay(this,userId);
        }

    }
    private NavPoint getNavPointById(String chapterId) {
        // Linear search by chapter id; returns null when the id is not in the list.
        List<NavPoint> navPointList = getNavPointList();
        for (NavPoint point : navPointList) {
            if (point.ChapterId.equals(chapterId)) {
                return point;
            }
        }
        return null;
    }

    private void onChapterStatusUnnormal(String chapterId, int status) {
        if (!TextUtils.isEmpty(chapterId) && chapterId.equals(getBookCurrentChapterId())) {
            // The hide is animated when no window exists or it is already animating, and instant
            // otherwise.
            boolean needAnimate = mPayOrChargeWindow == null || mPayOrChargeWindow.isInAnim();
            hidePayWindow(needAnimate);
        }
    }

    private boolean isChapterPurchased(String chapterId) {
        // False for an empty list or empty id.
        return !mPurchasedChapterList.isEmpty() && !TextUtils.isEmpty(chapterId) && mPurchasedChapterList.contains(chapterId);
    }

    private View generateOffShelfView(){
        LayoutBookStateOffShelfBinding binding=DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_book_state_off_shelf, null, false);
        View child=binding.getRoot();
        // The module is kept so refreshUI can re-theme the off-shelf page later.
        mOffShelfModule=new BookOffShelfModule();
        setOffShelfDrawable(mOffShelfModule);
        binding.setOffShelf(mOffShelfModule);
        return child;
    }

    private View generateDetailView(){
        LayoutBookDetailBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_book_detail, null, false);
        View detailView = binding.getRoot();
        mDetailColor = new BookDetailColorItem();
        setDetailColor(mDetailColor);
        mDetailModule = new BookDetailModule(mBookDetail);
        mDetailModule.setFlipMode(mCurrentFilpDirection).setDarkTheme(mCurrentTheme == 4);
        setActivityModule(mBookActivityModule);
        // The buy-book click opens the pay window in whole-book mode with the book price.
        mBookActivityModule.setOnClickBuyBook(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                StatisUtil.trackEvent("d2-6",mBookId);
                showPayWindow(mUserBalance,mBookActivityModule.getPriceBuyBook(),true);
            }
        });
        binding.setDetailColor(mDetailColor);
        binding.setDetail(mDetailModule);
        binding.setBookActivity(mBookActivityModule);
        final ExpandableTextView textView = (ExpandableTextView) detailView.findViewById(R.id.tv_expandable);
        detailView.findViewById(R.id.expand_view).setOnClickListener(textView);
        textView.setHiddenCollapsed(true);
        textView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(ExpandableTextView view, boolean isExpanded) {
                // Once expanded, the toggle is hidden and clicks disabled so it cannot collapse;
                // if the detail fits the page, the page length is recomputed after 50 ms.
                if(isExpanded){
                    StatisUtil.trackEvent("d1-1",mBookId);
                    view.getButton().setVisibility(View.GONE);
                    view.getTextView().setClickable(false);
                    view.setClickable(false);
                    isDetailAniming = false;
                    View detial=mBinding.readBookView.findViewById(R.id.detailView);
                    if(mBinding.readBookView.checkChildOverParentSize(detial)==0){//如果高度足够包裹，重新layout整个页面
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBinding.readBookView.onSpecialPageLengthChanged(mBinding.readBookView.findViewById(R.id.detailView));
                            }
                        }, 50);
                        }
                }
            }


            @Override
            public void onExpandLengthChanged(TextView view, boolean isExpanded) {

            }

            @Override
            public void onExpandStateChangedStart(TextView view, boolean isExpanded) {
                // The reader is told about the length change before the animation, and
                // isDetailAniming blocks page splitting until it ends.
                isDetailAniming = true;
                mBinding.readBookView.onSpecialPageLengthChanged(mBinding.readBookView.findViewById(R.id.detailView));
            }
        });
        detailView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return detailView;
    }

    private View generateExtraIntroView(int order) {
        CharSequence intro = mDesMap.get(order);
        LayoutBookIntroExtraBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_book_intro_extra, null, false);
        binding.setDetailColor(mDetailColor);
        binding.setDetail(mDetailModule);
        // Keys run from 1 to the map size, so the page whose order equals the size is the last
        // one.
        binding.setLastPage(new ObservableBoolean(order == mDesMap.size()));
        View view = binding.getRoot();
        if (!TextUtils.isEmpty(intro)) {
            binding.expandableText.setText(intro);
        }
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void setOffShelfDrawable(BookOffShelfModule module){
        if(module!=null){
            Resources resources = getResources();
            Resources.Theme theme = getTheme();
            TypedValue values = new TypedValue();
            module.setOffShelfDrawable(ThemeUtil.getThemeDrawable(resources, theme, values, R.attr.drawableOffShelf));
            int color= ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorItemSummaryText);
            module.setSummaryColor(color);
        }
    }

    private void setDetailColor(BookDetailColorItem colorItem) {
        Resources resources = getResources();
        Resources.Theme theme = getTheme();
        TypedValue values = new TypedValue();
        int bgColor = ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorBookBackground);
        int title =ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorTitleText);
        int summary = ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorCategoryText);
        int author = ThemeUtil.getThemeColor(resources, theme, values,R.attr.colorAuthorText);
        Drawable drawable = ThemeUtil.getThemeDrawable(resources, theme, values, R.attr.drawableUnfoldIcon);
        int introColor = ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorIntroText);
        int unfoldColor = ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorUnfoldText);
        int dividerColor = ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorDetailDivider);

        colorItem.setTitle(title).setSummary(summary).setAuthor(author).setIntro(introColor).setUnfold(unfoldColor).setUnfoldDrawable(drawable).setDivider(dividerColor).setBgColor(bgColor);
    }

    private void setActivityModule(BookActivityModule module) {
        if(module!=null){
            Resources resources = getResources();
            Resources.Theme theme = getTheme();
            TypedValue values = new TypedValue();
            int freeTimeRes = ThemeUtil.getThemeDrawableId(resources, theme, values, R.attr.drawableDetailTimeLimit);
            int freeTimeDigit= ThemeUtil.getThemeColor(resources,theme,values,R.attr.colorDetailCountDownDigit);
            int buyButton = ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorDetailBuyButton);
            int timeBgDigit = ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorBgDetailCountDownDigit);
            int timeText = ThemeUtil.getThemeColor(resources, theme, values, R.attr.colorDetailCountDown);
            module.setFreeTimeResId(freeTimeRes).setTimeBgColor(timeBgDigit).setTimeTextColor(timeText);
            module.setFreeTimeColor(freeTimeDigit);
            module.setBuyButtonColor(buyButton);
        }
    }

    private int checkOverParentSize(int type, int order, int chapterIndex, View detial, int parentHeight) {
        if(isDetailAniming){
            return 0;
        }
        int childHeight = detial.getHeight();
        int page=0;
        if (childHeight > parentHeight) {
            // Once the intro has been split, later checks need no extra pages.
            if(mDesMap!=null&&!mDesMap.isEmpty()){
                return 0;
            }
            View expandLayout = detial.findViewById(R.id.expandViewLayout);
            final ExpandableTextView child = (ExpandableTextView) detial.findViewById(R.id.tv_expandable);
            int top = expandLayout.getTop() + child.getPaddingTop();
            TextView tv = child.getTextView();
            Layout layout = tv.getLayout();
            if (layout == null) {
                return 0;
            }
            mDesMap = new HashMap<>();
            int oldLineCount = tv.getLineCount();
            int lastLineIndex = getLastVisibleLine(layout, top, parentHeight);
            // When every line fits and flip mode is not 1, nothing is split.
            if (lastLineIndex >= oldLineCount - 1&&mCurrentFilpDirection != 1) {
                return 0;
            }
            int start = layout.getLineStart(lastLineIndex + 1);
            int oldHeight = layout.getLineTop(oldLineCount);
            int newHeight = layout.getLineTop(lastLineIndex + 1);
            CharSequence text = tv.getText();
            // The first page keeps text up to the first line that does not fit, and its height is
            // set to the visible lines plus padding.
            tv.setText(text.subSequence(0, start));
            mDetailModule.setHasSplitPage(true);
            child.getLayoutParams().height = child.getPaddingTop() + newHeight + child.getPaddingBottom();
            child.requestLayout();
            CharSequence spareText = text.subSequence(start, text.length());
            if (spareText.length() > 0) {
                int spareHeight = oldHeight - newHeight;
                // Extra pages are the spare height divided by the parent height, rounded up; e.g.
                // 1700 spare over 1000 gives 2.
                page=(int) Math.ceil(spareHeight * 1f / parentHeight);
                splitLeftText(layout,page,mDesMap,spareText,start,lastLineIndex+1,oldLineCount,parentHeight);
            }
        }

        return page;
    }

    private void splitLeftText(Layout layout, int page,  Map<Integer, CharSequence> desMap, CharSequence spareText,int start,int lastLineIndex,int oldLineCount,int parentHeight) {
        YLog.w("splitLeftText,pages = " + page+",startLine = "+lastLineIndex+",lineCount = "+oldLineCount);
        // One page takes all spare text. For more, each page takes lines while their bottom stays
        // less than parentHeight below the page's first line top; with 50 px lines and parent 1000
        // that is 19 lines.
        if(page == 1){
            desMap.put(page,spareText);
        }else {
            int lineStart=lastLineIndex;
            int lineEnd=lineStart;
            for(int i=0;i<page;i++){
                int firstLine=layout.getLineTop(lineStart);
                while(lineEnd<oldLineCount&&layout.getLineBottom(lineEnd)>0&&layout.getLineBottom(lineEnd)-firstLine<parentHeight){
                    lineEnd++;
                }
                // Layout offsets count from the full text, so start is subtracted to index into
                // spareText.
                CharSequence subText=spareText.subSequence(layout.getLineStart(lineStart)-start,layout.getLineStart(lineEnd)-start);
                desMap.put(i+1,subText);
                lineStart=lineEnd;
            }
        }
    }

    /**
     * Returns the last line whose bottom plus top stays within parentHeight, or -1 when even the
     * first line does not fit.
     */
    private int getLastVisibleLine(Layout layout, int top, int parentHeight) {

        int lastLine = -1;
        int lineCount = layout.getLineCount();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int lineTop = layout.getLineTop(lineIndex + 1);
            if (lineTop + top > parentHeight) {
                break;
            }
            lastLine = lineIndex;
        }
        return lastLine;
    }

    /**
     * Runs once, when the pay window stub first inflates, and wires the window to the shared
     * modules and listeners.
     */
    private class PurchaseWindowInflate implements ViewStub.OnInflateListener{
        private boolean needAnim;
        public PurchaseWindowInflate(boolean needAnim){
            this.needAnim=needAnim;
        }
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            mPayOrChargeWindow = (PurchaseReChargeWindow) inflated;
            // When the window hides, the welfare view comes back at once.
            mPayOrChargeWindow.setHiddenListener(new PurchaseReChargeWindow.OnPayWindowHiddenListener() {
                @Override
                public void onHidden(PurchaseReChargeWindow payWindow) {
                    showWelfare(false);
                }
            });
            DataBindingUtil.bind(inflated);
            hiddenWelfare(false);
            mPayOrChargeWindow.binding(mPurchaseModule,mBookMenuViewModule);
            if(needAnim){
                mPayOrChargeWindow.showInitAnim();
            }
            // A charge click from an anonymous user opens login with request code 1; otherwise the
            // recharge view opens.
            mPurchaseModule.getClickToCharge().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    ObservableBoolean click = (ObservableBoolean) observable;
                    if (click.get()) {
                        if (AccountController.isAnonymous()) {
                            LoginActivity.startForResult(BookReadActivity.this, 1, true);
                        } else {
                            showChargeWindow();
                        }
                    }
                }
            });
            mPurchaseModule.getClickBackArea().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    // The back area first leaves the recharge view. In status 2 it hides the
                    // window slowly; otherwise its value 1 goes back a chapter, 2 toggles the menu
                    // and 3 goes forward.
                    if (!backToPay()) {
                        if(mPurchaseModule.getPurchaseStatus()==2){
                            hidePayWindow(true,true);
                        }else {
                            switch (mPurchaseModule.getClickBackAreaValue()) {
                                case 1:
                                    goPreChapter();
                                    break;
                                case 2:
                                    mMenuHelper.switchMenu();
                                    break;
                                case 3:
                                    goNextChapter();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
            // A one-shot layout listener measures the reserved height and applies it only when the
            // window is visible and not in the only-buy-book state.
            mPayOrChargeWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mPageUnAvailable= mPayOrChargeWindow.getPayViewHeight()+getResources().getDimensionPixelSize(R.dimen.galtavia_dp_10);
                    mPayOrChargeWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (mPayOrChargeWindow.getVisibility() == View.VISIBLE&&!mPurchaseModule.onlyBuyBookStatus()) {
                        mBinding.readBookView.setPageUnavailableHeight(mPageUnAvailable);
                    }
                }
            });
            mPayOrChargeWindow.addOnRechargeListener(mRechargeListener);
        }
    }

    private void setTocBackgroundAlpha() {
        int dx = mBinding.bookTocView.getTocViewScrollX();
        int screenWidth;
        if (mBinding.bookTocView.getWidth() == 0) {
            screenWidth = mScreenWidth;
        } else {
            screenWidth = mBinding.bookTocView.getWidth();
        }
        // The background alpha falls as the TOC slides out; e.g. width 1080 and scroll 270 give
        // 0.75.
        float mHideYRate = (screenWidth - dx) * 1.0f / screenWidth;
        mBinding.bookTocView.setBackGroundAlpha(mHideYRate);
    }

    private NavigationBarChangeListener.onChangeListener mChangeListener = new NavigationBarChangeListener.onChangeListener() {

        // Uses mNavigationHeight as measured by immersiveMenuBarAdapt; until then it is 0.
        @Override
        public void onNavigationBarShow() {
            FrameLayout.LayoutParams lpMenu = (FrameLayout.LayoutParams) mBinding.bookMenu.getLayoutParams();
            lpMenu.bottomMargin = mNavigationHeight;
            mBinding.bookMenu.requestLayout();
        }

        @Override
        public void onNavigationBarHide() {
            FrameLayout.LayoutParams lpMenu = (FrameLayout.LayoutParams) mBinding.bookMenu.getLayoutParams();
            lpMenu.bottomMargin = 0;
            mBinding.bookMenu.requestLayout();
        }

    };


    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored once the activity is finishing or when the intent is null.
            if(BookReadActivity.this.isFinishing()||intent==null){
                return;
            }
            String action = intent.getAction();
            if ("action.purchase.event".equals(action)) {
                String chapterId=intent.getStringExtra("extra.data.chapter.id");
                String bookId=intent.getStringExtra("extra.data.book.id");
                String userId=intent.getStringExtra("extra.data.user.id");
                // Purchase events for another user or book are ignored.
                if(!mUserId.equals(userId)||!bookId.equals(mBookId)){
                    return;
                }
                handledPurchasedResult(intent,bookId,chapterId);
            }else if("action.purchase.status.update".equals(action)){
                String chapterId=intent.getStringExtra("extra.data.chapter.id");
                String bookId=intent.getStringExtra("extra.data.book.id");
                String userId=intent.getStringExtra("extra.data.user.id");
                if(!mUserId.equals(userId)||!bookId.equals(mBookId)){
                    return;
                }
                handledPurchaseStatusUpdated(intent,bookId,chapterId);
            }else if ("framework.service.action.update.book".equals(action)) {
                String userId = intent.getStringExtra("extra.data.user.id");
                String bookId = intent.getStringExtra("extra.data.book.id");
                if (userId.equals(mUserId) && bookId.equals(mBookId)) {
                    boolean needUpdate = intent.getBooleanExtra("extra.data.need.update", false);
                    handledUpdateBookData(needUpdate);
                }
            }else if("action.switch.auto.buy.chapter".equals(action)){
                String userId=intent.getStringExtra("extra.data.user.id");
                boolean isAuto= intent.getBooleanExtra("extra.data.param",false);
                if(mUserId.equals(userId)){
                    checkAutoPurchaseStatus(isAuto);
                    setConfigAutoPay(mUserId);
                }
            }else if("action.update.readprogress".equals(action)){
                String bookId=intent.getStringExtra("extra.data.book.id");
                if(bookId!=null&&bookId.equals(mBookId)){
                    ReadProgress bookProgress=(ReadProgress)intent.getParcelableExtra("extra.data.param");
                    handleReadProgress(bookProgress);
                }
            }else if("action.get.book.config".equals(action)){
                String bookId=intent.getStringExtra("extra.data.book.id");
                if(bookId!=null&&bookId.equals(mBookId)){
                    BookUserConfig config=intent.getParcelableExtra("extra.data.param");
                    // The config sets the buy state and welfare countdown, re-arms the countdown
                    // from the free time left and hides the pay window when the book is bought.
                    boolean hasBuy=config.isBought();
                    setBuyBookStatus(hasBuy);
                    long countdown=config.getNoChargeCountdown();
                    mBookActivityModule.updateWealLeftTime(countdown);
                    sendFreeTimeCountDown(mBookActivityModule.getFreeLeftTime(),mBookActivityModule.getActivityType());
                    if(hasBuy){
                        hidePayWindow(true);
                    }
                }
            }else if("action.role.play.action".equals(action)){
                String bookId=intent.getStringExtra("extra.data.book.id");
                boolean result=intent.getBooleanExtra("extra.data.result",false);
                if(bookId==null||!bookId.equals(mBookId)){
                    return;
                }
                if(!isRolePlayDialogShow()){
                    return;
                }
                // On success the dialog closes and pages are refreshed with the new role names.
                if(result){
                    cancelRolePlayDialog();
                    List<BookRolePlayer> roleList = BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId);
                    mRoleReplaceText = generateRoleReplaceTarget(roleList, mRoleReplaceText);
                    if (mBinding.readBookView.isBookOpened()) {
                        mBinding.readBookView.refresh();
                    }
                }else {
                    boolean cacelDialog=true;
                    int code=intent.getIntExtra("extra.data.code",-1);
                    String msg=intent.getStringExtra("extra.data.param");
                    // Code 2001 shows the not-enough-tickets message; when offline the network
                    // message is shown and the dialog stays open.
                    if (code == 2001) {
                        msg=getString(R.string.role_play_failed_by_ticket_not_enough);
                    } else if(!NetworkUtils.isConnected(BookReadActivity.this)){
                        msg=getString(R.string.load_no_network);
                        cacelDialog=false;
                    }
                    if (cacelDialog) {
                        cancelRolePlayDialog();
                    }
                    ToastUtil.showToast(BookReadActivity.this, msg);
                }
            }else if("action.dialog.controller.init.complete".equals(action)){
                // Re-attaches the welfare view, then hides it at once when the pay window is
                // showing.
                attachWelfareView();
                if(isPayWindowShow()){
                    hiddenWelfare(false);
                }
            }
        }
    };


}
