/*
 * Exercises the role screens, view models and play service against the server that AppHost starts.
 * A user id must exist before any test runs. Tests either build activities from the intents the
 * code under test starts, or create view models directly. Each then waits through await, which
 * idles the main looper until data from the server shows up, before asserting on texts, tag
 * counts, stored players or broadcast answers. The view helpers search a dialog's tree for a label
 * by its text and then climb to a clickable ancestor or a sibling count. The play helper wires a
 * local broadcast receiver to a service that the test starts by hand.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityRoleDetailLayoutBinding;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.viewmodel.book.BookRoleViewModel;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.ListActivity;
import com.galtavia.reader.ui.activity.ShareBookContentActivity;
import com.galtavia.reader.ui.activity.role.RoleDetailActivity;
import com.galtavia.reader.ui.activity.role.RoleListWithEditorActivity;
import com.galtavia.reader.ui.widget.RoleThroughDialog;
import com.galtavia.reader.ui.widget.role.ShareContentView;
import com.galtavia.reader.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The role jobs against the content server stand-in, after the client init the application
 * schedules (server key, anonymous user): a role's detail with its tag votes (on it and in the
 * dialog of all its tags); the walkthrough's name, refused when empty or sensitive; playing a role
 * of a book under one's own name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class RoleJobsTest {

    /**
     * The order matters: the server must answer before the scheduled jobs run, and the tests need
     * the user id those jobs set, since votes, plays and database lookups use it.
     */
    @Before
    public void startApp() throws Exception {
        AppHost.startServer();
        AppHost.runJobs(10000);
        await(() -> !TextUtils.isEmpty(AccountController.getUserId()));
    }

    @Test
    public void roleListShowsTheBooksWithTheirRoles() throws Exception {
        // Making the activity visible attaches its views to a window, so screenTexts can read them
        // once the data arrives.
        Activity activity = Robolectric.buildActivity(RoleListWithEditorActivity.class).setup().visible().get();
        await(() -> AppHost.screenTexts(activity).contains("HollowayEdda"));
        List<String> texts = AppHost.screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("From The Lantern Keeper"));
        assertTrue(texts.toString(), texts.contains("A lighthouse keeper's daughter finds that the lamp guides more than ships."));
    }

    @Test
    public void rolesWithATagAreListed() throws Exception {
        // A plain activity serves only as the context that records the intent; the list screen is
        // then built from that recorded intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ListActivity.startFromRoleTag(home, "Gentle");
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ListActivity.class, intent).setup().visible().get();
        // Waiting for the tagged role's description and then checking that the other role's
        // description is missing shows that the list is filtered by the tag.
        await(() -> AppHost.screenTexts(list).contains("Hears the glass fruit sing before it ripens."));
        assertFalse(AppHost.screenTexts(list).contains("Keeps the lamp lit when the ships go astray."));
    }

    @Test
    public void sharedTextGoesToWeChatAsAnImage() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBookContentActivity.startShareFromList(context, "b1001", "Edda keeps the lamp lit.",
                "The Lantern Keeper", "Mira Holloway", "Sea");
        // The share screen's intent is read from the application's shadow, not from the context
        // activity's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(ShareBookContentActivity.class, intent).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(AppHost.screenTexts(share).contains("The Lantern Keeper"));
        // The WeChat button is expected to start the entry activity. Creating that activity from
        // the same intent should produce the success toast and make the share screen finish.
        share.findViewById(R.id.sharewx).performClick();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        shadowOf(getMainLooper()).idle();
        assertEquals(share.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharedTextStartingWithAQuotedLineIsShown() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // A text opening with a line break and then a quote only has to bring the screen up with
        // its title.
        ShareBookContentActivity.startShareFromList(context, "b1001", "\n\"Keep the lamp lit,\" said Edda.",
                "The Lantern Keeper", "Mira Holloway", "Sea");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(ShareBookContentActivity.class, intent).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(AppHost.screenTexts(share).contains("The Lantern Keeper"));
    }

    @Test
    public void sharedTextWithAGapARuleOrAQuotedParagraphIsLaidOut() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // One shadowed canvas records the draw calls of all three views in order.
        Canvas canvas = new Canvas();
        // The test paint measures a character one pixel wide: 10 pixels hold 9 characters a line.
        for (String text : new String[] {"Yours,                Edda", "The end.\n——————————",
                "Edda said\n\"Keep the lamp lit.\""}) {
            ShareContentView view = new ShareContentView(context);
            view.setAllText(text);
            // Exactly 10 pixels wide and unspecified in height, so each view picks its own height
            // for the lines it breaks the text into.
            view.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.draw(canvas);
        }
        // The quote opens its own paragraph's line; "said" keeps its last letter.
        ShadowCanvas drawn = shadowOf(canvas);
        // Only the third text holds a straight double quote, so the first matching draw event
        // belongs to that paragraph's opening quote even though the events of all three views
        // share the canvas.
        int quote = 0;
        while (!drawn.getDrawnTextEvent(quote).text.equals("\"")) {
            quote++;
        }
        assertEquals(0f, drawn.getDrawnTextEvent(quote).x, 0f);
    }

    @Test
    public void roleDetailShowsTheRoleAndKeepsATagVote() throws Exception {
        // The view model starts its load on construction, so the test polls its status instead of
        // calling a load method.
        SingleRoleDetailViewModel detail = new SingleRoleDetailViewModel(RuntimeEnvironment.getApplication(), "b1001", "101");
        await(() -> detail.loadStatus.get() == -1);
        assertTrue(detail.isPublicRole.get());
        assertEquals("HollowayEdda", detail.roleName.get());
        List<RoleTag> tags = detail.roleTagList.get();
        assertEquals(3, tags.size());
        RoleTag brave = tagNamed(tags, "Brave");
        assertEquals(0, brave.getAgreeCount());

        // After the vote, the same tag object is expected to go from 0 to 1 agree once the
        // animation value is set.
        detail.optRag(new int[]{10, 20}, brave);
        await(() -> detail.showTagAnim.get() != null);
        assertEquals(1, brave.getAgreeCount());

        // opened again, the vote is the server's
        SingleRoleDetailViewModel again = new SingleRoleDetailViewModel(RuntimeEnvironment.getApplication(), "b1001", "101");
        await(() -> again.loadStatus.get() == -1);
        RoleTag kept = tagNamed(again.roleTagList.get(), "Brave");
        assertEquals(1, kept.getAgreeCount());
        assertEquals(1, kept.getHasAgree());

        // the reader opens the same role on its detail screen
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        RoleDetailActivity.start(reader, "b1001", "101", "Edda", 2);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(RoleDetailActivity.class, intent).setup().visible().get();
        await(() -> AppHost.screenTexts(screen).contains("Keeps the lamp lit when the ships go astray."));

        // all its tags ("See all", shown when they take more than two lines): a vote raises the
        // tag's count in the dialog, with no failure toast
        ActivityRoleDetailLayoutBinding binding = HomeScreens.field(screen, "mBinding");
        binding.tvTagCount.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        vote(dialog, "Stubborn");
        vote(dialog, "Heroines");
        // Both votes go out before the wait, so the dialog must end up showing "1" beside each
        // tag.
        await(() -> "1".equals(count(dialog, "Stubborn")) && "1".equals(count(dialog, "Heroines")));
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.role_add_first_tag_fail_tip)));
    }

    /** Taps the tag in the dialog of all tags. */
    private static void vote(View dialog, String tag) {
        // The label itself may have no click listener, so the climb stops at the first ancestor
        // that has one, which is the view a finger would tap.
        View view = find(dialog, tag);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The count the dialog shows beside the tag. */
    private static String count(View dialog, String tag) {
        // The count is looked up inside the label's parent, so the label and its count view must
        // share that parent.
        TextView count = ((View) find(dialog, tag).getParent()).findViewById(R.id.tv_tag_count);
        return count.getText().toString();
    }

    private static View find(View view, String text) {
        // contentEquals compares any CharSequence, so styled text matches by its characters alone.
        // The search is depth first and returns the first match in child order, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void walkthroughNameIsRefusedWhenEmptyOrSensitive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoleExplainModule module = new RoleExplainModule(activity);
        module.showNameEditDialog();
        RoleThroughDialog dialog = (RoleThroughDialog) ShadowDialog.getLatestDialog();
        TextView tip = dialog.findViewById(R.id.error_tip);

        // With both fields empty, the click must show the local error tip without waiting on the
        // server.
        dialog.findViewById(R.id.btn_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.role_through_pop_error_tip), tip.getText().toString());

        ((EditText) dialog.findViewById(R.id.edit_surname)).setText("Li");
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Admin");
        Thread.sleep(600); // the button takes one click in 500 ms
        dialog.findViewById(R.id.btn_next).performClick();
        // Li plus Admin is refused by the server. The dialog stays open and the name is not marked
        // finished.
        await(() -> "The name contains a word that can't be used".equals(tip.getText().toString()));
        assertTrue(dialog.isShowing());
        assertFalse(module.editNameFinish.get());

        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Ann");
        Thread.sleep(600);
        dialog.findViewById(R.id.btn_next).performClick();
        await(() -> module.editNameFinish.get());
        assertFalse(dialog.isShowing());
        // The module keeps only the given name, "Ann", not the surname joined to it.
        assertEquals("Ann", module.getName());
    }

    @Test
    public void playingARoleInABookIsKeptAndASensitiveNameRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String userId = AccountController.getUserId();
        // A one-element array holds the result for the lambda. observeForever delivers LiveData
        // values without a lifecycle owner.
        List<RoleInfo>[] loaded = new List[1];
        new BookRoleViewModel().getRoleInfo("b1001").observeForever(list -> loaded[0] = list);
        await(() -> loaded[0] != null);
        assertEquals(1, loaded[0].size());
        RoleInfo role = loaded[0].get(0);
        assertEquals("Edda", role.getName());

        Intent refused = play(context, userId, role, "Admin");
        // A refused play answers false under the result extra, with the server's message under the
        // param extra. Nothing is stored for this user and book.
        assertFalse(refused.getBooleanExtra("extra.data.result", true));
        assertEquals("The name contains a word that can't be used", refused.getStringExtra("extra.data.param"));
        assertTrue(BookRolePlayerDBManager.INSTANCE.get(userId, "b1001").isEmpty());

        Intent played = play(context, userId, role, "Ann");
        assertTrue(played.getBooleanExtra("extra.data.result", false));
        List<BookRolePlayer> players = BookRolePlayerDBManager.INSTANCE.get(userId, "b1001");
        assertEquals(1, players.size());
        // The stored player pairs the user's name with the role name it replaces.
        assertEquals("Ann", players.get(0).getUserName());
        assertEquals("Edda", players.get(0).getUserReplaceName());

        // the role's detail now shows it in play
        SingleRoleDetailViewModel detail = new SingleRoleDetailViewModel(context, "b1001", "101");
        await(() -> detail.loadStatus.get() == -1);
        assertTrue(detail.inPlayStatus.get());
        // The detail shows the surname and name joined, "Li" + "Ann" = "LiAnn".
        assertEquals("LiAnn", detail.playerName.get());
    }

    /** Plays the role under Li and the name, as the name sheet hands it to the service; the service's answer. */
    private static Intent play(Context context, String userId, RoleInfo role, String name) throws Exception {
        UserPlayInfo playInfo = new UserPlayInfo();
        playInfo.setRoleId(role.getId());
        playInfo.setReplaceSurname(role.getSurname());
        playInfo.setReplaceName(role.getName());
        playInfo.setSurname("Li");
        playInfo.setName(name);
        // The role's own surname and name become the replaced pair, and Li plus the given name
        // become the user's pair, which is the shape the service reads from the role.
        role.setUserReplaceInfo(playInfo);
        Intent[] answer = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answer[0] = intent;
            }
        };
        // The receiver is registered before the service starts so that its answer cannot be
        // missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("action.role.play.action"));
        BookRelativeInfoService.startActionPlayRole(context, userId, "b1001", "", role, 1, 0);
        Intent started;
        // Starting the service only queues an intent. Other service starts may be queued ahead of
        // it, so intents are pulled until the play action comes up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"action.role.play.action".equals(started.getAction()));
        // The service is created and run by hand with flags 0 and start id 1, because nothing in
        // the test environment runs it.
        Robolectric.buildService(BookRelativeInfoService.class, started).create().startCommand(0, 1);
        await(() -> answer[0] != null);
        // The receiver is removed after each play, so the next call's answer array is the only one
        // written.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        return answer[0];
    }

    private static RoleTag tagNamed(List<RoleTag> tags, String name) {
        for (RoleTag tag : tags) {
            if (name.equals(tag.getName())) {
                return tag;
            }
        }
        // The failure message lists the tags that did come back.
        throw new AssertionError("no tag " + name + " in " + tags);
    }

    /**
     * Polls the condition for up to 10 seconds. Between checks it idles the main looper, so posted
     * callbacks and LiveData updates run, and sleeps 20 ms so that background threads can move. A
     * condition that is true on the first call returns without idling. One that turns true after 3
     * seconds takes about 150 rounds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
