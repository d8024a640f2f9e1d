/*
 * Checks that the search suggestion adapter shows each word's text in a row, turns the part the
 * server marks into one colored span, hides the divider on the last row, and reports the tapped
 * item through the quick-adapter click listener. The words are built from JSON with Gson and
 * attached through a RecyclerView inside a plain activity. A forced measure and layout makes the
 * rows real child views before anything is asserted.
 */
package com.galtavia.reader.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.search.SearchWord;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SearchMatchAdapterTest {

    @Test
    public void bindsTheWordsAndReportsTheClickedOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Gson gson = new Gson();
        SearchWord first = gson.fromJson("{\"text\":\"First book\",\"type\":1}", SearchWord.class);
        SearchWord second = gson.fromJson("{\"text\":\"Second <em>book</em>\",\"type\":1}", SearchWord.class);
        SearchMatchAdapter adapter = new SearchMatchAdapter(activity, new ArrayList<>(Arrays.asList(first, second)));
        // A one-element array lets the anonymous listener hand the tapped item back, since a local
        // it captures must stay effectively final.
        final Object[] clicked = new Object[1];
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                clicked[0] = a.getItem(position);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without this explicit pass the list has no laid-out children, so getChildCount and
        // getChildAt would not see the two rows.
        layout(list);

        assertEquals(2, list.getChildCount());
        assertEquals("First book", ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // The matched part the server marks is highlighted, not shown as markup.
        CharSequence hint = ((TextView) list.getChildAt(1).findViewById(R.id.textView)).getText();
        assertEquals("Second book", hint.toString());
        // The single em run becomes exactly one ForegroundColorSpan, and the tags are gone from
        // the text checked above.
        assertEquals(1, ((Spanned) hint).getSpans(0, hint.length(), ForegroundColorSpan.class).length);
        // The divider shows under every row but the last.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.devider).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.devider).getVisibility());

        list.getChildAt(1).performClick();
        // assertSame checks that the listener received the very SearchWord object given to the
        // adapter, found through getItem(position).
        assertSame(second, clicked[0]);
    }

    /**
     * Measures exactly 720 by 1280 px and lays out at that size, room enough for both rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
