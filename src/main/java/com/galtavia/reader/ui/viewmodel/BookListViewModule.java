/*
 * Loads pages of books from the server into a BookListAdapter and exposes the adapter, layout
 * manager, item decoration and load-more wrapper as bindable properties. Callers set the endpoint
 * path, an optional query key and value, a source code and an author through the setters, then
 * call getBookDataList(0) to refresh; the wrapper's load-more callback calls getBookDataList(2),
 * which follows the next-page URL kept from the last successful result. The constructor registers
 * with the event bus, so destroyModule must be called to unregister and cancel tracked requests.
 */
package com.galtavia.reader.ui.viewmodel;

import android.content.Context;
import android.databinding.Bindable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.book.BookInfoList;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.adapter.BookListAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookListViewModule extends BaseViewModule {

    /**
     * Absolute URL of the next page as returned by the server; null or empty marks the last page.
     */
    private String mNextUrl;
    /**
     * Path appended to the fixed host when a refresh builds its URL.
     */
    private String mBookUrl;
    /**
     * Optional query parameter name; when empty, no parameter is sent and mValue is ignored.
     */
    private String mKey;
    private String mValue;
    /**
     * Chooses which tracking event a click sends (1, 2 or 4) and whether an author header is built
     * (4 only).
     */
    private int mSource;
    private String mAuthor;

    public final ViewStyle viewStyle = new ViewStyle();

    private BookListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private WrapLoadingMoreAdapter wrapAdapter;

    public BookListViewModule(Context context) {
        super(context);
        // Registered here so the free-countdown event reaches the adapter; destroyModule
        // unregisters.
        EventBusUtil.register(this);
    }

    @Override
    public void destroyModule() {
        EventBusUtil.unregister(this);
        super.destroyModule();
    }

    /**
     * eventbus监听，全部的作品截止时间到了展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAllFreeEvent event) {
        if (getAdapter() != null) {
            getAdapter().notifyNoChargeCountdown(true);
        }
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    public BookListViewModule setNextUrl(String mNextUrl) {
        this.mNextUrl = mNextUrl;
        return this;
    }

    public String getBookUrl() {
        return mBookUrl;
    }

    public BookListViewModule setBookUrl(String mBookUrl) {
        this.mBookUrl = mBookUrl;
        return this;
    }

    public String getKey() {
        return mKey;
    }

    public BookListViewModule setKey(String mKey) {
        this.mKey = mKey;
        return this;
    }

    public String getValue() {
        return mValue;
    }

    public BookListViewModule setValue(String mValue) {
        this.mValue = mValue;
        return this;
    }

    public int getSource() {
        return mSource;
    }

    public BookListViewModule setSource(int mSource) {
        this.mSource = mSource;
        return this;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    @Bindable
    public BookListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter must be non-null; it is given the click listener that opens the reader for the
     * tapped book.
     */
    public BookListViewModule setAdapter(BookListAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setOnItemClickListener(onItemClickListener);
        notifyPropertyChanged(6);
        return this;
    }

    @Bindable
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public BookListViewModule setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        notifyPropertyChanged(120);
        return this;
    }

    @Bindable
    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    public BookListViewModule setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
        notifyPropertyChanged(114);
        return this;
    }

    @Bindable
    public WrapLoadingMoreAdapter getWrapAdapter() {
        return wrapAdapter;
    }

    /**
     * wrapAdapter must be non-null; its load listener calls getBookDataList(2) when more items are
     * wanted.
     */
    public BookListViewModule setWrapAdapter(WrapLoadingMoreAdapter wrapAdapter) {
        this.wrapAdapter = wrapAdapter;
        wrapAdapter.setOnLoadListener(onLoadListener);
        notifyPropertyChanged(254);
        return this;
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

    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes the adapter's data list, whose items are cast to BookInfo; an item
            // with an empty book id is ignored.
            String bookId = ((BookInfo) adapter.getData().get(position)).getBookId();
            if (TextUtils.isEmpty(bookId))
                return;
            // Each source value sends its own tracking event, source 4 also recording the clicked
            // position; any other source sends no event, and the reader opens either way.
            if (getSource() == 1) {
                StatisUtil.trackEvent("a4-5", bookId);
            } else if (getSource() == 2) {
                StatisUtil.trackEvent("a5-3", bookId);
            } else if (getSource() == 4) {
                StatisUtil.trackEvent("a4-10", bookId, String.valueOf(position));
            }
            BookReadActivity.startActivityWithBookId(getContext(), bookId);
        }
    };

    /**
     * status: 0 刷新，2 加载更多
     */
    public void getBookDataList(final int status) {
        // loadStatus takes this call's status and resultStatus returns to -1 until the response
        // sets 0, 1 or 2.
        viewStyle.loadStatus.set(status);
        viewStyle.resultStatus.set(-1);
        Map<String, String> queryMap = new HashMap<>();
        // The single query pair is sent only when a key is set; its value may still be null.
        if (!TextUtils.isEmpty(getKey())) {
            queryMap.put(getKey(), getValue());
        }
        String url;
        // Load-more requests the saved next URL as is, while any other status requests the fixed
        // host followed by mBookUrl.
        if (status == 2) {
            url = getNextUrl();
        } else {
            url = "https://api.bookapp.example" + getBookUrl();
        }
        final GaltaviaGetRequest request = new GaltaviaGetRequest<>();
        request.getSearchBookDatas(url, queryMap)
                .converter(new SimpleConverter<>(BookInfoList.class))
                .callBack(new BaseCallBack<BookInfoList>() {
                    @Override
                    public void onSucceed(BookInfoList result) {
                        // Detached first so the finished request is no longer cancelled by
                        // destroyModule.
                        detachRequest(request);
                        // A null result, a missing book list and an empty list all count as empty
                        // data.
                        if (result != null && result.getBooks() != null && !result.getBooks().isEmpty()) {
                            viewStyle.resultStatus.set(0);
                            // Stored before the switch so the following load-more uses this page's
                            // next URL.
                            setNextUrl(result.getNextUrl());
                            switch (status) {
                                // Refresh replaces the data, so setAdapter must have been called;
                                // the author header is swapped rather than stacked, and an
                                // existing header stays when no new one is built.
                                case 0:
                                    getAdapter().setNewData(result.getBooks());
                                    View view = getAuthorHeaderView(result.getTotalCount());
                                    if (view != null) {
                                        getAdapter().removeAllHeaderView();
                                        getAdapter().addHeaderView(view);
                                    }
                                    break;
                                case 2:
                                    // Load-more leaves its loading state, then appends the page
                                    // after the current items.
                                    getWrapAdapter().hideLoadMore();
                                    getAdapter().addData(result.getBooks());
                                    break;
                            }
                            // An empty next URL puts the wrapper into its no-more state, e.g.
                            // after the last page arrives.
                            showAdapterNoMore(result.getNextUrl());
                        } else {
                            viewStyle.resultStatus.set(1);
                            showAdapterNoMoreWithEmpty(status);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        detachRequest(request);
                        // Only a load-more failure shows the wrapper's load error; a refresh
                        // failure is reported through resultStatus alone.
                        adapterLoadError(status);
                        viewStyle.resultStatus.set(2);
                    }
                });
        attachRequest(request);
    }

    private void showAdapterNoMore(String nextUrl) {
        if (TextUtils.isEmpty(nextUrl)) {
            if (getWrapAdapter() != null)
                getWrapAdapter().showNoMore();
        }
    }

    /**
     * On an empty load-more page the next URL is cleared and the wrapper shows no-more; for a
     * refresh nothing changes and the adapter keeps its current items.
     */
    private void showAdapterNoMoreWithEmpty(int status) {
        if (status == 2) {
            setNextUrl(null);
            if (getWrapAdapter() != null) {
                getWrapAdapter().showNoMore();
            }
        }
    }

    private void adapterLoadError(int status) {
        if (status == 2 && getWrapAdapter() != null) {
            getWrapAdapter().showLoadError();
        }
    }

    /**
     * Builds a header only for source 4 when both the total count and the author are non-empty,
     * e.g. source 2 or an empty author gives null.
     */
    private View getAuthorHeaderView(String totalCount) {
        if (getSource() != 4
                || TextUtils.isEmpty(totalCount)
                || TextUtils.isEmpty(mAuthor)) {
            return null;
        }
        // 15dp of horizontal padding and a 30dp minimum height, converted to pixels for this
        // device.
        int padding = DpConvertUtils.dp2px(getContext(), 15);
        int minHeight = DpConvertUtils.dp2px(getContext(), 30);
        TextView textView = new TextView(getContext());
        textView.setMinHeight(minHeight);
        // The string resource is formatted with the author first and the total count second.
        textView.setText(getContext().getString(R.string.search_author_book_count, mAuthor, totalCount));
        textView.setTextColor(getContext().getResources().getColor(R.color.text_color_333333));
        // 14 is in scaled pixels, the unit setTextSize uses by default.
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.color.color_F8F8F8);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }
}
