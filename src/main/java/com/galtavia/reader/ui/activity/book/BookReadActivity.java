/*
 * Runs the reading screen for one book on top of BaseReadActivity. Static starters pack the book
 * id, chapter id, percent and role-play flags into an intent. The base class's callbacks (book
 * init, open, chapter parse, paragraph delivery, special-page generation and binding) drive
 * purchase checks, special pages and role-name substitution. Background services report results
 * through local broadcasts, which mLocalReceiver routes to handler methods. Shared state includes
 * mPurchasedChapterList, the inherited mReadHistory, the role fields mRoleReplaceText, mReplaceMap
 * and mPublicRoleNames, and view models that createViewModule must build before initViewModule
 * configures them. Stubs for the menu, table of contents, pay window and guide are inflated on
 * first use.
 */
package com.galtavia.reader.ui.activity.book;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import android.databinding.ObservableInt;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IActionListener;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.Mark;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityBookReadBinding;
import com.galtavia.reader.databinding.LayoutArticleCommentItemBinding;
import com.galtavia.reader.databinding.LayoutArticleEndCommentBinding;
import com.galtavia.reader.databinding.LayoutBookCharacterPageBinding;
import com.galtavia.reader.databinding.LayoutBookDetailBinding;
import com.galtavia.reader.databinding.LayoutBookIntroExtraBinding;
import com.galtavia.reader.databinding.LayoutBookStateOffShelfBinding;
import com.galtavia.reader.databinding.LayoutShareBookBinding;
import com.galtavia.reader.framework.book.module.MimeType;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.util.ReaderUtil;
import com.galtavia.reader.framework.database.manager.BookActivityInfoDBManager;
import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.manager.PurchaseDBManager;
import com.galtavia.reader.framework.database.manager.ReadHistoryDBManager;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookJobService;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.service.BookService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.ImageUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.book.BookConstruction;
import com.galtavia.reader.model.eventbus.book.BookDeleteEvent;
import com.galtavia.reader.model.eventbus.book.BookReadEvent;
import com.galtavia.reader.model.transformation.book.BookFavResult;
import com.galtavia.reader.model.transformation.book.BookFreeArticle;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.book.BookUserConfig;
import com.galtavia.reader.model.transformation.book.HelpActivityInfo;
import com.galtavia.reader.model.transformation.book.PublicRoleInfo;
import com.galtavia.reader.model.transformation.book.ReadProgress;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.model.transformation.payment.RechargeItem;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.BookRoleName;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.activity.role.RoleDetailActivity;
import com.galtavia.reader.ui.activity.role.RoleListInBookActivity;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.book.BookCharacterAdapter;
import com.galtavia.reader.ui.animation.AnimationHelper;
import com.galtavia.reader.ui.assist.read.BookActionAdapter;
import com.galtavia.reader.ui.assist.read.BookReadHelper;
import com.galtavia.reader.ui.assist.read.BookSpecialViewFactory;
import com.galtavia.reader.ui.assist.read.BookSpecialViewSplitHelper;
import com.galtavia.reader.ui.assist.read.TocScroller;
import com.galtavia.reader.ui.controller.WelfareController;
import com.galtavia.reader.ui.viewmodel.PurchaseInfoModel;
import com.galtavia.reader.ui.viewmodel.book.BookActivityModule;
import com.galtavia.reader.ui.viewmodel.book.BookCharacterItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel;
import com.galtavia.reader.ui.viewmodel.book.BookDetailModule;
import com.galtavia.reader.ui.viewmodel.book.BookOffShelfModule;
import com.galtavia.reader.ui.viewmodel.book.BookPopupModule;
import com.galtavia.reader.ui.viewmodel.book.BookRoleViewModel;
import com.galtavia.reader.ui.viewmodel.book.ShareBookViewModel;
import com.galtavia.reader.ui.viewmodel.book.directory.BookMarkItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.directory.BookMarkViewModel;
import com.galtavia.reader.ui.viewmodel.book.directory.DirectoryViewModel;
import com.galtavia.reader.ui.viewmodel.book.menu.BookMenuViewHelper;
import com.galtavia.reader.ui.viewmodel.book.menu.BookMenuViewModule;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentViewModel;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentViewModels;
import com.galtavia.reader.ui.viewmodel.comment.CommentStyleViewModel;
import com.galtavia.reader.ui.widget.ExpandableTextView;
import com.galtavia.reader.ui.widget.book.BookPopupMenuView;
import com.galtavia.reader.ui.widget.book.BookTocView;
import com.galtavia.reader.ui.widget.book.PurchaseReChargeWindow;
import com.galtavia.reader.ui.widget.book.menu.BookMainMenu;
import com.galtavia.reader.ui.widget.dialog.BookRolePlayDailog;
import com.galtavia.reader.ui.widget.dialog.CommonDialog;
import com.galtavia.reader.ui.widget.dialog.DialogFactory;
import com.galtavia.reader.ui.widget.listener.NavigationBarChangeListener;
import com.galtavia.reader.ui.widget.recharge.RechargeTipDialog;
import com.galtavia.reader.ui.widget.recharge.RechargeView;
import com.galtavia.reader.ui.widget.role.RoleNameEditView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields used below but not declared in this class come from the superclass chain, such as
 * mBookId, mUserId, mReadHistory, mBookSetting, mBookDetail, mHandler, mMarkModel, mIsFavorite and
 * mBookReadHelper. Many methods here are callbacks that the base class invokes during loading and
 * reading.
 */
public class BookReadActivity extends BaseReadActivity {

    /**
     * Data binding for the activity layout. It owns the ReadBookView returned by getBookView, the
     * view stubs for the menu, table of contents, pay window, guide, no-network and off-shelf
     * pages, and the brightness and eye-protection masks.
     */
    private ActivityBookReadBinding mBinding;

    /**
     * Stays null until the pay window stub is inflated through PurchaseWindowInflate. Until then
     * showChargeWindow, hidePayWindow and showPayWindow(boolean) return early.
     */
    private PurchaseReChargeWindow mPayOrChargeWindow;
    /**
     * Assigned inside the stub inflation listener of showTocView. isTocShow and the navigation-bar
     * margin code treat null as "table of contents not present".
     */
    private BookTocView mTocView;
    /**
     * Created together with mTocView. smoothScrollBookToc returns at once while it is null, so
     * touch-up events before the first table-of-contents display do nothing.
     */
    private TocScroller mTocScroller;

    /**
     * Screen width in pixels, taken in initViews. It is the scroll offset at which the table of
     * contents counts as fully hidden, and drags that pull the table of contents out must start in
     * the left third of it.
     */
    private int mScreenWidth;
    /**
     * Page flip mode, copied from settings in initViews and changed from the menu. The value 1 is
     * treated as scroll mode in several places, for example CommentStyleViewModel.setScrollMode
     * and jumpToChapterTop.
     */
    private int mCurrentFilpDirection;
    /**
     * Created only when the main menu stub is inflated in switchMainMenu. onKeyDown and the
     * brightness gesture check it for null before use.
     */
    private BookMenuViewHelper mMenuHelper;
    /**
     * Holds whichever stub page was inflated last, either the no-network page or the off-shelf
     * page, so that page's back and retry buttons can reach it.
     */
    private View mNoNetWorkView;
    /**
     * Created by generateOffShelfView and re-themed in refreshUI; null until that special page is
     * first generated.
     */
    private BookOffShelfModule mOffShelfModule;

    private boolean mIsAutoPurchse;//自动购买本书剩余章节开关

    /**
     * Pay window model built in createViewModule. It carries price, balance, purchase status and
     * the auto-buy switch, and its click observables drive PurchaseWindowInflate.
     */
    private PurchaseInfoModel mPurchaseModule;
    /**
     * Menu model built in createViewModule and configured in initViewModule, where its favourite
     * flag, share click and right icon click are observed.
     */
    private BookMenuViewModule mBookMenuViewModule;

    /**
     * Book detail page model, set when the detail special view is generated. onBookInfoUpdated and
     * refreshUI skip it while it is null.
     */
    private BookDetailModule mDetailModule;
    /**
     * Role list model for the character pages, replaced each time onGetRoleList receives a
     * non-empty list. Its childList holds the extra pages produced by splitting.
     */
    private BookCharacterViewModel mCharacterViewModel;

    /**
     * Activity and price state for the book. It is created in initViewModule and read by purchase
     * checks, the directory model, the detail page and the countdown messages, so those paths rely
     * on initViewModule having run.
     */
    private BookActivityModule mBookActivityModule;

    /**
     * Table-of-contents and bookmark model, created lazily by ensureDirectoryVM. Most update
     * helpers check it for null because the table of contents may never have been opened.
     */
    private DirectoryViewModel mDirectoryViewModel;
    /**
     * Stays -1 until setContentTheme runs in onCreate. The value 4 is compared against to produce
     * the flag passed to setIsDarkTheme, updateStyle and the directory model.
     */
    private int mCurrentTheme = -1;
    /**
     * Bottom margin applied to the menu and the table of contents. It stays 0 until
     * immersiveMenuBarAdapt reads a positive navigation bar height.
     */
    public int mNavigationHeight = 0;

    /**
     * Computed once in onCreate from the window manager. immersiveMenuBarAdapt adjusts margins
     * only when it is true.
     */
    private boolean mHasNaviBar;


    /**
     * Null unless attachWelfareView found float activity info that asks to be shown on the content
     * page. The show and hide helpers skip it while it is null.
     */
    private WelfareController mWelfareController;
    /**
     * A server reading position held back while the activity is paused or the guide is visible.
     * handleJumpProgress shows it once and then clears it.
     */
    private ReadProgress mJumpProgress = null;

    /**
     * Set in onPause and cleared in onResume. handleReadProgress uses it to defer the progress
     * dialog rather than showing it over a paused screen.
     */
    private boolean mIsPause = false;

    private int mFavAction = 0;//0:未操作；1:添加

    /**
     * Local copy of the book's roles from onGetRoleList. The updateBookRoleInfo overloads edit the
     * tag lists of these entries in place when role screens return results.
     */
    private List<BookRoleInfo> mRoleInfoList = new ArrayList<>();

    /**
     * Maps an overflow page number, starting at 1, to the slice of the book description shown on
     * that page. Once it is non-null and non-empty, checkDetailViewOverParentSize does not split
     * again; generateExtraIntroView reads from it.
     */
    private Map<Integer, CharSequence> mDesMap = null;
    /**
     * Chapter ids reported by onChapterDownloadFailed. saveReadedChapter skips them, so a chapter
     * that never loaded is not marked as read.
     */
    private List<String> mDownloadFailedList = new ArrayList<>();

    /**
     * Regex alternation of quoted role names built by generateRoleReplaceTarget, such as
     * "(\QRoleA\E)|(\QRoleB\E)". When it is empty, onGetChapterParagraph only applies public role
     * links.
     */
    private volatile String mRoleReplaceText = "";
    /**
     * Maps each matched role name text to the name shown in its place. generateRoleReplaceTarget
     * replaces its whole content together with the popup's played list.
     */
    private Map<String, String> mReplaceMap = new ConcurrentHashMap<>();
    /**
     * Public role names the user does not play, mapped to their role id as a string.
     * onHandleLinkText checks this map first when a linked name is tapped.
     */
    private Map<String, String> mPublicRole = new HashMap<>();
    /**
     * Public role names the user does play, mapped to role id. onPublicRoleListComplete and
     * handleRolePlayInfoChanged move names between this map and mPublicRole.
     */
    private Map<String, String> mInPlayPublicRole = new HashMap<>();

    /**
     * Maps each displayed replacement name to the role player's id. It is cleared and refilled on
     * every non-empty rebuild in generateRoleReplaceTarget, and it is the fallback lookup in
     * onHandleLinkText.
     */
    private Map<CharSequence, CharSequence> mInPlayIdMap = new HashMap<>();

    /**
     * Alternation of quoted public role names in the "(A)|(B)" form. onGetChapterParagraph appends
     * it to each paragraph's link pattern, and onPublicRoleNameChanged edits it in place.
     */
    private volatile StringBuilder mPublicRoleNames = new StringBuilder("");

    /**
     * Holds the role-play dialog while it is shown. Its dismiss listener sets the field back to
     * null, so isRolePlayDialogShow is false afterwards.
     */
    private BookRolePlayDailog mRolePlayDialog;

    /**
     * Popup model for selected text. It carries the share-click and role-info observables wired in
     * createRolePlayModule and the played-name list set by generateRoleReplaceTarget.
     */
    private BookPopupModule mPopupModule;

    /**
     * True from the start of a description expand until the expand completes. While it is true,
     * checkDetailViewOverParentSize returns null, so a half-animated height is never used for
     * splitting.
     */
    private boolean isDetailAniming = false;
    /**
     * Latest help activity info for this user, taken from the local broadcast. It sets the count
     * shown in the favourite toast and dialog, and it is passed to the share view model.
     */
    private HelpActivityInfo helpActivityInfo;
    /**
     * True when the last help activity info had status 1. The same value is pushed to the menu as
     * the share tip flag.
     */
    private boolean helpActivityCapacitate;
    /**
     * Pixel height the pay window covers, measured on its first layout as the pay view height plus
     * a spacing dimension. It is handed to ReadBookView.setPageUnavailableHeight while the pay
     * window is shown.
     */
    private int mPageUnAvailable = 0;

