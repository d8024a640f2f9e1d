/*
 * Shows the screen reached at the end of a book: a header reflecting whether the book is finished,
 * followed by recommended books that load more pages on demand. initData requests the first page
 * for the book id in the intent. On success onGetData installs the header and list; on failure a
 * no-network view with a retry button is inflated. getMoreData follows mNextUrl page by page, and
 * an empty next URL ends paging. The reading theme from BookSettings is applied on create and
 * again when a new intent reuses the activity, and tapping a recommendation opens it for reading
 * and closes this screen.
 */
package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityBookEndBinding;
import com.galtavia.reader.databinding.LayoutBookEndHeadBinding;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.custom.BookEndRecommendRequest;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.book.BookEndInfo;
import com.galtavia.reader.model.transformation.book.BookEndItem;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.ui.activity.BaseActivity;
import com.galtavia.reader.ui.activity.HomeMainActivity;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.book.BookEndAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookEndActivity extends BaseActivity {

    private ActivityBookEndBinding mBinding;
    private BookEndAdapter mAdapter;
    private View mNoNetWorkView;

    private WrapLoadingMoreAdapter<BookEndAdapter> mWrapAdapter;

    /**
     * Starting at -1 makes the first setContentTheme apply a theme unless the stored type is also
     * -1.
     */
    private int themeType = -0x1;

    /**
     * Link to the next page of recommendations; null or empty means paging is over, and initData
     * resets it.
     */
    private String mNextUrl = null;
    private String mBookId;

    public static void start(Activity context, String bookId, int bookStatus, boolean withAnim) {
        // A null or empty book id starts nothing and raises no error.
        if (!TextUtils.isEmpty(bookId)) {
            Intent intent = new Intent(context, BookEndActivity.class);
            intent.putExtra("book_id", bookId);
            // These extra keys, case included, must match the ones initData reads.
            intent.putExtra("book_STATUS", bookStatus);
            context.startActivity(intent);
            if (withAnim) {
                // Called right after startActivity so the transition applies to this launch.
                context.overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_slide_top_out);
            }
        }
    }

    @Override
    protected void setStatusBar() {
        Resources.Theme theme = getTheme();
        int[] attr = new int[1];
        attr[0] = R.attr.colorBookBackground;
        TypedArray typedArray = theme.obtainStyledAttributes(attr);
        // Falls back to white when the theme defines no book background color.
        int color = typedArray.getColor(0, getResources().getColor(R.color.color_white));
        typedArray.recycle();
        setStatusBgColor(color, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout inflates with the reading theme's attributes.
        setContentTheme();
        // clears fullscreen so the status bar is shown
        getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_book_end);
        initData(getIntent());
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the activity's intent so a later retry reloads this book, not the first one.
        setIntent(intent);
        setContentTheme();
        // The loading view covers the old list until the new book's data arrives.
        mBinding.loadingView.setVisibility(View.VISIBLE);
        // Views already inflated keep their old styling after a theme change, so the back icon is
        // looked up again from the new theme.
        mBinding.topBarBack.setImageResource(
                ThemeUtil.getThemeDrawableId(
                        getResources(),
                        getTheme(),
                        new TypedValue(),
                        R.attr.drawableBackIcon));
        initData(intent);
    }

    private void setContentTheme() {
        BookSettings bookSettings = new BookSettings(this);
        int type = bookSettings.getContentTheme();
        // Only a changed stored type calls setTheme, so repeated calls with the same setting do
        // nothing.
        if (type != themeType) {
            setTheme(bookSettings.getThemeResId(type));
            themeType = type;
        }
    }

    private void initViews() {
        mBinding.topBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBinding.topBarRightDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisUtil.trackEvent("d3-2", mBookId);
                // Opens the home screen and closes this one; finish also logs d3-1 with the book
                // id.
                HomeMainActivity.startFromBookEnd(BookEndActivity.this);
                finish();
            }
        });

        RecyclerView recyclerView = mBinding.listView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BookEndAdapter(this);
        mAdapter.setLabelColor(getLabelTitleColor());
        recyclerView.setHasFixedSize(true);

        // The wrapper adds a footer for loading, no-more and error states; it starts hidden until
        // the first page tells whether more exist.
        mWrapAdapter = new WrapLoadingMoreAdapter<>(this, mAdapter);
        mWrapAdapter.hideLoadMore();
        recyclerView.setAdapter(mWrapAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BookEndItem item = (BookEndItem) adapter.getItem(position);
                if (item != null) {
                    // Types 3 and 4 both open the book for reading and close this screen,
                    // differing only in the event logged. Type 4 is also what getMoreData builds
                    // for each paged book, and other types do nothing.
                    if (item.getItemType() == 3) {
                        StatisUtil.trackEvent("d3-3", item.getBook().getBookId());
                        BookReadActivity.startActivityFromBook(BookEndActivity.this, item.getBook());
                        finish();
                    } else if (item.getItemType() == 4) {
                        StatisUtil.trackEvent("d3-4", item.getBook().getBookId());
                        BookReadActivity.startActivityFromBook(BookEndActivity.this, item.getBook());
                        finish();
                    }
                }
            }
        });

        mWrapAdapter.setOnLoadListener(new WrapLoadingMoreAdapter.OnLoadListener() {
            @Override
            public void onRetry() {
                // A retry from the footer reloads the first page for the current intent rather
                // than repeating the failed page.
                initData(getIntent());
            }

            @Override
            public void onLoadMore() {
                getMoreData();
            }
        });
    }

    private int getLabelTitleColor() {
        Resources.Theme theme = getTheme();
        TypedValue lableValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorTitleLabel, lableValue, true);
        // colorTitleLabel must point to a color resource, since only its resourceId is read.
        return getResources().getColor(lableValue.resourceId);
    }

    private void initData(Intent intent) {
        // Cleared first so a load-more fired before the reply finds no next page and shows
        // no-more.
        mNextUrl = null;
        mBookId = intent.getStringExtra("book_id");
        // A missing status defaults to 0, which the header treats as not finished.
        final int startus = intent.getIntExtra("book_STATUS", 0);
        final BookEndRecommendRequest request = new BookEndRecommendRequest();
        request.getBookEndRecommends(mBookId).callBack(new BaseCallBack<BookEndInfo>() {
            @Override
            public void onSucceed(BookEndInfo bookEndInfo) {
                onRequestFinish(request);
                onGetData(bookEndInfo, startus);
            }

            @Override
            public void onError(ResponseError responseError) {
                onRequestFinish(request);
                showErrorStatus();
            }
        });
        // Each request is added to the base list here and both callbacks call onRequestFinish;
        // keep that pairing for any new request.
        addRequestToList(request);
    }

    private void showErrorStatus() {
        // The stub inflates once; later errors just show the kept view. The listener is set before
        // inflate() because it is what stores mNoNetWorkView and wires the retry button.
        if (!mBinding.noNetworkStub.isInflated()) {
            mBinding.noNetworkStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mNoNetWorkView = inflated;
                    View topBarBackView = mNoNetWorkView.findViewById(R.id.top_bar_back);
                    if (topBarBackView != null) {
                        // The no-network layout's own back button, if it has one, is hidden.
                        topBarBackView.setVisibility(View.GONE);
                    }
                    mNoNetWorkView.findViewById(R.id.no_network_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry swaps this view for the loading view and reloads the first
                            // page.
                            mBinding.loadingView.setVisibility(View.VISIBLE);
                            mNoNetWorkView.setVisibility(View.GONE);
                            initData(getIntent());
                        }
                    });
                }
            });
            mBinding.noNetworkStub.getViewStub().inflate();
        } else {
            mNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    private void onGetData(BookEndInfo endInfo, int bookStatus) {
        mBinding.loadingView.setVisibility(View.GONE);
        // A fresh header is built on every load and set in place of the previous one, so reloads
        // from onNewIntent or retry keep a single header.
        LayoutBookEndHeadBinding headBinding = DataBindingUtil.inflate(LayoutInflater.from(this),R.layout.layout_book_end_head,null,false);
        headBinding.setStatus(new ObservableInt(bookStatus));
        // Status 1 picks the finished-book drawable; any other value, including the default 0,
        // picks the not-finished one.
        headBinding.setRes(bookStatus == 1 ? R.attr.drawableBookEnd : R.attr.drawableBookNoEnd);
        mAdapter.setHeaderView(headBinding.getRoot());
        // setNewData replaces the whole list, so a reload drops pages added by load-more.
        mAdapter.setNewData(endInfo.getList());
        mNextUrl = endInfo.getNextUrl();
        if (TextUtils.isEmpty(mNextUrl)) {
            mWrapAdapter.showNoMore();
        } else {
            // Resets a footer left in no-more or error state by an earlier load.
            mWrapAdapter.hideLoadMore();
        }
    }

    private void onGetMoreData(BookEndInfo endInfo) {
        // An empty page adds nothing, but the caller still takes its next URL.
        if (!endInfo.getList().isEmpty()) {
            mAdapter.addData(endInfo.getList());
        }
    }

    private void getMoreData() {
        if (TextUtils.isEmpty(mNextUrl)) {
            mWrapAdapter.showNoMore();
        } else {
            final GaltaviaGetRequest<BookEndInfo> request = new GaltaviaGetRequest<>();
            request.getBookRecommendMore(mNextUrl).converter(new BaseConverter<ResponseEntity, BookEndInfo>() {
                @Override
                public BookEndInfo convert(ResponseEntity mResponseEntity) {
                    // Reads nextUrl and books from the response's data object and wraps each book
                    // as a type-4 item; three books give three items, which use the type-4 click
                    // path.
                    Type listType = new TypeToken<List<BookInfo>>() {
                    }.getType();
                    JsonObject jsonObj = mResponseEntity.getData().getAsJsonObject();
                    String nextUrl = jsonObj.get("nextUrl").getAsString();
                    List<BookInfo> bookInfoList = gson.fromJson(jsonObj.get("books"), listType);
                    List<BookEndItem> list = new ArrayList<>(bookInfoList.size());
                    for (BookInfo info : bookInfoList) {
                        BookEndItem item = new BookEndItem(4);
                        item.setBook(info);
                        list.add(item);
                    }
                    return new BookEndInfo(nextUrl, list);
                }
            }).callBack(new BaseCallBack<BookEndInfo>() {
                @Override
                public void onSucceed(BookEndInfo bookEndInfo) {
                    // Rows are added before the footer updates: an empty next URL ends paging,
                    // otherwise the footer resets for the next scroll.
                    onGetMoreData(bookEndInfo);
                    mNextUrl = bookEndInfo.getNextUrl();
                    if (TextUtils.isEmpty(mNextUrl)) {
                        mWrapAdapter.showNoMore();
                    } else {
                        mWrapAdapter.hideLoadMore();
                    }
                    onRequestFinish(request);
                }

                @Override
                public void onError(ResponseError responseError) {
                    onRequestFinish(request);
                    // The toast says whether the device is offline or the load failed; the error
                    // footer's retry then goes through onRetry.
                    if (!NetworkUtils.isConnected(BookEndActivity.this)) {
                        ToastUtil.showToast(BookEndActivity.this, R.string.load_no_network);
                    } else {
                        ToastUtil.showToast(BookEndActivity.this, R.string.lv_loading_more_error);
                    }
                    mWrapAdapter.showLoadError();
                }
            });
            addRequestToList(request);
        }
    }

    @Override
    public void finish() {
        // Logs d3-1 on every finish, including after opening a recommended book or the home
        // screen.
        StatisUtil.trackEvent("d3-1", mBookId);
        super.finish();
    }
}
