/*
 * Checks that share and sign-in results from both social channels reach the app's callback, for
 * both an accepted and a cancelled answer. Channel 1 answers through an intent replayed into
 * WXEntryActivity. Channel 2 answers on the main looper, so the test idles it. The user's answer
 * is set through static fields on WXAPIFactory and Tencent. tearDown resets both to OK and
 * releases the shared social singleton, so no test inherits another test's cancel.
 */
package com.easy.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.easy.share.base.ShareBody;
import com.galtavia.reader.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasySocialTest {

    /** Records what the channel reports through the app's callback. */
    private static class Recorder implements ISocialCallback {
        /**
         * Each success response in arrival order; the tests read its size or its first entry.
         */
        final List<Object> successes = new ArrayList<>();
        final List<Integer> failCodes = new ArrayList<>();

        @Override
        public void onSuccess(Object response) {
            successes.add(response);
        }

        @Override
        public void onFail(int code, Object error) {
            failCodes.add(code);
        }
    }

    @After
    public void tearDown() {
        EasySocial.getInstance().release();
        // The tests change these static answers, and without this reset a cancel would carry into
        // the next test.
        WXAPIFactory.userAnswer = BaseResp.ErrCode.ERR_OK;
        Tencent.userAnswer = Tencent.ANSWER_OK;
    }

    private static SocialConfig config(int channel) {
        // The app id comes from the channel number: channel 2 gets "app-2".
        return new SocialConfig.Builder().setChannel(channel).setAppId("app-" + channel).setScope("all").build();
    }

    /** Shares a web page to WeChat; the answer comes back through WXEntryActivity. */
    private static Recorder shareToWeChat(Activity activity) {
        Recorder recorder = new Recorder();
        // A 100x100 ARGB bitmap serves as the share's thumbnail.
        Bitmap thumb = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        EasySocial.getInstance().createShare(activity, config(1))
                .forBody(ShareBody.createWXWebPage("title", "text", "https://share.example/book", thumb, false))
                .toShare(recorder);
        // The share starts an activity whose intent must name WXEntryActivity. Creating that
        // activity with the intent delivers the answer to recorder.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        return recorder;
    }

    @Test
    public void weChatShareComesBackThroughTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Recorder shared = shareToWeChat(activity);
        assertEquals(1, shared.successes.size());
        assertTrue(shared.failCodes.isEmpty());

        // A cancel answer must reach onFail with code 102 and produce no success.
        WXAPIFactory.userAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        Recorder cancelled = shareToWeChat(activity);
        assertTrue(cancelled.successes.isEmpty());
        assertEquals(102, (int) cancelled.failCodes.get(0));
    }

    @Test
    public void signInComesBackThroughTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // WeChat answers a one-time code through WXEntryActivity.
        Recorder weChat = new Recorder();
        EasySocial.getInstance().createAuth(activity, config(1)).toAuthorize(weChat);
        // Creating the entry activity with the started intent delivers the one-time code, which
        // must arrive as a non-empty string.
        Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        assertFalse(((String) weChat.successes.get(0)).isEmpty());

        Recorder signedIn = new Recorder();
        EasySocial.getInstance().createAuth(activity, config(2)).toAuthorize(signedIn);
        // Channel 2 posts its answer to the main thread, so nothing arrives until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Channel 2's success value is a JSON object that carries openid and access_token.
        JSONObject response = (JSONObject) signedIn.successes.get(0);
        assertFalse(response.getString("openid").isEmpty());
        assertFalse(response.getString("access_token").isEmpty());

        Tencent.userAnswer = Tencent.ANSWER_CANCEL;
        Recorder cancelled = new Recorder();
        EasySocial.getInstance().createAuth(activity, config(2)).toAuthorize(cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.successes.isEmpty());
        // The cancel reaches onFail with the same code 102 as a cancelled share.
        assertEquals(102, (int) cancelled.failCodes.get(0));
    }
}
