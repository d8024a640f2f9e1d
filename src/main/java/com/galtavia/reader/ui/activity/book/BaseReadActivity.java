/*
 * Runs a book-reading screen. It loads the book's record from the intent and uses the returned
 * flags to choose a path: open the local EPUB at once, ask the bound BookService for fresh book
 * info first, or both. It then hands the parsed table of contents and a BookReadHelper to the
 * subclass's ReadBookView. Chapters come back through callbacks: onObtainChapter either queues a
 * parse task on the service or starts a download, and the service listener reports downloads,
 * catalog refreshes and parsed chapters to the helper and the subclass hooks. Shared state
 * includes the parser, the catalog entry list, per-chapter failure counts and the retry and locked
 * chapter lists, alongside keep-screen-on timing, battery level, status bar styling and
 * reading-time statistics. Order matters: onCreate binds the service and creates the handler,
 * initViews runs before a book is opened, and doDestroyWork undoes the registrations.
 */
package com.galtavia.reader.ui.activity.book;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydanex.commonreader.BookCatalogEntry;
import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IActionListener;
import com.cydanex.commonreader.IGetChapterContentListener;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.view.BaseViewAdapter;
import com.cydanex.commonreader.view.ReadBookView;
import com.cydanex.commonreader.view.ViewAdapter;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.module.BookEntity;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.parser.IParser;
import com.galtavia.reader.framework.book.parser.ParserHelper;
import com.galtavia.reader.framework.book.parser.SrPerfectEpubParser;
import com.galtavia.reader.framework.book.task.ParserChapterTask;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.manager.ReadHistoryDBManager;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookService;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.book.BookInitResult;
import com.galtavia.reader.model.book.BookMarkModel;
import com.galtavia.reader.ui.activity.BaseActivity;
import com.galtavia.reader.ui.assist.read.BookReadHelper;
import com.galtavia.reader.ui.assist.read.CustomTypefaceHelper;
import com.galtavia.reader.ui.assist.read.ReadVisualHelper;
import com.galtavia.reader.ui.viewmodel.book.BookNoteAndMarkModule;
import com.galtavia.reader.ui.widget.book.ReadMainView;
import com.galtavia.reader.ui.widget.book.StatusBarView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 阅读器基类
 */
