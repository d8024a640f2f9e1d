/*
 * Shows a full-screen guide dialog with an image loaded from a local file. Tapping the image flips
 * and shrinks it, plays a Lottie animation, then opens RoleExplainActivity with the
 * RoleThroughInfo and closes the dialog. Tapping elsewhere on the root view cancels the dialog and
 * records that cancel. Building the view also records in BaseSettings that the guide has been
 * shown, whether or not the user taps it.
 */
package com.galtavia.reader.ui.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.model.transformation.role.RoleThroughInfo;
import com.galtavia.reader.ui.activity.role.RoleExplainActivity;
import com.galtavia.reader.ui.animation.Rotate3dAnimation;
import com.galtavia.reader.ui.controller.LottieFactory;

public class ThroughGuideDialog extends Dialog {

    private ImageView mImageView;
    private RoleThroughInfo info;
    /**
     * True from the start of the scale animation until the Lottie animation ends. While it is
     * true, image taps are ignored, so the sequence cannot run twice.
     */
    private boolean mShowAnim;

    private LottieAnimationView mLottieAnimationView;

    private String imagePath;

    public ThroughGuideDialog(@NonNull Context context, String imagePath, RoleThroughInfo through) {
        super(context, R.style.base_dialog);
        info = through;
        this.imagePath=imagePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_through_guide, null);

        // The root view is sized to the full screen height and width through addContentView.
        int navigateHeight = AndroidUtil.getScreenHeightPx(getContext());
        int screenWidthPx = AndroidUtil.getScreenWidthPx(getContext());

        addContentView(rootView, new ViewGroup.LayoutParams(screenWidthPx, navigateHeight));
        mImageView = (ImageView) rootView.findViewById(R.id.iv_show_view);
        loadImg(imagePath);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mShowAnim) {
                    StatisUtil.trackEvent("z1-1");
                    dismissWithAnim();
                }
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_anim_view);
        // Marked as shown as soon as the view is built, before any tap.
        BaseSettings.setRoleThroughShow(getContext(), true);

    }

    /**
     * Loads from a file path rather than a URL, with corners rounded by the galtavia_dp_5
     * dimension.
     */
    private void loadImg(String filePath) {
        ImageLoadConfig loadConfig = new ImageLoadConfig.Builder()
                .setFilePath(filePath)
                .setImageView(mImageView)
                .setRadius(mImageView.getContext().getResources().getDimensionPixelSize(R.dimen.galtavia_dp_5))
                .build();
        ImageLoader.INSTANCE.load(loadConfig);
    }
    /**
     * Every cancel is tracked, including a back press, since Dialog routes a back press on a
     * cancelable dialog through cancel().
     */
    @Override
    public void cancel() {
        StatisUtil.trackEvent("z1-2");
        super.cancel();
    }

    private void dismissWithAnim() {
        // 翻转并缩小图片，结束后播放 Lottie 动画
        mShowAnim = false;
        if (mImageView != null && mLottieAnimationView != null) {

            // Spins the image from 0 to 1800 degrees, which is five full turns, about its centre
            // on the Y axis over 500 ms while speeding up. At the same time the AnimatorSet below
            // scales it to zero.
            Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0F,
                    1800F,
                    mImageView.getWidth() / 2,
                    mImageView.getHeight() / 2,
                    0.5f, Rotate3dAnimation.ROTATE_Y_AXIS, true);
            rotate3dAnimation.setDuration(500);
            rotate3dAnimation.setFillBefore(true);
            rotate3dAnimation.setInterpolator(new AccelerateInterpolator());
            mImageView.clearAnimation();
            mImageView.setAnimation(rotate3dAnimation);
            rotate3dAnimation.start();
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mImageView, "scaleX",
                    1.0f, 0f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mImageView, "scaleY",
                    1.0f, 0f);

            AnimatorSet set = new AnimatorSet();
            // Scales X and Y together over the same 500 ms. Its end starts the Lottie stage.
            set.setDuration(500).play(scaleXAnim).with(scaleYAnim);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startLottieAnim();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mShowAnim = true;
                }
            });
            set.start();
        } else {
            // If either view is missing, the dialog closes and the activity opens right away with
            // no animations.
            dismiss();
            onClick();
        }
    }

    private void startLottieAnim() {
        mLottieAnimationView.setAnimation(LottieFactory.getThroughAnimation(), LottieAnimationView.CacheStrategy.Weak);
        mLottieAnimationView.setImageAssetsFolder(LottieFactory.getThroughFolder());
        mLottieAnimationView.playAnimation();
        // On the Lottie end the flag is cleared, the activity is opened, and only then is the
        // dialog dismissed.
        mLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mShowAnim = false;
                onClick();
                animation.cancel();
                dismiss();
            }
        });
    }

    private void onClick() {
        RoleExplainActivity.StartNoAnim(getContext(), info);
    }

}
