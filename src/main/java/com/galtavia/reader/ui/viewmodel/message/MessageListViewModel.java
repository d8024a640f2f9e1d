/*
 * Loads the user's message list over the network and exposes it to the UI as LiveData, together
 * with a numeric load status, the number of rows added by a page load and the id of a clicked row.
 * A first load fetches either the unread messages (read status 1, count 0) or a 20-item page (read
 * status 2). Later pages are requested either by the last shown message id or by the next-page URL
 * from the previous response, and both append through onLoadMoreSuccess. Every row is a
 * MessageItemViewModel sharing the one click listener defined at the bottom, which turns clicks
 * into clickItem values. loadStatus is set when a request starts and again in its callback.
 */
package com.galtavia.reader.ui.viewmodel.message;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.message.Message;
import com.galtavia.reader.model.transformation.message.Messages;

import java.util.ArrayList;
import java.util.List;

public class MessageListViewModel extends AndroidViewModel {

    /**
     * A first load replaces this with a fresh list, but page loads append to it in place, so
     * observers of later pages rely on insertNum.
     */
    private MutableLiveData<List<MessageItemViewModel>> mItemList = new MutableLiveData<>();

    private MutableLiveData<Integer> loadStatus = new MutableLiveData<>();
    private MutableLiveData<Integer> insertNum = new MutableLiveData<>();
    private MutableLiveData<String> clickItem = new MutableLiveData<>();

    /**
     * Remembered so that the no-argument loadMessageList repeats the last chosen mode.
     */
    private int unReadCount = 0;

    /**
     * The next-page URL; null or empty means there is no further page, and loadMoreArticleComments
     * then returns without a request.
     */
    private String nextUrl = "";

    public MessageListViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<MessageItemViewModel>> getMessageList() {
        return mItemList;
    }

    public MutableLiveData<Integer> getInsertNum() {
        return insertNum;
    }

    public MutableLiveData<String> getClickItem() {
        return clickItem;
    }

    /**
     * Each row's onCleared nulls its click listener, and then the list is emptied.
     */
    @Override
    protected void onCleared() {
        List<MessageItemViewModel> itemViewModels = mItemList.getValue();
        if (itemViewModels != null) {
            for (MessageItemViewModel messageViewModel : itemViewModels) {
                messageViewModel.onCleared();
            }
            itemViewModels.clear();
        }
    }

    /**
     * True when rows are present, or when the last load finished with status 3, which the
     * first-load callback sets for an empty response; with no rows, a pending or failed load
     * returns false.
     */
    public boolean hasLoadSuccess() {
        List<MessageItemViewModel> itemViewModels = mItemList.getValue();
        if (itemViewModels != null && itemViewModels.size() > 0) {
            return true;
        }
        Integer status = loadStatus.getValue();
        return status != null && status == 3;
    }

    public MutableLiveData<Integer> getLoadStatus() {
        return loadStatus;
    }

    public void loadMessageList() {
        loadMessageList(unReadCount);
    }

    /**
     * The cursor is the id of the last row in the list, or 0 when there is none, and the request
     * asks for 20 messages with read status 2. Status 4 marks the request as in flight and -3
     * marks its failure.
     */
    public void loadPreviousMessageList() {
        long maxMessageId = 0;
        List<MessageItemViewModel> itemViewModels = mItemList.getValue();
        if (itemViewModels != null && itemViewModels.size() > 0) {
            maxMessageId = itemViewModels.get(itemViewModels.size() - 1).getMessageId();
        }
        loadStatus.setValue(4);
        new GaltaviaGetRequest<Messages>()
                .getMessageList(maxMessageId, 20, 2)
                .converter(new SimpleConverter<>(Messages.class))
                .callBack(new BaseCallBack<Messages>() {
                    @Override
                    public void onSucceed(Messages response) {
                        onLoadMoreSuccess(response);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        loadStatus.setValue(-3);
                    }
                });
    }

    /**
     * Example: unReadCount 5 requests maxId 0, count 0, read status 1; unReadCount 0 requests
     * maxId 0, count 20, read status 2.
     */
    public void loadMessageList(int unReadCount) {
        this.unReadCount = unReadCount;
        boolean isShowUnread = unReadCount > 0;
        loadMessageList(0, isShowUnread ? 0 : 20, isShowUnread ? 1 : 2);
    }

