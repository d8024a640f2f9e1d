/*
 * Back-to-top button drawn in the bottom-right corner over a list: init builds an oval image with
 * a caption and a rocket image, and all three start hidden. attachView watches a RecyclerView's
 * scrolling, estimates the scroll offset, and shows the three views once that offset reaches three
 * screen heights. Clicking the oval jumps close to the top when the list is far down,
 * smooth-scrolls to position 0 and plays an animation. In it the oval and caption fade out while
 * the rocket spins, then flies up and fades. The animRun flag keeps scroll events from changing
 * visibility until the rocket's fade ends or a fade is cancelled or repeats.
 */
package com.galtavia.reader.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.animation.Rotate3dAnimation;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;

public class FloatingActionButton extends FrameLayout implements View.OnClickListener {
    private final String TAG = "FloatingActionButton";
    @IdRes
    private final int OvalId = 20180109;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private int mScreenHeight;
    private int mItemHeight;
    private int mMargin;

    private ImageView mIvOval;
    private ImageView mIvRocket;
    private TextView mTvMsg;

    private final long ANIM_DURATION = 800;

    public FloatingActionButton(@NonNull Context context) {
        super(context);
        init();
    }

    public FloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A 15 dp margin is applied on every side of both the oval group and the rocket, keeping
        // them in the same corner.
        mMargin = DpConvertUtils.dp2px(getContext(), 15);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(mMargin, mMargin, mMargin, mMargin);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // The same params object is reused for the rocket below, so the rocket sits exactly over
        // the oval group.
        addView(relativeLayout, params);
        mIvOval = new ImageView(getContext());
        mIvOval.setImageResource(R.drawable.icon_floating_action_oval);
        mIvOval.setId(OvalId);
        relativeLayout.addView(mIvOval);
        mTvMsg = new TextView(getContext());
        mTvMsg.setText(R.string.str_floating_top);
        mTvMsg.setTextColor(getResources().getColor(R.color.text_color_333333));
        mTvMsg.setTextSize(10);
        mTvMsg.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The caption takes the oval's width and bottom edge and is lifted 10 dp from that bottom,
        // so it sits inside the oval.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, OvalId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, OvalId);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, OvalId);
        layoutParams.bottomMargin = DpConvertUtils.dp2px(getContext(), 10);
        relativeLayout.addView(mTvMsg, layoutParams);

        mIvRocket = new ImageView(getContext());
        mIvRocket.setImageResource(R.drawable.icon_floating_action_rocket);
        addView(mIvRocket, params);

        // The screen height is read once here, and the show threshold in onScrolled is based on
        // it.
        mScreenHeight = AndroidUtil.getScreenHeightPx(getContext());
        mIvOval.setVisibility(INVISIBLE);
        mIvRocket.setVisibility(INVISIBLE);
        mTvMsg.setVisibility(INVISIBLE);
        // Only the oval gets the click listener; taps on the rocket or the caption do nothing.
        mIvOval.setOnClickListener(this);
    }

    /**
     * Must be called before clicks have any effect, since onClick does nothing while mRecyclerView
     * is null. The list's layout manager must be a LinearLayoutManager, or the casts throw
     * ClassCastException.
     */
    public void attachView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll events are ignored while animRun is true, so the smooth scroll to the top
                // does not fight the fades that hide the views.
                if (mRecyclerView != null && !animRun) {
                    if (mLayoutManager == null) {
                        mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    }
                    int position = mLayoutManager.findFirstVisibleItemPosition();
                    View firstVisiableChildView = mLayoutManager.findViewByPosition(position);
                    if (firstVisiableChildView != null) {
                        int itemHeight = firstVisiableChildView.getHeight();
                        if (itemHeight > mItemHeight) {
                            mItemHeight = itemHeight;
                        }
                        // approximate scroll offset from the tallest item seen so far
                        int mIndex = mItemHeight * position - firstVisiableChildView.getTop();
                        // Example: tallest item 200 px, first visible position 10 with top at -50
                        // gives 2000 + 50 = 2050, which stays hidden for a 1920 px screen
                        // (threshold 5760). Position 30 with top -80 gives 6080, which shows the
                        // button.
                        if (mIndex < mScreenHeight * 3) {
                            changVisibility(INVISIBLE);
                        } else {
                            changVisibility(VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * The oval's visibility stands for all three views, so a call that matches it changes nothing
     * and skips the layout request.
     */
    private void changVisibility(int visibility) {
        if (mIvOval.getVisibility() != visibility) {
            mIvOval.setVisibility(visibility);
            mTvMsg.setVisibility(visibility);
            mIvRocket.setVisibility(visibility);
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        if (mRecyclerView != null) {
            if (mLayoutManager == null) {
                mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            }
            // When the last visible item is past 15, the list first jumps to 15 instantly, so the
            // smooth scroll only covers that short distance. For example, from item 300 it jumps
            // to 15 and then glides to 0.
            if (mLayoutManager.findLastVisibleItemPosition() > 15) {
                mLayoutManager.scrollToPosition(15);
            }
            mRecyclerView.smoothScrollToPosition(0);
            gotoTopAnim();
        }
    }

    /**
     * Set by gotoTopAnim. Cleared when the rocket's fade ends, or when any fade is cancelled or
     * repeats.
     */
    private boolean animRun = false;

    private void gotoTopAnim() {
        animRun = true;
        setAlphaAnimation(mIvOval, 1, 0, ANIM_DURATION);
        setAlphaAnimation(mTvMsg, 1, 0, ANIM_DURATION);
        start3DAnim();
    }

    private void setAlphaAnimation(final View view, final float from, final float to, long duration) {
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", from, to);
        alphaAnimation.setDuration(duration);
        alphaAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden and then its alpha is put back to the start value, so it
                // appears fully opaque the next time scrolling shows it.
                view.setVisibility(INVISIBLE);
                view.setAlpha(from);
                // The rocket's fade starts last, after the 400 ms spin, and ends near the 800 ms
                // mark with the oval's fade, so its end releases scroll handling.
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
        alphaAnimation.start();
    }

    private void start3DAnim() {
        Rotate3dAnimation rotation = new Rotate3dAnimation(0,
                360,
                mIvRocket.getWidth()/2,
                mIvRocket.getHeight()/2,
                0.5f,
                Rotate3dAnimation.ROTATE_Y_AXIS,
                true);
        // The spin takes half of the duration and the flight takes the other half, so the whole
        // rocket sequence fits in 800 ms.
        rotation.setDuration(ANIM_DURATION/2);
        rotation.setFillBefore(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flight starts only once the spin has finished.
                startTransAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Any earlier spin still attached to the rocket is dropped before the new one is set.
        mIvRocket.clearAnimation();
        mIvRocket.setAnimation(rotation);
        rotation.start();
    }

    private void startTransAnim() {
        // Integer division: a 1920 px screen gives -960, so the rocket rises half a screen.
        float to = 0 - AndroidUtil.getScreenHeightPx(getContext())/2;
        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mIvRocket, "translationY", 0, to);
        transAnimation.setDuration(ANIM_DURATION/2);
        transAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The translation is reset so the rocket is back in its corner the next time it is
                // shown; by now its own fade has hidden it.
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
        transAnimation.start();
        // The fade runs alongside the flight with the same 400 ms length, and its end clears
        // animRun.
        setAlphaAnimation(mIvRocket, 1, 0, ANIM_DURATION/2);
    }
}
