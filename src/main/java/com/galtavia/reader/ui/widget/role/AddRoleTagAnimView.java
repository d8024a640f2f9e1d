package com.galtavia.reader.ui.widget.role;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The "+1" that rises from a role tag when the reader agrees with it: added to a parent at the
 * tag's corner, it floats up and fades out, then removes itself.
 */
public class AddRoleTagAnimView extends AppCompatTextView {
    private static final long DURATION = 800;

    public AddRoleTagAnimView(Context context) {
        super(context);
        setText("+1");
        setTextColor(Color.parseColor("#FF5A4F"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    public void startAnim(FrameLayout parent, int x, int y) {
        startAnim(parent, x, y, null);
    }

    /**
     * x and y place the view's left bottom corner in parent; listener hears the end.
     */
    public void startAnim(final FrameLayout parent, int x, int y, final AnimatorListenerAdapter listener) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = Math.max(0, y - getMeasuredHeight());
        parent.addView(this, params);
        float rise = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0, -rise),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(AddRoleTagAnimView.this);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        set.start();
    }
}
