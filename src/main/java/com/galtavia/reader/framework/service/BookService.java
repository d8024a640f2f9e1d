/*
 * Runs book data work for the reader outside any screen: refreshing book info, downloading
 * catalogs, fetching chapter keys, downloading chapter files and parsing chapters for display.
 * Work that comes in through startService intents becomes Command objects on a stack. startTask
 * pops commands until one marks the service busy, and the finish handlers set it idle again and
 * resume the queue. Chapter downloads and parse jobs never mark it busy, so they run alongside
 * queued work. Book-info results go out as local broadcasts. Catalog, chapter and parse results go
 * to listeners registered through the binder. The service stops itself once it is idle, unbound
 * and has no parse job pending.
 */
package com.galtavia.reader.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.book.formats.xhtml.CssSetParser;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.parser.ParserHelper;
import com.galtavia.reader.framework.book.task.ParserChapterTask;
import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.manager.BookDetailDBManager;
import com.galtavia.reader.framework.database.manager.CommonOperators;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.converter.ChapterDownloadConverter;
import com.galtavia.reader.framework.network.request.ChapterDownloadRequest;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.request.custom.BookViewOpitmizeRequest;
import com.galtavia.reader.framework.network.request.custom.ChapterUpdateAndDownloadRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.transformation.book.BookCatalogArrayFormat;
import com.galtavia.reader.model.transformation.book.BookComplexFormat;
import com.galtavia.reader.model.transformation.book.BookDetailFormat;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.book.BookUserConfig;
import com.galtavia.reader.model.transformation.book.ChapterCipher;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BookService extends Service {

    private static final String TAG = BookService.class.getSimpleName();
    /**
     * Only two states exist: while busy, startTask leaves every queued command on the stack.
     */
    private final int STATUS_IDLE = 0;
    private final int STATUS_BUSY = 1;
    private CssSetParser mCssParser;
    /**
     * Holds "bookId-chapterId" keys of chapter downloads in flight, so a chapter already
     * downloading is not requested twice.
     */
    private List<String> mDownloadingList = new LinkedList<>();
    /**
     * Holds the ids of books whose info request is in flight; onUpdateBookInfoFinish removes them.
     */
    private List<String> mBookIdList = new LinkedList<>();
    /**
     * Holds the ids of books whose catalog request is in flight; onCatalogDownloadFinish removes
     * them.
     */
    private List<String> mBookCatalogList = new ArrayList<>();
    /**
     * Holds the parse jobs in flight, keyed "bookId_chapterId" with an underscore, unlike the
     * hyphen keys of mDownloadingList.
     */
    private Map<String/*Book Id_Chapter Id*/, Subscription> mSubscriptionMap = new HashMap<>();
    /**
     * Works last in, first out, so the most recently started command runs first when the service
     * is idle.
     */
    private Stack<Command> mTaskStack = new Stack<>();
    private BookServiceBind mBinder = new BookServiceBind();
    /**
     * Set in onBind and cleared in onUnbind; while it is true, checkAllWorkDone never stops the
     * service.
     */
    private boolean mIsBinded;
    /**
     * Listeners are called in the order they were added; the service clears this list when its
     * client unbinds.
     */
    private List<OnBookDataListener> mListenerList = new ArrayList<>();
    private int mStatus = STATUS_IDLE;

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per event; a null
     * listener is ignored.
     */
    public void setListener(OnBookDataListener listener) {
        if (listener != null) {
            mListenerList.add(listener);
        }
    }

    /**
     * List.remove drops only the first occurrence of the listener.
     */
    public void removeListener(OnBookDataListener listener) {
        mListenerList.remove(listener);
    }

    /**
     * Does nothing for a null catalog; otherwise the catalog travels as a Parcelable extra and
     * becomes a type-3 command.
     */
    public static void startDownloadChapter(Context context, BookCatalog catalog) {
        if (catalog != null) {
            Intent service = new Intent(context, BookService.class);
            service.setAction("action.download.chapter.zip");
            service.putExtra("extra.data.book.catalog", catalog);
            context.startService(service);
        }
    }

    /**
     * Does nothing for a null or empty list; each catalog becomes its own type-3 command, and the
     * stack runs them in reverse list order.
     */
    public static void startDownloadChapter(Context context, ArrayList<BookCatalog> catalogs) {
        if (catalogs != null) {
            if (!catalogs.isEmpty()) {
                Intent service = new Intent(context, BookService.class);
                service.setAction("action.download.chapter.zip.batch");
                service.putParcelableArrayListExtra("extra.data.book.catalog", catalogs);
                context.startService(service);
            }
        }
    }

    /**
     * Only null is rejected here; an empty id reaches onStartCommand, which drops it without
     * queuing anything.
     */
    public static void startDownloadCatalog(Context contex, String bookId) {
        if (bookId != null) {
            Intent service = new Intent(contex, BookService.class);
            service.setAction("action.download.book.catalog");
            service.putExtra("extra.data.book.id", bookId);
            contex.startService(service);
        }
    }

    /**
     * firstLoad selects the request in performUpdateBookInfo: true uses the combined
     * info-and-catalog request, false uses the plain info request.
     */
    public static void startUpdateBookInfo(Context contex, String bookId, boolean firstLoad) {
        if (!TextUtils.isEmpty(bookId)) {
            Intent service = new Intent(contex, BookService.class);
            service.setAction("action.update.book.info");
            service.putExtra("extra.data.book.id", bookId);
            service.putExtra("extra.data.param", firstLoad);
            contex.startService(service);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bound client keeps the service alive past the point where the queue empties.
        mIsBinded = true;
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Listeners go first, so no callback reaches a client that has gone away.
        mListenerList.clear();
        mIsBinded = false;
        // Cancels every running parse job; if the map stayed non-empty, checkAllWorkDone would not
        // stop the service.
        clearSunbscription();
        checkAllWorkDone();
        // Service.onUnbind returns false by default, so a later bind goes through onBind again
        // rather than onRebind.
        return super.onUnbind(intent);
    }

    /**
     * Unsubscribes every parse job and then empties the map.
     */
    private void clearSunbscription() {
        Iterator<String> it = mSubscriptionMap.keySet().iterator();
        while (it.hasNext()) {
            mSubscriptionMap.get(it.next()).unsubscribe();
        }
        mSubscriptionMap.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIsBinded = false;
        // The stylesheet path lies under the app's external files directory.
        String cssPath = getExternalFilesDir(null) + File.separator + "style.css";
        mCssParser = new CssSetParser(this, cssPath);
        init();
    }

    /**
     * Parses the stylesheet once, on a new thread, so onCreate does not block the main thread.
     */
    private void init() {
        Observable.just(mCssParser)
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<CssSetParser>() {
                    @Override
                    public void call(CssSetParser cssParser) {
                        cssParser.parserCss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Only the three id lists are cleared here; onUnbind has already cancelled any parse jobs.
        resetList();
        super.onDestroy();
    }

    private void resetList() {
        mBookIdList.clear();
        mDownloadingList.clear();
        mBookCatalogList.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android can pass a null intent when it restarts the service; then nothing is queued and
        // nothing runs.
        if (intent != null) {
            String action = intent.getAction();
            // what codes: 1 downloads a catalog, 2 fetches chapter keys, 3 downloads a chapter, 4
            // updates book info; obj carries each command's data.
            Command command = new Command();
            if ("action.download.book.catalog".equals(action)) {
                String bookId = intent.getStringExtra("extra.data.book.id");
                if (!TextUtils.isEmpty(bookId)) {
                    // An empty book id is dropped here, so no catalog command is ever queued
                    // without an id.
                    command.what = 1;
                    command.obj = bookId;
                    mTaskStack.push(command);
                }
            } else if ("action.download.chapter.zip".equals(action)) {
                BookCatalog catalog = intent.getParcelableExtra("extra.data.book.catalog");
                if (catalog != null) {
                    command.what = 3;
                    command.obj = catalog;
                    mTaskStack.push(command);
                }
            } else if ("action.download.chapter.zip.batch".equals(action)) {
                // A null list queues nothing, but startTask still runs afterwards.
                ArrayList<BookCatalog> catalogList = intent.getParcelableArrayListExtra("extra.data.book.catalog");
                if (catalogList != null) {
                    for (BookCatalog catalog : catalogList) {
                        Command chapterCommand = new Command();
                        chapterCommand.what = 3;
                        chapterCommand.obj = catalog;
                        mTaskStack.push(chapterCommand);
                    }
                }
            } else if ("action.download.chapter.cipher".equals(action)) {
                // In this action the book-id extra holds the book id passed to the key request.
                ArrayList<String> chapterIdList = intent.getStringArrayListExtra("extra.data.book.catalog");
                String bookId = intent.getStringExtra("extra.data.book.id");
                if (chapterIdList != null) {
                    // obj packs the book id and the chapter id list into one array, which
                    // startTask unpacks by position.
                    command.what = 2;
                    command.obj = new Object[]{bookId, chapterIdList};
                    mTaskStack.push(command);
                }
            } else if ("action.update.book.info".equals(action)) {
                String bookId = intent.getStringExtra("extra.data.book.id");
                boolean firstLoad = intent.getBooleanExtra("extra.data.param", false);
                // Queued even when the book id is empty, because performUpdateBookInfo answers
                // such a request with a -2001 broadcast. arg1 carries firstLoad as 1 or 0.
                command.what = 4;
                command.arg1 = firstLoad ? 1 : 0;
                command.obj = bookId;
                mTaskStack.push(command);

            }
            // Runs on every intent; if the service is busy this returns at once and the new
            // command waits on the stack.
            startTask();
        }
        // Service's default return value decides how Android restarts the service after it is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Parses one chapter off the main thread and hands the result to every listener on the main
     * thread. The binder's client calls it directly, not through the command stack. The request is
     * ignored without a nav point or chapter id, or when the same book and chapter is already
     * being parsed.
     */
    public void performParserChapter(ParserChapterTask parserChapterTask) {
        final NavPoint navPoint = parserChapterTask.getNavPoint();
        final String bookId = parserChapterTask.getBookId();
        if (navPoint != null && !TextUtils.isEmpty(navPoint.ChapterId)) {
            // The key "bookId_chapterId" makes this deduplication per chapter: a second request
            // for book b1, chapter c3 while "b1_c3" is present is ignored.
            if (!mSubscriptionMap.containsKey(generateKey(bookId, navPoint.ChapterId))) {
                parserChapterTask.setCssParser(mCssParser);
                final String chapterId = navPoint.ChapterId;
                Subscription subscription = Observable
                        .just(parserChapterTask)
                        .observeOn(Schedulers.newThread())
                        .map(new Func1<ParserChapterTask, PrisTextChapter>() {
                            @Override
                            public PrisTextChapter call(ParserChapterTask task) {
                                String bookId = task.getBookId();
                                NavPoint navPoint = task.getNavPoint();
                                if (!TextUtils.isEmpty(bookId) && navPoint != null) {
                                    return ParserHelper.getChapter(getBaseContext(), task.getFilePath(), bookId, navPoint, task.getCssParser());
                                }
                                return null;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<PrisTextChapter>() {
                            @Override
                            public void call(PrisTextChapter chapter) {
                                for (OnBookDataListener listener : mListenerList) {
                                    listener.onChapterParserFinish(bookId, chapterId, chapter);
                                }
                                mSubscriptionMap.remove(generateKey(bookId, chapterId));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                YLog.e(TAG, "parser chapter failed, " + generateKey(bookId, chapterId));
                                for (OnBookDataListener listener : mListenerList) {
                                    listener.onChapterParserFinish(bookId, chapterId, null);
                                }
                                mSubscriptionMap.remove(generateKey(bookId, chapterId));
                            }
                        });
                // The map entry is what onUnbind cancels and what checkAllWorkDone waits on before
                // stopping the service.
                mSubscriptionMap.put(generateKey(bookId, chapterId), subscription);
            }
        }
    }

    /**
     * For example, book "b1" and chapter "c3" give "b1_c3".
     */
    private String generateKey(String bookId, String chapterId) {
        return bookId + "_" + chapterId;
    }

    /**
     * Pops commands until one reports that it started async work. A command that returns false is
     * discarded, which covers duplicates, empty ids, cached results and every chapter download.
     * Some of those paths call onUpdateBookInfoFinish or onChapterDownload right away, and those
     * call back into startTask, so the remaining stack can be drained by a nested call inside this
     * loop.
     */
    private void startTask() {
        if (mStatus == STATUS_IDLE) {
            while (!mTaskStack.isEmpty()) {
                Command command = mTaskStack.pop();
                switch (command.what) {
                    case 1:
                        if (performDownloadBookCatalog((String) command.obj)) {
                            mStatus = STATUS_BUSY;
                        }
                        break;
                    case 2:
                        Object[] obj = (Object[]) command.obj;
                        if (performUpdateChapterCipher((String) obj[0], (ArrayList<String>) obj[1])) {
                            mStatus = STATUS_BUSY;
                        }
                        break;
                    case 3:
                        if (performDownloadBookChapter((BookCatalog) command.obj)) {
                            mStatus = STATUS_BUSY;
                        }
                        break;
                    case 4:
                        String bookId = (String) command.obj;
                        boolean firstLoad = false;
                        if (command.arg1 == 1) {
                            firstLoad = true;
                        }
                        if (performUpdateBookInfo(bookId, firstLoad)) {
                            mStatus = STATUS_BUSY;
                        }
                        break;
                }
                // This break leaves the remaining commands on the stack until a finish handler
                // sets the status idle again.
                if (mStatus == STATUS_BUSY) {
                    break;
                }
            }
            // Reached only when the service was idle on entry; it stops the service if nothing is
            // left to do.
            checkAllWorkDone();
        }
    }

    /**
     * Stops the service only when it is idle, no client is bound and no parse job is pending.
     * Chapter downloads in flight are not checked here.
     */
    private void checkAllWorkDone() {
        if (mStatus != STATUS_BUSY && !mIsBinded) {
            // chapters still being parsed keep the service alive
            if (mSubscriptionMap.isEmpty()) {
                stopSelf();
            }
        }
    }

    /**
     * A null catalog gives an empty key and is never added.
     */
    private void putToDownloadingList(BookCatalog catalog) {
        String key = getCatalogKey(catalog);
        if (!key.isEmpty()) {
            mDownloadingList.add(key);
        }
    }

    private void removeFromDownloadingList(BookCatalog catalog) {
        String key = getCatalogKey(catalog);
        if (!key.isEmpty()) {
            mDownloadingList.remove(key);
        }
    }

    /**
     * Compares by the "bookId-chapterId" key, not by catalog identity, so two BookCatalog objects
     * for the same chapter count as one download.
     */
    private boolean isInDownloading(BookCatalog catalog) {
        return mDownloadingList.contains(getCatalogKey(catalog));
    }

    /**
     * For example, book "b1" and chapter "c3" give "b1-c3"; null gives "".
     */
    private String getCatalogKey(BookCatalog catalog) {
        return catalog != null ? catalog.getBookId() + "-" + catalog.getChapterId() : "";
    }

    /**
     * Used by the catalog and key commands, which marked the service busy; this releases the queue
     * and runs the next command.
     */
    private void onFinishDownload() {
        mStatus = STATUS_IDLE;
        startTask();
    }

    /**
     * Merges a freshly downloaded catalog into the stored one, using BookCatalog equality to match
     * entries. With stored {A,B,C} and new {B,C,D}, D is inserted, B and C are updated only if
     * they changed, and A is deleted. The stored book's publish time is replaced by the catalog
     * response's value first.
     */
    private List<BookCatalog> saveCatalogToDB(String bookId, BookCatalogArrayFormat format) {
        BookDetail detail = BookDetailDBManager.INSTANCE.get(bookId);
        detail.setLatestPublishTime(format.getLatestPublishTime());
        detail.update();
        List<BookCatalog> newCatalogList = BookCatalog.parseBookCatalogList(bookId, format.getCatalog());
        // Copied before the insert below, so later matching compares only against rows that
        // existed before this merge.
        List<BookCatalog> oldCatalogList = new ArrayList<>(detail.getCatalogs());
        int oldSize = oldCatalogList.size();
        List<BookCatalog> tempList = new ArrayList<>(newCatalogList);
        int newSize = tempList.size();
        // tempList now holds only new entries; the counts feed the log line, so same = new size
        // minus inserted.
        tempList.removeAll(oldCatalogList);
        int insertSize = tempList.size();
        CommonOperators.insert(BookCatalog.class, tempList);
        YLog.w("saveCatalogToDB,insert new catalogs,bookId = " + bookId + ", catalog list "
                + insertSize + ",oldSize : " + oldSize + ",sameSize = " + (newSize - insertSize));
        tempList.clear();
        tempList.addAll(newCatalogList);
        List<BookCatalog> updateCatalogList = new ArrayList<>();
        // tempList now holds the new entries that match stored ones; each takes over the stored
        // row id and the stored download, key and status state.
        tempList.retainAll(oldCatalogList);
        for (BookCatalog temp : tempList) {
            int oldIndex = oldCatalogList.indexOf(temp);
            if (oldIndex > -1) {
                BookCatalog oldCatalog = oldCatalogList.get(oldIndex);
                temp.setId(oldCatalog.getId());
                temp.setBookId(oldCatalog.getBookId());
                temp.setIsDownloaded(oldCatalog.getIsDownloaded());
                temp.setCipher(oldCatalog.getCipher());
                temp.setNonce(oldCatalog.getNonce());
                temp.setPassword(oldCatalog.getPassword());
                temp.setUpdateStatus(oldCatalog.getUpdateStatus());
                // A changed content key means the chapter's file has changed, so status 0 forces
                // performDownloadBookChapter to fetch a key and download again instead of using
                // the cached file.
                if (!temp.getContentKey().equals(oldCatalog.getContentKey())) {
                    temp.setUpdateStatus(0);
                    updateCatalogList.add(temp);
                } else {//仅修改了基础信息
                    if (temp.isBaseInfoChanged(oldCatalog)) {
                        updateCatalogList.add(temp);
                    }
                }
            }
        }
        YLog.w("saveCatalogToDB,update list size = " + updateCatalogList.size());
        // Only entries whose content key or base info changed are written; unchanged matches are
        // left alone.
        BookCatalogDBManager.INSTANCE.getDao_2().updateInTx(updateCatalogList);
        /**
         * 删除过期的数据,并更新BookDetail对象
         */
        oldCatalogList.removeAll(newCatalogList);
        BookCatalogDBManager.INSTANCE.getDao_2().deleteInTx(oldCatalogList);
        // Reset after the database writes so the detail's catalog list reflects the merged rows.
        detail.resetCatalogs();
        return newCatalogList;
    }

    /**
     * Returns true only when a network request starts, which marks the queue busy until
     * onUpdateBookInfoFinish. An empty id returns false after a -2001 broadcast. A request already
     * in flight for the book returns false without any broadcast.
     */
    private boolean performUpdateBookInfo(final String bookId, final boolean isFirstTime) {
        if (TextUtils.isEmpty(bookId)) {
            onUpdateBookInfoFinish("", null, null, isFirstTime, -2001);
            return false;
        }
        if (mBookIdList.contains(bookId)) {
            return false;
        }
        BookDetail detail = BookDetailDBManager.INSTANCE.get(bookId);
        // On a first load, a stored book with a publish time above zero is answered from the
        // database with no request.
        if (detail != null && detail.getLatestPublishTime() > 0 && isFirstTime) {
            onUpdateBookInfoFinish(bookId, detail, null, isFirstTime, 0, 0/*本地数据已经存在*/);
            return false;
        }
        mBookIdList.add(bookId);
        YLog.w("performUpdateBookInfo,bookId = " + bookId + ",isFirstTime = " + isFirstTime);
        // The first load uses the combined request that also returns the catalog; later loads
        // fetch only the book info through a GET request.
        if (isFirstTime) {
            new BookViewOpitmizeRequest().doBookViewOpitmize(bookId).callBack(new BaseCallBack<BookComplexFormat>() {
                @Override
                public void onSucceed(BookComplexFormat bookFormat) {
                    handleBookInfoByOptimize(bookId, bookFormat, null);
                }

                @Override
                public void onError(ResponseError error) {
                    handleBookInfoByOptimize(bookId, null, error);
                }
            });
        } else {
            // The converter strips paragraph tags from the description and copies the role icon; a
            // missing info is left for handleBookInfoByNormal to report.
            new GaltaviaGetRequest<>().getBookInfo(bookId, false)
                    .converter(new BaseConverter<ResponseEntity, BookDetailFormat>() {
                        @Override
                        public BookDetailFormat convert(ResponseEntity entity) {
                            BookDetailFormat format = gson.fromJson(entity.getData(), BookDetailFormat.class);
                            BookInfo info = format.getInfo();
                            if (info != null) {
                                info.setDescription(FormatUtil.removeDetailTagP(format.getInfo().getDescription()));
                                info.setRoleImage(format.getRoleConfig().getIconImg());
                            }
                            return format;
                        }
                    }).callBack(new BaseCallBack<BookDetailFormat>() {
                @Override
                public void onSucceed(BookDetailFormat data) {
                    handleBookInfoByNormal(bookId, data);
                }

                @Override
                public void onError(ResponseError error) {
                    handleBookInfoByNormal(bookId, null);
                }
            });

        }
        return true;
    }

    /**
     * Handles the plain info request. A null format means the request failed (-2000). A missing
     * info or a book absent from the database gives -2002. Otherwise the stored detail is updated
     * and broadcast.
     */
    private void handleBookInfoByNormal(String bookId, BookDetailFormat format) {
        if (format == null) {
            onUpdateBookInfoFinish(bookId, null, null, false, -2000);
            return;
        }
        BookInfo bookInfo = format.getInfo();
        // The user config is applied before the info check, so it is stored even when the info is
        // missing.
        if (format.getConfig() != null) {
            updateUserConfig(bookId, format.getConfig());
        }
        // The converter above allows a null info, so it is checked here.
        if (bookInfo == null) {
            onUpdateBookInfoFinish(bookId, null, null, false, -2002);
            return;
        }
        bookInfo.initBookActivity(AccountController.getUserId());
        BookDetail detail = BookDetailDBManager.INSTANCE.get(bookId);
        if (detail != null) {
            boolean needUpdateCatalogList = false;
            long oldLastPublishTime = detail.getLatestPublishTime();
            detail.updateBaseInfo(bookInfo);
            detail.update();
            // A catalog refresh is needed only when the server's publish time is strictly later
            // than the stored one: stored 999 and server 1000 trigger it, equal values do not.
            if (bookInfo.getLatestPublishTime() > oldLastPublishTime) {
                needUpdateCatalogList = true;
            }
            // A deleted book still gets its info broadcast, but no catalog download is queued for
            // it.
            if (needUpdateCatalogList && !bookInfo.isDelete()) {
                startDownloadCatalog(getBaseContext(), bookInfo.getBookId());
            }
            // The last argument tells receivers whether a catalog refresh was queued: 1 if yes, 0
            // if not.
            onUpdateBookInfoFinish(bookId, detail, format.getRoleList(), false, 0,
                    needUpdateCatalogList ? 1 : 0);
        } else {
            YLog.e("error!!! This book " + bookId + " should exist in DB !!!");
            onUpdateBookInfoFinish(bookId, null, null, false, -2002);
        }
    }

    /**
     * Handles the combined first-load response. A failure is mapped to an error code from the
     * error's data string, or to -2005 for network code -200. An empty catalog gives -2003 and an
     * off-shelf book gives -2004. Otherwise the book and its catalog are stored, a catalog refresh
     * is queued and the detail is broadcast.
     */
    private void handleBookInfoByOptimize(final String bookId, BookComplexFormat bookFormat, ResponseError error) {
        if (bookFormat == null || bookFormat.getInfo() == null) {
            int errorCode = -2002;
            if (error != null) {
                // Error data takes precedence over the network code; any other unmatched failure,
                // or a missing error, gives -2002.
                if ("exception.catalog.list.empty".equals(error.data)) {
                    errorCode = -2003;
                } else if ("exception.book.info.empty".equals(error.data)) {
                    errorCode = -2002;
                } else if ("exception.book.off.shelf".equals(error.data)) {
                    errorCode = -2004;
                } else if ("exception.book.delete".equals(error.data)) {
                    errorCode = -2006;
                } else if (error.code == -200) { //网络错误
                    errorCode = -2005;
                }
                YLog.e(TAG, "doBookViewOpitmize failed by " + error.data + ",code = " + error.code);
            } else {
                errorCode = -2002;
            }
            onUpdateBookInfoFinish(bookId, null, null, true, errorCode);
        } else if (!AndroidUtil.isValid(bookFormat.getBookCatalogList())) {
            onUpdateBookInfoFinish(bookId, null, null, true, -2003);
        } else {
            final BookInfo bookInfo = bookFormat.getInfo();
            if (bookInfo.isOffShelf()) {
                onUpdateBookInfoFinish(bookId, null, null, true, -2004);
            } else {
                bookInfo.initBookActivity(AccountController.getUserId());
                updateUserConfig(bookId, bookFormat.getConfig());
                BookDetail detail = BookDetailDBManager.INSTANCE.get(bookId);
                boolean isRepeated = false;
                // Storing one less than the server time marks the book as loaded, so later first
                // loads use the cache in performUpdateBookInfo. It also stays below the server
                // time, so a normal update still sees the book as newer. Server 1000 is stored as
                // 999; a server time of 0 stays 0.
                long lastPublishTime = bookInfo.getLatestPublishTime() > 0
                        ? bookInfo.getLatestPublishTime() - 1
                        : 0;
                if (detail != null) {
                    detail.updateBaseInfo(bookInfo);
                    // An existing publish time is kept; only an unset value of 0 is replaced.
                    if (detail.getLatestPublishTime() == 0) {
                        detail.setLatestPublishTime(lastPublishTime);
                    }
                    // When catalog rows already exist, the bulk insert below is skipped, because
                    // inserting the list again would add duplicate rows; the catalog refresh
                    // queued afterwards merges any changes through saveCatalogToDB.
                    if (!detail.getCatalogs().isEmpty()) {
                        isRepeated = true;//目录已经存在
                    }
                    detail.update();
                } else {
                    detail = new BookDetail(bookInfo);
                    detail.setLatestPublishTime(lastPublishTime);
                    CommonOperators.insert(detail);
                }
                if (!isRepeated) {
                    List<BookCatalog> catalogList = bookFormat.getBookCatalogList();
                    BookCatalogDBManager.INSTANCE.getDao_2().insertInTx(catalogList);
                    detail.resetCatalogs();
                }
                // Always queued, even right after a fresh insert, so saveCatalogToDB later brings
                // in the publish time from the full catalog request.
                startDownloadCatalog(getBaseContext(), bookId);
                onUpdateBookInfoFinish(bookId, detail, null, true, 0);
            }
        }
    }

    private void updateUserConfig(String bookId, BookUserConfig config) {
        AccountController.updateUserConfig(bookId, config);
    }

    /**
     * Same as the full overload with the catalog-refresh flag set to 0.
     */
    private void onUpdateBookInfoFinish(String bookId, BookDetail detail, List<BookRoleInfo> roles, boolean isOptimise,
                                        int errorCode) {
        onUpdateBookInfoFinish(bookId, detail, roles, isOptimise, errorCode, 0);
    }

    /**
     * The single end point of every book-info request, success or failure. It broadcasts the
     * result locally and frees the queue.
     */
    private void onUpdateBookInfoFinish(String bookId, BookDetail detail,
                                        List<BookRoleInfo> roles,
                                        boolean isOptimise,
                                        int errorCode, int needUpdateCatalog) {
        // Removing the id allows a new request for the same book.
        mBookIdList.remove(bookId);
        Intent intent = new Intent("action.update.book.info");
        intent.putExtra("extra.data.book.id", bookId);
        // Receivers get either the error code or the detail, never both, so a missing detail extra
        // means failure.
        if (detail == null) {
            intent.putExtra("extra.data.error.type", errorCode);
        } else {
            intent.putExtra("extra.data.param", detail);
        }
        intent.putExtra("extra.data.type", isOptimise);
        // The catalog-refresh flag is an int sent under the catalog key, not a catalog.
        intent.putExtra("extra.data.book.catalog", needUpdateCatalog);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Setting the status idle here also covers the early exits in performUpdateBookInfo, which
        // call this synchronously from inside startTask.
        mStatus = STATUS_IDLE;
        startTask();
    }

    /**
     * Starts a catalog download unless the id is empty or a download for it is in flight.
     * Returning true marks the queue busy until onCatalogDownloadFinish.
     */
    private boolean performDownloadBookCatalog(final String bookId) {
        if (!TextUtils.isEmpty(bookId) && !mBookCatalogList.contains(bookId)) {
            mBookCatalogList.add(bookId);
            new GaltaviaGetRequest<>().getBookCatalogArray(bookId)
                    .converter(new SimpleConverter<>(BookCatalogArrayFormat.class))
                    .callBack(new BaseCallBack<BookCatalogArrayFormat>() {
                        @Override
                        public void onSucceed(BookCatalogArrayFormat format) {
                            onCatalogDownloadFinish(bookId, true, format, 0);
                        }

                        @Override
                        public void onError(ResponseError error) {
                            YLog.e("download catalogs failure, bookId = " + bookId + ",by " + (error.throwable
                                    != null ? error.throwable.getMessage() : error.data));
                            // Listeners receive the network layer's raw error code, unlike chapter
                            // failures, which go through parseErrorCode.
                            onCatalogDownloadFinish(bookId, false, null, error.code);
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Success merges the catalog into the database before listeners run, so they receive the
     * merged list from saveCatalogToDB.
     */
    private void onCatalogDownloadFinish(String bookId, boolean isSuccess, BookCatalogArrayFormat data, int errorCode) {
        mBookCatalogList.remove(bookId);
        if (isSuccess) {
            // Runs on whatever thread delivers the network callback, and listeners are called on
            // that same thread.
            List<BookCatalog> catalogList = saveCatalogToDB(bookId, data);
            for (OnBookDataListener listener : mListenerList) {
                listener.onCatalogSuccess(bookId, catalogList);
            }
        } else {
            for (OnBookDataListener listener : mListenerList) {
                listener.onCatalogFailure(bookId, errorCode);
            }
        }
        // Runs after the listeners on both paths, so a failed catalog never stalls the queue.
        onFinishDownload();
    }

    /**
     * Sends the comma-joined chapter ids in one POST request; the converter reads the "ciphers"
     * array from the response data.
     */
    private boolean performUpdateChapterCipher(String bookId, String chapterIds) {
        /**
         * 请求电子书密钥
         */
        new GaltaviaPostRequest<>().getBookCatalogCiphers(bookId, chapterIds)
                .converter(new BaseConverter<ResponseEntity, List<ChapterCipher>>() {
                    @Override
                    public List<ChapterCipher> convert(ResponseEntity entity) {
                        List<ChapterCipher> dataList = gson.fromJson(
                                entity.getData().getAsJsonObject().getAsJsonArray("ciphers"),
                                new TypeToken<List<ChapterCipher>>() {
                                }.getType());
                        return dataList;
                    }
                }).callBack(new BaseCallBack<List<ChapterCipher>>() {
            // Either outcome releases the queue through onFinishDownload, so a failed key request
            // does not stall later commands.
            @Override
            public void onSucceed(List<ChapterCipher> data) {
                onFinishDownload();
            }

            @Override
            public void onError(ResponseError error) {
                onFinishDownload();
            }
        });
        return true;
    }

    /**
     * Joins the ids with commas, so ["c1","c2"] becomes "c1,c2". The list needs at least one id,
     * because the trailing comma is removed with deleteCharAt.
     */
    private boolean performUpdateChapterCipher(String bookId, List<String> chapterIdList) {
        StringBuilder sb = new StringBuilder();
        for (String chapterId : chapterIdList) {
            sb.append(chapterId);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return performUpdateChapterCipher(bookId, sb.toString());
    }

    /**
     * Returns false on every path, including the ones that start a download. A chapter download
     * never blocks the queue, and its completion calls startTask without changing the status.
     */
    private boolean performDownloadBookChapter(final BookCatalog catalog) {
        String path;
        if (catalog != null) {
            path = StorageUtil.getBookChapterStoragePath(getBaseContext(), catalog.getBookId(),
                    catalog.getChapterId());
            if (!TextUtils.isEmpty(path)) {
                File chapterFile = new File(path);
                int status = catalog.getUpdateStatus();
                // Counts as a cache hit only when the file exists and is non-empty, the row is
                // marked downloaded and its status is 1. Any one of these missing, such as status
                // 0 after a content key change, forces a fresh download.
                if (chapterFile.exists() && catalog.getIsDownloaded() &&
                        status == 1 && chapterFile.length() > 0
                        ) {
                    onChapterDownload(catalog, true, chapterFile, 0);
                } else if (!isInDownloading(catalog)) {
                    putToDownloadingList(catalog);
                    // Creates the shared download cache directory before either request writes
                    // into it.
                    File cacheDir = NetServiceManager.INSTANCE.getDownloadCache().cacheFile;
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // Without a content key there is nothing to fetch; this reports -1001, and
                    // onChapterDownload removes the chapter from the downloading list.
                    if (TextUtils.isEmpty(catalog.getContentKey())) {
                        onChapterDownload(catalog, false, null, -1001);
                    } else {
                        // Status 1 means the key is already stored, so the file is fetched
                        // directly; any other status uses the request that gets the key and the
                        // file together.
                        if (status == 1) {//已经获得密钥
                            downloadChapter(path, catalog);
                        } else {
                            /**
                             * 请求章节的密钥
                             */
                            new ChapterUpdateAndDownloadRequest().download(getApplicationContext(), catalog)
                                    .callBack(new BaseCallBack<File>() {
                                        @Override
                                        public void onSucceed(File data) {
                                            onChapterDownload(catalog, true, data, 0);
                                        }

                                        @Override
                                        public void onError(ResponseError error) {
                                            YLog.e("download chapter failure " + catalog + ",by " + (error.throwable
                                                    != null ? error.throwable.getMessage() : error.data));
                                            onChapterDownload(catalog, false, null, parseErrorCode(error));
                                        }
                                    });
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps a network error to a chapter error code. Network code -200 gives -1002. An IOException
     * whose message mentions no space left on the device gives -1003. Everything else gives -1000.
     */
    private int parseErrorCode(ResponseError error) {
        int code;
        if (error.code == -200) {
            code = -1002;
        } else if (error.throwable instanceof IOException) {
            // The message text is checked only for IOExceptions, and an empty message falls
            // through to -1000.
            if (!TextUtils.isEmpty(error.throwable.getMessage())
                    && error.throwable.getMessage().contains("No space left on device")) {
                code = -1003;
            } else {
                code = -1000;
            }
        } else {
            code = -1000;
        }
        return code;
    }

    /**
     * Downloads the chapter file through the shared download cache; ChapterDownloadConverter
     * receives the chapter's storage path.
     */
    private void downloadChapter(final String path, final BookCatalog catalog) {
        // The URL is the configured storage base URL followed by the catalog's content key.
        String url = BaseSettings.getNosBaseUrl(this) + catalog.getContentKey();
        new ChapterDownloadRequest<>().cache(NetServiceManager.INSTANCE.getDownloadCache())
                .download(url)
                .converter(new ChapterDownloadConverter(path))
                .callBack(new BaseCallBack<File>() {
                    @Override
                    public void onSucceed(File data) {
                        onChapterDownload(catalog, true, data, 0);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        YLog.e("download chapter failure " + catalog + ",by " + (error.throwable
                                != null ? error.throwable.getMessage() : error.data));
                        onChapterDownload(catalog, false, null, parseErrorCode(error));
                    }
                });

    }

    /**
     * Reports a chapter result and removes the chapter from the downloading list on both paths. A
     * success marks the row downloaded with status 1 and saves it, so the next request for the
     * chapter takes the cache branch.
     */
    private void onChapterDownload(BookCatalog catalog, boolean isSuccess, File file, int errorCode) {
        removeFromDownloadingList(catalog);
        if (isSuccess) {
            // These two flags, with the file, are what the cache check in
            // performDownloadBookChapter tests.
            catalog.setIsDownloaded(true);
            catalog.setUpdateStatus(1);
            BookCatalogDBManager.INSTANCE.save(catalog);
            for (OnBookDataListener listener : mListenerList) {
                listener.onChapterSuccess(catalog, file);
            }
        } else {
            for (OnBookDataListener listener : mListenerList) {
                listener.onChapterFailure(catalog, errorCode);
            }
        }
        // Resumes queued work; if a catalog, key or info command is still running, this returns at
        // once.
        startTask();
    }

    /**
     * Lets a bound client get the service instance so it can register listeners and call
     * performParserChapter directly.
     */
    public class BookServiceBind extends Binder {
        public BookService getService() {
            return BookService.this;
        }
    }

    /**
     * Catalog and chapter-download callbacks run on whichever thread completes the request, and
     * chapter-parse callbacks run on the main thread. A failed parse passes a null chapter.
     */
    public interface OnBookDataListener {
        void onCatalogSuccess(String bookId, List<BookCatalog> catalogList);

        void onCatalogFailure(String bookId, int errorCode);

        void onChapterSuccess(BookCatalog catalog, File file);

        void onChapterFailure(BookCatalog catalog, int errorCode);

        void onChapterParserFinish(String bookId, String chapterId, PrisTextChapter chapter);
    }

    /**
     * One queued unit of work; the outer class reads these private fields directly.
     */
    public static class Command {
        private int what;
        private int arg1;
        private Object obj;
    }
}
