package com.galtavia.reader.ui.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.category.CategoryContentViewModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.click;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.bookIds;
import static com.galtavia.reader.HomeScreens.clickText;
import static com.galtavia.reader.HomeScreens.field;
import static com.galtavia.reader.HomeScreens.fragment;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category tab: the categories of the server as tabs, the books of the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void categoryTabShowsTheBooksOfTheChosenCategory() throws Exception {
        AppHost.startServer();
        final Activity home = AppHost.launch(20000);
        clickText(home, "Categories");

        // The first category (Fantasy) shows its books.
        await(() -> "[b1001, b1003]".equals(shown(home)));

        // Tapping the label switches the content page, and shown then reads the page that became
        // visible.
        clickText(home, "Adventure");
        await(() -> "[b1002]".equals(shown(home)));
    }

    @Test
    public void theFilteredListAfterNoMoreLoadsItsNextPage() throws Exception {
        AppHost.startServer();
        final Activity home = AppHost.launch(20000);
        clickText(home, "Categories");
        // shown is null until a content page is visible, so it is checked before startsWith.
        await(() -> shown(home) != null && shown(home).startsWith("[b1001, b1003"));
        // A 100000 px scroll goes past any content height, reaching the end: the first adds b1004,
        // the second reaches "No more".
        list(home).scrollBy(0, 100000);
        await(() -> "[b1001, b1003, b1004]".equals(shown(home)));
        list(home).scrollBy(0, 100000);
        await(() -> AppHost.screenTexts(home).contains("No more"));

        // Free, picked after the list reached its end: its list pages on again.
        click(home, R.id.conditon_select_view);
        // The latest popup window is the filter list the condition view just opened.
        PopupWindow filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(filters.getContentView(), "Free");
        filters.dismiss();
        // Picking Free reloads from the first page, so only two ids show, and a further scroll
        // adds b1004 again even though the list had reached "No more".
        await(() -> "[b1001, b1003]".equals(shown(home)));
        list(home).scrollBy(0, 100000);
        await(() -> "[b1001, b1003, b1004]".equals(shown(home)));
    }

    @Test
    public void pullToRefreshOfACategoryWithNoBooksEndsTheSpinner() throws Exception {
        AppHost.startServer();
        final Activity home = AppHost.launch(20000);
        clickText(home, "Categories");
        await(() -> "[b1001, b1003]".equals(shown(home)));
        CategoryContentViewModule module = field(fragment((FragmentActivity) home, CategoryContentFragment.class), "mViewModule");

        // Category 999999 with an empty tag list is the category with no books; the refresh is
        // then started directly through the module's event handler.
        module.setTagSelectInfo(999999, new ArrayList<>());
        module.onEasyEvent().onRefreshing();
        await(() -> module.viewStyle.resultStatus.get() == 1);
        // The spinner must have stopped even though the refresh brought no books.
        assertFalse(module.isRefreshing());
    }

    /** The books of the category page on screen. */
    private static String shown(Activity home) {
        RecyclerView list = list(home);
        return list == null ? null : bookIds(list);
    }

    /** The book list of the category page on screen. */
    private static RecyclerView list(Activity home) {
        CategoryFragment category = fragment((FragmentActivity) home, CategoryFragment.class);
        for (android.support.v4.app.Fragment page : category.getChildFragmentManager().getFragments()) {
            // Both checks are needed: a child page may have no view yet, or be off screen, and the
            // user-visible hint marks the page the tab shows.
            if (page instanceof CategoryContentFragment && page.getView() != null
                    && page.getUserVisibleHint()) {
                return page.getView().findViewById(R.id.category_rl);
            }
        }
        // No visible page yet; shown passes this on as null, which the callers read as not ready.
        return null;
    }
}