    /**
     * Starts reading by book id with a favourite flag. A null context or id returns without
     * starting anything.
     */
    public static void startActivityFromHistory(Context context, String bookId, boolean starred) {
        if (context == null || bookId == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_is_favorite", starred);
        intent.putExtra("extra.data.book.id", bookId);
        intent.setClass(context, BookReadActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityFromBook(Context context, BookConstruction book) {
        if (context == null || book == null) {
            return;
        }
        // Only the id and the favourite flag of the BookConstruction travel in the intent, not the
        // object itself.
        startActivityFromHistory(context, book.getBookId(), book.isFav());
    }

    /**
     * Wraps the BookInfo in a new BookDetail and defers to the BookDetail overload, which does the
     * null checks.
     */
    public static void startActivityFromBook(Context context, BookInfo book) {
        startActivityFromBook(context, new BookDetail(book));
    }

    /**
     * Sends the whole BookDetail as a parcelable extra instead of an id. No chapter or role-play
     * extras are set on this path.
     */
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
     * Every startActivityWithBookId overload ends here; role play stays false unless the
     * four-argument form passes true.
     */
    public static void startActivityWithBookId(Context context, String bookId, String articleId, boolean isPlayPlayerByBookId) {
        Intent intent = new Intent();
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("mimetype", MimeType.APP_PRISBOOK);
        // The chapter extra is left out for null or empty ids.
        if (!TextUtils.isEmpty(articleId)) {
            intent.putExtra("extra.data.chapter.id", articleId);
        }

        intent.putExtra("extra.data.role.play", isPlayPlayerByBookId);
        // On Android, starting an activity from a non-Activity context such as an application or
        // service context needs FLAG_ACTIVITY_NEW_TASK, so the flag is added in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setClass(context, BookReadActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts reading in the free role-play mode. Both role-play extras are set to true, so
     * onInitBookSuccess shows the preparing text on the loading layout and the free toast.
     */
    public static void startActivityWithBookIdForFree(Context activity, String bookId, String articleId, float percentInChapter) {
        Intent intent = new Intent();
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("mimetype", MimeType.APP_PRISBOOK);
        if (!TextUtils.isEmpty(articleId)) {
            intent.putExtra("extra.data.chapter.id", articleId);
        }

        // A percent of 0 or below is not sent; a positive value such as 0.35 goes into the percent
        // extra unchanged.
        if (percentInChapter > 0) {
            intent.putExtra("extra.data.chapter.percent", percentInChapter);
        }
        intent.putExtra("extra.data.role.play", true);
        intent.putExtra("extra.data.role.play.free", true);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setClass(activity, BookReadActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Applies the saved content theme before inflating, reads balance, auto-buy and navigation bar
     * state, starts book initialisation, and registers the local broadcast receiver that service
     * results rely on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGiveUpFav = false;
        // On Android, setTheme must come before setContentView for the inflated views to resolve
        // the theme's attributes. setContentTheme also records mCurrentTheme.
        setContentTheme(mBookSetting.getContentTheme());
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_book_read);
        // Initial balance for pay decisions. It is refreshed after login, after purchase results
        // and after recharges.
        mUserBalance = AccountController.getTotalBalance();
        YLog.d("Galtavia","onCreate,userId "+mUserId+",getTotalBalance = "+mUserBalance,true);
        // Seeds the local auto-buy switch, which checkAutoPurchaseStatus later compares against.
        mIsAutoPurchse = AccountController.isAutoPurchased();
        mHasNaviBar = AndroidUtil.getNavigationBarHeight(getWindowManager()) > 0;

        // Hands the launch intent to the base class's book initialisation.
        doInitBook(getIntent());
        // The listener moves the menu's bottom margin when the navigation bar appears or
        // disappears. It is removed again in _doDestroyWork.
        mNavigationBarChangeListener = new NavigationBarChangeListener(this, mChangeListener);
        mNavigationBarChangeListener.addContentTreeObserver();

        // Every action added here is dispatched by mLocalReceiver, and the receiver is
        // unregistered in _doDestroyWork, so the filter and the receiver branches must stay in
        // step.
        IntentFilter filter = new IntentFilter("action.purchase.event");
        filter.addAction("action.purchase.status.update");
        filter.addAction("framework.service.action.update.book");
        filter.addAction("action.switch.auto.buy.chapter");
        filter.addAction("action.update.readprogress");
        filter.addAction("action.get.book.config");
        filter.addAction("action.role.play.action");
        filter.addAction("action.dialog.controller.init.complete");
        filter.addAction("action.add.favorite");
        filter.addAction("action.get.free.article");
        filter.addAction("action.get.help.free.info");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, filter);// 本地广播

        // Posting defers the two tracking calls until after onCreate returns.
        mHandler.post(() -> {
            StatisUtil.trackEvent("d-49", mBookId, Integer.toString(mBookSetting.getMaskAlphaForBrightness()));
            StatisUtil.trackEvent("d-51", mBookId, Integer.toString(mBookSetting.getFontSize()));
        });
    }

    /**
     * Runs once the book is known. It prepares the role-play loading text, creates the progress
     * report object, loads purchased chapters from the database and configures the view models.
     */
    @Override
    protected void onInitBookSuccess(String bookId, int errorCode) {
        super.onInitBookSuccess(bookId, errorCode);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("extra.data.role.play", false)) {
            TextView tvMess = (TextView) mBinding.loadingLayout.findViewById(R.id.loading_tv);
            tvMess.setVisibility(View.VISIBLE);
            tvMess.setText(getString(R.string.role_through_praparing));
        }

        if (intent.getBooleanExtra("extra.data.role.play.free", false)) {
            ToastUtil.showToast(this, R.string.role_through_for_free);
        }
        mReportProgress = new ReadProgress();
        mReportProgress.setBookUid(mBookId);
        // The list is filled only when it is empty, so an earlier fill, such as the reset done
        // after login, is not duplicated.
        if (mPurchasedChapterList.isEmpty()) {
            mPurchasedChapterList.addAll(PurchaseDBManager.INSTANCE.getPurchasedChapterList(mUserId, mBookId));
        }
        // initViewModule reads mPurchaseModule and mBookMenuViewModule, which createViewModule
        // builds from initViews, so the view initialisation must have run before this point.
        initViewModule();
    }

    /**
     * Called for each parsed chapter. It checks purchase status only for the chapter being read,
     * and appends a comment page after the chapter the first time that chapter is parsed.
     */
    @Override
    protected void onChapterParserComplete(String bookId, String articleId, PrisTextChapter textChapter) {
        if (!TextUtils.isEmpty(articleId)) {
            // The id must be in the navigation point list, because point.Order is read below
            // without a null check.
            NavPoint point = getNavPointById(articleId);
            if (articleId.equals(getBookCurrentChapterId())) {
                checkChapterPurchaseStatus(point);
            }
            ReadBookView bookView = getBookView();
            // The existence check on index Order + 1 keeps a chapter that is parsed again from
            // getting a second comment page. The comment load below runs only on that first add.
            if (!bookView.hasSpecialChapter(2002, point.Order + 1)) {
                bookView.addSpecialChapter(2002, point.Order + 1, point.Order, (byte) 6);
                // ArticleCommentViewModels is scoped to this activity and gives out one comment
                // model per article id, so onBindCommentView and onActivityResult reach the same
                // model later.
                ArticleCommentViewModel model = ViewModelProviders.of(this).get(ArticleCommentViewModels.class)
                        .get(articleId);
                model.loadArticleComments(mBookId, articleId, true, "");
                model.setArticleTitle(point.Text).setDisableClick(true);
            }
        }
    }

    /**
     * The server progress request is skipped when a jump chapter id is present.
     */
    @Override
    protected void onCatalogUpdated(String bookId, boolean success, List<BookCatalog> catalogs) {
        if (TextUtils.isEmpty(getJumpChapterId())) {
            updateBookReadProgress(bookId);
        }
    }

    /**
     * Chooses the view for a special page by custom type and page type, and falls back to
     * generateErrorView whenever no view was made. For example, type 2000 with page type 1 gives
     * the detail view only for paragraph 0; any other paragraph gets the error view.
     */
    @Override
    protected View onGenerateSpecialView(int customType, int paragraph, int pageType) {
        View view;
        if (customType == 1002) {
            view = generateOffShelfView();
        } else if (customType == 2000) {
            if (pageType == 1) {
                view = paragraph == 0 ? generateDetailView() : null;
            } else if (pageType == 3 || pageType == 4) {
                view = BookSpecialViewFactory.generateCharacterView(this);
            } else if (pageType == 2) {
                view = generateExtraIntroView(paragraph);
            } else {
                view = null;
            }
        } else if (customType == 2002) {
            view = BookSpecialViewFactory.generateArticleCommentView(this);
        } else {
            view = null;
        }
        return view == null ? generateErrorView(customType) : view;
    }

    /**
     * Binds character pages only at position 0, treating page type 3 as the main page and 4 as a
     * split page. Comment pages are bound by custom type.
     */
    @Override
    protected void onBindSpecialView(View view, int position, int chapterIndex, int customType, int pageType,
                                     int paragraph) {
        if (position == 0 && (pageType == 3 || pageType == 4)) {
            onBindCharacterView(paragraph, view, pageType == 3);
        } else if (customType == 2002) {
            onBindCommentView(view, position, chapterIndex, paragraph);
        }
    }

    /**
     * Replaces the in-memory purchased list with the database copy for the current user id. It is
     * used after login and after server updates.
     */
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
        super.onStop();
    }

    /**
     * Cleanup runs before super.onDestroy, so the receiver, observers and welfare view are
     * released first.
     */
    @Override
    protected void onDestroy() {
        _doDestroyWork();
        super.onDestroy();
    }

    /**
     * Progress is reported and saved only when the activity is finishing, not on every pause.
     * Bookmark changes are committed in the same step.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
        if (isFinishing()) {
            BookProgress progress = getBookProgress();
            reportReadProgress(progress);
            saveData(progress);
            mMarkModel.opreateMarkData(BookReadActivity.this);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores immersive mode when the base class reports that full screen was left while the main
     * view is not shown. It then shows any server progress dialog that was deferred during the
     * pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        if (hasLeaveFullScreenMode() && !mBinding.mainView.isShown()) {
            setSystemUI(true);
        }
        handleJumpProgress();
    }

    /**
     * Keys are offered to overlays in a fixed order: the guide, the recharge view, the table of
     * contents, the book view, the menu key, the menu helper, volume paging, and finally the
     * favourite prompt before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key while the guide is visible only closes the guide and shows a deferred progress
        // dialog.
        if (isGuideShow()) {
            mBinding.rookieGuideStub.getRoot().setVisibility(View.GONE);
            handleJumpProgress();
            return true;
        }
        boolean isBack = keyCode == KeyEvent.KEYCODE_BACK;
        if (isBack) {
            if (backToPay()) {
                return true;
            }
            if (isTocShow()) {
                smoothScrollBookToc(true);
                return true;
            }
            if (getBookView().onBackPressed()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            switchMainMenu();
            return true;
        }

        if (mMenuHelper != null) {
            if (mMenuHelper.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (enableTurnPageByVolumeKey()) {
                // Paging back first disables next-page click on both sides, then sets it to the
                // opposite-page setting read here.
                boolean opposite = mBookSetting.isTurnPageOpposite();
                getBookView().setLeftRightAllNextPageClickEnabled(false);
                turnPageByVolumeKey(false);
                getBookView().setLeftRightAllNextPageClickEnabled(opposite);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (enableTurnPageByVolumeKey()) {
                turnPageByVolumeKey(true);
                return true;
            }
        }
        // A back press that reaches this point was not consumed by an overlay, so leaving first
        // offers the favourite dialog.
        if (isBack) {
            if (needShowFavDialog()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes an open menu and clears the declined-favourite flag, so the prompt can appear again
     * for the book in the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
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

    /**
     * Every returning screen first restores immersive flags. Request 1 resets the charge click and
     * then falls into the request 4 handling, because there is no break between them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setFlags(true);
        setSystemUI(true);
        switch (requestCode) {
            case 1:
                mPurchaseModule.resetChargeClick();
            case 4:
                if (Activity.RESULT_OK == resultCode) {
                    onLoginSuccess();
                }
                break;
            // Code 2 matches the value passed to RoleListInBookActivity.startInBook and
            // RoleDetailActivity.start. Result 12 runs the login refresh, and results 10, 11 and
            // RESULT_OK carry role data. Result 13 is acted on only when no data came back, since
            // any non-null data enters the branch above.
            case 2:
                if (12 == resultCode) {
                    onLoginSuccess();
                } else if (data != null) {
                    if (Activity.RESULT_OK == resultCode) {
                        handleRolePlayInfoChanged(data);
                    } else if (11 == resultCode) {
                        if (mCharacterViewModel != null) {
                            // Each role's updated tags are looked up using the item's unique id as
                            // the extra key; items without such an extra are left unchanged.
                            for (BookCharacterItemViewModel itemViewModel : mCharacterViewModel.itemList) {
                                String key = itemViewModel.getUniqueId();
                                ArrayList<RoleTag> list = data.getParcelableArrayListExtra(key);
                                if (list != null) {
                                    mCharacterViewModel.onUpdateRoleInfo(key, list);
                                }
                            }
                        }

                        updateBookRoleInfo(data, null, "");
                        // When the played role changed, the replacement pattern is rebuilt and the
                        // open book refreshed, so paragraphs show the new names.
                        boolean isPlayRoleChanged = data.getBooleanExtra("extra.data.role.type", false);
                        if (isPlayRoleChanged) {
                            refreshBookByRolePlayChanged();
                        }
                    } else if (10 == resultCode) {
                        String roleId = data.getStringExtra("extra.data.id");
                        ArrayList<RoleTag> list = data.getParcelableArrayListExtra("extra_entity");
                        if (mCharacterViewModel != null) {
                            mCharacterViewModel.onUpdateRoleInfo(roleId, list);
                        }
                        updateBookRoleInfo(roleId, list);
                    }
                } else if (13 == resultCode) {
                    refreshBookByRolePlayChanged();
                }
                break;
            // Code 3 is the value LoginActivity.startForResult receives from the role-play
            // dialog's login button, so the open dialog is also told about the login.
            case 3:
                if (Activity.RESULT_OK == resultCode) {
                    onLoginSuccess();
                }
                if (isRolePlayDialogShow()) {
                    mRolePlayDialog.onLoginSuccess();
                }
                break;
            // Request 5 returns edited comments for one article. The special paragraph is redrawn
            // only when the model reports a change.
            case 5:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String articleId = data.getStringExtra("extra.data.chapter.id");
                    ArrayList comments = data.getParcelableArrayListExtra("extra_entity");
                    int index = data.getIntExtra("extra.data.code", -1);
                    ArticleCommentViewModel commentViewModel = ViewModelProviders.of(this)
                            .get(ArticleCommentViewModels.class)
                            .get(articleId);
                    if (commentViewModel.needUpdate(comments, index)) {
                        getBookView().notifySpecialParagraphUpdated(commentViewModel.getPosition(), commentViewModel.getParagraph());
                    }
                }
                break;
            // Request 6, on success, runs the login refresh and then opens the comment list with
            // the returned bundle.
            case 6:
                if (Activity.RESULT_OK == resultCode) {
                    onLoginSuccess();
                    if (data != null) {
                        ArticleCommentViewModel.startCommentList(this, mBookId,
                                data.getBundleExtra("extra_entity"));
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Brings user-dependent state in line with the new account: purchased chapters, collected
     * status, server config and data requests, favourite flag, balance and auto-buy. It then
     * decides whether the current chapter still needs the pay or charge window.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        resetPurchasedList();
        updateListNodeCollectedStatus(mReadHistory);
        updateBookUserConfig(mUserId, mBookId);
        updateBookUserData(mUserId, mBookId);
        mBookMenuViewModule.setIsFavorite(isFavorite());
        // The favourite tip stays visible only while the book is still not a favourite for the new
        // account.
        if (mBookMenuViewModule.isShowFavTip()) {
            mBookMenuViewModule.setShowFavTip(!isFavorite());
        }
        mUserBalance = AccountController.getTotalBalance();
        YLog.d("Galtavia","onLoginSuccess,userId "+mUserId+",getTotalBalance = "+mUserBalance,true);
        checkAutoPurchaseStatus(AccountController.isAutoPurchased());
        mPurchaseModule.setBalance(mUserBalance);
        setBuyBookStatus(AccountController.hasBuy(mBookId));
        // A chapter bought under the new account hides the pay window. Otherwise, a balance that
        // cannot cover the price switches the window to the charge view.
        if (isChapterPurchased(mCurrentChapterId)) {
            hidePayWindow();
        } else {
            if (!mPurchaseModule.getIsEnough()) {
                showChargeWindow();
                hiddenWelfare(false);
            }
        }
        registerBookInfoReceiver();
        BookService.startUpdateBookInfo(this, mBookId, false);
    }


    /**
     * Builds the pay and menu models with the current auto-buy flag and theme attributes, then the
     * popup model. initViewModule later configures these same objects.
     */
    private void createViewModule() {
        mPurchaseModule = new PurchaseInfoModel(this);
        mPurchaseModule.setIsAuto(mIsAutoPurchse);
        mBookMenuViewModule = new BookMenuViewModule(this, mBookId);
        mBookMenuViewModule.viewStyle.setMarkAddRes(R.attr.drawableMenuAddMark)
                .setMarkDelRes(R.attr.drawableMenuDelMark)
                .setTextSummaryRes(R.attr.colorMenuSettingSummaryDark);
        createRolePlayModule();
    }

    /**
     * Both popup actions first close the mark popup and leave word selection, so neither the share
     * sheet nor the role dialog opens over a selection.
     */
    private void createRolePlayModule() {
        mPopupModule = new BookPopupModule(this, mBookId);
        mPopupModule.clickShare.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                cancelMarkMenuView();
                getBookView().exitSelectWordMode();

                showWelfare(false);
            }
        });
        mPopupModule.mRoleInfo.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                cancelMarkMenuView();
                getBookView().exitSelectWordMode();
                ObservableField<RoleInfo> roleInfo = (ObservableField<RoleInfo>) observable;
                showRolePlayDialog(roleInfo.get());
            }
        });
    }


    /**
     * Configures the models once the book id is known. It also wires the menu observables: the
     * favourite toggle, the right icon that opens the role list, and share.
     */
    private void initViewModule() {
        mBookActivityModule = new BookActivityModule();
        mBookActivityModule.setHasBuy(AccountController.hasBuy(mBookId));
        mBookActivityModule.setTextFormat(getString(R.string.book_detail_time_count_down), getString(R.string.book_detail_buy_book));
        TypedValue typedValue = new TypedValue();
        ThemeUtil.getThemeColor(getResources(), getTheme(), typedValue, R.attr.colorDetailOriginalPrice);
        mPurchaseModule.setBookId(mBookId)
                .setPriceBuyBookFormat(getString(R.string.activity_read_pay_buy_book))
                .setThemeType(mCurrentTheme);
        mBookMenuViewModule.setThemeType(mCurrentTheme);
        mBookMenuViewModule.setHasShowShareTip(mBookSetting.hasShowShareTip());
        mBookMenuViewModule.setIsDarkTheme(mCurrentTheme == 4);
        mBookMenuViewModule.setIsFavorite(isFavorite()).setShowFavTip(!isFavorite() && !mBookSetting.hasShowFavTip());
        mBookMenuViewModule.getIsFavorite().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (observable instanceof ObservableBoolean) {
                    ObservableBoolean ob = (ObservableBoolean) observable;
                    // Changing the flag through setIsFavorite also fires this callback. Comparing
                    // against isFavorite() keeps calls that only sync the flag, such as the one in
                    // onLoginSuccess, from adding or deleting the favourite a second time.
                    if (ob.get() != isFavorite()) {
                        if (ob.get()) {
                            handleAddFavorite();
                        } else {
                            handleDelFavorite();
                        }
                    }
                }
            }
        });
        mBookMenuViewModule.getRightIconClick().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // The role list starts only after the menu's close animation finishes, with the
                // value 2 that the role case of onActivityResult handles.
                if (mBinding.bookMenuStub.isInflated()) {
                    ((BookMainMenu) mBinding.bookMenuStub.getRoot()).hideMenu(new BookMainMenu.OnBookMenuCloseAnimListener() {
                        @Override
                        public void onBookMenuClosed() {
                            setFlags(true);
                            setSystemUI(true);
                            showWelfare(false);
                            RoleListInBookActivity.startInBook(BookReadActivity.this, mBookId, 2);
                            startScaleAnim(mBinding.readBookView.getChildAt(0), true);
                        }
                    });
                }
            }
        });
        mBookMenuViewModule.shareClick.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                showDialogForShare();
            }
        });
        // When the collection drops a comment model, that model is cleared against this activity.
        ViewModelProviders.of(this).get(ArticleCommentViewModels.class)
                .setRemoveListener(commentViewModel -> commentViewModel.clear(BookReadActivity.this));
        CommentStyleViewModel commentStyleViewModel = ViewModelProviders.of(this).get(CommentStyleViewModel.class);
        commentStyleViewModel.setScrollMode(getFlipDirection() == 1);
        commentStyleViewModel.refreshStyleByBookTheme(this);
    }

    /**
     * Builds the view models before anything reads them. It then records screen width and flip
     * mode, installs the touch intercept listener and applies the saved brightness mask.
     */
    private void initViews() {
        createViewModule();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mCurrentFilpDirection = mBookSetting.getFlipDirection();
        mBinding.mainView.setOnInterceptDownListener(this);
        setSystemUI(!isMenuVisible());
        float alpha = BookMenuViewHelper.convertProgressToAlpha(mBookSetting.getMaskAlphaForBrightness());
        mBinding.viewBrightnessMask.setAlpha(alpha);
    }

    /**
     * Both menu checks return false while the stub is not inflated, so callers need no separate
     * inflation check.
     */
    private boolean isMenuShown() {
        if (mBinding.bookMenuStub.isInflated()) {
            return ((BookMainMenu) mBinding.bookMenuStub.getRoot()).isShown();
        }
        return false;
    }

    private boolean isMenuVisible() {
        if (mBinding.bookMenuStub.isInflated()) {
            return ((BookMainMenu) mBinding.bookMenuStub.getRoot()).isVisible();
        }
        return false;
    }

    /**
     * Drags the table of contents horizontally; scroll x 0 is fully open and mScreenWidth is fully
     * hidden. For example, with width 1080, scroll x 300 and offset -400 the sum is -100, so it
     * clamps to 0, enables the background and hides the welfare view.
     */
    private void scrollTocView(int offset) {
        int scrollX = mTocView.getTocViewScrollX();
        int maxScrollX = mScreenWidth;
        // A drag that pushes further past an edge the view already sits on is ignored.
        if (scrollX == 0 && offset < 0
                || scrollX == maxScrollX && offset > 0) {
            return;
        }

        int distance = scrollX + offset;
        if (distance < 0) {
            mTocView.setTocViewScrollX(0);
            setTocBackgroundAlpha();
            mTocView.setBackGroundEnable(true);

            hiddenWelfare(false);
        } else if (distance > maxScrollX) {
            mTocView.setTocViewScrollX(maxScrollX);
            setTocBackgroundAlpha();
            mTocView.setBackGroundEnable(false);

            showWelfare(false);
        } else {
            mTocView.setTocViewScrollX(distance);
            setTocBackgroundAlpha();
        }

    }


    /**
     * Shows the table of contents, inflating and configuring it inside the inflate listener the
     * first time. Later calls reuse the view and refresh the article id, flip mode, bottom margin
     * and marks.
     */
    private void showTocView(final boolean needScrollMode) {
        ensureDirectoryVM();
        if (!mBinding.bookTocStub.isInflated()) {
            mBinding.bookTocStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mTocView = (BookTocView) inflated;
                    mTocScroller = new TocScroller(getBaseContext(), mTocView);
                    mDirectoryViewModel
                            .setArticleId(mBinding.readBookView.getCurrentChapterId()).
                            setUserId(mUserId);
                    mTocView.init(mDirectoryViewModel);
                    // Scroll mode, reached from a drag gesture, uses showInScrollMode. The normal
                    // path sits above the navigation bar by setting the bottom margin.
                    if (needScrollMode) {
                        mTocView.showInScrollMode();
                    } else {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTocView.getLayoutParams();
                        params.bottomMargin = mNavigationHeight;
                        mTocView.setLayoutParams(params);
                        mTocView.show();
                    }
                    mDirectoryViewModel.refreshUI.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(Observable observable, int i) {
                            mTocView.refreshUI();
                        }
                    });
                }
            });
            mBinding.bookTocStub.getViewStub().inflate();
        } else {
            if (needScrollMode) {
                mTocView.showInScrollMode();
            } else {
                mTocView.show();
            }
            mDirectoryViewModel.setArticleId(mBinding.readBookView.getCurrentChapterId()).
                    setUserId(mUserId);
            mDirectoryViewModel.setIsFlipVertical(getFlipDirection() == 1);

            // On the reuse path, scroll mode gets no bottom margin, and the layout params are
            // rewritten only when the margin differs.
            int marginBottom = needScrollMode ? 0 : mNavigationHeight;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTocView.getLayoutParams();
            if (params.bottomMargin != marginBottom) {
                params.bottomMargin = marginBottom;
                mTocView.setLayoutParams(params);
            }

            // Marks are reloaded after they were invalidated, for example by onHandleBookMark.
            if (!mDirectoryViewModel.markViewModel.checkDataValid()) {
                mDirectoryViewModel.markViewModel.loadMarks(mUserId, mBookId);
            }
        }
    }


    private boolean isTocShow() {
        return mTocView != null && mTocView.isShow();
    }

    /**
     * Creates the directory model once and wires its observables to the table-of-contents view.
     * Even tab types belong to the chapter list and odd ones to bookmarks, so each callback
     * ignores events of the other kind.
     */
    private void ensureDirectoryVM() {
        if (mDirectoryViewModel == null) {
            mDirectoryViewModel = new DirectoryViewModel(this, getBookEntity(),
                    mBookId,
                    mBookSetting.getContentTheme() == 4,
                    isFavorite());
            mDirectoryViewModel.setIsFlipVertical(getFlipDirection() == 1);
            // Reads mBookActivityModule, so this has to run after initViewModule.
            mDirectoryViewModel.unlimitReadBook.set(mBookActivityModule.canRead());
            mDirectoryViewModel.selection.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    if (mDirectoryViewModel.tabType.get() % 2 != 0) {
                        return;
                    }
                    if (mTocView == null || !mTocView.isShow()) {
                        return;
                    }
                    int position = ((ObservableInt) observable).get();
                    // A selection of -1 means there is nothing to show.
                    if (position > -1) {
                        mTocView.showTocList(position);
                    }
                }
            });
            mDirectoryViewModel.loadTocStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    if (mDirectoryViewModel.tabType.get() % 2 != 0) {
                        return;
                    }
                    int status = ((ObservableInt) observable).get();
                    // Status 1 shows the loading state and 2 ends it; other values are ignored.
                    switch (status) {
                        case 1:
                            if (mTocView != null) {
                                mTocView.onTocLoading();
                            }
                            break;
                        case 2:
                            if (mTocView != null) {
                                mTocView.onTocLoadComplete();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            mDirectoryViewModel.loadTocData.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    mTocView.onTocNewData();
                }
            });
            mDirectoryViewModel.sortByDesc.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    mTocView.onTocNewData();
                }
            });
            mDirectoryViewModel.readActon.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    // Closing the table of contents and clearing mIsContinuityRead before the jump
                    // keeps onPageSwitch from recording the chapter left behind as read.
                    ObservableField<String> articleId = (ObservableField<String>) observable;
                    smoothScrollBookToc(true);
                    mIsContinuityRead = false;
                    mBinding.readBookView.jumpToChapter(articleId.get(), 0);
                }
            });
            mDirectoryViewModel.closeToc.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    smoothScrollBookToc(true);
                }
            });
            mDirectoryViewModel.tabType.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    // For example, tab 2 shows the chapter list with the flag true and tab 3 the
                    // marks with the flag true. If the matching data is still in loading status 1,
                    // the loading view is shown instead.
                    int tabType = ((ObservableInt) observable).get();
                    if (tabType % 2 == 0) {
                        if (mDirectoryViewModel.loadTocStatus.get() == 1) {
                            mTocView.onTocLoading();
                        } else {
                            mTocView.showTocs(tabType == 2);
                        }
                    } else {
                        if (mDirectoryViewModel.markViewModel.loadStatus.get() == 1) {
                            mTocView.onMarkLoading();
                        } else {
                            mTocView.showMarks(tabType == 3);
                        }
                    }
                }
            });
            // Data is initialised with the current chapter and history before the bookmark model
            // is wired, so the mark callbacks start on a populated directory.
            mDirectoryViewModel.initData(getBookCurrentChapterId(), mReadHistory);

            configBookMarkViewModel(mDirectoryViewModel.markViewModel);
        }

    }

    /**
     * Wires the bookmark model's status, data and click observables to the table of contents, and
     * shares mMarkModel with it. Status callbacks are ignored while a chapter tab is selected.
     */
    private void configBookMarkViewModel(BookMarkViewModel markViewModel) {
        markViewModel.loadStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (mDirectoryViewModel.tabType.get() % 2 == 0) {
                    return;
                }
                int status = ((ObservableInt) observable).get();
                // Status 1 shows loading, 2 completes loading and 3 shows the empty state.
                switch (status) {
                    case 1:
                        if (mTocView != null) {
                            mTocView.onMarkLoading();
                        }

                        break;
                    case 2:
                        if (mTocView != null) {
                            mTocView.onMarkLoadComplete();
                        }
                        break;
                    case 3:
                        if (mTocView != null) {
                            mTocView.onMarkEmpty();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        markViewModel.loadData.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                mTocView.onMarkNewData();
            }
        });
        markViewModel.markClick.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                smoothScrollBookToc(true);
                BookMarkItemViewModel markModel = ((ObservableField<BookMarkItemViewModel>) observable).get();
                String chapterId = markModel.getChapterId();
                int chapterIndex = markModel.getChapterIndex();
                int paragraph = markModel.getParagraph();
                int word = markModel.getWord();
                // Marks without a chapter id are ignored.
                if (!TextUtils.isEmpty(chapterId)) {
                    goToBookMark(chapterId, chapterIndex, paragraph, word, false);
                }
            }
        });
        markViewModel.setDataModel(mMarkModel);
    }

    /**
     * Jumps to an exact chapter, paragraph and word through a Mark passed to
     * ReadBookView.jumpByMark.
     */
    public void goToBookMark(String chapterId, int chapterIndex, int paragraph, int word, boolean scrollMode) {

        Mark mark = new Mark();
        mark.mChapterId = chapterId;
        mark.mChapterIndex = chapterIndex;
        mark.mParagraph = paragraph;
        mark.mWord = word;
        mBinding.readBookView.jumpByMark(mark);

    }

    /**
     * Scales the target on both axes together over 300 ms. itemOut true grows it from 0.9 to 1.0,
     * false shrinks it from 1.0 to 0.9, and a null target does nothing.
     */
    private void startScaleAnim(View target, boolean itemOut) {
        if (target == null) {
            return;
        }

        float start = 1.0f;
        float end = 0.9f;
        if (itemOut) {
            start = 0.9f;
            end = 1.0f;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", start, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", start, end);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    private boolean isPayWindowShow() {
        return mPayOrChargeWindow != null && mPayOrChargeWindow.isShown();
    }

    /**
     * A book counts as valid only when its detail is loaded and its status is 1 or lower;
     * canOperateMark uses this.
     */
    private boolean isBookValid() {
        return mBookDetail != null && mBookDetail.getBookStatus() <= 1;
    }


    /**
     * Empty ids are ignored.
     */
    private void jumpToOtherChapter(String articleId, float percentInChapter) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        // The percent comes from the server progress offered in showDialogForBookProgress.
        mBinding.readBookView.jumpToChapter(articleId, percentInChapter);
    }

    /**
     * In scroll mode, a running page scroll is stopped before the jump.
     */
    private void jumpToChapterTop(String chapterId) {
        if (mCurrentFilpDirection == 1) {
            mBinding.readBookView.cancelPageScroll();
        }
        mBinding.readBookView.jumpToChapter(chapterId, 0);
    }

    /**
     * Returns 0 while the detail is not loaded; the value is forwarded to the end-of-book screen.
     */
    private int getBookStatus() {
        return mBookDetail != null ? mBookDetail.getBookStatus() : 0;
    }

    /**
     * Undoes everything tied to being a favourite: handler message 3 used on older platforms, the
     * next-unlock job on Lollipop and later, the favourite action reported in saveData, and the
     * directory's collected status.
     */
    private void handleDelFavorite() {
        mIsFavorite = false;
        mHandler.removeMessages(3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BookJobService.cancelGetNextUnlockJob(this);
        }
        EventBusUtil.getTransactionBus().post(new BookDeleteEvent(mBookId));
        mFavAction = 0;
        BookRelativeInfoService.startActionDelFavorite(this, mUserId, mBookId);
        updateDirectoryFavoriteStatus(false);
    }

    /**
     * Does nothing when the book is already a favourite. Otherwise it saves a favourite record
     * built from the read history with the latest publish time, stores activity info if none
     * exists, informs the server, and shows a toast whose text depends on login.
     */
    private void handleAddFavorite() {
        if (mIsFavorite) {
            return;
        }
        mIsFavorite = true;
        if (mBookMenuViewModule.isShowFavTip()) {
            mBookSetting.setShowedFavTip();
        }
        FavoriteBook favBook = new FavoriteBook(mReadHistory);
        favBook.setCatalogUpdateTime(mBookDetail.getLatestPublishTime());
        FavoriteBookDBManager.INSTANCE.insert(favBook);

        // Activity info is inserted only when none is stored, so existing stored activities are
        // not duplicated.
        if (!BookActivityInfoDBManager.INSTANCE.has(mBookId)) {
            BookActivityInfoDBManager.INSTANCE.insert(mBookDetail.getBookActivities());
        }
        BookRelativeInfoService.startActionAddFavorite(getBaseContext(), mUserId, mBookId);
        ToastUtil.showToast(this,
                isLogin() ? getString(
                        R.string.book_add_favorite, getHelpActivityDailyRelease())
                        : getString(
                R.string.book_read_favorite_success_for_anonymous));
        // Reported through BookReadEvent in saveData.
        mFavAction = 1;
        updateDirectoryFavoriteStatus(true);
    }

    /**
     * After the base class hides system UI successfully on API 19 or later, the menu and table of
     * contents get a bottom margin for a navigation bar that cannot be hidden.
     */
    @Override
    protected boolean setSystemUI(boolean showSystemUI) {
        boolean result = super.setSystemUI(showSystemUI);
        if (result && !showSystemUI && Build.VERSION.SDK_INT >= 19) {
            immersiveMenuBarAdapt();
        }
        return result;
    }


    /**
     * The floating welfare view is kept hidden while the pay window, table of contents or menu is
     * showing. With delay it fades in; otherwise it appears at once.
     */
    private void showWelfare(boolean delay) {
        if (isPayWindowShow() || isTocShow() || isMenuShown()) {
            return;
        }
        if (mWelfareController != null) {
            if (delay) {
                mWelfareController.showWelfareByFade();
            } else {
                mWelfareController.showWelfareNow();
            }
        }
    }

    private void hiddenWelfare(boolean delay) {
        // Removing message 2 cancels the delayed show posted when page scrolling stops, so the
        // view does not come back right after being hidden.
        mHandler.removeMessages(2);
        if (mWelfareController != null) {
            if (delay) {
                mWelfareController.hideWelfareByFade();
            } else {
                mWelfareController.hideWelfareNow();
            }
        }
    }


    /**
     * Sets purchase status 2 for buying the whole book, 3 while a buy-book activity runs, and 1
     * otherwise. It then inflates the pay window on first use or shows it directly; on both paths
     * the isBookBuy flag also decides the show animation.
     */
    private void showPayWindow(long totalBalance, long chapterPrice, boolean isBookBuy) {
        if (isBookBuy) {
            mPurchaseModule.setPurchaseStatus(2);
        } else {
            if (mBookActivityModule.inBuyBookActivity()) {
                mPurchaseModule.setPurchaseStatus(3);
            } else {
                mPurchaseModule.setPurchaseStatus(1);
            }
        }
        /** 第一次购买时，自动购买开关默认设置为打开 */
        boolean needSetConfigAutoPay = !BaseSettings.hasConfigAutoPay(this, mUserId);
        YLog.d("Galtavia","showPayWindow, balance "+totalBalance+",price = "+chapterPrice+",chapterId = "+mCurrentChapterId
        +",buyBook = "+isBookBuy,true);
        mPurchaseModule.setIsAuto(mIsAutoPurchse || needSetConfigAutoPay)
                .setChapterId(mCurrentChapterId)
                .setBalance(totalBalance)
                .setPrice(chapterPrice);
        mPurchaseModule.resetChargeClick();
        if (!mBinding.payWindowStub.isInflated()) {
            mBinding.payWindowStub.setOnInflateListener(new PurchaseWindowInflate(isBookBuy));
            mBinding.payWindowStub.getViewStub().inflate();
        } else {
            showPayWindow(isBookBuy);
        }
    }

    private void showPayWindow(long totalBalance, long chapterPrice) {
        showPayWindow(totalBalance, chapterPrice, false);
    }

    private void hidePayWindow() {
        hidePayWindow(true);
    }

    private void hidePayWindow(boolean needAnim) {
        hidePayWindow(needAnim, false);
    }

    /**
     * The reserved page height is cleared before the null check, so the page area is freed even if
     * the window was never inflated. The current page is redrawn only when the book is open.
     */
    private void hidePayWindow(boolean needAnim, boolean doInstantly) {
        mBinding.readBookView.setPageUnavailableHeight(0);
        if (mPayOrChargeWindow == null) {
            return;
        }
        if (mBinding.readBookView.isBookOpened()) {
            mBinding.readBookView.refreshCurrentPage();
        }
        mPayOrChargeWindow.hiddenWindow(needAnim, doInstantly);
    }

    /**
     * The reserved height is set before the null check. When the window is not yet inflated, the
     * global layout listener in PurchaseWindowInflate sets it after measurement.
     */
    private void showPayWindow(boolean needAnim) {
        mBinding.readBookView.setPageUnavailableHeight(mPageUnAvailable);
        if (mPayOrChargeWindow == null) {
            return;
        }
        mPayOrChargeWindow.showPayWindow(needAnim);
        hiddenWelfare(false);
    }

    /**
     * Builds and shows the role-play dialog and routes its recharge, exchange, login and play
     * actions. Dismissing it restores immersive mode and the welfare view and drops the reference.
     */
    private void showRolePlayDialog(RoleInfo roleInfo) {
        BookRolePlayDailog dailog = new BookRolePlayDailog(this, R.style.base_dialog, roleInfo);

        dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setSystemUI(true);
                setFlags(true);
                showWelfare(false);

                if (mRolePlayDialog != null) {
                    mRolePlayDialog.setOnDismissListener(null);
                    mRolePlayDialog = null;
                }
            }
        });
        dailog.setActionListener(mRechargeListener,
                new RoleNameEditView.RoleNameEditListener() {
                    @Override
                    public void showViewType(int type) {

                    }

                    @Override
                    public void onBeAct(boolean positiveBtn, RoleInfo role, int type) {
                        StatisUtil.trackEvent("e2-6", mBookId);
                        // A play request is sent only for the positive button with a non-null
                        // role.
                        if (positiveBtn && role != null) {
                            BookRelativeInfoService.startActionPlayRole(getBaseContext(),
                                    mUserId, mBookId, "", role, 1, type);
                        }
                    }

                    @Override
                    public void onWeakModeClick() {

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
                        // The login result comes back under code 3 in onActivityResult, which
                        // passes it on to this dialog.
                        LoginActivity.startForResult(BookReadActivity.this, 3, true);
                    }

                    @Override
                    public void onTipClick() {
                        StatisUtil.trackEvent("e2-5");
                    }
                });
        dailog.getWindow().setWindowAnimations(R.style.BottomInAndOutStyle);
        dailog.show();
        mRolePlayDialog = dailog;
    }

    /**
     * Returns true when a visible dialog was dismissed.
     */
    private boolean cancelRolePlayDialog() {
        if (isRolePlayDialogShow()) {
            mRolePlayDialog.dismiss();
            return true;
        }
        return false;
    }

    private boolean isRolePlayDialogShow() {
        return mRolePlayDialog != null && mRolePlayDialog.isShowing();
    }

    private void showChargeWindow() {
        if (mPayOrChargeWindow == null) {
            return;
        }
        mPayOrChargeWindow.showChargeWindow();
    }

    /**
     * Steps back from the recharge view to the pay view and resets the charge click. It returns
     * false when the recharge view is not showing, so callers can fall through to other back
     * handling.
     */
    private boolean backToPay() {
        if (mPayOrChargeWindow != null && mPayOrChargeWindow.isRechargeViewShow()) {
            mPayOrChargeWindow.backToPay();
            mPurchaseModule.resetChargeClick();
            return true;
        }
        return false;
    }

    /**
     * Moves a whole chapter forward. The pay window is hidden without animation and continuity is
     * cleared, so the chapter left is not recorded as read. At the last chapter the end screen
     * opens through reachToLastPageEnd.
     */
    private void goNextChapter() {
        boolean isLastChapter = mBinding.readBookView.isLastChapter();
        if (!isLastChapter) {
            hidePayWindow(false);
            mIsContinuityRead = false;
            mBinding.readBookView.nextTextChapter();
        } else {
            mActionListener.reachToLastPageEnd();
        }
    }

    private void goPreChapter() {
        boolean isFirstChapter = mBinding.readBookView.isFirstChapter();
        if (!isFirstChapter) {
            hidePayWindow(false);
            mIsContinuityRead = false;
            mBinding.readBookView.prevTextChapter();
        } else {
            // Moving before the first chapter only shows a toast.
            ToastUtil.showToast(this, R.string.book_reach_first_chapter);
        }
    }

    private void resumeImmersiveMode() {
        setFlags(true);
        setSystemUI(true);
    }

    /**
     * Applies only when a navigation bar exists and cannot be hidden. The height is read once and
     * cached, then used as the bottom margin of the inflated menu and the table of contents.
     */
    private void immersiveMenuBarAdapt() {
        if (mHasNaviBar && !AndroidUtil.isNavigationBarHideEnabled(this)) {
            if (mNavigationHeight <= 0) {
                mNavigationHeight = getNavigationBarHeight();
            }

            if (mBinding.bookMenuStub.isInflated()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBinding.bookMenuStub.getRoot().getLayoutParams();
                params.bottomMargin = mNavigationHeight;
                mBinding.bookMenuStub.getRoot().setLayoutParams(params);
            }

            if (mTocView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTocView.getLayoutParams();
                params.bottomMargin = mNavigationHeight;
                mTocView.setLayoutParams(params);
            }
        }
    }


    @Override
    protected void initBookView() {
        super.initBookView();
    }

    @Override
    protected void onExitMarkMode() {
        super.onExitMarkMode();
        showWelfare(true);
    }

    @Override
    protected void onEnterMarkMode() {
        super.onEnterMarkMode();
        hiddenWelfare(false);
    }

    /**
     * Animates the table of contents to a resting position. With true it scrolls to mScreenWidth,
     * the hidden end, or exits if already there. With false it settles after a drag: past half its
     * measured width it finishes hiding, otherwise it returns to 0. With width 1080, x 700 scrolls
     * 380 further and hides, while x 300 scrolls -300 back open.
     */
    private void smoothScrollBookToc(boolean scrollToLeft) {
        if (mTocScroller == null) {
            return;
        }
        // A running animation is stopped, so the new one starts from the actual current offset.
        if (!mTocScroller.isFinished()) {
            mTocScroller.stop();
        }
        BookTocView viewStyle = mTocView;
        int currentX = viewStyle.getTocViewScrollX();
        int leftX = viewStyle.getMeasuredWidth() / 2;//左移超过一半时，自动close，否则恢复原状
        int rightX = mScreenWidth;
        int needScrollX;
        if (scrollToLeft) {
            if (viewStyle.isShow()) {
                if (currentX < rightX) {
                    //滚动到屏幕宽度
                    needScrollX = rightX - currentX;
                    mTocScroller.startScroll(currentX, needScrollX);
                } else {
                    viewStyle.exit();
                }
            }
            showWelfare(true);
        } else {
            // A fully open table of contents needs no settling.
            if (currentX == 0) {
                return;
            }
            if (currentX > leftX) {
                if (currentX < rightX) {
                    needScrollX = rightX - currentX;
                    mTocScroller.startScroll(currentX, needScrollX);
                    showWelfare(true);
                }
                return;
            }
            //开始滚动，恢复最左
            mTocScroller.startScroll(currentX, -currentX);
            hiddenWelfare(true);
        }
    }

    /**
     * Volume paging is allowed only when it is enabled in settings and neither the menu nor the
     * table of contents is visible.
     */
    private boolean enableTurnPageByVolumeKey() {
        return mBookSetting.isTurnPageByVolumeEnabled()
                && !isMenuVisible()
                && !isTocShow();
    }

    /**
     * While the current chapter is locked, the volume keys move by whole chapters; otherwise they
     * move by pages.
     */
    private void turnPageByVolumeKey(boolean toNext) {
        if (toNext) {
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

    /**
     * Inflates the guide on first use and sets its tap handler, which hides the guide, fades the
     * welfare view back in and shows a deferred progress dialog. Type 1 selects the left-hand
     * image and any other type the upward image.
     */
    private void showGuideView(int type) {
        if (!mBinding.rookieGuideStub.isInflated()) {
            mBinding.rookieGuideStub.setOnInflateListener((stub, view) -> {
                view.setOnClickListener(v -> {
                    v.setVisibility(View.GONE);
                    showWelfare(true);
                    handleJumpProgress();
                });
                handleShowGuideView((ImageView) view, type);
            });
            mBinding.rookieGuideStub.getViewStub().inflate();
        } else {
            handleShowGuideView((ImageView) mBinding.rookieGuideStub.getRoot(), type);
        }
        hiddenWelfare(false);
    }

    private void handleShowGuideView(ImageView guideContainer, int type) {
        if (1 == type) {
            guideContainer.setImageResource(R.drawable.bg_left_hand_guide);
            guideContainer.setVisibility(View.VISIBLE);
        } else {
            guideContainer.setVisibility(View.VISIBLE);
            guideContainer.setImageResource(R.drawable.bg_up_guide);
        }
    }

    /**
     * The guide counts as shown only once inflated and visible; onKeyDown and handleReadProgress
     * check this.
     */
    private boolean isGuideShow() {
        return mBinding.rookieGuideStub.isInflated() && mBinding.rookieGuideStub.getRoot().getVisibility() == View.VISIBLE;
    }

    /**
     * The snapshot animation runs first, so it captures the old look before the theme and all
     * models switch.
     */
    private void onChangedTheme(int theme) {
        showThemeChangeAnim();
        setContentTheme(theme);
        refreshUI(theme);
        mBookMenuViewModule.setThemeType(theme);
        mBookMenuViewModule.setIsDarkTheme(theme == 4);
        mPurchaseModule.setThemeType(theme);
        if (mDirectoryViewModel != null) {
            mDirectoryViewModel.refreshUI(this, theme == 4);
        }
    }

    private void setContentTheme(int theme) {
        mCurrentTheme = theme;
        int resId = mBookSetting.getThemeResId(theme);
        setTheme(resId);
    }

    /**
     * Draws the current window into a bitmap, overlays it on the decor view and fades it out over
     * 300 ms, removing the overlay when the animation ends. The new theme shows through as a
     * cross-fade. Nothing happens when no bitmap could be made.
     */
    private void showThemeChangeAnim() {
        View decorView = getWindow().getDecorView();
        Bitmap oldBitmap = ImageUtil.getCacheBitmapFromView(decorView);
        if (decorView instanceof ViewGroup && oldBitmap != null) {
            View oldView = new View(this);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), oldBitmap);
            oldView.setBackgroundDrawable(bitmapDrawable);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) decorView).addView(oldView, lp);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(oldView, "alpha", 1.0f, 0f);
            animatorAlpha.setDuration(300);
            animatorAlpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) decorView).removeView(oldView);
                }
            });
            animatorAlpha.start();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Dismisses the progress dialog without its listener, removes the navigation bar observer,
     * unregisters mLocalReceiver, destroys the menu and menu model, detaches the welfare view, and
     * cancels the unlock job on Lollipop and later.
     */
    private void _doDestroyWork() {
        if (mProgressDialog != null) {
            mProgressDialog.setOnDismissListener(null);
            mProgressDialog.dismiss();
        }
        mNavigationBarChangeListener.removeContentTreeObserver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);// 本地广播

        if (mBinding.bookMenuStub.isInflated()) {
            ((BookMainMenu) mBinding.bookMenuStub.getRoot()).destory();
        }
        if (mBookMenuViewModule != null) {
            mBookMenuViewModule.onDestory();
        }
        if (mWelfareController != null) {
            mWelfareController.detachWelfareView();
            mWelfareController = null;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BookJobService.cancelGetNextUnlockJob(this);
        }
    }

    /**
     * Shows the favourite dialog only for an opened, valid book that is not a favourite and whose
     * prompt was not declined. It returns true when the dialog was shown, so the caller stops.
     */
    private boolean needShowFavDialog() {
        if (mBinding != null
                && (mBinding.readBookView.isBookOpened() && mBookDetail != null && mBookDetail.isValid())) {
            if (!isFavorite() && !mGiveUpFav) {
                showDialogForFavorite();
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the chapter id, both percents as strings and the current time into the reused report
     * object and sends it. A null or chapterless progress, or a missing report object, sends
     * nothing.
     */
    private void reportReadProgress(BookProgress progress) {
        YLog.d("do reportReadProgress");
        if (progress == null || mReportProgress == null) {
            return;
        }
        if (TextUtils.isEmpty(progress.getChapterId())) {
            return;
        }

        mReportProgress.setArticleUid(progress.getChapterId());
        mReportProgress.setPercent(String.valueOf(progress.getReadPercentInChapter()));
        mReportProgress.setTotalPercent(String.valueOf(progress.getReadPercentInBook()));
        mReportProgress.setTime(System.currentTimeMillis());
        BookRelativeInfoService.startActionReportReadProgress(this, mUserId, mReportProgress);
    }

    /**
     * Adds the chapter to the read list once, creating the list when it is absent. It saves and
     * updates the table of contents only when the list changed; empty ids and chapters that failed
     * to download are ignored.
     */
    private void saveReadedChapter(String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        if (mDownloadFailedList.contains(articleId)) {
            return;
        }

        boolean changed = false;
        List<String> chapterIdList = mReadHistory.getReadChapterList();
        if (chapterIdList == null) {
            chapterIdList = new ArrayList<>();
            chapterIdList.add(articleId);
            mReadHistory.setReadChapterList(chapterIdList);
            changed = true;
        } else {
            if (!chapterIdList.contains(articleId)) {
                chapterIdList.add(articleId);
                changed = true;
            }
        }
        if (changed) {
            ReadHistoryDBManager.INSTANCE.getDao_2().save(mReadHistory);
            if (mDirectoryViewModel != null) {
                int pos = mDirectoryViewModel.updateReadStatus(articleId, true);
                if (pos > -1) {
                    updateTocNodeStatus(pos);
                }
            }
        }
    }

    /**
     * Stores the welfare countdown even without a book. It then writes progress to the read
     * history, updates the favourite record and posts a BookReadEvent; without a detail, or
     * without a progress that has a chapter id, nothing past the countdown happens.
     */
    private void saveData(BookProgress bookProgress) {
        if (mBookActivityModule != null) {
            AccountController.setNoChargeCountdown(mBookActivityModule.getWealLeftTime());
        }
        if (mBookDetail == null) {
            return;
        }
        if (bookProgress == null || TextUtils.isEmpty(bookProgress.getChapterId())) {
            return;
        }

        mReadHistory.update(bookProgress);
        ReadHistoryDBManager.INSTANCE.getDao_2().save(mReadHistory);

        int totalCount = mReadHistory.getTotalUnlockCount();
        int readChapterCount = mReadHistory.getReadChapterList() != null
                ? mReadHistory.getReadChapterList().size() : 0;
        if (isFavorite()) {
            FavoriteBook favoriteBook = FavoriteBookDBManager.INSTANCE.get(mUserId, mBookId);
            if (favoriteBook != null) {
                // The global update counter drops by one per call, not per update. A record with 3
                // pending updates lowers it by 1 and then has its own count set to 0.
                if (favoriteBook.getUpdateCount() > 0) {
                    int currentCount = AccountController.getUpdateBookCount() - 1;
                    AccountController.setUpdateBookCount(currentCount);
                }
                favoriteBook.update(mReadHistory);
                favoriteBook.setUpdateCount(0);
                // The stored read count is only ever raised here, up to the size of the read list.
                if (favoriteBook.getReadArticleNum() < readChapterCount) {
                    favoriteBook.setReadArticleNum(readChapterCount);
                }
                favoriteBook.setIsTestimonial(false);
                FavoriteBookDBManager.INSTANCE.getDao_2().update(favoriteBook);
            }
        }
        EventBusUtil.getTransactionBus().post(new BookReadEvent()
                .setBookUid(mReadHistory.getBookId())
                .setArticleUid(mReadHistory.getLastReadChapterId())
                .setPercentInChapter(mReadHistory.getReadPercentInChapter())
                .setPercentInBook(mReadHistory.getReadPercentInBook())
                .setFavAction(mFavAction)
                .setBookTitle(mBookDetail.getTitle())
                .setBookCover(mBookDetail.getCoverImage())
                .setParagraph(bookProgress.getParagraph())
                .setWord(bookProgress.getWord())
                .setActivityInfos(mBookDetail.getBookActivities())
                .setTotalUnlockCount(totalCount)
                .setReadArticleNum(readChapterCount)
                .setHasBuyBook(AccountController.hasBuy(mBookId)));
    }

    /**
     * Uses the saved progress unless it is null or chapterless and the book is open; in that case
     * the live view position is used. onPageSwitch clears the saved progress, so once reading
     * moves the live position is used. With no saved progress and a closed book, the result is
     * null.
     */
    private BookProgress getBookProgress() {
        return (mSavedProgress == null || TextUtils.isEmpty(mSavedProgress.getChapterId()))
                && isBookOpen()
                ? mBinding.readBookView.getBookProgress() : mSavedProgress;
    }

    /**
     * Inflates the no-network page once with back and retry handlers. Retry shows the loading
     * layout and restarts preparation through prepareBookByEmptyStatus.
     */
    @Override
    protected void showNoNetworkStatus() {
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

    /**
     * Shows the off-shelf page and hides both masks and the welfare view. It calls the base
     * setSystemUI directly, so this class's navigation bar margin step does not run.
     */
    private void showOffShelfStatus() {
        mBinding.offShelfStub.setOnInflateListener(((stub, view) -> {
            mNoNetWorkView = view;
            mNoNetWorkView.findViewById(R.id.top_bar_back).setOnClickListener(v -> finish());
        }));
        mBinding.viewBrightnessMask.setVisibility(View.GONE);
        mBinding.viewEyeprotectMask.setVisibility(View.GONE);
        mBinding.offShelfStub.getViewStub().inflate();
        hiddenWelfare(false);
        super.setSystemUI(false);
    }

    /**
     * Error codes -4 and -6 show the off-shelf page; other codes go to the base class.
     */
    @Override
    protected boolean handledErrorStatus(int errCode) {
        if (-4 == errCode
                || -6 == errCode) {
            showOffShelfStatus();
            return true;
        }
        return super.handledErrorStatus(errCode);
    }

    /**
     * Failures that the error handler does not take over close the activity.
     */
    @Override
    protected void onOpenBookFailed(int errorCode) {
        mBinding.loadingLayout.setVisibility(View.GONE);
        boolean error = handledErrorStatus(errorCode);
        if (!error) {
            finish();
        }
    }

    /**
     * Progress from the launch intent takes precedence over the saved read history. The result is
     * also kept in mSavedProgress for getBookProgress.
     */
    @Override
    protected BookProgress generateBookProgress() {
        BookProgress progress = getProgressByIntent(getIntent());
        if (progress == null) {
            if (mReadHistory != null) {
                progress = createProgressByHistory(mReadHistory);
            }
        }
        mSavedProgress = progress;
        return progress;
    }


    @Override
    protected int getFlipDirection() {
        return mCurrentFilpDirection;
    }

    @Override
    protected int getCurrentTheme() {
        return mCurrentTheme;
    }

    /**
     * Invalidates the bookmark data, so showTocView reloads marks the next time the table of
     * contents opens.
     */
    @Override
    protected void onHandleBookMark(int result, BookMark currentBookMark, List<BookMark> allCurrentBookMarks) {
        if (mDirectoryViewModel != null) {
            mDirectoryViewModel.markViewModel.setDataInvalid();
        }
    }

    /**
     * Shows the loading layout with a working back button before the base class starts preparing.
     */
    @Override
    protected void doPrepareBook(String bookId, int resCode) {
        mBinding.loadingLayout.setVisibility(View.VISIBLE);
        mBinding.loadingLayout.findViewById(R.id.top_bar_back).setOnClickListener(v -> finish());
        super.doPrepareBook(bookId, resCode);
    }

    /**
     * Builds a position from the last read chapter, index, paragraph, word and both percents; a
     * null history gives null.
     */
    private BookProgress createProgressByHistory(ReadHistory readHistory) {
        BookProgress progress = null;
        if (readHistory != null) {
            progress = new BookProgress(readHistory.getLastReadChapterId(),
                    readHistory.getLastReadChapterIndex(),
                    readHistory.getLastReadParagraph(),
                    readHistory.getLastReadWord(),
                    readHistory.getReadPercentInChapter(),
                    readHistory.getReadPercentInBook());
        }
        return progress;
    }

    /**
     * Replaces any previous floating welfare view with a square one at the bottom right, sized and
     * offset by dimension resources. This happens only when the account's float activity info asks
     * for the content page.
     */
    private void attachWelfareView() {
        if (mWelfareController != null) {
            mWelfareController.detachWelfareView();
        }
        UserActivityInfo activityInfo = AccountController.getFloatActivityInfo();
        if (activityInfo != null && activityInfo.showContentPage()) {
            int sizePx = getResources().getDimensionPixelSize(R.dimen.galtavia_dp_70);
            int rightPx = getResources().getDimensionPixelSize(R.dimen.galtavia_dp_15);
            int bottomPx = getResources().getDimensionPixelSize(R.dimen.galtavia_dp_50);
            FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(sizePx, sizePx);
            dialogParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            dialogParams.bottomMargin = bottomPx;
            dialogParams.rightMargin = rightPx;

            mWelfareController = new WelfareController(this);
            mWelfareController.attachWelfareView(mBinding.mainView, dialogParams, activityInfo, 4);
            mWelfareController.setKeepSystemUIVisibility(true);
        }
    }

    /**
     * After the base class opens the book, refreshes locked and collected states, hides loading,
     * checks the current chapter's purchase status and attaches the welfare view. It then starts
     * continuous reading, hooks page scroll state to the welfare view and builds the role
     * replacement pattern.
     */
    @Override
    protected void openBook() {
        super.openBook();
        updateListNodeStatus();
        mBookMenuViewModule.setRoleImgUrl(mBookDetail.getRoleImage());
        mBinding.loadingLayout.setVisibility(View.GONE);

        checkChapterPurchaseStatus(getNavPointById(mCurrentChapterId));
        attachWelfareView();
        if (!BaseSettings.hasRead(this)) {
            BaseSettings.setHasRead(this);
            if (AndroidUtil.isNewInstallVersion(this) && mReadHistory != null) {
                TextUtils.isEmpty(mReadHistory.getLastReadChapterId());
            }
        }
        mIsContinuityRead = true;

        // Scroll state 0 posts message 2 after 1000 ms to fade the welfare view back in, unless
        // both the menu and the table of contents are shown. Any other state hides the view with a
        // fade.
        mBinding.readBookView.setPageScrollStateListener(state -> {
            if (state == 0) {
                if (isMenuShown() && isTocShow()) {
                    return;
                }
                mHandler.sendEmptyMessageDelayed(2, 1000);
            } else {
                hiddenWelfare(true);
            }
        });


        mRoleReplaceText = generateRoleReplaceTarget(BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId),
                mRoleReplaceText);
    }

    /**
     * Refreshes list states, shows a deferred progress dialog and reloads the directory, but only
     * when the base class reopened the book.
     */
    @Override
    protected boolean reopenBook() {
        if (!super.reopenBook()) {
            return false;
        }
        updateListNodeStatus();
        handleJumpProgress();
        if (mDirectoryViewModel != null) {
            mDirectoryViewModel.reloadTocData(mReadHistory);
        }
        return true;
    }

    /**
     * Returns true when a visible mark popup was dismissed.
     */
    private boolean cancelMarkMenuView() {
        boolean show = false;
        if (mMarkPopup != null && mMarkPopup.isShowing()) {
            mMarkPopup.dismiss();
            show = true;
        }
        return show;
    }

    /**
     * Opens the popup for a selected passage at the location the popup view computes. A second
     * request while a popup exists is ignored, and the dismiss listener clears the field so the
     * next selection can show one.
     */
    @Override
    protected void onGetBookMarkNote(int x, int y, Rect location, BookNote bookNote, boolean newBookMark) {
        if (mMarkPopup != null) {
            return;
        }

        StatisUtil.trackEvent("e2-3", mBookId);
        String selectText = bookNote.mSelectText;

        mPopupModule.setSelectText(selectText).setBookId(mBookId);
        BookPopupMenuView popup = new BookPopupMenuView(this, newBookMark, mPopupModule.isPlayRoleHidden());
        popup.binding(mPopupModule);
        mMarkPopup = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMarkPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        mMarkPopup.setTouchable(true);
        mMarkPopup.setAnimationStyle(R.style.BasePopupAnimation);
        mMarkPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int[] showLoc = popup.getShowLoction(x, y, location);
        mMarkPopup.setOnDismissListener(() -> mMarkPopup = null);
        mMarkPopup.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, showLoc[0], showLoc[1]);

        // Focus is enabled after showing and applied through update, once the content view is set
        // to full-screen immersive.
        AndroidUtil.fullScreenImmersive(mMarkPopup.getContentView());
        mMarkPopup.setFocusable(true);
        mMarkPopup.update();

        onEnterMarkMode();

    }


    /**
     * Builds the regex alternation and name maps for every player in role play who has a full role
     * name. For full name RoleA and player name PlayerA, the text becomes "(\QRoleA\E)" and the
     * map holds RoleA to PlayerA. Surname roles add the short role name, and each listed variant
     * adds surname plus name, with parts replaced by the user's surname or name where the replace
     * flag is 1.
     */
    private String generateRoleReplaceTarget(List<BookRolePlayer> players, String origin) {
        StringBuilder builder;
        // With no players, the popup's played list is cleared and an empty pattern returned, while
        // mReplaceMap and mInPlayIdMap keep their contents.
        if (players == null || players.isEmpty()) {
            mPopupModule.cleanPlayedList();
            return "";
        }
        Map<String, String> needReplaced = new HashMap<>();
        builder = new StringBuilder();
        mInPlayIdMap.clear();
        for (BookRolePlayer rolePlayer : players) {
            String roleName = rolePlayer.getRoleFullName();
            String userName = rolePlayer.getPlayerName();
            if (rolePlayer.inRolePlay() && !TextUtils.isEmpty(roleName)) {
                String id = rolePlayer.getId();
                needReplaced.put(roleName, userName);

                // The separator is written only between entries; later alternatives of the same
                // player carry their own "|(" prefix.
                if (builder.length() > 0) {
                    builder.append("|");
                }
                mInPlayIdMap.put(userName, id);
                // Pattern.quote wraps the name in \Q and \E, so characters such as dots or
                // brackets in a role name match literally.
                builder.append("(" + Pattern.quote(roleName) + ")");

                //姓名缩写无法获取，一律忽略缩写，直接获取的角色缩写信息
                if (rolePlayer.isSurnameRole()) {
                    String abbRole = rolePlayer.getRoleName();
                    builder.append("|(");
                    builder.append(Pattern.quote(abbRole));
                    builder.append(")");

                    needReplaced.put(abbRole, rolePlayer.getUserName());
                    mInPlayIdMap.put(rolePlayer.getUserName(), id);
                }
                List<BookRoleName> nameList = rolePlayer.getRoleNameList();
                if (nameList != null) {
                    for (BookRoleName bookRoleName : nameList) {
                        String temp = bookRoleName.getSurname() + bookRoleName.getName();
                        StringBuilder tBuilder = new StringBuilder();
                        // For example, surname X and name Y with only the name flag set give the
                        // key "XY" and the replacement X followed by the user's name.
                        if (bookRoleName.getSurnameReplace() == 1) {
                            tBuilder.append(rolePlayer.getUserSurname());
                        } else {
                            tBuilder.append(bookRoleName.getSurname());
                        }
                        if (bookRoleName.getNameReplace() == 1) {
                            tBuilder.append(rolePlayer.getUserName());
                        } else {
                            tBuilder.append(bookRoleName.getName());
                        }

                        builder.append("|(");
                        builder.append(Pattern.quote(temp));
                        builder.append(")");
                        needReplaced.put(temp, tBuilder.toString());
                        mInPlayIdMap.put(tBuilder.toString(), id);
                    }
                }
            }
        }
        CharSequence result = builder;
        // The shared maps and the popup's played list are reset when the pattern or the players'
        // names changed (a renamed role keeps its pattern), and the caller stores the returned string.
        if (!result.toString().equals(origin) || !needReplaced.equals(mReplaceMap)) {
            mReplaceMap.clear();
            mReplaceMap.putAll(needReplaced);
            // The popup receives the replacement names, which are the values of the new map.
            List<String> playedList = new ArrayList<>();
            Set<Map.Entry<String, String>> entries = needReplaced.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                playedList.add(entry.getValue());
            }

            mPopupModule.setRolePlayedList(playedList);
        }
        return result.toString();

    }

    /**
     * Pushes purchased, collected and buy-book states into the navigation points and the directory
     * model; the directory also gets mReadHistory's read chapter list.
     */
    private void updateListNodeStatus() {
        setBuyBookStatus(AccountController.hasBuy(mBookId));
        List<NavPoint> list = getNavPointList();
        ReaderUtil.updatePurchasedStatus(list, mPurchasedChapterList);
        ReaderUtil.updateCollectedStatus(list, mReadHistory);
        if (mDirectoryViewModel != null) {
            mDirectoryViewModel.updateLockedStatus(mPurchasedChapterList);
            mDirectoryViewModel.updateReadStatus(mReadHistory.getReadChapterList());
            mDirectoryViewModel.updateCollectedStatus(mReadHistory);
        }
    }

    /**
     * Recomputes collected status on both the navigation points and the directory, then redraws
     * every table-of-contents node.
     */
    private void updateListNodeCollectedStatus(ReadHistory readHistory) {
        List<NavPoint> list = getNavPointList();
        ReaderUtil.updateCollectedStatus(list, readHistory);
        if (mDirectoryViewModel != null) {
            mDirectoryViewModel.updateCollectedStatus(readHistory);
        }
        updateTocNodeStatus();
    }

    /**
     * Acts only when the directory exists.
     */
    private void updateDirectoryFavoriteStatus(boolean fav) {
        if (mDirectoryViewModel != null) {
            mDirectoryViewModel.setIsFavorite(fav);
            mDirectoryViewModel.updateCollectedStatus(mReadHistory);
            updateTocNodeStatus();
        }
    }

    /**
     * After the navigation points change, the directory is told the first node's locked state,
     * which relies on a non-empty list whenever a status changed. Nothing is redrawn when no
     * status changed.
     */
    private void updateListNodeActivityStatus(boolean inActivity) {
        List<NavPoint> list = getNavPointList();
        boolean itemStatusChanged = ReaderUtil.updateActivityStatus(list, inActivity);
        if (itemStatusChanged) {
            if (mDirectoryViewModel != null) {
                mDirectoryViewModel.updateActivityStatus(list.get(0).isLocked());
            }
            updateTocNodeStatus();
        }
    }

    /**
     * Opens the bottom share sheet themed for the current content theme. The share tip is marked
     * as seen only when a share activity runs and neither a free nor a welfare activity does.
     */
    private void showDialogForShare() {
        boolean isLogin = isLogin();
        ShareBookViewModel vm = new ShareBookViewModel(this, mBookId, helpActivityInfo);
        vm.setBookName(mBookDetail.getTitle())
                .setBookDes(mBookDetail.getDescription())
                .setBookImage(mBookDetail.getCoverImage())
                .setDarkTheme(mCurrentTheme == 4)
                .setLogin(isLogin);

        boolean inShareActivity = vm.isInShareActivity();
        if (inShareActivity && !mBookActivityModule.inFreeActivity()
                && !mBookActivityModule.inUserWealActivity()) {
            mBookSetting.setShowedShareTip();
            mBookMenuViewModule.setHasShowShareTip(true);
        }
        LayoutShareBookBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(this), R.layout.layout_share_book, null, false);
        binding.setShare(vm);

        /*设置弹框背景*/
        TypedValue typedValue = new TypedValue();
        int backgroundColor = ThemeUtil.getThemeColor(getResources(), getTheme(), typedValue, R.attr.colorShareBoxBackground);
        Drawable drawable = binding.getRoot().getBackground();
        // Only a GradientDrawable background is recoloured, which keeps its shape while taking the
        // theme color.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(backgroundColor);
        }
        Dialog shareDialog = DialogFactory.buildBottomBase(this, binding.getRoot());
        vm.cancleClick.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                shareDialog.cancel();
            }
        });
        shareDialog.setOnCancelListener(new CommonDialog.CancelListenerWrapper(dialog -> {
            StatisUtil.trackEvent("d-40", mBookId);
        }));
        shareDialog.show();
        StatisUtil.trackEvent("d-38", mBookId,Integer.toString(vm.getActivityType()));
    }

    /**
     * Both buttons close the activity. Declining sets mGiveUpFav, so needShowFavDialog returns
     * false on any later back press; accepting adds the favourite first.
     */
    private void showDialogForFavorite() {
        Dialog dailog = new CommonDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.book_read_favorite_dialog_title)
                .setMessage(!isLogin() ? getString(R.string.book_read_favorite_dialog_content_anonymous) :
                        getString(R.string.book_read_favorite_dialog_content, getHelpActivityDailyRelease()))
                .setNegativeButton(R.string.book_read_progress_jump_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    StatisUtil.trackEvent("d-32", mBookId);
                    mGiveUpFav = true;
                    finish();
                })
                .setPositiveButton(R.string.book_read_progress_jump_sure, (dialog, which) -> {
                    dialog.dismiss();
                    StatisUtil.trackEvent("d-33", mBookId);
                    handleAddFavorite();
                    finish();
                })
                .create();
        performShowDialog(dailog);
    }


    /**
     * Returns 2 once the help activity info says its goal was reached, otherwise 1. The value
     * fills the count in the favourite toast and dialog text.
     */
    private int getHelpActivityDailyRelease() {
        return helpActivityInfo != null && helpActivityInfo.getHasReach() ? 2 : 1;
    }

    /**
     * Offers to jump to a server reading position. It shows at most one dialog at a time and none
     * while finishing. The title uses the chapter's text, or an empty string for an unknown
     * chapter, and the dismiss listener clears the field.
     */
    private void showDialogForBookProgress(ReadProgress progress) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        String articleUid = progress.getArticleUid();
        float percentInChapter = progress.getPercentFloat();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        NavPoint navPoint = getNavPointById(progress.getArticleUid());
        String message = navPoint == null ? "" : navPoint.Text;
        TextView titleTv =
                (TextView) LayoutInflater.from(this).inflate(R.layout.layout_dialog_book_progress, null);
        titleTv.setText(getString(R.string.book_read_progress_jump_title, message));
        mProgressDialog = builder
                .setCancelable(true)
                .setContentView(titleTv)
                .setNegativeButton(R.string.book_read_progress_jump_cancel, (dialog, which) -> {
                    StatisUtil.trackEvent("d-34", mBookId);
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.book_read_progress_jump_sure, (dialog, which) -> {
                    StatisUtil.trackEvent("d-35", mBookId);
                    dialog.dismiss();
                    jumpToOtherChapter(articleUid, percentInChapter);
                })
                .setOnDismissListener(dialog -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.setOnDismissListener(null);
                        mProgressDialog = null;
                    }
                })
                .create();
        performShowDialog(mProgressDialog);
    }


    /**
     * A completed book also refreshes progress and user data for the book being prepared.
     */
    @Override
    protected void prepareBookByCompletedStatus(String bookId) {
        super.prepareBookByCompletedStatus(bookId);
        updateBookRelativeStatus(mUserId, bookId);
    }

    /**
     * Reacts to refreshed book info: auto-buy, detail model, role image, buy status and activity
     * state; then server progress when no jump was requested and the result code is 0; then user
     * data, the activity toast and role info.
     */
    @Override
    protected void onBookInfoUpdated(BookDetail bookDetail, Intent intent, int requestCode, int resultCode) {
        if (bookDetail != null) {
            checkAutoPurchaseStatus(AccountController.isAutoPurchased());
            if (mDetailModule != null) {
                mDetailModule.update(bookDetail);
            }

            mBookMenuViewModule.setRoleImgUrl(mBookDetail.getRoleImage());
            setBuyBookStatus(AccountController.hasBuy(mBookId));
            onUpdateBookActivity(bookDetail);
            if (TextUtils.isEmpty(getJumpChapterId()) && resultCode == 0) {
                updateBookReadProgress(mBookId);
            }
            updateBookUserData(mUserId, mBookId);
            showBookActivityToast();

            getBookRelatedRoleInfo(mBookId);
        }
    }

    /**
     * Registers the front special chapter at index 0 once. onGetRoleList performs the same check
     * before adding character paragraphs.
     */
    @Override
    protected void onPreBookOpen() {
        ReadBookView bookView = getBookView();
        if (!bookView.hasSpecialChapter(2000, 0)) {
            bookView.addSpecialChapter(2000, 0, -1, (byte) 1);
        }
    }

    @Override
    protected void onInitViews() {
        initViews();
    }

    @Override
    protected IActionListener getActionListener() {
        return mActionListener;
    }


    /**
     * The failure is first treated like an abnormal chapter, which hides the pay window when it is
     * the current chapter. The id is also remembered so the chapter is not marked read.
     */
    @Override
    protected void onChapterDownloadFailed(String articleId, int errorCode) {
        onChapterStatusUnnormal(articleId, errorCode);
        mDownloadFailedList.add(articleId);
    }

    /**
     * Rewrites one paragraph so role names read as the user's chosen names and become links, then
     * marks public role names as links too. With no text or no pattern, only the public role links
     * are applied.
     */
    @Override
    protected void onGetChapterParagraph(PrisTextParagraph paragraph) {
        if (paragraph == null) {
            return;
        }
        String textSrc = paragraph.getContent();
        String replaceText = mRoleReplaceText;
        if (TextUtils.isEmpty(textSrc) || replaceText.isEmpty()) {
            String action = mPublicRoleNames.toString();
            if (!TextUtils.isEmpty(action)) {
                setLink(paragraph, textSrc, action);
            }
            return;
        }
        // mRoleReplaceText is an alternation of parenthesised, quoted role names built by
        // generateRoleReplaceTarget, such as "(RoleA)|(RoleB)". Every match is swapped for the
        // player's chosen name taken from mReplaceMap. Compiling the pattern on every paragraph is
        // only correct because that text is rebuilt whenever the role players change.
        Matcher matcher = Pattern.compile(replaceText.toString()).matcher(textSrc);
        // Matcher offsets are used directly as word-unit indices, so the code relies on
        // getContent() having exactly one word unit per character.
        List<PrisWordUnit> unitList = paragraph.getWordUnitList();
        List<PrisWordUnit> resultList = new ArrayList<>();
        StringBuilder linkInfo = new StringBuilder("");
        int startIndex = 0;
        // Trace: content "RoleA smiled" with pattern "(\QRoleA\E)" and RoleA mapped to Sam matches
        // 0 to 5. The empty range before it is copied, three new units S, a and m are added with
        // the style of unit 0, the tail " smiled" is copied from unit 5, and the ten units are
        // reindexed 0 to 9.
        while (matcher.find()) {
            int startPos = matcher.start();
            String target = matcher.group();
            String replaceResult = mReplaceMap.get(target);
            // When no replacement is stored for the matched text, the original text is written
            // back as new units and still becomes a link.
            if (!TextUtils.isEmpty(replaceResult)) {
                target = replaceResult;
            }
            List<PrisWordUnit> subList = unitList.subList(startIndex, startPos);
            resultList.addAll(subList);
            startIndex = matcher.end();
            // The new characters take the normal and link styles of the first matched unit, so a
            // replacement keeps the formatting at that position.
            CssStyle style = unitList.get(startPos).getCssStyle(false);
            CssStyle linkStyle = unitList.get(startPos).getCssStyle(true);

            int targetLength = target.length();

            // A replacement may be longer or shorter than the name it replaces, which is why the
            // units are rebuilt and then reindexed rather than edited in place.
            for (int i = 0; i < targetLength; i++) {
                PrisWordUnit newUnit = new PrisWordUnit(
                        PrisWordUnit
                                .getType(target.charAt(i)), false, target.charAt(i),
                        0, -1, -1, null,
                        style, linkStyle
                );
                resultList.add(newUnit);
            }
            // Each inserted name is quoted and followed by "|", building the link pattern for this
            // paragraph.
            linkInfo.append(Pattern.quote(target));
            linkInfo.append("|");
        }

        if (startIndex < unitList.size()) {
            resultList.addAll(unitList.subList(startIndex, unitList.size()));
        }

        // Word indices must run from 0 to size - 1 in order after the rebuild, so every unit gets
        // its new position.
        int size = resultList.size();
        for (int i = 0; i < size; i++) {
            resultList.get(i).mWordIndex = i;
        }
        paragraph.resetContent(resultList);
        // When public names exist, the trailing "|" joins them to the inserted names. Otherwise
        // the trailing "|" is dropped, so "\QSam\E|" becomes "\QSam\E".
        String action = mPublicRoleNames.toString();
        if (!TextUtils.isEmpty(action)) {
            linkInfo.append(action);
        } else if (linkInfo.length() > 0) {
            linkInfo.deleteCharAt(linkInfo.length() - 1);
        }

        if (!TextUtils.isEmpty(linkInfo)) {
            // The link pass runs on the rewritten content, so its offsets match the rebuilt units.
            textSrc = paragraph.getContent();
            setLink(paragraph, textSrc, linkInfo);
        }
    }

    /**
     * On the first book info, the auto-buy flag is set directly rather than through
     * checkAutoPurchaseStatus. Buy status, activities, user data, the activity toast and role info
     * follow.
     */
    @Override
    protected void onBookInfoUpdatedFirstTime(BookDetail bookDetail, Intent intent) {
        mIsAutoPurchse = AccountController.isAutoPurchased();
        setBuyBookStatus(AccountController.hasBuy(mBookId));
        onUpdateBookActivity(bookDetail);

        updateBookUserData(mUserId, mBookId);
        showBookActivityToast();

        getBookRelatedRoleInfo(mBookId);
    }

    /**
     * Ignores empty lists. Otherwise it replaces the stored roles and the character model, then
     * adds paragraph type 3 at 0 in the front special chapter. Old type 3 and 4 paragraphs are
     * removed first, so repeated deliveries do not stack pages.
     */
    private void onGetRoleList(List<BookRoleInfo> roleInfoList) {
        if (roleInfoList == null || roleInfoList.isEmpty()) {
            return;
        }
        mRoleInfoList.clear();
        mRoleInfoList.addAll(roleInfoList);

        BookCharacterViewModel characterViewModel = new BookCharacterViewModel(true);
        characterViewModel.setItemList(this, mBookId, roleInfoList);
        mCharacterViewModel = characterViewModel;
        ReadBookView bookView = getBookView();
        if (!bookView.hasSpecialChapter(2000, 0)) {
            bookView.addSpecialChapter(2000, 0, -1, (byte) 1);
        } else {
            if (bookView.hasSpecialParagraph(0, (byte) 3) >= 0) {
                bookView.removeSpecialParagraph(0, (byte) 3);
                bookView.removeSpecialParagraph(0, (byte) 4);
            }
        }
        bookView.addSpecialParagraph(0, (byte) 3);

        // The current chapter is redrawn only when the book is open.
        if (bookView.isBookOpened()) {
            bookView.refreshCurrentChapter();
        }
    }

    /**
     * Marks every match of the pattern as linked, passing its start, length and matched text. For
     * "(\QA\E)|(\QB\E)" on "B met A", this makes calls for B at 0 with length 1 and for A at 6
     * with length 1.
     */
    private void setLink(PrisTextParagraph paragraph, CharSequence textSrc, CharSequence linkInfo) {
        Matcher matcher = Pattern.compile(linkInfo.toString()).matcher(textSrc);

        while (matcher.find()) {
            int endPos = matcher.end();
            int startPos = matcher.start();
            paragraph.setWordsLinked(startPos, endPos - startPos, matcher.group());
        }
    }

    /**
     * Observes three role data streams with this activity as lifecycle owner: popup role info, the
     * book's role list, and the name filter pattern for the popup.
     */
    private void getBookRelatedRoleInfo(String bookId) {
        BookRoleViewModel roleViewModel = ViewModelProviders.of(this).get(BookRoleViewModel.class);
        roleViewModel.getRoleInfo(bookId).observe(this, roleList -> {
            mPopupModule.setRoleInfoList(roleList);
        });

        roleViewModel.getBookRoleInfo(bookId).observe(this, roleInfoList -> {
            onGetRoleList(roleInfoList);
        });

        roleViewModel.getNameFilterPattern().observe(this, sequence -> {
            mPopupModule.setNameFilterPattern(sequence);
        });
    }


    /**
     * Message 3 re-fetches free article info for a favourite book on platforms without the job
     * scheduler. Message 2 fades the welfare view in after page scrolling stops. Message 1 is the
     * free-time countdown tick.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                if (isFavorite()) {
                    BookRelativeInfoService.startGetFreeArticleInfo(this, mUserId, mBookId, true);
                }
                break;
            case 2:
                showWelfare(true);
                break;
            case 1:
                handledFreeTimeCountDown();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the remaining promotion time for a favourite that is not bought, preferring the
     * welfare countdown. Each nonzero value is followed by its own format string and zero values
     * are skipped, so {1, 0, 30} writes the prefix, then 1 with the first format string, then 30
     * with the third.
     */
    private void showBookActivityToast() {
        if (!isFavorite() || mBookActivityModule == null || mBookActivityModule.isHasBuy()) {
            return;
        }
        String prefix = "";
        int[] countValues = null;
        if (mBookActivityModule.isUserWeal()
                && mBookActivityModule.getWealLeftTime() > 0) {
            prefix = getString(R.string.left_time_prefix_free);
            countValues = mBookActivityModule.getLeftTimeValue(mBookActivityModule.getWealLeftTime());
        } else if (mBookActivityModule.getFreeLeftTime() > 0) {

            countValues = mBookActivityModule.getLeftTimeValue(mBookActivityModule.getFreeLeftTime());
            // Only activity types 1 and 2 get a prefix. Other types leave it empty, and the toast
            // is then skipped below.
            int activityType = mBookActivityModule.getActivityType();
            if (activityType == 1) {
                prefix = getString(R.string.left_time_prefix_free);
            } else if (activityType == 2) {
                prefix = getString(R.string.left_time_prefix_discount);
            }
        }
        if (countValues == null || countValues[0] + countValues[1] + countValues[2] <= 0 || prefix.isEmpty()) {
            return;
        }
        StringBuilder promotionBuilder = new StringBuilder(prefix);
        if (countValues[0] > 0) {
            promotionBuilder.append(countValues[0]);
            promotionBuilder.append(getString(R.string.left_time_format_day));
        }

        if (countValues[1] > 0) {
            promotionBuilder.append(countValues[1]);
            promotionBuilder.append(getString(R.string.left_time_format_hour));
        }

        if (countValues[2] > 0) {
            promotionBuilder.append(countValues[2]);
            promotionBuilder.append(getString(R.string.left_time_format_min));
        }

        ToastUtil.showToast(BookReadActivity.this, promotionBuilder.toString());
    }

    /**
     * Applies new activity data. Favourites persist it, the module updates its times, the
     * countdown restarts and nodes refresh. The pay window hides when the book became readable,
     * the share tip and buy-book price update, and help activity info is requested when no free
     * activity runs.
     */
    private void onUpdateBookActivity(BookDetail book) {
        if (isFavorite()) {
            BookActivityInfoDBManager.INSTANCE.update(mBookId, book.getBookActivities());
            book.resetFavBookActivities();
        }
        mBookActivityModule.updateActivityInfo(book.getBookActivities());
        mBookActivityModule.updateWealLeftTime(AccountController.getNoChargeCountdown());
        sendFreeTimeCountDown(mBookActivityModule.getShowLeftTime(), mBookActivityModule.getActivityType());
        boolean inFreeAction = mBookActivityModule.inFreeActivity() || mBookActivityModule.inUserWealActivity();
        updateListNodeActivityStatus(inFreeAction);
        if (mBookActivityModule.canRead()) {
            hidePayWindow(false);
        }

        if (mBookMenuViewModule.isShowShareTip() || inFreeAction) {
            mBookMenuViewModule.setShowShareTip(false);
        }

        if (mPurchaseModule != null) {
            mPurchaseModule.setPriceBuyBookText(mBookActivityModule.getPriceBuyBook(),
                    mBookActivityModule.getOriginalBookPrice());
            // A pay window showing single-chapter status 1 switches to status 3 while a buy-book
            // activity is active.
            if (mBookActivityModule.inBuyBookActivity() && mPurchaseModule.getPurchaseStatus() == 1) {
                mPurchaseModule.setPurchaseStatus(3);
            }
        }

        if (!inFreeAction) {
            BookRelativeInfoService.startHelpFreeActivityInfo(this, mUserId, mBookId, false);
        }
    }

    private boolean isLogin() {
        return !AccountController.isAnonymous();
    }

    /**
     * Passes one minute to countDownLeftTime on each tick and posts the next tick after the
     * smaller of the time left and one minute; with 90 s left the next tick comes in 60 s, with 30
     * s left in 30 s. When the free state flips, nodes refresh and the current chapter is
     * rechecked. If payment is now needed, the chapter is shown from its top.
     */
    private void handledFreeTimeCountDown() {
        if (mBookActivityModule != null) {
            boolean isFreeAction = mBookActivityModule.inFreeActivity() || mBookActivityModule.inUserWealActivity();
            mBookActivityModule.countDownLeftTime(60 * 1000L);
            boolean newStatusValue = mBookActivityModule.inFreeActivity() || mBookActivityModule.inUserWealActivity();
            long leftTime = mBookActivityModule.getShowLeftTime();
            if (leftTime > 0) {
                mHandler.sendEmptyMessageDelayed(1,
                        leftTime > 60 * 1000L ? 60 * 1000L : leftTime);
            }

            if (isFreeAction != newStatusValue) {
                updateListNodeActivityStatus(newStatusValue);
                if (checkChapterPurchaseStatus(getNavPointById(mCurrentChapterId))) {
                    jumpToChapterTop(mCurrentChapterId);
                }
                BookRelativeInfoService.startHelpFreeActivityInfo(this, mUserId, mBookId, true);
            }
        }
    }

    /**
     * Clears pending ticks and posts the next one. For activity types below 2 the first delay is
     * capped at one minute; other types wait the whole time, so type 2 with three hours left gets
     * a single tick after three hours.
     */
    private void sendFreeTimeCountDown(long leftTime, int actionType) {
        mHandler.removeMessages(1);
        if (leftTime > 0) {
            if (actionType < 2 && leftTime > 60 * 1000L) {
                leftTime = 60 * 1000L;
            }
            mHandler.sendEmptyMessageDelayed(1, leftTime);
        }
    }

    /**
     * Progress is refreshed only when no jump chapter was requested, while user data is refreshed
     * in every case.
     */
    private void updateBookRelativeStatus(String userId, String bookId) {
        if (TextUtils.isEmpty(getJumpChapterId())) {
            updateBookReadProgress(bookId);
        }
        updateBookUserData(userId, bookId);
    }

    private void updateBookUserData(String userId, String bookId) {
        BookRelativeInfoService.startUpdateBookDataFromServer(this, userId, bookId);
        BookRelativeInfoService.startGetFreeArticleInfo(this, userId, bookId, true);
    }


    private void updateBookUserConfig(String userId, String bookId) {
        BookRelativeInfoService.startActionBookUserConfig(this, userId, bookId);
    }

    private void updateBookReadProgress(String bookId) {
        BookRelativeInfoService.startUpdateReadProgress(this, bookId);
    }

    /**
     * A progress that differs from the local one is shown as a dialog, or held in mJumpProgress
     * while the activity is paused or the guide is up.
     */
    private void handleReadProgress(ReadProgress progress) {
        boolean changed = isProgressChange(progress);
        if (changed) {
            if (mIsPause || isGuideShow()) {
                mJumpProgress = progress;
            } else {
                showDialogForBookProgress(progress);
            }
        }

    }

    /**
     * Handles the server result of a role-play request, for this book only. Success closes the
     * dialog, rebuilds the pattern and refreshes. Failure shows a message; when the device is
     * offline, the dialog stays open.
     */
    private void handleRolePlayAction(Intent data) {
        String bookId = data.getStringExtra("extra.data.book.id");
        boolean result = data.getBooleanExtra("extra.data.result", false);
        if (bookId != null && bookId.equals(mBookId)) {
            if (result) {
                cancelRolePlayDialog();

                mRoleReplaceText = generateRoleReplaceTarget(BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId),
                        mRoleReplaceText);
                if (mBinding.readBookView.isBookOpened()) {
                    mBinding.readBookView.refresh();
                }
            } else {
                boolean cancelDialog = true;
                int code = data.getIntExtra("extra.data.code", -1);
                String msg = data.getStringExtra("extra.data.param");
                // Code 2001 replaces the server message with a local string. For other codes the
                // server message is kept unless the device is offline.
                if (code == 2001) {
                    msg = getString(R.string.role_play_failed_by_ticket_not_enough);
                } else {
                    if (!NetworkUtils.isConnected(this)) {
                        msg = getString(R.string.load_no_network);
                        cancelDialog = false;
                    }
                }
                if (cancelDialog) {
                    cancelRolePlayDialog();
                }
                ToastUtil.showToast(this, msg);
            }
        }
    }

    /**
     * Each result for this book schedules the next-unlock job with no delay.
     */
    private void handleAddFavSuccess(List<BookFavResult> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        for (BookFavResult result : results) {
            if (result.getBookUid().equals(mBookId)) {
                scheduleNextUnlockJob(0);
            }
        }
    }

    /**
     * Info for another user is ignored; status 1 turns on the share tip.
     */
    private void handleHelpActivityInfo(String userId, HelpActivityInfo info) {
        if (info == null || !mUserId.equals(userId)) {
            return;
        }
        helpActivityCapacitate = info.getActivityStatus() == 1;
        mBookMenuViewModule.setShowShareTip(helpActivityCapacitate);
        helpActivityInfo = info;
    }

    /**
     * Lollipop and later use the job service. Older versions post handler message 3, which
     * onHandleMessage turns into a free-article request.
     */
    private void scheduleNextUnlockJob(long initialDelay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BookJobService.startGetNextUnlockJob(this, initialDelay, mUserId, mBookId, true);
        } else {
            mHandler.sendEmptyMessageDelayed(3, initialDelay);
        }
    }


    /**
     * Applies free-unlock info for the current user and reschedules the unlock check for
     * favourites. It compares unlock count, locked list and next unlock chapter before and after
     * the update, refreshes collected status when any of them changed, and rechecks the current
     * chapter while the pay window shows.
     */
    private void handleFreeArticleInfo(String userId, BookFreeArticle freeArticle) {
        boolean needUpdateCatalog;
        if (freeArticle == null || !mUserId.equals(userId)) {
            return;
        }
        boolean isFavorite = isFavorite();
        if (isFavorite) {
            scheduleNextUnlockJob(freeArticle.getNextUnlockLeftTime());
        }
        ReadHistory readHistory = mReadHistory;

        int unlimitCount = readHistory.getTotalUnlockCount();
        String lastLockList = readHistory.getLockedArticleList();
        String nextUnlockChapteId = readHistory.getNextUnlockArticle();

        readHistory.updateFreeArticle(freeArticle);

        String newNextUnlockChapterId = readHistory.getNextUnlockArticle();
        int tempCount = readHistory.getTotalUnlockCount();


        // A change in unlock count, say from 3 to 4, forces a catalog refresh. For a logged-in
        // user who cannot read freely it also shows a toast: the all-free text when no next
        // chapter is left, otherwise the collect days and unlock count.
        if (tempCount != unlimitCount) {
            needUpdateCatalog = true;
            if (isLogin() && !mBookActivityModule.canRead()) {
                if (TextUtils.isEmpty(newNextUnlockChapterId)) {
                    if (isFavorite) {
                        ToastUtil.showToast(this, R.string.book_favorite_all_free_tip);
                    }
                } else if (readHistory.getCollectDays() > 0 && readHistory.getTotalUnlockCount() > 0) {
                    ToastUtil.showToast(this, getString(R.string.book_favorite_free_total_count_tip,
                            readHistory.getCollectDays(), readHistory.getTotalUnlockCount()));
                }
            }
        } else {
            String lockList = readHistory.getLockedArticleList();
            // Null-safe equality checks of the locked list and of the next unlock id; a difference
            // in either marks the catalog for refresh.
            needUpdateCatalog = !(lastLockList != null ? lastLockList.equals(lockList) : lockList == null);
            needUpdateCatalog |= !(nextUnlockChapteId != null ? nextUnlockChapteId
                    .equals(newNextUnlockChapterId) : newNextUnlockChapterId == null);
        }
        if (needUpdateCatalog) {
            updateListNodeCollectedStatus(mReadHistory);
        }
        if (isPayWindowShow()) {
            checkChapterPurchaseStatus(getNavPointById(mCurrentChapterId));
        }
    }


    /**
     * Rebuilds the replacement pattern from the stored role players and redraws the open book, so
     * paragraphs are rewritten through onGetChapterParagraph.
     */
    private void refreshBookByRolePlayChanged() {

        mRoleReplaceText = generateRoleReplaceTarget(BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId),
                mRoleReplaceText);
        if (mBinding.readBookView.isBookOpened()) {
            mBinding.readBookView.refresh();
        }
    }

    /**
     * Applies data returned from a role screen. Tags under the param key belong to the returned
     * role; otherwise they are looked up under its id, and that id is skipped in the later loop.
     * For public play type 1: type 1 moves the name into the played map and out of the link names,
     * type 2 does the reverse, and type 3 only records the name.
     */
    private void handleRolePlayInfoChanged(Intent data) {
        if (data != null) {
            String roleStaticsId = data.getStringExtra("extra.data.id");
            boolean tagsHandled = false;
            String refreshId = "";
            RoleInfo roleInfo = data.getParcelableExtra("extra_entity");
            if (roleInfo != null) {
                int type = data.getIntExtra("extra.data.type", -1);
                int playType = data.getIntExtra("extra.data.role.type", -1);
                ArrayList<RoleTag> tagList = data.getParcelableArrayListExtra("extra.data.param");
                if (tagList != null) {
                    tagsHandled = true;
                    updateBookRoleInfo(roleStaticsId, roleInfo, tagList);
                } else {
                    tagList = data.getParcelableArrayListExtra(roleStaticsId);
                    refreshId = roleStaticsId;
                }
                if (mCharacterViewModel != null) {
                    mCharacterViewModel.onUpdateRoleInfo(roleStaticsId, roleInfo, tagList);
                }
                //检查公共角色更新
                boolean publicPlayTpe = playType == 1;
                String roleNameStr = roleInfo.getRoleName(playType).toString();

                if (publicPlayTpe) {
                    switch (type) {
                        case 1:
                            mPublicRole.remove(roleNameStr);
                            mInPlayPublicRole.put(roleNameStr, roleStaticsId);
                            onPublicRoleNameChanged(roleNameStr, false);
                            break;
                        case 2:
                            onPublicRoleNameChanged(roleNameStr, true);
                            mInPlayPublicRole.remove(roleNameStr);
                            mPublicRole.put(roleNameStr, roleStaticsId);
                            break;
                        case 3:
                            mPublicRole.put(roleNameStr, roleStaticsId);
                            break;
                        default:
                            break;
                    }
                }
                refreshBookByRolePlayChanged();
            }

            // Tag updates for other roles are applied unless the param key already carried the
            // tags.
            if (!tagsHandled) {
                if (mCharacterViewModel != null) {
                    boolean refreshTarget = TextUtils.isEmpty(refreshId);
                    for (BookCharacterItemViewModel itemViewModel : mCharacterViewModel.itemList) {
                        String key = itemViewModel.getUniqueId();
                        if (refreshTarget || !key.equals(refreshId)) {
                            ArrayList<RoleTag> list = data.getParcelableArrayListExtra(key);
                            if (list != null) {
                                mCharacterViewModel.onUpdateRoleInfo(key, list);
                            }
                        }
                    }
                }
                updateBookRoleInfo(data, roleInfo, refreshId);

            }
        }

    }

    /**
     * Merges tags into the first stored role with this id; an empty id is ignored.
     */
    private void updateBookRoleInfo(String roleId, List<RoleTag> tagList) {
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        for (BookRoleInfo roleInfo : mRoleInfoList) {
            if (roleId.equals(roleInfo.getId())) {
                onBookRoleInfoTagListModify(roleInfo.getRoleTagList(), tagList);
                break;
            }
        }
    }

    /**
     * Merges the tags found under each role's id into every stored role. simpleInfo is applied
     * only to the role whose id equals excludeRoleId, and only when both are given.
     */
    private void updateBookRoleInfo(Intent data, RoleInfo simpleInfo, String excludeRoleId) {
        if (mRoleInfoList == null || mRoleInfoList.isEmpty()) {
            return;
        }
        boolean needFindUpdateRole = simpleInfo != null && !TextUtils.isEmpty(excludeRoleId);
        for (BookRoleInfo roleInfo : mRoleInfoList) {
            String roleId = roleInfo.getId();
            ArrayList<RoleTag> list = data.getParcelableArrayListExtra(roleId);
            onBookRoleInfoTagListModify(roleInfo.getRoleTagList(), list);
            if (needFindUpdateRole) {
                if (excludeRoleId.equals(roleId)) {
                    roleInfo.setSimpleInfo(simpleInfo);
                }
            }
        }
    }

    /**
     * roleId is compared with equals, so it must be non-null. The first matching role gets the new
     * info and the merged tags.
     */
    private void updateBookRoleInfo(String roleId, RoleInfo simpleInfo, List<RoleTag> tagList) {
        if (mRoleInfoList == null || mRoleInfoList.isEmpty()) {
            return;
        }
        for (BookRoleInfo roleInfo : mRoleInfoList) {
            if (roleId.equals(roleInfo.getId())) {
                roleInfo.setSimpleInfo(simpleInfo);
                onBookRoleInfoTagListModify(roleInfo.getRoleTagList(), tagList);
                break;
            }
        }
    }

    /**
     * Merges by RoleTag equality: an equal tag replaces the stored one and a new tag is appended.
     * For example, [t1, t2] merged with [t2', t3], where t2' equals t2, becomes [t1, t2', t3]. A
     * null list on either side does nothing.
     */
    private void onBookRoleInfoTagListModify(List<RoleTag> roleInfoList, List<RoleTag> emotionTagList) {
        if (emotionTagList != null && roleInfoList != null) {
            int index;
            for (RoleTag tag : emotionTagList) {
                index = roleInfoList.indexOf(tag);
                if (index > -1) {
                    roleInfoList.set(index, tag);
                } else {
                    roleInfoList.add(tag);
                }
            }
        }
    }


    /**
     * Shows a deferred progress dialog once, then clears it so it does not appear twice.
     */
    private void handleJumpProgress() {
        if (mJumpProgress != null) {
            showDialogForBookProgress(mJumpProgress);
            mJumpProgress = null;
        }
    }

    /**
     * Decides whether a server progress is worth offering. Another chapter counts only if it is in
     * the catalog. The same chapter counts when the percent differs by more than 0.01 and falls
     * outside the current page: with history at 0.40 and the page spanning 0.42 to 0.48, 0.45
     * gives false and 0.60 gives true.
     */
    private boolean isProgressChange(ReadProgress progress) {
        if (progress == null) {
            return false;
        }
        String chapterId = progress.getArticleUid();
        if (TextUtils.isEmpty(chapterId)) {
            return false;
        }
        if (!chapterId.equals(mReadHistory.getLastReadChapterId())) {
            return containCatalog(chapterId);
        } else {
            float newPercentInChapter = progress.getPercentFloat();
            float oldPercentInChapter = mReadHistory.getReadPercentInChapter();
            if (Math.abs(newPercentInChapter - oldPercentInChapter) > 0.01f) {
                PointF pageRang = mBinding.readBookView.getCurrentPagePercentInChapter();
                if (pageRang == null) {
                    return true;
                }
                if (newPercentInChapter < pageRang.x || newPercentInChapter > pageRang.y) {
                    return true;
                }
                return false;

            }
        }

        return false;
    }

    /**
     * With updateMarks, commits and resets marks, reloads them, refreshes purchased states, and
     * hides the pay window when the current chapter is bought. In every case it then observes
     * public role data and rebuilds the replacement pattern.
     */
    private void handledUpdateBookData(boolean updateMarks) {

        if (updateMarks) {
            mMarkModel.opreateMarkData(this).reset();
            // A failed mark reload is only logged, so the rest of the update still runs.
            try {
                mBinding.readBookView.reloadBookMarks();
            } catch (Exception e) {
                YLog.w("reloadBookMarks failed by :" + e.getLocalizedMessage());
            }
            resetPurchasedList();

            ReaderUtil.updatePurchasedStatus(getNavPointList(), mPurchasedChapterList);
            if (mDirectoryViewModel != null) {
                mDirectoryViewModel.updateLockedStatus(mPurchasedChapterList);
            }
            updateTocNodeStatus();
            if (isChapterPurchased(mCurrentChapterId)) {
                hidePayWindow();
            }
        }
        // The old pattern is captured before the rebuild, so onPublicRoleListComplete can tell
        // whether the replacement text changed.
        String lastText = mRoleReplaceText;
        BookRoleViewModel roleViewModel = ViewModelProviders.of(this)
                .get(BookRoleViewModel.class);
        LiveData<BookRoleViewModel.TransformationData> publicDataLiveData = roleViewModel
                .getBookPublicRoleInfo(mBookId, lastText);
        // The observer is added only when none exists, which keeps repeated updates from stacking
        // callbacks on the same LiveData.
        if (!publicDataLiveData.hasObservers()) {
            publicDataLiveData.observe(this, new Observer<BookRoleViewModel.TransformationData>() {
                @Override
                public void onChanged(BookRoleViewModel.TransformationData transformationData) {
                    onPublicRoleListComplete(transformationData.getText(), transformationData.getList());
                }
            });
        }

        mRoleReplaceText = generateRoleReplaceTarget(BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId),
                mRoleReplaceText);
    }

    /**
     * Rebuilds the public role link names from the list, skipping names the user already plays.
     * Type 2 players compare by their replacement name, others by surname plus name. With list [A,
     * B] and the user playing B, the text becomes "(\QA\E)", A goes to mPublicRole and B to
     * mInPlayPublicRole. An empty or null list keeps the current names.
     */
    private void onPublicRoleListComplete(String originReplaceText, List<PublicRoleInfo> list) {
        if (list != null && !list.isEmpty()) {
            mPublicRoleNames.delete(0, mPublicRoleNames.length());
            StringBuilder action = mPublicRoleNames;
            List<BookRolePlayer> userBookInfoList = BookRolePlayerDBManager.INSTANCE.get(mUserId, mBookId);
            List<String> userRolePublic = new ArrayList<>(userBookInfoList.size());
            for (BookRolePlayer userRolePlayer : userBookInfoList) {
                if (userRolePlayer.getType() == 2) {
                    userRolePublic.add(userRolePlayer.getUserReplaceName());
                } else {
                    userRolePublic.add(userRolePlayer.getSurname() + userRolePlayer.getName());
                }
            }
            for (PublicRoleInfo roleInfo : list) {
                String roleName = roleInfo.getRoleName();
                if (!userRolePublic.contains(roleName)) {
                    action.append("(");
                    action.append(Pattern.quote(roleName));
                    action.append(")");
                    action.append("|");
                    mPublicRole.put(roleName, String.valueOf(roleInfo.getRoleId()));
                } else {
                    mInPlayPublicRole.put(roleName, String.valueOf(roleInfo.getRoleId()));
                }
            }
            if (action.length() > 0) {
                action.deleteCharAt(action.length() - 1);
            }
        }

        // && binds tighter than ||, so any non-empty public name list triggers a refresh even when
        // the replacement text is unchanged.
        if (!originReplaceText.equals(mRoleReplaceText) && mBinding.readBookView.isBookOpened()
                || !TextUtils.isEmpty(mPublicRoleNames)) {
            mBinding.readBookView.refresh();
        }
    }

    /**
     * This keeps mPublicRoleNames in the "(A)|(B)" form built in onPublicRoleListComplete, each
     * name quoted by Pattern.quote. An added name gets a "|" separator only when the text is
     * already non-empty.
     */
    public void onPublicRoleNameChanged(String roleName, boolean add) {
        // Quoting first gives the searched and appended text the same \Q…\E form that
        // onPublicRoleListComplete writes.
        roleName = Pattern.quote(roleName);
        if (add) {
            if (mPublicRoleNames.length() > 0) {
                mPublicRoleNames.append("|");
            }
            mPublicRoleNames.append("(").append(roleName).append(")");
        } else {
            // indexOf looks for the quoted name inside the parenthesised text, so for "(A)|(B)" with
            // B the position points just past "(". When a match is found, pos is at least 1.
            int pos = mPublicRoleNames.indexOf(roleName);
            if (pos == 0) {
                mPublicRoleNames.delete(pos, pos + roleName.length());
            } else if (pos > 0) {
                // The range runs from the "(" before the name through its ")" and the following
                // "|". For "(A)|(B)", removing A deletes positions 0 to 4 and leaves "(B)". When
                // the name is the last one, the "|" in front of it is removed instead.
                int end = pos + roleName.length() + 2;
                // Worked case on "(\QA\E)|(\QB\E)", which has length 15 with quoted names of
                // length 5. Removing B finds pos 9 and end 16, past the length, so deletion starts
                // at 7 and StringBuilder clamps the end, leaving "(\QA\E)". Removing A finds pos 1
                // and end 8, and deleting 0 to 8 leaves "(\QB\E)".
                if (end > mPublicRoleNames.length() && pos > 1) {
                    mPublicRoleNames.delete(pos - 2, end);
                } else {
                    mPublicRoleNames.delete(pos - 1, end);
                }
            }
        }
    }


    /**
     * Both overloads do nothing until the table-of-contents view exists.
     */
    private void updateTocNodeStatus(int index) {
        if (mTocView != null) {
            mTocView.updateNodeStatus(index);
        }
    }

    private void updateTocNodeStatus() {
        if (mTocView != null) {
            mTocView.updateNodeStatus();
        }
    }


    /**
     * A successful purchase refreshes the balance. An empty article id means the whole book was
     * bought; otherwise the chapter is unlocked. A failure shows the server error or a default
     * text, and reopens the pay window only if the failed chapter is the current one.
     */
    private void handledPurchasedResult(Intent data, String bookId, String articleId) {
        boolean result = data.getBooleanExtra("extra.data.purchase.result", false);
        if (result) {
            mUserBalance = AccountController.getTotalBalance();
            YLog.d("Galtavia","handledPurchasedResult,mUserId "+mUserId+",getTotalBalance = "+mUserBalance,true);
            if (TextUtils.isEmpty(articleId)) {
                setBuyBookStatus(true);
                updateTocNodeStatus();

                hidePayWindow();
            } else {
                onChapterPurchased(bookId, articleId, true);
            }
        } else {
            String err = data.getStringExtra("extra.data.purchase.param");
            ToastUtil.showToast(this, TextUtils.isEmpty(err) ?getString(R.string.activity_read_pay_failed_unknown) : err);
            long chapterPrice = data.getLongExtra("extra.data.price", 0);
            if (mCurrentChapterId.equals(articleId)) {
                showPayWindow(mUserBalance, chapterPrice);
            }
        }
    }

    /**
     * Shows the server message. When the broadcast carried an activity list and the detail is
     * loaded, the new activities are applied as if the book info had changed.
     */
    private void handledPurchaseStatusUpdated(Intent data, String bookId, String articleId) {
        String errorTip = data.getStringExtra("extra.data.purchase.param");
        ToastUtil.showToast(this, TextUtils.isEmpty(errorTip) ?getString(R.string.activity_read_pay_failed_unknown) : errorTip);
        ArrayList activityList = data.getParcelableArrayListExtra("extra.data.purchase.result");
        if (activityList != null && mBookDetail != null) {
            mBookDetail.setBookActivities(activityList);
            onUpdateBookActivity(mBookDetail);
        }
    }

    /**
     * Needs mBookActivityModule. The directory's unlimited-read flag follows canRead, and the
     * table of contents is redrawn only when that flag flips.
     */
    private void setBuyBookStatus(boolean hasBuy) {
        mBookActivityModule.setHasBuy(hasBuy);
        if (mDirectoryViewModel != null) {
            boolean old = mDirectoryViewModel.unlimitReadBook.get();
            boolean current = mBookActivityModule.canRead();
            mDirectoryViewModel.unlimitReadBook.set(current);
            if (old != current) {
                updateTocNodeStatus();
            }
        }
    }

    /**
     * 检查自动购买状态
     *
     * @return true: 状态变化， false：未改变
     */
    private boolean checkAutoPurchaseStatus(boolean autoPurchase) {
        // A changed value is stored in the account settings and pushed to the pay model. The
        // return value lets callers contact the server only on a change.
        if (mIsAutoPurchse != autoPurchase) {
            mIsAutoPurchse = autoPurchase;
            AccountController.updateAutoPurchase(mIsAutoPurchse);
            mPurchaseModule.setIsAuto(mIsAutoPurchse);
            return true;
        }
        return false;
    }

    /**
     * When online, asks the catalog for chapters around the current one and queues their download.
     * For index 5 the start is 3 and the page size 5 - 3 + 2 + 1 = 5; for index 0 the start is 0
     * and the size 3.
     */
    private void preDownloadNextChapters() {
        if (!AndroidUtil.isConnected(this)) {
            return;
        }
        BookProgress bookProgress = mBinding.readBookView.getBookProgress();
        if (bookProgress != null) {
            int currentChapterIndex = bookProgress.getChapterIndex();
            int startIndex = Math.max(0, currentChapterIndex - 2);
            int pageSize = currentChapterIndex - startIndex + 2 + 1;
            List<BookCatalog> downloadList = BookCatalogDBManager.INSTANCE.getDownloadList(mBookId,
                    startIndex, pageSize, currentChapterIndex);
            if (AndroidUtil.isValid(downloadList)) {
                BookService.startDownloadChapter(this, new ArrayList<>(downloadList));
            }
        }
    }

    /**
     * Returns true only when it showed the pay window. A readable book or an unlocked chapter
     * hides the window and reloads the chapter. A locked chapter first tries auto purchase when
     * the network is normal; if that purchase starts, the method returns false without showing the
     * window.
     */
    private boolean checkChapterPurchaseStatus(NavPoint point) {
        if (mBookActivityModule.canRead() || !isChapterLocked(point)) {
            hidePayWindow();
            if (point != null) {
                reloadUnlockedChapter(point.ChapterId);
            }
            return false;
        }

        if (!isNetworkNormal() || !doAutoBuyNextChapter(point)) {//章节未解锁时，先尝试自动购买
            if (point != null) {
                showPayWindow(mUserBalance, point.getPrice());
                return true;
            }
        }

        return false;
    }

    /**
     * Buys automatically only with auto-buy on, a point, a login, and a balance at least equal to
     * the price. A balance of 100 starts the purchase at price 30 but not at price 120.
     */
    private boolean doAutoBuyNextChapter(NavPoint point) {
        if (!mIsAutoPurchse || point == null || !isLogin()) {
            return false;
        }
        long currentPrice = point.getPrice();
        if (mUserBalance >= currentPrice) {
            BookRelativeInfoService.startPurchaseChapter(this, mBookId,
                    point.ChapterId, point.getPrice(), mIsAutoPurchse);
            return true;
        }
        return false;
    }

    /**
     * Reloads theme resources and the status bar, then restyles each existing model, the current
     * page and the comment style.
     */
    private void refreshUI(int theme) {
        loadTheme(theme);
        updateStatusBar(new TypedValue(), theme);
        if (mDetailModule != null) {
            mDetailModule.updateStyle(this, theme == 4);
        }
        if (mCharacterViewModel != null) {
            mCharacterViewModel.refreshUI(this);
        }
        if (mBookActivityModule != null) {
            setActivityModule(mBookActivityModule);
        }
        if (mOffShelfModule != null) {
            setOffShelfDrawable(mOffShelfModule);
        }
        if (mBookMenuViewModule != null) {
            mBookMenuViewModule.refreshUI(this);
        }

        mBinding.readBookView.refreshCurrentPage();
        CommentStyleViewModel commentStyleViewModel = ViewModelProviders.of(this).get(CommentStyleViewModel.class);
        commentStyleViewModel.refreshStyleByBookTheme(this);
    }

    /**
     * Only current purchases are handled. The auto-buy flag follows the pay model, auto pay is
     * marked configured, and the chapter is recorded with its node unlocked. If it is the chapter
     * being read, the pay window hides and the chapter reloads; favourites also refresh free
     * article info.
     */
    private void onChapterPurchased(String bookId, String articleId, boolean isCurrent) {
        if (isCurrent) {
            if (mIsAutoPurchse != mPurchaseModule.getIsAuto()) {
                mIsAutoPurchse = mPurchaseModule.getIsAuto();
                AccountController.updateAutoPurchase(mIsAutoPurchse);
            }
            setConfigAutoPay(mUserId);
            mPurchasedChapterList.add(articleId);
            int pos = ReaderUtil.updatePurchasedStatus(getNavPointList(), articleId);
            if (pos > -1 && mDirectoryViewModel != null) {
                mDirectoryViewModel.updateLockedStatus(articleId, false, 1);
                updateTocNodeStatus(pos);
            }
            if (bookId.equals(mBookId) && articleId.equals(mCurrentChapterId)) {
                hidePayWindow();
                reloadUnlockedChapter(articleId);
            }

            if (isFavorite()) {//购买书籍内章节成功,刷新收藏书籍的免费章节信息
                BookRelativeInfoService.startGetFreeArticleInfo(this, mUserId, mBookId, true);
            }
        }
    }

    /**
     * Marks the user as having configured auto pay, once. Until then showPayWindow defaults the
     * switch to on.
     */
    private void setConfigAutoPay(String userId) {
        if (!BaseSettings.hasConfigAutoPay(this, userId)) {
            BaseSettings.setConfigAutoPay(this, userId);
        }
    }

    /**
     * Linear search of the navigation points by chapter id. It returns null when none matches,
     * including for a null id.
     */
    private NavPoint getNavPointById(String articleId) {
        NavPoint result = null;
        for (NavPoint point : getNavPointList()) {
            if (point.ChapterId.equals(articleId)) {
                result = point;
                break;
            }

        }
        return result;
    }

    /**
     * For the current chapter, the pay window hides with animation only if there is no window or
     * it is already animating.
     */
    private void onChapterStatusUnnormal(String articleId, int code) {
        if (!TextUtils.isEmpty(articleId) && articleId.equals(getBookCurrentChapterId())) {
            hidePayWindow(mPayOrChargeWindow == null || mPayOrChargeWindow.isInAnim());
        }
    }

    /**
     * A chapter counts as purchased only when the list is non-empty, the id is non-empty and the
     * list contains the id.
     */
    private boolean isChapterPurchased(String articleId) {
        return !mPurchasedChapterList.isEmpty() && !TextUtils.isEmpty(articleId) &&
                mPurchasedChapterList.contains(articleId);
    }

    /**
     * Inflates the off-shelf special page and keeps its model for later re-theming.
     */
    private View generateOffShelfView() {
        LayoutBookStateOffShelfBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(this), R.layout.layout_book_state_off_shelf, null, false);
        View root = binding.getRoot();
        mOffShelfModule = new BookOffShelfModule();
        setOffShelfDrawable(mOffShelfModule);
        binding.setOffShelf(mOffShelfModule);
        return root;
    }

    /**
     * The main character page binds the root model. A split page maps its paragraph to childList
     * index paragraph - root paragraph - 1, so with the root at paragraph 0, paragraph 2 binds
     * child 1; indices outside the list are ignored. The binding is read from the view's tag.
     */
    private void onBindCharacterView(int paragraph, View view, boolean mainView) {
        LayoutBookCharacterPageBinding binding = (LayoutBookCharacterPageBinding) view.getTag();
        BookCharacterViewModel viewModel;
        if (mainView) {
            viewModel = mCharacterViewModel;
        } else {
            int childIndex = paragraph - mCharacterViewModel.getParagraph() - 1;
            if (childIndex < 0 || childIndex >= mCharacterViewModel.childList.size()) {
                return;
            }
            viewModel = mCharacterViewModel.childList.get(childIndex);
        }
        if (viewModel == null) {
            return;
        }
        viewModel.setParagraph(paragraph);
        viewModel.setViewStyle(this);
        viewModel.onPageFlipModeChanged(mCurrentFilpDirection);
        BookCharacterAdapter adapter = (BookCharacterAdapter) binding.tagView.getAdapter();
        adapter.setData(viewModel);
        binding.setItem(viewModel);
        binding.executePendingBindings();
    }

    /**
     * Binds an end-of-chapter comment page to the model of the chapter at chapterIndex; a negative
     * index is logged and ignored.
     */
    private void onBindCommentView(View rootView, int position, int chapterIndex, int paragraph) {
        if (chapterIndex < 0) {
            YLog.w("onBindCommentView error,position = " + position + ",bookId = " + mBookId);
            return;
        }
        String articleId = getNavPointList().get(chapterIndex).ChapterId;
        ArticleCommentViewModel commentViewModel = ViewModelProviders.of(this).get(ArticleCommentViewModels.class)
                .get(articleId);
        commentViewModel.setPosition(position).setParagraph(paragraph);
        LayoutArticleEndCommentBinding binding = (LayoutArticleEndCommentBinding) rootView.getTag();
        binding.setLifecycleOwner(this);
        binding.setComment(commentViewModel);
        CommentStyleViewModel styleViewModel = ViewModelProviders.of(this).get(CommentStyleViewModel.class);
        binding.setStyle(styleViewModel);
        binding.comment1.setStyle(styleViewModel);
        binding.comment2.setStyle(styleViewModel);

        // Views can be bound again, so observers left from the previous binding are removed before
        // new ones are attached.
        Runnable[] previous = mCommentViewObservers.remove(rootView);
        if (previous != null) {
            for (Runnable remove : previous) {
                remove.run();
            }
        }
        Runnable removeData = observeCommentView(commentViewModel.getCommentData(), comments -> {
            // With no comments neither item is rebound; with more than two, only the first two are
            // shown.
            int size = comments.size();
            if (size == 1) {// 仅有一个评论
                binding.comment1.setComment(comments.get(0));
            } else if (size > 1) {
                binding.comment1.setComment(comments.get(0));
                binding.comment2.setComment(comments.get(1));
            }
        });

        Runnable removeChange = observeCommentView(commentViewModel.getChangeInfo(), integer -> {
            LayoutArticleCommentItemBinding commentItemBinding = null;
            // Index 0 or 1 rebinds that comment item. Change type 4 also plays the agree animation
            // at the item's agree text.
            int index = ArticleCommentViewModel.getChangeInfoData(integer);
            if (index == 0) {
                commentItemBinding = binding.comment1;
                commentItemBinding.setComment(commentItemBinding.getComment());
            } else if (index == 1) {
                commentItemBinding = binding.comment2;
                commentItemBinding.setComment(commentItemBinding.getComment());
            }
            switch (ArticleCommentViewModel.getChangeInfoType(integer)) {
                case 4:
                    if (commentItemBinding != null) {
                        View agreeTv = commentItemBinding.agreeTv;
                        int[] loc = new int[2];
                        agreeTv.getLocationInWindow(loc);
                        showAgreeAnimation(loc[0], loc[1]);
                    }
                    break;
            }
        });

        mCommentViewObservers.put(rootView, new Runnable[]{removeData, removeChange});

        binding.executePendingBindings();
    }

    /**
     * Maps each bound comment view to the runnables that remove its LiveData observers.
     */
    private final Map<View, Runnable[]> mCommentViewObservers = new HashMap<>();

    /**
     * Observes with this activity's lifecycle and returns a runnable that removes exactly that
     * observer.
     */
    private <T> Runnable observeCommentView(LiveData<T> data, Observer<T> observer) {
        data.observe(this, observer);
        return () -> data.removeObserver(observer);
    }

    /**
     * Created on first use and reused for later agree animations.
     */
    private TextView agreeAnimView;

    /**
     * Offsets both margins by half the text's measured width around the given window point, then
     * floats the text up by a dimension resource while fading it out over 500 ms. With x 300 and
     * width 40, the left margin is 280 and the top margin y - 20.
     */
    private void showAgreeAnimation(int x, int y) {
        if (agreeAnimView == null) {
            agreeAnimView = AnimationHelper.createAgreeView((ViewGroup) mBinding.getRoot());
        } else {
            // A running animation is cancelled so the new one starts cleanly.
            if (agreeAnimView.getAnimation() != null && !agreeAnimView.getAnimation().hasEnded()) {
                agreeAnimView.getAnimation().cancel();
            }
        }
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.galtavia_dp_20);
        int length = (int) agreeAnimView.getPaint().measureText(agreeAnimView.getText().toString());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) agreeAnimView.getLayoutParams();
        lp.leftMargin = x - (length / 2);
        lp.topMargin = y - (length / 2);
        agreeAnimView.setLayoutParams(lp);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(agreeAnimView, "translationY", 0, -topMargin);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(agreeAnimView, "alpha", 1f, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500).play(translateY).with(alpha);
        set.start();
    }

    /**
     * Creates the book detail page. The description expand callbacks mark the animation window and
     * report page length changes, and a click on buy-book opens the pay window for the whole book
     * at the book price.
     */
    private View generateDetailView() {
        LayoutBookDetailBinding binding = BookSpecialViewFactory.generateDetailView(this, new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(ExpandableTextView textView, boolean isExpanded) {
                if (isExpanded) {
                    StatisUtil.trackEvent("d1-1", mBookId);
                    textView.getButton().setVisibility(View.GONE);
                    textView.getTextView().setClickable(false);
                    textView.setClickable(false);
                    isDetailAniming = false;
                    View detailView = mBinding.readBookView.findViewById(R.id.detailView);
                    // When the expanded page no longer overflows, the length change is reported
                    // again after 50 ms.
                    if (mBinding.readBookView.checkChildOverParentSize(detailView) == 0) {
                        textView.postDelayed(() -> mBinding.readBookView.onSpecialPageLengthChanged(mBinding.readBookView.findViewById(R.id.detailView)), 50);
                    }
                }
            }

            @Override
            public void onExpandStateChangedStart(TextView textView, boolean isExpand) {
                isDetailAniming = true;
                mBinding.readBookView.onSpecialPageLengthChanged(mBinding.readBookView.findViewById(R.id.detailView));
            }

            @Override
            public void onExpandLengthChanged(TextView textView, boolean isExpand) {

            }
        });

        mDetailModule = new BookDetailModule(mBookDetail);
        mDetailModule.setFlipMode(mCurrentFilpDirection).updateStyle(this, mCurrentTheme == 4);
        setActivityModule(mBookActivityModule);
        mBookActivityModule.setOnClickBuyBook(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                StatisUtil.trackEvent("d2-6", mBookId);
                showPayWindow(mUserBalance, mBookActivityModule.getPriceBuyBook(), true);
            }
        });
        binding.setDetail(mDetailModule);
        binding.setBookActivity(mBookActivityModule);
        return binding.getRoot();
    }

    /**
     * Builds one description overflow page from mDesMap, which the detail split must already have
     * filled. The page is marked last when its number equals the map size, so with pages 1 to 3,
     * page 3 is last.
     */
    private View generateExtraIntroView(int paragraph) {

        CharSequence result = mDesMap.get(paragraph);
        LayoutBookIntroExtraBinding descriptionBinding =
                DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_book_intro_extra,
                        null, false);
        descriptionBinding.setDetail(mDetailModule);
        descriptionBinding.setLastPage(new ObservableBoolean(paragraph == mDesMap.size()));
        View result_view = descriptionBinding.getRoot();
        if (!TextUtils.isEmpty(result)) {
            descriptionBinding.expandableText.setText(result);
        }
        result_view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return result_view;

    }

    /**
     * A null module is skipped; the drawable and summary color come from the current theme.
     */
    private void setOffShelfDrawable(BookOffShelfModule module) {
        if (module == null) {
            return;
        }
        Resources res = getResources();
        Resources.Theme theme = getTheme();
        TypedValue value = new TypedValue();
        module.setOffShelfDrawable(ThemeUtil.getThemeDrawable(res, theme, value, R.attr.drawableOffShelf));
        module.setSummaryColor(ThemeUtil.getThemeColor(res, theme, value, R.attr.colorItemSummaryText));
    }

    /**
     * Copies the time-limit icon and the countdown, button and price colors from the current theme
     * into the module. It runs when the detail is created and after a theme change.
     */
    private void setActivityModule(BookActivityModule module) {
        if (module == null) {
            return;
        }
        Resources res = getResources();
        Resources.Theme theme = getTheme();
        TypedValue value = new TypedValue();
        int timeLimitIconRes = ThemeUtil.getThemeDrawableId(res, theme, value, R.attr.drawableDetailTimeLimit);
        int timeDigitColor = ThemeUtil.getThemeColor(res, theme, value,R.attr.colorDetailCountDownDigit);
        int buttonColor = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorDetailBuyButton);
        int priceColor = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorDetailOriginalPrice);
        int timeBgColor = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorBgDetailCountDownDigit);
        int timeTextColor = ThemeUtil.getThemeColor(res, theme, value, R.attr.colorDetailCountDown);


        module.setFreeTimeResId(timeLimitIconRes)
                .setTimeBgColor(timeBgColor)
                .setTimeTextColor(timeTextColor);

        module.setFreeTimeColor(timeDigitColor);
        module.setBuyButtonColor(buttonColor)
                .setOriginalPriceColor(priceColor);
    }

    /**
     * View type 1 is checked as the detail page and type 3 as the character page; every other type
     * returns null.
     */
    private byte[] checkOverParentSize(int viewType, int position, int paragraph, View view, int parentHeight) {
        byte[] pageType = null;
        if (viewType == 1) {
            pageType = checkDetailViewOverParentSize(view, parentHeight);
        } else if (viewType == 3) {
            pageType = checkTagViewOverParentSize(view, parentHeight);
        } else if (viewType == 6) {
            pageType = null;
        }
        return pageType;
    }

    /**
     * Splits the character page at most once. When the helper reports more than one segment, the
     * role items are split into child pages and the adapter gets the new items if needed; one page
     * type of 1 << 2 is returned per child.
     */
    private byte[] checkTagViewOverParentSize(View view, int parentHeight) {
        if (mCharacterViewModel.isSplit()) {
            return null;
        }
        List<Point> list = BookSpecialViewSplitHelper.checkTagViewOverParentSize(view, parentHeight);
        if (list.size() > 1) {
            boolean needUpdate = BookSpecialViewSplitHelper.splitCharacterItemList(mCharacterViewModel, list);
            mCharacterViewModel.setIsSplit(true);
            if (needUpdate) {
                LayoutBookCharacterPageBinding binding = ((LayoutBookCharacterPageBinding) view.getTag());
                DataBindingQuickAdapter tagAdapter = (DataBindingQuickAdapter) binding.tagView.getAdapter();
                tagAdapter.setNewData(mCharacterViewModel.itemList);
            }
            byte[] pageType = new byte[mCharacterViewModel.childList.size()];
            for (int i = 0; i < pageType.length; i++) {
                pageType[i] = (1 << 2);
            }
            return pageType;
        }
        return null;
    }

    /**
     * Splits the book description across pages when the detail view is taller than a page. The
     * first page keeps the lines that fit and gets a fixed height, and splitLeftText puts the rest
     * into mDesMap. One page type of 1 << 1 is returned per extra page; a view that fits returns
     * an empty array, not null.
     */
    private byte[] checkDetailViewOverParentSize(View view, int parentHeight) {

        if (isDetailAniming) {
            return null;
        }
        byte[] pageType = null;
        ExpandableTextView expandableTextView;
        int extraPageCount = 0;
        if (view.getHeight() > parentHeight) {// 超过一页的高度，继续寻址切割文本高度
            // An existing split is not redone, and null is returned.
            if (mDesMap != null && !mDesMap.isEmpty()) {
                return null;
            }
            View descriptionArea = view.findViewById(R.id.expandViewLayout);
            expandableTextView = (ExpandableTextView) view.findViewById(R.id.tv_expandable);
            int margin = descriptionArea.getTop() + expandableTextView.getPaddingTop();

            TextView textView = expandableTextView.getTextView();
            Layout textLayout = textView.getLayout();
            if (textLayout == null) {
                return pageType;
            }
            mDesMap = new HashMap<>();
            int lineCount = textView.getLineCount();
            int pageEndLineIndex = getLastVisibleLine(textLayout, margin, parentHeight);
            // In scroll mode this branch also runs when every line fits; the remaining text is
            // then empty and no extra page is added.
            if (pageEndLineIndex < lineCount - 1
                    || mCurrentFilpDirection == 1) {
                int textIndex = textLayout.getLineStart(pageEndLineIndex + 1);

                int contentHeight = textLayout.getLineTop(lineCount);
                int secondPageStart = textLayout.getLineTop(pageEndLineIndex + 1);

                CharSequence tContent = textView.getText();
                CharSequence firstText = tContent.subSequence(0, textIndex);
                textView.setText(firstText);
                mDetailModule.setHasSplitPage(true);
                ViewGroup.LayoutParams params = expandableTextView.getLayoutParams();
                params.height = expandableTextView.getPaddingTop() + secondPageStart + expandableTextView.getPaddingBottom();
                expandableTextView.requestLayout();

                CharSequence secondText = tContent.subSequence(textIndex, tContent.length());
                if (secondText.length() > 0) {//secondText有可能为空
                    // Pages are counted from the remaining text height, so 2300 px left on a 1000
                    // px page gives ceil(2.3) = 3 pages.
                    int pageCount = (int) Math.ceil((contentHeight - secondPageStart) * 1.0f / parentHeight);
                    splitLeftText(textLayout, pageCount, mDesMap, secondText, textIndex, pageEndLineIndex + 1, lineCount, parentHeight);
                    extraPageCount = pageCount;
                }
            }

        }
        pageType = new byte[extraPageCount];

        for (int i = 0; i < extraPageCount; i++) {// 1<<1 为简介页
            pageType[i] = (1 << 1);
        }
        return pageType;
    }

    /**
     * Stores the remaining description by page number, starting at 1. A single page takes the
     * whole remainder. Otherwise each page takes lines until the next line would end parentHeight
     * or more below that page's first line, with offsets made relative to startIndex.
     */
    private void splitLeftText(Layout layout, int pageCount, Map<Integer, CharSequence> map, CharSequence secondText, int startIndex,
                               int lineIndex, int lineCount, int parentHeight) {
        YLog.w("splitLeftText,pages = " + pageCount + ",startLine = " + lineIndex + ",lineCount = " + lineCount);
        if (pageCount == 1) {
            map.put(pageCount, secondText);
        } else {
            for (int i = 0; i < pageCount; i++) {
                int currentPage = i + 1;

                int top = layout.getLineTop(lineIndex);

                // 找到本页之后的第一行
                int endLine = lineIndex;
                while (endLine < lineCount && layout.getLineBottom(endLine) > 0
                        && layout.getLineBottom(endLine) - top < parentHeight) {
                    endLine++;
                }

                int start = layout.getLineStart(lineIndex) - startIndex;
                int end = layout.getLineStart(endLine) - startIndex;
                CharSequence text = secondText.subSequence(start, end);
                map.put(currentPage, text);
                lineIndex = endLine;
            }
        }
    }


    /**
     * Returns the last line whose bottom plus topMargin stays within parentHeight, or -1 when the
     * first line already overflows. With 50 px lines, margin 200 and height 1000, it returns 15.
     */
    private int getLastVisibleLine(Layout textLayout, int topMargin, int parentHeight) {
        int index = -1;
        int lineCount = textLayout.getLineCount();

        for (int i = 0; i < lineCount; i++) {
            int pos = i + 1;
            int bottom = textLayout.getLineTop(pos) + topMargin;
            if (bottom > parentHeight) {
                break;
            }
            index = i;
        }
        return index;
    }


    /**
     * Fades the background by the open fraction: width 1080 at scroll x 270 gives 0.75. Before
     * layout, the screen width stands in for the view width.
     */
    private void setTocBackgroundAlpha() {
        int disX = mTocView.getTocViewScrollX();
        int width = mTocView.getWidth() == 0 ? mScreenWidth : mTocView.getWidth();
        float alpha = (width - disX) * 1.0f / width;
        mTocView.setBackGroundAlpha(alpha);

    }

    /**
     * Toggles the menu when it is inflated. Otherwise it inflates the menu, binds the menu model,
     * builds the helper with the book view and both masks, and opens the menu right after
     * inflation.
     */
    private void switchMainMenu() {
        if (mBinding.bookMenuStub.isInflated()) {
            mMenuHelper.switchMenu();
        } else {
            mBinding.bookMenuStub.setOnInflateListener((stub, view) -> {
                BookMenuViewHelper.OnMenuOperationListener listener = new BookMenuViewHelper.OnMenuOperationListener() {
                    @Override
                    public void switchMenu(boolean show) {
                        // An open menu shows the system bars, and a closed one hides them again.
                        setFlags(!show);
                        setSystemUI(!show);
                        if (show) {
                            // The role tip is shown the first time the menu opens and then
                            // recorded as shown.
                            boolean hasShowRoleTip = mBookSetting.hasShowRoleTip();
                            if (!hasShowRoleTip) {
                                mBookSetting.setShowedRoleTip();
                            }

                            mBookMenuViewModule.setShowRoleTip(!hasShowRoleTip);
                            hiddenWelfare(true);
                        } else {
                            showWelfare(true);
                        }

                        // The page scales down to 0.9 when the menu opens and back to 1.0 when it
                        // closes.
                        startScaleAnim(mBinding.readBookView.getChildAt(0), !show);
                    }

                    @Override
                    public void quit() {
                        if (needShowFavDialog()) {
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onFlipDirectionChanged(int flipDirection) {
                        // Propagates the new flip mode to the read helper, the detail and
                        // character models, and the comment style.
                        mCurrentFilpDirection = flipDirection;
                        mBookReadHelper.setCurrentFilpDirection(mCurrentFilpDirection);
                        if (mDetailModule != null) {
                            mDetailModule.setFlipMode(flipDirection);
                        }
                        if (mCharacterViewModel != null) {
                            mCharacterViewModel.onPageFlipModeChanged(flipDirection);
                        }
                        CommentStyleViewModel styleViewModel = ViewModelProviders.of(BookReadActivity.this).get(CommentStyleViewModel.class);
                        styleViewModel.setScrollMode(flipDirection == 1);
                    }

                    // Marks can be added only on a valid book with no bookmark on the current
                    // page.
                    @Override
                    public boolean canOperateMark() {
                        return isBookValid() && !mBinding.readBookView.checkExistBookMarkInCurrentPage();
                    }

                    @Override
                    public void onThemeChanged(int theme) {
                        onChangedTheme(theme);
                    }

                    @Override
                    public void onAutoBuySwitch(boolean autoBuy) {
                        // The server is told only when the local value changed.
                        if (checkAutoPurchaseStatus(autoBuy)) {
                            BookRelativeInfoService.startActionSwitchAutoBuy(getBaseContext(), autoBuy);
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

                    @Override
                    public void onJumpChapter(int orderNumber) {
                        mIsContinuityRead = false;
                    }

                    @Override
                    public void onTocShow() {
                        hiddenWelfare(true);
                        showTocView(false);
                    }
                };
                BookMainMenu mainMenu = (BookMainMenu) view;
                mainMenu.bindModule(205, mBookMenuViewModule);
                mainMenu.setStatisticsParams(mBookId);

                mMenuHelper = new BookMenuViewHelper(mainMenu, mBinding.readBookView, mBinding.viewBrightnessMask
                        , mBinding.viewEyeprotectMask);
                mMenuHelper.init(mBookSetting, listener, mIsAutoPurchse,mBookId);
                mMenuHelper.switchMenu(true);
            });
            mBinding.bookMenuStub.getViewStub().inflate();
        }
    }

    /**
     * Returning true asks the base class for paragraph callbacks, which onGetChapterParagraph uses
     * for role name substitution.
     */
    @Override
    protected boolean onNeedChapterParagraph() {
        return true;
    }

    /**
     * True once the user declined the favourite dialog; onCreate and onNewIntent reset it.
     */
    private boolean mGiveUpFav;

    /**
     * Configures the pay window the first time its stub inflates. needAnim is the whole-book flag
     * passed by showPayWindow, so only a whole-book purchase plays the first animation.
     */
    private class PurchaseWindowInflate implements ViewStub.OnInflateListener {

        private boolean needAnim;

        public PurchaseWindowInflate(boolean needAnim) {
            this.needAnim = needAnim;
        }

        @Override
        public void onInflate(ViewStub stub, View inflated) {
            mPayOrChargeWindow = (PurchaseReChargeWindow) inflated;
            mPayOrChargeWindow.setHiddenListener(new PurchaseReChargeWindow.OnPayWindowHiddenListener() {
                @Override
                public void onHidden(PurchaseReChargeWindow payWindow) {
                    showWelfare(false);
                }
            });
            DataBindingUtil.bind(inflated);
            hiddenWelfare(false);
            mPayOrChargeWindow.binding(mPurchaseModule);
            if (needAnim) {
                mPayOrChargeWindow.showInitAnim();
            }
            mPurchaseModule.getClickToCharge().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    // Only a set click is handled. Anonymous users go to login with code 1, whose
                    // result resets the click in onActivityResult.
                    boolean clicked = ((ObservableBoolean) observable).get();
                    if (!clicked) {
                        return;
                    }
                    if (!isLogin()) {
                        LoginActivity.startForResult(BookReadActivity.this, 1, true);
                    } else {
                        showChargeWindow();
                    }
                }
            });
            mPurchaseModule.getClickBackArea().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    // The back area first leaves the recharge view. Otherwise status 2 hides the
                    // window at once, and click values 1, 2 and 3 go to the previous chapter, the
                    // menu and the next chapter.
                    boolean pressBackArea = backToPay();
                    if (!pressBackArea) {
                        if (mPurchaseModule.getPurchaseStatus() == 2) {
                            hidePayWindow(true, true);
                        } else {
                            switch (mPurchaseModule.getClickBackAreaValue()) {
                                case 1:
                                    goPreChapter();
                                    break;
                                case 2:
                                    switchMainMenu();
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
            // Measures once after the first layout, then removes itself. The reserved height is
            // applied only when the window is visible and not in the buy-book-only state.
            mPayOrChargeWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // For example, a 600 px pay view plus a 30 px spacing gives 630 px.
                    mPageUnAvailable = mPayOrChargeWindow.getPayViewHeight() + getResources().getDimensionPixelSize(R.dimen.galtavia_dp_10);
                    mPayOrChargeWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (mPayOrChargeWindow.getVisibility() == View.VISIBLE && !mPurchaseModule.onlyBuyBookStatus()) {
                        mBinding.readBookView.setPageUnavailableHeight(mPageUnAvailable);
                    }
                }
            });
            mPayOrChargeWindow.addOnRechargeListener(mRechargeListener);
        }
    }

    /**
     * Registered in onCreate and removed in _doDestroyWork.
     */
    private NavigationBarChangeListener mNavigationBarChangeListener;

    /**
     * The current read-progress dialog, or null; both its dismiss listener and the destroy cleanup
     * release it.
     */
    private Dialog mProgressDialog;

    /**
     * Moves the menu's bottom margin with the navigation bar. Before inflation the stub itself
     * gets the margin, and on Android a ViewStub passes its layout params to the view it inflates.
     */
    private NavigationBarChangeListener.OnChangeListener mChangeListener = new NavigationBarChangeListener.OnChangeListener() {
        @Override
        public void onNavigationBarShow() {
            View targetView;
            if (mBinding.bookMenuStub.isInflated()) {
                targetView = mBinding.bookMenuStub.getRoot();
            } else {
                targetView = mBinding.bookMenuStub.getViewStub();
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) targetView.getLayoutParams();
            lp.bottomMargin = mNavigationHeight;
            targetView.requestLayout();
        }

        @Override
        public void onNavigationBarHide() {
            View targetView;
            if (mBinding.bookMenuStub.isInflated()) {
                targetView = mBinding.bookMenuStub.getRoot();
            } else {
                targetView = mBinding.bookMenuStub.getViewStub();
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) targetView.getLayoutParams();
            lp.bottomMargin = 0;
            targetView.requestLayout();
        }
    };

    /**
     * The open mark popup, cleared by its dismiss listener. onGetBookMarkNote checks it to allow
     * one popup at a time.
     */
    private PopupWindow mMarkPopup;

    private long mUserBalance;//用户余额
    private boolean mIsContinuityRead = false;//用户正常加载章节，而不是调章进度连续阅读

    /**
     * Created in onInitBookSuccess; reportReadProgress does nothing while it is null.
     */
    private ReadProgress mReportProgress;

    /**
     * Chapter ids the current user bought, filled from the database and extended after each
     * successful chapter purchase.
     */
    private List<String> mPurchasedChapterList = new ArrayList<>();

    /**
     * The starting position from the intent or the history. onPageSwitch sets it to null, after
     * which getBookProgress reads the live position.
     */
    private BookProgress mSavedProgress = null;

    /**
     * Shared by the pay window and the role-play dialog. Completion results update the balance and
     * resume whichever of the two is showing.
     */
    private RechargeView.OnRechargeListener mRechargeListener = new RechargeView.OnRechargeListener() {
        @Override
        public void onChargeTypeChange(int type) {
            if (type == 1) {
                StatisUtil.trackEvent("d2-3", mBookId);
            } else {
                StatisUtil.trackEvent("d2-4", mBookId);
            }
        }

        @Override
        public void onChargeItemClick(RechargeItem item) {
            StatisUtil.trackEvent("d2-5", mBookId, Integer.toString(item.getMoney()));
        }

        // The balance is raised locally by the recharge amount plus every gift amount rather than
        // reread, so 100 plus a 50 recharge with a 10 gift gives 160. The pay window then leaves
        // recharge and retries the buy, or the role-play dialog is told. Failure code 4 shows the
        // not-installed text, code 2 shows nothing, and other codes show the payment failure text.
        @Override
        public void onChargeComplete(boolean result, int orderId, int code, RechargeItem rechargeResult,
                                     RechargeGiftInfo tipInfo,RechargeGiftInfo couponInfo) {
            if (isFinishing()) {
                return;
            }
            resumeImmersiveMode();
            if (result) {
                if(rechargeResult != null){
                    mUserBalance+=rechargeResult.getOriginalMoney();
                    if(rechargeResult.getGiftInfos() != null){
                        for(RechargeGiftInfo giftInfo : rechargeResult.getGiftInfos()){
                            mUserBalance+=giftInfo.getAmount();
                        }
                    }
                }

                YLog.d("Galtavia","onChargeComplete,userId "+mUserId+",getTotalBalance = "+mUserBalance,true);
                mPurchaseModule.setBalance(mUserBalance);
                if (mPayOrChargeWindow != null && mPayOrChargeWindow.isRechargeViewShow()) {
                    mPayOrChargeWindow.backToPay();
                    mPurchaseModule.handleBuyAction();
                } else if (isRolePlayDialogShow()) {
                    mRolePlayDialog.onRechargeSuccess(mUserBalance,AccountController.getRoleCoupon());
                }
                if(tipInfo != null){
                    new RechargeTipDialog(BookReadActivity.this,tipInfo).show();
                }

                if(couponInfo != null){
                    ToastUtil.showToast(BookReadActivity.this,getString(
                            R.string.role_recharge_coupon_success,couponInfo.getAmount()));
                }else{
                    ToastUtil.showToast(BookReadActivity.this, R.string.user_info_payment_success);
                }
            } else if (code == 4) {
                ToastUtil.showToast(BookReadActivity.this, R.string.common_uninstalled);
            } else if (code != 2) {
                //支付失败
                ToastUtil.showToast(BookReadActivity.this, R.string.user_info_payment_fail);
            }

        }

        // Order creation failures are reported unless the activity is finishing.
        @Override
        public void onOrderFailed(int code) {
            if (isFinishing()) {
                return;
            }
            //创建订单失败
            ToastUtil.showToast(BookReadActivity.this, R.string.user_info_payment_info_error);
        }
    };
    /**
     * Returned by getActionListener to the base class. Its callbacks drive menu,
     * table-of-contents, brightness, page switch and link handling in this activity.
     */
    private IActionListener mActionListener = new BookActionAdapter() {
        @Override
        public void onMenuSwitch() {
            switchMainMenu();
        }

        @Override
        public boolean isMenuShown() {
            return BookReadActivity.this.isMenuShown();
        }

        @Override
        public boolean disableBookEditMode() {
            return false;
        }

        // Reaching the end of the last page opens the end screen with the book status and scroll
        // mode, then closes this activity.
        @Override
        public void reachToLastPageEnd() {
            BookEndActivity.start(BookReadActivity.this, mBookId, getBookStatus(),
                    mCurrentFilpDirection == 1);
            finish();
        }

        // Settles a half-dragged table of contents when the finger lifts.
        @Override
        public void onTouchUp() {
            smoothScrollBookToc(false);
        }

        // Only drags that start in the left third of the screen open or move the table of
        // contents. The first drag shows it in scroll mode; later drags move it by the offset.
        @Override
        public void showTocViewOnScrollMode(float x, float y, int offset) {
            if (x > mScreenWidth / 3) {
                return;
            }
            if (!isTocShow()) {
                showTocView(true);
            } else {
                mTocScroller.stop();
                scrollTocView(offset);

            }
        }

        // Flip direction 0 in page mode treats a two-finger horizontal drag as a table-of-contents
        // pull at 1.5 times the larger movement. Flip direction 1 treats a two-finger vertical
        // drag as a brightness change, provided both fingers move the same way.
        @Override
        public void onDoubleFingerMove(float x, float y, float offset1, float disY1, float offset2, float disY2, int flipDirection) {
            if (flipDirection == 0) {

                if (mCurrentFilpDirection == 0) {
                    if (offset1 > 0 && offset2 > 0) {
                        offset1 = Math.max(offset1, offset2);
                    } else if (offset1 < 0 && offset2 < 0) {
                        offset1 = Math.min(offset1, offset2);
                    }

                    showTocViewOnScrollMode(x, y, (int) (1.5f * offset1));
                }
            } else if (flipDirection == 1) {
                boolean addOnce = false;
                if (disY1 > 0 && disY2 > 0) {
                    addOnce = true;
                } else if (disY1 < 0 && disY2 < 0) {
                    addOnce = false;
                } else {
                    return;
                }
                int percentAlpha = mBookSetting.getMaskAlphaForBrightness();
                if (addOnce) {
                    disY1 = Math.max(disY1, disY2);
                } else {
                    disY1 = Math.min(disY1, disY2);
                }
                // A quarter of the screen height maps to 100 steps, plus one step in the drag's
                // direction. With height 2000, a 50 px drag gives 10 + 1 = 11, so brightness 95
                // becomes 106 and is clamped to 100.
                int additional = (int) (100 * disY1 / (getResources().getDisplayMetrics().heightPixels / 4) + (addOnce ? 1 : -1));

                if (percentAlpha == 100 && additional > 0) {
                    ToastUtil.showToast(BookReadActivity.this, R.string.book_read_brightness_is_max);
                    return;
                }

                if (percentAlpha == 0 && additional < 0) {
                    ToastUtil.showToast(BookReadActivity.this, R.string.book_read_brightness_is_min);
                    return;
                }

                percentAlpha += additional;
                if (percentAlpha > 100) {
                    percentAlpha = 100;
                } else if (percentAlpha < 0) {
                    percentAlpha = 0;
                }
                mBookSetting.setMaskAlphaForBrightness(percentAlpha);
                if (mMenuHelper != null) {
                    mMenuHelper.setBrightness(percentAlpha);
                }
            }
        }

        // Runs when the visible page changes. Within the same chapter, reading stays continuous.
        // Moving forward to another chapter records the previous one as read if reading was
        // continuous; moving back or to an unknown chapter ends continuity. It then logs read
        // time, updates the current chapter and pre-downloads neighbours. For a normal chapter
        // that needs the pay window, it jumps to the chapter's top.
        @Override
        public void onPageSwitch(String chapterId) {
            if (TextUtils.isEmpty(chapterId)) {
                return;
            }
            NavPoint curNavPoint, preNavPoint;
            curNavPoint = getNavPointById(chapterId);
            mSavedProgress = null;//切换页面，清除记录的进度
            if (chapterId.equals(mCurrentChapterId)) {
                mIsContinuityRead = true;
            } else {
                String preChapter = mCurrentChapterId;
                preNavPoint = getNavPointById(preChapter);
                if (curNavPoint != null && preNavPoint != null && curNavPoint.Index >= preNavPoint.Index) {
                    if (mIsContinuityRead) {
                        saveReadedChapter(preChapter);
                    }
                } else {
                    mIsContinuityRead = false;
                }
                statisReadTime(mCurrentChapterId);
                mCurrentChapterId = chapterId;
                preDownloadNextChapters();
                if (!BookReadHelper.isChapterUnnormal(mBinding.readBookView.getCurrentChapterType())) {
                    if (checkChapterPurchaseStatus(curNavPoint)) {
                        jumpToChapterTop(mCurrentChapterId);
                    }
                }
            }

        }

        @Override
        public int clickPageForScroll(float x, float y, float disY1, float disY2) {
            return calculateSatisfyScroll(x, y, disY1, disY2);
        }

        // Forwards to checkOverParentSize, whose page types tell how many extra pages a special
        // view needs.
        @Override
        public byte[] onSpecialViewOverSize(int viewType, int paragraph, int position, View view, int parentHeight) {
            return checkOverParentSize(viewType, paragraph, position, view, parentHeight);
        }

        // Only the detail view is measured without a height limit; checkDetailViewOverParentSize
        // compares that height with the page height.
        @Override
        public boolean needViewHeightUnspecified(View view) {
            return view == mBinding.readBookView.findViewById(R.id.detailView);
        }

        // Looks up a tapped name first among public roles, then among played names, and opens the
        // role detail with the value 2 when an id is found. It returns false for unknown names.
        @Override
        public boolean onHandleLinkText(String action) {
            boolean result;
            CharSequence roleId;
            if (mPublicRole.containsKey(action)) {
                roleId = mPublicRole.get(action);
            } else {
                roleId = mInPlayIdMap.get(action);
            }
            if (!TextUtils.isEmpty(roleId)) {
                RoleDetailActivity.start(BookReadActivity.this, mBookId, roleId.toString(), action, 2);
                StatisUtil.trackEvent("d-37", mBookId);
                result = true;
            }else{
                result = false;
            }
            return result;
        }

        @Override
        public boolean checkClickStatusInfo(float x, float y) {
            return false;
        }
    };

    /**
     * Routes service broadcasts to handlers and ignores them while finishing. Most branches
     * compare user and book ids, so results for other books or accounts are dropped.
     */
    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing() || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("action.purchase.event".equals(action)) {
                String articleId = intent.getStringExtra("extra.data.chapter.id");
                String bookId = intent.getStringExtra("extra.data.book.id");
                String userId = intent.getStringExtra("extra.data.user.id");
                // The book id extra must be present, since equals is called on it; the user id
                // comparison tolerates a missing extra.
                if (mUserId.equals(userId) && bookId.equals(mBookId)) {
                    handledPurchasedResult(intent, bookId, articleId);
                }
            } else if ("action.purchase.status.update".equals(action)) {
                String articleId = intent.getStringExtra("extra.data.chapter.id");
                String bookId = intent.getStringExtra("extra.data.book.id");
                String userId = intent.getStringExtra("extra.data.user.id");
                if (mUserId.equals(userId) && bookId.equals(mBookId)) {
                    handledPurchaseStatusUpdated(intent, bookId, articleId);
                }
            } else if ("framework.service.action.update.book".equals(action)) {
                String userId = intent.getStringExtra("extra.data.user.id");
                String bookId = intent.getStringExtra("extra.data.book.id");
                // Here equals is called on both extras, so this broadcast must carry both ids.
                if (userId.equals(mUserId) && bookId.equals(mBookId)) {
                    boolean needUpdate = intent.getBooleanExtra("extra.data.need.update", false);
                    handledUpdateBookData(needUpdate);
                }
            } else if ("action.switch.auto.buy.chapter".equals(action)) {
                String userId = intent.getStringExtra("extra.data.user.id");
                boolean autoBuy = intent.getBooleanExtra("extra.data.param", false);
                if (mUserId.equals(userId)) {
                    checkAutoPurchaseStatus(autoBuy);
                    setConfigAutoPay(mUserId);
                }
            } else if ("action.update.readprogress".equals(action)) {
                String bookId = intent.getStringExtra("extra.data.book.id");
                if (bookId != null && bookId.equals(mBookId)) {
                    ReadProgress progress = intent.getParcelableExtra("extra.data.param");
                    handleReadProgress(progress);
                }
            } else if ("action.get.book.config".equals(action)) {
                String bookId = intent.getStringExtra("extra.data.book.id");
                if (bookId != null && bookId.equals(mBookId)) {
                    // The config parcel is read without a null check, so this broadcast must
                    // include it.
                    BookUserConfig config = intent.getParcelableExtra("extra.data.param");
                    boolean bought = config.isBought();
                    setBuyBookStatus(bought);
                    mBookActivityModule.updateWealLeftTime(config.getNoChargeCountdown());
                    sendFreeTimeCountDown(mBookActivityModule.getFreeLeftTime(),
                            mBookActivityModule.getActivityType());
                    if (bought) {
                        hidePayWindow(true);
                    }
                }
            } else if ("action.role.play.action".equals(action)) {
                handleRolePlayAction(intent);
            } else if ("action.dialog.controller.init.complete".equals(action)) {
                // The welfare view is attached again once the dialog controller is ready, and
                // hidden right away if the pay window is showing.
                attachWelfareView();
                if (isPayWindowShow()) {
                    hiddenWelfare(false);
                }
            } else if ("action.add.favorite".equals(action)) {
                ArrayList<BookFavResult> results = intent.getParcelableArrayListExtra("extra.data.param");
                handleAddFavSuccess(results);
            } else if ("action.get.free.article".equals(action)) {
                BookFreeArticle freeArticle = intent.getParcelableExtra("extra.data.param");
                String userId = intent.getStringExtra("extra.data.user.id");
                handleFreeArticleInfo(userId, freeArticle);
            } else if ("action.get.help.free.info".equals(action)) {
                HelpActivityInfo info = intent.getParcelableExtra("extra.data.param");
                String userId = intent.getStringExtra("extra.data.user.id");
                handleHelpActivityInfo(userId, info);
            }
        }
    };

}
