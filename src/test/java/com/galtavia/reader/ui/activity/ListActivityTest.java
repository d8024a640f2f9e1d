package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.bookIds;
import static com.galtavia.reader.HomeScreens.click;
import static com.galtavia.reader.HomeScreens.openStarted;
import static org.junit.Assert.assertEquals;

/**
 * A list from the choice tab: its free-books button opens the free books of the server; the roles'
 * section's more button, the roles of the section's tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    /**
     * Receivers the screens registered are dropped after each test so they do not reach the next
     * one.
     */
    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void freeButtonOpensTheFreeBooks() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        // The button comes with the feed, which loads asynchronously.
        await(() -> home.findViewById(R.id.update_flow_ll) != null);
        click(home, R.id.update_flow_ll);
        final ListActivity list = openStarted(home, ListActivity.class);

        // Only the free books are expected, in the server's order.
        await(() -> "[b1001, b1003]".equals(bookIds(list.findViewById(R.id.recycler_book))));
    }

    @Test
    public void roleSectionsMoreButtonListsTheRolesOfItsTag() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        // the roles' section comes with the feed's next page, at its end
        RecyclerView feed = home.findViewById(R.id.choice_content_rl);
        // Each poll scrolls to the end again, because the next feed page adds the roles' section
        // there. The button is clicked only once its listener is set.
        await(() -> {
            feed.scrollBy(0, 100000);
            View more = home.findViewById(R.id.btn_more);
            return more != null && more.hasOnClickListeners();
        });
        click(home, R.id.btn_more);
        final ListActivity list = openStarted(home, ListActivity.class);

        await(() -> AppHost.screenTexts(list).contains("Keeps the lamp lit when the ships go astray.")
                && AppHost.screenTexts(list).contains("Hears the glass fruit sing before it ripens."));
    }

    @Test
    public void aTurnedScreenShowsOneList() throws Exception {
        AppHost.startServer();
        // the free books' list, as the choice tab's button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("fragment_title", "free").putExtra("fragment_type", 1);
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class, intent).setup();

        // recreate acts like a turned screen. The fragment manager restores the list, and the
        // activity must not add a second one over it.
        controller.recreate();
        // the image loader may add a headless fragment of its own; the lists are in fl_fragment
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.fl_fragment).count());
    }
}
