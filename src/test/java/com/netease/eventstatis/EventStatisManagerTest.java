/*
 * Checks that a tracked point reaches a local content server: after registering and opening
 * statistics, one "d-39" event is tracked and an upload requested, then the test polls the
 * server's "/debug/track" batches until one contains the event. The last batch is read as
 * newline-separated JSON, with a header line holding app key, channel and version and a line
 * holding the event, its attributes and its category.
 */
package com.netease.eventstatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class EventStatisManagerTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        // The server's base URL is set as a system property before any statistics call in the
        // test.
        System.setProperty("galtavia.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void trackedPointIsStoredAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start (GaltaviaApplication, StatisUtil.initDAStatic) has registered and enabled the
        // DA tracker, a process singleton, with the app's key, channel and version.
        EventStatisManager.registerSTWithAppKey(app, "st-key", "st-aes-key");
        EventStatisManager.openStatis(app);

        // d-39 is a share of a book: its keys bookId and shareType come from StatProfile.json.
        EventStatisManager.trackWithPointNo("d-39", 1, "book-7", "2");
        EventStatisManager.uploadStatis();

        List<String> batches = server.received("/debug/track");
        // 300 rounds of 20 ms give the upload about six seconds to arrive; the received list is
        // fetched again each round.
        for (int i = 0; i < 300 && !containsEvent(batches); i++) {
            Thread.sleep(20);
            batches = server.received("/debug/track");
        }
        assertTrue("no upload with the event: " + batches, containsEvent(batches));

        String[] lines = batches.get(batches.size() - 1).split("\n");
        JSONObject head = new JSONObject(lines[0]);
        // The expected header values are those registered at the app's start, not the "st-key"
        // passed to registerSTWithAppKey above.
        assertEquals("YOUR_DA_APP_KEY", head.getString("appKey"));
        assertEquals("", head.getString("appChannel"));
        assertEquals("1.0", head.getString("appVersion"));
        JSONObject event = null;
        // If several lines name d-39, the last one is the event checked.
        for (String line : lines) {
            if (line.contains("\"d-39\"")) {
                event = new JSONObject(line);
            }
        }
        JSONObject attributes = event.getJSONObject("attributes");
        assertEquals("book-7", attributes.getString("bookId"));
        assertEquals("2", attributes.getString("shareType"));
        assertEquals("reader", event.getString("category"));
    }

    /**
     * True when any batch's text contains the quoted id; the quotes keep a longer id such as
     * "d-390" from matching.
     */
    private static boolean containsEvent(List<String> batches) {
        for (String batch : batches) {
            if (batch.contains("\"d-39\"")) {
                return true;
            }
        }
        return false;
    }
}
