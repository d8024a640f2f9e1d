package com.galtavia.reader.ui.activity;

import android.app.Activity;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.bookIds;
import static com.galtavia.reader.HomeScreens.click;
import static com.galtavia.reader.HomeScreens.openStarted;

/**
 * A book list from the choice tab: its free-books button opens the free books of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void freeButtonOpensTheFreeBooks() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        await(() -> home.findViewById(R.id.update_flow_ll) != null);
        click(home, R.id.update_flow_ll);
        final ListActivity list = openStarted(home, ListActivity.class);

        await(() -> "[b1001, b1003]".equals(bookIds(list.findViewById(R.id.recycler_book))));
    }
}
