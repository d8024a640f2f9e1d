/*
 * Builds rows of equal-width TextView tabs from TabEntity titles and keeps one tab marked as
 * selected, with the selected state and a bold typeface. Every selection goes through select. A
 * tab click marks the tab, turns the bound ViewPager and notifies the listener. A page change from
 * the pager marks the tab and notifies, without setting the pager again. Building tabs marks the
 * pager's current item silently. setTabViewEntitys appends to existing rows, and removeAllViews
 * resets the rows, the tab list and the selection together.
 */
package com.galtavia.reader.ui.widget.category;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Category tabs laid out over a number of lines. A tab click selects it and turns the bound
 * ViewPager to its page; turning the pager selects the tab.
 */
public class CategoryLayout extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelect(int position);
    }

    /**
     * Tabs in adapter order across all rows, so a list index is also a pager position.
     */
    private final List<TextView> mTabs = new ArrayList<TextView>();
    private OnTabSelectListener mListener;
    private ViewPager mViewPager;
    /**
     * -1 means no tab is selected.
     */
    private int mSelected = -1;

    /**
     * Page changes use notify without byClick, so the pager is not set again from here.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position, false, true);
        }
    };

    public CategoryLayout(Context context) {
        this(context, null);
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaches from the previous pager so it no longer drives this layout.
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Clears the tab list and the selection along with the views, so later positions refer
        // only to new tabs.
        mTabs.clear();
        mSelected = -1;
    }

    /**
     * Adds one tab per entity, spread evenly over line rows (at least one), and selects the pager's
     * current page.
     */
    public void setTabViewEntitys(List<TabEntity> entities, int line) {
        int lines = Math.max(1, line);
        // Tabs per row, rounded up. For example, 7 entities on 3 lines give (7 + 2) / 3 = 3, so
        // the rows hold 3, 3 and 1.
        int perLine = (entities.size() + lines - 1) / lines;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < entities.size(); i++) {
            // A new row starts at indices 0, perLine, 2·perLine and so on, so row is set before
            // the first tab is added.
            if (perLine == 0 || i % perLine == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView tab = new TextView(getContext());
            tab.setText(entities.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true, true);
                }
            });
            // Zero width with weight 1 splits each row evenly among its tabs, so the tabs of a
            // shorter last row are wider.
            row.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTabs.add(tab);
        }
        // Marks the pager's current page, or the first tab without a pager, without telling the
        // listener. A page number outside the tabs marks nothing.
        select(mViewPager != null ? mViewPager.getCurrentItem() : 0, false, false);
    }

    /**
     * Marks the tab; a click also turns the pager. The listener hears clicks and page turns, not
     * the first marking of a new set of tabs.
     */
    private void select(int position, boolean byClick, boolean notify) {
        // Positions outside the current tabs are ignored, including every position while there are
        // no tabs.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        // Selecting the marked tab again changes nothing visible but still may turn the pager and
        // notify.
        if (position != mSelected) {
            if (mSelected >= 0 && mSelected < mTabs.size()) {
                mTabs.get(mSelected).setSelected(false);
                mTabs.get(mSelected).setTypeface(Typeface.DEFAULT);
            }
            mSelected = position;
            mTabs.get(position).setSelected(true);
            mTabs.get(position).setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Only clicks move the pager, and only when it is showing another page.
        if (byClick && mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
        if (notify && mListener != null) {
            mListener.onTabSelect(position);
        }
    }
}
