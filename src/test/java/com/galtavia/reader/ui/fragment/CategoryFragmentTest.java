package com.galtavia.reader.ui.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.bookIds;
import static com.galtavia.reader.HomeScreens.clickText;
import static com.galtavia.reader.HomeScreens.fragment;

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

        clickText(home, "Adventure");
        await(() -> "[b1002]".equals(shown(home)));
    }

    /** The books of the category page on screen. */
    private static String shown(Activity home) {
        CategoryFragment category = fragment((FragmentActivity) home, CategoryFragment.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) category.getView().findViewById(R.id.vp_content);
        for (android.support.v4.app.Fragment page : category.getChildFragmentManager().getFragments()) {
            if (page instanceof CategoryContentFragment && page.getView() != null
                    && page.getUserVisibleHint()) {
                View list = page.getView().findViewById(R.id.category_rl);
                return bookIds(list);
            }
        }
        return pager == null ? null : "";
    }
}
