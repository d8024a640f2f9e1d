/*
 * Opens the chapter comment screen through ArticleCommentListActivity.start. A PaySession server
 * for the "reader-comment" case is started before each test and stopped after it. The test first
 * sends from the input with no text and expects the empty-comment toast. It then sends text and
 * waits until the list data has two entries, the second being the sent comment, with the input
 * cleared.
 */
package com.galtavia.reader.ui.activity.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavia.reader.PaySession;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.book.ArticleCommentsAdapter;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentItemViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/**
 * A chapter's comment list: an empty comment is refused, one sent from the answer bar is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentListActivityTest {

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = PaySession.start("reader-comment");
    }

    @After
    public void tearDown() {
        PaySession.stop(mServer);
    }

    @Test
    public void sentCommentIsListedAndAnEmptyOneRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleCommentListActivity.start(reader, "b1002", "b1002c01", "Chapter 1 The Map", 0);
        // start only records the intent on the plain activity; the comment screen is then built
        // from that intent.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ArticleCommentListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.comment_list);
        // The list's adapter wraps an ArticleCommentsAdapter and the data is read from the wrapped
        // one. The wait treats null data as not yet loaded.
        ArticleCommentsAdapter adapter = ((WrapLoadingMoreAdapter<ArticleCommentsAdapter>) list.getAdapter()).getMainAdapter();
        PaySession.await(() -> adapter.getData() != null);
        EditText input = activity.findViewById(R.id.input_view);

        // The toast is checked right after the send, with no wait, so the empty-input refusal has
        // to happen within the editor action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(app.getString(R.string.comment_send_text_empty_tip), ShadowToast.getTextOfLatestToast());

        input.setText("The map scene is great");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        PaySession.await(() -> adapter.getData().size() == 2);
        // the latest-comments title, then the comment
        ArticleCommentItemViewModel item = (ArticleCommentItemViewModel) adapter.getData().get(1);
        assertEquals("The map scene is great", item.getContent().toString());
        // A successful send leaves the input empty.
        assertEquals("", input.getText().toString());
    }
}
