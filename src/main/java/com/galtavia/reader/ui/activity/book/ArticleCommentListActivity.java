/*
 * Full comment list for one chapter. The list comes from ArticleCommentViewModel through LiveData,
 * and the bottom answer bar posts through CommentAnswerViewModel. The two models talk only through
 * this activity. A reply target chosen in the comment model is forwarded to the answer model, and
 * each result the answer model produces is added back into the comment model. Load statuses drive
 * the page's loading and error views and the load-more footer. When the page closes, it returns
 * the leading comments and the total count as its activity result.
 */
package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityArticleCommentListBinding;
import com.galtavia.reader.databinding.LayoutCommentListAnswerBarBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.comment.ArticleComment;
import com.galtavia.reader.model.transformation.comment.CommentReplyInfo;
import com.galtavia.reader.ui.activity.BaseSimpleActivity;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.book.ArticleCommentsAdapter;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentViewModel;
import com.galtavia.reader.ui.viewmodel.comment.CommentAnswerViewModel;
import com.galtavia.reader.ui.viewmodel.comment.CommentStyleViewModel;

import java.util.ArrayList;

/**
 * 章节全部评论：当前/精彩/最新评论列表，底部回复栏发表评论或回复；
 * 返回时把前两条评论和评论总数交给阅读页（requestCode 5）
 */
public class ArticleCommentListActivity extends BaseSimpleActivity {

    /**
     * Two keys are reused in the result with other meanings: EXTRA_TOTAL carries the comment list
     * and EXTRA_TITLE carries the total count, as set in finish.
     */
    private static final String EXTRA_BOOK_ID = "extra.data.book.id";
    private static final String EXTRA_CHAPTER_ID = "extra.data.chapter.id";
    private static final String EXTRA_TITLE = "extra.data.code";
    private static final String EXTRA_TOTAL = "extra_entity";

    private ActivityArticleCommentListBinding mBinding;
    private LayoutCommentListAnswerBarBinding mAnswerBinding;
    private ArticleCommentViewModel mCommentModel;
    private CommentAnswerViewModel mAnswerModel;
    private ArticleCommentsAdapter mAdapter;
    private WrapLoadingMoreAdapter<ArticleCommentsAdapter> mLoadMoreAdapter;
    private String mBookId;
    private String mArticleId;

