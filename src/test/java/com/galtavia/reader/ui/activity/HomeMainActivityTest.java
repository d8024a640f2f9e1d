package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.widget.LinearLayout;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    /**
     * The launcher from the manifest opens the home screen: three tabs, and the choice tab shows the
     * first group of the home feed that the content server stand-in serves. A click on the search box
     * is tracked (a1-1): the action log keeps it and uploads it to the stand-in once its upload
     * interval (two minutes) has passed.
     */
    @Test
    public void launcherOpensHomeWithChoiceDataAndTracksClicks() throws Exception {
        AppHost.startServer();
        Activity activity = AppHost.launch(20000);

        assertTrue(activity instanceof HomeMainActivity);
        LinearLayout tabBar = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabBar.getChildCount());

        List<String> texts = AppHost.screenTexts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.home_tab_choiceness)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.home_tab_category)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.home_tab_user)));

        JsonObject data;
        // The expected group title is read from the server's own data file, so changing the feed
        // data does not break the test.
        try (FileReader reader = new FileReader("stubs/contentserver/data/discovery.json")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        String firstGroup = data.getAsJsonArray("feed").get(0).getAsJsonObject().get("title").getAsString();
        assertTrue(texts.toString(), texts.contains(firstGroup));

        HomeScreens.click(activity, R.id.choice_search_container_rl);
        // Moving the looper clock on by two minutes fires the upload timer without a real wait.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The upload runs off the main thread, so it is polled for.
        HomeScreens.await(() -> actionLogUploads().contains("{\"eventId\":\"a1-1\",\"category\":\"home\""));
    }

    /** The action-log uploads the stand-in received, decrypted with the key the app registers. */
    private static String actionLogUploads() throws Exception {
        // The key is the MD5 of the app key string, which is 16 bytes and so AES-128.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest("YOUR_ACTION_APP_KEY".getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder all = new StringBuilder();
        for (String hex : AppHost.server().received("/action/upload.json")) {
            // Each body is hex text with two characters per byte: "0a1f" gives {0x0a, 0x1f}.
            byte[] body = new byte[hex.length() / 2];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            // doFinal throws on a body that is not whole blocks or has bad padding. All uploads
            // are joined, so the event may be in any of them.
            all.append(new String(cipher.doFinal(body), "UTF-8"));
        }
        return all.toString();
    }
}
