/*
 * Runs as a started Android service that keeps a reader's favourites, bookmarks, reading progress,
 * purchases and role-play records in step between the local database and the server. Callers use
 * the static start methods, which pack ids and payloads into an Intent under an action string.
 * onStartCommand reads the action back and hands it to a handler that issues an asynchronous
 * request. Results reach the UI as local broadcasts that mostly reuse the same action strings.
 * Failed favourite, bookmark and progress writes are stored as native action rows, which
 * handleUpdateToServer replays later. Per-book syncs count their outstanding requests as bits in a
 * SyncAction, while the two fields below block duplicate purchases and skip repeated bookmark
 * downloads.
 */
package com.galtavia.reader.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.IConverter;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.BookActionDBManager;
import com.galtavia.reader.framework.database.manager.BookMarkDBManager;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.database.manager.CommonOperators;
import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.manager.PurchaseDBManager;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.database.table.BookNativeAction;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.manager.BookFavController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.converter.BalanceConverter;
import com.galtavia.reader.framework.network.converter.FavBookConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.request.custom.FavBookUploadAndSyncRequest;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.model.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.model.eventbus.book.BookReadEvent;
import com.galtavia.reader.model.eventbus.book.PaymentEvent;
import com.galtavia.reader.model.transformation.book.BookCollectAction;
import com.galtavia.reader.model.transformation.book.BookFavResult;
import com.galtavia.reader.model.transformation.book.BookFreeArticle;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.book.BookUserConfig;
import com.galtavia.reader.model.transformation.book.HelpActivityInfo;
import com.galtavia.reader.model.transformation.book.PaidArticleFormat;
import com.galtavia.reader.model.transformation.book.PurchaseBookResult;
import com.galtavia.reader.model.transformation.book.ReadProgress;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleOperateResult;
import com.galtavia.reader.model.transformation.role.RolePlayAction;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.model.transformation.user.BalanceItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.greendao.DaoException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Offers no binder, so every request arrives through startService and ends in a request callback.
 * State shared between requests lives only in the two fields below, for the life of the service
 * instance.
 */
public class BookRelativeInfoService extends Service {

    /**
     * Keys of purchases in flight, built by getPurchaseKey. A key is added before the request
     * starts and removed by onPurchaseSuccess, onPurchaseFailed or onPurchaseStatusUpdated, so an
     * identical purchase asked for in the meantime is dropped.
     */
    private List<String> mPurchaseList = new ArrayList<>();

    /**
     * Maps bookId to the userId whose full sync, bookmarks included, has finished. With sizeOf
     * left at the default of one per entry, it keeps the 100 most recently used books.
     * handleUpdateDataFromServer skips the bookmark download when the entry matches the current
     * user.
     */
    private LruCache<String, String> mSyncBookList = new LruCache<String, String>(100) {
        @Override
        protected int sizeOf(String key, String value) {
            return super.sizeOf(key, value);
        }
    };

    /**
     * Pushes local pending actions and, since disableSync is false here, chains a favourites pull
     * after them.
     */
    public static void startUpdateDataToServer(Context context, String userId) {
        startUpdateDataToServer(context, userId, false);
    }

    /**
     * Does nothing for an empty userId. The flag travels under the shared param key; when true, it
     * stops handleUpdateToServer from starting the follow-up favourites sync.
     */
    public static void startUpdateDataToServer(Context context, String userId, boolean disableSync) {
        if (TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("framework.service.action.update.data");
        intent.putExtra("extra.data.param", disableSync);
        intent.putExtra("extra.data.user.id", userId);
        context.startService(intent);
    }


    /**
     * Asks the service to pull the favourites list. The result arrives as a broadcast with this
     * same action, carrying the update count under extra.data.fav.update.count.
     */
    public static void startSyncDataFromServer(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("framework.service.action.sync.user");
        intent.putExtra("extra.data.user.id", userId);
        context.startService(intent);
    }

    /**
     * Starts the per-book sync of purchased chapters, role records and possibly bookmarks. Both
     * ids must be non-empty or nothing is sent. The finish is reported by a broadcast with the
     * same action and a need.update flag.
     */
    public static void startUpdateBookDataFromServer(Context context, String userId, String bookId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("framework.service.action.update.book");
        intent.putExtra("extra.data.user.id", userId);
        intent.putExtra("extra.data.book.id", bookId);
        context.startService(intent);

    }

    /**
     * fromRead is passed through to the server request unchanged, and the response is broadcast
     * under the same action string.
     */
    public static void startGetFreeArticleInfo(Context context, String userId, String bookId, boolean fromRead) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.get.free.article");
        intent.putExtra("extra.data.user.id", userId);
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("extra.data.param", fromRead);
        context.startService(intent);
    }