    public static void start(Activity activity, String bookId, String articleId, String articleTitle, int totalNum) {
        Intent intent = new Intent(activity, ArticleCommentListActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_CHAPTER_ID, articleId);
        intent.putExtra(EXTRA_TITLE, articleTitle);
        intent.putExtra(EXTRA_TOTAL, totalNum);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_article_comment_list);
        // The answer bar is an included layout, so it is bound from its view. This must follow
        // setContentView, because findViewById returns null before that.
        mAnswerBinding = DataBindingUtil.bind(findViewById(R.id.answer_bar));
    }

    @Override
    protected void initView() {
        mBinding.commentList.setLayoutManager(new LinearLayoutManager(this));
        // Every edit to the input passes through ArticleCommentViewModel.filter.
        mAnswerBinding.inputView.setFilters(new InputFilter[]{ArticleCommentViewModel::filter});
        // The listener consumes the event only when the action is send and onSendComment returns
        // true. For any other action, onSendComment is not called and the default handling runs.
        mAnswerBinding.inputView.setOnEditorActionListener((TextView v, int actionId, android.view.KeyEvent event) ->
                actionId == EditorInfo.IME_ACTION_SEND && mAnswerModel.onSendComment(v));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mBookId = intent.getStringExtra(EXTRA_BOOK_ID);
        mArticleId = intent.getStringExtra(EXTRA_CHAPTER_ID);
        String title = intent.getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.top_bar_title)).setText(title);

        // ViewModelProviders scopes all three models to this activity, so the same instances come
        // back when it is recreated after a configuration change.
        mCommentModel = ViewModelProviders.of(this).get(ArticleCommentViewModel.class);
        mCommentModel.setArticleTitle(title).setTotalNum(intent.getIntExtra(EXTRA_TOTAL, 0));
        mAnswerModel = ViewModelProviders.of(this).get(CommentAnswerViewModel.class);
        mAnswerModel.setBookId(mBookId).setArticleId(mArticleId).setUserId(AccountController.getUserId());
        mAnswerBinding.setAnswer(mAnswerModel);

        CommentStyleViewModel style = ViewModelProviders.of(this).get(CommentStyleViewModel.class);
        style.initCommentItemStyle(this);
        // The adapter starts with no data; the list observer below fills it.
        mAdapter = new ArticleCommentsAdapter(null, style);
        mLoadMoreAdapter = new WrapLoadingMoreAdapter<>(this, mAdapter);
        mLoadMoreAdapter.setOnLoadListener(mCommentModel.onLoadListener());
        mBinding.commentList.setAdapter(mLoadMoreAdapter);

        // Each emission replaces the whole list. The notify goes to the wrapper, since the wrapper
        // is what the RecyclerView displays.
        mCommentModel.getCommentEntityList(mBookId, mArticleId, "").observe(this, list -> {
            mAdapter.setNewData(list);
            mLoadMoreAdapter.notifyDataSetChanged();
        });
        mCommentModel.getChangeInfo().observe(this, changeInfo -> {
            if (changeInfo != null) {
                // Partial changes are applied to the inner adapter, then the whole wrapper is
                // redrawn.
                mAdapter.excuteNotify(changeInfo);
                mLoadMoreAdapter.notifyDataSetChanged();
            }
        });
        mCommentModel.getLoadStatus().observe(this, this::onLoadStatus);
        mCommentModel.getReplyTarget().observe(this, target -> {
            if (target != null) {
                // Tapping a comment or one of its inner replies makes it the target for the answer
                // bar.
                mAnswerModel.onClickComment(mCommentModel, target.getPosition(), target.getInnerPosition());
            }
        });
        mAnswerModel.getReplyData().observe(this, data -> {
            // Reply data is one of three kinds: a new comment, a reply with its position, or a
            // message shown as a toast. Anything else, including an empty string, is ignored.
            if (data instanceof ArticleComment) {
                // The returned position is where the model inserted the comment, and the list
                // scrolls there after the input is reset.
                int position = mCommentModel.addNewComment((ArticleComment) data);
                mAnswerModel.reset();
                mBinding.commentList.scrollToPosition(position);
            } else if (data instanceof CommentReplyInfo) {
                CommentReplyInfo info = (CommentReplyInfo) data;
                mCommentModel.addNewReply(info.getReply(), info.getPosition());
                mAnswerModel.reset();
            } else if (data instanceof String && !TextUtils.isEmpty((String) data)) {
                ToastUtil.showToast(this, (String) data);
            }
        });
    }

    private void onLoadStatus(Integer status) {
        // LiveData can deliver null, and unboxing null in the switch would throw, so it is
        // dropped.
        if (status == null) {
            return;
        }
        // Statuses 1, 2 and 7 control the page loading view, and 7 also ends paging. Statuses 4, 5
        // and 6 only touch the footer. -2 shows the page error view and -3 the footer error. Any
        // other value does nothing.
        switch (status) {
            case 1:
                showLoadingView();
                break;
            case 2:
                hideLoadingView();
                break;
            case 7:
                hideLoadingView();
                mLoadMoreAdapter.showNoMore();
                break;
            case 4:
                mLoadMoreAdapter.showLoadMore();
                break;
            case 5:
                mLoadMoreAdapter.hideLoadMore();
                break;
            case 6:
                mLoadMoreAdapter.showNoMore();
                break;
            case -2:
                showErrorView(0);
                break;
            case -3:
                mLoadMoreAdapter.showLoadError();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLoadError() {
        // Retrying from the page error view reloads through the comment model.
        mCommentModel.doReload();
    }

    @Override
    public void finish() {
        // 阅读页用前两条评论和总数刷新章末评论
        if (mCommentModel != null && mCommentModel.hasInited()) {
            ArrayList<ArticleComment> comments = new ArrayList<>(2);
            // Takes relative positions 0 and 1, passing hasBrilliant() each time, and skips nulls.
            // Example: with a single comment, i = 1 returns null and the list holds one entry.
            for (int i = 0; i < 2; i++) {
                ArticleComment comment = mCommentModel.getCommentByRelativePosition(i, mCommentModel.hasBrilliant());
                if (comment != null) {
                    comments.add(comment);
                }
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_CHAPTER_ID, mArticleId);
            data.putParcelableArrayListExtra(EXTRA_TOTAL, comments);
            data.putExtra(EXTRA_TITLE, mCommentModel.getTotalCommentNum());
            // setResult has to come before super.finish for the caller to receive it. This path
            // also runs on a back press, since the default back action calls finish.
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
