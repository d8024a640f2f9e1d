/*
 * Drives a bookshelf screen. It loads the user's stored favorites into an observable list of item
 * view models, tracks edit mode and selection, and turns add, delete, update and move-to-top
 * changes into observable event fields for the view to apply. Loading runs through an Rx chain off
 * the main thread and delivers items on the main thread. A local sync broadcast and EventBus
 * events for deletion, reading, free time and login feed it updates. The constructor registers
 * those listeners, and finish must be called to unregister them and cancel any running load.
 */
package com.galtavia.reader.ui.viewmodel.book.fav;

import android.app.Activity;
import android.arch.lifecycle.AndroidViewModel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.Observable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.support.annotation.DrawableRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.book.BookFavModel;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.model.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.model.eventbus.book.BookDeleteEvent;
import com.galtavia.reader.model.eventbus.book.BookReadEvent;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.activity.ReadHistoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookFavViewModel extends AndroidViewModel {
    private BookFavModel model;
    /**
     * Holds the items currently selected in edit mode. mPropertyCallback fills and empties it; it
     * is cleared on every edit-mode switch and after a delete.
     */
    private List<BookFavItemViewModel> delList = new ArrayList<>();

    private Subscription mSubscription;

    public final ObservableInt favBookCount = new ObservableInt(0);
    public final ObservableList<BookFavItemViewModel> itemViewModelList =
            new ObservableArrayList<>();
    public final ObservableBoolean editMode = new ObservableBoolean(false);
    public final ObservableBoolean isFreeTime = new ObservableBoolean(false);
    public final ObservableBoolean isRefreshing = new ObservableBoolean(false);
    public final ObservableBoolean clickBack = new ObservableBoolean(false);
    public final ObservableInt selectCount = new ObservableInt(0);

    // 事件：添加作品 删除作品 更新作品 移动位置
    public final ObservableField<BookFavItemViewModel> addEvent = new ObservableField<>();
    /**
     * Each event int carries a list position. The post helpers force notifyChange when the
     * position repeats, because ObservableInt.set only notifies on a changed value.
     */
    public final ObservableInt delEvent = new ObservableInt(0);
    public final ObservableInt updateEvent = new ObservableInt(0);
    public final ObservableInt moveTopEvent = new ObservableInt(0);
    public final ObservableField<CharSequence> tip = new ObservableField<>("");

    private Observable.OnPropertyChangedCallback mPropertyCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable o, int propertyId) {
                    // 178: selected 属性的绑定 id
                    if (propertyId == 178) {
                        BookFavItemViewModel viewModel = (BookFavItemViewModel) o;
                        // A select adds one and records the item. A deselect subtracts only while
                        // the count is positive, so selectCount never drops below zero.
                        if (viewModel.isSelected()) {
                            selectCount.set(selectCount.get() + 1);
                            delList.add(viewModel);
                        } else if (selectCount.get() > 0) {
                            selectCount.set(selectCount.get() - 1);
                            delList.remove(viewModel);
                        }
                    }
                }
            };

    public final ViewStyle viewStyle = new ViewStyle();

    public BookFavViewModel(Activity activity, @DrawableRes int buyAllRes,
                            @DrawableRes int freeTimeRes,
                            @DrawableRes int backIcon,
                            @DrawableRes int backIconUp) {
        // The drawable ids are only stored on viewStyle for the layout. The tip text is built
        // before the receiver and the EventBus are registered.
        super(activity.getApplication());
        viewStyle.buyAllRes = buyAllRes;
        viewStyle.freeTimeRes = freeTimeRes;
        viewStyle.backIcon = backIcon;
        viewStyle.backIconUp = backIconUp;

        model = new BookFavModel();

        notifyTipString(activity);

        initData();
    }

    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("framework.service.action.sync.user");
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(mFavReceiver,
                intentFilter);
        EventBusUtil.register(this);
    }

    public void finish() {
        StatisUtil.trackEvent("a3-1");
        // Cancelling the pending load keeps its subscriber from touching the list after the screen
        // has finished.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        EventBusUtil.unregister(this);
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(mFavReceiver);
    }

    public void doRefreshing() {
        // Starts a server sync for the current user. The list is not reloaded here; it is reloaded
        // only when mFavReceiver later sees the sync action.
        BookRelativeInfoService.startSyncDataFromServer(getApplication(),
                AccountController.getUserId());
        StatisUtil.trackEvent("a3-10");
    }

    /**
     * 书架作品个数有变化
     */
    private void onBookCountChanged() {
        int count = itemViewModelList.size();
        favBookCount.set(count);
        // Edit mode is left automatically once the shelf is empty, since nothing remains to
        // select.
        if (count == 0 && editMode.get()) {
            switchEditMode();
        }
    }

    /**
     * 点击返回
     */
    public void clickBack(View view) {
        // Toggling instead of setting true makes every click a real change, so observers fire on
        // repeated presses.
        clickBack.set(!clickBack.get());
    }

    /**
     * 阅读历史
     */
    public void gotoHistory(View view) {
        StatisUtil.trackEvent("a3-4");
        ReadHistoryActivity.start(view.getContext());
    }

    /**
     * 切换编辑状态
     */
    public void switchEditMode(View view) {
        // Edit mode cannot be entered or left while a load is running or when the shelf is empty.
        if (isRefreshing.get() || favBookCount.get() == 0) {
            return;
        }
        switchEditMode();
    }

    public void switchEditMode() {
        // 获取当前编辑状态，如果是编辑模式，切换成阅读模式；反之切换到编辑模式
        boolean isEdit = !editMode.get();
        // delList is cleared before toggling. On leaving edit mode, each setSelected(false) on a
        // selected item fires the callback and lowers selectCount; with 3 selected it goes 3, 2,
        // 1, 0.
        delList.clear();

        if (isEdit) {
            for (BookFavItemViewModel fViewModel : itemViewModelList) {
                fViewModel.setEditMode(true);
            }
        } else {
            for (BookFavItemViewModel fViewModel : itemViewModelList) {
                fViewModel.setEditMode(false);
                fViewModel.setSelected(false);
            }
        }
        editMode.set(isEdit);
    }

    public void loadLocalData(String userId) {
        // isLogin is true only when the purchased list is non-empty. With an empty list, no item's
        // hasBuyBook is touched during this load.
        final List<String> boughtBookIds = AccountController.getPurchasedBookList();
        final boolean isLogin = !boughtBookIds.isEmpty();
        // An earlier load is cancelled first, so two loads never append into the same list.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Favorites are read on a new thread and each is wrapped with the shared selection
        // callback. The items are then handed to the main thread in their stored order.
        mSubscription = rx.Observable.just(userId) //
                .observeOn(Schedulers.newThread()) //
                .flatMap(u -> rx.Observable.from(model.loadFavList(u))) //
                .map(favoriteBook -> {
                    BookFavItemViewModel bookItemViewModel = new
                            BookFavItemViewModel(favoriteBook);
                    bookItemViewModel.addOnPropertyChangedCallback(mPropertyCallback);
                    return bookItemViewModel;
                }) //
                .observeOn(AndroidSchedulers.mainThread()) //
                .subscribe(new Subscriber<BookFavItemViewModel>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscription, before any item arrives. It marks
                        // refreshing, leaves edit mode and empties the list, so the load rebuilds
                        // the list from scratch.
                        resetModelList();
                    }

                    @Override
                    public void onCompleted() {
                        onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the load the same way as completion, so refreshing is
                        // reset and the count reflects whatever items arrived.
                        onLoadFinish();
                    }

                    @Override
                    public void onNext(BookFavItemViewModel bookItemViewModel) {
                        itemViewModelList.add(bookItemViewModel);
                        if (isLogin) {
                            bookItemViewModel.setHasBuyBook(boughtBookIds.contains(bookItemViewModel
                                    .getBookId()));
                        }
                    }
                });
    }

    public EasyRefreshLayout.EasyEvent onEasyEvent() {
        return new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                doRefreshing();
            }

            @Override
            public void finishSpinner() {

            }
        };
    }

    private void onLoadFinish() {
        onBookCountChanged();
        // The finished count is pushed to viewStyle.isLoading, and the free-time flag is refreshed
        // at the same time.
        setLoadFinish(favBookCount.get());
        isRefreshing.set(false);
    }

    private void setLoadFinish(int num) {
        // isLoading starts at -1, so the first load always changes it. A reload with the same
        // count, such as 5 after 5, forces notifyChange so the view still sees the load end.
        if (viewStyle.isLoading.get() != num) {
            viewStyle.isLoading.set(num);
        } else {
            viewStyle.isLoading.notifyChange();
        }
        isFreeTime.set(AccountController.isInFreeTime());
    }

    public void reloadLocalData(String userId) {
        loadLocalData(userId);
    }

    private void resetModelList() {
        isRefreshing.set(true);
        if (editMode.get()) {
            switchEditMode();
        }
        itemViewModelList.clear();
    }

    private void addFavBook(BookFavItemViewModel favBook) {
        addEvent.set(favBook);
        // The new item is only announced through addEvent, not inserted here, so the count read
        // next is the list size as it currently stands.
        onBookCountChanged();
    }

    private void moveItemToTop(int position) {
        if (position > 0) {
            List<BookFavItemViewModel> list = itemViewModelList;
            BookFavItemViewModel moveItem = list.get(position);
            int i = position;
            // Each element shifts down one slot and the moved item goes to index 0. For [A,B,C,D]
            // with position 3 this gives [D,A,B,C]; position 0 does nothing.
            while (i > 0) {
                list.set(i, list.get(i - 1));
                i--;
            }
            list.set(0, moveItem);
            // The event carries the original position of the moved item, so the view can animate a
            // move from there to the top.
            if (moveTopEvent.get() != position) {
                moveTopEvent.set(position);
            } else {
                moveTopEvent.notifyChange();
            }
        }

    }

    public void delFavBook(View view) {
        int size = delList.size();
        if (size > 0) {
            ArrayList<String> bookIds = new ArrayList<>(size);
            for (BookFavItemViewModel item : delList) {
                bookIds.add(item.getBookId());
                // Each selected item posts its current index, found through bookId equality.
                // itemViewModelList itself is not modified here.
                postDelEvent(itemViewModelList.indexOf(item));
            }
            delList.clear();
            // The stored favorites are removed in one call with all collected ids; the view
            // applies the removals from the posted delete events.
            model.delFavBook(view.getContext(), AccountController.getUserId(), bookIds);
            selectCount.set(0);
        }
        onBookCountChanged();
    }

    private void postDelEvent(int position) {
        if (delEvent.get() != position) {
            delEvent.set(position);
        } else {
            delEvent.notifyChange();
        }
    }

    private void postUpdateEvent(int position) {
        if (updateEvent.get() != position) {
            updateEvent.set(position);
        } else {
            updateEvent.notifyChange();
        }
    }

    /**
     * 删除书籍事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookDeleteEvent event) {
        // An empty id is ignored. Otherwise only the first entry with a matching bookId posts its
        // position.
        if (TextUtils.isEmpty(event.getBookId())) {
            return;
        }
        int index = 0;
        for (BookFavItemViewModel item : itemViewModelList) {
            if (item.getBookId().equals(event.getBookId())) {
                postDelEvent(index);
                break;
            }
            index++;
        }
    }

    /**
     * 书籍是否加入书架
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookReadEvent event) {
        // favAction 2 is ignored, and 1 adds a new entry built from the event. Any other value
        // updates a matching existing entry.
        if (event.getFavAction() == 2) {
            return;
        }
        if (event.getFavAction() == 1) {
            BookFavItemViewModel model = new BookFavItemViewModel(event.getBookUid());
            model.setCover(event.getBookCover())
                    .setTitle(event.getBookTitle())
                    .setProgress(event.getPercentInBook())
                    .addOnPropertyChangedCallback(mPropertyCallback);
            addFavBook(model);
            return;
        }

        int index = 0;
        boolean isUpdate = false;
        for (BookFavItemViewModel item : itemViewModelList) {
            if (item.getBookId().equals(event.getBookUid())) {
                item.setUpdateCount(0);
                item.setTestimonial(false);
                item.setTotalUnlockCount(event.getTotalUnlockCount());
                int readArticleNum = event.getReadArticleNum();
                // The read chapter count only rises: a zero value or a value lower than the stored
                // one is skipped.
                if (readArticleNum > 0 && readArticleNum > item.getReadArticleNum()) {
                    item.setReadArticleNum(readArticleNum);
                }
                item.setProgress(event.getPercentInBook());
                item.setHasBuyBook(event.isHasBuyBook());
                isUpdate = true;
                break;
            }
            index++;
        }

        // 已在首位则只刷新，否则移到首位
        if (isUpdate) {
            // The updated entry is refreshed in place at index 0. Any other position is moved to
            // the top, which also posts its old position.
            if (index == 0) {
                postUpdateEvent(0);
            } else {
                moveItemToTop(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAllFreeEvent event) {
        isFreeTime.set(AccountController.isInFreeTime());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        notifyTipString(getApplication());
    }

    public void notifyTipString(Context context) {
        if (AccountController.isAnonymous()) {
            String oStr = context.getResources().getString(R.string.book_fav_not_login_tip);
            SpannableString spannableString = new SpannableString(oStr);
            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_72D0D0));
            // The first two characters of the not-logged-in text get the highlight color; setSpan
            // needs that string to be at least two characters long.
            spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tip.set(spannableString);
        } else {
            String oStr = context.getResources().getString(R.string.book_fav_free_tip);
            tip.set(oStr);
        }
    }

    public void onLoginClick(View view) {
        // The login screen opens only for anonymous users; for a logged-in user the click does
        // nothing.
        if (AccountController.isAnonymous()) {
            LoginActivity.start(view.getContext());
            StatisUtil.trackEvent("a1-32");
        }
    }

    private BroadcastReceiver mFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the user-sync action triggers a reload, always for the current account's user
            // id.
            if ("framework.service.action.sync.user".equals(action)) {
                reloadLocalData(AccountController.getUserId());
            }
        }

    };

    public class ViewStyle {
        @DrawableRes
        public int buyAllRes;
        @DrawableRes
        public int freeTimeRes;
        @DrawableRes
        public int backIcon;
        @DrawableRes
        public int backIconUp;

        /**
         * Starts at -1 so that it differs from any real book count, which is at least 0.
         */
        public final ObservableInt isLoading = new ObservableInt(-1);

        public int getBackIcon() {
            return backIcon;
        }

        public int getBackIconUp() {
            return backIconUp;
        }
    }
}