    public void loadMessageList(long maxId, int loadCount, int readStatus) {
        loadStatus.setValue(1);
        new GaltaviaGetRequest<Messages>()
                .getMessageList(maxId, loadCount, readStatus)
                .converter(new SimpleConverter<>(Messages.class))
                .callBack(new BaseCallBack<Messages>() {
                    @Override
                    public void onSucceed(Messages response) {
                        // Read status 1 marks the unread request: its last row is flagged
                        // isLastUnread, and it ends with status 3 when empty or 2 otherwise,
                        // leaving nextUrl untouched.
                        boolean isReadStatus = readStatus == 1;
                        List<Message> messageList = response.getMessageList();
                        int size = messageList != null ? messageList.size() : 0;
                        List<MessageItemViewModel> messageViewModelList = new ArrayList<>(size);
                        if (size > 0) {
                            MessageItemViewModel mViewModel;
                            for (Message message : messageList) {
                                mViewModel = new MessageItemViewModel();
                                mViewModel.init(getApplication(), message, mItemListener);
                                messageViewModelList.add(mViewModel);
                            }
                            if (isReadStatus) {
                                messageViewModelList.get(size - 1).setLastUnread(true);
                            }
                        }
                        mItemList.setValue(messageViewModelList);
                        if (isReadStatus) {
                            loadStatus.setValue(size == 0 ? 3 : 2);
                        } else {
                            // A blank URL in the response keeps the previous nextUrl. With rows
                            // present, status 7 is set and nextUrl cleared when there is no URL or
                            // fewer than 20 rows came back, so 12 rows give 7; a full page of 20
                            // with a URL gives 2.
                            if (!TextUtils.isEmpty(response.getNextUrl())) {
                                nextUrl = response.getNextUrl();
                            }
                            if (size == 0) {
                                loadStatus.setValue(3);
                            } else if (TextUtils.isEmpty(nextUrl) || size < 20) {
                                nextUrl = null;
                                loadStatus.setValue(7);
                            } else {
                                loadStatus.setValue(2);
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        loadStatus.setValue(-2);
                    }
                });
    }

    /**
     * Runs only when a next-page URL is stored, and uses the same in-flight and failure statuses
     * as loadPreviousMessageList.
     */
    public void loadMoreArticleComments() {
        if (TextUtils.isEmpty(nextUrl)) {
            return;
        }
        loadStatus.setValue(4);
        new GaltaviaGetRequest<Messages>()
                .getMessageList(nextUrl)
                .converter(new SimpleConverter<>(Messages.class))
                .callBack(new BaseCallBack<Messages>() {
                    @Override
                    public void onSucceed(Messages response) {
                        onLoadMoreSuccess(response);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        loadStatus.setValue(-3);
                    }
                });
    }

    /**
     * A page shorter than 20 clears nextUrl and ends with status 6; a full page takes the
     * response's URL and ends with 5, or with 6 if that URL is empty. For example, 20 rows with a
     * URL give 5 and 8 rows give 6.
     */
    private void onLoadMoreSuccess(Messages response) {
        int size = response.getMessageList() == null ? 0 : response.getMessageList().size();
        nextUrl = size < 20 ? null : response.getNextUrl();
        loadStatus.setValue(TextUtils.isEmpty(nextUrl) ? 6 : 5);
        if (size > 0) {
            // Appends to the LiveData's list in place, calling setValue only to create it when
            // absent; observers learn of the new rows through insertNum. A load more before any
            // first load creates the list here.
            List<MessageItemViewModel> itemViewModels = mItemList.getValue();
            if (itemViewModels == null) {
                itemViewModels = new ArrayList<>(size);
                mItemList.setValue(itemViewModels);
            }
            MessageItemViewModel mViewModel;
            for (Message message : response.getMessageList()) {
                mViewModel = new MessageItemViewModel();
                mViewModel.init(getApplication(), message, mItemListener);
                itemViewModels.add(mViewModel);
            }
        }
        // Set after the rows are added, so an observer reading the list on this change already
        // sees them; the value counts the new rows at the end and is also set when none arrived.
        insertNum.setValue(size);
    }

    /**
     * Empty ids are dropped. For source types 1 and 2 the id is published, with ",D" appended for
     * a deleted message, for example "42,D"; other types publish nothing.
     */
    private MessageItemViewModel.OnItemClickListener mItemListener = (id, sourceType, hasDelete) -> {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        switch (sourceType) {
            case 1:
            case 2: {
                if (hasDelete) {
                    clickItem.setValue(id + ",D");
                } else {
                    clickItem.setValue(id);
                }
            }
            break;
            default:
        }
    };

}
