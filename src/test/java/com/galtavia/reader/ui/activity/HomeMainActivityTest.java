package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.widget.LinearLayout;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    /**
     * The launcher from the manifest opens the home screen: three tabs, and the choice tab shows the
     * first group of the home feed that the content server stand-in serves.
     */
    @Test
    public void launcherOpensHomeWithChoiceData() throws Exception {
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
        try (FileReader reader = new FileReader("stubs/contentserver/data/discovery.json")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        String firstGroup = data.getAsJsonArray("feed").get(0).getAsJsonObject().get("title").getAsString();
        assertTrue(texts.toString(), texts.contains(firstGroup));
    }
}
