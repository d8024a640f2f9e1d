/*
 * Drives one category's book list. It builds a filtered request, loads pages into a
 * BookListAdapter wrapped in a WrapLoadingMoreAdapter, and derives the refresh spinner and list
 * scrollability from the result. Each getBookDataList call records its load mode in
 * viewStyle.loadStatus: 0 or 1 for a fresh list, 2 for appending the page at the stored next URL.
 * It also resets viewStyle.resultStatus to -1 while the request runs. The callbacks then set
 * resultStatus to 0 for data, 1 for empty and 2 for error. setAdapter, setWrapAdapter,
 * setTagSelectInfo and setContentBottom must be called before loading. The EventBus registration
 * made in the constructor is released in destroyModule.
 */
package com.galtavia.reader.ui.viewmodel.category;

import android.content.Context;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.book.BookInfoList;
import com.galtavia.reader.model.transformation.category.TagSelectInfo;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.adapter.BookListAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryContentViewModule extends BaseViewModule {
    private BookListAdapter adapter;
    private WrapLoadingMoreAdapter wrapAdapter;
    private List<TagSelectInfo> mSelectInfoList = new ArrayList<>();
    /**
     * loadStatus and resultStatus live in the shared ViewStyle, which is defined outside this
     * class; nofityRefreshing and the request callbacks read and write them.
     */
    public final ViewStyle viewStyle = new ViewStyle();

    /**
     * Set from each successful response. Load-more requests go to this URL, and an empty value
     * means there are no further pages.
     */
    private String mNextUrl;
    private long mTabId;
    /**
     * Pixel height available to the list; isRecyclerScrollable compares the estimated content
     * height against it.
     */
    private int contentBottom;
    private boolean refreshing;
    private boolean scrollable;

    public CategoryContentViewModule(Context context) {
        super(context);
        // Must be paired with destroyModule, which unregisters; otherwise the bus keeps a
        // reference to this module.
        EventBusUtil.register(this);
    }

    @Override
    public void destroyModule() {
        EventBusUtil.unregister(this);
        super.destroyModule();
    }


    /**
     * Delivered on the main thread because it touches the adapter. The null check covers events
     * that arrive before setAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAllFreeEvent event) {
        if (getAdapter() != null) {
            getAdapter().notifyNoChargeCountdown(true);
        }
    }

    public int getContentBottom() {
        return contentBottom;
    }

    public CategoryContentViewModule setContentBottom(int contentBottom) {
        this.contentBottom = contentBottom;
        return this;
    }

    public String getNextUrl() {
        return this.mNextUrl;
    }

    public CategoryContentViewModule setNextUrl(String nextUrl) {
        this.mNextUrl = nextUrl;
        return this;
    }

    /**
     * Copies the entries into this module's own list, so later changes to the caller's list do not
     * affect requests. infoList must not be null.
     */
    public CategoryContentViewModule setTagSelectInfo(long tabId, List<TagSelectInfo> infoList) {
        this.mTabId = tabId;
        mSelectInfoList.clear();
        this.mSelectInfoList.addAll(infoList);
        return this;
    }

    private BookListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter must be non-null, since the item click listener is attached to it immediately.
     */
    public CategoryContentViewModule setAdapter(BookListAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setOnItemClickListener(onItemClickListener);
        notifyPropertyChanged(6);
        return this;
    }

    private WrapLoadingMoreAdapter getWrapAdapter() {
        return wrapAdapter;
    }

    /**
     * Wires load-more and retry callbacks; onLoadMore on the wrapper is what triggers paging with
     * status 2.
     */
    public CategoryContentViewModule setWrapAdapter(WrapLoadingMoreAdapter wrapAdapter) {
        this.wrapAdapter = wrapAdapter;
        wrapAdapter.setOnLoadListener(onLoadListener);
        return this;
    }


    @Bindable
    public boolean isScrollable() {
        return scrollable;
    }

    public CategoryContentViewModule setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        notifyPropertyChanged(175);
        return this;
    }

    @Bindable
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Notifies only on a real change, so repeated nofityRefreshing calls do not rebind the
     * spinner.
     */
    public CategoryContentViewModule setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            notifyPropertyChanged(160);
        }
        return this;
    }

    /**
     * The spinner shows only for a pull-to-refresh (loadStatus 1) that is still in flight
     * (resultStatus -1). Initial loads (0) and load-more (2) never show it, and any finished
     * result hides it.
     */
    private void nofityRefreshing() {
        if (viewStyle.loadStatus.get() == 1) {
            if (viewStyle.resultStatus.get() == -1) {
                setRefreshing(true);

            } else {
                setRefreshing(false);
            }
        } else {
            setRefreshing(false);
        }
    }

    /**
     * Always sends categoryId, then one entry per selected tag keyed by its name. Two tags with
     * the same name leave only the later value in the map.
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(mTabId));

        if (mSelectInfoList != null) {
            for (TagSelectInfo info : mSelectInfoList) {
                params.put(info.getName(), info.getValue());
            }
        }
        return params;
    }

    /**
     * Status 2 sends no parameters and goes to mNextUrl. Other statuses use the filter endpoint
     * with category and tag parameters. The status values must be set before the request goes out
     * so that the spinner reflects the new load. final request is captured so both callbacks can
     * detach it.
     */
    public void getBookDataList(final int status) {
        viewStyle.loadStatus.set(status);
        viewStyle.resultStatus.set(-1);
        nofityRefreshing();
        Map<String, String> params = getParams();
        if (status == 2) {
            params.clear();
        }
        String requestUrl = (status == 2 ? getNextUrl() : "https://api.bookstore.example/filter/books.json");
        final GaltaviaGetRequest request = new GaltaviaGetRequest();
        request.getSearchBookDatas(requestUrl, params)
                .converter(new SimpleConverter<BookInfoList>(BookInfoList.class))
                .callBack(new BaseCallBack<BookInfoList>() {
                    @Override
                    public void onSucceed(final BookInfoList response) {
                        detachRequest(request);
                        // A null or empty page counts as an empty result. For load-more the paging
                        // ends, and for a fresh list scrolling is turned off because there is
                        // nothing to scroll.
                        if (response == null || response.getBooks() == null || response.getBooks().isEmpty()) {
                            viewStyle.resultStatus.set(1);
                            showAdapterNoMoreWithEmpty(status);
                            if (status != 2) {
                                setScrollable(false);
                            }
                            nofityRefreshing();
                            return;
                        }

                        viewStyle.resultStatus.set(0);
                        // The next URL is stored before the switch so that showAdapterNoMore below
                        // can check the same value.
                        setNextUrl(response.getNextUrl());
                        // Status 2 appends the page, while 0 and 1 replace the data and recompute
                        // scrollability. Any other status updates neither the data nor the loader.
                        switch (status) {
                            case 2:
                                getWrapAdapter().hideLoadMore();
                                getAdapter().addData(response.getBooks());
                                break;
                            case 1:
                            case 0:
                                getWrapAdapter().hideLoadMore();
                                getAdapter().setNewData(response.getBooks());
                                isRecyclerScrollable();
                                break;
                        }

                        // An empty next URL switches the footer to "no more" after any successful
                        // page.
                        showAdapterNoMore(response.getNextUrl());
                        nofityRefreshing();
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // Errors only show the footer error state for load-more. A failed fresh
                        // load disables scrolling instead.
                        detachRequest(request);
                        adapterLoadError(status);
                        if (status != 2) {
                            setScrollable(false);
                        }
                        viewStyle.resultStatus.set(2);
                        nofityRefreshing();
                    }
                });
        // Attached after the callback is built; both callbacks detach the same request when it
        // finishes.
        attachRequest(request);
    }

    private void showAdapterNoMore(String nextUrl) {
        if (TextUtils.isEmpty(nextUrl) && getWrapAdapter() != null) {
            getWrapAdapter().showNoMore();
        }
    }

    /**
     * Only load-more clears the next URL here; an empty fresh load keeps whatever URL was stored.
     */
    private void showAdapterNoMoreWithEmpty(int status) {
        if (status == 2) {
            setNextUrl(null);
            if (getWrapAdapter() != null) {
                getWrapAdapter().showNoMore();
            }
        }
    }

    private void adapterLoadError(final int status) {
        if (status == 2 && getWrapAdapter() != null) {
            getWrapAdapter().showLoadError();
        }
    }

    /**
     * Only pull-to-refresh does work, as a status-1 reload; load-more comes from the wrapper's
     * onLoadListener instead.
     */
    public EasyRefreshLayout.EasyEvent onEasyEvent() {
        return new EasyRefreshLayout.EasyEvent() {

            @Override
            public void onRefreshing() {
                getBookDataList(1);
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void finishSpinner() {

            }
        };
    }

    /**
     * Estimates list height as items × 125dp + 40dp − 44dp, converted to pixels, and compares it
     * with contentBottom. Example at 2 px per dp with 3 items: 750 + 80 − 88 = 742, so the list
     * scrolls only if contentBottom is below 742. Without an adapter, scrolling is turned off.
     */
    private void isRecyclerScrollable() {
        if (getAdapter() != null) {
            int firstItemDecoration = DpConvertUtils.dp2px(getContext(), 44);
            int otherItemDecoration = DpConvertUtils.dp2px(getContext(), 40);
            int itemHeight = DpConvertUtils.dp2px(getContext(), 125);

            int totalHeight = itemHeight * getAdapter().getData().size() + otherItemDecoration - firstItemDecoration;
            if (totalHeight > getContentBottom()) {
                setScrollable(true);
                return;
            }
        }
        setScrollable(false);
    }

    private WrapLoadingMoreAdapter.OnLoadListener onLoadListener = new WrapLoadingMoreAdapter.OnLoadListener() {
        @Override
        public void onRetry() {

        }

        @Override
        public void onLoadMore() {
            getBookDataList(2);
        }
    };

    /**
     * Items are cast to BookInfo. A book without an id is ignored; otherwise the click is tracked
     * and the reader opens for that book.
     */
    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            BookInfo info = (BookInfo) adapter.getData().get(position);
            String bookId = info.getBookId();
            if (TextUtils.isEmpty(bookId)) {
                return;
            }
            StatisUtil.trackEvent("b-4", bookId);
            BookReadActivity.startActivityWithBookId(getContext(), bookId);
        }
    };
}
