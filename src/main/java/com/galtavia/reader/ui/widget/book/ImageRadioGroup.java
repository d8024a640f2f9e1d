/*
 * Makes the Checkable direct children of a LinearLayout behave as a single-choice group. After
 * inflation, onFinishInflate collects them and becomes their click listener. A click, or a call to
 * check with a view id, checks the child whose id matches, unchecks the rest and reports the id to
 * the optional listener.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ImageRadioGroup extends LinearLayout implements View.OnClickListener {

    /**
     * Filled only in onFinishInflate, so children added later in code are not managed.
     */
    private ArrayList<Checkable> images = new ArrayList<Checkable>();
    private OnCheckedChangeListener mCheckedChangeLsn;

    public ImageRadioGroup(Context context) {
        super(context);
    }

    public ImageRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        this.mCheckedChangeLsn = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof Checkable) {
                // This replaces the child's own click listener, so a child such as
                // ImageCheckableButton no longer toggles itself and the group sets its state.
                view.setOnClickListener(this);
                images.add((Checkable) view);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        final int size = images.size();
        // Children are matched by view id. If several share the clicked id, all of them are
        // checked and the listener fires once for each.
        int gid = v.getId();
        Checkable cb;
        for (int i = 0; i < size; i++) {
            cb = images.get(i);
            if (gid == ((View) cb).getId()) {
                cb.setChecked(true);
                if(mCheckedChangeLsn != null){
                    // The listener fires on every click, even when the clicked child was already
                    // checked.
                    mCheckedChangeLsn.onCheckedChanged(this,gid);
                }
            } else {
                cb.setChecked(false);
            }
        }
    }

    /**
     * Selects a child from code with the same rules as onClick. An id that matches no child
     * unchecks every child and notifies no one.
     */
    public void check(int gid){
        final int size = images.size();
        Checkable cb;
        for (int i = 0; i < size; i++) {
            cb = images.get(i);
            if (gid == ((View) cb).getId()) {
                cb.setChecked(true);
                if(mCheckedChangeLsn != null){
                    mCheckedChangeLsn.onCheckedChanged(this,gid);
                }
            } else {
                cb.setChecked(false);
            }
        }
    }

    public interface OnCheckedChangeListener{
        void onCheckedChanged(ImageRadioGroup group, int checkedId);
    }
}
