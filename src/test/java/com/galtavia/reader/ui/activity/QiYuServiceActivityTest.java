/*
 * Checks that asking QiyuManager for customer service from a plain activity starts
 * QiYuServiceActivity, and that the chat screen built from that same intent shows the service
 * title in its top bar.
 */
package com.galtavia.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.QiyuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QiYuServiceActivityTest {

    @Test
    public void customerServiceOpensTheChatScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QiyuManager.INSTANCE.gotoQiyu(from);

        // getNextStartedActivity takes the intent the manager started off the source activity's
        // queue; with no start it returns null and the next line throws instead of asserting.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(QiYuServiceActivity.class.getName(), started.getComponent().getClassName());
        // The chat screen is built from the captured intent, so it runs with whatever extras the
        // manager put on it.
        QiYuServiceActivity chat = Robolectric.buildActivity(QiYuServiceActivity.class, started).setup().get();
        assertEquals(chat.getString(R.string.service_title), ((TextView) chat.findViewById(R.id.top_bar_title)).getText().toString());
    }
}
