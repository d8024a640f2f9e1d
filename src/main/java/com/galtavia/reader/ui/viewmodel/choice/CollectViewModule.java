/*
 * Backs a block that shows the most recently favorited books, exposing adapters, layout managers,
 * decorations and display flags to data binding. getCollectedFromDB loads up to COUNT favorites in
 * an EasyTask, pads the result with placeholder books, and gives the same item models to both the
 * regular and the trans adapter on success. Free-time state and the update count come from
 * AccountController, and EventBus events either refresh the free flag or reload the whole list.
 * gotoBookShelf opens BookFavActivity, using a shared-element transition only when it is reached
 * through the refresh spinner.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.app.Activity;
import android.content.Context;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ajguan.library.EasyRefreshLayout;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.manager.BookFavController;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.book.BookConstruction;
import com.galtavia.reader.model.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.model.eventbus.book.BookReadEvent;
import com.galtavia.reader.ui.activity.book.BookFavActivity;
import com.galtavia.reader.ui.adapter.choice.ChoiceCollectAdapter;
import com.galtavia.reader.ui.adapter.choice.ChoiceTransCollectAdapter;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectViewModule extends BaseViewModule
{
    /**
     * Set from AccountController on each load and again on every UpdateAllFreeEvent.
     */
    public final ObservableBoolean inFreeTime = new ObservableBoolean(false);
    public final ObservableInt buyAllResId = new ObservableInt(0);
    public final ObservableInt freeTimeResId = new ObservableInt(0);
    /**
     * Overwritten with AccountController.getUpdateBookCount() on each load.
     */
    public final ObservableInt updateBookCount = new ObservableInt(0);
    public final ObservableBoolean gotoBookShelf = new ObservableBoolean(false);

    private RecyclerView.ItemDecoration itemDecoration;

    private RecyclerView.LayoutManager layoutManager;

    private ChoiceCollectAdapter adapter;

    private RecyclerView.ItemDecoration transItemDecoration;

    private RecyclerView.LayoutManager transLayoutManager;

    private ChoiceTransCollectAdapter transCollectAdapter;

    /**
     * Flipped on every load completion rather than set to true, so its value means nothing by
     * itself; only the change notification matters.
     */
    private boolean initCollectFinish;

    /**
     * True when the database returned no favorites; this is decided before padding, which always
     * makes the list non-empty.
     */
    private boolean showEmpty;

    /**
     * Cover of the first item in the padded list, so with no favorites it is a placeholder's
     * cover.
     */
    private String imgBgUrl;

    private int defBGId;
    /**
     * Half the screen height in pixels, e.g. 1920 gives 960, fed to the image_height binding
     * adapter.
     */
    private int height;

    /**
     * Mirrors the shelf-tip setting read at construction and is updated when gotoBookShelf first
     * writes that setting.
     */
    private boolean tipShow;

    private float translationY;

    /**
     * Registers with EventBus, so destroyModule must be called when the owner goes away or this
     * instance stays subscribed.
     */
    public CollectViewModule(Context context)
    {
        super(context);
        buyAllResId.set(R.drawable.icon_tag_sale);
        freeTimeResId.set(R.drawable.icon_tag_free);
        defBGId = R.drawable.bg_default_book_cover;
        height = AndroidUtil.getScreenHeightPx(context) / 2;
        tipShow = BaseSettings.getShelfTipShow(context);
        EventBusUtil.register(this);
    }

    @Override
    public void destroyModule()
    {
        // Unregisters before the base teardown so no event reaches a destroyed module.
        EventBusUtil.unregister(this);
        super.destroyModule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAllFreeEvent event)
    {
        boolean isFreeTime = AccountController.isInFreeTime();
        inFreeTime.set(isFreeTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookReadEvent event)
    {
        // Every BookReadEvent triggers a full reload from the database.
        initCollectData();
    }

    public void initCollectData()
    {
        getCollectedFromDB();
    }

    /**
     * Used both as the query limit and as the size the list is padded to.
     */
    private static final int COUNT = 4;
    private void getCollectedFromDB()
    {
        // doWork builds the item models and the callback pushes them into whichever adapters are
        // already attached.
        EasyTask.task(new TaskExecutor<List<CollectItemViewModule>>() {
            @Override
            public List<CollectItemViewModule> doWork() {
                List<BookConstruction> books = BookFavController.getRecentFavoriteList(COUNT);
                List<CollectItemViewModule> models = new ArrayList<>();
                // The empty flag must be computed here, because padding below replaces an empty
                // list with placeholders.
                if (books.size() == 0){
                    setShowEmpty(true);
                }
                else{
                    setShowEmpty(false);
                }
                // pad with placeholder books so there are always COUNT items
                if (books.size() < COUNT) {
                    // For example, 1 favorite with COUNT 4 gets 3 placeholders appended, giving 4
                    // items.
                    books = getNullBooks(books, COUNT - books.size());
                }
                for (BookConstruction b : books){
                    CollectItemViewModule m = new CollectItemViewModule(getContext(), b);
                    models.add(m);
                }
                // Padding guarantees at least COUNT items, so index 0 always exists here.
                setImgBgUrl(books.get(0).getCover());

                inFreeTime.set(AccountController.isInFreeTime());
                updateBookCount.set(AccountController.getUpdateBookCount());

                return models;
            }
        }).execute(new TaskCallback<List<CollectItemViewModule>>() {
            @Override
            public void onSuccess(List<CollectItemViewModule> collectItemViewModules) {
                // Toggled on error too, so bound views see a change after every attempt, whatever
                // its outcome.
                setInitCollectFinish(!initCollectFinish);
                // Either adapter may not be set yet; both receive the same list instance when
                // present.
                if (getAdapter() != null) {
                    getAdapter().setNewData(collectItemViewModules);
                }
                if (getTransCollectAdapter() != null) {
                    getTransCollectAdapter().setNewData(collectItemViewModules);
                }
            }

            @Override
            public void onError(Throwable th) {
                setInitCollectFinish(!initCollectFinish);
            }
        });
    }

    /**
     * Appends count placeholder books to books, or to a new list when books is null or empty, and
     * returns that list.
     */
    private List<BookConstruction> getNullBooks(List<BookConstruction> books, int count) {
        List<BookConstruction> list = books;
        if (books == null || books.isEmpty()) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < count; i++) {
            // Each placeholder is built with an empty string, so it carries no real book data.
            list.add(new BookConstruction(""));
        }
        return list;
    }

    @Bindable
    public ChoiceCollectAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unlike setShowEmpty and the other guarded setters, this notifies even when the same adapter
     * is set again.
     */
    public CollectViewModule setAdapter(ChoiceCollectAdapter adapter) {
        this.adapter = adapter;
        notifyPropertyChanged(6);
        return this;
    }

    @Bindable
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public CollectViewModule setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        notifyPropertyChanged(120);
        return this;
    }

    @Bindable
    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    public CollectViewModule setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
        notifyPropertyChanged(114);
        return this;
    }

    @Bindable
    public boolean isShowEmpty() {
        return showEmpty;
    }

    /**
     * Notifies only on an actual change, so repeated loads with the same emptiness do not rebind.
     */
    public CollectViewModule setShowEmpty(boolean showEmpty) {
        if (this.showEmpty != showEmpty) {
            this.showEmpty = showEmpty;
            notifyPropertyChanged(184);
        }
        return this;
    }

    public CollectViewModule setInitCollectFinish(boolean initCollectFinish) {
        if (this.initCollectFinish != initCollectFinish) {
            this.initCollectFinish = initCollectFinish;
            notifyPropertyChanged(106);
        }
        return this;
    }

    @Bindable
    public String getImgBgUrl() {
        return imgBgUrl;
    }

    public CollectViewModule setImgBgUrl(String imgBgUrl) {
        this.imgBgUrl = imgBgUrl;
        notifyPropertyChanged(98);
        return this;
    }

    @Bindable
    public int getDefBGId() {
        return defBGId;
    }

    @Bindable
    public ChoiceTransCollectAdapter getTransCollectAdapter() {
        return transCollectAdapter;
    }

    public CollectViewModule setTransCollectAdapter(ChoiceTransCollectAdapter transCollectAdapter) {
        this.transCollectAdapter = transCollectAdapter;
        notifyPropertyChanged(227);
        return this;
    }

    @Bindable
    public RecyclerView.LayoutManager getTransLayoutManager() {
        return transLayoutManager;
    }

    public CollectViewModule setTransLayoutManager(RecyclerView.LayoutManager transLayoutManager) {
        this.transLayoutManager = transLayoutManager;
        notifyPropertyChanged(230);
        return this;
    }

    @Bindable
    public RecyclerView.ItemDecoration getTransItemDecoration() {
        return transItemDecoration;
    }

    public CollectViewModule setTransItemDecoration(RecyclerView.ItemDecoration transItemDecoration) {
        this.transItemDecoration = transItemDecoration;
        notifyPropertyChanged(229);
        return this;
    }

    @Bindable
    public int getHeight() {
        return height;
    }

    @Bindable
    public boolean isTipShow() {
        return tipShow;
    }

    public CollectViewModule setTipShow(boolean tipShow) {
        if (this.tipShow != tipShow) {
            this.tipShow = tipShow;
            notifyPropertyChanged(218);
        }
        return this;
    }

    @Bindable
    public float getTranslationY() {
        return translationY;
    }

    public CollectViewModule setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            this.translationY = translationY;
            notifyPropertyChanged(232);
        }
        return this;
    }

    /**
     * Layout click handler: always takes the non-hint path, so it never uses a scene transition.
     */
    public void gotoBookShelf(View view) {
        gotoBookShelf(false);
    }

    /**
     * Only finishSpinner reacts, opening the shelf by hint; refresh and load-more are
     * intentionally empty.
     */
    public EasyRefreshLayout.EasyEvent onEasyEvent() {
        return new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {

            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void finishSpinner() {
                gotoBookShelf(true);
            }
        };
    }

    /**
     * Does nothing until an adapter is attached, since the transition views are taken from its
     * items.
     */
    public void gotoBookShelf(boolean byHint) {
        if (adapter == null) {
            return;
        }

        // On the first visit, persists the shelf-tip flag and updates tipShow so bound views
        // react.
        if (!BaseSettings.getShelfTipShow(getContext())) {
            BaseSettings.setShelfTipShow(getContext(), true);
            setTipShow(true);
        }
        // The tracked event id differs by route: spinner versus direct click.
        if (byHint) {
            StatisUtil.trackEvent("a1-30");
        } else {
            StatisUtil.trackEvent("a1-2");
        }
        List<View> transviews = new ArrayList<>();
        List<String> transviewNames = new ArrayList<>();
        // Names and views are added together, keeping both lists the same length and
        // index-aligned; items lacking either are skipped.
        for (CollectItemViewModule module : adapter.getData()) {
            if (!TextUtils.isEmpty(module.getTransitionName()) && module.getTransitionView() != null) {
                transviews.add(module.getTransitionView());
                transviewNames.add(module.getTransitionName());
            }
        }
        // The scene transition casts the context to Activity, so this path needs an Activity
        // context; otherwise the plain start is used.
        if (transviewNames.size() > 0 && byHint) {
            BookFavActivity.startWithSceneTransition((Activity) getContext(), transviewNames, transviews);
        } else {
            BookFavActivity.start(getContext());
        }
    }

    /**
     * A height of 0 leaves the view's layout height unchanged; otherwise the existing LayoutParams
     * are modified in place.
     */
    @BindingAdapter("image_height")
    public static void setImageHeight(View view, int height) {
        if (height == 0) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
    }

    @BindingAdapter("translationY")
    public static void setTranslationY(View view, float translation) {
        view.setTranslationY(translation);
    }
}
