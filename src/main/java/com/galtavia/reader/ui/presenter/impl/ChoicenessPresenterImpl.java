/*
 * Builds the featured page. An initial load fetches a fixed collection URL, and each later
 * load-more fetches the next-page URL that the previous response returned, which is kept in
 * mNextUrl. The groups in each response are turned into display items by style: ranked single
 * books, a row of up to three, or one lead book. Each item is tagged with a running group index
 * taken from mGroupLength, so numbering continues across pages. Results reach the view as a fresh
 * list or as an appended page, and an initial load also posts a ChoiceInitEvent on the transaction
 * bus. Separately, the bottom section shows recent favourites from BookFavController, padded with
 * blank entries when there are one to three of them.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.text.TextUtils;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.manager.BookFavController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.util.ContextUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.module.book.BookConstruction;
import com.galtavia.reader.module.eventbus.ChoiceInitEvent;
import com.galtavia.reader.module.transformation.choiceness.ChoicenessBookInfo;
import com.galtavia.reader.module.transformation.choiceness.ChoicenessData;
import com.galtavia.reader.module.transformation.choiceness.ChoicenessItem;
import com.galtavia.reader.ui.presenter.ChoicenessPresenter;
import com.galtavia.reader.ui.view.ChoicenessView;

import java.util.ArrayList;
import java.util.List;

public class ChoicenessPresenterImpl extends BasePresenterImpl<ChoicenessView> implements ChoicenessPresenter {

    /**
     * Null until a successful response sets it; getData treats a null or empty value as having no
     * further page.
     */
    private String mNextUrl; // 下一页的地址

    /**
     * Sum of the group counts of every page delivered so far, reset to 0 by initChoicenessData,
     * and used as the first group index of the next page.
     */
    private int mGroupLength; // 记录数据位置的变量

    /**
     * Reset to 0 by every successful response; otherwise it changes only through setRetryCount and
     * addRetryCount, so callers decide the retry policy.
     */
    public int mRetryCount; // 加载失败重试次数

    public ChoicenessPresenterImpl() {

        // Sets the inherited mContext from ContextUtil when the presenter is constructed.
        mContext = ContextUtil.getContext();

        mRetryCount = 0;
    }
    /**
     * 获取推荐页底部数据
     */
    @Override
    public void initCollectData() {

        // Initial display and refresh build the same item and differ only in which view method
        // receives it.
        ChoicenessItem<BookConstruction> collectItem = getCollectedFromDB();

        mView.showCollectedData(collectItem);
    }
    /**
     * 刷新推荐页底部数据
     */
    @Override
    public void refreshCollectData() {

        ChoicenessItem<BookConstruction> collectItem = getCollectedFromDB();

        mView.showRefreshCollectedData(collectItem);
    }

    @Override
    public void initChoicenessData() {

        // Resetting the index first makes the first page's groups number from 0 again, even after
        // earlier load-more calls.
        mGroupLength = 0;

        getData(false);
    }

    @Override
    public void loadMoreChoicenessData() {

        // Reuses mNextUrl and keeps mGroupLength, so new items continue the group numbering of the
        // pages already shown.
        getData(true);
    }


    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(int count) {
        this.mRetryCount = count;
    }

    /**
     * Only adds one; nothing in this class reads the count to limit retries.
     */
    public void addRetryCount() {
        this.mRetryCount++;
    }

    private void getData(boolean isLoadMore){
        String url = null;
        if (isLoadMore) {
            url = mNextUrl;
        } else {
            url = "https://api.bookapp.example/stream/collection/books.json";
        }
        // TextUtils.isEmpty covers both null and an empty string; only load-more can reach this
        // branch, because the initial URL is a fixed constant, and then no request is sent.
        if (TextUtils.isEmpty(url)){
            mView.showChoicenessLoadMoreNull();
        }else {
            final GaltaviaGetRequest<ChoicenessData> request = new GaltaviaGetRequest<ChoicenessData>();
            request.getChoicenessData(url)
                    .converter(new SimpleConverter<>(ChoicenessData.class))
                    .callBack(new BaseCallBack<ChoicenessData>() {
                        @Override
                        public void onSucceed(ChoicenessData choicenessData) {
                            // Both callbacks stop the request before touching the view, and
                            // startRequest runs only after the converter and callback are
                            // attached.
                            stopRequest(request);
                            mRetryCount = 0;
                            mView.hideLoadingView();
                            // A missing or empty group list on load-more only hides the loading
                            // view, and in neither mode is an event posted.
                            if (choicenessData == null || choicenessData.getGrounps() == null
                                    || choicenessData.getGrounps().size() < 1) {
                                if (!isLoadMore) {
                                    mView.showChoicenessDataNullOrError(true);
                                }
                            } else {
                                // The next URL is stored as soon as groups exist, even if no items
                                // end up being built from them.
                                mNextUrl = choicenessData.getNextUrl();

                                List<ChoicenessItem> choicenessItemList = new ArrayList<>();

                                // Example: with mGroupLength 5 and a page of groups A, B (no
                                // books) and C, items from A get group position 5, items from C
                                // get 6, and afterwards mGroupLength becomes 8 because it adds the
                                // full group count of 3.
                                int groupIndex = mGroupLength;

                                // === 根据每组数据生成 Item ===
                                for (ChoicenessData.ChoicenessGroup grounp : choicenessData.getGrounps()) {
                                    List<ChoicenessBookInfo> bookInfoList = grounp.getBookInfoList();

                                    // Groups with no books are skipped without using up a group
                                    // index.
                                    if (bookInfoList != null && bookInfoList.size() > 0) {
                                        Integer styleType = Integer.valueOf(grounp.getStyle());
                                        // A style other than 1, 2 or 3 adds no item but still
                                        // advances groupIndex.
                                        switch (styleType){
                                            case 1:
                                                addStyleData1(choicenessItemList,bookInfoList,groupIndex);
                                                break;
                                            case 2:
                                                addStyleData2(choicenessItemList,bookInfoList,groupIndex);
                                                break;
                                            case 3:
                                                addStyleData3(choicenessItemList,bookInfoList,groupIndex);
                                                break;
                                        }
                                        groupIndex++;
                                    }
                                }
                                // If the groups produce no items at all, the initial load shows
                                // the empty state and a load-more shows nothing.
                                if (choicenessItemList.size() == 0){
                                    if (!isLoadMore){
                                        mView.showChoicenessDataNullOrError(true);
                                    }
                                }else {
                                    if (isLoadMore) {
                                        mView.loadMoreChoicenessData(choicenessItemList);
                                    } else {
                                        mView.showChoicenessData(choicenessItemList);
                                    }
                                    // Advanced only when items were delivered, so a page that
                                    // yields no items leaves the numbering of later pages
                                    // unchanged.
                                    mGroupLength = mGroupLength + choicenessData.getGrounps().size();
                                    postEvent(isLoadMore, true);
                                }
                            }

                        }

                        @Override
                        public void onError(ResponseError responseError) {
                            stopRequest(request);
                            mView.hideLoadingView();
                            // On error, mNextUrl and mGroupLength stay as they were, so a later
                            // load-more requests the same next page again.
                            if (!isLoadMore) {
                                mView.showChoicenessDataNullOrError(false);
                            } else {
                                mView.showChoicenessLoadMoreNull();
                            }
                            postEvent(isLoadMore, false);
                        }
                    });
            startRequest(request);
        }
    }
    private void postEvent(boolean isLoadMore, boolean success) {
        // Only initial loads are announced; success is false after a network error and true after
        // items were shown.
        if (!isLoadMore) {
            ChoiceInitEvent event = new ChoiceInitEvent();
            event.isInit = true;
            event.success = success;
            EventBusUtil.getTransactionBus().post(event);
        }
    }

    /**
     * 每本书生成一个带排名的 Item
     */
    private void addStyleData1(List<ChoicenessItem> list,List<ChoicenessBookInfo> bookInfoList,int groupIndex){

        // The rank restarts at 1 for each group: a group of three books gives items at positions
        // 1, 2 and 3 that share one group position.
        int position = 1; // 记录排名使用

        for (ChoicenessBookInfo info : bookInfoList) {
            ChoicenessItem<ChoicenessBookInfo> item = new ChoicenessItem<>(1);
            item.setPosition(position);
            item.setGroupPosition(groupIndex);
            item.setChoicenessBookInfo(info);

            list.add(item);
            position++;
        }

    }

    /**
     *  最多三个一组的数据
     */
    private void addStyleData2(List<ChoicenessItem> list,List<ChoicenessBookInfo> bookInfoList,int groupIndex){

        // Example: five books give itemLength 3, and two books give 2.
        int itemLength = bookInfoList.size() > 3 ? 3 : bookInfoList.size();
        // 新建 Item 对象，将一组数据放入 Item 中
        ChoicenessItem< List<ChoicenessBookInfo> > item = new ChoicenessItem<>(2);
        item.setGroupPosition(groupIndex);
        // subList returns a view backed by the response's list, not a copy.
        item.setChoicenessBookInfo( bookInfoList.subList(0, itemLength) );

        list.add(item);
    }

    /**
     * 只取该组的第一本书
     */
    private void addStyleData3(List<ChoicenessItem> list, List<ChoicenessBookInfo> bookInfoList, int groupIndex){

        ChoicenessItem<ChoicenessBookInfo> item = new ChoicenessItem<>(3);
        item.setGroupPosition(groupIndex);
        // Index 0 exists because getData calls this only for groups with at least one book.
        item.setChoicenessBookInfo( bookInfoList.get(0) );

        list.add(item);
    }

    /**
     * 从数据库获取最近收藏的书
     */
    private ChoicenessItem<BookConstruction> getCollectedFromDB() {
        ChoicenessItem<BookConstruction> collectItem = new ChoicenessItem<>(4);
        List<BookConstruction> books = BookFavController.getRecentFavoriteList(8);
        collectItem.setChoicenessBookInfo(books);
        // A null list fails the instanceof check and an empty list skips padding, so both are
        // returned unchanged; only one to three favourites get padded.
        if (collectItem.getChoicenessBookInfo() instanceof List && ((List<BookConstruction>) collectItem.getChoicenessBookInfo()).size() != 0) {
            if (((List<BookConstruction>) collectItem.getChoicenessBookInfo()).size() < 4){
                // Example: two favourites give num 2, so two blank books are appended, making four
                // entries in all.
                int num = 4 - ((List<BookConstruction>) collectItem.getChoicenessBookInfo()).size();
                collectItem.setChoicenessBookInfo(getNullBooks((List<BookConstruction>) collectItem.getChoicenessBookInfo(),num));
            }
        }
        return collectItem;
    }

    /**
     * 当数据长度小于 4 的时候，用空的补充
     */
    private List<BookConstruction> getNullBooks(List<BookConstruction> books,int length){
        // A new list is created only for null or empty input; otherwise the blanks are appended to
        // the list passed in, which from getCollectedFromDB is the list already held by the item.
        if (books == null || books.isEmpty()) {
            books = new ArrayList<>();
        }

        for (int i = 0; i < length; i++) {
            BookConstruction book = new BookConstruction("");
            books.add(book);
        }
        return books;
    }


}
