package com.galtavia.reader.ui.fragment;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.BookListViewModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.bookIds;
import static com.galtavia.reader.HomeScreens.field;
import static org.junit.Assert.assertEquals;

/**
 * A book list whose server answers a non-zero code (a rank type it does not have): the list shows
 * the load error, no books.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListFragmentTest {

    /**
     * Runs after every test, a failed one too.
     */
    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void listShowsTheLoadErrorWhenTheServerRefuses() throws Exception {
        AppHost.startServer();
        AppHost.launch(20000);
        // The launched home screen is not used here; the fragment gets this bare activity as its
        // own host.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final BookListFragment list = BookListFragment.newRankInstance(99);
        // commitNow attaches the fragment at once, so its view and its mViewModule exist before
        // the reflective field read below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        final BookListViewModule module = field(list, "mViewModule");

        await(() -> module.viewStyle.resultStatus.get() == 2);
        // bookIds renders the shown ids as a bracketed list, so "[]" means no book rows.
        assertEquals("[]", bookIds(list.getView().findViewById(R.id.recycler_book)));
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.load_error_btn).getVisibility());
    }
}
