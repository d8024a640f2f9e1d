/*
 * Backs an Android comment screen for one article. It fetches comment pages through
 * GaltaviaGetRequest, turns each ArticleComment into an ArticleCommentItemViewModel, and publishes
 * the results through LiveData. There are two modes. With hasArticlePage a flat list goes to
 * commentData. Otherwise a sectioned list of title rows and comment rows goes to
 * commentEntityList, laid out as the current (seed) comment, then brilliant comments, then recent
 * comments. The brilliant and recent section starts are computed from the shared counters
 * mCurrentNum and mBrilliantNum, so adds, deletes, agree toggles and reply edits must keep those
 * counters in step with the list, while row-level changes are reported through changeInfo as one
 * packed int.
 */
package com.galtavia.reader.ui.viewmodel.comment;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.StringUtils;
import com.galtavia.reader.model.transformation.comment.ArticleComment;
import com.galtavia.reader.model.transformation.comment.ArticleComments;
import com.galtavia.reader.model.transformation.comment.CommentReply;
import com.galtavia.reader.model.transformation.comment.ReplyTarget;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.activity.book.ArticleCommentListActivity;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * As an AndroidViewModel it uses getApplication() both for title string resources and as the
 * context handed to every item view model.
 */
public class ArticleCommentViewModel extends AndroidViewModel {

    /**
     * paragraph and mPosition are only stored and returned through the fluent setters and getters;
     * no logic in this class reads them.
     */
    private int paragraph;
    /**
     * The ids start as empty strings rather than null, so the TextUtils.isEmpty check on bookId in
     * the load callback works before any load has run.
     */
    private String articleId = "";
    private String bookId = "";
    private String articleTitle = "";
    /**
     * URL of the next comment page; null or empty means no further page, which
     * loadMoreArticleComments checks before requesting anything.
     */
    private String nextUrl = "";
    private int mPosition;
    /**
     * Seed comment id from the last first-page load, reused by refresh and reload;
     * checkCommentTitleValid clears it once the current section is empty.
     */
    private String sourceId = "";

    /**
     * Flat list used in article-page mode; the sectioned list lives in commentEntityList instead.
     */
    private MutableLiveData<List<ArticleCommentItemViewModel>> commentData;
    private MutableLiveData<Integer> totalNum;
    private MutableLiveData<Integer> listSize;
    private MutableLiveData<Integer> loadStatus;
    private MutableLiveData<Boolean> isRefresh;
    private MutableLiveData<ReplyTarget> replyTarget;

    /**
     * Created lazily by getCommentEntityList; while it is null, initEntityList publishes nothing
     * and the position lookups fall back to commentData.
     */
    private MutableLiveData<List<MultiItemEntity>> commentEntityList;

    /**
     * mCurrentNum counts seed rows (0 or 1 after a load) and mBrilliantNum counts brilliant rows;
     * together they fix where the brilliant and recent sections start in the entity list.
     */
    private int mCurrentNum;
    private int mBrilliantNum;

    /**
     * Carries values built by generateChangeInfo; observers split them with getChangeInfoData and
     * getChangeInfoType.
     */
    private MutableLiveData<Integer> changeInfo;

    /**
     * Copied onto each item view model when it is created or refilled, so it has to be set before
     * loading.
     */
    private boolean disableClick;

    /**
     * Only the LiveData needed from the start are created here; commentEntityList and replyTarget
     * are created on first request. Seeding totalNum with 0 and isRefresh with false gives
     * observers a defined first value.
     */
    public ArticleCommentViewModel(@NonNull Application application) {
        super(application);

        commentData = new MutableLiveData<>();
        totalNum = new MutableLiveData<>();
        listSize = new MutableLiveData<>();
        loadStatus = new MutableLiveData<>();
        isRefresh = new MutableLiveData<>();
        changeInfo = new MutableLiveData<>();

        totalNum.setValue(0);
        isRefresh.setValue(false);
    }

    /**
     * Affects only items generated after the call; existing items keep the value they received
     * when created.
     */
    public ArticleCommentViewModel setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public MutableLiveData<Integer> getLoadStatus() {
        return loadStatus;
    }

