/*
 * Base for tab strips backed by a pager of fragments. A position-keyed map tracks the fragments
 * the pager currently holds: instantiateItem fills it and destroyItem clears it, so getFragment
 * can reach a live page. Page titles come from getTitle, and subclasses also supply a tip flag, an
 * icon and a background for each tab.
 */
package com.galtavia.reader.ui.adapter.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galtavia.reader.ui.fragment.BaseFragment;

/**
 * tab + viewpager 的adapter
 */
public abstract class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * 保存已经实例化的fragment
     */
    private SparseArray<BaseFragment> mAddedFragments;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        mAddedFragments = new SparseArray<>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state rather than a new one,
        // and either way it is recorded here. The cast requires every page to be a BaseFragment.
        Object object = super.instantiateItem(container, position);
        BaseFragment fragment = (BaseFragment) object;
        mAddedFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the superclass removes the fragment, so getFragment stops
        // returning pages the pager has released.
        mAddedFragments.remove(position);
        super.destroyItem(container, position, object);
    }


    /**
     * 获取当前position对应的fragment
     * @param position
     * @return
     */
    public BaseFragment getFragment(int position) {
        // Returns null for any position not currently instantiated, such as pages outside the
        // pager's offscreen range.
        return mAddedFragments.get(position);
    }

    /**
     * 获取tab标签标题
     * @param position
     * @return
     */
    public abstract String getTitle(int position);

    /**
     * 是否需要显示红点标识
     * @param position
     * @return
     */
    public abstract boolean needTip(int position);

    /**
     * 获取tab标签icon
     * @param position
     * @return
     */
    public abstract int getIconResId(int position);

    /**
     * 获取tab标签背景图
     * @param position
     * @return
     */
    public abstract int getBgResId(int position);


}
