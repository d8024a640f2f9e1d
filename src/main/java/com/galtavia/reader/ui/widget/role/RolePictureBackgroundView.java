/*
 * Expands a center-cropped image vertically from a thin band to its full height, either by a timed
 * scale-and-fade animation that reports its end to a listener or by jumping to the final state;
 * expandNoAnim also stops a running expansion.
 */
package com.galtavia.reader.ui.widget.role;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The role picture behind the walkthrough. It opens from a band across its middle to its full
 * height, with an animation or at once.
 */
public class RolePictureBackgroundView extends AppCompatImageView {

    public interface ExpandListener {
        void onExpandFinish();
    }

    private static final long EXPAND_DURATION = 600;
    private static final float COLLAPSED_SCALE = 0.2f;

    public RolePictureBackgroundView(Context context) {
        this(context, null);
    }

    public RolePictureBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void expandNoAnim() {
        animate().cancel();
        setScaleY(1f);
        setAlpha(1f);
    }

    public void expandWithAnim(final ExpandListener listener) {
        // Each run starts from a fifth of the height and fully transparent, so it always begins
        // collapsed even after an earlier expansion finished.
        setScaleY(COLLAPSED_SCALE);
        setAlpha(0f);
        animate().scaleY(1f).alpha(1f).setDuration(EXPAND_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ViewPropertyAnimator keeps its listener for later animations, so it is cleared
                // here to stop this callback firing again.
                animate().setListener(null);
                if (listener != null) {
                    listener.onExpandFinish();
                }
            }
        }).start();
    }
}
