/*
 * Builds a fixed list of three home tabs from string and drawable resources, in the order
 * choiceness, category and user, each on a translucent background, with only the third marked as
 * needing a tip. getTab hands them out by position and getTabSize reports the count.
 */
package com.galtavia.reader.ui.viewmodel;

import android.content.Context;
import android.content.res.Resources;

import com.galtavia.reader.R;
import com.galtavia.reader.model.HomeTab;

import java.util.ArrayList;
import java.util.List;

public class HomeTabModule {
    private List<HomeTab> list;

    public HomeTabModule(Context context) {
        Resources resources = context.getResources();
        list = new ArrayList<>(3);
        HomeTab end1 = new HomeTab();
        end1.setTitle(resources.getString(R.string.home_tab_choiceness))
                .setIconResId(R.drawable.home_main_tab_icon_choiceness_selector)
                .setBgResId(R.color.color_translucent);

        HomeTab end2 = new HomeTab();
        end2.setTitle(resources.getString(R.string.home_tab_category))
                .setIconResId(R.drawable.home_main_tab_icon_category_selector)
                .setBgResId(R.color.color_translucent);

        HomeTab end3 = new HomeTab();
        end3.setTitle(resources.getString(R.string.home_tab_user))
                .setIconResId(R.drawable.home_main_tab_icon_user_selector)
                .setBgResId(R.color.color_translucent)
                .setNeedTip(true);

        list.add(end1);
        list.add(end2);
        list.add(end3);
    }

    /**
     * Positions outside 0 to 2 return null instead of throwing, e.g. getTab(3) gives null.
     */
    public HomeTab getTab(int position) {
        if (position > 2
                || position < 0)
            return null;
        return list.get(position);
    }

    /**
     * Fixed at 3 to match the three tabs added in the constructor, so both must change together.
     */
    public int getTabSize() {
        return 3;
    }
}
