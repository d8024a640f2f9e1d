/*
 * Base pager adapter over a list of tab entities: the page count is the list's size, and
 * subclasses supply each page's fragment.
 */
package com.galtavia.reader.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galtavia.reader.ui.widget.category.TabEntity;

import java.util.List;

public abstract class CategorySwitchAdapter extends FragmentStatePagerAdapter {

    /**
     * The list passed in is stored as given, not copied.
     */
    protected List<TabEntity> mTabs;

    public CategorySwitchAdapter(FragmentManager fm, List<TabEntity> tabs) {
        super(fm);
        mTabs = tabs;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }
}
