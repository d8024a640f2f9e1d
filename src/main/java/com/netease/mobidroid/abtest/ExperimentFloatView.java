/*
 * Builds the round label that serves as the A/B test editor's floating button: an oval background
 * with centred white "A/B" text, all styled once in the constructor.
 */
package com.netease.mobidroid.abtest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round floating button shown while the A/B test editor is connected.
 */
public class ExperimentFloatView extends TextView {

    public ExperimentFloatView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // The leading CC is the alpha byte, 204 of 255, so the blue is about 80% opaque.
        background.setColor(Color.parseColor("#CC3F51B5"));
        setBackground(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("A/B");
    }
}
