/*
 * Short red text view that adds itself to a FrameLayout at a given offset, rises by twice its text
 * size while fading to transparent over 800 ms, then removes itself from that parent. The caller
 * may pass a listener that is told when the animation ends.
 */
package com.galtavia.reader.ui.widget.role;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtavia.reader.R;

/**
 * 给标签点赞时的 "+1" 动画: 加到父布局中标签的右上角, 向上飘起并淡出, 结束后移除
 */
public class AddRoleTagAnimView extends TextView {

    private static final long DURATION = 800;

    public AddRoleTagAnimView(Context context) {
        super(context);
        setText(R.string.role_tag_anim_1);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(context.getResources().getColor(R.color.color_D31616));
    }

    public void startAnim(FrameLayout parent, int x, int y) {
        startAnim(parent, x, y, null);
    }

    /**
     * @param x 父布局中的横坐标
     * @param y 父布局中的纵坐标
     */
    public void startAnim(final FrameLayout parent, int x, int y, @Nullable final Animator.AnimatorListener listener) {
        // x and y become the left and top margins, so the view's top-left corner sits at that
        // point in the parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        // Since the view is added here, it must have no parent when this is called; it is removed
        // again when the animation ends.
        parent.addView(this, params);
        // Example: 12 sp at a scaled density of 2 gives a 24 px text size, so the view rises 48
        // px.
        float rise = getTextSize() * 2;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0, -rise),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal happens before the caller's listener runs, so the view is already gone
                // when it is told; only the end event is forwarded.
                parent.removeView(AddRoleTagAnimView.this);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        set.start();
    }
}
