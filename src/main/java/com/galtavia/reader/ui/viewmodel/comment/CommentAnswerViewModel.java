/*
 * Drives the comment input bar: it holds the hint and typed text as bindable properties, records
 * which comment or reply was tapped, and posts the text as a new article comment or as a reply.
 * onClickComment stores the list positions and target ids and puts the target's name in the hint.
 * onSendComment submits the text with those ids and publishes an ArticleComment, a
 * CommentReplyInfo or a String failure tip on replyData. reset restores the defaults.
 */
package com.galtavia.reader.ui.viewmodel.comment;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.comment.ArticleComment;
import com.galtavia.reader.model.transformation.comment.CommentReply;
import com.galtavia.reader.model.transformation.comment.CommentReplyInfo;
import com.galtavia.reader.ui.viewmodel.ObservableAndroidViewModel;

import java.util.regex.Pattern;

/**
 * 评论回复/评论内容逻辑处理
 */
public class CommentAnswerViewModel extends ObservableAndroidViewModel {

    private String defaultHintText;
    private String hintText = "";
    private String inputText = "";

    private String articleId = "";
    private String bookId = "";
    private String userId = "";
    /**
     * Row of the tapped comment and index of the tapped reply within it; -1 means none, so
     * innerPos -1 targets the comment itself.
     */
    private int position = -1;
    private int innerPos = -1;
    private String fromNikeName = "";
    /**
     * Both 0 means the next send is a new top-level comment; otherwise commentId is the item
     * replied to and fromCommentId its parent, or 0 for a direct reply to a comment.
     */
    private long commentId;
    private long fromCommentId;
    /**
     * Set while a submit is in flight so a second tap is refused; both callbacks clear it.
     */
    private boolean inSending;
    private MutableLiveData<Object> replyData = new MutableLiveData<>();

    public CommentAnswerViewModel(@NonNull Application application) {
        super(application);
        defaultHintText = application.getString(R.string.comment_bar_default_hint);
        setHintText(defaultHintText);
    }

    public CommentAnswerViewModel setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public CommentAnswerViewModel setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public CommentAnswerViewModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public int getInnerPos() {
        return innerPos;
    }

    /**
     * Both ids become 0, so the next send is a top-level comment until a row is tapped again.
     */
    public void reset() {
        setHintText(defaultHintText);
        setInputText("");
        position = innerPos = -1;
        commentId = fromCommentId = 0L;
    }

    public MutableLiveData<Object> getReplyData() {
        return replyData;
    }

    @Bindable
    public String getHintText() {
        return hintText;
    }

    public CommentAnswerViewModel setHintText(String hintText) {
        // Null is ignored and an equal string triggers no notification, so bound views refresh
        // only on a real change.
        if (hintText != null && !hintText.equals(this.hintText)) {
            this.hintText = hintText;
            notifyPropertyChanged(96);
        }
        return this;
    }

    @Bindable
    public String getInputText() {
        return inputText;
    }

    public CommentAnswerViewModel setInputText(String inputText) {
        if (inputText != null && !inputText.equals(this.inputText)) {
            this.inputText = inputText;
            notifyPropertyChanged(107);
        }
        return this;
    }

