/*
 * Serves a given list of fragments to a ViewPager, one page per position in list order.
 */
package com.galtavia.reader.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 排行榜页: 每个榜单一页, 页面按给定顺序排列
 */
public class LeaderBoardPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored as given, not copied.
     */
    private List<Fragment> mFragments;

    public LeaderBoardPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager asks for no items.
        return mFragments == null ? 0 : mFragments.size();
    }
}
