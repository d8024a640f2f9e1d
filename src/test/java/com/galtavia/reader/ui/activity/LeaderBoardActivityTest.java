package com.galtavia.reader.ui.activity;

import android.app.Activity;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.bookIds;
import static com.galtavia.reader.HomeScreens.click;
import static com.galtavia.reader.HomeScreens.clickText;
import static com.galtavia.reader.HomeScreens.openStarted;

/**
 * The leaderboard, from the choice tab's rank button: the rank types as tabs, the books of each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaderBoardActivityTest {

    /**
     * Receivers the screens registered are dropped after each test so they do not reach the next
     * one.
     */
    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void rankButtonOpensTheRanksWithTheirBooks() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        // The home feed loads asynchronously, so the test waits for the rank button before
        // clicking it.
        await(() -> home.findViewById(R.id.leader_board_ll) != null);
        click(home, R.id.leader_board_ll);
        final LeaderBoardActivity board = openStarted(home, LeaderBoardActivity.class);

        // The first type (newest) lists the book updated last first, two to a page: the first page
        // does not fill the screen, so the second follows without a scroll.
        await(() -> "[b1002, b1001, b1003, b1004]".equals(bookIds(board.findViewById(R.id.recycler_book))));

        // The "Free" tab lists only the books with nothing to pay.
        clickText(board, "Free");
        // The pager keeps several pages, each with its own recycler_book, so only the current
        // page's list is read.
        await(() -> "[b1001, b1003, b1004]".equals(shownFree(board)));
    }

    private static String shownFree(LeaderBoardActivity board) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) board.findViewById(R.id.book_list_vp);
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter()
                .instantiateItem(pager, pager.getCurrentItem());
        // The page's view is null until it is created. An empty string keeps the await polling.
        return page.getView() == null ? "" : bookIds(page.getView().findViewById(R.id.recycler_book));
    }
}