public abstract class BaseReadActivity extends BaseActivity implements ReadMainView.OnInterceptDownListener {
    protected static final String TAG = BaseReadActivity.class.getSimpleName();
    /**
     * Created in onCreate; it carries the delayed keep-screen-off message 10000 and forwards any
     * other message to onHandleMessage.
     */
    protected BookReadHandler mHandler;
    protected String mBookId;
    protected BookDetail mBookDetail;
    protected String mCurrentChapterId;
    /**
     * Title and id pairs built from the parser's table of contents; openBook and reopenBook clear
     * and refill this same list rather than replacing it.
     */
    protected List<BookCatalogEntry> mBookCatalogEntryList = new ArrayList<>();
    protected String mUserId;//用户id
    protected ReadHistory mReadHistory;
    protected BookSettings mBookSetting;
    protected BookReadHelper mBookReadHelper;
    protected BookNoteAndMarkModule mMarkHelper;
    /**
     * Rebuilt by initBookStatus for each book id, then handed to the mark helper in initBookView.
     */
    protected BookMarkModel mMarkModel;
    protected boolean mIsFavorite;
    /**
     * Lets doInitBook build the views only once across onNewIntent calls; the deleted-book path
     * calls initViews without setting it.
     */
    private boolean isViewInited = false;
    private boolean mLightAlways = false;//屏幕常亮
    /**
     * True while FLAG_KEEP_SCREEN_ON is on the window, so beforeIntercept only rewrites the window
     * attributes when the timer has already cleared the flag.
     */
    private boolean mIsNowSetLightAlways = false;
    protected StatusBarView mStatusBarView = null;
    private BookInfoReceiver mBookInfoReceiver;
    /**
     * Null until openBook and again after closeBook, onNewIntent or doDestroyWork; getNavPointList
     * and getBookEntity then return empty results.
     */
    private SrPerfectEpubParser mParser;
    /**
     * Parse tasks requested before the service connection arrived; onServiceConnected hands them
     * over in order and empties the list.
     */
    private List<ParserChapterTask> mTaskList = null;
    /**
     * Failed downloads per chapter id. onObtainChapter stops starting downloads for a chapter once
     * its count reaches 3. It is cleared on create and on a new intent, and for one chapter when
     * the user taps retry.
     */
    private Map<String,Integer> mDownloadFailedMap = new HashMap<>();
    /**
     * Chapters whose parse came back empty and were sent for one more download; a chapter enters
     * the list once, so a second empty parse does not download again.
     */
    private List<String> mRetryDownloadList = new ArrayList<>();
    private List<String> mLockedChapterList = new ArrayList<>();
    /**
     * Start of the current reading span in milliseconds; statisReadTime measures from it and then
     * moves it to the present.
     */
    private long mReadStartTime = 0;
    protected abstract BookProgress generateBookProgress();
    protected abstract void onInitViews();
    protected abstract ReadBookView getBookView();
    protected abstract void onChapterParserComplete(String bookId, String chapterId, PrisTextChapter textChapter);
    protected abstract void onChapterDownloadFailed(String chapterId, int type);
    protected abstract void onBookInfoUpdated(BookDetail bookDetail, Intent intent, int errorType, int catalogStatus);
    protected abstract View onGenerateSpecialView(int viewType, int paragraph, int pageType);
    protected abstract void onBookInfoUpdatedFirstTime(BookDetail bookDetail, Intent intent);
    protected abstract void onPreBookOpen();
    protected abstract void onCatalogUpdated(String bookId, boolean success, List<BookCatalog> bookCatalogList);
    protected abstract IActionListener getActionListener();
    protected abstract int getCurrentTheme();
    protected abstract int getFlipDirection();
    protected abstract void showNoNetworkStatus();
    protected abstract void onOpenBookFailed(int errorType);
    protected abstract void onBookDeleted();
    /**
     * Receives the in-process binder, attaches the data listener, and then runs the parse tasks
     * that onObtainChapter queued while mBookService was still null.
     */
    private ServiceConnection mBookServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BookService.BookServiceBind bind = (BookService.BookServiceBind) iBinder;
            mBookService = bind.getService();
            mBookService.setListener(mBookDataListener);
            if (mTaskList != null) {
                for (ParserChapterTask task : mTaskList) {
                    mBookService.performParserChapter(task);
                }
                // Emptied so the same tasks are not handed over a second time on a later
                // connection.
                mTaskList.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    private BookService mBookService;
    /**
     * Callbacks from the service; each checks the book id so that results for a book no longer
     * shown are dropped.
     */
    private BookService.OnBookDataListener mBookDataListener = new BookService.OnBookDataListener() {

        @Override
        public void onChapterSuccess(BookCatalog bookCatalog, File f) {
            onChapterDownloadComplete(bookCatalog, true, 0);
        }

        @Override
        public void onChapterFailure(BookCatalog bookCatalog, int errorType) {
            onChapterDownloadComplete(bookCatalog, false, errorType);
        }

        @Override
        public void onCatalogSuccess(String bookId, List<BookCatalog> catalogList) {
            YLog.w("onCatalogSuccess,bookId = "+bookId+",current book = "+mBookId+",size "+(catalogList == null ? 0 : catalogList.size()));
            if(isFinishing()){return;}
            // Results for another book, or an empty catalog, are ignored. A catalog for a book
            // that is already open goes through reopenBook, which keeps the reader's current
            // progress.
            if (TextUtils.isEmpty(bookId) || !bookId.equals(mBookId) || !AndroidUtil.isValid(catalogList)) {
                return;
            }
            if (isBookOpen()) {
                reopenBook();//目录跟新成功
            } else {
                openBook();
            }
            onCatalogUpdated(bookId, true, catalogList);
        }

        @Override
        public void onCatalogFailure(String bookId, int errorType) {
            YLog.w("onCatalogFailure,bookId = " + mBookId);
            if(isFinishing()){return;}
            // An open book keeps its local catalog after a failed refresh; only a closed one is
            // opened from what is on disk, and the subclass is told the refresh failed.
            if (TextUtils.isEmpty(bookId) || !bookId.equals(mBookId) || mBookDetail == null) {
                return;
            }
            if (!isBookOpen()) {
                openBook();
                onCatalogUpdated(bookId, false, null);
            }
        }

        @Override
        public void onChapterParserFinish(String bookId, String chapterId, PrisTextChapter textChapter) {
            // A parsed chapter goes to the helper first and then to the subclass. An empty result
            // for an unlocked chapter triggers one more download. If it comes back empty again
            // while it is the chapter on screen, that page gets special type 1005 and is laid out
            // again.
            if (mBookId != null && mBookId.equals(bookId)) {
                if (textChapter != null) {
                    mBookReadHelper.onChapterParserFinish(chapterId, textChapter);
                    onChapterParserComplete(bookId, chapterId, textChapter);
                } else if (isChapterLocked(chapterId)) {
                    // The server withholds a locked chapter's key until it is bought, so its
                    // archive can't be opened: it is not fetched again (onObtainChapter), and its
                    // page waits under the pay view until reloadUnlockedChapter.
                    mLockedChapterList.add(chapterId);
                } else {
                    if(!mRetryDownloadList.contains(chapterId)){
                        mRetryDownloadList.add(chapterId);
                        startDownloadChapter(chapterId);
                    }
                    else if(chapterId.equals(getBookCurrentChapterId())){
                        getBookView().setCurrentChapterSpecialType(getBookCurrentChapterId(), 1005);
                        getBookView().requestLayoutCurrentPage();
                    }
                }
            }
        }
    };

    /**
     * Answers the read helper's requests; mInCharging is the value the battery receiver last
     * wrote.
     */
    private BookReadHelper.BookReadLinstener mBookReadLinstener = new BookReadHelper.BookReadLinstener() {
        @Override
        public boolean inCharging() {
            return mInCharging;
        }

        @Override
        public int onObtainChapter(String chapterId, IGetChapterContentListener listener) {
            // Returns 0 when a parse or download is under way or there is nothing to do, and
            // otherwise a status code for the page. Some branches also push the code to the
            // listener: 1005 for an unknown chapter and 1004 offline. Others only return it: 1005
            // from the failure cap and 1004 when a download could not start.
            int ret = 0;
            NavPoint point = getNavPointById(chapterId);
            if (point == null) {
                ret = 1005;
                listener.onGetChapterType(chapterId, ret);
            } else if (mLockedChapterList.contains(chapterId)) {
                // Its key is withheld (onChapterParserFinish): nothing to fetch while it is locked.
                // 0 is returned and the chapter's page stays the engine's loading page.
            } else {
                int chapterStatus = getChapterStatus(point);
                if (chapterStatus == 1001 || chapterStatus == 1002) {
                    if (point.isDownloaded) {
                        String chapterFile = ParserHelper.getBookChapterStoragePath(getApplicationContext(),
                                mBookId, point.ChapterId);
                        ParserChapterTask task = new ParserChapterTask(point, mBookId, chapterFile);
                        // Right after onCreate the bind may not have completed, so the task waits
                        // in mTaskList instead of being dropped.
                        if (mBookService == null) {
                            if (mTaskList == null) {
                                mTaskList = new ArrayList<>();
                            }
                            mTaskList.add(task);
                        } else {
                            mBookService.performParserChapter(task);
                        }
                        // The stored file is parsed above while a fresh copy is fetched when the
                        // catalog row's update status is 0.
                        BookCatalog bookCatalog = BookCatalogDBManager.INSTANCE.get(mBookId, point.ChapterId);
                        if (bookCatalog != null && bookCatalog.getUpdateStatus() == 0) {
                            YLog.w("chapter content updated,ChapterId = " + point.ChapterId +
                                    ",bookId = " + mBookId + ",content = " + bookCatalog.getContentKey());
                            startDownloadChapter(bookCatalog);
                        }
                    } else if (!AndroidUtil.isConnected(getBaseContext())) {
                        ret = 1004;
                        listener.onGetChapterType(chapterId, ret);
                    } else {
                        if (chapterStatus != 1002) {
                            Integer downloadCount = mDownloadFailedMap.get(chapterId);
                            // Example: after three failed downloads the map holds 3, so the next
                            // request returns 1005 without touching the network until retry
                            // removes the entry.
                            if (downloadCount != null && downloadCount >= 3) {
                                ret = 1005;
                            } else {
                                boolean startOk = startDownloadChapter(chapterId);
                                if (!startOk) {
                                    ret = 1004;
                                }
                            }
                        } else {
                            listener.onGetChapterType(chapterId, chapterStatus);
                        }
                    }
                } else {
                    if (listener.onGetChapterType(chapterId, chapterStatus)) {
                        ret = chapterStatus;
                    }
                }
            }
            return ret;
        }

        @Override
        public void onChapterUnnormal(String chapterId, int errorType) {
            onChapterDownloadFailed(chapterId,errorType);
        }

        @Override
        public void onGetParagraph(PrisTextParagraph paragraph) {
            onGetChapterParagraph(paragraph);
        }

        @Override
        public boolean needChapterParagraph() {
            return onNeedChapterParagraph();
        }
    };

    /**
     * 接收服务器相息通知的监听器
     */
    private class BookInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(isFinishing()){
                return;
            }
            // A null intent becomes an empty action and is rejected by the check that follows.
            String action = intent == null ? "" : intent.getAction();
            if (!"action.update.book.info".equals(action)) {
                return;
            }
            String bookId = intent.getStringExtra("extra.data.book.id");
            BookDetail bookDetail = intent.getParcelableExtra("extra.data.param");
            boolean firstTime = intent.getBooleanExtra("extra.data.type", false);
            int errorType = intent.getIntExtra("extra.data.error.type", 0);
            int catalogStatus = intent.getIntExtra("extra.data.book.catalog",0);
            // Registered only while a book-info request is outstanding; handledBookInfoUpdated
            // unregisters it after the first broadcast for this book.
            handledBookInfoUpdated(bookId, bookDetail, intent, firstTime, errorType, catalogStatus);
        }
    }

    private float mBatteryPercentage;
    private boolean mInCharging;
    /**
     * Registered in onCreate for the sticky battery broadcast, so the current state arrives at
     * once. The level is cached here because the read helper may not exist yet.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rawlevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            if (rawlevel >= 0 && scale > 0) {
                // The percentage is computed with integers before it becomes a fraction. Level 57
                // of scale 100 gives 5700 / 100 = 57, then 0.57. Level 1 of scale 3 gives 33, then
                // 0.33. A missing level or scale keeps the previous value.
                float value = rawlevel * 100 / scale;
                float percentage = value / 100;
                if (mBookReadHelper != null) {
                    mBookReadHelper.setBatteryPercentage(percentage);
                }
                mBatteryPercentage = percentage;
            }
            // The charging state is read on every broadcast, even when the level extras are
            // missing.
            mInCharging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = AccountController.getUserId();
        mBookInfoReceiver = null;
        Intent i = new Intent(this, BookService.class);
        // Binding is asynchronous; until onServiceConnected runs, mBookService is null and parse
        // tasks collect in mTaskList.
        bindService(i, mBookServiceConn, Context.BIND_AUTO_CREATE);
        // The handler must exist before initScreenBrightness posts its timer from initViews.
        mHandler = new BookReadHandler(this);
        mBookSetting = new BookSettings(this);
        mDownloadFailedMap.clear();
        registerReceiver(mBroadcastReceiver,new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onDestroy() {
        doDestroyWork();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The span restarts here only when a book is already shown; otherwise openBook sets the
        // start once the book opens.
        if (isBookOpen()) {
            mReadStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        // Records the time read since the last resume or book open before the activity leaves the
        // foreground.
        statisReadTime(mCurrentChapterId);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that getIntent, getJumpChapterId and
        // getJumpChapterIdFirstTime read it. Failure counts are reset and the current book is torn
        // down before doInitBook loads the new one.
        setIntent(intent);
        mDownloadFailedMap.clear();
        getBookView().closeBook();
        if(mParser != null){
            mParser.closeBook();
            mParser = null;
        }
        doInitBook(intent);
    }

    @Override
    public void finish() {
        YLog.w("finish book = " + mBookId);
        StatisUtil.trackEvent("d-1", mBookId);
        super.finish();
    }

    @Override
    protected boolean statisDuration() {
        return true;
    }

    @Override
    protected void showDuration(long duration) {
    }

    @Override
    public void beforeIntercept() {
        // Runs on each touch-down the reader view intercepts. While keep-screen-on is enabled, it
        // restarts the 5-minute (300000 ms) timer and restores FLAG_KEEP_SCREEN_ON if the timer
        // had already cleared it.
        if (mLightAlways) {
            mHandler.removeMessages(10000);
            mHandler.sendEmptyMessageDelayed(10000, 1000 * 60 * 5);
            if (!mIsNowSetLightAlways) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(lp);
                mIsNowSetLightAlways = true;
            }
        }
    }

    /**
     * Records the download result on the chapter's nav point, so a later onObtainChapter parses
     * the chapter instead of downloading it, and turns service errors into view codes. -1001
     * becomes 1003 and -1002 becomes 1004. Any other error becomes 1002 when getChapterStatus says
     * 1002 and 1005 otherwise; -1003 also shows a no-space toast and then falls through to that
     * default.
     */
    private void onChapterDownloadComplete(BookCatalog catalog, boolean success, int errorType) {
        String downloadChapterId = catalog.getChapterId();
        if(isFinishing()){return;}
        if (catalog.getBookId().equals(mBookId)) {
            NavPoint point = getNavPointById(downloadChapterId);
            if (point != null) {
                point.isDownloaded = success;
            }
            int message = 0;
            if (!success) {
                if (-1003 == errorType){
                    ToastUtil.showToast(this, R.string.chapter_download_failed_by_no_space);
                }
                switch (errorType) {
                    case -1001:
                        message = 1003;
                        break;
                    case -1002:
                        message = 1004;
                        break;
                    default:
                        int chapterStatus = getChapterStatus(point);
                        if (chapterStatus == 1002) {
                            message = 1002;
                        }
                        else{
                            message = 1005;
                        }
                        break;
                }
                Integer downloadCount = mDownloadFailedMap.get(downloadChapterId);
                // Example: a chapter failing twice goes from no entry to 1 and then to 2.
                downloadCount = downloadCount == null ? 0 : downloadCount;
                downloadCount ++;
                mDownloadFailedMap.put(downloadChapterId,downloadCount);
                onChapterDownloadFailed(downloadChapterId, message);
            }
            // The view is told on success too, with message 0.
            getBookView().onChapterDownloaded(downloadChapterId, success, message);
        }
    }

    /**
     * The subclass's view takes precedence; a null from it falls back to the generic error view
     * for that type.
     */
    public final View generateSpecialView(int viewType, int paragraph, int pageType){
        View error_view = onGenerateSpecialView(viewType, paragraph, pageType);
        return error_view == null ? generateErrorView(viewType) : error_view;
    }

    protected void onBindSpecialView(View v, int position, int chapterIndex, final int type, int pageType, int paragraph) {
    }

    protected void onHandleBookMark(int result, BookMark bookMark, List<BookMark> bookMarks) {
    }

    /**
     * Depends on getBookView, which the subclass provides once onInitViews has run.
     */
    protected boolean isBookOpen() {
        return getBookView().isBookOpened();
    }

    /**
     * After closing, getNavPointList returns an empty list, so chapter lookups find nothing until
     * openBook runs again.
     */
    protected void closeBook() {
        getBookView().closeBook();
        if(mParser != null){
            mParser.closeBook();
            mParser = null;
        }
    }

    protected BookEntity getBookEntity() {
        return mParser != null ? mParser.getBookInfo() : null;
    }

    public void performShowDialog(Dialog dialog) {
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Reloads the existing parser after a catalog refresh and passes the view its current
     * progress, so the reader stays in place; it needs openBook to have created mParser. An empty
     * table of contents shows a toast, leaves the view's catalog alone and returns false.
     */
    protected boolean reopenBook() {
        boolean ret = true;
        String bookPath = StorageUtil.getBookStoragePath(this, mBookId);
        String ek = null;
        mParser.openBook(this, bookPath, ek, mBookId, false, true);
        mBookCatalogEntryList.clear();
        mBookCatalogEntryList.addAll(generateBookCatalogEntry());
        if (mBookCatalogEntryList.size() == 0) {
            ToastUtil.showToast(this, "该书内容更新失败");
            ret = false;
        } else {
            BookProgress progress = getBookView().getBookProgress();
            getBookView().updateBookCatalog(mBookCatalogEntryList, progress);
        }
        return ret;
    }

    /**
     * Needs mBookDetail to be set, because its title goes to the helper and to the view. An empty
     * table of contents stops after a toast, before the helper or the view are touched. The helper
     * receives the battery level cached by the receiver. A null progress from the subclass is
     * replaced by an empty one, and onPreBookOpen runs just before the view opens the book.
     */
    protected void openBook() {
        mParser = new SrPerfectEpubParser ();
        mParser.setTemplatePath("style.css");
        String bookPath = StorageUtil.getBookStoragePath(this, mBookId);
        String ek = null;
        mParser.openBook(this, bookPath, ek, mBookId, false, true);
        mBookCatalogEntryList.clear();
        mBookCatalogEntryList.addAll(generateBookCatalogEntry());
        if (mBookCatalogEntryList.isEmpty()) {
            ToastUtil.showToast(this, R.string.book_content_not_exist);
            return;
        }
        mBookReadHelper = generateReadHelper(this,mBookDetail.getTitle(),mParser, mBookReadLinstener);
        mBookReadHelper.init(getResources(), getTheme());
        mBookReadHelper.setCurrentFilpDirection(getFlipDirection());
        mBookReadHelper.setBatteryPercentage(mBatteryPercentage);
        BookProgress bookProgress = generateBookProgress();
        if (bookProgress == null) {
            bookProgress = new BookProgress(null, 0, 0);
        }
        mCurrentChapterId = bookProgress.getChapterId();
        mReadStartTime = System.currentTimeMillis();
        ReadBookView readBookView = getBookView();
        onPreBookOpen();
        readBookView.openBook(mBookCatalogEntryList, bookProgress, mBookReadHelper);
        readBookView.setBookTitle(mBookDetail.getTitle());
    }

    protected String getJumpChapterId() {
        // Returns an empty string rather than null, so callers test the result with
        // TextUtils.isEmpty.
        String chapterId = getIntent().getStringExtra("extra.data.chapter.id");
        return chapterId == null ? "" : chapterId;
    }

    protected boolean containCatalog(String chapterId){
        List<BookCatalog> list = BookCatalogDBManager.INSTANCE.getList(mBookId);
        // Checks the chapter against the catalog rows stored for this book, matching a probe
        // object through BookCatalog's equals; the parser's table of contents is not consulted.
        return list.contains((new BookCatalog(mBookId,chapterId)));
    }

    protected boolean hasLeaveFullScreenMode() {
        // True once the decor view no longer carries SYSTEM_UI_FLAG_FULLSCREEN.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        return (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    protected boolean setSystemUI(boolean isFullScreen) {
        // Theme 4 is the one this class treats as night, here and in updateStatusBar and
        // checkChangeStatusForeground.
        boolean isNight = getCurrentTheme() == 4;
        return AndroidUtil.setSystemUI(this,isFullScreen,isNight);
    }

    /**
     * Uses two window strategies. On devices AndroidUtil.isMxPhone reports, only
     * FLAG_FORCE_NOT_FULLSCREEN is toggled and the painted StatusBarView is added or removed.
     * Elsewhere FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are swapped, and the painted view is
     * also toggled on new MIUI.
     */
    protected void setFlags(boolean isFullScreen) {
        if (AndroidUtil.isMxPhone()) {
            if (isFullScreen) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            setStatusBarBg(this, !isFullScreen);
        } else {
            if(AndroidUtil.isNewMIUI()){
                setStatusBarBg(this, !isFullScreen);
            }
            if (isFullScreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                // FLAG_FULLSCREEN is cleared only from API 19; below that it stays set next to
                // FLAG_FORCE_NOT_FULLSCREEN.
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    /**
     * Adds the painted bar as the last child of the content frame only while the frame holds at
     * most one child, so repeated calls don't stack copies. Removal takes the last child only when
     * it is a StatusBarView.
     */
    private void setStatusBarBg(Context activity, boolean isAdd) {
        // 获取顶层布局
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        if (null != contentView) {
            int childCount = contentView.getChildCount();
            if (isAdd) {
                if (childCount <= 1) {
                    contentView.addView(createTranslucentStatusBarView(activity));
                }
            } else {
                if (childCount > 1 && (contentView.getChildAt(childCount-1) instanceof StatusBarView)) {
                    contentView.removeViewAt(childCount - 1);
                }
            }
        }
    }

    /**
     * Resolves the theme's book background through the passed TypedValue and uses that color for
     * the status bar.
     */
    protected void updateStatusBar(TypedValue value, int theme) {
        getTheme().resolveAttribute(R.attr.colorBookBackground, value, true);
        int bgColor = getResources().getColor(value.resourceId);
        boolean isNight = (4 == theme) ? true : false;
        updateStatusBarColor(bgColor, isNight);
    }

    /**
     * Tries to set the status bar icon contrast in this order: the MIUI helper, the Flyme helper,
     * then the API 23 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR bit. It returns whether any of them applied.
     * Night asks for the light-status mode to be off and other themes for it to be on. Below API
     * 19 nothing is tried and false is returned.
     */
    private boolean checkChangeStatusForeground(){
        boolean isNight = false;
        boolean used = false;
        isNight = getCurrentTheme() == 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AndroidUtil.setStatusBarLightModeForMIUI(getWindow(), !isNight)) {
                used = true;
            } else if (AndroidUtil.setStatusBarLightModeForFlyme(getWindow(), !isNight)) {
                used = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                used = true;
                View decorView = getWindow().getDecorView();
                int ui = decorView.getSystemUiVisibility();
                if (isNight) {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(ui);
            }
        }
        return used;
    }

    /**
     * With a painted bar, only its background is recolored. Otherwise, on API 21 and later, the
     * window's own bar is recolored only when checkChangeStatusForeground reports that it set the
     * icon contrast.
     */
    private void updateStatusBarColor(int color, boolean isNight) {
        if (mStatusBarView != null) {
            mStatusBarView.setBackgroundColor(color);
            checkChangeStatusForeground();
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (checkChangeStatusForeground()){
                        getWindow().setStatusBarColor(color);
                    }
                }
            } catch (Exception e) {
                NTLog.e(TAG, "updateStatusBarColor异常: " + e.getMessage());
            }
        }
    }

    /**
     * Builds the view once and reuses mStatusBarView after that; its height is the platform's
     * status_bar_height dimension. The background is the book background when the icon contrast
     * could be set, and opaque grey (217, 217, 217) otherwise.
     */
    private StatusBarView createTranslucentStatusBarView(Context activity) {
        // 绘制一个和状态栏一样高的矩形
        StatusBarView statusBarView = mStatusBarView;
        if (statusBarView == null) {
            statusBarView = new StatusBarView(activity);
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setLayoutParams(params);
            if (checkChangeStatusForeground()){
                statusBarView.setBackgroundColor(ThemeUtil.getThemeColor(getResources(),
                                getTheme(), new TypedValue(), R.attr.colorBookBackground));
            }
            else{
                statusBarView.setBackgroundColor(Color.argb(255, 217, 217, 217));
            }
            mStatusBarView = statusBarView;
        }
        return statusBarView;
    }

    /**
     * Applies only for flip direction 1; any other direction returns Integer.MIN_VALUE. The offset
     * is 60% of the height: negative in the top quarter, positive left of 32% and right of 68% of
     * the width, and 0 in the middle band. Example: 1080 by 1920 with a tap at (900, 1000): y is
     * below 480 and x is past 734.4, so the result is 1152.
     */
    protected int calculateSatisfyScroll(float x, float y, float width, float height) {
        int offsetY = Integer.MIN_VALUE;
        if (getFlipDirection() == 1) {
            offsetY = 0;
            float cutOffset = (height * 0.6f);
            if (y <= height / 4f) {
                offsetY = (int) -cutOffset;
            } else if (x < width * 0.32f) {
                offsetY = (int) cutOffset;
            } else if (x < width * 0.68f) {
                offsetY = 0;
            } else {
                offsetY = (int) cutOffset;
            }
        }
        return offsetY;
    }

    /**
     * Type 1004 selects the no-network text and every other type the generic failure text. The
     * retry button reloads whichever chapter the view reports as clicked.
     */
    protected View generateErrorView(final int type) {
        View child = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.book_state_no_network, null);
        // Inflated without a parent: the page it stands for is filled, as its layout means
        child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inside a page the reader's own top bar leads back, not this view's
        child.findViewById(R.id.top_bar_back).setVisibility(View.GONE);
        int resId = R.string.book_load_chapter_failed_unknown;
        if (type == 1004) {
            resId = R.string.book_load_chapter_failed_no_network;
        }
        TextView desTv = (TextView) child.findViewById(R.id.no_network_text);
        desTv.setText(resId);

        final View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NTLog.w(TAG, "reloadChapter,error type = " + type);
                ReadBookView view = getBookView();
                if(view != null) {
                    // The user asks anew: the failures counted so far no longer hold it back.
                    mDownloadFailedMap.remove(view.getClickViewChapterId());
                    view.reloadChapter(view.getClickViewChapterId());
                }
            }
        };

        child.findViewById(R.id.no_network_btn).setOnClickListener(listener);
        return child;
    }

    /**
     * Removes any brightness override (-1 leaves brightness to the system) and adds
     * FLAG_KEEP_SCREEN_ON when the setting asks for it. Whenever the window was changed, the
     * 5-minute timer is posted; cancelAlwaysLight clears the flag when it fires, and
     * beforeIntercept restarts it on touch.
     */
    protected void initScreenBrightness(boolean lightAlways) {
        boolean bSet = false;
        WindowManager.LayoutParams lp = getWindow ().getAttributes ();
        if (lp.screenBrightness != -1) {
            lp.screenBrightness = -1;
            bSet = true;
        }

        mLightAlways = lightAlways;

        if (mLightAlways) {
            lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            mIsNowSetLightAlways = true;
            bSet = true;
        }

        if (bSet) {
            getWindow().setAttributes(lp);
            mHandler.sendEmptyMessageDelayed(10000, 1000 * 60 * 5);
        }
    }

    /**
     * Runs from the handler's message 10000. Resetting the tracking flag lets the next touch put
     * FLAG_KEEP_SCREEN_ON back.
     */
    private void cancelAlwaysLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(lp);
        mIsNowSetLightAlways = false;
    }

    /**
     * A positive code means the book record is usable: the views are built once, the mark helper
     * gets its ids, and the code's flags choose how to prepare the book. -1 builds the views and
     * then calls onBookDeleted; any other non-positive code finishes the activity.
     */
    protected boolean doInitBook(Intent intent) {
        int ret = initBookStatus(intent);
        boolean isOK = ret > 0;

        if (isOK) {
            if (!isViewInited) {
                initViews();
                isViewInited = true;
            }
            onInitBookSuccess(mBookId, ret);
            doPrepareBook(mBookId, ret);
        } else {
            if (ret == -1) {
                initViews();
                onBookDeleted();
            } else {
                finish();
            }
        }
        return isOK;
    }

    /**
     * 通知业务处理初始化情况
     */
    protected void onInitBookSuccess(String bookId, int ret) {
        // mMarkHelper is created in initBookView, so this must run after initViews.
        mMarkHelper.setBookId(bookId).setUserId(mUserId);
    }


    protected boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * Example: a span from 10000 to 12500 ms sends 2500 with the chapter id. Spans of 500 ms or
     * less, negative ones and those without a chapter are dropped, but the start still moves to
     * now, so the next span doesn't count that time again.
     */
    protected void statisReadTime(String chapterId) {
        long current = System.currentTimeMillis();
        long duration = current - mReadStartTime;
        //读书时间太小或费负值，过滤掉
        if (duration > 500 && !TextUtils.isEmpty(chapterId)) {
            StatisUtil.trackEvent("d-30", mBookId, Long.toString(duration),
                    chapterId);
        }
        mReadStartTime = current;
    }

    /**
     * Copies the book id, detail, read history and favorite flag from BookInitResult into the
     * fields whatever the code is, and returns the code for doInitBook to interpret.
     */
    protected final int initBookStatus(Intent intent) {
        BookInitResult result = new BookInitResult();
        int ret = result.initBookStatus(intent, mUserId);

        mBookId = result.getBookId();
        mMarkModel = new BookMarkModel(mBookId);
        mBookDetail = result.getBookDetail();
        mReadHistory = result.getReadHistory();
        mIsFavorite = result.isFavorite();

        return ret;
    }

    /**
     * Wires the subclass's view to the settings, the action listener, the mark helper, the
     * typeface helper and a view adapter. The mark helper's callbacks go to the overridable hooks
     * below.
     */
    protected void initBookView(){
        ReadBookView bookView = getBookView();
        ReadVisualHelper.initReadVisual(bookView, mBookSetting, getTheme());
        bookView.setActionListener(getActionListener());
        mMarkHelper = new BookNoteAndMarkModule(mMarkModel, new BookNoteAndMarkModule.OperationListener() {
            @Override
            public String getChapterTitle(String chapter) {
                // A chapter missing from the table of contents gets an empty title.
                NavPoint point = getNavPointById(chapter);
                return point != null ? point.Text : "";
            }

            @Override
            public void handleBookMark(int type, BookMark bookMark, List<BookMark> marks) {
                onHandleBookMark(type, bookMark, marks);
            }

            @Override
            public void existMarkMode() {
                //退出划线模式
                onExitMarkMode();
            }

            @Override
            public void enterMarkMode(int menuViewWidth, int menuViewHeight, Rect markBlockRect, BookNote bookNote, boolean isNoteEdit) {
                //进入划线模式
                onGetBookMarkNote(menuViewWidth, menuViewHeight, markBlockRect, bookNote, isNoteEdit);
            }
        });
        bookView.setNoteAndMarkHelp(mMarkHelper);
        bookView.setTypefaceHelp(new CustomTypefaceHelper());
        bookView.setViewAdapter(generateViewAdapter());
    }

    protected void onGetBookMarkNote(int menuViewWidth, int menuViewHeight, Rect markBlockRect, BookNote bookNote,
                                     boolean isNoteEdit){
    }

    protected void onExitMarkMode(){
    }

    protected void onEnterMarkMode(){
    }

    /**
     * The helper exists only after openBook, so before that only the view is themed.
     */
    protected void loadTheme(int theme){
        ReadVisualHelper.setReadBookViewTheme(getTheme(), getBookView(),theme);
        if (mBookReadHelper != null) {
            mBookReadHelper.loadTheme(getResources(), getTheme());
        }
    }

    protected void onHandleMessage(Message msg){
    }

    /**
     * One entry per nav point, in table-of-contents order. With no parser the list is empty, which
     * openBook and reopenBook treat as failure.
     */
    protected List<BookCatalogEntry> generateBookCatalogEntry() {
        List<NavPoint> navPoints = getNavPointList();
        List<BookCatalogEntry> entryList = new ArrayList<>(navPoints.size());
        for (NavPoint navPoint : navPoints) {
            BookCatalogEntry entry = new BookCatalogEntry(navPoint.Text, navPoint.ChapterId);
            entryList.add(entry);
        }
        return entryList;
    }

    protected BookReadHelper generateReadHelper(Context context, String bookTitle, IParser parser,
                                                BookReadHelper.BookReadLinstener listener) {
        return new BookReadHelper(context, bookTitle, parser, listener);
    }

    /**
     * Page views come from generateSpecialView; an empty View is substituted for a null so the
     * adapter always returns a view.
     */
    protected ViewAdapter generateViewAdapter() {
        return new BaseViewAdapter() {
            @Override
            public View onCreateView(ViewGroup parent, int viewType, int paragraph, int pageType) {
                View v = generateSpecialView(viewType, paragraph, pageType);
                if (v == null) {
                    v = new View(parent.getContext());
                }
                return v;
            }

            @Override
            public void onBindView(View v, int position, int chapterIndex, final int type, int pageType, int paragraph) {
                onBindSpecialView(v, position, chapterIndex, type, pageType, paragraph);
            }
        };
    }

    /**
     * Returns null unless the intent's chapter id is in the stored catalog or its chapter_index
     * lies inside it. Example: with 10 stored rows, no chapter id and index 3, progress is built
     * with a null id and index 3; index 10 or -1 with an unknown id gives null. Only a positive
     * percent extra changes the position inside the chapter.
     */
    protected BookProgress getProgressByIntent(Intent intent) {
        BookProgress progress = null;
        if (intent != null) {
            String chapterId = intent.getStringExtra("extra.data.chapter.id");
            int chapterIndex = intent.getIntExtra("chapter_index", -1);
            boolean hasCatalog = false;
            final List<BookCatalog> list = BookCatalogDBManager.INSTANCE.getList(mBookId);
            if (!TextUtils.isEmpty(chapterId)) {
                hasCatalog = list.contains(new BookCatalog(mBookId, chapterId));
            }
            if(hasCatalog || (chapterIndex >= 0 && chapterIndex < list.size())) {
                progress = new BookProgress(chapterId, chapterIndex, 0);
                float percent = intent.getFloatExtra("extra.data.chapter.percent", 0.0f);
                if (percent > 0.0f) {
                    progress.setReadPercentInChapter(percent);
                }
            }
        }
        return progress;
    }

    /**
     * Before the book opens, the chapter requested by the intent stands for the current one.
     */
    protected String getBookCurrentChapterId(){
        return isBookOpen() ? getBookView().getCurrentChapterId() : getJumpChapterId();
    }

    /**
     * Undoes onCreate and the book opening. Receivers and the service listener are detached before
     * the parser, view and helper are released, and removing the handler's messages cancels a
     * pending keep-screen timer.
     */
    protected final void doDestroyWork(){
        unregisterBookInfoReceiver();
        unregisterReceiver(mBroadcastReceiver);
        if(mBookService != null){
            mBookService.removeListener(mBookDataListener);
        }
        unbindService(mBookServiceConn);
        mHandler.removeCallbacksAndMessages(null);
        if(mBookDetail != null) {
            mBookDetail.setBookActivities(null);
        }
        if(mParser != null){
            mParser.closeBook();
            mParser = null;
        }
        if(getBookView() != null) {
            getBookView().release();
        }
        if(mBookReadHelper != null) {
            mBookReadHelper.resetListener(null);
            mBookReadHelper = null;
        }
    }

    protected List<NavPoint> getNavPointList() {
        // Collections.EMPTY_LIST is immutable, so callers must not add to the returned list.
        return mParser != null ? mParser.getToc() : Collections.EMPTY_LIST;
    }

    /**
     * Linear scan returning the first nav point with that id, or null when none matches or no
     * parser is open.
     */
    private NavPoint getNavPointById(String chapterId){
        NavPoint ret = null;
        List<NavPoint> list = getNavPointList();
        Iterator<NavPoint> iterator = list.iterator();
        while (iterator.hasNext()){
            NavPoint navPoint = iterator.next();
            if (navPoint.ChapterId.equals(chapterId)) {
                ret = navPoint;
                break;
            }
        }
        return ret;
    }

    protected boolean isChapterLocked(String chapterId) {
        NavPoint point = getNavPointById(chapterId);
        return isChapterLocked(point);
    }

    /**
     * A chapter with no nav point counts as unlocked.
     */
    protected boolean isChapterLocked(NavPoint point) {
        return point == null ? false : point.isLocked();
    }

    /**
     * A chapter whose key was withheld while it was locked is fetched again once it may be read.
     */
    protected void reloadUnlockedChapter(String chapterId) {
        // List.remove returns false for a chapter not held back, so only chapters that were
        // actually locked are reloaded.
        if (mLockedChapterList.remove(chapterId)) {
            getBookView().reloadChapter(chapterId);
        }
    }

    /**
     * Refreshes the per-user state after login; it needs mMarkHelper, which exists only after
     * initViews.
     */
    protected void onLoginSuccess(){
        mUserId = AccountController.getUserId();
        mIsFavorite = FavoriteBookDBManager.INSTANCE.has(mUserId, mBookId);
        mReadHistory = ReadHistoryDBManager.INSTANCE.generateHistoryByNewUser(mUserId, mBookId, mIsFavorite);
        mMarkHelper.resetUserId(this, mUserId);
    }

    protected void onGetChapterParagraph(PrisTextParagraph paragraph){
    }

    /**
     * Default false; subclasses return true to receive paragraphs through onGetChapterParagraph.
     */
    protected boolean onNeedChapterParagraph(){
        return false;
    }

    /**
     * Holds the activity weakly so the delayed 5-minute message doesn't keep a closed activity
     * alive. Messages that arrive after finishing has begun are dropped, and what 10000 is taken
     * by the keep-screen timer.
     */
    public static class BookReadHandler extends Handler {
        private final WeakReference<BaseReadActivity> mActivity;

        public BookReadHandler(BaseReadActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseReadActivity activity = mActivity.get();
            if ((activity == null) || activity.isFinishing()) {
                return;
            }
            switch (msg.what){
                case 10000:
                    activity.cancelAlwaysLight();
                    break;
                default:
                    activity.onHandleMessage(msg);
                    break;
            }
        }
    }

    /**
     * A detail status of 1 overrides everything and gives 1002, even for an unknown chapter.
     * Otherwise a missing nav point gives 1000 and any other point gives 1001.
     */
    public int getChapterStatus(NavPoint point) {
        int status = 1001;
        if (mBookDetail != null && mBookDetail.getStatus() == 1) {
            status = 1002;
        } else if (point == null) {
            status = 1000;
        }
        return status;
    }

    /**
     * Sends the request through BookService only when online and the chapter id is not empty. True
     * means the request was sent, not that the download succeeded.
     */
    protected boolean startDownloadChapter(BookCatalog catalog){
        boolean ok = false;
        if (catalog != null && !TextUtils.isEmpty(catalog.getChapterId()) &&
                NetworkUtils.isConnected(this.getBaseContext())) {
            BookService.startDownloadChapter(this.getBaseContext(), catalog);
            ok = true;
        }
        return ok;
    }

    /**
     * Same rules as the catalog form, but it also needs a stored catalog row for the id; without
     * one it returns false.
     */
    protected boolean startDownloadChapter(String chapterId) {
        boolean ok = false;
        if (!TextUtils.isEmpty(chapterId) &&
                NetworkUtils.isConnected(this.getBaseContext())) {
            BookCatalog catalog = BookCatalogDBManager.INSTANCE.get(mBookId,chapterId);
            if(catalog != null) {
                BookService.startDownloadChapter(this.getBaseContext(),catalog);
                ok = true;
            }
        }
        return ok;
    }
    /**
     * onInitViews must come first because the later steps use getBookView, and
     * initScreenBrightness needs mHandler from onCreate.
     */
    private void initViews() {
        onInitViews();
        updateStatusBar(new TypedValue(), getCurrentTheme());
        initBookView();
        loadTheme(getCurrentTheme());
        initScreenBrightness(mBookSetting.isLightAlwaysOnWhenReading());
    }

    /**
     * Bit 4 is tested before bit 2: ret 6 takes the completed path, ret 2 the update path, and ret
     * 1 the empty path.
     */
    protected void doPrepareBook(String bookId,int ret){
        YLog.w(TAG, "doPrepareBook,bookId = " + bookId + ",type = " + ret);
        if ((ret & 4) == 4){
            prepareBookByCompletedStatus(bookId);
        }
        else if ((ret & 2) == 2) {
            prepareBookByUpdateStatus(bookId);
        } else {
            prepareBookByEmptyStatus(bookId);
        }
    }

    protected boolean isBookDeleted() {
        return mBookDetail != null && mBookDetail.isDelete();
    }

    /**
     * Nothing local is opened; the book waits for the info broadcast, with true passed to the
     * service. Offline, the subclass gets onOpenBookFailed(-3) immediately.
     */
    protected void prepareBookByEmptyStatus(String bookId) {
        YLog.w(TAG, "prepareBookByEmptyStatus,bookId = " + bookId);
        if (!AndroidUtil.isConnected(this)) {
            onOpenBookFailed(-3);
        } else {
            registerBookInfoReceiver();
            BookService.startUpdateBookInfo(this, bookId, true);
        }
    }

    /**
     * Opens from disk right away unless a requested chapter is missing from the stored catalog or
     * the book is marked deleted, and then always asks the service for fresh info. A book left
     * closed here can be opened later by the broadcast or by the catalog callback.
     */
    protected void prepareBookByUpdateStatus(String bookId) {
        YLog.w(TAG, "prepareBookByUpdateStatus,bookId = " + bookId);
        String jumpChapter = getJumpChapterId();
        if (TextUtils.isEmpty(jumpChapter) || containCatalog(jumpChapter)) {
            if(!isBookDeleted()) {
                openBook();
            }
        }
        registerBookInfoReceiver();
        BookService.startUpdateBookInfo(this, bookId, false);
    }

    /**
     * Opens straight away, with no service request and no receiver.
     */
    protected void prepareBookByCompletedStatus(String bookId) {
        YLog.w(TAG, "prepareBookByCompletedStatus,bookId = " + bookId);
        openBook();
    }

    protected boolean isNetworkNormal(){
        return NetworkUtils.isConnected(this);
    }

    /**
     * 处理相应的错误信息
     */
    protected boolean handledErrorStatus(int ret) {
        int resId = 0;
        boolean isFinishing = false;
        switch (ret) {
            case -3:
                showNoNetworkStatus();
                isFinishing = true;
                break;
            case -2:
                resId = R.string.book_open_failed_by_empty_catalog_list;
                break;
            case -5:
                isFinishing = true;
                resId = R.string.book_open_failed_by_chapter_parser_falied;
                break;
            case -1:
                resId = R.string.book_open_failed_by_empty_info;
                break;
            default:
                resId = R.string.book_open_failed_by_unknown;
                break;
        }
        if (resId > 0) {
            ToastUtil.showToast(this, resId);
        }
        return isFinishing;
    }

    /**
     * Handles the single answer to a book-info request, so the receiver is unregistered first. A
     * non-null detail replaces mBookDetail before the deleted check, so a deletion in the new
     * detail takes effect. A first-time answer opens the book only when the requested or last-read
     * chapter is empty or in the stored catalog.
     */
    private void handledBookInfoUpdated(String bookId, BookDetail bookDetail, Intent intent, boolean firstUpdateTime, int errorType,int catalogStatus) {
        if (!bookId.equals(mBookId)) {
            return;
        }
        unregisterBookInfoReceiver();
        boolean isSuccess = bookDetail != null;
        if (isSuccess) {
            mBookDetail = bookDetail;
        }

        if (isBookDeleted()) {
            onBookDeleted();
        } else if (firstUpdateTime) {
            if (isSuccess) {
                String jumpChapter = getJumpChapterIdFirstTime();
                if (TextUtils.isEmpty(jumpChapter) || containCatalog(jumpChapter)) {
                    openBook();
                }
                onBookInfoUpdatedFirstTime(bookDetail, intent);
            } else {
                // A failed first answer becomes an open-failure code, for example -2003 becomes
                // -2.
                errorType = parseFaliedType(errorType);
                onOpenBookFailed(errorType);
            }
        } else {
            if (isSuccess) {
                YLog.w("onBookInfoUpdated,bookId = "+bookId);
                this.onBookInfoUpdated(bookDetail, intent, errorType, catalogStatus);
            }
            if (catalogStatus == 0) {
                //目录没有更新
                if(!isBookOpen()) {
                    openBook();
                }
            }
        }
    }

    /**
     * Falls back to the last chapter in the read history and returns null when neither exists,
     * which callers treat as empty.
     */
    private String getJumpChapterIdFirstTime(){
        String jumpChapter = getIntent().getStringExtra("extra.data.chapter.id");
        if (TextUtils.isEmpty(jumpChapter)) {
            if (mReadHistory != null) {
                jumpChapter = mReadHistory.getLastReadChapterId();
            }
        }
        return jumpChapter;
    }

    /**
     * Example: -2001 and -2002 both become -1, -2005 becomes -3, and any unlisted code becomes 0.
     */
    protected int parseFaliedType(int errorType){
        int type = 0;
        switch (errorType){
            case -2002:
            case -2001:
                type = -1;
                break;
            case -2003:
                type = -2;
                break;
            case -2004:
                type = -4;
                break;
            case -2006:
                type = -6;
                break;
            case -2005:
                type = -3;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * Registers at most one receiver at a time; LocalBroadcastManager delivers only broadcasts
     * sent inside this app.
     */
    protected void registerBookInfoReceiver() {
        if (mBookInfoReceiver == null) {
            mBookInfoReceiver = new BookInfoReceiver();
            IntentFilter filter = new IntentFilter("action.update.book.info");
            LocalBroadcastManager.getInstance(this).registerReceiver(mBookInfoReceiver, filter);
        }
    }

    /**
     * Does nothing when no receiver is registered, so handledBookInfoUpdated and doDestroyWork can
     * both call it.
     */
    private void unregisterBookInfoReceiver() {
        if(mBookInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBookInfoReceiver);
            mBookInfoReceiver = null;
        }
    }
}
