/*
 * Drives the reader through playing a role under Robolectric, with the app's services run by hand.
 * A content server is started per test and stopped after it, BookService is created once and
 * bound, and runStartedServices delivers each intent the app passes to startService. The test
 * opens chapter b1001c02 and polls until the character view model exists and the text names Edda.
 * It then plays that name through the popup module's role dialog and polls again until the typed
 * name has replaced it.
 */
package com.galtavia.reader.ui.activity.book;

import static com.galtavia.reader.ui.activity.book.ReaderHost.chapterText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galtavia.reader.HomeScreens.field;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galtavia.reader.PaySession;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.service.BookService;
import com.galtavia.reader.ui.viewmodel.book.BookPopupModule;
import com.galtavia.reader.ui.widget.dialog.BookRolePlayDailog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import contentserver.ContentServer;

/**
 * The reader opened on a book with roles: its character page is laid out, and a role played from
 * the selected name (BookRolePlayDailog) puts the user's name in its place in the chapter text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadRoleTest {

    private ContentServer mServer;
    /**
     * Static, so start ids keep rising across every call and every service gets a new, larger id
     * each time.
     */
    private static int sStartId;

    @Before
    public void setUp() throws Exception {
        mServer = PaySession.start("reader-role");
    }

    @After
    public void tearDown() {
        PaySession.stop(mServer);
    }

    /** The system's part of startService: the intents the app started go to their services. */
    private static void runStartedServices(ServiceController<BookService> bookService) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService takes each intent off the queue, so the loop ends once no started
        // intents are left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents are matched by component class name; an intent for any other service is
            // taken off the queue and not run.
            if (BookService.class.getName().equals(intent.getComponent().getClassName())) {
                // Reuses the one BookService controller, so started intents reach the same
                // instance the activity is bound to.
                bookService.withIntent(intent).startCommand(0, ++sStartId);
            } else if (BookRelativeInfoService.class.getName().equals(intent.getComponent().getClassName())) {
                // A new BookRelativeInfoService is built for each of its intents.
                Robolectric.buildService(BookRelativeInfoService.class, intent).create().startCommand(0, ++sStartId);
            }
        }
    }

    @Test
    public void playingARoleReplacesItsNameInTheChapterText() throws Exception {
        AccountController.updateRoleCoupon(1);
        Application app = RuntimeEnvironment.getApplication();
        // What client init keeps: where chapter contents are fetched.
        BaseSettings.setNosBaseUrl(app, mServer.baseUrl() + "/content/");
        ServiceController<BookService> bookService = Robolectric.buildService(BookService.class).create();
        // Binding to BookService returns this controller's binder, so bindService and the started
        // intents reach one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BookService.class),
                bookService.get().onBind(new Intent(app, BookService.class)));
        BookReadActivity.startActivityWithBookId(app, "b1001", "b1001c02");
        // Built from the intent that startActivityWithBookId queued; setup runs the activity
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(BookReadActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // At most 1500 rounds with a 10 ms sleep each; the loop ends early once both conditions
        // hold, and the asserts below report a timeout.
        for (int i = 0; i < 1500 && (field(activity, "mCharacterViewModel") == null
                || !chapterText(activity, "b1001c02").contains("Edda")); i++) {
            runStartedServices(bookService);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives work on other threads time to finish between idles of the main looper.
            Thread.sleep(10);
        }
        String before = chapterText(activity, "b1001c02");
        assertTrue(before, before.contains("Edda learned"));
        assertNotNull(field(activity, "mCharacterViewModel"));

        // The name selected in the text, played from the popup's role dialog.
        BookPopupModule popup = (BookPopupModule) field(activity, "mPopupModule");
        // Sets the selection directly instead of making it with a long press on the text.
        popup.setSelectText("Edda");
        popup.toPlayRole(null);
        // Runs the posted main-thread work, which includes showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BookRolePlayDailog);
        ((EditText) dialog.findViewById(R.id.edit_surname)).setText("Lee");
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Ann");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btn_act).performClick();
        for (int i = 0; i < 1500 && !chapterText(activity, "b1001c02").contains("Ann learned"); i++) {
            runStartedServices(bookService);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String text = chapterText(activity, "b1001c02");
        assertTrue(text, text.contains("Ann learned"));
        // The old name must be gone from the whole chapter text, not only from the one line
        // checked above.
        assertFalse(text, text.contains("Edda"));
    }
}
