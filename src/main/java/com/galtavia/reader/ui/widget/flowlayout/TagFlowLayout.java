/*
 * Builds one child view per adapter item, gives each the stored margins and tracks which positions
 * are selected. setAdapter registers the layout for data-change callbacks and calls changeAdapter,
 * which removes all children, creates them again, restores the adapter's pre-checked positions and
 * wires click handling; onChanged and setTagMargins rebuild the same way. A click runs doSelect
 * when click selection is on, then the tag click listener. The selected-position set is shared by
 * doSelect, setTextColor and each rebuild, and positions match child indexes because children are
 * added in adapter order.
 */
package com.galtavia.reader.ui.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout whose tags come from a TagAdapter. Tags can be clicked and, with click selection
 * on, selected (at most maxSelectCount of them; -1 for no limit); selected tags are in the selected
 * state and their text takes the selected colour.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    /**
     * Positions of selected tags; because children are added in adapter order, each also serves as
     * a child index.
     */
    private final Set<Integer> mSelectedView = new HashSet<Integer>();
    /**
     * Limit on selected tags; -1, or any value not above zero, leaves it unlimited, while 1 makes
     * a new click move the single choice.
     */
    private int mSelectedMax = -1;
    private boolean mClickSelected;
    private int mPosition;
    /**
     * Tag margins in pixels, in left, top, right, bottom order; all zero until setTagMargins runs.
     */
    private int[] mTagMargins = new int[4];
    /**
     * Until setTextColor runs, selection only toggles the selected state and leaves text colours
     * alone.
     */
    private boolean mHasTextColor;
    private int mTextColor;
    private int mSelectedTextColor;
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Registering here means a later data change in the adapter rebuilds the views through
        // onChanged.
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setClickSelected(boolean clickSelected) {
        mClickSelected = clickSelected;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Margins around each tag, in dp.
     */
    public void setTagMargins(int left, int top, int right, int bottom) {
        // Converted to pixels once, so each rebuild reuses the values; e.g. 3 dp at density 1.5
        // gives 4.5, truncated to 4 px.
        mTagMargins = new int[]{dp2px(left), dp2px(top), dp2px(right), dp2px(bottom)};
        // Rebuilds only when an adapter exists; a rebuild also resets the selection to the
        // adapter's pre-checked positions.
        if (mTagAdapter != null) {
            changeAdapter();
        }
    }

    /**
     * Text colours of the tags: normal and selected.
     */
    public void setTextColor(int textColor, int selectedTextColor) {
        mHasTextColor = true;
        mTextColor = textColor;
        mSelectedTextColor = selectedTextColor;
        // Repaints existing tags at once; index i is the tag position because changeAdapter adds
        // one child per item in order.
        for (int i = 0; i < getChildCount(); i++) {
            setChildChecked(getChildAt(i), mSelectedView.contains(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        // Clicks made before a rebuild are dropped; only the pre-checked positions come back.
        mSelectedView.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(mTagMargins[0], mTagMargins[1], mTagMargins[2], mTagMargins[3]);
            addView(tagView, lp);
            boolean checked = preChecked.contains(i);
            if (checked) {
                mSelectedView.add(i);
            }
            setChildChecked(tagView, checked);
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the click listener runs, so the listener sees
                    // the new state; its boolean result is not read.
                    if (mClickSelected) {
                        doSelect(v, position);
                    }
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void doSelect(View child, int position) {
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
            setChildChecked(child, false);
        } else {
            // Example: with limit 1 and tag 2 selected, clicking tag 5 unchecks child 2, empties
            // the set and then selects 5.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                // a single choice moves to the clicked tag
                Integer pre = mSelectedView.iterator().next();
                setChildChecked(getChildAt(pre), false);
                mSelectedView.clear();
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                // With limit 3 and three tags selected, a fourth click changes nothing and the
                // select listener is not called.
                return;
            }
            mSelectedView.add(position);
            setChildChecked(child, true);
        }
        if (mOnSelectListener != null) {
            // The listener gets a copy, so changing it leaves the layout's own selection
            // untouched.
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
        }
    }

    private void setChildChecked(View child, boolean checked) {
        // getChildAt gives null for an index with no child; such a call is ignored.
        if (child == null) {
            return;
        }
        child.setSelected(checked);
        if (mHasTextColor) {
            applyTextColor(child, checked ? mSelectedTextColor : mTextColor);
        }
    }

    private static void applyTextColor(View view, int color) {
        // TextView subclasses such as buttons are coloured directly; groups are walked
        // recursively, and any other view is skipped.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onChanged() {
        // Adapter data changed: all tag views are rebuilt and the selection restarts from the
        // pre-checked list.
        mSelectedView.clear();
        changeAdapter();
    }
}
