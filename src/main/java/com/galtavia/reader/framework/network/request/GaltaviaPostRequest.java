/*
 * Builds POST calls for the same protocol service, from the service manager singleton, and passes
 * each to the inherited post, then returns this for chaining. Some methods send caller objects or
 * small format objects as they are; others first assemble a body: a JSON array string of bookmark
 * actions, or a multipart body from PostHelper's builder. uploadFeedBack also zips the local log
 * files through NTLog and attaches the archive when that works.
 */
package com.galtavia.reader.framework.network.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cydanex.network.base.PostBaseRequest;
import com.cydanex.network.tool.PostHelper;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.network.service.port.IProtocolService;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.model.transformation.book.BookCollectAction;
import com.galtavia.reader.model.transformation.book.ChapterArrayFormat;
import com.galtavia.reader.model.transformation.book.ChapterBuyFormat;
import com.galtavia.reader.model.transformation.book.ReadProgress;
import com.galtavia.reader.model.transformation.comment.CommentFormat;
import com.galtavia.reader.model.transformation.payment.OrderPostInfo;
import com.galtavia.reader.model.transformation.role.OptRoleTagFormat;
import com.galtavia.reader.model.transformation.role.RolePlayAction;
import com.galtavia.reader.model.transformation.role.TraversingFormat;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;

import java.io.File;
import java.util.List;

public class GaltaviaPostRequest<S> extends PostBaseRequest<S> {

    private IProtocolService mISearchService;

    public GaltaviaPostRequest() {
        mISearchService = NetServiceManager.INSTANCE.getService();
    }

    //书签同步
    public GaltaviaPostRequest<S> operateBookMarks(List<BookMark> addList, List<BookMark> deleteList) {
        // Adds come first in the array, then deletes, each wrapped as {"action": n, "mark":
        // {...}}.
        JsonArray array = new JsonArray();
        Gson gson = new Gson();
        // A null list is skipped; with both lists null the string "[]" is still posted.
        if (addList != null) {
            for (BookMark bookMark : addList) {
                JsonObject item = new JsonObject();
                item.addProperty("action", 0);
                // Adds carry the whole BookMark serialized by Gson, with action 0.
                item.add("mark", gson.toJsonTree(bookMark, BookMark.class));
                array.add(item);
            }
        }
        //删除项只提交服务器ID
        if (deleteList != null) {
            // For example, one deleted mark gives {"action":-1,"mark":{"id":<its service id>}};
            // local-only fields are not sent.
            for (BookMark bookMark : deleteList) {
                JsonObject item = new JsonObject();
                item.addProperty("action", -1);
                JsonObject mark = new JsonObject();
                mark.addProperty("id", bookMark.getServiceId());
                item.add("mark", mark);
                array.add(item);
            }
        }
        // The array goes to the service as a JSON string, not as a JSON tree.
        post(mISearchService.operateBookMarks(array.toString()));
        return this;
    }


    public GaltaviaPostRequest<S> doLogin(LoginPostInfo loginPostInfo) {
        post(mISearchService.doLogin(loginPostInfo));
        return this;
    }

    public GaltaviaPostRequest<S> buyChapter(String bookId, String chapterId, boolean auto) {
        // The three values are packed into one ChapterBuyFormat, which becomes the POST payload.
        ChapterBuyFormat chapterBuyFormat = new ChapterBuyFormat(bookId,chapterId,auto);
        post(mISearchService.buyChapter(chapterBuyFormat));
        return this;
    }

    public GaltaviaPostRequest<S> getOrderInfo(OrderPostInfo orderPostInfo) {
        post(mISearchService.getOrderInfo(orderPostInfo));
        return this;
    }

