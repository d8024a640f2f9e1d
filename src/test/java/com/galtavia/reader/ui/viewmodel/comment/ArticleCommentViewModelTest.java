/*
 * Checks, under Robolectric against a content server started through PaySession, that a comment
 * sent through CommentAnswerViewModel for one chapter comes back from ArticleCommentViewModel as
 * that chapter's single comment, with the same id and text and a total of one. Both view models
 * deliver their results through LiveData, so the test polls with PaySession.await until each value
 * is set before reading it.
 */
package com.galtavia.reader.ui.viewmodel.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.galtavia.reader.PaySession;
import com.galtavia.reader.model.transformation.comment.ArticleComment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import contentserver.ContentServer;

/**
 * The chapter-end comments in the reader: a comment written through the answer bar's model is
 * loaded back for the chapter's end page with the count.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentViewModelTest {

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        // Each test opens its own session under this name and tearDown stops it; the later check
        // for exactly one comment depends on the chapter having no other comment in this session.
        mServer = PaySession.start("reader-comment");
    }

    @After
    public void tearDown() {
        PaySession.stop(mServer);
    }

    @Test
    public void chapterEndLoadsTheSubmittedComment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        CommentAnswerViewModel answer = new CommentAnswerViewModel(app).setBookId("b1002").setArticleId("b1002c01");

        answer.setInputText("The map scene is great");
        assertTrue(answer.onSendComment(view));
        // The send's result arrives asynchronously in getReplyData, so the test polls for a
        // non-null value before casting it.
        PaySession.await(() -> answer.getReplyData().getValue() != null);
        ArticleComment sent = (ArticleComment) answer.getReplyData().getValue();
        // A positive id is what ties the sent comment to the loaded list: it is compared with the
        // first item's id below.
        assertTrue(sent.getCommentId() > 0);

        ArticleCommentViewModel comments = new ArticleCommentViewModel(app);
        comments.loadArticleComments("b1002", "b1002c01", true, "");
        PaySession.await(() -> comments.getCommentData().getValue() != null);
        List<ArticleCommentItemViewModel> list = comments.getCommentData().getValue();
        assertEquals(1, list.size());
        assertEquals(sent.getCommentId(), list.get(0).getCommentId());
        assertEquals("The map scene is great", list.get(0).getContent().toString());
        // getTotalNum is a separate LiveData from the list and is read right after the list
        // arrives, without a wait of its own.
        assertEquals(Integer.valueOf(1), comments.getTotalNum().getValue());
    }
}
