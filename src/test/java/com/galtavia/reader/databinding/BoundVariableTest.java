/*
 * Checks that generated data bindings follow their variables. The tests inflate layouts under a
 * theme, set view-model modules and LiveData on the bindings, and idle the main looper after each
 * change so the queued rebinding has run before the views are checked. The first test follows one
 * module, replaces it, then drives a LiveData through a lifecycle going from created to started.
 * The second builds a feed section from JSON and ticks its countdown.
 */
package com.galtavia.reader.databinding;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.choice.ChoiceItemInfo;
import com.galtavia.reader.ui.viewmodel.book.BookOffShelfModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle1ItemModule;
import com.google.gson.JsonParser;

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
     * loop pass; a replaced variable is no longer followed. A LiveData variable reaches them while
     * the binding's lifecycle owner is started.
     */
    @Test
    public void variableAndPropertyChangesReachTheViews() {
        // The reader's day theme, under which the reader shows this page.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.dayTheme));
        LayoutBookStateOffShelfBinding binding = new LayoutBookStateOffShelfBinding(null,
                inflater.inflate(R.layout.layout_book_state_off_shelf, null, false));
        // The module's summary colour is what the text view must show once bound.
        BookOffShelfModule module = new BookOffShelfModule().setSummaryColor(Color.RED);

        binding.setOffShelf(module);
        // Setting a variable only schedules the rebinding; idling the main looper runs it, after
        // which nothing is left pending.
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.RED, binding.offShelfTv.getCurrentTextColor());
        assertFalse(binding.hasPendingBindings());

        ColorDrawable drawable = new ColorDrawable(Color.BLUE);
        // A property changed on the bound module reaches the image view without the variable being
        // set again.
        module.setOffShelfDrawable(drawable);
        shadowOf(getMainLooper()).idle();
        assertSame(drawable, binding.offShelfIv.getDrawable());

        binding.setOffShelf(new BookOffShelfModule().setSummaryColor(Color.GREEN));
        // The replacement is applied at once, so the later change to the old module comes after
        // it. The text stays green, and the image, never set on the new module, stays empty.
        binding.executePendingBindings();
        module.setSummaryColor(Color.BLACK);
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.GREEN, binding.offShelfTv.getCurrentTextColor());
        assertNull(binding.offShelfIv.getDrawable());

        // The one-element array lets the owner's lambda return the registry, which itself needs
        // the owner to be built.
        final LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> lifecycle[0];
        lifecycle[0] = new LifecycleRegistry(owner);
        // While only created, the owner is not active, so LiveData holds values back from the
        // binding's observer until the owner is started.
        lifecycle[0].markState(Lifecycle.State.CREATED);
        LayoutArticleEndCommentExtraBinding comments = DataBindingUtil.inflate(inflater,
                R.layout.layout_article_end_comment_extra, null, false);
        comments.setLifecycleOwner(owner);
        MutableLiveData<Integer> brilliants = new MutableLiveData<>();
        brilliants.setValue(0);
        comments.setBrilliants(brilliants);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, comments.comment1.getRoot().getVisibility());
        brilliants.setValue(2);
        shadowOf(getMainLooper()).idle();
        // Still gone: the value 2 is held back until the owner starts.
        assertEquals(View.GONE, comments.comment1.getRoot().getVisibility());
        lifecycle[0].markState(Lifecycle.State.STARTED);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, comments.comment1.getRoot().getVisibility());
        brilliants.setValue(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, comments.comment2.getRoot().getVisibility());
    }

    /**
     * A book in a feed section shows its activity's tag; when the activity's time runs out on a
     * countdown tick, the tag goes off the row.
     */
    @Test
    public void aBookActivityThatRunsOutTakesItsTagOffTheRow() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ChoiceItemInfo<BookInfo> section = new ChoiceItemInfo<>();
        section.setStyle(1);
        // One book, whose only activity has leftTime 1.
        section.setDataList(new JsonParser().parse(
                "[{\"bookUid\":\"b1001\",\"title\":\"A book\",\"bookActivitys\":[{\"type\":1,\"leftTime\":1}]}]"));
        ChoiceHomeStyle1ItemModule module = new ChoiceHomeStyle1ItemModule(RuntimeEnvironment.getApplication(), section);
        ListItemChoiceBookDetailBinding row = DataBindingUtil.inflate(inflater,
                R.layout.list_item_choice_book_detail, null, false);
        row.setChoiceModel(module);
        row.setModule(module.list.get(0));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.choiceBookActivityTag.getVisibility());

        // One countdown tick runs the activity out, and the row's tag is hidden once the looper
        // has run.
        module.countDownFreeTime();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, row.choiceBookActivityTag.getVisibility());
    }
}
