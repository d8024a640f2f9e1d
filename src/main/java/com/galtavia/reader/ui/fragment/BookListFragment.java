/*
 * Fragment that shows a book list whose query depends on an integer source passed in its
 * arguments. Each factory stores the source and, except the free-book one, a key_id string.
 * initData reads both and builds the adapter chain and a BookListViewModule. It then maps the
 * source to a request path and parameter name in initTypeData and calls getBookDataList(0).
 * setKeyOrId later reuses the same view module to switch source and id and reload from the top.
 */
package com.galtavia.reader.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.FragmentBookListBinding;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.ui.adapter.BookListAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.viewmodel.BookListViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.decoration.BookListItemDecoration;

public class BookListFragment extends BaseSimpleFragment {

    private FragmentBookListBinding mBinding;

    private BookListViewModule mViewModule;

    public static BookListFragment newRankInstance(long key) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        // The long key is stored as a string, the same type the other factories use and initData
        // reads back with getString.
        args.putString("key_id", Long.toString(key));
        args.putInt("source", 2);
        fragment.setArguments(args);
        return fragment;
    }

    public static BookListFragment newSearchInstance(String key) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putString("key_id", key);
        args.putInt("source", 1);
        fragment.setArguments(args);
        return fragment;
    }

    public static BookListFragment newAuthorInstance(String key) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putString("key_id", key);
        args.putInt("source", 4);
        fragment.setArguments(args);
        return fragment;
    }

    public static BookListFragment newBookTagInstance(String key) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putString("key_id", key);
        args.putInt("source", 6);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No key_id is put, so initData reads a null id, and initTypeData leaves the parameter name
     * empty for source 5.
     */
    public static BookListFragment newFreeBookInstance() {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putInt("source", 5);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_book_list, container, false);

        return mBinding.getRoot();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

        // The module is created before the arguments check, so later calls such as setKeyOrId find
        // a non-null module even when arguments are missing.
        mViewModule = new BookListViewModule(getContext());

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Bundle.getInt returns 0 when the source is absent, and 0 matches no case in
        // initTypeData.
        int source = bundle.getInt("source");

        initStateView(source);

        // 10 dp converted to pixels for this density is the item spacing, and the decoration also
        // learns whether the source is 4, the value newAuthorInstance stores.
        int itemMargin = DpConvertUtils.dp2px(getContext(), 10);
        boolean isAuthor = source == 4;
        BookListAdapter bookListAdapter = new BookListAdapter(source);
        // The plain adapter is wrapped by WrapLoadingMoreAdapter, and both go to the view module:
        // the inner one as adapter and the wrapper as wrap adapter.
        WrapLoadingMoreAdapter adapter = new WrapLoadingMoreAdapter<>(getContext(), bookListAdapter);
        BookListItemDecoration itemDecoration = new BookListItemDecoration(isAuthor, itemMargin);

        mViewModule.setSource(source)
                .setLayoutManager(new LinearLayoutManager(getActivity()))
                .setItemDecoration(itemDecoration)
                .setAdapter(bookListAdapter)
                .setWrapAdapter(adapter);

        // initTypeData must run after setSource above because it reads the source back from the
        // view module.
        String id = bundle.getString("key_id");
        initTypeData(id);

        addViewModule(mViewModule);
        mBinding.setModule(mViewModule);

        //  请求数据
        mViewModule.getBookDataList(0);
    }

    private void initStateView(int source) {
        // Only source 1, the value newSearchInstance stores, gets the search empty-state image and
        // message.
        if (source == 1) {
            mBinding.stateSwitcher.setNoContentRes(R.drawable.bg_search_nothing, R.string.search_empty_message);
        }

        // Both retry handlers reload by calling getBookDataList(0) when the module exists.
        mBinding.stateSwitcher.setDefaultListener(new CommonStateSwitcher.StateListenerAdapter() {
            @Override
            public void handleDefaultLoadError() {
                if (mViewModule != null) {
                    mViewModule.getBookDataList(0);
                }
            }

            @Override
            public void handleDefaultNoNetwork() {
                if (mViewModule != null) {
                    mViewModule.getBookDataList(0);
                }
            }
        });
    }

    public int getShowType() {
        // Returns -1 before initData has created the view module, otherwise the source the module
        // holds.
        if (mViewModule == null) {
            return -1;
        }

        return mViewModule.getSource();
    }

    /**
     * 对参数初始化
     */
    private void initTypeData(String id) {
        if (mViewModule == null){
            return;
        }

        // Unmatched sources keep these empty defaults. Example: source 4 with id "abc" gives path
        // /search/book.json, parameter name author, value "abc" and author "abc"; source 6 uses
        // the same path with tagId and no author.
        String bookUrl = "";
        String key = "";
        String author = "";
        int source = mViewModule.getSource();
        switch (source) {
            case 2:
                bookUrl = "/rank/books.json";
                key = "typeId";
                break;
            case 1:
                bookUrl = "/search/book.json";
                key = "key";
                break;
            case 4:
                bookUrl = "/search/book.json";
                key = "author";
                author = id;
                break;
            case 6:
                bookUrl = "/search/book.json";
                key = "tagId";
                break;
            case 5:
                bookUrl = "/book/freeBooks.json";
                break;
        }

        mViewModule.setKey(key)
                .setValue(id)
                .setBookUrl(bookUrl)
                .setAuthor(author);
    }

    /**
     *  设置 key或者id
     */
    public void setKeyOrId(int source, String id) {
        // Returns quietly if called before initData has created the view module.
        if (mViewModule == null){
            return;
        }

        // The list scrolls to the top and the adapter drops its headers and learns the new source
        // before the reload. The source must be set on the module before initTypeData reads it
        // back.
        mBinding.recyclerBook.scrollToPosition(0);

        if (mViewModule.getAdapter() != null) {
            mViewModule.getAdapter().removeAllHeaderView();
            mViewModule.getAdapter().notifySource(source);
        }

        mViewModule.setSource(source);
        initTypeData(id);
        mViewModule.getBookDataList(0);
    }

}
