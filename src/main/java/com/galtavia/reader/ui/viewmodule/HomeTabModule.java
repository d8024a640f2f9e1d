/*
 * Builds three home tabs from string and drawable resources at construction, in the order
 * choiceness, category, user, and serves them by index.
 */
package com.galtavia.reader.ui.viewmodule;

import android.content.Context;
import android.content.res.Resources;

import com.galtavia.reader.R;
import com.galtavia.reader.module.HomeTab;

import java.util.ArrayList;
import java.util.List;

public class HomeTabModule {
    private List<HomeTab> list;

    public HomeTabModule(Context context){
        Resources res = context.getResources();
        // The capacity matches the three tabs added below.
        list = new ArrayList<>(3);

        HomeTab choiceness = new HomeTab();
        choiceness.setTitle(res.getString(R.string.home_tab_choiceness)).setIconResId(R.drawable.home_main_tab_icon_choiceness_selector).setBgResId(R.color.color_translucent);

        HomeTab category = new HomeTab();
        category.setTitle(res.getString(R.string.home_tab_category)).setIconResId(R.drawable.home_main_tab_icon_category_selector).setBgResId(R.color.color_translucent);

        HomeTab user = new HomeTab();
        // Only the user tab calls setNeedTip(true); the other two never set it.
        user.setTitle(res.getString(R.string.home_tab_user)).setIconResId(R.drawable.home_main_tab_icon_user_selector).setBgResId(R.color.color_translucent).setNeedTip(true);

        list.add(choiceness);
        list.add(category);
        list.add(user);
    }

    public int getTabSize(){
        // Hard-coded to match the three entries, so adding a tab means changing this value and the
        // bound in getTab.
        return 3;
    }

    public HomeTab getTab(int index){
        // Out-of-range indexes such as -1 or 3 return null instead of throwing.
        return index < 0 || index > 2 ? null : list.get(index);
    }

}