    /**
     * Writes through setValue, which Android's LiveData requires to be called on the main thread.
     */
    public ArticleCommentViewModel setTotalNum(int totalNum) {
        this.totalNum.setValue(totalNum);
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public String getArticleId() {
        return articleId;
    }

    public int getPosition() {
        return mPosition;
    }

    public ArticleCommentViewModel setPosition(int position) {
        this.mPosition = position;
        return this;
    }

    public int getParagraph() {
        return paragraph;
    }

    public ArticleCommentViewModel setParagraph(int paragraph) {
        this.paragraph = paragraph;
        return this;
    }

    public MutableLiveData<Integer> getTotalNum() {
        return totalNum;
    }

    /**
     * Reads the current count, treating an unset value as 0 through getIntValue.
     */
    public int getTotalCommentNum() {
        return getIntValue(totalNum);
    }

    public MutableLiveData<Integer> getListSize() {
        return listSize;
    }

    /**
     * True only once a sectioned list has been published by initEntityList or addNewComment, not
     * merely once the LiveData exists.
     */
    public boolean hasInited() {
        return commentEntityList != null && commentEntityList.getValue() != null;
    }

    public MutableLiveData<Integer> getChangeInfo() {
        return changeInfo;
    }

    /**
     * Reflects the brilliant count from the last first-page load, lowered by later deletions.
     */
    public boolean hasBrilliant() {
        return mBrilliantNum > 0;
    }

    /**
     * Detaches the given owner from the LiveData listed here, then runs onCleared to empty the
     * flat list; with a null owner only the emptying happens.
     */
    public void clear(LifecycleOwner owner) {
        if (owner != null) {
            totalNum.removeObservers(owner);
            if (commentData != null) {
                commentData.removeObservers(owner);
            }

            loadStatus.removeObservers(owner);
            isRefresh.removeObservers(owner);
            if (commentEntityList != null) {
                commentEntityList.removeObservers(owner);
            }
            changeInfo.removeObservers(owner);
        }

        onCleared();
    }

    /**
     * Empties the flat list in place rather than replacing it, so anything holding that same list
     * object sees it empty.
     */
    @Override
    protected void onCleared() {
        if (commentData != null) {
            if (commentData.getValue() != null) {
                commentData.getValue().clear();
            }
        }
    }

    /**
     * Anonymous users are sent to login under request code 6 with the chapter id, title and total
     * count in a bundle. startCommentList later reads those same three keys, so the key strings
     * must stay matched. Signed-in users open the list directly. Nothing happens when the view's
     * context does not resolve to an Activity.
     */
    public void clickToCommentList(View view) {
        Context context = AndroidUtil.getActivityContext(view.getContext());
        if (context instanceof Activity) {
            if (AccountController.isAnonymous()) {
                Bundle bundle = new Bundle();
                bundle.putString("extra.data.chapter.id", articleId);
                bundle.putString("extra.data.code", articleTitle);
                bundle.putInt("extra_entity", getIntValue(totalNum));
                LoginActivity.startForResult((Activity) context, 6, bundle);
                return;
            }
            ArticleCommentListActivity.start((Activity) context, bookId, articleId, articleTitle, getIntValue(totalNum));
        }
    }

    /**
     * Counterpart of the login branch of clickToCommentList: it opens the comment list from the
     * bundle saved there, and a null bundle does nothing.
     */
    public static void startCommentList(Activity activity, String bookId, Bundle params) {
        if (params != null) {
            ArticleCommentListActivity.start(activity, bookId, params.getString("extra.data.chapter.id"), params.getString("extra.data.code"), params.getInt("extra_entity"));
        }
    }

    /**
     * Paging hook for the adapter: reaching the end requests the next page, while retry does
     * nothing here.
     */
    private WrapLoadingMoreAdapter.OnLoadListener mOnLoadListener = new WrapLoadingMoreAdapter.OnLoadListener() {
        @Override
        public void onLoadMore() {
            loadMoreArticleComments();
        }

        @Override
        public void onRetry() {

        }
    };

    public EasyRefreshLayout.EasyEvent onEasyEvent() {
        return mEasyEvent;
    }

    public WrapLoadingMoreAdapter.OnLoadListener onLoadListener() {
        return mOnLoadListener;
    }

    /**
     * Refresh hook for the pull-to-refresh layout; only onRefreshing acts, reloading the first
     * page with the stored ids.
     */
    private EasyRefreshLayout.EasyEvent mEasyEvent = new EasyRefreshLayout.EasyEvent() {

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

    /**
     * Uses the fields stored by the last loadArticleComments call, so a refresh asks for the same
     * seed comment unless sourceId was cleared. hasArticlePage is false, so the result goes to the
     * sectioned list.
     */
    private void doRefreshing() {
        loadArticleComments(bookId, articleId, false, sourceId);
    }

    public MutableLiveData<Boolean> getIsRefresh() {
        return isRefresh;
    }

    /**
     * Created lazily. Observers receive a ReplyTarget holding an entity position and a reply
     * position, where reply -1 targets the comment itself.
     */
    public MutableLiveData<ReplyTarget> getReplyTarget() {
        if (replyTarget == null) {
            replyTarget = new MutableLiveData<>();
        }

        return replyTarget;
    }

    public MutableLiveData<List<ArticleCommentItemViewModel>> getCommentData() {
        return commentData;
    }

    /**
     * Only the first call creates the LiveData and starts loading with the given ids; later calls
     * return the same object and ignore their arguments. Creating the LiveData before the request
     * matters, because initEntityList drops its result when commentEntityList is still null.
     */
    public MutableLiveData<List<MultiItemEntity>> getCommentEntityList(String bookId, String articleId, String sourceCommentId) {
        if (commentEntityList == null) {
            commentEntityList = new MutableLiveData<>();
            loadArticleComments(bookId, articleId, false, sourceCommentId);
        }

        return commentEntityList;
    }

    public ArticleCommentViewModel setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
        return this;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    /**
     * Issues the same request as a pull-to-refresh.
     */
    public void doReload() {
        loadArticleComments(bookId, articleId, false, sourceId);
    }

    /**
     * Requests page 1 with size 24 and stores the ids first, so refresh, reload and paging reuse
     * them. loadStatus moves to 1 only while nothing is listed, so a refresh over an existing list
     * keeps its status while isRefresh turns true.
     */
    public void loadArticleComments(String bookId, String articleId, final boolean hasArticlePage, final String sourceCommentId) {
        this.articleId = articleId;
        this.bookId = bookId;
        this.sourceId = sourceCommentId;
        if (getIntValue(listSize) == 0) {
            loadStatus.setValue(1);
        }
        isRefresh.setValue(true);
        new GaltaviaGetRequest<ArticleComments>()
                .getArticleCommentList(bookId, articleId, 24, 1, hasArticlePage, sourceCommentId)
                .converter(new SimpleConverter<ArticleComments>(ArticleComments.class))
                .callBack(new BaseCallBack<ArticleComments>() {
                    @Override
                    public void onSucceed(ArticleComments data) {

                        // A next URL from the response replaces the stored one only when it is
                        // non-empty; otherwise the previous value stays unless the size check
                        // below clears it.
                        if (!TextUtils.isEmpty(data.getNextUrl())) {
                            nextUrl = data.getNextUrl();
                        }

                        // Filled from the response only when the caller passed an empty bookId,
                        // since this.bookId was set from the argument above.
                        if (TextUtils.isEmpty(ArticleCommentViewModel.this.bookId)) {
                            ArticleCommentViewModel.this.bookId = data.getBookUid();
                            ArticleCommentViewModel.this.articleId = data.getArticleUid();
                            ArticleCommentViewModel.this.articleTitle = data.getArticleTitle();
                        }

                        int brilliantCommentNum = data.getBrilliantList() != null ? data.getBrilliantList().size() : 0;
                        int normalCommentNum = data.getCommentList() != null ? data.getCommentList().size() : 0;

                        // A normal page shorter than the requested 24 is taken as the last page.
                        // For example, 10 normal comments clear nextUrl even if the server sent
                        // one.
                        if (normalCommentNum < 24) {
                            nextUrl = null;
                        }

                        // The add order matters: the seed item first (origin 2), then brilliant
                        // items (origin 1), then normal items (origin 0). initEntityList slices
                        // itemViewModels by these counts in that same order.
                        mCurrentNum = data.getSourceComment() != null ? 1 : 0;
                        List<ArticleCommentItemViewModel> itemViewModels = new ArrayList<>(brilliantCommentNum + normalCommentNum + mCurrentNum);
                        int loadStatusCode = 2;
                        if (mCurrentNum != 0) {
                            //种子评论
                            itemViewModels.add(generatItem(data.getSourceComment(), 2));
                        } else if (!TextUtils.isEmpty(sourceCommentId)) {
                            // A seed comment was asked for but none came back, so observers get
                            // change type 5 with position 0.
                            changeInfo.setValue(generateChangeInfo(0, 5));
                        }

                        // mBrilliantNum always follows the latest page, so a refresh that returns
                        // none resets the count.
                        mBrilliantNum = brilliantCommentNum;
                        if (brilliantCommentNum > 0) {
                            addItemViewModel(data.getBrilliantList(), itemViewModels, 1);
                        }

                        if (normalCommentNum > 0) {
                            addItemViewModel(data.getCommentList(), itemViewModels);
                        }

                        // In article-page mode the flat list and the server's total are published.
                        // The sectioned branch leaves totalNum as it was.
                        if (hasArticlePage) {
                            commentData.setValue(itemViewModels);
                            totalNum.setValue(data.getCommentNum());
                        } else {
                            initEntityList(itemViewModels, brilliantCommentNum, mCurrentNum);
                        }

                        // 7 when no next page remains, else 2. Since it is set after publishing,
                        // an observer reacting to the status already sees the new list.
                        loadStatus.setValue(TextUtils.isEmpty(nextUrl) ? 7 : loadStatusCode);
                        isRefresh.setValue(false);
                        // Counts comment rows including seed and brilliant ones, but not title
                        // rows; the add and delete methods adjust it from here.
                        listSize.setValue(itemViewModels.size());
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // A failure sets -2 and ends the refresh; the lists and nextUrl are left
                        // untouched.
                        loadStatus.setValue(-2);
                        isRefresh.setValue(false);
                    }
                });
    }

    //初始化
    private void initEntityList(List<ArticleCommentItemViewModel> itemViewModels, int brilliantCommentNum, int seedCommentNum) {

        // Without the LiveData from getCommentEntityList there is nowhere to publish, so the built
        // items are dropped.
        if (commentEntityList == null) {
            return;
        }

        // This local shadows the totalNum field and counts every item, seed and brilliant
        // included.
        int totalNum = itemViewModels.size();

        int dynamicTitleNum = seedCommentNum > 0 ? 1 : 0;
        dynamicTitleNum += brilliantCommentNum > 0 ? 1 : 0;

        int currentStatus = totalNum > 0 ? 1 : 0;
        // Example: 1 seed, 2 brilliant and 3 normal items give 6 items, 2 section titles and 1
        // recent title, 9 rows in all. They sit as current title 0, seed 1, brilliant title 2,
        // brilliant 3-4, recent title 5, recent 6-8. getRecentlyPositionStart gives 6 for the same
        // counts.
        int initialSize = dynamicTitleNum + currentStatus + totalNum;
        List<MultiItemEntity> dataList = new ArrayList<>(initialSize);
        if (seedCommentNum > 0) {
            //当前评论
            dataList.add(new CommentTitleViewModel(2, getApplication().getString(R.string.comment_title_current)));

            // Indices 0 to seedCommentNum-1 hold the seed item because loadArticleComments adds it
            // first.
            for (int index = 0; index < seedCommentNum; index++) {
                dataList.add(itemViewModels.get(index));
            }
        }

        if (brilliantCommentNum > 0) {
            //精彩评论
            dataList.add(new CommentTitleViewModel(1, getApplication().getString(R.string.comment_title_brilliant)));

            // Brilliant items follow the seed item in itemViewModels, hence the offset by
            // seedCommentNum.
            for (int index = seedCommentNum; index < brilliantCommentNum + seedCommentNum; index++) {
                dataList.add(itemViewModels.get(index));
            }
        }


        // Because totalNum counts every item, a list holding only a seed or brilliant comment
        // still gets a recent title with no rows under it.
        if (totalNum > 0) {
            //评论数为0时不显示title
            dataList.add(new CommentTitleViewModel(0, getApplication().getString(R.string.comment_title_recently)));

            int maxSize = itemViewModels.size();
            for (int index = brilliantCommentNum + seedCommentNum; index < maxSize; index++) {
                dataList.add(itemViewModels.get(index));
            }
        }

        // Publishes a new list object, replacing any rows that earlier paging appended.
        commentEntityList.setValue(dataList);
    }

    /**
     * 将一级级评论转换成ItemViewModel对象
     *
     * @param commentList    评论列表
     * @param itemViewModels 接收修改或创建好的ItemViewModel
     * @param originPosition 评论类型
     */
    private void addItemViewModel(List<ArticleComment> commentList, List<? super ArticleCommentItemViewModel> itemViewModels, int originPosition) {

        // Appends in server order. The wildcard parameter lets the same method fill both the item
        // list here and the entity list in loadMoreArticleComments.
        for (ArticleComment comment : commentList) {
            itemViewModels.add(generatItem(comment, originPosition));
        }
    }

    /**
     * 将一级级评论转换成ItemViewModel对象
     *
     * @param commentList    评论列表
     * @param itemViewModels 接收修改或创建好的ItemViewModel
     */
    private void addItemViewModel(List<ArticleComment> commentList, List<? super ArticleCommentItemViewModel> itemViewModels) {

        // Normal comments get origin position 0.
        addItemViewModel(commentList, itemViewModels, 0);
    }


    /**
     * Every new item is built here, so each receives the shared mItemListener and the current
     * disableClick. The position is the origin passed to setComment: 2 seed, 1 brilliant, 0 normal
     * in this class.
     */
    private ArticleCommentItemViewModel generatItem(ArticleComment comment, int position) {
        ArticleCommentItemViewModel itemViewModel = new ArticleCommentItemViewModel();
        itemViewModel.setComment(getApplication(), comment, position, mItemListener).setDisableClick(disableClick);
        return itemViewModel;
    }

    /**
     * Syncs the flat list with a fresh comment list in place, matching by index. Surplus models
     * are trimmed from the end; a different id at an index refills that model; the same id with a
     * different agree count or state updates only the agree data; extra comments are appended.
     * Example: 3 models and 5 comments with matching ids append 2 models, and hasUpdate is already
     * true from the size mismatch.
     */
    public boolean needUpdate(List<ArticleComment> commentList, int totalCommentNum) {

        if (commentList == null || commentData == null) {
            return false;
        }

        int list_size = commentList.size();
        List<ArticleCommentItemViewModel> modelList = commentData.getValue();
        // With no current list a fresh one is filled; the size mismatch then forces it to be
        // published when comments exist.
        if (modelList == null) {
            modelList = new ArrayList<>(list_size);
        }

        int model_size = modelList.size();
        boolean hasUpdate = model_size != list_size;

        //此时如果model列表比评论列表大，移除多余的model
        int delta = model_size - list_size;
        while (delta > 0) {
            modelList.remove(modelList.size() - 1);
            delta--;
        }

        int size = modelList.size();

        for (int index = 0; index < size; index++) {
            ArticleCommentItemViewModel itemViewModel = modelList.get(index);
            ArticleComment comment = commentList.get(index);
            if (itemViewModel.getCommentId() != comment.getCommentId()) {
                itemViewModel.setComment(getApplication(), comment, 0, mItemListener)
                        .setDisableClick(disableClick);
                hasUpdate = true;
            } else if (itemViewModel.getAgreeCount() != comment.getAgreeCount() || (itemViewModel.getHasAgree() ? 1 : 0) != comment.getHasAgree()) {
                hasUpdate = true;
                itemViewModel.updateAgreeState(comment.getAgreeCount(), comment.getHasAgree());
            }
        }

        int oldSize = size;
        size = commentList.size();
        while (oldSize < size) {
            modelList.add(generatItem(commentList.get(oldSize), 0));
            oldSize++;
        }

        // Only a change republishes, so an unchanged list does not retrigger observers.
        if (hasUpdate) {
            commentData.setValue(modelList);
        }

        // A changed total is published and reported as an update even when the list itself did not
        // change.
        if (getIntValue(totalNum) != totalCommentNum) {
            totalNum.setValue(totalCommentNum);
            return true;
        }

        return hasUpdate;
    }

    /**
     * 发表评论后,添加对应的评论
     *
     * @param comment 评论对象
     */
    public int addNewComment(ArticleComment comment) {

        // Inserts a just-posted comment at the head of the recent section and returns its index;
        // commentEntityList must already exist.
        ArticleCommentItemViewModel dataItem = generatItem(comment, 0);

        List<MultiItemEntity> dataList = commentEntityList.getValue();
        if (dataList == null) {
            dataList = new ArrayList<>();
            commentEntityList.setValue(dataList);
        }

        int dateSize = dataList.size();

        //第一条评论,需要添加最新评论标题
        int addIndex;
        // On an empty list the recent title goes to 0 and the comment to 1, and the section
        // counters stay as they are.
        if (dateSize == 0) {
            addIndex = 1;
            dataList.add(new CommentTitleViewModel(0, getApplication().getString(R.string.comment_title_recently)));
        } else {
            //获取最新评论的开始的index
            addIndex = (mBrilliantNum > 0 ? mBrilliantNum + 1 : 0) + 1 + (mCurrentNum > 0 ? mCurrentNum + 1 : 0);

        }
        // Otherwise the index equals getRecentlyPositionStart. With 1 seed and 2 brilliant rows it
        // is 3 + 1 + 2 = 6, just after the recent title at 5.
        dataList.add(addIndex, dataItem);

        // Reported as change type 0 at the insert index; totalNum and listSize each grow by 1.
        changeInfo.setValue(generateChangeInfo(addIndex, 0));
        totalNum.setValue(getIntValue(totalNum) + 1);
        listSize.setValue(getIntValue(listSize) + 1);

        return addIndex;
    }

    /**
     * 发表回复后,在各类评论中包含该评论的位置添加回复
     *
     * @return 在被回复评论中添加的回复位置
     */
    public int addNewReply(CommentReply comment, int replyPosition) {
        // replyPosition is the entity index of the comment replied to. The reply is added there
        // and that result is returned, then the same reply is added to copies of the comment in
        // the two other sections, found by getFromCommentId. A negative position returns -1
        // without changes.
        if (replyPosition > -1) {
            ArticleCommentItemViewModel viewModel = (ArticleCommentItemViewModel) commentEntityList.getValue().get(replyPosition);
            int result = addNewReplyAtPosition(comment, replyPosition);

            // The section of the replied row decides which two other sections are searched for
            // copies.
            if (viewModel.isCurrent()) {

                int index = getBrilliantCommentPosition(comment.getFromCommentId());
                if (index > -1) {
                    addNewReplyAtPosition(comment, index);
                }
                index = getRecentlyCommentPosition(comment.getFromCommentId());
                if (index > -1) {
                    addNewReplyAtPosition(comment, index);
                }
            } else if (viewModel.isBrilliant()) {
                int index = getCurrentCommentPosition(comment.getFromCommentId());
                if (index > -1) {
                    addNewReplyAtPosition(comment, index);
                }
                index = getRecentlyCommentPosition(comment.getFromCommentId());
                if (index > -1) {
                    addNewReplyAtPosition(comment, index);
                }

            } else {
                int index = getCurrentCommentPosition(comment.getFromCommentId());
                if (index > -1) {
                    addNewReplyAtPosition(comment, index);
                }
                index = getBrilliantCommentPosition(comment.getFromCommentId());
                if (index > -1) {
                    addNewReplyAtPosition(comment, index);
                }
            }
            return result;
        }
        return -1;
    }

    /**
     * Adds the reply to the row at position and reports an update there. It returns the item's
     * result, or -1 when position is negative or no sectioned list exists.
     */
    private int addNewReplyAtPosition(CommentReply comment, int position) {
        if (position > -1 && commentEntityList != null) {
            int result = ((ArticleCommentItemViewModel) commentEntityList.getValue().get(position)).addNewReply(comment, getApplication());
            notifyItemUpdate(position);
            return result;
        }
        return -1;
    }

    /**
     * Fetches the page at nextUrl and appends its normal comments to the end of the sectioned
     * list, which is the recent section; the status is 4 while loading.
     */
    public void loadMoreArticleComments() {

        if (TextUtils.isEmpty(nextUrl)) {
            return;
        }

        loadStatus.setValue(4);

        new GaltaviaGetRequest<ArticleComments>().getArticleCommentList(nextUrl)
                .converter(new SimpleConverter<ArticleComments>(ArticleComments.class))
                .callBack(new BaseCallBack<ArticleComments>() {
                    @Override
                    public void onSucceed(ArticleComments result) {

                        // An empty page ends paging even if the server sent a next URL.
                        boolean isEmpty = result.getCommentList() == null || result.getCommentList().size() == 0;

                        if (isEmpty) {
                            nextUrl = null;
                        } else {
                            nextUrl = result.getNextUrl();
                        }

                        // 6 when no next page remains, else 5; it is set before the append.
                        loadStatus.setValue(TextUtils.isEmpty(nextUrl) ? 6 : 5);

                        if (isEmpty) {
                            return;
                        }

                        // Mutates the published list in place instead of calling setValue.
                        // Observers learn of the rows only through change type 3, whose data part
                        // is the count of added rows rather than a position.
                        List<MultiItemEntity> oldEntityList = commentEntityList.getValue();
                        int oldCount = oldEntityList.size();
                        addItemViewModel(result.getCommentList(), oldEntityList);
                        int delta = oldEntityList.size() - oldCount;
                        if (delta > 0) {
                            changeInfo.setValue(generateChangeInfo(delta, 3));
                        }

                        // listSize grows by the same count of added rows.
                        listSize.setValue(getIntValue(listSize) + delta);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // A failure sets -3 and keeps nextUrl, so the next load-more event
                        // requests the same page again.
                        loadStatus.setValue(-3);
                    }
                });
    }

    /**
     * 获得当前评论的Index
     *
     * @param commentId 当前评论的Id
     * @return 当前评论的Index
     */
    public int getCurrentCommentPosition(long commentId) {
        // Scans indices 1 through mCurrentNum, right after the current title at 0; returns -1 for
        // an id of 0 or below, or when there is no seed row.
        List<MultiItemEntity> entityList = commentEntityList.getValue();
        if (commentId > 0 && mCurrentNum > 0) {
            int maxLength = 1 + mCurrentNum;

            for (int index = 1; index < maxLength; index++) {
                if (((ArticleCommentItemViewModel) entityList.get(index)).getCommentId() == commentId) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * 获得精彩评论的Index
     *
     * @param commentId 精彩评论的Id
     * @return 精彩评论的Index
     */
    public int getBrilliantCommentPosition(long commentId) {

        List<MultiItemEntity> entityList = commentEntityList.getValue();
        // Scans mBrilliantNum rows from the brilliant start; with 1 seed row and 2 brilliant rows
        // those are indices 3 and 4.
        if (commentId > 0 && mBrilliantNum > 0) {
            //精彩评论开始的位置
            int startPosition = getBrilliantPositionStart();
            int maxLength = startPosition + mBrilliantNum;

            while (startPosition < maxLength) {
                if (((ArticleCommentItemViewModel) entityList.get(startPosition)).getCommentId() == commentId) {
                    return startPosition;
                }

                startPosition++;
            }
        }

        return -1;
    }

    /**
     * Scans from the recent start to the end of the list, so rows appended by paging are included.
     */
    public int getRecentlyCommentPosition(long commentId) {
        List<MultiItemEntity> entityList = commentEntityList.getValue();
        if (commentId > 0) {

            int startPostion = getRecentlyPositionStart();
            //最大长度
            int maxLength = entityList.size();
            while (startPostion < maxLength) {
                if (((ArticleCommentItemViewModel) entityList.get(startPostion)).getCommentId() == commentId) {
                    return startPostion;
                }
                startPostion++;
            }
        }
        return -1;
    }

    /**
     * 最近评论的Index
     *
     * @return 最近评论的Index
     */
    private int getRecentlyPositionStart() {
        //获得最新评论的开始的index
        return (mBrilliantNum == 0 ? 0 : mBrilliantNum + 1) + 1 + (mCurrentNum != 0 ? mCurrentNum + 1 : 0);
    }

    /**
     * 精彩评论的开始index
     *
     * @return 精彩评论起始index
     */
    private int getBrilliantPositionStart() {
        // With no seed row the brilliant title sits at 0 and its rows start at 1; with one seed
        // row the title is at 2 and the rows start at 3.
        return (mCurrentNum == 0 ? 0 : mCurrentNum + 1) + 1;
    }

    /**
     * Maps a position within a section to its comment: by default relative to the recent start,
     * and with isRecentBottom relative to the brilliant start. With 1 seed, 2 brilliant rows and
     * position 1, the recent case reads index 7 and the other reads index 4. Returns null past the
     * end or on a title row.
     */
    public ArticleComment getCommentByRelativePosition(int position, boolean isRecentBottom) {
        int start = getRecentlyPositionStart();
        if (isRecentBottom) {
            // A position past the brilliant comments, or no brilliant comments, returns null.
            if (mBrilliantNum == 0 || position >= mBrilliantNum) {
                return null;
            }
            // The brilliant start is used as the base instead of the recent start.
            start = getBrilliantPositionStart();
        }
        int index = start + position;
        List<MultiItemEntity> itemEntities = commentEntityList.getValue();

        if (!(index < itemEntities.size())) {
            return null;
        }

        MultiItemEntity entity = itemEntities.get(index);

        if (!(entity instanceof ArticleCommentItemViewModel)) {
            return null;
        }
        return ((ArticleCommentItemViewModel) entity).getComment();
    }

    /**
     * A section's title sits one before its first row. It is removed only if the row there is a
     * title of the requested type. Example: after the last seed row goes with no brilliant rows,
     * type 1 resolves to index 0, where the recent title now sits, so nothing is removed.
     */
    private void removeCommentTitle(int type) {
        int titlePosition;
        switch (type) {
            case 0:
                titlePosition = getRecentlyPositionStart() - 1;
                break;
            case 1:
                titlePosition = getBrilliantPositionStart() - 1;
                break;
            case 2:
                titlePosition = getCurrentPositionStart() - 1;
                break;
            default:
                titlePosition = -1;
        }

        if (titlePosition > -1 && commentEntityList != null) {

            List<MultiItemEntity> itemEntityList = commentEntityList.getValue();
            if (titlePosition < itemEntityList.size()) {
                MultiItemEntity entity = itemEntityList.get(titlePosition);
                if (entity instanceof CommentTitleViewModel && ((CommentTitleViewModel) entity).getType() == type) {
                    itemEntityList.remove(titlePosition);
                    notifyItemDelete(titlePosition);
                }
            }
        }
    }

    /**
     * Searches one section for commentId and either removes the whole row (replyPosition -1,
     * reported as a delete) or the reply at replyPosition within it (reported as an update). It
     * returns the index or -1, and does not touch the section counters. count is an exclusive end
     * index, not a length.
     */
    private int removeCommentByType(long commentId, int replyPosition, int commentType) {

        List<MultiItemEntity> dataList = commentEntityList.getValue();
        int start, count;
        if (commentId > 0) {
            switch (commentType) {
                case 0:
                    start = getRecentlyPositionStart();
                    count = dataList.size();
                    break;
                case 1:
                    start = getBrilliantPositionStart();
                    count = mBrilliantNum > 0 ? Math.min(dataList.size(), start + mBrilliantNum) : 0;
                    break;
                case 2:
                    start = getCurrentPositionStart();
                    // The current section starts at 1, so mCurrentNum + 1 is its exclusive end.
                    count = mCurrentNum > 0 ? Math.min(dataList.size(), mCurrentNum + 1) : 0;
                    break;
                default:
                    start = 0;
                    count = 0;
            }

            int index = removeCommentInRange(dataList, start, count, commentId, replyPosition);
            if (index > -1) {
                if (replyPosition > -1) {
                    notifyItemUpdate(index);
                } else {
                    notifyItemDelete(index);
                }
            }

            return index;
        }

        return -1;
    }

    /**
     * Stops at the first match. Every row in the range is cast to a comment item without a check,
     * so the range must exclude title rows.
     */
    private int removeCommentInRange(List<MultiItemEntity> dataList, int start, int count, long commentId, int replyPosition) {
        while (start < count) {
            ArticleCommentItemViewModel entity = (ArticleCommentItemViewModel) dataList.get(start);
            if (entity.getCommentId() == commentId) {
                if (replyPosition > -1) {
                    //删除某一个回复
                    entity.removeReply(replyPosition);
                } else {
                    dataList.remove(start);
                }

                return start;
            }

            start++;
        }

        return -1;
    }


    /**
     * 获取一级评论的Index
     *
     * @param commentId  一级评论Id
     * @param entityType 评论类型
     * @return 返回在{@link #commentEntityList}中的索引
     */
    private int getCommentPosition(long commentId, int entityType) {

        // In sectioned mode the search is limited to the range of entityType, so the same id can
        // give different positions for different types. In flat mode entityType is ignored and the
        // whole commentData list is searched; -1 means not found.
        if (commentEntityList != null) {

            int position = -1;
            List<MultiItemEntity> dataList = commentEntityList.getValue();

            int[] range = getCommentRangeByType(entityType);
            int start = range[0], maxCount = range[1];

            if (dataList != null && commentId > 0) {

                while (start < maxCount) {
                    ArticleCommentItemViewModel entity = (ArticleCommentItemViewModel) dataList.get(start);

                    if (entity.getCommentId() == commentId) {
                        position = start;
                        break;
                    }
                    start++;
                }
            }

            return position;
        }

        if (commentData != null && commentData.getValue() != null) {
            List<ArticleCommentItemViewModel> dataList = commentData.getValue();
            int size = dataList.size();

            int position = -1;
            int index = 0;
            while (index < size) {
                if (dataList.get(index).getCommentId() == commentId) {
                    position = index;
                    break;
                }
                index++;
            }

            return position;
        }

        return -1;
    }

    /**
     * The sectioned list takes precedence when it exists. Title rows and out-of-range positions
     * give null.
     */
    public ArticleCommentItemViewModel getCommentByPosition(int position) {
        if (commentEntityList != null) {
            List<MultiItemEntity> entityList = commentEntityList.getValue();
            if (position > -1 && position < entityList.size()) {
                MultiItemEntity entity = entityList.get(position);
                if (entity instanceof ArticleCommentItemViewModel) {
                    return (ArticleCommentItemViewModel) entity;
                }
            }
        } else if (commentData != null && commentData.getValue() != null) {
            List<ArticleCommentItemViewModel> commentItemViewModels = commentData.getValue();
            if (position > -1 && position < commentItemViewModels.size()) {
                return commentItemViewModels.get(position);
            }
        }
        return null;
    }

    /**
     * Removes any row, titles included, and reports a delete; the section counters are left for
     * the caller to adjust.
     */
    public boolean removeCommentByPosition(int position) {
        if (position > -1 && commentEntityList != null) {
            List<MultiItemEntity> entityList = commentEntityList.getValue();
            if (position < entityList.size()) {
                entityList.remove(position);
                notifyItemDelete(position);
                return true;
            }
        }

        return false;
    }

    // replyId为-2表示点赞，大于-1表示点击回复，其余表示回复评论
    private ArticleCommentItemViewModel.OnClickListener mItemListener = (commentId, replyId, entityType) -> {

        // When a reply is aimed at the comment itself, the published ReplyTarget carries reply -1,
        // and a position of -1 is passed on as is when the id is not found in that section.
        if (replyId == -2) {
            performAgreeAction(commentId, entityType);
        } else if (replyId > -1) {
            onReplyClick(commentId, replyId, entityType);
        } else {
            int position = getCommentPosition(commentId, entityType);
            getReplyTarget().setValue(new ReplyTarget(position, -1));
        }
    };

    /**
     * Toggles agree on the tapped row and reports it: type 2 when cancelling, type 4 when adding.
     * It then records a stats event, tells the server (2 to cancel, 1 to add) and toggles the
     * copies in the other two sections. A row that is not found stops everything, including the
     * server call.
     */
    private void performAgreeAction(long commentId, int entityType) {
        int commentPosition = getCommentPosition(commentId, entityType);
        ArticleCommentItemViewModel commentItemViewModel = getCommentByPosition(commentPosition);
        if (commentItemViewModel == null) {
            return;
        }

        boolean hasAgree = commentItemViewModel.getHasAgree();
        commentItemViewModel.switchAgree();

        if (hasAgree) {
            notifyItemUpdate(commentPosition);
        } else {
            changeInfo.setValue(generateChangeInfo(commentPosition, 4));
        }
        //点赞统计
        StatisUtil.trackEvent("d4-1", new String[]{bookId, hasAgree ? "cancel" : "add"});

        long currentCommentId = commentItemViewModel.getCommentId();
        // hasAgree was read before switchAgree, so it holds the old state and picks the cancel
        // code 2 for a row that was agreed.
        operateComment(currentCommentId, hasAgree ? 2 : 1);

        //同步其他分类中的同一条评论
        if (commentEntityList != null) {
            // Only the sectioned list can hold copies of the same comment to sync.
            int[] types = getOperateCommentTypes(commentPosition);

            for (int type : types) {
                switchItemAgree(currentCommentId, type);
            }
        }
    }

    /**
     * Toggles only the first match inside the range of that section.
     */
    private void switchItemAgree(long commentId, int itemType) {
        if (commentEntityList != null) {
            List<MultiItemEntity> entityList = commentEntityList.getValue();

            if (commentId > 0) {
                int[] ranges = getCommentRangeByType(itemType);
                int start = ranges[0], offset = ranges[1];
                int index = start;
                while (index < offset) {
                    ArticleCommentItemViewModel itemViewModel = (ArticleCommentItemViewModel) entityList.get(index);
                    if (itemViewModel.getCommentId() == commentId) {
                        switchItemAgree(itemViewModel, index);

                        return;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Reports by the old state, the same way performAgreeAction does.
     */
    private void switchItemAgree(ArticleCommentItemViewModel model, int index) {
        boolean hasAgree = model.getHasAgree();
        model.switchAgree();
        if (hasAgree) {
            notifyItemUpdate(index);
        } else {
            changeInfo.setValue(generateChangeInfo(index, 4));
        }
    }

    /**
     * Example with 1 seed and 2 brilliant rows: positions 0-1 map to current, 2-4 to brilliant,
     * and 5 onward to recent. delComment repeats the same boundaries.
     */
    private int[] getOperateCommentTypes(int commentPosition) {
        // Maps a position to its section using the section starts and counts. It returns the two
        // other sections so the same comment can be synced there: 2 is current, 1 is brilliant,
        // 0 is recent.
        if (commentPosition <= mCurrentNum) {
            //当前评论只需要处理精彩评论以及最新评论
            return new int[]{0, 1};
        } else if (commentPosition < getBrilliantPositionStart() + mBrilliantNum) {
            return new int[]{0, 2};
        } else {
            return new int[]{2, 1};
        }
    }

    private int getCurrentPositionStart() {
        // The current title sits at 0 whenever seed rows exist, so current rows start at 1.
        return 1;
    }

    /**
     * Returns {start, exclusive end}. The end is clamped to the list size and is 0 for an empty
     * brilliant or current section, so scan loops over that range do not run.
     */
    private int[] getCommentRangeByType(int commentType) {

        List<MultiItemEntity> entityList = commentEntityList.getValue();
        int start = 0, count = 0;
        switch (commentType) {
            case 0:
                start = getRecentlyPositionStart();
                count = entityList.size();
                break;
            case 1:
                start = getBrilliantPositionStart();
                count = mBrilliantNum > 0 ? Math.min(entityList.size(), start + mBrilliantNum) : 0;
                break;
            case 2:
                start = getCurrentPositionStart();
                count = mCurrentNum > 0 ? Math.min(entityList.size(), start + mCurrentNum) : 0;
                break;
        }

        return new int[]{start, count};
    }

    /**
     * Finds the tapped reply. If that reply reports isShowAll, the remaining replies are fetched;
     * otherwise a ReplyTarget with the comment and reply positions is published.
     */
    private void onReplyClick(final long commentId, final long replyId, final int type) {
        int commentPosition = getCommentPosition(commentId, type);
        final ArticleCommentItemViewModel commentItemViewModel = getCommentByPosition(commentPosition);
        if (commentItemViewModel == null) {
            return;
        }

        int replyPosition = commentItemViewModel.getReplyItemPosition(replyId);
        final ArticleReplyItemViewModel replyItemViewModel = commentItemViewModel.getReplyItem(replyPosition);

        if (replyItemViewModel == null) {
            return;
        }

        final int finalCommentPosition = commentPosition;
        final int finalReplyPosition = replyPosition;
        if (replyItemViewModel.isShowAll()) {
            //请求剩余回复
            new GaltaviaGetRequest<List<CommentReply>>().getArticleCommentReplyList(commentId)
                    .converter((ResponseEntity entity) -> {

                        // The response data is parsed directly as a JSON array of CommentReply
                        // with Gson.
                        List<CommentReply> replyList = new Gson().fromJson(entity.getData(),
                                new TypeToken<List<CommentReply>>() {
                                }.getType());
                        return replyList;
                    }).callBack(new BaseCallBack<List<CommentReply>>() {
                @Override
                public void onSucceed(List<CommentReply> result) {

                    // Adds the replies to each comment row with that id, skipping rows whose item
                    // type is not 0 before the cast. Each match is reported at the tapped
                    // position, and the scan stops after a match that is a recent row.
                    List<MultiItemEntity> entityList = commentEntityList.getValue();

                    //遍历所有条目, 找到对应的评论
                    for (MultiItemEntity entity : entityList) {
                        if (entity.getItemType() != 0) {
                            continue;
                        }
                        ArticleCommentItemViewModel itemViewModel = (ArticleCommentItemViewModel) entity;

                        if (itemViewModel.getCommentId() == commentId) {
                            itemViewModel.addRemainReplys(getApplication(), result);
                            notifyItemUpdate(finalCommentPosition);
                            if (itemViewModel.isRecently()) {
                                return;
                            }
                        }
                    }
                }

                // A failure is ignored, so the row stays as it was.
                @Override
                public void onError(ResponseError error) {

                }
            });
        } else {
            getReplyTarget().setValue(new ReplyTarget(finalCommentPosition, finalReplyPosition));
        }
    }

    /**
     * 更新某一项
     *
     * @param position 更新的索引
     */
    private void notifyItemUpdate(int position) {
        // Change type 2 marks an updated row.
        changeInfo.setValue(generateChangeInfo(position, 2));
    }

    /**
     * Change type 1 marks a removed row.
     */
    private void notifyItemDelete(int position) {
        changeInfo.setValue(generateChangeInfo(position, 1));
    }

    /**
     * 删除某一类(最新、精彩、当前)评论中的某一条评论
     *
     * @param position      {@link #commentEntityList}中的索引
     * @param replyPosition 如果是删除回复,表示回复的索引,否则为-1
     */
    public void delComment(int position, int replyPosition) {

        // There are two paths, deleting one reply or a whole comment. Both end by telling the
        // server with operation 3, using the deleted reply's or comment's id.
        ArticleCommentItemViewModel itemViewModel = getCommentByPosition(position);
        if (itemViewModel == null) {
            return;
        }
        long commentId;
        if (replyPosition > -1) {
            // Copies found in the other two sections lose the reply at the same index,
            // replyPosition.
            ArticleReplyItemViewModel removeReply = itemViewModel.removeReply(replyPosition);

            notifyItemUpdate(position);
            int[] sensitiveTypes = getOperateCommentTypes(position);
            commentId = removeReply.getCommentId();
            for (int type : sensitiveTypes) {
                removeCommentByType(itemViewModel.getCommentId(), replyPosition, type);
            }
        } else {
            commentId = itemViewModel.getCommentId();
            removeCommentByPosition(position);
            int[] types;
            // The counter of the row's own section drops first, so checkCommentTitleValid and the
            // section starts used below see the new layout. Example: 1 seed row and no brilliant
            // rows; deleting position 1 sets mCurrentNum to 0, the current title at 0 is removed,
            // and the recent start becomes 1 for the copy search.
            if (position <= mCurrentNum) {
                mCurrentNum--;
                types = new int[]{0, 1};
            } else if (position < getBrilliantPositionStart() + mBrilliantNum) {
                mBrilliantNum--;
                types = new int[]{0, 2};
            } else {
                types = new int[]{2, 1};
            }
            checkCommentTitleValid();
            int deleteCount = 1;
            for (int type : types) {
                // Each copy removed elsewhere also lowers that section's counter and adds to
                // deleteCount, so listSize drops by 1 plus the number of copies.
                if (removeCommentByType(itemViewModel.getCommentId(), replyPosition, type) > -1) {
                    deleteCount++;
                    if (type == 2) {
                        mCurrentNum--;
                    } else if (type == 1) {
                        mBrilliantNum--;
                    }
                }
            }

            listSize.setValue(getIntValue(listSize) - deleteCount);

            // Titles are checked again because removing copies can empty another section; when no
            // comment rows remain, the recent title goes as well.
            checkCommentTitleValid();
            if (getIntValue(listSize) == 0) {
                removeCommentTitle(0);
            }

            // totalNum drops by one per deleted comment, regardless of how many copies were
            // removed.
            totalNum.setValue(getIntValue(totalNum) - 1);
        }
        //通知服务器删除
        operateComment(commentId, 3);
    }

    private void checkCommentTitleValid() {
        // Clearing sourceId along with the current section means later refreshes no longer request
        // the seed comment.
        if (mCurrentNum == 0) {
            removeCommentTitle(2);
            sourceId = "";
        }
        if (mBrilliantNum == 0) {
            removeCommentTitle(1);
        }
    }

    private int getIntValue(MutableLiveData<Integer> value) {
        // An unset or missing LiveData counts as 0.
        if (value == null || value.getValue() == null) {
            return 0;
        }

        return value.getValue();
    }

    /**
     * 评论操作(点赞、取消点赞、删除)时通知服务器
     *
     * @param commentId  评论ID
     * @param agreeOrDis 操作类型
     */
    public void operateComment(long commentId, int agreeOrDis) {
        // The response is mapped to 0 and callBack gets no handler, so neither the result nor a
        // failure is observed here. The codes used in this class are 1 to agree, 2 to cancel and 3
        // to delete.
        new GaltaviaGetRequest<Object>().operateArticleComment(commentId, agreeOrDis)
                .converter((ResponseEntity entity) -> 0).callBack();
    }


    /**
     * Parameters and return convention follow Android's InputFilter.filter, where null keeps the
     * input as typed. dest is measured with StringUtils.getCharLegth, and each source char's
     * measure is added until the total passes 280. With dest at 278, source "abc" (0 to 3) and
     * each char measuring 1, the totals run 279, 280, 281; the loop breaks at index 2, keep is 1
     * and "a" is returned. An empty source or a full dest gives "".
     */
    public static CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 评论总长度最多为280
        int sourceLength = source.length();
        if (sourceLength <= 0) {
            return "";
        }

        int len = StringUtils.getCharLegth(dest);
        if (len >= 280) {
            return "";
        }

        int keep;
        int index = start;
        while (index < sourceLength && index < end) {
            char c = source.charAt(index);
            len += StringUtils.getCharLegth(c);
            if (len > 280) {
                break;
            }
            index++;
        }

        keep = len > 280 ? index - 1 : index;
        if (keep == end) {
            return null;
        } else if (keep > start) {
            return source.subSequence(start, keep);
        }

        return "";
    }

    /**
     * Packs the position into the low 28 bits and the change type into the high 4; position 5 with
     * type 2 gives 0x20000005. Positions must lie within 0 to 268435455, since a negative one
     * would overwrite the type bits.
     */
    private int generateChangeInfo(int position, int changeType) {
        return position | changeType << 28;
    }

    public static int getChangeInfoData(int changeInfo) {
        // Masks out the low 28 bits, so 0x20000005 gives back 5.
        return changeInfo & 0xFFFFFFF;
    }

    public static int getChangeInfoType(int changeInfo) {
        // The unsigned shift returns types up to 15 as non-negative values, so 0x20000005 gives
        // back 2.
        return changeInfo >>> 28;
    }
}