    /**
     * Same packing as the free-article request, but handleHelpFreeActivityInfo does not send
     * fromRead to the server.
     */
    public static void startHelpFreeActivityInfo(Context context, String userId, String bookId, boolean fromRead) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.get.help.free.info");
        intent.putExtra("extra.data.user.id", userId);
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("extra.data.param", fromRead);
        context.startService(intent);
    }

    /**
     * Only a null bookId stops the call here. An empty bookId or chapterId, or a negative price,
     * is rejected later in onStartCommand, with no result broadcast.
     */
    public static void startPurchaseChapter(Context context, String bookId, String chapterId, long price, boolean autoBuy) {
        if (bookId == null) {
            return;
        }
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.purchase.chapter");
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("extra.data.chapter.id", chapterId);
        intent.putExtra("extra.data.price", price);
        intent.putExtra("extra.data.auto.purchase", autoBuy);
        context.startService(intent);
    }

    /**
     * Whole-book purchase. There is no chapter extra, so the handler builds its dedupe key with a
     * null chapter.
     */
    public static void startPurchaseBook(Context context, String bookId, long price) {
        if (bookId == null) {
            return;
        }
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.purchase.book");
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("extra.data.price", price);
        context.startService(intent);
    }

    /**
     * Both ids are required. The server call and its offline fallback happen in
     * performAddFavorite.
     */
    public static void startActionAddFavorite(Context context, String userId, String bookId) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.add.favorite");
        intent.putExtra("extra.data.user.id", userId);
        intent.putExtra("extra.data.book.id", bookId);
        context.startService(intent);
    }

    /**
     * The list is copied into an ArrayList because Intent parcelable list extras need one. An
     * invalid list or an empty userId sends nothing.
     */
    public static void startActionAddRecommendBook(Context context, String userId, List<BookInfo> recommendList) {
        if (!AndroidUtil.isValid(recommendList) || TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.add.recommend.list");
        intent.putExtra("extra.data.user.id", userId);
        intent.putParcelableArrayListExtra("extra.data.param", new ArrayList<>(recommendList));
        context.startService(intent);
    }

    /**
     * Sends several ids as a string list under the book id key. onStartCommand looks for this list
     * before falling back to the single-id form below.
     */
    public static void startActionDelFavorite(Context context, String userId, List<String> bookIds) {
        if (!AndroidUtil.isValid(bookIds)) return;
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.del.favorite");
        intent.putExtra("extra.data.user.id", userId);
        intent.putStringArrayListExtra("extra.data.book.id", new ArrayList<>(bookIds));
        context.startService(intent);
    }

    /**
     * Single-id form. The id goes under the param key instead, and onStartCommand wraps it in a
     * one-element list.
     */
    public static void startActionDelFavorite(Context context, String userId, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.del.favorite");
        intent.putExtra("extra.data.user.id", userId);
        intent.putExtra("extra.data.param", bookId);
        context.startService(intent);
    }

    /**
     * Reports one progress record right away. If that request fails, the record is saved as a
     * native action for a later replay.
     */
    public static void startActionReportReadProgress(Context context, String userId, ReadProgress readProgress) {
        if (readProgress == null) return;
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.report.readprogress");
        intent.putExtra("extra.data.param", readProgress);
        intent.putExtra("extra.data.user.id", userId);
        context.startService(intent);
    }

    /**
     * Fetches the server's progress for a book and broadcasts it only when the server returns one.
     */
    public static void startUpdateReadProgress(Context context, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.update.readprogress");
        intent.putExtra("extra.data.book.id", bookId);
        context.startService(intent);
    }

    /**
     * Additions travel under the param key and deletions under extra_entity. A null collection
     * leaves its extra out, and the handler treats a missing extra as an empty list.
     */
    public static void startActionOperateBookMark(Context context, Collection<BookMark> addList, Collection<BookMark> delList) {
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.update.operate.bookmark");
        if (addList != null) {
            intent.putParcelableArrayListExtra("extra.data.param", new ArrayList<>(addList));
        }
        if (delList != null) {
            intent.putParcelableArrayListExtra("extra_entity", new ArrayList<>(delList));
        }
        context.startService(intent);
    }


    /**
     * The new setting is broadcast back only after the server accepts it.
     */
    public static void startActionSwitchAutoBuy(Context context, boolean isAuto) {
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.switch.auto.buy.chapter");
        intent.putExtra("extra.data.param", isAuto);
        context.startService(intent);
    }

    /**
     * No id checks here. An empty bookId is dropped later in handledGetBookConfig.
     */
    public static void startActionBookUserConfig(Context context, String userId, String bookId) {
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.get.book.config");
        intent.putExtra("extra.data.user.id", userId);
        intent.putExtra("extra.data.book.id", bookId);
        context.startService(intent);
    }

    /**
     * roleInfo must be non-null and carry non-null user replacement info, because
     * handledUserRolePlayAction dereferences both. actionType selects the database update made
     * after success. notifyType is stored on the inserted role record.
     */
    public static void startActionPlayRole(Context context, String userId, String bookId, String roleId, RoleInfo roleInfo, int actionType, int notifyType) {
        Intent intent = new Intent(context, BookRelativeInfoService.class);
        intent.setAction("action.role.play.action");
        intent.putExtra("extra.data.user.id", userId);
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("extra.data.id", roleId);
        intent.putExtra("extra.data.param", roleInfo);
        intent.putExtra("extra.data.type", actionType);
        intent.putExtra("extra.data.role.type", notifyType);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches on the Intent action to one handler. Each handler only starts asynchronous
     * requests, so this returns quickly. A null Intent or an unknown action does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("framework.service.action.update.data".equals(action)) {
                final String userId = intent.getStringExtra("extra.data.user.id");
                // The same param key carries a different payload for each action, so it is read
                // with the type the matching start method wrote.
                boolean disableSync = intent.getBooleanExtra("extra.data.param", false);
                handleUpdateToServer(userId, disableSync);
            } else if ("framework.service.action.update.book".equals(action)) {
                String userId = intent.getStringExtra("extra.data.user.id");
                String bookId = intent.getStringExtra("extra.data.book.id");
                handleUpdateDataFromServer(userId, bookId);
            } else if ("action.purchase.chapter".equals(action)) {
                String chapterId = intent.getStringExtra("extra.data.chapter.id");
                String bookId = intent.getStringExtra("extra.data.book.id");
                long price = intent.getLongExtra("extra.data.price", 0);
                boolean autoBuy = intent.getBooleanExtra("extra.data.auto.purchase", false);
                // Guards the chapter purchase. Empty ids or a negative price drop the request
                // without any broadcast, so the caller gets no result.
                if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId) && price >= 0) {
                    handlePurchaseChapter(bookId, chapterId, price, autoBuy);
                }
            } else if ("action.purchase.book".equals(action)) {
                String bookId = intent.getStringExtra("extra.data.book.id");
                long price = intent.getLongExtra("extra.data.price", 0);
                if (!TextUtils.isEmpty(bookId) && price >= 0) {
                    handlePurchaseBook(bookId, price);
                }
            } else if ("action.add.favorite".equals(action)) {
                String bookId = intent.getStringExtra("extra.data.book.id");
                String userId = intent.getStringExtra("extra.data.user.id");
                handleAddFavorite(userId, bookId);
            } else if ("action.add.recommend.list".equals(action)) {
                String userId = intent.getStringExtra("extra.data.user.id");
                // Non-null because startActionAddRecommendBook only sends a valid list, and
                // handleAddRecommend reads its size directly.
                ArrayList<BookInfo> recommendList = intent.getParcelableArrayListExtra("extra.data.param");
                handleAddRecommend(userId, recommendList);
            } else if ("action.del.favorite".equals(action)) {
                String userId = intent.getStringExtra("extra.data.user.id");
                ArrayList<String> bookIdList = intent.getStringArrayListExtra("extra.data.book.id");
                // Single-id form from the String overload of startActionDelFavorite. The list
                // extra is absent, so the id under the param key becomes a one-element list.
                if (bookIdList == null) {
                    String bookId = intent.getStringExtra("extra.data.param");
                    bookIdList = new ArrayList<>();
                    bookIdList.add(bookId);
                }
                handleDelFavorite(userId, bookIdList);
            } else if ("framework.service.action.sync.user".equals(action)) {
                String userId = intent.getStringExtra("extra.data.user.id");
                handleSyncFavDataFromServer(userId);
            } else if ("action.report.readprogress".equals(action)) {
                // Live progress report. It goes to the single-record overload, which passes no row
                // ids.
                ReadProgress readProgress = intent.getParcelableExtra("extra.data.param");
                String userId = intent.getStringExtra("extra.data.user.id");
                handleReportReadProgress(userId, readProgress);
            } else if ("action.update.operate.bookmark".equals(action)) {
                List<BookMark> addList = intent.getParcelableArrayListExtra("extra.data.param");
                List<BookMark> delList = intent.getParcelableArrayListExtra("extra_entity");
                // Missing extras become empty lists, so the handler can test both sides without
                // null checks.
                handleBookMarkOperation(addList == null ? Collections.EMPTY_LIST : addList, delList == null ? Collections.EMPTY_LIST : delList);
            } else if ("action.switch.auto.buy.chapter".equals(action)) {
                boolean isAuto = intent.getBooleanExtra("extra.data.param", false);
                handleSwitchAutoBuy(isAuto);
            } else if ("action.update.readprogress".equals(action)) {
                final String bookId = intent.getStringExtra("extra.data.book.id");
                handleUpdateReadProgress(bookId);
            } else if ("action.get.book.config".equals(action)) {
                final String bookId = intent.getStringExtra("extra.data.book.id");
                final String userId = intent.getStringExtra("extra.data.user.id");
                handledGetBookConfig(userId, bookId);
            } else if ("action.role.play.action".equals(action)) {
                final String bookId = intent.getStringExtra("extra.data.book.id");
                final String userId = intent.getStringExtra("extra.data.user.id");
                final String roleId = intent.getStringExtra("extra.data.id");
                final RoleInfo roleInfo = intent.getParcelableExtra("extra.data.param");
                // Missing int extras default to 0, which matches no case in the role result
                // switch, so only the broadcast follows.
                final int actionType = intent.getIntExtra("extra.data.type", 0);
                final int roleType = intent.getIntExtra("extra.data.role.type", 0);
                handledUserRolePlayAction(userId, bookId, roleId, roleInfo, actionType, roleType);
            } else if ("action.get.free.article".equals(action)) {
                String bookId = intent.getStringExtra("extra.data.book.id");
                String userId = intent.getStringExtra("extra.data.user.id");
                handleFreeArticleInfo(userId, bookId, intent.getBooleanExtra("extra.data.param", false));
            } else if ("action.get.help.free.info".equals(action)) {
                String bookId = intent.getStringExtra("extra.data.book.id");
                String userId = intent.getStringExtra("extra.data.user.id");
                handleHelpFreeActivityInfo(userId, bookId, intent.getBooleanExtra("extra.data.param", false));
            }
        }
        // Returns the base Service result. Nothing here calls stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Replays a user's pending offline work in three independent batches: favourite actions (rows
     * of type 1), reading progress (type 3) and bookmark edits (type 2). The favourites pull
     * follows only after the favourite batch succeeds, or at once when there was nothing to
     * upload, so the server list is read after the local changes have reached it.
     */
    private void handleUpdateToServer(final String userId, final boolean disableSync) {

        final List<BookNativeAction> favList = BookActionDBManager.INSTANCE.get(userId, 1);
        if (!favList.isEmpty()) {
            List<BookCollectAction> collectActions = new ArrayList<>(favList.size());
            for (BookNativeAction nativeAction : favList) {
                // Each stored row keeps its book id and action code, so the request repeats
                // exactly what failed earlier.
                collectActions.add(new BookCollectAction().setBookUid(nativeAction.getBookId()).setAction(nativeAction.getActionType()));
            }
            new GaltaviaPostRequest<Integer>()
                    .operateBookCollect(collectActions)
                    .converter(new BaseConverter<ResponseEntity, Integer>() {

                        @Override
                        public Integer convert(ResponseEntity entity) {
                            // The replayed favourite rows are removed from the database while the
                            // response is being converted, before onSucceed runs.
                            CommonOperators.delete(BookNativeAction.class, favList);
                            return 0;
                        }
                    })
                    .callBack(new BaseCallBack<Integer>() {
                        @Override
                        public void onSucceed(Integer response) {
                            // A true disableSync stops the chained favourites pull. A failed
                            // upload starts no pull at all.
                            if (!disableSync) {
                                startSyncDataFromServer(getBaseContext(), userId);
                            }
                        }

                        @Override
                        public void onError(ResponseError error) {

                        }
                    });

        } else if (!disableSync) {
            // Nothing to upload, so the favourites pull starts at once.
            startSyncDataFromServer(getBaseContext(), userId);
        }

        // The read progress and bookmark replays run whatever the favourites outcome. Both return
        // without a request when they find no rows.
        handleReportReadProgress(userId, BookActionDBManager.INSTANCE.get(userId, 3));
        operateBookMarks(BookActionDBManager.INSTANCE.get(userId, 2));
    }

    /**
     * Rebuilds bookmark edits from native action rows. Rows with action 0 hold a BookMark as JSON
     * and become additions. Rows with action -1 hold only the server id and become deletions.
     * Other codes are skipped. After the server accepts the batch, every row in actionList is
     * deleted, including skipped ones.
     */
    private void operateBookMarks(final List<BookNativeAction> actionList) {
        if (!AndroidUtil.isValid(actionList)) return;
        final List<BookMark> addList = new ArrayList<>();
        final List<BookMark> delList = new ArrayList<>();
        final Gson gson = new Gson();

        for (BookNativeAction nativeAction : actionList) {
            if (nativeAction.getActionType() == 0) {
                addList.add(gson.fromJson(nativeAction.getActionInfo(), BookMark.class));
            } else if (nativeAction.getActionType() == -1) {
                delList.add(new BookMark(nativeAction.getActionInfo()));
            }
        }

        // Returns when every row had another code, so no empty request is sent.
        if (!AndroidUtil.isValid(addList) && !AndroidUtil.isValid(delList)) return;

        new GaltaviaPostRequest<String>()
                .operateBookMarks(addList, delList)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity entity) {
                        // Copies the server ids onto the re-sent additions, so later deletions can
                        // refer to them.
                        onBookMarkAddSucceed(addList, entity, gson);
                        return "";
                    }
                }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String response) {
                // The action rows are removed only on success. On error they remain, and the whole
                // batch is retried on the next replay.
                BookActionDBManager.INSTANCE.getDao_2().deleteInTx(actionList);
            }

            @Override
            public void onError(ResponseError error) {

            }
        });
    }


    /**
     * Sends live bookmark edits straight to the server. If the request fails, they are stored as
     * native actions through saveMarkOperationToDB, so operateBookMarks can replay them.
     */
    private void handleBookMarkOperation(final List<BookMark> addList, final List<BookMark> delList) {
        if (!AndroidUtil.isValid(addList) && !AndroidUtil.isValid(delList)) return;

        new GaltaviaPostRequest<String>()
                .operateBookMarks(addList, delList)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity entity) {
                        // Writes the ids the server assigned back to the local rows of the added
                        // marks.
                        onBookMarkAddSucceed(addList, entity, gson);
                        return "";
                    }
                }).callBack(new BaseCallBack<String>() {

            @Override
            public void onSucceed(String response) {
            }

            @Override
            public void onError(ResponseError error) {
                saveMarkOperationToDB(addList, delList);
            }
        });

    }

    /**
     * Reads the bookmarks array from the response and matches each added mark to the server copy
     * that BookMark equality finds through indexOf, copying that copy's server id. A mark with no
     * match keeps its old id. For example, if two marks are sent and the reply lists one equal
     * mark with id s7, only that mark gets s7. updateInTx then writes the list back by row key.
     */
    private void onBookMarkAddSucceed(List<BookMark> addList, ResponseEntity entity, Gson gson) {
        if (AndroidUtil.isValid(addList)) {
            JsonObject jsonObject = entity.getData().getAsJsonObject();
            JsonElement element = jsonObject.get("bookmarks");
            List<BookMark> markList = gson.fromJson(element, new TypeToken<List<BookMark>>() {
            }.getType());
            for (BookMark addBookMark : addList) {
                int index = markList.indexOf(addBookMark);
                if (index > -1) {
                    addBookMark.setServiceId(markList.get(index).getServiceId());
                }
            }
            BookMarkDBManager.INSTANCE.getDao_2().updateInTx(addList);
        }
    }

    /**
     * Turns failed bookmark edits into native action rows. Each addition is stored as its full
     * JSON and each deletion as its server id. For example, 2 additions plus 3 deletions, one of
     * them without a server id, give 4 rows.
     */
    private void saveMarkOperationToDB(final List<BookMark> addList, final List<BookMark> delList) {
        // The list is sized for the largest case. The method returns early when both lists are
        // null or empty.
        int size = (addList == null ? 0 : addList.size()) + (delList == null ? 0 : delList.size());
        if (size == 0) return;
        List<BookNativeAction> insertList = new ArrayList<>(size);
        if (addList != null) {
            final Gson gson = new Gson();
            for (BookMark mark : addList) {
                insertList.add(BookNativeAction.generateMarkAdd(mark.getUserId(), mark.getBookUid(), gson.toJson(mark, BookMark.class)));
            }
        }
        if (delList != null) {
            for (BookMark mark : delList) {
                // old book mark, delete to service
                if (TextUtils.isEmpty(mark.getServiceId())) continue;
                insertList.add(BookNativeAction.generateMarkDel(mark.getUserId(), mark.getBookUid(), mark.getServiceId()));
            }
        }
        CommonOperators.insert(BookNativeAction.class, insertList);
    }

    /**
     * Parses stored progress JSON back into ReadProgress objects and keeps the row ids alongside
     * them, so the shared report method deletes exactly these rows on success. For an empty list,
     * that method returns without a request.
     */
    private void handleReportReadProgress(String userId, List<BookNativeAction> updateList) {
        final Gson gson = new Gson();
        List<ReadProgress> progresses = new ArrayList<>(updateList.size());
        List<Long> actionIds = new ArrayList<>(updateList.size());
        for (BookNativeAction nativeAction : updateList) {
            ReadProgress readProgress = gson.fromJson(nativeAction.getActionInfo(), ReadProgress.class);
            progresses.add(readProgress);
            actionIds.add(nativeAction.getId());
        }
        handleReportReadProgress(userId, progresses, actionIds);
    }

    /**
     * Starts up to three requests for one book and counts them with a single SyncAction. Each
     * completion clears its bit in onSyncActionFinish, and the last one sends the finish
     * broadcast. Empty ids end at once with needReload false.
     */
    private void handleUpdateDataFromServer(final String userId, String bookId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            sendSAyncFinishBroadcast(new SyncAction(userId, bookId), false);
            return;
        }
        SyncAction syncAction = new SyncAction(userId, bookId);
        // A value of -1 makes getPurchasedChapterList skip the purchase request, so no purchase
        // bit is set.
        long unPurchaseTime = PurchaseDBManager.INSTANCE.getLastestPurchasedTime(userId, bookId);

        // This book was already fully synced for this user, so bookmarks are not downloaded again.
        // With purchases due, the original bits equal SYNC_TYPE_NEW (2|4 = 6), which
        // onSyncActionFinish uses to choose the reload flag.
        if (userId.equals(mSyncBookList.get(bookId))) {
            getPurchasedChapterList(syncAction, bookId, userId, unPurchaseTime);
            getUserRoleList(syncAction, bookId, userId);
            return;
        }
        // First sync of this book for this user, so all requests run. The original bits are 1|2|4
        // = 7 with purchases, or 1|4 = 5 without.
        getPurchasedChapterList(syncAction, bookId, userId, unPurchaseTime);
        getUserRoleList(syncAction, bookId, userId);
        getBookMark(syncAction, bookId, userId);
    }


    /**
     * Records a request both in the pending bits, which completions clear, and in the original
     * bits, which keep the full set for the final decision.
     */
    private void setAction(SyncAction syncAction, int action) {
        syncAction.action |= action;
        syncAction.originalAction |= action;
    }

    /**
     * Requests the chapters paid since lastUnPurchaseTime. A negative time means no request and no
     * purchase bit. Both callbacks end in clearing the purchase bit, so the sync can finish either
     * way.
     */
    private void getPurchasedChapterList(final SyncAction syncAction, final String bookId,
                                         final String userId, long lastUnPurchaseTime) {
        if (lastUnPurchaseTime > -1) {
            setAction(syncAction, SyncAction.SYNC_TYPE_PURCHASE);
            new GaltaviaGetRequest<List<PaidArticleFormat>>()
                    .getPaidChapters(bookId, lastUnPurchaseTime)
                    .converter(new BaseConverter<ResponseEntity, List<PaidArticleFormat>>() {
                        @Override
                        public List<PaidArticleFormat> convert(ResponseEntity entity) {
                            // The paid chapters sit under the articles key of the data object.
                            JsonObject jsonObject = entity.getData().getAsJsonObject();
                            JsonElement element = jsonObject.get("articles");
                            return gson.fromJson(element, new TypeToken<List<PaidArticleFormat>>() {
                            }.getType());
                        }
                    })
                    .callBack(new BaseCallBack<List<PaidArticleFormat>>() {
                        @Override
                        public void onSucceed(List<PaidArticleFormat> response) {
                            // Success goes through onSyncPaidChapters, which stores the list on a
                            // worker thread before the bit is cleared.
                            onSyncPaidChapters(userId, bookId, response, syncAction);
                        }

                        @Override
                        public void onError(ResponseError error) {
                            onSyncActionFinish(syncAction, SyncAction.SYNC_TYPE_PURCHASE);
                        }
                    });
        }
    }

    /**
     * Always part of a book sync. The converter returns an empty list for a non-array payload,
     * drops entries with an empty id, and tags the rest with the user id so the rows are stored
     * per user.
     */
    private void getUserRoleList(final SyncAction syncAction, final String bookId, final String userId) {
        setAction(syncAction, SyncAction.SYNC_TYPE_ROLE);
        new GaltaviaGetRequest<List<BookRolePlayer>>()
                .getUserPlayedRoleList(bookId)
                .converter(new BaseConverter<ResponseEntity, List<BookRolePlayer>>() {
                    @Override
                    public List<BookRolePlayer> convert(ResponseEntity entity) {
                        JsonElement element = entity.getData();
                        if (!element.isJsonArray()) return Collections.emptyList();
                        final List<BookRolePlayer> rolePlayers = gson.fromJson(element, new TypeToken<List<BookRolePlayer>>() {
                        }.getType());
                        for (Iterator<BookRolePlayer> iterator = rolePlayers.iterator(); iterator.hasNext(); ) {
                            BookRolePlayer rolePlayer = iterator.next();
                            if (TextUtils.isEmpty(rolePlayer.getId())) {
                                iterator.remove();
                            } else {
                                rolePlayer.setUserId(userId);
                            }
                        }
                        return rolePlayers;
                    }
                }).callBack(new BaseCallBack<List<BookRolePlayer>>() {
            @Override
            public void onSucceed(List<BookRolePlayer> response) {
                // Role records are written directly in onSyncBookRoleList, not through
                // performAsyncTask as purchases and bookmarks are.
                onSyncBookRoleList(userId, bookId, response, syncAction);
            }

            @Override
            public void onError(ResponseError error) {
                onSyncActionFinish(syncAction, SyncAction.SYNC_TYPE_ROLE);
            }
        });
    }

    /**
     * Downloads all bookmarks for the book in one page (page 1, size 50000) and tags each one with
     * the user id. A non-object payload yields an empty list. That list still runs the merge,
     * which removes local marks that have server ids.
     */
    private void getBookMark(final SyncAction syncAction, final String bookId, final String userId) {
        setAction(syncAction, SyncAction.SYNC_TYPE_MARK);
        new GaltaviaGetRequest<List<BookMark>>()
                .getBookMarkList(bookId, 1, 50000)
                .converter(new BaseConverter<ResponseEntity, List<BookMark>>() {
                    @Override
                    public List<BookMark> convert(ResponseEntity entity) {
                        if (!entity.getData().isJsonObject())
                            return Collections.emptyList();
                        JsonObject jsonObject = entity.getData().getAsJsonObject();
                        JsonElement joList = jsonObject.get("bookmarks");
                        List<BookMark> bookMarks = gson.fromJson(joList, new TypeToken<List<BookMark>>() {
                        }.getType());
                        for (BookMark bookMark : bookMarks) {
                            bookMark.setUserId(userId);
                        }
                        return bookMarks;
                    }
                }).callBack(new BaseCallBack<List<BookMark>>() {
            @Override
            public void onSucceed(List<BookMark> response) {
                onSyncBookMarks(userId, bookId, response, syncAction);
            }

            @Override
            public void onError(ResponseError error) {
                onSyncActionFinish(syncAction, SyncAction.SYNC_TYPE_MARK);
            }
        });

    }

    /**
     * Builds the dedupe key for mPurchaseList. For example, ("b1", "c9") gives "b1-c9", and a
     * whole-book purchase with a null chapter gives "b1-". A chapter purchase cannot produce "b1-"
     * because onStartCommand rejects empty chapter ids.
     */
    private String getPurchaseKey(String bookId, String chapterId) {
        StringBuilder builder = new StringBuilder();
        builder.append(bookId);
        builder.append("-");
        builder.append(chapterId == null ? "" : chapterId);
        return builder.toString();
    }


    /**
     * Buys a whole book unless the same purchase is already in flight, returning false in that
     * case. The key stays in mPurchaseList until one of the three result paths removes it. A reply
     * with code 0 counts as success. Any other code is a refusal and goes to
     * onPurchaseStatusUpdated, while request errors go to onPurchaseFailed.
     */
    private boolean handlePurchaseBook(final String bookId, final long balance) {
        String key = getPurchaseKey(bookId, null);
        if (mPurchaseList.contains(key)) {
            return false;
        }
        mPurchaseList.add(key);

        // The user id is captured now, so the result handlers can tell whether the account changed
        // while the request ran.
        final String userId = AccountController.getUserId();
        GaltaviaGetRequest<PurchaseBookResult> request = new GaltaviaGetRequest<PurchaseBookResult>()
                .buyBook(bookId, balance)
                .converter(new BaseConverter<ResponseEntity, PurchaseBookResult>() {

                    @Override
                    public PurchaseBookResult convert(ResponseEntity entity) {
                        PurchaseBookResult result;
                        if (entity.getCode() == 0) {
                            result = new PurchaseBookResult();
                            result.setSuccess(true);
                            result.setBalanceItems(BalanceConverter.convert(gson, entity));
                        } else {
                            // On a refusal, the data object is parsed as the result and the server
                            // reason becomes the message. Each returned activity is tagged with
                            // this book id before it is broadcast.
                            result = gson.fromJson(entity.getData(), PurchaseBookResult.class);
                            result.setSuccess(false);
                            result.setMsg(entity.getReason());
                            if (result.getBookActivitys() != null) {
                                for (BookActivityInfo info : result.getBookActivitys()) {
                                    info.setBookId(bookId);
                                }
                            }
                        }
                        return result;
                    }
                });


        request.callBack(new BaseCallBack<PurchaseBookResult>() {
            @Override
            public void onSucceed(PurchaseBookResult response) {
                // The success flag set by the converter decides between a completed purchase and a
                // refusal.
                if (response.isSuccess()) {
                    onPurchaseSuccess(userId, bookId, null, response.getBalanceItems(), balance);
                } else {
                    onPurchaseStatusUpdated(userId, bookId, null, response.getBookActivitys(), response.getMsg());
                }
            }

            @Override
            public void onError(ResponseError error) {
                onPurchaseFailed(userId, bookId, null, balance, error);
            }
        });

        return true;
    }

    /**
     * Buys a single chapter with the same in-flight guard. The response is parsed straight into
     * balance items, so onSucceed always records a purchase, and errors go to onPurchaseFailed.
     */
    private boolean handlePurchaseChapter(final String bookId, final String chapterId,
                                          final long balance, final boolean autoPurchase) {
        String key = getPurchaseKey(bookId, chapterId);
        if (mPurchaseList.contains(key)) {
            return false;
        }
        mPurchaseList.add(key);

        final String userId = AccountController.getUserId();
        new GaltaviaPostRequest<List<BalanceItem>>()
                .buyChapter(bookId, chapterId, autoPurchase)
                .converter(new BalanceConverter())
                .callBack(new BaseCallBack<List<BalanceItem>>() {
                    @Override
                    public void onSucceed(List<BalanceItem> response) {
                        onPurchaseSuccess(userId, bookId, chapterId, response, balance);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        onPurchaseFailed(userId, bookId, chapterId, balance, error);
                    }
                });

        return true;
    }

    /**
     * Stores recommended books locally as favourites, marked as recommendations and given the
     * current time as last read time. It then registers them on the server as additions. A
     * database failure is only logged, and the server request still runs.
     */
    private void handleAddRecommend(final String userId, final List<BookInfo> recommendList) {
        int size = recommendList.size();
        List<String> idList = new ArrayList<>(size);
        List<BookDetail> dbBookDetail = new ArrayList<>(size);
        List<FavoriteBook> favoriteBooks = new ArrayList<>(size);
        long now = System.currentTimeMillis();
        for (BookInfo bookInfo : recommendList) {
            bookInfo.setLatestPublishTime(0L);// set update
            dbBookDetail.add(new BookDetail(bookInfo));
            idList.add(bookInfo.getBookId());
            FavoriteBook favoriteBook = new FavoriteBook();
            favoriteBook.setIsTestimonial(true);
            favoriteBook.setBookId(bookInfo.getBookId());
            favoriteBook.setUserId(userId);
            favoriteBook.setLastReadTime(now);
            favoriteBooks.add(favoriteBook);
        }
        try {
            CommonOperators.insert(BookDetail.class, dbBookDetail);
            CommonOperators.insert(FavoriteBook.class, favoriteBooks);
        } catch (DaoException exception) {
            exception.printStackTrace();
            NTLog.e("init", "insert recommend failed by : " + exception.getMessage());
        }
        // The server request uses the list form, so one batch covers all recommended books.
        handleAddFavorite(userId, idList);

    }

    /**
     * Builds one add action (code 0) per id. An invalid list returns without a request.
     */
    private void handleAddFavorite(String userId, List<String> bookIdList) {
        if (!AndroidUtil.isValid(bookIdList)) return;
        List<BookCollectAction> collectActions = new ArrayList<>(bookIdList.size());
        for (String bookId : bookIdList) {
            BookCollectAction action = new BookCollectAction();
            action.setAction(0).setBookUid(bookId);
            collectActions.add(action);
        }
        performAddFavorite(userId, collectActions);
    }

    /**
     * Single-book form. Unlike the list form it has no empty check, because startActionAddFavorite
     * already rejects an empty id.
     */
    private void handleAddFavorite(String userId, String bookId) {
        List<BookCollectAction> collectActions = new ArrayList<>(1);
        BookCollectAction action = new BookCollectAction();
        action.setAction(0).setBookUid(bookId);
        collectActions.add(action);
        performAddFavorite(userId, collectActions);
    }

    /**
     * Sends add actions. On success, the per-book results are broadcast under action.add.favorite.
     * On error, each book becomes a native favourite-add row for a later upload.
     */
    private void performAddFavorite(String userId, List<BookCollectAction> collectActions) {
        new GaltaviaPostRequest<List<BookFavResult>>()
                .operateBookCollect(collectActions)
                .converter(new BaseConverter<ResponseEntity, List<BookFavResult>>() {
                    @Override
                    public List<BookFavResult> convert(ResponseEntity entity) {

                        return gson.fromJson(entity.getData(), new TypeToken<List<BookFavResult>>() {
                        }.getType());
                    }
                })
                .callBack(new BaseCallBack<List<BookFavResult>>() {
                    @Override
                    public void onSucceed(List<BookFavResult> response) {
                        Intent intent = new Intent("action.add.favorite");
                        intent.putParcelableArrayListExtra("extra.data.param", new ArrayList<>(response));
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        List<BookNativeAction> nativeActions = new ArrayList<>(collectActions.size());
                        for (BookCollectAction collectAction : collectActions) {
                            nativeActions.add(BookNativeAction.generateFavoriteAdd(userId, collectAction.getBookUid()));
                        }
                        CommonOperators.insert(BookNativeAction.class, nativeActions);
                    }
                });
    }


    /**
     * Removes the favourites locally first, so the local list changes whatever the server answers,
     * then sends delete actions (code -1). If the server call fails, insertFavoriteActions records
     * the deletions with -1 for a later upload. The BookReadEvent is posted right away, before the
     * server answers.
     */
    private void handleDelFavorite(final String userId, List<String> bookIdList) {
        FavoriteBookDBManager.INSTANCE.delete(userId, bookIdList);
        List<BookCollectAction> collectActions = new ArrayList<>(bookIdList.size());
        for (String bookId : bookIdList) {
            BookCollectAction action = new BookCollectAction();
            action.setAction(-1).setBookUid(bookId);
            collectActions.add(action);
        }
        new GaltaviaPostRequest<String>()
                .operateBookCollect(collectActions)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity entity) {
                        return "";
                    }
                }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String response) {

            }

            @Override
            public void onError(ResponseError error) {
                BookActionDBManager.INSTANCE.insertFavoriteActions(userId, bookIdList, -1);
            }
        });

        BookReadEvent readEvent = new BookReadEvent();
        readEvent.setFavAction(2);
        EventBusUtil.getTransactionBus().post(readEvent);
    }

    /**
     * Decides how the favourites count is produced. Offline, it uses the count cached by
     * BookFavController. With pending favourite rows, it uses the combined upload-and-sync
     * request, so local edits land before the list is read. Otherwise it fetches the full list,
     * which FavBookConverter turns into a count. Every path ends in onSyncDataFinish, so listeners
     * always get a broadcast.
     */
    private void handleSyncFavDataFromServer(final String userId) {
        if (!NetworkUtils.isConnected(getBaseContext())) {
            onSyncDataFinish(BookFavController.getBookUpdateCount());
            return;
        }
        final List<BookNativeAction> favoriteActions = BookActionDBManager.INSTANCE.get(userId, 1);
        if (!favoriteActions.isEmpty()) {
            uploadOffLineAndSyncFav(userId, favoriteActions);
            return;
        }
        new GaltaviaGetRequest<Integer>()
                .getBookFavList(Collections.emptyList())
                .converter(new FavBookConverter(userId))
                .callBack(new BaseCallBack<Integer>() {
                    @Override
                    public void onSucceed(Integer response) {
                        onSyncDataFinish(response);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        int count = BookFavController.getBookUpdateCount();
                        onSyncDataFinish(count);
                    }
                });
    }

    /**
     * Both outcomes report a count. On error, the cached count is reported instead.
     */
    private void uploadOffLineAndSyncFav(String userId, List<BookNativeAction> nativeActions) {
        new FavBookUploadAndSyncRequest()
                .uploadOffLineAndSync(userId, nativeActions)
                .callBack(new BaseCallBack<Integer>() {
                    @Override
                    public void onSucceed(Integer response) {
                        onSyncDataFinish(response);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        int count = BookFavController.getBookUpdateCount();
                        onSyncDataFinish(count);
                    }
                });
    }

    /**
     * Stores the count on the account before broadcasting, so receivers that read
     * AccountController see the new value.
     */
    private void onSyncDataFinish(int count) {
        AccountController.setUpdateBookCount(count);
        sendSyncDataFinishBroadcast(count);
    }

    private void sendSyncDataFinishBroadcast(int num) {
        Intent intent = new Intent();
        intent.setAction("framework.service.action.sync.user");
        intent.putExtra("extra.data.fav.update.count", num);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }


    /**
     * Reports a refused book purchase. It frees the in-flight key, uses a generic failure text
     * when the server gave none, and attaches the activity list only when it has entries. The
     * chapter extra is set only for chapter purchases.
     */
    private void onPurchaseStatusUpdated(String userId, String bookId, String chapterId,
                                         List<BookActivityInfo> activityInfos, String message) {
        mPurchaseList.remove(getPurchaseKey(bookId, chapterId));
        if (TextUtils.isEmpty(message)) {
            message = getBaseContext().getString(R.string.activity_read_pay_failed_unknown);
        }
        Intent intent = new Intent();
        intent.setAction("action.purchase.status.update");
        if (!TextUtils.isEmpty(chapterId)) {
            intent.putExtra("extra.data.chapter.id", chapterId);
        }
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("extra.data.user.id", userId);
        if (activityInfos != null && !activityInfos.isEmpty()) {
            intent.putParcelableArrayListExtra("extra.data.purchase.result", new ArrayList<>(activityInfos));
        }
        intent.putExtra("extra.data.purchase.param", message);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    /**
     * Frees the in-flight key and picks the text shown to the user. Only a positive error code
     * with String data is considered, and text containing any Latin letter is replaced by the
     * generic failure string. For example, "Error 42" becomes the generic string, while text of
     * only digits and non-Latin script is kept. Every other case also ends with the generic
     * string.
     */
    private void onPurchaseFailed(String userId, String bookId, String chapterId, long balance, ResponseError error) {
        mPurchaseList.remove(getPurchaseKey(bookId, chapterId));
        String failedReason = "";
        if (error.code > 0) {
            switch (error.code) {
                default:
                    if (error.data instanceof String) {
                        failedReason = (String) error.data;
                        Pattern pattern = Pattern.compile("[a-zA-Z]");
                        if (pattern.matcher(failedReason).find()) {
                            failedReason = getBaseContext().getString(R.string.activity_read_pay_failed_unknown);
                        }
                    }
                    break;
            }
        }

        onPurchasedResult(userId, bookId, chapterId, false, balance, TextUtils.isEmpty(failedReason) ? getBaseContext().getString(R.string.activity_read_pay_failed_unknown) : failedReason);
    }

    /**
     * Frees the in-flight key, then changes account state only if the same user is still signed
     * in. Balances are updated. A whole book goes to the buy list, while a chapter is recorded
     * with the current time. The result broadcast is sent either way.
     */
    private void onPurchaseSuccess(String userId, String bookId, String chapterId, List<BalanceItem> balanceItem, long balance) {
        mPurchaseList.remove(getPurchaseKey(bookId, chapterId));
        if (AccountController.getUserId().equals(userId)) {
            AccountController.updateBalanceInfo(balanceItem);
            if (TextUtils.isEmpty(chapterId)) {
                AccountController.addToBuyList(bookId);
            } else {
                PurchaseDBManager.INSTANCE.setPurchased(userId, bookId, chapterId, System.currentTimeMillis());
            }
        }
        onPurchasedResult(userId, bookId, chapterId, true, balance, null);
    }

    /**
     * Broadcasts the outcome under action.purchase.event along with the price. Success also posts
     * a PaymentEvent on the transaction bus. Failure carries the error text under the param key.
     */
    private void onPurchasedResult(String userId, String bookId, String chapterId, boolean isSuccess, long balance, String errorMsg) {
        Intent intent = new Intent();
        intent.setAction("action.purchase.event");
        if (!TextUtils.isEmpty(chapterId)) {
            intent.putExtra("extra.data.chapter.id", chapterId);
        }
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("extra.data.user.id", userId);
        intent.putExtra("extra.data.price", balance);
        if (isSuccess) {
            intent.putExtra("extra.data.purchase.result", true);
            EventBusUtil.getTransactionBus().post(new PaymentEvent(bookId, chapterId));
        } else {
            intent.putExtra("extra.data.purchase.result", false);
            intent.putExtra("extra.data.purchase.param", errorMsg);
        }
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    /**
     * An empty paid list means nothing changed, so noNeedUpdate is set and the final broadcast may
     * ask for no reload. Otherwise the chapters are written on a worker thread, and the bit is
     * cleared afterwards on the main thread.
     */
    private void onSyncPaidChapters(final String userId, final String bookId, final List<PaidArticleFormat> response, final SyncAction action) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId) || !AndroidUtil.isValid(response)) {
            action.noNeedUpdate = true;
            onSyncActionFinish(action, SyncAction.SYNC_TYPE_PURCHASE);
            return;
        }
        performAsyncTask(new SyncPaidChaptersTask(userId, bookId, response), action);
    }

    /**
     * A null list clears the bookmark bit without touching the database. An empty list still runs
     * the merge.
     */
    private void onSyncBookMarks(String userId, String bookId, List<BookMark> marks, final SyncAction syncAction) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId) || marks == null) {
            onSyncActionFinish(syncAction, SyncAction.SYNC_TYPE_MARK);
            return;
        }
        performAsyncTask(new SyncBookMarkTask(userId, bookId, marks), syncAction);
    }

    /**
     * Role rows are replaced through updateRolePlayInfo before the role bit is cleared. A null
     * list clears the bit without writing.
     */
    private void onSyncBookRoleList(String userId, String bookId, List<BookRolePlayer> rolePlayers, SyncAction syncAction) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId) || rolePlayers == null) {
            onSyncActionFinish(syncAction, SyncAction.SYNC_TYPE_ROLE);
            return;
        }
        BookRolePlayerDBManager.INSTANCE.updateRolePlayInfo(bookId, userId, rolePlayers);
        onSyncActionFinish(syncAction, SyncAction.SYNC_TYPE_ROLE);
    }


    /**
     * Clears one bit and, once none remain, sends the finish broadcast. If the original set was
     * exactly purchases plus roles, reload is asked for only when new paid chapters arrived. Any
     * other set records the book for this user in mSyncBookList and asks for a reload. Example:
     * original 7; roles finish (7 & ~4 = 3), marks finish (3 & ~1 = 2), purchases finish (2 & ~2 =
     * 0), so the book is cached and the broadcast says true.
     */
    private void onSyncActionFinish(SyncAction syncAction, int action) {
        syncAction.action &= ~action;
        if (syncAction.action == SyncAction.SYNC_TYPE_EMPTY) {
            if (syncAction.originalAction == SyncAction.SYNC_TYPE_NEW) {
                sendSAyncFinishBroadcast(syncAction, !syncAction.noNeedUpdate);
            } else {
                mSyncBookList.put(syncAction.bookId, syncAction.userId);
                sendSAyncFinishBroadcast(syncAction, true);
            }
        }
    }

    /**
     * Reuses the action string of startUpdateBookDataFromServer, so one name covers both the
     * request and the reply. chapterId is sent as held by the SyncAction.
     */
    private void sendSAyncFinishBroadcast(SyncAction syncAction, boolean needReload) {
        Intent intent = new Intent("framework.service.action.update.book");
        intent.putExtra("extra.data.book.id", syncAction.bookId);
        intent.putExtra("extra.data.user.id", syncAction.userId);
        intent.putExtra("extra.data.chapter.id", syncAction.chapterId);
        intent.putExtra("extra.data.need.update", needReload);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Wraps one live progress record with no row ids, which marks it as not yet stored, so a
     * failed report gets saved for later.
     */
    private void handleReportReadProgress(String userId, ReadProgress readProgress) {
        List<ReadProgress> readProgresses = new ArrayList<>();
        readProgresses.add(readProgress);
        handleReportReadProgress(userId, readProgresses, Collections.<Long>emptyList());
    }

    /**
     * Shared by live and replayed reports. A non-empty ids list means the records came from stored
     * rows: success deletes those rows and failure leaves them. An empty ids list means a live
     * report: success needs no cleanup, and failure stores the records through
     * handledReportReadProgressFinish. An empty record list sends nothing.
     */
    private void handleReportReadProgress(final String userId, final List<ReadProgress> readProgresses, final List<Long> ids) {
        if (readProgresses.isEmpty()) return;
        new GaltaviaPostRequest<Integer>()
                .reportBookProgress(readProgresses)
                .converter(new BaseConverter<ResponseEntity, Integer>() {
                    @Override
                    public Integer convert(ResponseEntity entity) {
                        return 0;
                    }
                }).callBack(new BaseCallBack<Integer>() {
            @Override
            public void onSucceed(Integer response) {
                if (!ids.isEmpty()) {
                    BookActionDBManager.INSTANCE.getDao_2().deleteByKeyInTx(ids);
                }
            }

            @Override
            public void onError(ResponseError error) {
                if (ids.isEmpty()) {
                    handledReportReadProgressFinish(false, userId, readProgresses);
                }
            }
        });
    }

    /**
     * Serialises each progress record to JSON and saves it as a native action for its book through
     * saveReadProgress. Returns at once on success or for an empty list.
     */
    private void handledReportReadProgressFinish(boolean isSucceed, String userId, List<ReadProgress> readProgresses) {
        if (isSucceed || readProgresses.isEmpty()) return;
        final Gson gson = new Gson();
        List<BookNativeAction> insertList = new ArrayList<>(readProgresses.size());
        for (ReadProgress readProgress : readProgresses) {
            String action = gson.toJson(readProgress, ReadProgress.class);
            insertList.add(BookNativeAction.generateReadProgressAction(userId, readProgress.getBookUid(), action));
        }
        BookActionDBManager.INSTANCE.saveReadProgress(userId, insertList);
    }

    private void handleUpdateReadProgress(final String bookId) {
        new GaltaviaGetRequest<ReadProgress.ReadProgressFormat>()
                .getBookProgress(bookId)
                .converter(new SimpleConverter<>(ReadProgress.ReadProgressFormat.class))
                .callBack(new BaseCallBack<ReadProgress.ReadProgressFormat>() {
                    @Override
                    public void onSucceed(ReadProgress.ReadProgressFormat response) {
                        // A missing response or progress object ends silently, and errors send
                        // nothing either.
                        if (response == null || response.getProgress() == null) {
                            return;
                        }
                        ReadProgress readProgress = response.getProgress();
                        Intent intent = new Intent("action.update.readprogress");
                        intent.putExtra("extra.data.param", readProgress);
                        intent.putExtra("extra.data.book.id", bookId);
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }


    /**
     * Sends the auto-buy flag as a user setting. The account's user id is read before the request
     * and broadcast with the flag on success. Failures send no broadcast.
     */
    private void handleSwitchAutoBuy(final boolean isAuto) {
        final String userId = AccountController.getUserId();
        new GaltaviaPostRequest<Integer>()
                .updateUserConfig(isAuto)
                .converter(new IConverter<ResponseEntity, Integer>() {
                    @Override
                    public Integer convert(ResponseEntity entity) {
                        return 0;
                    }
                }).callBack(new BaseCallBack<Integer>() {
            @Override
            public void onSucceed(Integer response) {
                Intent intent = new Intent("action.switch.auto.buy.chapter");
                intent.putExtra("extra.data.param", isAuto);
                intent.putExtra("extra.data.user.id", userId);
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
            }

            @Override
            public void onError(ResponseError error) {

            }
        });
    }


    /**
     * Fetches per-book user settings and applies them only if the signed-in account is still the
     * one that asked. An empty bookId sends nothing.
     */
    private void handledGetBookConfig(final String userId, final String bookId) {
        if (TextUtils.isEmpty(bookId)) return;
        new GaltaviaGetRequest<BookUserConfig>()
                .getBookUserConfig(bookId)
                .converter(new SimpleConverter<>(BookUserConfig.class))
                .callBack(new BaseCallBack<BookUserConfig>() {
                    @Override
                    public void onSucceed(BookUserConfig response) {
                        if (!AccountController.getCurrentAccount().getUserId().equals(userId)) return;
                        // A bought flag adds the book to the buy list, the same list that
                        // whole-book purchases fill.
                        if (response.isBought()) {
                            AccountController.addToBuyList(bookId);
                        }

                        AccountController.setNoChargeCountdown(response.getNoChargeCountdown());
                        AccountController.setFreeExpireTime(response.getNoChargeCountdown());

                        long countTime = response.getNoChargeCountdown();
                        // UpdateAllFreeEvent is posted when the account is already in free time or
                        // the new countdown is positive, and the config is broadcast afterwards in
                        // every case.
                        if (AccountController.isInFreeTime() || countTime > 0) {
                            AccountController.setFreeExpireTime(countTime);
                            EventBusUtil.getTransactionBus().post(new UpdateAllFreeEvent());
                        }
                        Intent intent = new Intent("action.get.book.config");
                        intent.putExtra("extra.data.book.id", bookId);
                        intent.putExtra("extra.data.param", response);
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }


    /**
     * Fetches free-chapter info and broadcasts it with the user id. Errors are dropped without a
     * broadcast.
     */
    private void handleFreeArticleInfo(final String userId, String bookId, boolean fromRead) {
        new GaltaviaGetRequest<BookFreeArticle>()
                .getFreeArticleInfo(bookId, fromRead)
                .converter(new SimpleConverter<>(BookFreeArticle.class))
                .callBack(new BaseCallBack<BookFreeArticle>() {
                    @Override
                    public void onSucceed(BookFreeArticle response) {
                        Intent intent = new Intent("action.get.free.article");
                        intent.putExtra("extra.data.param", response);
                        intent.putExtra("extra.data.user.id", userId);
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }

    /**
     * Only bookId goes to the server. fromRead is accepted but not sent.
     */
    private void handleHelpFreeActivityInfo(final String userId, String bookId, boolean fromRead) {
        new GaltaviaGetRequest<HelpActivityInfo>()
                .getHelpActivityInfo(bookId)
                .converter(new SimpleConverter<>(HelpActivityInfo.class))
                .callBack(new BaseCallBack<HelpActivityInfo>() {
                    @Override
                    public void onSucceed(HelpActivityInfo response) {
                        Intent intent = new Intent("action.get.help.free.info");
                        intent.putExtra("extra.data.param", response);
                        intent.putExtra("extra.data.user.id", userId);
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }

    /**
     * Builds the role request from the role and the user's replacement names. Each name and the
     * role id are copied only when non-empty, so unset fields keep their defaults.
     */
    private void handledUserRolePlayAction(final String userId, final String bookId, String roleId, RoleInfo roleInfo, final int actionType, final int roleType) {
        final RolePlayAction playAction = new RolePlayAction();
        playAction.setBookUid(bookId);
        final UserPlayInfo userPlayInfo = roleInfo.getUserReplaceInfo();
        playAction.setId(roleId);
        if (!TextUtils.isEmpty(userPlayInfo.getReplaceSurname())) {
            playAction.setReplaceSurname(userPlayInfo.getReplaceSurname());
        }
        if (!TextUtils.isEmpty(userPlayInfo.getReplaceName())) {
            playAction.setReplaceName(userPlayInfo.getReplaceName());
        }

        if (!TextUtils.isEmpty(userPlayInfo.getName())) {
            playAction.setUserName(userPlayInfo.getName());
        }
        if (!TextUtils.isEmpty(userPlayInfo.getSurname())) {
            playAction.setUserSurname(userPlayInfo.getSurname());
        }
        if (!TextUtils.isEmpty(roleInfo.getId())) {
            playAction.setRoleId(roleInfo.getId());
        }
        playAction.setType(actionType);

        final RoleInfo userRole = roleInfo;
        new GaltaviaPostRequest<RoleOperateResult>()
                .actRole(playAction)
                .converter(new SimpleConverter<RoleOperateResult>(RoleOperateResult.class))
                .callBack(new BaseCallBack<RoleOperateResult>() {
                    @Override
                    public void onSucceed(RoleOperateResult response) {
                        // actionType 3 first deletes the record under the request id, then falls
                        // through to case 1, which spends one role coupon and inserts a new record
                        // under the id the server returned. Type 2 deletes the record under the
                        // returned id. Other types change nothing locally but are still broadcast.
                        switch (actionType) {
                            case 3:
                                BookRolePlayerDBManager.INSTANCE.deleteById(userId, playAction.getId());
                            case 1:
                                AccountController.updateRoleCoupon(AccountController.getRoleCoupon() - 1);
                                BookRolePlayer rolePlayer = BookRolePlayer.parse(userRole, bookId, userId, roleType);
                                rolePlayer.setId(response.getOpeResultId());
                                BookRolePlayerDBManager.INSTANCE.insert(rolePlayer);
                                break;
                            case 2:
                                BookRolePlayerDBManager.INSTANCE.deleteById(userId, response.getOpeResultId());
                                break;
                        }
                        // Attaches the names used in the request, so receivers get them with the
                        // result.
                        response.setUserPlayInfo(userPlayInfo);
                        sendRolePlayResult(bookId, actionType, response, null);
                    }

                    @Override
                    public void onError(ResponseError error) {

                        sendRolePlayResult(bookId, actionType, null, error);
                    }
                });
    }

    /**
     * Success carries the server result. Failure carries the error code and a message: the
     * server's error data when it is non-empty, otherwise a no-network or generic role error
     * string depending on connectivity.
     */
    private void sendRolePlayResult(String bookId, int actionType, RoleOperateResult response, ResponseError error) {
        Intent intent = new Intent("action.role.play.action");
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("extra.data.type", actionType);
        if (response == null) {
            intent.putExtra("extra.data.result", false);
            intent.putExtra("extra.data.code", error.code);

            String errormsg;
            if (error.data == null || TextUtils.isEmpty(error.data.toString())) {

                if (!NetworkUtils.isConnected(this)) {
                    errormsg = getString(R.string.load_no_network);
                } else {
                    errormsg = getString(R.string.role_through_error);
                }
            } else {
                errormsg = error.data.toString();
            }
            intent.putExtra("extra.data.param", errormsg);
        } else {
            intent.putExtra("extra.data.result", true);
            intent.putExtra("extra.data.param", response);
        }
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }


    /**
     * Runs the task's database work on a new thread, then returns the task's own bit, set in its
     * constructor, to the main thread, where it is cleared from the shared SyncAction. The task's
     * own SyncAction is separate and only carries that bit.
     */
    private void performAsyncTask(SyncTask syncTask, final SyncAction syncAction) {
        Observable.just(syncTask)
                .observeOn(Schedulers.newThread())
                .map(new Func1<SyncTask, Integer>() {
                    @Override
                    public Integer call(SyncTask syncTask) {
                        syncTask.run();
                        return syncTask.getSyncAction().action;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer action) {
                        onSyncActionFinish(syncAction, action);
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Tracks one per-book sync: action holds the bits still pending and originalAction holds every
     * bit ever set. noNeedUpdate is set only when the paid chapter list came back empty. The bits
     * are mark 1, purchase 2 and role 4. SYNC_TYPE_NEW is 6, the set a repeat sync of a cached
     * book uses when purchases are due.
     */
    public static class SyncAction {
        /**
         * 同步的行为
         */
        private int action;
        private boolean noNeedUpdate;
        private String bookId;
        private String userId;
        private String chapterId;
        private int originalAction;
        public static final int SYNC_TYPE_EMPTY = 0;
        public static final int SYNC_TYPE_MARK = 1;
        public static final int SYNC_TYPE_PURCHASE = 1 << 1;
        public static final int SYNC_TYPE_ROLE = 1 << 2;
        public static final int SYNC_TYPE_NEW = SYNC_TYPE_PURCHASE | SYNC_TYPE_ROLE;

        public SyncAction(String userId, String bookId) {
            this.userId = userId;
            this.bookId = bookId;
        }


    }

    /**
     * Base class for database work run off the main thread. Each subclass sets its one sync bit in
     * its constructor, and performAsyncTask reads it back after run to clear that bit on the real
     * SyncAction.
     */
    public abstract static class SyncTask implements Runnable {

        private SyncAction syncAction;

        public SyncTask(String userId, String bookId) {
            this.syncAction = new SyncAction(userId, bookId);
        }

        public SyncAction getSyncAction() {
            return syncAction;
        }

        /**
         * Overwrites the bits instead of OR-ing them, because a task carries exactly one type.
         */
        public void setAction(int action) {
            getSyncAction().action = action;
        }

        public String getUserId() {
            return getSyncAction().userId;
        }

        public String getBookId() {
            return getSyncAction().bookId;
        }

    }

    /**
     * Inserts the downloaded paid chapters for the user and book. The list is copied at
     * construction, so later changes to the response list do not reach the worker thread.
     */
    private class SyncPaidChaptersTask extends SyncTask {

        private List<PaidArticleFormat> paidList;

        public SyncPaidChaptersTask(String userId, String bookId, List<PaidArticleFormat> paidList) {
            super(userId, bookId);
            this.paidList = new ArrayList<>(paidList);
            setAction(SyncAction.SYNC_TYPE_PURCHASE);
        }

        @Override
        public void run() {
            PurchaseDBManager.INSTANCE.insertPurchasedList(getUserId(), getBookId(), paidList);
        }
    }

    /**
     * Merges the server's bookmarks with the local ones on a worker thread and saves the result in
     * one transaction.
     */
    private class SyncBookMarkTask extends SyncTask {
        private List<BookMark> bookMarkList;

        public SyncBookMarkTask(String userId, String bookId, List<BookMark> bookMarks) {
            super(userId, bookId);
            this.bookMarkList = new ArrayList<>(bookMarks);
            setAction(SyncAction.SYNC_TYPE_MARK);
        }


        /**
         * Collects the server ids stored in pending bookmark-delete rows (type 2, action -1) for
         * this user and book. These are the ids saveMarkOperationToDB writes for deletions.
         */
        private List<String> getNativeDelList(String userId, String bookId) {
            List<BookNativeAction> nativeActions = BookActionDBManager.INSTANCE.get(userId, bookId, 2, -1);
            if (nativeActions.isEmpty()) return Collections.emptyList();

            List<String> delList = new ArrayList<>(nativeActions.size());
            for (BookNativeAction nativeAction : nativeActions) {
                delList.add(nativeAction.getActionInfo());
            }
            return delList;
        }


        /**
         * Drops server marks that the user deleted offline, so the merge does not bring them back.
         * Each pending id removes at most one mark, and the loop ends once all ids are used. The
         * early return also keeps remove off the immutable empty list that getNativeDelList
         * returns.
         */
        private void removeNativeDelMark(List<BookMark> serverBookMarks, List<String> delBookMarkId) {
            if (delBookMarkId.isEmpty()) return;

            for (Iterator<BookMark> iterator = serverBookMarks.iterator(); iterator.hasNext(); ) {
                BookMark bookMark = iterator.next();
                int index = delBookMarkId.indexOf(bookMark.getServiceId());
                if (index > -1) {
                    iterator.remove();
                    delBookMarkId.remove(index);
                }
                if (delBookMarkId.isEmpty()) {
                    return;
                }
            }
        }

        /**
         * A local mark equal to a server mark gives its database pid to the server copy, so saving
         * updates that row. A local mark with a server id the server no longer lists is deleted. A
         * local mark without a server id has not been uploaded and is kept. Example: local A(s1,
         * pid 5), B(s2, pid 6), C(no id, pid 7); server A, B, D; pending delete s2. Result: B is
         * deleted, A keeps pid 5, D is new, C stays.
         */
        @Override
        public void run() {
            String userId = getUserId();
            String bookId = getBookId();
            List<String> delBookMarkId = getNativeDelList(userId, bookId);
            List<BookMark> dbList = BookMarkDBManager.INSTANCE.getBookMark(userId, bookId);
            removeNativeDelMark(bookMarkList, delBookMarkId);
            List<BookMark> deleteList = new ArrayList<>();
            for (Iterator<BookMark> iterator = dbList.iterator(); iterator.hasNext(); ) {
                BookMark bookMark = iterator.next();
                // Matching uses BookMark equality, the same rule onBookMarkAddSucceed uses to pair
                // local marks with server copies.
                int index = bookMarkList.indexOf(bookMark);
                boolean isContain = index >= 0;
                if (isContain) {
                    bookMarkList.get(index)
                            .setPid(bookMark.getPid());
                    iterator.remove();
                } else {
                    if (!TextUtils.isEmpty(bookMark.getServiceId())) {
                        deleteList.add(bookMark);
                        iterator.remove();
                    }
                }
            }
            if (!deleteList.isEmpty()) {
                BookMarkDBManager.INSTANCE.getDao_2().deleteInTx(deleteList);
            }
            // What remains in dbList is only local marks that were never uploaded. They are saved
            // together with the server ones by saveInTx, which inserts or updates by key.
            bookMarkList.addAll(dbList);

            BookMarkDBManager.INSTANCE.getDao_2().saveInTx(bookMarkList);
        }
    }
}
