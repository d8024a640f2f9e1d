/*
 * Builds GET calls for the reader's protocol service, from home and choiceness data through
 * search, categories, books, roles, payments, comments and messages. Every public method asks the
 * shared service for one call and passes it to the inherited get, then returns this so a caller
 * can chain on the same request. The service is fetched once, in the constructor, from the service
 * manager singleton. Each method only picks the service call and its arguments; building and
 * sending are left to the base class.
 */
package com.galtavia.reader.framework.network.request;

import com.cydanex.network.base.GetBaseRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.network.service.port.IProtocolService;
import com.galtavia.reader.model.transformation.book.BookFavRequestFormat;

import java.util.List;
import java.util.Map;

public class GaltaviaGetRequest<S> extends GetBaseRequest<S> {

    /**
     * Set in the constructor and reused by every method, so a request object always talks to the
     * same service instance.
     */
    private IProtocolService mISearchService;

    public GaltaviaGetRequest() {
        super();
        mISearchService = NetServiceManager.INSTANCE.getService();
    }

    public GaltaviaGetRequest<S> getHomeBaseInfo() {
        get(mISearchService.getHomeBaseInfo());
        return this;
    }

    /**
     * Passes the caller's load-more URL on to the service's getChoicnessData, keeping that name as
     * it stands.
     */
    public GaltaviaGetRequest<S> getChoicenessData(String loadMoreUrl) {
        get(mISearchService.getChoicnessData(loadMoreUrl));
        return this;
    }

    public GaltaviaGetRequest<S> getSearchHotwords() {
        get(mISearchService.getSearchHotwords());
        return this;
    }

    public GaltaviaGetRequest<S> getSearchMatchwords(String word) {
        get(mISearchService.getSearchMatchwords(word));
        return this;
    }

    /**
     * Passes the URL and the query map to the service unchanged; the map's entries become whatever
     * the service makes of them.
     */
    public GaltaviaGetRequest<S> getSearchBookDatas(String url, Map<String, String> params) {
        get(mISearchService.getSearchBookDatas(url, params));
        return this;
    }

    /**
     * Same arguments as getSearchBookDatas, but routed to the service's NoCache call, so the
     * caller picks the variant by method name.
     */
    public GaltaviaGetRequest<S> getSearchBookDatasNoCache(String url, Map<String, String> params) {
        get(mISearchService.getSearchBookDatasNoCache(url, params));
        return this;
    }

    public GaltaviaGetRequest<S> getCatetoryList() {
        get(mISearchService.getCategoryList());
        return this;
    }

    public GaltaviaGetRequest<S> getLeaderBoardList() {
        get(mISearchService.getLeaderBoardList());
        return this;
    }

    public GaltaviaGetRequest<S> getUpdateFlow(String bookUid) {
        get(mISearchService.getUpdateFlow(bookUid));
        return this;
    }

    /**
     * The flag becomes an int for the service: true sends 1 and false sends 0.
     */
    public GaltaviaGetRequest<S> doClientInit(boolean first) {
        get(mISearchService.doClientInit(first ? 1 : 0));
        return this;
    }

    public GaltaviaGetRequest<S> getSecretKey() {
        get(mISearchService.getSecretKey());
        return this;
    }

    /**
     * The whole list of BookFavRequestFormat items is handed to the service in one call, with no
     * filtering or empty check here.
     */
    public GaltaviaGetRequest<S> getBookFavList(List<BookFavRequestFormat> books) {
        get(mISearchService.getBookFavList(books));
        return this;
    }

    public GaltaviaGetRequest<S> getUserInfo() {
        get(mISearchService.getUserInfo());
        return this;
    }

    public GaltaviaGetRequest<S> getPaidBooks() {
        get(mISearchService.getPaidBooks());
        return this;
    }

    /**
     * Takes a full next-page URL, so paging state lives with the caller, not in this request.
     */
    public GaltaviaGetRequest<S> getLoadMore(String url) {
        get(mISearchService.getLoadMore(url));
        return this;
    }

    public GaltaviaGetRequest<S> getRechargeResult(String requestId) {
        get(mISearchService.getRechargeResult(requestId));
        return this;
    }

    public GaltaviaGetRequest<S> getRechargeList() {
        get(mISearchService.getRechargeList());
        return this;
    }

    public GaltaviaGetRequest<S> getConsumeList() {
        get(mISearchService.getConsumeList());
        return this;
    }

    public GaltaviaGetRequest<S> getAppUpdate() {
        get(mISearchService.getAppUpdate());
        return this;
    }

    public GaltaviaGetRequest<S> getBalance(int level) {
        get(mISearchService.getBalance(level));
        return this;
    }

    /**
     * isFull is passed through as a boolean; this method does not pick between service calls.
     */
    public GaltaviaGetRequest<S> getBookInfo(String bookUid, boolean isFull) {
        get(mISearchService.getBookInfo(bookUid, isFull));
        return this;
    }

    public GaltaviaGetRequest<S> getBookCatalogArray(String bookUid) {
        get(mISearchService.getBookCatalogArray(bookUid));
        return this;
    }

    /**
     * Page number and page size go to the service as given, with no range check here.
     */
    public GaltaviaGetRequest<S> getBookMarkList(String bookUid, int pageNo, int pageSize) {
        get(mISearchService.getBookMarkList(bookUid, pageNo, pageSize));
        return this;
    }

    public GaltaviaGetRequest<S> getBookProgress(String bookUid) {
        get(mISearchService.getBookProgress(bookUid));
        return this;
    }

