/*
 * Drives the bookshelf screen and runs the app's background work by hand. The client init job is
 * taken from the JobScheduler's pending list and started, and the BookRelativeInfoService commands
 * the app started are built and run. The main looper is drained in timed loops. The test adds a
 * favourite on the server, refreshes, and taps the book. It then deletes the book in edit mode and
 * checks that a second refresh leaves it out. Other tests also use runClientInit and
 * waitMainLooper.
 */
package com.galtavia.reader.ui.activity.book;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.service.ClientInitJobService;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.widget.CommonTopBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bookshelf against the content server stand-in: pull to refresh brings the favourites the
 * server keeps; a book selected in edit mode and deleted leaves the shelf and the server; a tap
 * opens the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class BookFavActivityTest {

    /**
     * The same book's id and title: the shelf is searched by title and the reader intent is
     * checked by id.
     */
    private static final String BOOK = "b1003";
    private static final String TITLE = "Glass Orchard";

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void refreshSyncsAndEditModeDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        runClientInit(app);
        String userId = AccountController.getUserId();
        // collected elsewhere (on the server only): the shelf has it after a pull to refresh
        BookRelativeInfoService.startActionAddFavorite(app, userId, BOOK);
        // startActionAddFavorite only records a service start; running it here sends the
        // favourite, and the looper is then drained for half a second.
        runStartedServices(app);
        waitMainLooper(500);

        ActivityController<BookFavActivity> controller = Robolectric.buildActivity(BookFavActivity.class).setup();
        final BookFavActivity activity = controller.get();
        // pullToRefresh starts the refresh and runs its service work; waitFor then polls for up to
        // 20 s for the title to appear.
        pullToRefresh(activity);
        assertTrue(waitFor(() -> shelfItem(activity, TITLE) != null));

        // a tap outside edit mode opens the reader on the book
        shelfItem(activity, TITLE).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(BOOK, reader.getStringExtra("extra.data.book.id"));

        // edit mode: select, delete
        CommonTopBar topBar = activity.findViewById(R.id.common_top_bar);
        // The top bar's right button enters edit mode, where the same tap on the item selects it
        // instead of opening the reader.
        topBar.getRightBtn().performClick();
        shelfItem(activity, TITLE).performClick();
        View delBtn = activity.findViewById(R.id.del_btn);
        assertTrue(delBtn.isEnabled());
        delBtn.performClick();
        waitMainLooper(100);
        // The item must already be gone after a 100 ms drain, before runStartedServices runs the
        // delete the app started.
        assertEquals(null, shelfItem(activity, TITLE));
        runStartedServices(app);
        waitMainLooper(1000);

        // the server no longer has it: the books another refresh brings replace the shelf's, without it
        pullToRefresh(activity);
        waitMainLooper(1500);
        assertEquals(null, shelfItem(activity, TITLE));
        controller.destroy();
    }

    private static void pullToRefresh(BookFavActivity activity) throws Exception {
        EasyRefreshLayout refresh = activity.findViewById(R.id.fav_refresh);
        // Sets the layout refreshing directly instead of a drag gesture, then runs at once the
        // services the refresh started.
        EasyRefreshLayout.setRefreshing(refresh, true);
        runStartedServices(RuntimeEnvironment.getApplication());
    }

    /** The shelf item whose title is the given one, or null. */
    private static View shelfItem(BookFavActivity activity, String title) {
        // Forces a 720×4000 measure and layout so the RecyclerView has child rows to search; a row
        // that is not laid out is not found.
        RecyclerView list = activity.findViewById(R.id.fav_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            android.widget.TextView text = child.findViewById(R.id.book_title);
            // contentEquals compares the TextView's CharSequence, which need not be a String.
            if (text != null && title.contentEquals(text.getText())) {
                return child;
            }
        }
        return null;
    }

    /** Runs the BookRelativeInfoService commands the app started. */
    static void runStartedServices(Application app) {
        Intent intent;
        // Start ids count up from 1. getNextStartedService removes each start from the queue, so
        // starts of other services are dropped, and the loop ends when none are left.
        int id = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BookRelativeInfoService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(BookRelativeInfoService.class, intent).create().startCommand(0, id++);
            }
        }
    }

    /**
     * Checks the condition after each drain of at least 50 ms. It returns true as soon as the
     * condition holds and false after 20 s; callers assert on the result.
     */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            waitMainLooper(50);
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the client init job the application schedules until the account is there. */
    public static void runClientInit(Context context) throws Exception {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Each pending ClientInitJobService job runs on a freshly created service, with
        // JobParameters built by reflection.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(ClientInitJobService.class.getName())) {
                ClientInitJobService service = Robolectric.buildService(ClientInitJobService.class).create().get();
                service.onStartJob(jobParameters(job));
            }
        }
        // The user id is polled for up to 10 s while the main looper is drained.
        long end = System.currentTimeMillis() + 10000;
        while (TextUtils.isEmpty(AccountController.getUserId()) && System.currentTimeMillis() < end) {
            waitMainLooper(50);
        }
        assertNotNull(AccountController.getUserId());
    }

    private static JobParameters jobParameters(JobInfo job) throws Exception {
        // Takes the first declared constructor that has an int parameter. The first int gets the
        // job id, later ints get 0, booleans get false, and a PersistableBundle gets the job's
        // extras; other parameters stay null. For example, (int, PersistableBundle, Object,
        // boolean) becomes (id, extras, null, false).
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean idSet = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = idSet ? 0 : job.getId();
                    idSet = true;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == PersistableBundle.class) {
                    args[i] = job.getExtras();
                }
            }
            if (idSet) {
                c.setAccessible(true);
                return (JobParameters) c.newInstance(args);
            }
        }
        // Reached only when no declared constructor takes an int.
        throw new IllegalStateException("no JobParameters constructor");
    }

    /**
     * Drains the main looper at least once and then every 20 ms until ms of wall-clock time have
     * passed, so waitMainLooper(0) still runs one idle.
     */
    public static void waitMainLooper(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