    public GaltaviaPostRequest<S> updateUserInfo(String name, String filePath) {
        // Each part is added only when its value is non-empty, so either one can be updated alone;
        // with both empty the body has no parts.
        PostHelper.MultipartBodyBuilder multipartBodyBuilder = new PostHelper.MultipartBodyBuilder();
        if(!TextUtils.isEmpty(name)) {
            multipartBodyBuilder.addStringPart("nickname", name);
        }
        if(!TextUtils.isEmpty(filePath)) {
            multipartBodyBuilder.addFilePart("image/jpeg", "avatar", new File(filePath));
        }
        post(mISearchService.updateUserInfo(multipartBodyBuilder.build()));
        return this;
    }

    public GaltaviaPostRequest<S> uploadFeedBack(String content, String contact,int messageType) {
        PostHelper.MultipartBodyBuilder multipartBodyBuilder = new PostHelper.MultipartBodyBuilder();
        if(!TextUtils.isEmpty(content)) {
            multipartBodyBuilder.addStringPart("message", content);
        }
        if(!TextUtils.isEmpty(contact)) {
            multipartBodyBuilder.addStringPart("contactInfo", contact);
        }
        // type is always sent, written as its decimal string, even when message and contact are
        // empty.
        multipartBodyBuilder.addStringPart("type",String.valueOf(messageType));
        File f = null;
        // The log archive is attached only when zipping succeeds and openAbsoluteFile returns a
        // file; otherwise the feedback is posted without it.
        if(NTLog.zipLogFile("logs.zip")) {
            f = NTLog.openAbsoluteFile("logs.zip");
            NTLog.v("uploadFeedBack", "upload");
        } else {
            NTLog.v("uploadFeedBack", "zip fail");
        }
        if(f!=null) {
            multipartBodyBuilder.addFilePart("file", "logs", f);
        }
        post(mISearchService.uploadFeedback(multipartBodyBuilder.build()));
        return this;
    }

    public GaltaviaPostRequest<S> operateBookCollect(List<BookCollectAction> bookCollectAction) {
        post(mISearchService.operateBookCollect(bookCollectAction));
        return this;
    }

    public GaltaviaPostRequest<S> reportBookProgress(List<ReadProgress> progresses) {
        post(mISearchService.reportBookProgress(progresses));
        return this;
    }

    public GaltaviaPostRequest<S> updateUserConfig(boolean autoPurchase) {
        PostHelper.MultipartBodyBuilder multipartBodyBuilder = new PostHelper.MultipartBodyBuilder();
        // The flag is sent as the text "true" or "false".
        multipartBodyBuilder.addStringPart("autoPurchase",String.valueOf(autoPurchase));
        post(mISearchService.updateUserConfig(multipartBodyBuilder.build()));
        return this;
    }

    public GaltaviaPostRequest<S> getBookCatalogCiphers(String bookUid, String startId) {
        // The catalog request goes by POST, with bookUid and startId packed into a
        // ChapterArrayFormat.
        post(mISearchService.getBookCatalogCiphersByPost(new ChapterArrayFormat(bookUid, startId)));
        return this;
    }

    public GaltaviaPostRequest<S> actRole(RolePlayAction rolePlayAction) {
        post(mISearchService.actRole(rolePlayAction));
        return this;
    }

    public GaltaviaPostRequest<S> optRoleTag(OptRoleTagFormat optRoleTagFormat) {
        post(mISearchService.optRoleTag(optRoleTagFormat));
        return this;
    }

    public GaltaviaPostRequest<S> optTraversingName(TraversingFormat traversingFormat) {
        post(mISearchService.optTraversingName(traversingFormat));
        return this;
    }

    public GaltaviaPostRequest<S> submitComment(String bookUid, String articleUid, String comment, long appraiseCommentId) {
        // appraiseCommentId is stored through setReplayCommentId, so it names the comment being
        // replied to.
        CommentFormat commentFormat = new CommentFormat();
        commentFormat.setBookUid(bookUid);
        commentFormat.setArticleUid(articleUid);
        commentFormat.setContent(comment);
        commentFormat.setReplayCommentId(appraiseCommentId);
        post(mISearchService.submitComment(commentFormat));
        return this;
    }

}
