package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.SearchDBManager;
import com.galtavia.reader.framework.database.table.SearchHistory;
import com.galtavia.reader.model.transformation.search.SearchWord;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.adapter.SearchMatchAdapter;
import com.galtavia.reader.ui.widget.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.bookIds;
import static com.galtavia.reader.HomeScreens.click;
import static com.galtavia.reader.HomeScreens.openStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the choice tab's search bar: hot words, matches while typing, results of a search
 * kept in the history; an empty query with the server's hint opens the hinted book.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void forgetScreens() throws Exception {
        // Runs after each test, including one whose assertion failed.
        forgetReceivers();
    }

    @Test
    public void searchBarFindsBooksAndKeepsTheQuery() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        // The search bar may not be in the home screen right after launch, so the click waits for
        // it.
        await(() -> home.findViewById(R.id.choice_search_container_rl) != null);
        click(home, R.id.choice_search_container_rl);
        final SearchActivity search = openStarted(home, SearchActivity.class);

        // Hot words: the newest books' titles.
        final TagFlowLayout hotWords = (TagFlowLayout) search.findViewById(R.id.tfl_hot_words);
        // The hot words arrive from the server after the screen opens, so the count is awaited
        // rather than read at once.
        await(() -> hotWords.getChildCount() == 4);

        // Typing shows the titles and authors that contain the text.
        EditText input = (EditText) search.findViewById(R.id.et_search_input);
        input.setText("lan");
        final RecyclerView matches = (RecyclerView) search.findViewById(R.id.recycler_search_match);
        // Matches load after the text changes; reading the adapter before any item arrives would
        // give an empty list.
        await(() -> matches.getAdapter().getItemCount() > 0);
        List<String> words = new ArrayList<>();
        for (SearchWord word : ((SearchMatchAdapter) matches.getAdapter()).getData()) {
            words.add(word.getText());
        }
        // The match keeps the title's own case and marks the typed part: "lan" matches "Lan"
        // inside <em>.
        assertEquals("[The <em>Lan</em>tern Keeper]", words.toString());

        // Searching shows the books found and keeps the query in the history.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search answers asynchronously, so the result list is polled until it holds exactly
        // b1001.
        await(() -> "[b1001]".equals(bookIds(search.findViewById(R.id.recycler_book))));
        List<String> history = new ArrayList<>();
        for (SearchHistory item : SearchDBManager.INSTANCE.queryAllSerachHistory()) {
            history.add(item.getHistoryName());
        }
        // The history stores the query as typed ("lan"), not the title it matched.
        assertEquals("[lan]", history.toString());

        // With nothing typed, searching opens the book of the server's hint.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Read at once without waiting, so the hinted book's reader is started synchronously on
        // the empty search.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(BookReadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("b1001", opened.getStringExtra("extra.data.book.id"));
    }
}
