package com.galtavia.reader.ui.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.PaySession;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutPayViewBinding;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.service.BookService;
import com.galtavia.reader.ui.widget.book.PurchaseReChargeWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

/**
 * The reader opened on a paid chapter that isn't bought shows the pay view, which asks for a
 * recharge when the balance is short; a tap above it on the left goes to the chapter before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadPayTest {

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own pay session, and tearDown stops it even when the test fails.
        mServer = PaySession.start("reader-view");
    }

    @After
    public void tearDown() {
        PaySession.stop(mServer);
    }

    /** The system's part of startService: the intents the app started go to their services. */
    private static void runStartedServices(ServiceController<BookService> bookService) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BookService.class.getName().equals(intent.getComponent().getClassName())) {
                bookService.withIntent(intent).startCommand(0, ++sStartId);
            } else if (BookRelativeInfoService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(BookRelativeInfoService.class, intent).create().startCommand(0, ++sStartId);
            }
        }
    }

    /**
     * One counter serves both services, so every start gets a new start id.
     */
    private static int sStartId;

    @Test
    public void paidChapterShowsThePayView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The system's part of bindService: the reader binds to BookService.
        ServiceController<BookService> bookService = Robolectric.buildService(BookService.class).create();
        BookService service = bookService.get();
        // The bind is mapped to the same instance that runStartedServices starts, so binding and
        // starting reach one BookService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BookService.class),
                service.onBind(new Intent(app, BookService.class)));
        BookReadActivity.startActivityWithBookId(app, "b1002", "b1002c03");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(BookReadActivity.class, intent).setup().get();
        // The loop runs up to 1500 rounds with a 10 ms sleep each, about 15 s. Each round first
        // delivers started services, then runs the looper, and the sleep lets background work
        // answer.
        for (int i = 0; i < 1500 && activity.findViewById(R.id.pay_view) == null; i++) {
            runStartedServices(bookService);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View payView = activity.findViewById(R.id.pay_view);
        assertNotNull(payView);
        // The pay view's parent must be a PurchaseReChargeWindow, or this cast throws.
        PurchaseReChargeWindow window = (PurchaseReChargeWindow) payView.getParent();
        assertEquals(View.VISIBLE, window.getVisibility());
        // A new user's balance (none fetched yet) doesn't cover the chapter: the button recharges.
        LayoutPayViewBinding binding = DataBindingUtil.getBinding(payView);
        assertEquals(app.getString(R.string.activity_read_pay_charge_now), binding.buyBtn.getText().toString());

        // A tap on the left, above the pay view, goes to the chapter before.
        View decor = activity.getWindow().getDecorView();
        // The window is 720 x 1280 px, so the tap lands at x = 120 and y ≈ 427, in the left third
        // and above the pay view.
        float x = decor.getWidth() / 6f;
        float y = decor.getHeight() / 3f;
        // Down at 0 ms and up at 50 ms make one short tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ReadBookView view = ((BookReadActivity) activity).getBookView();
        for (int i = 0; i < 1500 && !"b1002c02".equals(view.getCurrentChapterId()); i++) {
            runStartedServices(bookService);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("b1002c02", view.getCurrentChapterId());
    }
}
