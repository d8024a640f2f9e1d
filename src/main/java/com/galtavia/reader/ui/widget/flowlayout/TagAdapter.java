/*
 * Holds the tag data and a set of selected positions. Package code registers one change listener
 * and reads the selection set, while subclasses build each tag's view in getView. Replacing the
 * selection through either setSelectedList notifies the listener; setSelected only adds and does
 * not notify, so notifyDataChanged has to follow it for the change to appear.
 */
package com.galtavia.reader.ui.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives a TagFlowLayout its tag views and keeps which positions are selected.
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    /**
     * A set, so duplicate positions count once. Positions are not checked against the data size.
     */
    private final Set<Integer> mCheckedPosList = new HashSet<Integer>();

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * Holds a single listener; a later call replaces it.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /**
     * Replaces the selection with these positions.
     */
    public void setSelectedList(int... poses) {
        mCheckedPosList.clear();
        if (poses != null) {
            for (int pos : poses) {
                mCheckedPosList.add(pos);
            }
        }
        // Notifies even when the new selection equals the old one.
        notifyDataChanged();
    }

    public void setSelectedList(List<Integer> poses) {
        mCheckedPosList.clear();
        if (poses != null) {
            mCheckedPosList.addAll(poses);
        }
        notifyDataChanged();
    }

    /**
     * Adds one position to the selection.
     */
    public void setSelected(int position) {
        mCheckedPosList.add(position);
    }

    /**
     * Returns the live set itself, so changes made through it affect the adapter's selection.
     */
    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        // A null data list counts as zero tags.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
