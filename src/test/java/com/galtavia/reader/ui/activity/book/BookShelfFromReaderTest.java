/*
 * Checks that a book added to the shelf from the reader's main menu shows up both in the home
 * choice tab's bookshelf strip and in the shelf list. The single test launches home, waits for the
 * strip to fill, starts the reader on b1003 with BookService bound by hand, taps the add-to-shelf
 * button, tears the reader down and then polls both lists. The private pump loop moves the app
 * forward by starting any services it requested, running jobs and idling the main looper until a
 * condition holds or time runs out. mServices is shared by the manual binding and pump, so each
 * service class gets a single controller.
 */
package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.service.BookService;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.fragment.ChoiceFragment;
import com.galtavia.reader.ui.viewmodel.book.fav.BookFavItemViewModel;
import com.galtavia.reader.ui.viewmodel.choice.CollectItemViewModule;
import com.galtavia.reader.ui.viewmodel.choice.CollectViewModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.galtavia.reader.HomeScreens.field;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.fragment;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A book added to the shelf from the reader's main menu (on its detail page) is on the shelf
 * and, once the reader is left, in the home choice tab's bookshelf strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookShelfFromReaderTest {

    /**
     * Service controllers keyed by class name; pump reuses an entry rather than building a new
     * one, so start intents for BookService reach the instance bound in the test.
     */
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void bookAddedFromTheMenuShowsOnTheShelfAndTheHomeStrip() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        ChoiceFragment choice = fragment((FragmentActivity) home, ChoiceFragment.class);
        CollectViewModule strip = field(choice, "mCollectModule");
        // The strip must hold data before the absence check, otherwise an empty adapter would pass
        // the assertFalse without testing anything.
        pump(20000, () -> strip.getAdapter() != null && strip.getAdapter().getData().size() > 0);
        // The id list is the failure message, so a failing run shows what the strip held.
        assertFalse(stripIds(strip).toString(), stripIds(strip).contains("b1003"));

        // The reader on b1003 (b1001 and b1002 are on the shelf from the install), as a home item
        // opens it, with BookService bound as the system would.
        Application app = RuntimeEnvironment.getApplication();
        // Registering this created service's onBind binder for the intent makes a bindService with
        // that intent receive it.
        ServiceController<BookService> book = Robolectric.buildService(BookService.class).create();
        mServices.put(BookService.class.getName(), book);
        Intent bind = new Intent(app, BookService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BookService.class), book.get().onBind(bind));
        // Page-flip mode, in which the middle tap opens the menu; it is set before the activity is
        // built so that opening reads it.
        new BookSettings(app).setFlipDirection(0);
        // Drops activity starts queued by the home launch, so the next getNextStartedActivity
        // returns the reader's intent.
        shadowOf(app).clearNextStartedActivities();
        BookReadActivity.startActivityWithBookId(app, "b1003");
        ActivityController<BookReadActivity> reader = Robolectric.buildActivity(BookReadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        BookReadActivity activity = reader.get();
        pump(20000, () -> activity.getBookView().isBookOpened()
                && AppHost.screenTexts(activity).contains("Ines Varga"));

        // A tap in the middle opens the main menu; its add-to-shelf button adds the book.
        ReaderHost.tapMiddle(activity.getBookView());
        // The button must exist, be shown and have its listener; clicking it any earlier would do
        // nothing.
        pump(20000, () -> activity.findViewById(R.id.iv_add_favorite) != null
                && activity.findViewById(R.id.iv_add_favorite).isShown()
                && activity.findViewById(R.id.iv_add_favorite).hasOnClickListeners());
        activity.findViewById(R.id.iv_add_favorite).performClick();
        pump(1000, () -> false);

        // Leaving the reader, the home strip shows the book.
        activity.finish();
        // Under Robolectric, finish() alone doesn't call onPause, onStop or onDestroy; the
        // controller drives them here.
        reader.pause().stop().destroy();
        pump(20000, () -> stripIds(strip).contains("b1003"));
        assertTrue(stripIds(strip).toString(), stripIds(strip).contains("b1003"));

        // The shelf lists it.
        BookFavActivity shelf = Robolectric.buildActivity(BookFavActivity.class).setup().get();
        // A new shelf activity is built after the reader is gone, so its list loads after the add.
        RecyclerView list = shelf.findViewById(R.id.fav_list);
        pump(20000, () -> shelfIds(list).contains("b1003"));
        assertTrue(shelfIds(list).toString(), shelfIds(list).contains("b1003"));
    }

    /**
     * Returns an empty list while the adapter is unset, so pump conditions can call it before the
     * strip loads.
     */
    private static List<String> stripIds(CollectViewModule strip) {
        List<String> ids = new ArrayList<>();
        if (strip.getAdapter() != null) {
            for (CollectItemViewModule item : strip.getAdapter().getData()) {
                String id = item.getBookConstruction().getBookId();
                if (id != null && id.length() > 0) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static List<String> shelfIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Every item is cast to BookFavItemViewModel; an item of any other type would throw
        // ClassCastException.
        for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            ids.add(((BookFavItemViewModel) item).getBookId());
        }
        return ids;
    }

    /**
     * Runs the services the app started (one instance per service), the jobs and the main looper
     * until done() or ms passed.
     */
    @SuppressWarnings("unchecked")
    private void pump(long ms, Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The deadline uses wall time, and each pass sleeps 20 ms, so a 1000 ms budget allows at
        // most 50 passes.
        long end = System.currentTimeMillis() + ms;
        // done is checked before every pass, so a condition that is already true returns at once.
        // A timeout returns quietly and leaves the failure to the caller's assert.
        while (!done.call() && System.currentTimeMillis() < end) {
            Intent started;
            // Drains every queued service start on each pass, including starts queued by the
            // previous pass's work.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                ServiceController<? extends Service> service = mServices.get(name);
                if (service == null) {
                    // A service class not yet seen is loaded by name and created once, then reused
                    // for later intents.
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
                    mServices.put(name, service);
                }
                service.withIntent(started).startCommand(0, 1);
            }
            AppHost.runJobs(0);
            // idleFor advances the looper's clock by 20 ms and runs tasks that come due; the real
            // sleep gives background threads time to post results.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
