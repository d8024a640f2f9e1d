package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.util.CacheManager;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.galtavia.reader.HomeScreens.field;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part around the reading screen against the content server stand-in (as
 * BookReadJobsTest runs it): the client init, BookService bound, the reader opened from its
 * intent, and the services the app starts run while the main looper runs.
 */
public class ReaderHost {

    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

    /** Starts the server stand-in and the app's client init, and binds BookService as the system would. */
    public ReaderHost() throws Exception {
        AppHost.startServer();
        // Lets the jobs run up to 10 s so the client init can sign in before the user id is
        // polled.
        AppHost.runJobs(10000);
        pump(10000, () -> !TextUtils.isEmpty(AccountController.getUserId()));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BookService> book = Robolectric.buildService(BookService.class).create();
        // Stored in the map so pump's later starts of BookService reach this bound instance.
        mServices.put(BookService.class.getName(), book);
        Intent bind = new Intent(app, BookService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BookService.class), book.get().onBind(bind));
    }

    /** Opens the reader at the book's chapter (null: where the book opens) as the app's items start it. */
    BookReadActivity open(String bookId, String articleId) {
        Application app = RuntimeEnvironment.getApplication();
        BookReadActivity.startActivityWithBookId(app, bookId, articleId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(BookReadActivity.class, intent).setup().get();
    }

    /** Taps the book on the feed and opens the reader it starts, as the system would, at the book's detail page. */
    ActivityController<BookReadActivity> fromFeed(Activity home, String title) throws Exception {
        HomeScreens.clickText(home, title);
        ActivityController<BookReadActivity> reader =
                Robolectric.buildActivity(BookReadActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Waits for the detail page (type 2000), where a feed tap opens the book.
        pump(20000, () -> reader.get().getBookView().isBookOpened() && reader.get().getBookView().getCurrentChapterType() == 2000);
        return reader;
    }

    /** A tap in the page's middle (of a 360x640dp xhdpi screen), where the menu opens. */
    static void tapMiddle(View view) {
        // xhdpi is 2 px per dp, so a 360x640dp screen is 720x1280 px and (360, 640) is its centre;
        // on other screen qualifiers it is not.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 640, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 360, 640, 0));
    }

    /**
     * Runs the services the app started (one instance per service, as the system keeps it), the
     * jobs and the main looper until done() or ms passed.
     */
    @SuppressWarnings("unchecked")
    public void pump(long ms, Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + ms;
        while (!done.call() && System.currentTimeMillis() < end) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                ServiceController<? extends Service> service = mServices.get(name);
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
                    mServices.put(name, service);
                }
                service.withIntent(started).startCommand(0, 1);
            }
            AppHost.runJobs(0);
            // The looper clock moves 20 ms per round while the real clock also sleeps 20 ms, so ms
            // bounds wall time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The chapter's text as the engine laid it out to draw (its chapter cache), "" before that. */
    @SuppressWarnings("unchecked")
    public static String chapterText(Activity activity, String chapterId) throws Exception {
        Object bookPageView = field(field(activity, "mBinding"), "readBookView");
        Object pageView = bookPageView;
        try {
            // Some layouts wrap the page view in mBookPageView; otherwise the reader view itself
            // holds the factory.
            pageView = field(bookPageView, "mBookPageView");
        } catch (NoSuchFieldException e) {
            // the view is the page view
        }
        CacheManager<String, PrisTextChapter> cache = (CacheManager<String, PrisTextChapter>)
                field(field(pageView, "mBookPageFactory"), "mTcCache");
        PrisTextChapter chapter = (PrisTextChapter) cache.get(chapterId);
        // Not laid out yet, or evicted from the cache.
        if (chapter == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (PrisTextParagraph paragraph : chapter.getParagraphList()) {
            // Each paragraph ends with a newline, the last one included.
            text.append(paragraph.getContent()).append('\n');
        }
        return text.toString();
    }
}
