/*
 * Declares the app's HTTP API as a Retrofit interface, where each method maps one endpoint to an
 * Observable of a parsed reply, mostly BaseData. Paths that begin with a slash are resolved
 * against the host of the Retrofit instance's base URL. The WeChat token method carries its own
 * absolute URL, and @Url methods use whatever address the caller passes. Cache-Control request
 * headers on each method pick the cache policy: no-cache makes the client revalidate with the
 * server, no-store keeps the reply out of the cache, and max-age accepts a cached reply up to that
 * many seconds old. Methods without a header follow the client's default.
 */
package com.galtavia.reader.framework.network.service.port;

import com.galtavia.reader.model.SpecialData;
import com.galtavia.reader.model.transformation.BaseData;
import com.galtavia.reader.model.transformation.PurchaseBookData;
import com.galtavia.reader.model.transformation.book.BookCollectAction;
import com.galtavia.reader.model.transformation.book.BookFavRequestFormat;
import com.galtavia.reader.model.transformation.book.ChapterArrayFormat;
import com.galtavia.reader.model.transformation.book.ChapterBuyFormat;
import com.galtavia.reader.model.transformation.book.ReadProgress;
import com.galtavia.reader.model.transformation.comment.CommentFormat;
import com.galtavia.reader.model.transformation.payment.OrderPostInfo;
import com.galtavia.reader.model.transformation.role.OptRoleTagFormat;
import com.galtavia.reader.model.transformation.role.RolePlayAction;
import com.galtavia.reader.model.transformation.role.TraversingFormat;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface IProtocolService {

    //读取Secret Key
    @Headers("Cache-Control: no-cache")
    @GET("/extra/key.json")
    Observable<SpecialData> getSecretKey();

    //获取token
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<String> getWeiXinToken(@QueryMap Map<String, String> param);

    //授权登录
    @POST("/login/login.json")
    Observable<BaseData> doLogin(@Body LoginPostInfo loginPost);

    //客户端初始化
    @Headers("Cache-Control: no-cache")
    @GET("/extra/init.json")
    Observable<SpecialData> doClientInit(@Query("needPrecollect") int needPrecollect);

    //获取检查更新
    @GET("/extra/checkVersion.json")
    Observable<BaseData> getAppUpdate();

    //获取首页基本数据
    @Headers("Cache-Control: no-cache")
    @GET("/home/base.json")
    Observable<BaseData> getHomeBaseInfo();

    //公共基础接口
    @GET
    Observable<BaseData> getChoicnessData(@Url String url);

    //获取分类列表
    @GET("/filter/config.json")
    Observable<BaseData> getCategoryList();

    //热门搜索
    @GET("/search/hotwords.json")
    Observable<BaseData> getSearchHotwords();

    //搜索匹配
    @GET("/search/book/hints.json")
    Observable<BaseData> getSearchMatchwords(@Query("key") String keyword);

    //搜索书籍内容
    @GET
    Observable<BaseData> getSearchBookDatas(@Url String url, @QueryMap Map<String, String> param);

    //搜索书籍内容(无缓存)
    @GET
    @Headers("Cache-Control: no-cache")
    Observable<BaseData> getSearchBookDatasNoCache(@Url String url, @QueryMap Map<String, String> param);

    //根据条件获取其他数据
    @GET
    Observable<BaseData> getLoadMore(@Url String url);

    //获取消息列表
    @GET("/message/messageList.json")
    @Headers("Cache-Control: no-store")
    Observable<BaseData> getMessageList(@Query("lastId") long lastId,
                                        @Query("pageSize") int pageSize,
                                        @Query("readStatus") int readStatus);

    /**
     * Same no-store message list as the query-based overload, but the caller supplies the full
     * address. The lastId, pageSize and readStatus values are therefore whatever that URL already
     * contains.
     */
    @GET
    @Headers("Cache-Control: no-store")
    Observable<BaseData> getMessageList(@Url String url);

    //获取未读消息数
    @GET("/message/unreadCount.json")
    @Headers("Cache-Control: no-store")
    Observable<BaseData> getUnreadCount();

    //活动
    @GET("/activity/activityList.json")
    Observable<BaseData> getActivities(@Query("displayForm") int displayForm,
                                       @Query("adaptPage") int adaptPage);

    /**
     * The no-cache header makes every lookup of a book's help activity revalidate with the server
     * rather than reuse a stored copy.
     */
    @GET("/activity/getHelpActivityInfo.json")
    @Headers("Cache-Control: no-cache")
    Observable<BaseData> getHelpActivityInfo(@Query("bookUid") String bookUid);

    /**
     * Takes a caller-built address and sets no Cache-Control header, as getChoicnessData,
     * getLoadMore and getBookRecommendMore also do. Whether a stored reply is reused therefore
     * depends on the client's defaults and the server's response headers.
     */
    @GET
    Observable<BaseData> getUpdateFlow(@Url String url);

    //获取用户数据
    @GET("/user/info.json")
    Observable<BaseData> getUserInfo();

    //获取用户配置
    @GET("/user/bookUserConfig.json")
    Observable<BaseData> getBookUserConfig(@Query("bookUid") String bookUid);

    //更新配置
    @POST("/user/updateConfig.json")
    Observable<BaseData> updateUserConfig(@Body MultipartBody body);

    //更新用户信息
    @POST("/user/update.json")
    Observable<BaseData> updateUserInfo(@Body MultipartBody uploadBody);

    //意见反馈
    @POST("/home/feedback.json")
    Observable<BaseData> uploadFeedback(@Body MultipartBody feedbackBody);

    //获取书籍基础信息
    @GET("/book/info.json")
    Observable<BaseData> getBookInfo(@Query("bookUid") String bookUid,
                                     @Query("viewOptimize") boolean viewOptimize);

    //获取书籍推荐
    @GET("/book/recommend.json")
    Observable<BaseData> getBookRecommend(@Query("bookUid") String bookUid,
                                          @Query("type") int type,
                                          @Query("page") int page,
                                          @Query("pageSize") int pageSize);

    //更多的书籍推荐
    @GET
    Observable<BaseData> getBookRecommendMore(@Url String url);

    //获取书籍角色列表
    @Headers("Cache-Control: no-cache")
    @GET("/book/roleList.json")
    Observable<BaseData> getBookRoleList(@Query("bookUid") String bookUid);

    //获取角色列表
    @Headers("Cache-Control: no-cache")
    @GET
    Observable<BaseData> getRoleList(@Url String url);

    //获取书籍角色详情
    @GET("/roleBook/roleDetail.json")
    Observable<BaseData> getRoleDetailList(@Query("bookUid") String bookUid,
                                           @Query("needTag") boolean needTag);

    //获取角色详情
    @Headers("Cache-Control: no-cache")
    @GET("/roleBook/roleDetailById.json")
    Observable<BaseData> getRoleDetailById(@Query("roleId") String roleId);

    //获取自己玩过的角色
    @Headers("Cache-Control: no-store")
    @GET("/roleBook/userRoleList.json")
    Observable<BaseData> getUserPlayedRoleList(@Query("bookUid") String bookUid);

    //获取公开的角色列表
    @Headers("Cache-Control: no-cache")
    @GET("/roleBook/publicRole.json")
    Observable<BaseData> getPublicRoleList(@Query("bookUid") String bookUid);

    //操作标签
    @POST("/roleBook/roleTagAction.json")
    Observable<BaseData> optRoleTag(@Body OptRoleTagFormat tagFormat);

    //角色投票
    @POST("/roleBook/userRoleAction.json")
    Observable<BaseData> actRole(@Body RolePlayAction action);

    //游历状态信息
    @GET("/guide/traversingGuide.json")
    Observable<BaseData> getTraversingGuide();

    //开始游历
    @POST("/guide/articipateTraversing.json")
    Observable<BaseData> optTraversingName(@Body TraversingFormat traversingFormat);

    //操作书籍收藏
    @POST("/user/collect/actions.json")
    Observable<BaseData> operateBookCollect(@Body List<BookCollectAction> actionList);

    //获取免费章节信息
    @Headers("Cache-Control: no-cache")
    @GET("/book/freeArticlesInfo.json")
    Observable<BaseData> getFreeArticleInfoForceNetwork(@Query("bookUid") String bookUid);

    //获取免费章节信息
    @Headers("Cache-Control: max-age=1800")
    @GET("/book/freeArticlesInfo.json")
    Observable<BaseData> getFreeArticleInfo(@Query("bookUid") String bookUid);

    //提交自己的收藏信息
    @POST("/user/collect/books.json")
    Observable<BaseData> getBookFavList(@Body List<BookFavRequestFormat> itemList);

    //获取阅读进度
    @Headers("Cache-Control: no-store")
    @GET("/user/progress/info.json")
    Observable<BaseData> getBookProgress(@Query("bookUid") String bookUid);

    //上传阅读进度
    @POST("/user/progress/report.json")
    Observable<BaseData> reportBookProgress(@Body List<ReadProgress> progresses);

    //获取书籍目录
    @GET("/book/catalog.json")
    Observable<BaseData> getBookCatalogArray(@Query("bookUid") String bookUid);

    //获取书籍章节
    @GET("/book/cipher.json")
    Observable<BaseData> getBookCatalogCiphers(@Query("bookUid") String bookUid,
                                               @Query("articleUids") String artileUids);

    //获取书籍章节
    @POST("/book/cipher.json")
    Observable<BaseData> getBookCatalogCiphersByPost(@Body ChapterArrayFormat format);

    //获取已经购买过的书
    @GET("/user/paidBooks.json")
    Observable<BaseData> getPaidBooks();

    //获取餘额
    @Headers("Cache-Control: no-store")
    @GET("/user/balance.json")
    Observable<BaseData> getBalance(@Query("type") int source);

    //获取已购买章节
    @Headers("Cache-Control: no-store")
    @GET("/book/getPaidArticles.json")
    Observable<BaseData> getPaidChapters(@Query("bookUid") String bookUid,
                                         @Query("startTime") long startTime);

    //购买章节
    @POST("/book/buy.json")
    Observable<BaseData> buyChapter(@Body ChapterBuyFormat format);

    //获取随机章节
    @GET("/stream/collection/random.json")
    Observable<BaseData> getRandomChapter(@Query("bookUid") String bookUid);

    //获取已购买的书数量
    @Headers("Cache-Control: no-store")
    @GET("/user/paidBookCount.json")
    Observable<BaseData> getPaidBookCount();

    //购买书籍
    @GET("/book/buyBook.json")
    Observable<PurchaseBookData> buyBook(@Query("bookUid") String bookUid,
                                         @Query("price") long price);

    //排行榜
    @GET("/rank/types.json")
    Observable<BaseData> getLeaderBoardList();

    //获取最近消费的书
    @Headers("Cache-Control:no-cache")
    @GET("/home/trade/list.json")
    Observable<BaseData> getConsumeList();

    //获取充值价格
    @GET("/recharge/items.json")
    Observable<BaseData> getRechargeItems();

    //获取最近充值
    @GET("/home/recharge/list.json")
    Observable<BaseData> getRechargeList();

    //获取相关的敏感词
    @GET("/common/getResourceByCode.json")
    Observable<BaseData> getResourceByCode(@Query("code") String code);

    /**
     * Sent as a GET with no-cache, so the client checks with the server on every call instead of
     * returning a stored reply for this fixed address. Unlike most methods, it takes no
     * parameters.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/user/clearDevice.json")
    public Observable<BaseData> resetUserActivity();

    //存储书签
    @POST("/user/bookmark/actions.json")
    Observable<BaseData> operateBookMarks(@Body String actionList);

    //获取书签
    @GET("/user/bookmark/list.json")
    Observable<BaseData> getBookMarkList(@Query("bookUid") String bookUid,
                                         @Query("page") int page,
                                         @Query("pageSize") int pageSize);

    //获取点赞的评论id
    @GET("/comment/commentList.json")
    @Headers("Cache-Control: no-cache")
    public Observable<BaseData> getArticleCommentList(@Query("bookUid") String bookUid,
                                                      @Query("articleUid") String articleUid,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("page") int pageIndex,
                                                      @Query("hasArticlePage") boolean hasArticlePage,
                                                      @Query("sourceCommentId") String sourceId);

    //获取点赞的评论id
    @GET
    @Headers("Cache-Control: no-cache")
    public Observable<BaseData> getArticleCommentList(@Url String url);

    /**
     * Fetches the replies under one comment by its numeric id. With no-cache, the list is checked
     * against the server on each call rather than taken from an older stored copy.
     */
    @GET("/comment/replayList.json")
    @Headers("Cache-Control: no-cache")
    public Observable<BaseData> getArticleCommentReplyList(@Query("commentId") long commentId);

    /**
     * The CommentFormat body is serialized by whichever converter the Retrofit instance was built
     * with. As a POST without a cache header, its reply is not served from the HTTP cache.
     */
    @POST("/comment/submit.json")
    public Observable<BaseData> submitComment(@Body CommentFormat format);

    //点赞评论
    @GET("/comment/action.json")
    @Headers("Cache-Control: no-cache")
    public Observable<BaseData> operateArticleComment(@Query("commentId") long commentId,
                                                      @Query("type") int praiseState);

    //获取角色名过滤资源
    @GET("/common/getResourceByCode.json")
    @Headers("Cache-Control: max-age=86400")
    public Observable<BaseData> getRoleNameFilter(@Query("code") String code);

    //获取角色券道具数据
    @GET("/prop/items.json")
    public Observable<BaseData> getRoleCouponItem(@Query("type") int type);

    //购买道具
    @Headers("Cache-Control: no-store")
    @GET("/prop/buy.json")
    public Observable<BaseData> buyRoleCoupon(@Query("id") String id,
                                              @Query("price") int price,
                                              @Query("number") int number);

    //字符串过滤
    @GET("/common/checkSensitiveText.json")
    public Observable<BaseData> checkSensitiveText(@Query("text") String text);

    /**
     * Looks up a recharge result by trade number with no-store, so each call goes to the server
     * and its answer is not kept for a later check of the same trade. getOrderInfo below posts an
     * OrderPostInfo body to the recharge parameters endpoint, and as a POST its reply is not
     * cached either.
     */
    @Headers("Cache-Control: no-store")
    @GET("/recharge/getRechargeResult.json")
    public Observable<BaseData> getRechargeResult(@Query("tradeNo") String tradeNo);

    //获取订单信息
    @POST("/recharge/sdkParams.json")
    public Observable<BaseData> getOrderInfo(@Body OrderPostInfo orderInfo);
}
