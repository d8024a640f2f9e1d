package com.galtavia.reader.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.ChoiceInitEvent;
import com.galtavia.reader.ui.activity.UpdateFlowActivity;
import com.galtavia.reader.ui.activity.book.BookFavActivity;
import com.galtavia.reader.ui.controller.WelfareController;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle1ItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceViewModule;
import com.galtavia.reader.ui.widget.dialog.OverallDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.field;
import static com.galtavia.reader.HomeScreens.fragment;
import static com.galtavia.reader.HomeScreens.openStarted;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The choice tab as the app opens on it: the home feed's sections in their styles, the next page
 * when the user scrolls to the end; the welfare icon of the server's activity and its popup.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceFragmentTest {

    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void feedShowsItsSectionsAndTheNextPageAtTheEnd() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        ChoiceFragment choice = fragment((FragmentActivity) home, ChoiceFragment.class);
        final ChoiceViewModule module = field(choice, "mViewModule");

        // The first page: the book sections (styles 1 and 2).
        await(() -> styles(module).equals("[1, 2]"));

        // Scrolled to the end, the feed asks for the page at nextUrl: collections and roles.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.choice_content_rl);
        list.scrollBy(0, 100000);
        await(() -> styles(module).equals("[1, 2, 3, 4]"));
        // Each book section holds the books of the data set.
        assertEquals(4, ((ChoiceHomeStyle1ItemModule) module.getAdapter().getData().get(0)).list.size());
    }

    @Test
    public void aFailedFirstPageIsAnnouncedToTheOtherTabs() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        ChoiceViewModule module = field(fragment((FragmentActivity) home, ChoiceFragment.class), "mViewModule");
        InitEvents events = new InitEvents();
        EventBusUtil.register(events);
        // No server answers.
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            module.getHomeListData(0);
            await(() -> events.failed);
        } finally {
            EventBusUtil.unregister(events);
            AppHost.startServer();
        }
    }

    /** Takes the choice feed's first-page announcements. */
    public static class InitEvents {
        boolean failed;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ChoiceInitEvent event) {
            failed |= event.isInit && !event.success;
        }
    }

    @Test
    public void welfareIconOpensTheActivityItLinksTo() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        ChoiceFragment choice = fragment((FragmentActivity) home, ChoiceFragment.class);

        // The server's running activity for the home page floats over the feed.
        await(() -> field(choice, "mWelfareController") != null);
        WelfareController welfare = field(choice, "mWelfareController");
        View icon = field(welfare, "mWelfareView");
        icon.performClick();
        shadowOf(getMainLooper()).idle();

        // Its popup's image jumps where the activity links: the update stream.
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView image = findImage(popup.getWindow().getDecorView());
        image.performClick();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateFlowActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aTapThatClosesThePopupIsReportedAsAClickOnly() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        ChoiceFragment choice = fragment((FragmentActivity) home, ChoiceFragment.class);
        await(() -> field(choice, "mWelfareController") != null);
        UserActivityInfo info = field(field(choice, "mWelfareController"), "mUserActivityInfo");

        // The popup shown after login closes on a tap of its image.
        final List<String> calls = new ArrayList<>();
        new OverallDialog().createDialog(home, info, 0, false, new OverallDialog.CallBack() {
            @Override
            public void onDialogClick() {
                calls.add("click");
            }

            @Override
            public void onDismissWithOutClick() {
                calls.add("dismissWithoutClick");
            }

            @Override
            public void doAfterLogin(UserActivityInfo userActivityInfo) {
            }
        }).show();
        shadowOf(getMainLooper()).idle();
        findImage(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[click]", calls.toString());
    }

    @Test
    public void pullOpensTheShelfAndTheFeedIsBackWhenItCloses() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        EasyRefreshLayout refresh = home.findViewById(R.id.choice_refresh_lt);

        pullDown(refresh);
        BookFavActivity shelf = openStarted(home, BookFavActivity.class);
        shelf.onBackPressed();
        shadowOf(getMainLooper()).idle();

        // Back on the feed it is at rest again, and the next pull opens the shelf once more.
        assertFalse(refresh.isFinishSpinner());
        pullDown(refresh);
        openStarted(home, BookFavActivity.class);
    }

    @Test
    public void aFarPullShowsTheWholeReleaseText() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        EasyRefreshLayout refresh = home.findViewById(R.id.choice_refresh_lt);

        // Held past the header: its text says a release opens the shelf, all of it in its view.
        drag(refresh);
        TextView text = (TextView) ((ViewGroup) refresh.getChildAt(refresh.getChildCount() - 1)).getChildAt(0);
        assertEquals(home.getString(R.string.lists_release_to_shelf), text.getText().toString());
        assertTrue(text.getWidth() >= text.getPaint().measureText(text.getText().toString()));
    }

    /** A finger drags the feed down well past the header and lets go. */
    private static void pullDown(View view) {
        long down = drag(view);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, view.getWidth() / 2f, 1000, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** A finger drags the feed down well past the header and holds it there; gives the time it went down. */
    private static long drag(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y = 140; y <= 1000; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        return down;
    }

    private static ImageView findImage(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String styles(ChoiceViewModule module) {
        List<Integer> styles = new ArrayList<>();
        for (Object item : module.getAdapter().getData()) {
            styles.add(((ChoiceHomeItemModule) item).getStyle());
        }
        return styles.toString();
    }
}
