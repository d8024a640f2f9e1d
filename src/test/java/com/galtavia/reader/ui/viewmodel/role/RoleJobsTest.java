package com.galtavia.reader.ui.viewmodel.role;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.viewmodel.book.BookRoleViewModel;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.widget.RoleThroughDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
 * schedules (server key, anonymous user): a role's detail with its tag votes; the walkthrough's
 * name, refused when empty or sensitive; playing a role of a book under one's own name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class RoleJobsTest {

    @Before
    public void startApp() throws Exception {
        AppHost.startServer();
        AppHost.runJobs(10000);
        await(() -> !TextUtils.isEmpty(AccountController.getUserId()));
    }

    @Test
    public void roleDetailShowsTheRoleAndKeepsATagVote() throws Exception {
        SingleRoleDetailViewModel detail = new SingleRoleDetailViewModel(RuntimeEnvironment.getApplication(), "b1001", "101");
        await(() -> detail.loadStatus.get() == -1);
        assertTrue(detail.isPublicRole.get());
        assertEquals("HollowayEdda", detail.roleName.get());
        List<RoleTag> tags = detail.roleTagList.get();
        assertEquals(2, tags.size());
        RoleTag brave = tagNamed(tags, "Brave");
        assertEquals(0, brave.getAgreeCount());

        detail.optRag(new int[]{10, 20}, brave);
        await(() -> detail.showTagAnim.get() != null);
        assertEquals(1, brave.getAgreeCount());

        // opened again, the vote is the server's
        SingleRoleDetailViewModel again = new SingleRoleDetailViewModel(RuntimeEnvironment.getApplication(), "b1001", "101");
        await(() -> again.loadStatus.get() == -1);
        RoleTag kept = tagNamed(again.roleTagList.get(), "Brave");
        assertEquals(1, kept.getAgreeCount());
        assertEquals(1, kept.getHasAgree());
    }

    @Test
    public void walkthroughNameIsRefusedWhenEmptyOrSensitive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoleThroughDialog dialog = new RoleThroughDialog(activity);
        dialog.show();
        String[] named = new String[1];
        dialog.setOnThroughClickListener((d, surname, name) -> named[0] = surname + name);
        dialog.findViewById(R.id.btn_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(named[0]);
        TextView tip = dialog.findViewById(R.id.error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.role_through_pop_error_tip), tip.getText().toString());

        ((EditText) dialog.findViewById(R.id.edit_surname)).setText("Li");
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Admin");
        Thread.sleep(600); // the button takes one click in 500 ms
        dialog.findViewById(R.id.btn_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("LiAdmin", named[0]);

        // the name the dialog let through goes to the server's check, as the walkthrough sends it
        assertEquals("The name contains a word that can't be used", checkSensitive(named[0]));
        assertEquals("", checkSensitive("Ann"));
    }

    @Test
    public void playingARoleInABookIsKeptAndASensitiveNameRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String userId = AccountController.getUserId();
        List<RoleInfo>[] loaded = new List[1];
        new BookRoleViewModel().getRoleInfo("b1001").observeForever(list -> loaded[0] = list);
        await(() -> loaded[0] != null);
        assertEquals(1, loaded[0].size());
        RoleInfo role = loaded[0].get(0);
        assertEquals("Edda", role.getName());

        Intent refused = play(context, userId, role, "Admin");
        assertFalse(refused.getBooleanExtra("extra.data.result", true));
        assertEquals("The name contains a word that can't be used", refused.getStringExtra("extra.data.param"));
        assertTrue(BookRolePlayerDBManager.INSTANCE.get(userId, "b1001").isEmpty());

        Intent played = play(context, userId, role, "Ann");
        assertTrue(played.getBooleanExtra("extra.data.result", false));
        List<BookRolePlayer> players = BookRolePlayerDBManager.INSTANCE.get(userId, "b1001");
        assertEquals(1, players.size());
        assertEquals("Ann", players.get(0).getUserName());
        assertEquals("Edda", players.get(0).getUserReplaceName());

        // the role's detail now shows it in play
        SingleRoleDetailViewModel detail = new SingleRoleDetailViewModel(context, "b1001", "101");
        await(() -> detail.loadStatus.get() == -1);
        assertTrue(detail.inPlayStatus.get());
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
        role.setUserReplaceInfo(playInfo);
        Intent[] answer = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answer[0] = intent;
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("action.role.play.action"));
        BookRelativeInfoService.startActionPlayRole(context, userId, "b1001", "", role, 1, 0);
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"action.role.play.action".equals(started.getAction()));
        Robolectric.buildService(BookRelativeInfoService.class, started).create().startCommand(0, 1);
        await(() -> answer[0] != null);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        return answer[0];
    }

    /** The server's refusal text, or "" when the name passed. */
    private static String checkSensitive(String name) throws Exception {
        String[] answer = new String[1];
        new GaltaviaGetRequest<String>().checkSensitiveText(name)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity responseEntity) {
                        return "";
                    }
                }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String s) {
                answer[0] = "";
            }

            @Override
            public void onError(ResponseError error) {
                answer[0] = String.valueOf(error.data);
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    private static RoleTag tagNamed(List<RoleTag> tags, String name) {
        for (RoleTag tag : tags) {
            if (name.equals(tag.getName())) {
                return tag;
            }
        }
        throw new AssertionError("no tag " + name + " in " + tags);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
