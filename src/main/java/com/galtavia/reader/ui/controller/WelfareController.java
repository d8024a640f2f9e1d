/*
 * Shows a floating welfare icon inside a FrameLayout, slides or fades it in and out, and opens an
 * OverallDialog for the current UserActivityInfo when the icon is tapped. attachWelfareView must
 * run first: it creates the icon, registers for bus events and marks it shown. The show and hide
 * methods then move the icon between the two states kept in mStatus, cancelling any running
 * animator before starting another. After the dialog reports a login, the latest activity info may
 * reopen the dialog, and the icon is then detached; an UpdateUserActivityEvent detaches it as
 * well.
 */
package com.galtavia.reader.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtavia.reader.framework.database.manager.UserActivityInfoDBManager;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.eventbus.UpdateUserActivityEvent;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.widget.RocketButton;
import com.galtavia.reader.ui.widget.dialog.OverallDialog;
import com.galtavia.reader.ui.widget.listener.OnClickEffectiveListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 福利控制器：管理福利显示
 */
public class WelfareController {
    private Activity mActivity;
    private ImageView mWelfareView;
    /**
     * Set true on attach and not reset anywhere here, so it stays true after detach.
     */
    private boolean mShow = false;//福利控件是否显示
    /**
     * Starts at 0 by default, so show calls do nothing until a hide call; each show or hide method
     * returns early when the state already matches.
     */
    private int mStatus;//隐藏：-1；显示：0
    private ObjectAnimator mAnimator;
    /**
     * When true, showDialog copies the activity's system UI visibility onto the dialog.
     */
    private boolean keepSystemUIVisibility;
    /**
     * The info used for the icon image and the dialog; replaced by setUserActivityInfo and after
     * login.
     */
    private UserActivityInfo mUserActivityInfo;

    private FrameLayout mParentView;
    /**
     * -1 by default and from the single-layout attach; a positive value selects a different click
     * event and is passed to the dialog.
     */
    private int mRequestCode = -1;
    /**
     * Kept so that detach can unlink it; attachRocketButton links it only when activity info is
     * already set.
     */
    private RocketButton mRocketButton;

    public WelfareController(Activity activity) {
        mActivity = activity;
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * Records through the database manager that this info was shown; does nothing before any info
     * is set.
     */
    public void obtainedWelfare() {
        if (mUserActivityInfo != null) {
            UserActivityInfoDBManager.INSTANCE.updateShow(mUserActivityInfo);
        }

    }


    /**
     * 设置：是否保持当前系统UI可见性(即：非全屏)
     *
     * @param keepSystemUIVisibility
     * @return WelfareController
     */

    public WelfareController setKeepSystemUIVisibility(boolean keepSystemUIVisibility) {
        this.keepSystemUIVisibility = keepSystemUIVisibility;
        return this;
    }

    /**
     * 设置UserActivityInfo
     *
     * @param userActivityInfo
     */
    public void setUserActivityInfo(UserActivityInfo userActivityInfo) {
        mUserActivityInfo = userActivityInfo;
        // Before attach there is no icon, so the info is only stored; attach calls this again and
        // loads the image then.
        if (mWelfareView != null) {
            final ImageLoadConfig config = new ImageLoadConfig.Builder()
                    .setUrl(userActivityInfo.getIconImg())
                    .setImageView(mWelfareView)
                    .build();
            ImageLoader.INSTANCE.load(config);
        }
    }

    /**
     * 添加福利控件
     * 不需要关注activity中 只能一个福利activity存在，不用做特殊判断。
     */
    public void attachWelfareView(final FrameLayout parentView, UserActivityInfo userActivityInfo) {
        with:
        {
            // Default placement: a 70dp square, 16dp from the bottom and right edges, with request
            // code -1.
            int mr = DpConvertUtils.dp2px(parentView.getContext(), 16);

            int wh = DpConvertUtils.dp2px(parentView.getContext(), 70);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    wh,
                    wh
            );
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.bottomMargin = mr;
            layoutParams.rightMargin = mr;
            attachWelfareView(parentView, layoutParams, userActivityInfo, -1);
        }
    }

