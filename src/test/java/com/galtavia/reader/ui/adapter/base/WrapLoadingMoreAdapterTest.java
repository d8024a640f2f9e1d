/*
 * Runs a load-more wrapper around a search-match adapter inside a real RecyclerView and checks
 * four behaviours: how many page requests it makes, whether the item count it announces to
 * observers matches its own count, whether the inner adapter's header spans a grid row, and
 * whether it detaches from the inner adapter. Each test builds an activity, wraps the inner
 * adapter, and attaches it to a list with a layout manager. It then switches between state calls
 * on the wrapper and the layout and scroll helpers. Those helpers idle the main looper so that
 * posted work has run before each assertion.
 */
package com.galtavia.reader.ui.adapter.base;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtavia.reader.model.transformation.search.SearchWord;
import com.galtavia.reader.ui.adapter.SearchMatchAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WrapLoadingMoreAdapterTest {

    @Test
    public void scrollingToTheEndAsksForTheNextPageUntilThereIsNoMore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final SearchMatchAdapter inner = new SearchMatchAdapter(activity, page(0));
        final WrapLoadingMoreAdapter<SearchMatchAdapter> adapter = new WrapLoadingMoreAdapter<>(activity, inner);
        // A one-element array lets the anonymous listener change a count that the test then reads,
        // which a plain local int captured by the inner class cannot allow.
        final int[] pagesAsked = {0};
        adapter.setOnLoadListener(new WrapLoadingMoreAdapter.OnLoadListener() {
            @Override
            public void onLoadMore() {
                pagesAsked[0]++;
            }

            @Override
            public void onRetry() {
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The list must have laid out its rows before a scroll can reach the end of them.
        layout(list);

        scrollToEnd(list);
        // The first arrival at the end is expected to fire onLoadMore exactly once.
        assertEquals(1, pagesAsked[0]);
        // While the page loads, further scrolling asks for nothing more.
        scrollToEnd(list);
        assertEquals(1, pagesAsked[0]);

        // The second page arrives; the next scroll to the end asks for the third.
        adapter.hideLoadMore();
        // The second page brings the inner data from 30 to 60 items, so the list has a new end to
        // scroll to.
        inner.addData(page(1));
        // The list is laid out again so that the 60 rows exist before the scroll; otherwise the
        // scroll would end at the old bottom.
        layout(list);
        scrollToEnd(list);
        assertEquals(2, pagesAsked[0]);

        // The server says there is no more: scrolling to the end asks for nothing.
        adapter.showNoMore();
        // The list is laid out again so the no-more state takes effect before the last scroll,
        // which must leave the count at 2.
        layout(list);
        scrollToEnd(list);
        assertEquals(2, pagesAsked[0]);
    }

    @Test
    public void aLoadAfterAnErrorAnnouncesTheFooterItAdds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final WrapLoadingMoreAdapter<SearchMatchAdapter> adapter =
                new WrapLoadingMoreAdapter<>(activity, new SearchMatchAdapter(activity, page(0)));
        adapter.setOnLoadListener(new WrapLoadingMoreAdapter.OnLoadListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRetry() {
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        // The first load failed: the footer goes away until the next load.
        adapter.showLoadError();
        layout(list);

        // The list keeps the count its adapter announces.
        final int[] announced = {adapter.getItemCount()};
        // The observer keeps the count the way RecyclerView does: onChanged takes the real count
        // again, while inserts and removals only adjust it. If the footer came back without an
        // insert notice, getItemCount would rise by one and announced would not, so the assertion
        // below would fail.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                announced[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                announced[0] -= itemCount;
            }
        });
        // Scrolled to the end, the next load shows its footer again.
        scrollToEnd(list);
        assertEquals(adapter.getItemCount(), announced[0]);
    }

    @Test
    public void aGridKeepsItsHeaderAcrossTheRowWithoutTheFooter() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SearchMatchAdapter inner = new SearchMatchAdapter(activity, page(0));
        inner.addHeaderView(new View(activity));
        WrapLoadingMoreAdapter<SearchMatchAdapter> adapter = new WrapLoadingMoreAdapter<>(activity, inner);
        RecyclerView list = new RecyclerView(activity);
        // With three spans on a 720-pixel list, an item of one span would be 240 pixels wide, so a
        // full-width first child shows that the header took all three spans.
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        list.setLayoutManager(grid);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Load-more is switched off before the first layout so that no footer row is part of the
        // grid being measured.
        adapter.disableLoadMore();
        layout(list);

        // The inner adapter's header takes the whole row.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
    }

    @Test
    public void anAdapterTakenOffTheListStopsTellingIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SearchMatchAdapter inner = new SearchMatchAdapter(activity, page(0));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new WrapLoadingMoreAdapter<>(activity, inner));
        activity.setContentView(list);
        layout(list);

        // Detaching the wrapper from the list should also remove the observer the wrapper
        // registered on the inner adapter, which hasObservers then reports.
        list.setAdapter(null);
        assertFalse(inner.hasObservers());
    }

    /**
     * Gson fills each of the 30 words from its JSON fields. Texts differ across pages, so page(1)
     * item 5 reads "Book 1-5" and never collides with page 0.
     */
    private static List<SearchWord> page(int number) {
        Gson gson = new Gson();
        List<SearchWord> words = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            words.add(gson.fromJson("{\"text\":\"Book " + number + "-" + i + "\",\"type\":1}", SearchWord.class));
        }
        return words;
    }

    private static void scrollToEnd(RecyclerView list) {
        // 100000 pixels is far more than 30 or 60 rows, and RecyclerView stops at the last item.
        // The looper is then idled so that any callback posted by the scroll runs.
        list.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idle();
    }

    private static void layout(View view) {
        // Pending adapter work runs first. The view is then measured and placed at a fixed 720 by
        // 1280 pixels, so that widths and the visible range are known values.
        shadowOf(getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