    /**
     * Returns true only when a request started; empty text or a send already in progress shows a
     * toast and returns false.
     */
    public boolean onSendComment(View view) {
        if (TextUtils.isEmpty(inputText)) {
            ToastUtil.showToast(view.getContext(), R.string.comment_send_text_empty_tip);
            return false;
        }
        if (inSending) {
            ToastUtil.showToast(view.getContext(), R.string.comment_send_comment_failed_repeat);
            return false;
        }
        inSending = true;
        // The positions, text and target ids are captured now so the result matches what was sent,
        // even if reset() or another click changes them before the callback runs.
        int pos = position;
        int innerPosition = innerPos;
        final String sentText = inputText;
        final long sentCommentId = commentId;
        final long sentFromCommentId = fromCommentId;
        final String sentFromNikeName = fromNikeName;
        new GaltaviaPostRequest<ResponseEntity>().submitComment(bookId, articleId, inputText, commentId)
                .converter(new BaseConverter<ResponseEntity, Long>() {
                    @Override
                    public Long convert(ResponseEntity entity) {
                        // The response's data field is read as a long and used as the id of the
                        // newly created comment or reply.
                        return entity.getData().getAsLong();
                    }
                }).callBack(new BaseCallBack<Long>() {
            @Override
            public void onSucceed(Long aLong) {
                inSending = false;
                Account account = AccountController.getCurrentAccount();
                Object data;
                // Both ids 0 means no row was targeted, so a top-level comment is built from the
                // current account.
                if (sentFromCommentId == 0 && sentCommentId == 0) {
                    ArticleComment comment = new ArticleComment();
                    comment.setCommentId(aLong);
                    comment.setAvatarUrl(account.getAvatarUrl());
                    comment.setNickname(account.getNickName());
                    comment.setUserId(account.getUserId());
                    comment.setSubmitTime(System.currentTimeMillis());
                    comment.setContent(sentText);
                    data = comment;
                } else {
                    CommentReply commentReply = new CommentReply();
                    commentReply.setCommentId(aLong);
                    commentReply.setReplayNickname(account.getNickName());
                    commentReply.setReplayUserId(account.getUserId());
                    commentReply.setSubmitTime(System.currentTimeMillis());
                    commentReply.setFromTargetId(sentCommentId);
                    commentReply.setFromNickname(sentFromNikeName);
                    // Example: replying to reply 700 under comment 500 sent commentId 700 and
                    // fromCommentId 500, giving target 700 and parent 500; replying to comment 500
                    // itself sent 500 and 0, so 500 fills both.
                    commentReply.setFromCommentId(sentFromCommentId == 0 ? sentCommentId : sentFromCommentId);
                    commentReply.setContent(sentText);
                    // The captured row and reply index travel with the reply so the observer can
                    // place it under the right comment.
                    data = new CommentReplyInfo(commentReply, pos, innerPosition);
                }
                replyData.setValue(data);
            }

            @Override
            public void onError(ResponseError error) {
                inSending = false;
                boolean isLetter;
                String tip = null;
                // Any non-String error data leaves tip null, which is turned into an empty string
                // below.
                if (error.data instanceof String) {
                    tip = (String) error.data;
                    // messages containing Latin letters are not shown to the user
                    isLetter = Pattern.compile("[a-zA-Z]").matcher(tip).find();
                    if (isLetter) {
                        tip = "";
                    }
                }
                if (tip == null) {
                    tip = "";
                }
                // Every failure thus posts a String, empty when the message was hidden or missing,
                // which sets it apart from the success objects.
                replyData.setValue(tip);
            }
        });
        return true;
    }

    /**
     * Sets the send target and names it in the hint, but leaves position, innerPos and
     * fromNikeName as they were.
     */
    public void onClickComment(String fromNickname, long commentId, long fromCommentId) {
        this.commentId = commentId;
        this.fromCommentId = fromCommentId;
        if (fromNickname == null) {
            fromNickname = "";
        }
        setHintText(getApplication().getString(R.string.comment_bar_hint_target, fromNickname));
    }

    /**
     * Returns 1 when the tapped item belongs to the current user, 0 for someone else, and -1 when
     * no comment exists at position; positions are stored even in the -1 case.
     */
    public int onClickComment(ArticleCommentViewModel viewModel, int position, int innerPos) {
        ArticleCommentItemViewModel itemViewModel = viewModel.getCommentByPosition(position);
        String userId;
        String fromNickname;
        boolean self;
        this.position = position;
        this.innerPos = innerPos;
        if (itemViewModel != null) {
            // innerPos above -1 targets a reply, whose id becomes commentId while the enclosing
            // comment's id becomes fromCommentId.
            if (innerPos > -1) {
                ArticleReplyItemViewModel replyItemViewModel = itemViewModel.getReplyItem(innerPos);
                commentId = replyItemViewModel.getCommentId();
                fromCommentId = itemViewModel.getCommentId();
                fromNikeName = replyItemViewModel.getNickname();
                userId = replyItemViewModel.getUserId();
                fromNickname = replyItemViewModel.getNickname();
            } else {
                fromCommentId = 0;
                commentId = itemViewModel.getCommentId();
                fromNikeName = itemViewModel.getNickname();
                userId = itemViewModel.getUserId();
                fromNickname = itemViewModel.getNickname();
            }
            // Compared against the id given to setUserId; while that is still the empty default,
            // only an item with an empty user id counts as self.
            self = this.userId.equals(userId);
            onClickComment(self ? getApplication().getString(R.string.comment_reply_self) : fromNickname, commentId, fromCommentId);
            return self ? 1 : 0;
        }
        return -1;
    }
}
