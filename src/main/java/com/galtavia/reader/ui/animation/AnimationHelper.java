/*
 * Creates a small 12sp text label with a fixed theme color and preset string, adds it to the given
 * container at its natural size, and returns it so the caller can animate or position it.
 */
package com.galtavia.reader.ui.animation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavia.reader.R;

public abstract class AnimationHelper {
    public static TextView createAgreeView(ViewGroup container) {
        Context context = container.getContext();
        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(context.getResources().getColor(R.color.color_72D0D0));
        textView.setText(R.string.role_tag_anim_1);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(textView, layoutParams);
        return textView;
    }
}
