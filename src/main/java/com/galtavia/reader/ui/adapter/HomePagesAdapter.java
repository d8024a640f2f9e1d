/*
 * Supplies the home screen's tab pages and their tab decorations. Page fragments are fixed by
 * position in getItem. Titles, icons, backgrounds, tip flags and the page count come from the
 * HomeTabModule. The module's tab order therefore has to match the fragment order.
 */
package com.galtavia.reader.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galtavia.reader.model.HomeTab;
import com.galtavia.reader.ui.adapter.base.TabPagerAdapter;
import com.galtavia.reader.ui.fragment.BaseFragment;
import com.galtavia.reader.ui.fragment.CategoryFragment;
import com.galtavia.reader.ui.fragment.ChoiceFragment;
import com.galtavia.reader.ui.fragment.MyInfoFragment;
import com.galtavia.reader.ui.viewmodel.HomeTabModule;

public class HomePagesAdapter extends TabPagerAdapter {

    private HomeTabModule mTabModule;

    public HomePagesAdapter(FragmentManager fm, HomeTabModule module) {
        super(fm);
        mTabModule = module;
    }

    /**
     * Creates a new fragment on each call. Positions 0 to 2 map to the choice, category and
     * my-info fragments; any other position returns null.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                fragment = new ChoiceFragment();
                break;
            case 1:
                fragment = new CategoryFragment();
                break;
            case 2:
                fragment = new MyInfoFragment();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public String getTitle(int position) {
        HomeTab tab = mTabModule.getTab(position);
        if (tab != null) {
            return tab.getTitle();
        }
        return "";
    }

    @Override
    public int getIconResId(int position) {
        HomeTab tab = mTabModule.getTab(position);
        if (tab != null) {
            return tab.getIconResId();
        }
        return 0;
    }

    @Override
    public int getBgResId(int position) {
        HomeTab tab = mTabModule.getTab(position);
        if (tab != null) {
            return tab.getBgResId();
        }
        return 0;
    }

    @Override
    public boolean needTip(int position) {
        HomeTab tab = mTabModule.getTab(position);
        return tab != null && tab.isNeedTip();
    }

    @Override
    public int getCount() {
        return mTabModule.getTabSize();
    }
}
