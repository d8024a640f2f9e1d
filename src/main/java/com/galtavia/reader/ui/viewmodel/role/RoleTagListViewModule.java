/*
 * Loads a paged list of roles for one tag name into a RecyclerView adapter wrapped by a load-more
 * adapter. getRoleDataList(0) fetches the first page using the tag name from setParam. The
 * wrapper's onLoadMore calls getRoleDataList(2), which fetches the stored next-page URL. While
 * parsing, the converter saves the next URL, and the success path later checks it to decide
 * whether to show "no more". The layout follows viewStyle: resultStatus is -1 while loading, then
 * 0 for data, 1 for empty and 2 for error.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.content.Context;
import android.databinding.Bindable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.BookRoleListInfo;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.role.RoleTagListAdapter;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleTagListViewModule extends BaseViewModule {
    /**
     * The converter refreshes mNextUrl from each non-empty response; an empty value means the last
     * page has been reached.
     */
    private String mNextUrl, mParam;
    private final String KEY = "roleTagName";
    private RecyclerView.ItemDecoration itemDecoration;
    private RecyclerView.LayoutManager layoutManager;
    private RoleTagListAdapter adapter;
    private WrapLoadingMoreAdapter wrapAdapter;
    public final ViewStyle viewStyle = new ViewStyle();


    public RoleTagListViewModule(Context context) {
        super(context);
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    public RoleTagListViewModule setNextUrl(String url) {
        this.mNextUrl = url;
        return this;
    }
    public String getParam() {
        return mParam;
    }

    public RoleTagListViewModule setParam(String param) {
        this.mParam = param;
        return this;
    }

    @Bindable
    public RoleTagListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Also registers the click listener, so adapter must be non-null. Set it before loading,
     * because the callbacks call getAdapter() without a null check.
     */
    public RoleTagListViewModule setAdapter(RoleTagListAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnItemClickListener(onItemClickListener);
        notifyPropertyChanged(6);
        return this;
    }

    @Bindable
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public RoleTagListViewModule setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        notifyPropertyChanged(120);
        return this;
    }

    @Bindable
    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    public RoleTagListViewModule setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
        notifyPropertyChanged(114);
        return this;
    }


    @Bindable
    public WrapLoadingMoreAdapter getWrapAdapter() {
        return wrapAdapter;
    }

    /**
     * Registers onLoadListener so that reaching the end triggers getRoleDataList(2); wrapAdapter
     * must be non-null.
     */
    public RoleTagListViewModule setWrapAdapter(WrapLoadingMoreAdapter wrapAdapter) {
        this.wrapAdapter = wrapAdapter;
        wrapAdapter.setOnLoadListener(onLoadListener);
        notifyPropertyChanged(254);
        return this;
    }

    // status: 0 刷新，2 加载更多
    public void getRoleDataList(final int status) {
        // resultStatus -1 marks the request as in flight until a callback sets 0, 1 or 2.
        viewStyle.loadStatus.set(status);
        viewStyle.resultStatus.set(-1);
        Map<String, String> param = new HashMap<>();
        // Only a non-load-more request sends the tag name; load-more relies on the next URL alone.
        if (status != 2) {
            param.put(KEY, getParam());
        }
        // Status 2 requests the stored next URL, and any other status uses the fixed list
        // endpoint.
        String url = status == 2 ? getNextUrl() : "https://api.novel.example/roleBook/roleList.json";
        final GaltaviaGetRequest request = new GaltaviaGetRequest();
        request.getSearchBookDatasNoCache(url, param)
                .converter(new BookRoleModuleConverter())
                .callBack(new BaseCallBack<List<RoleTagItemModule>>() {
                    @Override
                    public void onSucceed(List<RoleTagItemModule> data) {
                        // Both callbacks detach the request, which pairs with the attachRequest
                        // call after setup.
                        detachRequest(request);
                        // The converter returns null for an empty list. On refresh, only
                        // resultStatus changes and the old items stay in the adapter. On
                        // load-more, the next URL is cleared and "no more" is shown.
                        if (data == null || data.isEmpty()) {
                            viewStyle.resultStatus.set(1);
                            showAdapterNoMoreWithEmpty(status);
                            return;
                        }
                        viewStyle.resultStatus.set(0);
                        // Status 0 replaces the data and 2 appends it. Any other status leaves the
                        // adapter untouched but still reports resultStatus 0.
                        switch (status) {
                            case 0:
                                getAdapter().setNewData(data);
                                break;
                            case 2:
                                getWrapAdapter().hideLoadMore();
                                getAdapter().addData(data);
                                break;
                        }
                        // The converter has already stored this page's next URL, so an empty value
                        // here means this was the last page.
                        showAdapterNoMore();
                    }

                    @Override
                    public void onError(ResponseError error) {
                        detachRequest(request);
                        // A refresh error only sets resultStatus, while a load-more error also
                        // shows the wrapper's error footer.
                        adapterLoadError(status);
                        viewStyle.resultStatus.set(2);
                    }
                });
        attachRequest(request);
    }

    private WrapLoadingMoreAdapter.OnLoadListener onLoadListener = new WrapLoadingMoreAdapter.OnLoadListener() {

        @Override
        public void onRetry() {
        }

        @Override
        public void onLoadMore() {
            getRoleDataList(2);
        }
    };

    private void showAdapterNoMore() {
        if (TextUtils.isEmpty(getNextUrl()) && getWrapAdapter() != null)
            getWrapAdapter().showNoMore();
    }

    /**
     * Skipped on refresh; clearing the URL on load-more keeps later showAdapterNoMore calls
     * reporting "no more".
     */
    private void showAdapterNoMoreWithEmpty(int status) {
        if (status != 2) return;
        setNextUrl(null);
        if (getWrapAdapter() != null)
            getWrapAdapter().showNoMore();
    }

    private void adapterLoadError(int status) {
        if (status == 2 && getWrapAdapter() != null)
            getWrapAdapter().showLoadError();
    }

    /**
     * Returns null both when the payload is missing and when the role list is empty, so onSucceed
     * treats both cases as empty.
     */
    private class BookRoleModuleConverter extends BaseConverter<ResponseEntity, List<RoleTagItemModule>> {

        @Override
        public List<RoleTagItemModule> convert(ResponseEntity data) {
            if (data == null || data.getData() == null)
                return null;
            BookRoleListInfo bookRoleListInfo = gson.fromJson(data.getData(), BookRoleListInfo.class);
            if(bookRoleListInfo == null || bookRoleListInfo.getRoleList() == null
                    ||  bookRoleListInfo.getRoleList().isEmpty()){
                return null;
            }
            // Reached only for a non-empty list, so an empty page leaves the previous next URL in
            // place.
            setNextUrl(bookRoleListInfo.getNextUrl());
            List<RoleTagItemModule> list = new ArrayList<>();
            for(BookRoleInfo info : bookRoleListInfo.getRoleList()){
                list.add(new RoleTagItemModule(getContext(), info));
            }
            return list;
        }
    }

    //---------------------------------------------------------------------------item的点击

    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Only RoleTagItemModule entries respond to a tap, by opening their book.
            Object item = adapter.getData().get(position);
            if(item instanceof RoleTagItemModule){
                ((RoleTagItemModule) item).readBook(view);
            }
        }
    };
}
