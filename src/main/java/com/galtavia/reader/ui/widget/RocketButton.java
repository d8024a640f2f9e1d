/*
 * Floating back-to-top control built inside a FrameLayout: an oval image with a text label over it
 * in an inner RelativeLayout, plus a rocket image, both anchored to the bottom-right corner with
 * 15dp margins. attachView hooks a RecyclerView scroll listener that estimates how far the list
 * has scrolled and shows all three views past three screen heights, hiding them below that. A tap
 * on the oval goes to the registered listener. gotoTop plays the exit animation: the oval and
 * label fade out while the rocket spins about its Y axis, then flies up and fades. animRun pauses
 * visibility updates until the rocket's fade ends.
 */
package com.galtavia.reader.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.ui.animation.Rotate3dAnimation;
import com.galtavia.reader.ui.widget.listener.OnClickEffectiveListener;

public class RocketButton extends FrameLayout {

    private final String TAG = "RocketButton";
    private int mScreenHeight, mMargin;
    private ImageView mIvOval, mIvRocket;
    private TextView mTvMsg;
    /**
     * The oval and label fade over this full time, while the rocket's spin and flight each take
     * half, so the whole sequence fits in it.
     */
    private final long ANIM_DURATION = 800;
    /**
     * Set by gotoTopAnim and cleared when the rocket's fade ends; while true, scrolling leaves
     * visibility untouched.
     */
    private boolean animRun = false;
    //列表页的item的最大高度
    private int mItemHeight;
    /**
     * When false, the scroll listener returns early and leaves the current visibility as it is.
     */
    private boolean mNeedShow = true;

    public RocketButton(@NonNull Context context) {
        super(context);
        init();
    }

    public RocketButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMargin = DpConvertUtils.dp2px(getContext(), 15);
        // Both the inner layout and the rocket get this same params object, so the rocket is
        // stacked at the same corner over the oval.
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(mMargin, mMargin, mMargin, mMargin);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        addView(relativeLayout, params);

        mIvOval = new ImageView(getContext());
        mIvOval.setImageResource(R.drawable.icon_floating_action_oval);
        // The ID is needed so the label's RelativeLayout rules can align to the oval.
        mIvOval.setId(R.id.floating_ovel_id);
        relativeLayout.addView(mIvOval);

        mTvMsg = new TextView(getContext());
        mTvMsg.setText(R.string.str_floating_top);
        mTvMsg.setTextColor(getResources().getColor(R.color.text_color_333333));
        mTvMsg.setTextSize(10);
        mTvMsg.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(-2, -2);
        tvParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.floating_ovel_id);
        tvParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.floating_ovel_id);
        tvParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.floating_ovel_id);
        tvParams.bottomMargin = DpConvertUtils.dp2px(getContext(), 10);
        relativeLayout.addView(mTvMsg, tvParams);

        mIvRocket = new ImageView(getContext());
        mIvRocket.setImageResource(R.drawable.icon_floating_action_rocket);
        addView(mIvRocket, params);

        mScreenHeight = AndroidUtil.getScreenHeightPx(getContext());

        // Everything starts hidden until the scroll threshold is passed.
        mIvOval.setVisibility(INVISIBLE);
        mIvRocket.setVisibility(INVISIBLE);
        mTvMsg.setVisibility(INVISIBLE);

        mIvOval.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (mListener != null) {
                    mListener.click();
                }
            }
        });
    }

    //关联时不再显示图标
    public void linkUserActivity(boolean isLink) {
        mNeedShow = !isLink;
    }

    public void attachView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null) return;
                if (!mNeedShow) return;
                if (animRun) return;

                //计算滑动的位置，超过三个屏幕高度时显示图标
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;
                int position = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(position);
                if (view == null) return;
                int height = view.getHeight();
                // mItemHeight only grows, so the estimate uses the tallest item seen so far.
                // Example: position 40, height 150, top -30 gives 40*150+30 = 6030 px; with a 1920
                // px screen the threshold is 5760, so the views show.
                if (height > mItemHeight) mItemHeight = height;
                int scrollDistance = position * mItemHeight - view.getTop();
                if (scrollDistance < mScreenHeight * 3) {//不足3个屏时隐藏
                    changVisibility(INVISIBLE);
                } else {
                    changVisibility(VISIBLE);
                }
            }
        });
    }

    private void changVisibility(int visibility) {
        // Only the oval is compared because all three views always change together; this avoids a
        // requestLayout on every scroll event.
        if (mIvOval.getVisibility() != visibility) {
            mIvOval.setVisibility(visibility);
            mTvMsg.setVisibility(visibility);
            mIvRocket.setVisibility(visibility);
            requestLayout();
        }
    }

    private void gotoTopAnim() {
        animRun = true;
        setAlphaAnimation(mIvOval, 1, 0, ANIM_DURATION);
        setAlphaAnimation(mTvMsg, 1, 0, ANIM_DURATION);
        start3DAnim();
    }

    /**
     * When the fade ends the view is hidden and its alpha restored to the start value, so it
     * appears opaque when shown again; the end of the rocket's fade clears animRun.
     */
    private void setAlphaAnimation(View view, float from, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(INVISIBLE);
                view.setAlpha(from);
                if (view == mIvRocket) {
                    animRun = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animRun = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animRun = false;
            }
        });
        animator.start();
    }

    private void start3DAnim() {
        // One full turn around the rocket's centre, running for half the duration before the
        // flight.
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 360,
                mIvRocket.getWidth() / 2, mIvRocket.getHeight() / 2,
                0.5f, Rotate3dAnimation.ROTATE_Y_AXIS, true);
        animation.setDuration(ANIM_DURATION / 2);
        animation.setFillBefore(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flight starts only after the spin has finished.
                startTransAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvRocket.clearAnimation();
        mIvRocket.setAnimation(animation);
        animation.start();
    }

    private void startTransAnim() {
        // Half the screen height is divided as an int before negating; e.g. 1920 gives -960 px.
        float end = 0 - AndroidUtil.getScreenHeightPx(getContext()) / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvRocket, "translationY", 0.0f, end);
        animator.setDuration(ANIM_DURATION / 2);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The offset is reset so the rocket is back at its corner for the next time it is
                // shown.
                mIvRocket.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIvRocket.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mIvRocket.setTranslationY(0);
            }
        });
        animator.start();
        // The fade runs alongside the flight with the same duration; its end hides the rocket and
        // clears animRun.
        setAlphaAnimation(mIvRocket, 1, 0, ANIM_DURATION / 2);
    }

    public void gotoTop() {
        gotoTopAnim();
    }

    public interface OnRocketClickListener {
        void click();
    }

    private OnRocketClickListener mListener;

    public void setOnRocketClickListener(OnRocketClickListener l) {
        mListener = l;
    }
}