    /**
     * 添加福利控件
     */
    public void attachWelfareView(final FrameLayout parentView, final FrameLayout.LayoutParams layoutParams, UserActivityInfo userActivityInfo, int code) {

        // Registration lasts until detachWelfareView; any UpdateUserActivityEvent received
        // meanwhile detaches the icon.
        EventBusUtil.register(this);

        mParentView = parentView;

        // A previous icon still in a parent is removed from the new parent before a fresh
        // ImageView replaces it.
        if (mWelfareView != null && mWelfareView.getParent() != null) {
            mParentView.removeView(mWelfareView);
            mWelfareView = null;
        }

        mWelfareView = new ImageView(mParentView.getContext());

        mParentView.addView(mWelfareView, layoutParams);

        // Keeps the icon above siblings added earlier to the FrameLayout.
        mWelfareView.bringToFront();

        mWelfareView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showDialog(true);
                // With the default code -1 this logs one event; with any positive code it logs the
                // other.
                StatisUtil.trackEvent(mRequestCode > 0 ? "d2-10" : "z-4");
            }
        });


        // Resets the state so that a following hide call is not skipped.
        mStatus = 0;
        mShow = true;
        mRequestCode = code;
        // Must come after the view exists so the image loads into it.
        setUserActivityInfo(userActivityInfo);

    }


    /**
     * 从activity中移除福利view
     */
    public void detachWelfareView() {
        // Removes the icon view but keeps the field, so later show and hide calls still act on the
        // detached view.
        EventBusUtil.unregister(this);
        if (mParentView != null) {
            mParentView.removeView(mWelfareView);
            if (mRocketButton != null) {
                YLog.w("rocketButton", "detachWelfareView:false");

                mRocketButton.linkUserActivity(false);
            }
        }
    }


    //关联rocket按钮
    public void attachRocketButton(RocketButton rocketButton) {

        mRocketButton = rocketButton;

        // Links only if info has been set by then.
        if (mUserActivityInfo != null && mRocketButton != null) {
            YLog.w("rocketButton", "attachRocketButton:true");
            mRocketButton.linkUserActivity(true);
        }

    }


    /**
     * isShow comes from doAfterLogin; when it is false, or there is no icon, the dialog is not
     * reopened. The icon is detached whether or not new info was found.
     */
    private void afterLogin(boolean isShow) {
        if (AccountController.getLastActivityInfo() != null) {
            mUserActivityInfo = AccountController.getLastActivityInfo();
            if (mWelfareView != null && isShow) {
                showDialog(false);
            }

        }

        detachWelfareView();
    }

    private void showDialog(boolean isFromWelfare) {

        // Marks the info as shown before the dialog is built.
        obtainedWelfare();

        Dialog dialog = new OverallDialog().createDialog(mActivity, mUserActivityInfo, mRequestCode, isFromWelfare, new OverallDialog.CallBack() {
            @Override
            public void doAfterLogin(UserActivityInfo userActivityInfo) {
                if (mActivity != null) {
                    // Activities are matched by canonical class name. In the reading activity the
                    // dialog may reopen; elsewhere it reopens only if no reading activity is in
                    // the application's list.
                    if (!mActivity.getClass().getCanonicalName().equals(BookReadActivity.class.getCanonicalName())) {
                        boolean isShow = true;
                        for (Activity activity : GaltaviaApplication.getInstance().getAllActivities()) {
                            if (activity.getClass().getCanonicalName().equals(BookReadActivity.class.getCanonicalName())) {
                                isShow = false;
                                break;
                            }
                        }
                        afterLogin(isShow);
                    } else {
                        afterLogin(true);
                    }
                }
            }

            @Override
            public void onDialogClick() {

                StatisUtil.trackEvent("z-6");

            }

            @Override
            public void onDismissWithOutClick() {
                StatisUtil.trackEvent("z-5");

            }
        });

        // createDialog can return null, and then nothing is shown.
        if (dialog == null) {
            return;
        }
        if (keepSystemUIVisibility) {//保持系统UI可见
            // The window is unfocusable while show() attaches it, then takes the activity's system
            // UI visibility, and only then becomes focusable again. This keeps the system bars as
            // the activity set them rather than letting the dialog bring them back.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            dialog.show();
        }


    }


    /**
     * 显示福利控件
     * todo 注意：由用户来调用
     */
    public void showWelfare() {

        if (mStatus == 0) {//该组件已经显示则不需要作任何动作
            return;
        }
        // The state changes even when there is no icon, so a later show is skipped until a hide.
        mStatus = 0;

        final float end = 0;
        // The icon slides right from its own width back to 0. Its width is 0 until layout, so an
        // early call gives no visible slide. Like hideWelfare, nothing runs while no view exists.
        if (mWelfareView != null) {
            final float start = mWelfareView.getWidth();
            showAnim(start, end);
        }
    }

    /**
     * Only a started animator is cancelled. Cancelling still runs its end listener, which puts a
     * slide at its target or sets a fading-out icon to GONE.
     */
    public void cancelAnim() {
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
        }
    }

    public void showWelfareByFade() {
        if (mStatus == 0) {
            return;
        }
        mStatus = 0;
        if (mWelfareView != null) {
            cancelAnim();
            final ObjectAnimator animator = ObjectAnimator.ofFloat(mWelfareView, "alpha", 0, 1);
            animator.setDuration(300);
            // Made visible after cancelAnim, because cancelling a fade-out runs the listener that
            // sets GONE.
            mWelfareView.setVisibility(View.VISIBLE);
            animator.start();

            mAnimator = animator;
        }
    }

    public void showWelfareNow() {
        if (mStatus == 0) {
            return;
        }
        mStatus = 0;
        if (mWelfareView != null) {
            cancelAnim();
            // Restores full opacity in case a fade had stopped part way.
            if (mWelfareView.getAlpha() < 1) {
                mWelfareView.setAlpha(1);
            }
            mWelfareView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏福利控件
     * todo 注意：由用户来调用
     */
    public void hideWelfare() {
        if (mStatus == -1) {//该组件已经隐藏则不需要作任何动作
            return;
        }
        mStatus = -1;
        if (mWelfareView != null) {
            //福利表示显示时的位置
            final float start = 0;
            // Slides from 0 to the icon's width, moving it right by its own width while it stays
            // VISIBLE. Example: a 70dp icon ends 70dp to the right of its layout position.
            final float end = mWelfareView.getWidth();
            showAnim(start, end);
        }
    }

    public void hideWelfareByFade() {
        if (mStatus == -1) {
            return;
        }
        mStatus = -1;
        if (mWelfareView != null) {
            cancelAnim();
            // Alpha goes from 1 to 0 over 300 ms, and then the listener sets GONE so the icon no
            // longer takes touches.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(mWelfareView, "alpha", 1, 0);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mWelfareView.setVisibility(View.GONE);
                }
            });
            animator.start();

            mAnimator = animator;
        }
    }

    /**
     * No animator is cancelled here; the icon is hidden at once.
     */
    public void hideWelfareNow() {
        if (mStatus == -1) {
            return;
        }
        mStatus = -1;
        if (mWelfareView != null) {
            mWelfareView.setVisibility(View.GONE);
        }
    }

    /**
     * Both slide directions pass through here; a running animation is cancelled first so two
     * slides never run on the view together.
     */
    private void showAnim(float start, final float end) {
        if (mWelfareView != null) {

            cancelAnim();

            final ObjectAnimator animator = ObjectAnimator.ofFloat(mWelfareView, "translationX", start, end);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Pins the final position, which also applies when the slide is cancelled part
                    // way.
                    mWelfareView.setTranslationX(end);
                }
            });
            animator.start();

            mAnimator = animator;
        }
    }

    /**
     * Delivered on the main thread, where view changes must happen; any non-null event of this
     * type detaches the icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdateUserActivityEvent event) {
        if (event != null) {
            detachWelfareView();
        }
    }
}
