/*
 * Starts AboutActivity through startWithUrl and rebuilds it from the intent that call fired. It
 * then checks that the web view loaded the given URL and that the info section is hidden.
 */
package com.galtavia.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.galtavia.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void linkOpensAsAnInAppPage() throws Exception {
        ContentServer server = ContentServer.start(0);
        String url = server.baseUrl() + "/download/index.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is captured from the plain host activity, and the activity built below uses
        // exactly that intent, extras included.
        AboutActivity.startWithUrl(from, url);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = about.findViewById(R.id.about_web);
        // Robolectric's web view shadow records the last URL passed to it, which stands in for a
        // real page load.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, about.findViewById(R.id.about_info).getVisibility());
        // Stopped only after the assertions, so a failing assertion leaves the server running.
        server.stop();
    }
}
