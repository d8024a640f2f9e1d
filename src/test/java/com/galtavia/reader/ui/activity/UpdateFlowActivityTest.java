/*
 * Opens the update stream through the app's own navigation jump and reads the article ids straight
 * from the list's adapter. The first test waits for the first loads to bring four chapters in
 * order. The second scrolls through later pages to reach a chapter of b1003 and opens it in
 * UpdateFlowReadActivity. It then turns that reader to its end page by taps to check shelving, a
 * switch to another book's chapter through a new intent, and continuing into BookReadActivity. It
 * ends by waiting for a statistics event.
 */
package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.model.transformation.updateflow.UpdateFlowInfo;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.activity.book.ReaderHost;
import com.galtavia.reader.ui.adapter.UpdateFlowAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.controller.Navigator;
import com.netease.eventstatis.database.ActionLog;
import com.netease.eventstatis.database.ActionLogTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update stream, as a jump of the app (caiweishuyuan://updateStream) opens it: the newest
 * chapters first, the next page when the list shows its end; an item opens its chapter in
 * the stream's reader, whose end page shelves the book, gives another chapter and continues the book.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowActivityTest {

    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void updateStreamListsTheNewestChaptersAndLoadsMore() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        // The notify navigation with the updateStream jump makes home start UpdateFlowActivity;
        // openStarted returns that screen built from what home started.
        Navigator.navigate4Notify(home, "caiweishuyuan://updateStream");
        final UpdateFlowActivity flow = openStarted(home, UpdateFlowActivity.class);
        final RecyclerView list = (RecyclerView) flow.findViewById(R.id.recycler_view);

        // The first page does not fill the screen: the next follows without a scroll.
        await(() -> "[b1002c04, b1001c03, b1002c03, b1001c02]".equals(chapters(list)));
    }

    @Test
    public void itemOpensItsChapterAndTheEndPageShelvesGivesAnotherAndContinues() throws Exception {
        // host.pump, with a timeout and a condition, is used for every wait on the reader screen
        // below.
        ReaderHost host = new ReaderHost();
        Activity home = AppHost.launch(20000);
        Navigator.navigate4Notify(home, "caiweishuyuan://updateStream");
        UpdateFlowActivity flow = openStarted(home, UpdateFlowActivity.class);
        RecyclerView list = (RecyclerView) flow.findViewById(R.id.recycler_view);
        // b1003 is not on the shelf; its chapter two is on the stream's third page.
        await(() -> chapters(list).contains("b1001c03"));
        // A 100000 px scroll overshoots to the list's end, which makes the next page load. Waiting
        // for an id from the new page before scrolling again gives one page per scroll.
        list.scrollBy(0, 100000);
        await(() -> chapters(list).contains("b1001c02"));
        list.scrollBy(0, 100000);
        await(() -> chapters(list).contains("b1003c02"));
        // The index in the main adapter's data is used directly as the list position. The holder
        // exists only once that row is laid out, which is why the code waits before clicking.
        int position = articles(list).indexOf("b1003c02");
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The click goes to the row's article_content_ll view, not to the row itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.article_content_ll).performClick();

        Intent started = shadowOf(flow).getNextStartedActivity();
        assertEquals(UpdateFlowReadActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity under Robolectric only records the intent, so the reader is built
        // from it by hand.
        ActivityController<UpdateFlowReadActivity> controller =
                Robolectric.buildActivity(UpdateFlowReadActivity.class, started).setup();
        UpdateFlowReadActivity reader = controller.get();
        ReadBookView view = reader.getBookView();
        // The chapter id and screen text are read only once the book is open and the chapter type
        // is -1000, with up to 20 s allowed.
        host.pump(20000, () -> view.isBookOpened() && view.getCurrentChapterType() == -1000);
        assertEquals("b1003c02", view.getCurrentChapterId());
        assertTrue(AppHost.screenTexts(reader).contains("Chapter 2 The Singing Row"));

        // After the chapter, the end page: its first button adds the book to the shelf.
        toEndPage(host, reader);
        TextView addFav = (TextView) reader.findViewById(R.id.add_fav);
        addFav.performClick();
        String shelved = reader.getString(R.string.update_flow_has_favorite);
        // The button text turns into the shelved string once shelving completes. The code polls
        // for it for up to 5 s before checking the favourites table.
        host.pump(5000, () -> shelved.contentEquals(addFav.getText()));
        assertEquals(shelved, addFav.getText().toString());
        assertTrue(FavoriteBookDBManager.INSTANCE.has(AccountController.getUserId(), "b1003"));

        // "Another" opens a random update chapter of another book in the same reader.
        reader.findViewById(R.id.change_book).performClick();
        // A one-element array lets the lambda store the intent it polls for.
        // getNextStartedActivity removes the intent from the queue, so it must be kept the moment
        // it is found.
        Intent[] another = new Intent[1];
        host.pump(10000, () -> (another[0] = shadowOf(reader).getNextStartedActivity()) != null);
        assertEquals(UpdateFlowReadActivity.class.getName(), another[0].getComponent().getClassName());
        String bookId = another[0].getStringExtra("extra.data.book.id");
        String articleId = another[0].getStringExtra("extra.data.chapter.id");
        assertNotEquals("b1003", bookId);
        // newIntent delivers the second chapter to the same reader instance, so reader, view and
        // controller stay valid for the rest of the test.
        controller.newIntent(another[0]);
        host.pump(20000, () -> view.isBookOpened() && articleId.equals(view.getCurrentChapterId()));
        assertEquals(articleId, view.getCurrentChapterId());

        // "Continue reading" opens that book in the reader.
        toEndPage(host, reader);
        reader.findViewById(R.id.continue_read).performClick();
        Intent read = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(bookId, read.getStringExtra("extra.data.book.id"));
        // The reader closes with it, which the statistics store as a row of its own.
        assertTrue(reader.isFinishing());
        // The event row is polled through logged until it appears, rather than checked once.
        await(() -> logged("a2-4"));
    }

    /**
     * Returns true on the first log whose event id equals eventId. eventId is the receiver of
     * equals, so a log with a null id does not throw.
     */
    private static boolean logged(String eventId) {
        for (ActionLog log : ActionLogTable.getActionLogList(RuntimeEnvironment.getApplication(), 1000)) {
            if (eventId.equals(log.getEventId())) {
                return true;
            }
        }
        return false;
    }

    /** Taps the page's lower right, which scrolls on, until the end page's buttons show. */
    private static void toEndPage(ReaderHost host, UpdateFlowReadActivity reader) throws Exception {
        ReadBookView view = reader.getBookView();
        float x = view.getWidth() * 0.9f;
        float y = view.getHeight() * 0.9f;
        // Each round taps at 90% of width and height. The loop ends after 20 taps or once the end
        // page's button shows, and each tap gets up to 500 ms to take effect.
        for (int i = 0; i < 20 && !endPageShown(reader); i++) {
            // A down at time 0 and an up at 50 ms on the same point form a short tap, not a drag.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            host.pump(500, () -> endPageShown(reader));
        }
        assertTrue(endPageShown(reader));
    }

    /**
     * The button can be present in the layout before the end page shows. isShown requires it and
     * all its ancestors to be visible, and getGlobalVisibleRect requires part of it on screen.
     */
    private static boolean endPageShown(Activity reader) {
        View button = reader.findViewById(R.id.continue_read);
        return button != null && button.isShown() && button.getGlobalVisibleRect(new Rect());
    }

    /**
     * Gives the ids as one string such as [b1002c04, b1001c03] so they can be compared with a
     * literal.
     */
    private static String chapters(RecyclerView list) {
        return articles(list).toString();
    }

    private static List<String> articles(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // The list's adapter is a WrapLoadingMoreAdapter around an UpdateFlowAdapter; the ids come
        // from the wrapped adapter's data, in its order.
        UpdateFlowAdapter adapter = (UpdateFlowAdapter) ((WrapLoadingMoreAdapter) list.getAdapter()).getMainAdapter();
        for (UpdateFlowInfo.ArticleInfo info : adapter.getData()) {
            ids.add(info.getArticleUid());
        }
        return ids;
    }
}
