/*
 * Tests a name-editing popup under Robolectric, each test building its own activity and popup so
 * nothing carries over between them. One test drives the commit button with blank and padded input
 * and checks the finish listener and the toast; the other shows, dismisses and reshows the popup
 * over the decor view and checks the decor's background colour.
 */
package com.galtavia.reader.ui.widget.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.galtavia.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NameEditPopWindowTest {

    @Test
    public void blankNicknameIsRefusedAndATrimmedOneGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambda record the name despite the effectively-final rule, and
        // stays null until the listener runs.
        String[] finished = new String[1];
        NameEditPopWindow window = new NameEditPopWindow(activity, "Reader");
        window.setFinishListener(name -> finished[0] = name);
        EditText edit = window.getContentView().findViewById(R.id.edit_name_content);

        // Three spaces trim to empty, so the commit is refused with a toast.
        edit.setText("   ");
        window.getContentView().findViewById(R.id.edit_name_commit).performClick();
        assertNull(finished[0]);
        assertEquals(activity.getString(R.string.user_info_nickname_no_empty), ShadowToast.getTextOfLatestToast());

        // " Ann " trims to "Ann", the value the listener must get.
        edit.setText(" Ann ");
        window.getContentView().findViewById(R.id.edit_name_commit).performClick();
        assertEquals("Ann", finished[0]);
    }

    /** The same popup shown again after a dismiss darkens the screen behind it again. */
    @Test
    public void aPopupShownAgainAfterADismissDarkensTheScreenAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NameEditPopWindow window = new NameEditPopWindow(activity, "Reader");
        View decor = activity.getWindow().getDecorView();
        window.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
        window.dismiss();
        // Runs main-looper tasks due within one second, so work posted by dismiss finishes before
        // the second show.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        window.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
        assertEquals(activity.getResources().getColor(R.color.color_black),
                ((ColorDrawable) decor.getBackground()).getColor());
    }
}
