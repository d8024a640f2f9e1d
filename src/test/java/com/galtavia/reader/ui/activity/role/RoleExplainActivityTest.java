package com.galtavia.reader.ui.activity.role;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.activity.book.ReaderHost;
import com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel;
import com.galtavia.reader.ui.widget.RoleThroughDialog;
import com.galtavia.reader.ui.widget.role.RoleReplaceContentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.galtavia.reader.ui.activity.book.ReaderHost.chapterText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The role walkthrough as the home tab's button opens it, with the guide the app fetched after
 * sign-in: its text stops at the role's name, the name sheet takes the reader's name, the role's
 * line shows with its voice, and the button at the end starts the book with the reader in the
 * role, which the server keeps and the reader draws in the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class RoleExplainActivityTest {

    /**
     * Runs after every test, pass or fail, so what the launched home screens left with HomeScreens
     * does not carry into the next test.
     */
    @After
    public void forgetScreens() throws Exception {
        HomeScreens.forgetReceivers();
    }

    @Test
    public void walkthroughShowsTheDialogueAndNamingTheRoleOpensTheBook() throws Exception {
        // The device plays every voice clip for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The server is started before the app launches, so the guide and the role fetched below
        // come from it.
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        // The home button is pressed only once the guide is stored in settings; the walkthrough
        // plays that guide.
        await(() -> !TextUtils.isEmpty(BaseSettings.getRoleThroughInfo(home)));
        HomeScreens.click(home, R.id.act_role_ll);
        RoleExplainActivity walk = HomeScreens.openStarted(home, RoleExplainActivity.class);

        // The sheet opens when the text reaches the role's name, the point where the text stops.
        await(() -> ShadowDialog.getLatestDialog() instanceof RoleThroughDialog);
        RoleThroughDialog sheet = (RoleThroughDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit_surname)).setText("Li");
        ((EditText) sheet.findViewById(R.id.edit_name)).setText("Ann");
        Thread.sleep(600); // the button takes one click in 500 ms
        sheet.findViewById(R.id.btn_next).performClick();

        // The role's line appears once the text goes on past the name.
        await(() -> AppHost.screenTexts(walk).contains("The lamp will not go out tonight."));
        // The player name joins surname and given name with no space: "Li" and "Ann" give "LiAnn",
        // while the text reads "Li Ann".
        assertTrue(AppHost.screenTexts(walk).contains("LiAnn"));
        // The confirm button shows only at the end of the text, so the text is read after it
        // appears.
        await(() -> walk.findViewById(R.id.btn_through_sure).isShown());
        String text = ((RoleReplaceContentView) walk.findViewById(R.id.tv_fade_in)).getText();
        assertTrue(text, text.contains("Li Ann climbs to the lamp room. Far out"));
        walk.findViewById(R.id.btn_through_sure).performClick();
        // The walkthrough finishes itself after starting the book.
        await(walk::isFinishing);

        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookReadActivity.class.getName(), reader.getComponent().getClassName());
        // the server keeps the reader in the role
        SingleRoleDetailViewModel detail = new SingleRoleDetailViewModel(RuntimeEnvironment.getApplication(), "b1001", "101");
        // A fresh view model reads the role back from the server, not from the walkthrough;
        // loadStatus -1 is the value this test waits for as the load being done.
        await(() -> detail.loadStatus.get() == -1);
        assertTrue(detail.inPlayStatus.get());
        assertEquals("LiAnn", detail.playerName.get());

        // the reader the button opened draws the name in the role's place, from its first layout on
        assertEquals("LiAnn", BookRolePlayerDBManager.INSTANCE.get(AccountController.getUserId(), "b1001").get(0).getPlayerName());
        // The host drives the reader's loading; pump gives up after 20000 ms.
        ReaderHost host = new ReaderHost();
        // The reader is built from the intent the button started, so it gets the same extras.
        Activity book = Robolectric.buildActivity(BookReadActivity.class, reader).setup().get();
        host.pump(20000, () -> chapterText(book, "b1001c02").contains("learned"));
        // In the book's text the role's name is replaced by the given name alone: "Ann learned".
        assertTrue(chapterText(book, "b1001c02"), chapterText(book, "b1001c02").contains("Ann learned"));
    }

    @Test
    public void skipWithoutAGuideOpensTheRoleList() throws Exception {
        // Built directly, with no home screen and no guide stored.
        RoleExplainActivity walk = Robolectric.buildActivity(RoleExplainActivity.class).setup().get();
        // The top bar's right text is the skip.
        walk.findViewById(R.id.top_bar_right_des).performClick();
        assertTrue(walk.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoleListWithEditorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void textStoppedAtTheGivenNameGoesOnWithTheGivenName() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RoleReplaceContentView text = new RoleReplaceContentView(screen);
        screen.setContentView(text);
        // The name between bars marks where the text stops to ask for the reader's name.
        text.setFadeText("|Edda| climbs.");
        await(text::isNeedSetName);
        text.setReplaceName("Li", "Ann", true);
        // The text comes out at its own pace; the final period marks the end.
        await(() -> text.getText().endsWith("."));
        assertEquals("Ann climbs.", text.getText());
    }

    /** Runs the main looper, its clock moving on (animations, the text's pace, the voice), until done. */
    private static void await(Callable<Boolean> done) throws Exception {
        // A real-time limit of 20 s, so a condition that never holds fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            // Each round moves the looper's clock 100 ms, letting animations, the text's pace and
            // the voice advance.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets work on other threads, such as network replies, get
            // through.
            Thread.sleep(10);
        }
    }
}
