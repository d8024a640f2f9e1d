package com.galtavia.reader;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the home and discovery tests do as a user would: wait for the server's answers to show,
 * click a view of the screen, open the screen that a click started.
 */
public class HomeScreens {

    /**
     * Drops the receivers the test's screens registered: LocalBroadcastManager keeps one instance
     * per process, so without this the screens of one test still receive the broadcasts of the
     * next.
     */
    public static void forgetReceivers() throws Exception {
        // Reads the library's private static field by name. If that field is renamed, this throws
        // NoSuchFieldException.
        java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the field null, the next getInstance builds a new manager with no receivers.
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Waits at most 15 s, checking every 50 ms after idling the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            // A null result counts as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the screen did not show what was waited for");
    }

    /** Clicks the view with that id that has a click listener (headers may repeat an id). */
    public static void click(Activity activity, int id) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, views);
        for (View view : views) {
            // Uses the first view in tree order that has a listener. Views without one, such as a
            // repeated id in a header, are passed over.
            if (view.hasOnClickListeners()) {
                view.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        fail("no clickable view " + activity.getResources().getResourceEntryName(id));
    }

    /** Clicks the text on the screen (a tab, a word, a button). */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the text in that view (a popup's, in a window of its own). */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            fail("no text " + text + " on the screen");
        }
        // Climbs to the nearest ancestor with a click listener. If none has one, the topmost View
        // ancestor is clicked anyway.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        // Matches the whole text exactly, without trimming, unlike screenTexts.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The book ids a list of books shows (its adapter holds BookInfo items). */
    public static String bookIds(View list) {
        List<String> ids = new ArrayList<>();
        // A null list, or one without an adapter, gives "[]".
        if (list != null && ((android.support.v7.widget.RecyclerView) list).getAdapter() != null) {
            Object adapter = ((android.support.v7.widget.RecyclerView) list).getAdapter();
            // The loading-more wrapper is unwrapped, because the BookInfo items are held by the
            // adapter inside it.
            if (adapter instanceof com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter) {
                adapter = ((com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter) adapter).getMainAdapter();
            }
            for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter) adapter).getData()) {
                ids.add(((com.galtavia.reader.model.transformation.book.BookInfo) item).getBookId());
            }
        }
        // The ids are returned in List.toString form, for example "[12, 34]", so they can be
        // compared as one string.
        return ids.toString();
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** Opens the activity that the last click started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // setup runs create, start and resume, so the screen is ready for use.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The first fragment of that class in the activity or its fragments. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Breadth-first search over a list that grows while it is walked. The loop uses an index
        // rather than for-each, because addAll during a for-each would throw
        // ConcurrentModificationException.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            // getFragments may hold null entries. Child fragments are searched only for fragments
            // that are added.
            if (fragment != null && fragment.isAdded()) {
                all.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /** A field of the app's object (declared in its class or further up), read as the screen holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // The nearest declaration wins, so a subclass field hides a superclass field of the same
        // name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
