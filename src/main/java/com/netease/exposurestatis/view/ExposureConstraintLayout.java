/*
 * Adds exposure tracking to a ConstraintLayout. It forwards every Exposuror call, the duration and
 * manual-compute setters, the position setter and window visibility changes to one
 * ExposureViewHelper built with this view. The layout keeps no exposure state of its own, so
 * timing and listener behaviour are decided by that helper.
 */
package com.netease.exposurestatis.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.netease.exposurestatis.ExposureListener;
import com.netease.exposurestatis.Exposuror;
import com.netease.exposurestatis.detector.ExposureDetector;

public class ExposureConstraintLayout extends ConstraintLayout implements Exposuror {
    /**
     * This is a field initialiser, so the helper is assigned only after the superclass constructor
     * returns. It then stays the same for the view's whole life.
     */
    private ExposureViewHelper mHelper = new ExposureViewHelper(this);

    public ExposureConstraintLayout(Context context) {
        this(context, null);
    }

    public ExposureConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, passing null attributes and style 0.
     */
    public ExposureConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExposureDuration(int duration) {
        mHelper.setExposureDuration(duration);
    }

    public void setManulCompute(boolean manulCompute) {
        mHelper.setManulCompute(manulCompute);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The superclass handles the change first. The helper then receives the new window
        // visibility: View.VISIBLE, INVISIBLE or GONE.
        mHelper.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void setExposureDetector(ExposureDetector detector) {
        mHelper.setExposureDetector(detector);
    }

    public ExposureDetector getDetector() {
        return mHelper.getDetector();
    }

    @Override
    public void setExposureListener(ExposureListener listener) {
        mHelper.setExposureListener(listener);
    }

    @Override
    public void setExposureVisible(boolean visible) {
        mHelper.setExposureVisible(visible);
    }

    public void setPosition(int position) {
        mHelper.setPosition(position);
    }

    @Override
    public void checkVisibleSatisfied() {
        mHelper.checkVisibleSatisfied();
    }
}
