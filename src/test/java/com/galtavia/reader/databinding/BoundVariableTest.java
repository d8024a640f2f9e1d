package com.galtavia.reader.databinding;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.BookOffShelfModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoundVariableTest {

    /**
     * A variable set on a binding, and later a property of it, reach the views on the next main
     * loop pass; a replaced variable is no longer followed.
     */
    @Test
    public void variableAndPropertyChangesReachTheViews() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        LayoutBookStateOffShelfBinding binding = new LayoutBookStateOffShelfBinding(null,
                inflater.inflate(R.layout.layout_book_state_off_shelf, null, false));
        BookOffShelfModule module = new BookOffShelfModule().setSummaryColor(Color.RED);

        binding.setOffShelf(module);
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.RED, binding.offShelfTv.getCurrentTextColor());
        assertFalse(binding.hasPendingBindings());

        ColorDrawable drawable = new ColorDrawable(Color.BLUE);
        module.setOffShelfDrawable(drawable);
        shadowOf(getMainLooper()).idle();
        assertSame(drawable, binding.offShelfIv.getDrawable());

        binding.setOffShelf(new BookOffShelfModule().setSummaryColor(Color.GREEN));
        binding.executePendingBindings();
        module.setSummaryColor(Color.BLACK);
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.GREEN, binding.offShelfTv.getCurrentTextColor());
        assertNull(binding.offShelfIv.getDrawable());
    }
}