    /**
     * bookUid and the timestamp ts are passed together to the service's getPaidChapters.
     */
    public GaltaviaGetRequest<S> getPaidChapters(String bookUid, long ts) {
        get(mISearchService.getPaidChapters(bookUid,ts));
        return this;
    }

    public GaltaviaGetRequest<S> getBookRecommendMore(String bookUid) {
        get(mISearchService.getBookRecommendMore(bookUid));
        return this;
    }

    /**
     * Maps to the service's getRandomChapter, not to getUpdateFlow, even though the name is close
     * to getUpdateFlow.
     */
    public GaltaviaGetRequest<S> getUpdateFlowRandom(String bookUid) {
        get(mISearchService.getRandomChapter(bookUid));
        return this;
    }

    public GaltaviaGetRequest<S> getRoleList(String bookUid) {
        get(mISearchService.getRoleList(bookUid));
        return this;
    }

    /**
     * Maps to the service's getRoleDetailList and passes the isFromBookDetail flag along.
     */
    public GaltaviaGetRequest<S> getRoleBookDetailList(String bookUid, boolean isFromBookDetail) {
        get(mISearchService.getRoleDetailList(bookUid, isFromBookDetail));
        return this;
    }

    /**
     * Maps to the service's getPublicRoleList.
     */
    public GaltaviaGetRequest<S> getPublicRoleBookList(String bookUid) {
        get(mISearchService.getPublicRoleList(bookUid));
        return this;
    }

    /**
     * forceNetwork picks between two service calls: true uses getFreeArticleInfoForceNetwork,
     * false uses getFreeArticleInfo; both take only bookUid.
     */
    public GaltaviaGetRequest<S> getFreeArticleInfo(String bookUid, boolean forceNetwork) {
        if(forceNetwork) {
            get(mISearchService.getFreeArticleInfoForceNetwork(bookUid));
        } else {
            get(mISearchService.getFreeArticleInfo(bookUid));
        }
        return this;
    }

    public GaltaviaGetRequest<S> resetUserActivity() {
        get(mISearchService.resetUserActivity());
        return this;
    }

    public GaltaviaGetRequest<S> getBookUserConfig(String bookUid) {
        get(mISearchService.getBookUserConfig(bookUid));
        return this;
    }

    /**
     * requestId is a long here, while getRechargeResult takes its request id as a String.
     */
    public GaltaviaGetRequest<S> buyBook(String bookUid, long requestId) {
        get(mISearchService.buyBook(bookUid, requestId));
        return this;
    }

    public GaltaviaGetRequest<S> getUserPlayedRoleList(String bookUid) {
        get(mISearchService.getUserPlayedRoleList(bookUid));
        return this;
    }

    /**
     * orderId, type and payType go to the service in that order, with no checks here.
     */
    public GaltaviaGetRequest<S> buyRoleCoupon(String orderId,int type, int payType) {
        get(mISearchService.buyRoleCoupon(orderId,type,payType));
        return this;
    }

    public GaltaviaGetRequest<S> getResourceByCode(String resourceCode) {
        get(mISearchService.getResourceByCode(resourceCode));
        return this;
    }

    public GaltaviaGetRequest<S> checkSensitiveText(String roleName) {
        get(mISearchService.checkSensitiveText(roleName));
        return this;
    }

    public GaltaviaGetRequest<S> getPaidBookCount() {
        get(mISearchService.getPaidBookCount());
        return this;
    }

    public GaltaviaGetRequest<S> getRoleDetailById(String roleId) {
        get(mISearchService.getRoleDetailById(roleId));
        return this;
    }

    public GaltaviaGetRequest<S> getBookRoleList(String roleId) {
        get(mISearchService.getBookRoleList(roleId));
        return this;
    }

    public GaltaviaGetRequest<S> getHelpActivityInfo(String activityId) {
        get(mISearchService.getHelpActivityInfo(activityId));
        return this;
    }

    public GaltaviaGetRequest<S> getRoleNameFilter(String name) {
        get(mISearchService.getRoleNameFilter(name));
        return this;
    }

    /**
     * Builds the first-form comment query from paging fields, the hot flag and lastCommentId; the
     * URL overload below serves paged follow-up requests.
     */
    public GaltaviaGetRequest<S> getArticleCommentList(String bookUid, String articleUid, int pageIndex, int pageSize, boolean hot, String lastCommentId) {
        get(mISearchService.getArticleCommentList(bookUid, articleUid, pageIndex, pageSize, hot,lastCommentId));
        return this;
    }

    /**
     * Overload that takes a ready URL instead of separate fields.
     */
    public GaltaviaGetRequest<S> getArticleCommentList(String url) {
        get(mISearchService.getArticleCommentList(url));
        return this;
    }

    public GaltaviaGetRequest<S> getArticleCommentReplyList(long commentId) {
        get(mISearchService.getArticleCommentReplyList(commentId));
        return this;
    }


    /**
     * commentId and action are passed straight through; this class gives no meaning to the action
     * number.
     */
    public GaltaviaGetRequest<S> operateArticleComment(long commentId, int action) {
        get(mISearchService.operateArticleComment(commentId, action));
        return this;
    }

    public GaltaviaGetRequest<S> getUnreadCount() {
        get(mISearchService.getUnreadCount());
        return this;
    }

    /**
     * index, type and size are passed in that order; the String overload below takes a ready URL
     * instead.
     */
    public GaltaviaGetRequest<S> getMessageList(long index, int type, int size) {
        get(mISearchService.getMessageList(index, type,size));
        return this;
    }

    public GaltaviaGetRequest<S> getMessageList(String url) {
        get(mISearchService.getMessageList(url));
        return this;
    }

}
