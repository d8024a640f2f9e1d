package com.galtavia.reader.ui.widget.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.galtavia.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameEditPopWindowTest {

    @Test
    public void blankNicknameIsRefusedAndATrimmedOneGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] finished = new String[1];
        NameEditPopWindow window = new NameEditPopWindow(activity, "Reader");
        window.setFinishListener(name -> finished[0] = name);
        EditText edit = window.getContentView().findViewById(R.id.edit_name_content);

        // Spaces alone count as empty: no name is handed on, and the no-empty toast shows.
        edit.setText("   ");
        window.getContentView().findViewById(R.id.edit_name_commit).performClick();
        assertNull(finished[0]);
        assertEquals(activity.getString(R.string.user_info_nickname_no_empty), ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed, so " Ann " reaches the listener as Ann.
        edit.setText(" Ann ");
        window.getContentView().findViewById(R.id.edit_name_commit).performClick();
        assertEquals("Ann", finished[0]);
    }
}
