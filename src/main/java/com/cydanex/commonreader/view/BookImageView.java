/*
 * Shows a book image as an overlay viewer. show() records the image's on-page rect and the area to
 * fill. loadBitmap() then computes a fit scale, and either animates a plain ImageView from that
 * rect to its centered fitted place or, for clipped images, goes straight to openEnd(). openEnd()
 * hands a scaled copy of the bitmap to the touch-zoom view and restores the control panel from
 * saved preferences. close() runs the reverse animation, and closeEnd() drops the bitmaps and
 * hides the view. mState moves 0→1→2→3→0, and close() acts only in state 2.
 */
package com.cydanex.commonreader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydanex.commonreader.R;
import com.cydanex.commonreader.book.util.PhoneUtil;
import com.cydanex.commonreader.preference.PrefConfig;
import com.cydanex.commonreader.view.imageex.ImageViewTouch;

@SuppressLint("NewApi")
public class BookImageView extends LinearLayout implements View.OnClickListener {

    private ImageView mAnimationImageView;
    private ImageViewTouch mTouchImageView;
    private ImageView mImageViewZoomOut;
    private ImageView mImageViewZoomIn;
    private ImageView mShowDescription;
    private ImageView mSaveImage;
    private TextView mDescriptionTextView;
    private boolean mImageNeedShadow;
    private int mImageShadowColor;
    /**
     * The tag on mShowDescription holds one of these two ids; holding SHOW_DESCRIPTION_RES_ID
     * means the caption is currently shown (mShowText true).
     */
    private final int SHOW_DESCRIPTION_RES_ID = R.drawable.reader_sdk_image_view_hide_text;
    private final int HIDE_DESCRIPTION_RES_ID = R.drawable.reader_sdk_image_view_show_text;
    private String TAG = "BookImageView";
    private int mState = 0;// 0-closed,1-opening,2-opened,3-closing
    StringBuilder mBitmapId;
    boolean mIsClip;
    Rect mOriginalRect;
    Bitmap mOriginalBitmap;
    int mWidth;
    int mHeight;
    /**
     * Fit scale from source size to target size, the smaller of the width and height ratios; reset
     * to 0 by closeEnd().
     */
    float mScale = 0;
    /**
     * When true, pinch zoom is available, so the zoom buttons stay invisible and get no click
     * handlers.
     */
    private boolean mSupportMp = true;

    private ViewConfiguration viewConfiguration;

    private View mViewControl;
    private View mShadowView;
    private boolean mShowText = true;
    /**
     * True while a control panel fade runs; caption toggle clicks are ignored then.
     */
    private boolean mBlockClickShow = false;

    private Animation mViewVisibleAnimation = null;
    private Animation mViewGoneAnimation = null;

    private Context mContext;

    /**
     * Bound to the thread that builds the view; used for the delayed openEnd() and for retrying
     * showOnScreenControls().
     */
    private Handler mHandler = new Handler();

    private OnSaveImageListener mOnSaveImageListener;

    public interface OnSaveImageListener {
        void onSaveImage(Bitmap bitmap);
    }

    public BookImageView(Context context) {
        this(context, null);
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        viewConfiguration = ViewConfiguration.get(mContext);
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout mViewTop = (RelativeLayout) mInflater.inflate(
                R.layout.reader_sdk_book_image_view, null);
        addView(mViewTop, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        CustomForBookImageRelativeLayout mRelativeLayout = (CustomForBookImageRelativeLayout) findViewById(R.id.relativeLayout_image);
        mRelativeLayout.setOnTapListener(mOnTapListener);

        mAnimationImageView = (ImageView) findViewById(R.id.imageView_animation);
        mAnimationImageView.setVisibility(VISIBLE);

        mTouchImageView = (ImageViewTouch) findViewById(R.id.imageView_touch);
        mTouchImageView.setVisibility(GONE);
        mTouchImageView.allowTouch(true);

        mShadowView = findViewById(R.id.view_shadow);

        mSupportMp = PhoneUtil.isSupportMultiPointer();

        mViewControl = findViewById(R.id.action_icon_panel);
        mImageViewZoomOut = (ImageView) findViewById(R.id.img_zoom_control_out);
        mImageViewZoomIn = (ImageView) findViewById(R.id.img_zoom_control_in);
        mShowDescription = (ImageView) findViewById(R.id.show_text);

        // Caption visibility and its icon start from the last saved choice, which saveViewState()
        // writes on close.
        mShowText = PrefConfig.getLastShowText(mContext);
        mShowDescription.setImageDrawable(mContext.getResources().getDrawable(
                mShowText ? SHOW_DESCRIPTION_RES_ID
                        : HIDE_DESCRIPTION_RES_ID));
        mShowDescription.setTag(mShowText ? SHOW_DESCRIPTION_RES_ID
                : HIDE_DESCRIPTION_RES_ID);

        // This local listener is used only by the two panel fades below; it shadows the
        // mAnimationListener field that the zoom-in animation uses.
        Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mBlockClickShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBlockClickShow = false;
            }
        };

        // Prepare the View hide animation.
        mViewGoneAnimation = new AlphaAnimation(1.0f, 0.0f);
        mViewGoneAnimation.setDuration(500);
        mViewGoneAnimation.setAnimationListener(mAnimationListener);

        // Prepare the View show animation.
        mViewVisibleAnimation = new AlphaAnimation(0.0f, 1.0f);
        mViewVisibleAnimation.setDuration(500);
        mViewVisibleAnimation.setAnimationListener(mAnimationListener);

        // Without multi-touch the buttons are the only way to zoom, so only then are they shown
        // and wired to clicks.
        if (mSupportMp) {
            mImageViewZoomIn.setVisibility(INVISIBLE);
            mImageViewZoomOut.setVisibility(INVISIBLE);
        } else {
            mImageViewZoomIn.setVisibility(VISIBLE);
            mImageViewZoomOut.setVisibility(VISIBLE);
            mImageViewZoomOut.setOnClickListener(this);
            mImageViewZoomIn.setOnClickListener(this);
        }
        mShowDescription.setOnClickListener(this);

        mSaveImage = (ImageView) findViewById(R.id.save);
        mSaveImage.setOnClickListener(this);

        // Both stay disabled until the touch view is visible; updateZoomButtonsEnabled() then sets
        // them from the current scale.
        mImageViewZoomIn.setEnabled(false);
        mImageViewZoomOut.setEnabled(false);
        mDescriptionTextView = (TextView) findViewById(R.id.img_item_text);

        mImageShadowColor = mContext.getResources().getColor(
                R.color.reader_sdk_book_image_shadow_color_black);

    }

    private void setAllControlVisible(boolean visible) {
        if (visible) {
            showOnScreenControls();
        } else {
            hideOnScreenControls();
        }
    }

    private void showOnScreenControls() {
        // With no window token the panel is not attached yet, so the call is retried on a later
        // handler pass until it is.
        if (mViewControl.getWindowToken() == null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showOnScreenControls();
                }
            });
            return;
        }

        updateZoomButtonsEnabled();

        if (mViewControl.getVisibility() != VISIBLE) {
            mViewControl.startAnimation(mViewVisibleAnimation);
            mViewControl.setVisibility(VISIBLE);
        }
        // The caption appears only when there is text (the toggle button is visible only then) and
        // captions are switched on.
        if ((mDescriptionTextView.getVisibility() != VISIBLE)
                && mShowDescription.getVisibility() == VISIBLE && mShowText) {
            mDescriptionTextView.setVisibility(VISIBLE);
        }
    }

    private void hideOnScreenControls() {
        if (mViewControl.getVisibility() == VISIBLE) {
            mViewControl.startAnimation(mViewGoneAnimation);
            mViewControl.setVisibility(INVISIBLE);
        }

        if (mDescriptionTextView.getVisibility() == VISIBLE) {
            mDescriptionTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Does nothing before openEnd() shows the touch view, so the buttons keep their previous state
     * until then.
     */
    private void updateZoomButtonsEnabled() {
        if (mTouchImageView.getVisibility() == View.VISIBLE) {
            mImageViewZoomIn.setEnabled(isZoomInEnabled());
            mImageViewZoomOut.setEnabled(isZoomOutEnabled());
        }
    }

    private boolean isZoomInEnabled() {
        // For example, at scale 1.0 with a maxZoom of 3.0, zoom in is enabled; zoom out stays
        // disabled until the scale passes 1.0.
        return mTouchImageView.getScale() < mTouchImageView.maxZoom();
    }

    private boolean isZoomOutEnabled() {
        return mTouchImageView.getScale() > 1.0f;
    }

    /**
     * rect is where the image sits on the page, width and height are the area to fill, and clip
     * skips both animations. Null or blank text hides the caption toggle but leaves the old
     * caption text in place.
     */
    public void show(Rect rect, Bitmap bitmap, String text, boolean clip,
            int width, int height) {

        mState = 1;

        if (text != null && text.trim().length() > 0) {
            mDescriptionTextView.setText(text);
            mShowDescription.setVisibility(VISIBLE);
        } else {
            mShowDescription.setVisibility(GONE);
        }

        mIsClip = clip;
        mOriginalRect = rect;

        mWidth = width;
        mHeight = height;

        // A fresh builder for each show; closeEnd() sets it back to null.
        mBitmapId = new StringBuilder();
        loadBitmap(bitmap);
    }

    /**
     * A null bitmap does nothing and leaves mState at 1, so close() ignores the view until a
     * bitmap is loaded.
     */
    void loadBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            mOriginalBitmap = bitmap;

            int srcWidth = 0;
            int srcHeight = 0;
            // Unclipped images scale from their on-page rect size, clipped ones from the bitmap's
            // own pixel size.
            if (!mIsClip) {
                srcWidth = mOriginalRect.right - mOriginalRect.left;
                srcHeight = mOriginalRect.bottom - mOriginalRect.top;
            } else {
                srcWidth = mOriginalBitmap.getWidth();
                srcHeight = mOriginalBitmap.getHeight();
            }
            int toWidth = mWidth;
            int toHeight = mHeight;
            float widthScale = (float) toWidth / srcWidth;
            float heightScale = (float) toHeight / srcHeight;
            // fit the image inside the target area
            if (widthScale > heightScale) {
                mScale = heightScale;
            } else {
                mScale = widthScale;
            }

            setBackgroundColor(Color.BLACK);
            if (mImageNeedShadow) {
                mShadowView.setBackgroundColor(mImageShadowColor);
            } else {
                mShadowView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Only the animated path needs the bitmap in the plain ImageView; the clipped path
            // shows it in the touch view at once.
            if (!mIsClip) {
                mAnimationImageView.setImageBitmap(mOriginalBitmap);
                zoomInWithAnimation();
            } else {
                openEnd();
            }
        }
    }

    /**
     * Sets the animation view to its final fitted, centered place, then animates to it from the
     * original rect. With a 200x100 rect at (40,300) and mScale 5.4 into 1080x1920, this gives
     * width 1080, height 540, left 0 and top 690, so the delta is (-40, 390).
     */
    private void zoomInWithAnimation() {
        int src_w = mOriginalRect.right - mOriginalRect.left;
        int src_h = mOriginalRect.bottom - mOriginalRect.top;
        int dst_w = mWidth;
        int dst_h = mHeight;
        float scale = mScale;
        int width = (int) (src_w * scale);
        int height = (int) (src_h * scale);
        int left = (dst_w - width) / 2;
        int top = (dst_h - height) / 2;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAnimationImageView
                .getLayoutParams();
        // The existing params object is changed in place; these margins and sizes are the image's
        // resting place.
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.width = width;
        lp.height = height;

        int delta_x = left - mOriginalRect.left;
        int delta_y = top - mOriginalRect.top;

        // The start offsets are minus the deltas, so the first frame is shifted back toward the
        // original rect and slides to no offset.
        Animation translateAnimation = new TranslateAnimation(-delta_x, 0, -delta_y, 0);
        translateAnimation.setDuration(500);
        // Starting at 1/scale about the top-left corner shrinks the fitted size back to the rect
        // size: 1080x540 times 1/5.4 gives 200x100.
        Animation scaleAnimation = new ScaleAnimation(
                1 / scale, 1.0f, 1 / scale, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        scaleAnimation.setDuration(500);

        // The two animations share one interpolator (true), and fill-after is off because
        // openEnd() hides this view when the animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setAnimationListener(mAnimationListener);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(false);

        mAnimationImageView.startAnimation(animationSet);
    }

    /**
     * End handler for the zoom-in: it waits 200 ms, then openEnd() swaps in the touch view.
     */
    Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    openEnd();
                }
            }, 200);
        }
    };

    /**
     * Reverse of the zoom-in. It reads the touch view's shown rect and zoom before hiding that
     * view, puts the animation view back at the original rect, and animates from the shown image
     * down to the rect.
     */
    private void zoomOutWithAnimation() {
        RectF rect = mTouchImageView.getBitmapRect();
        float scale = mTouchImageView.getScale();

        mAnimationImageView.setVisibility(View.VISIBLE);
        mTouchImageView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = mOriginalRect.left;
        lp.topMargin = mOriginalRect.top;
        lp.width = mOriginalRect.right - mOriginalRect.left;
        lp.height = mOriginalRect.bottom - mOriginalRect.top;

        mAnimationImageView.setLayoutParams(lp);

        Animation translateAnimation = new TranslateAnimation(
                rect.left - mOriginalRect.left, 0, rect.top
                        - mOriginalRect.top, 0);
        translateAnimation.setDuration(500);

        // The first frame is the original rect enlarged by the touch view's zoom times mScale; for
        // example, zoom 2.0 with mScale 5.4 starts at 10.8 times 200x100.
        Animation scaleAnimation = new ScaleAnimation(scale * mScale, 1.0f,
                scale * mScale, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        scaleAnimation.setDuration(500);

        AnimationSet animationSet = new AnimationSet(true);
        // This end handler calls closeEnd(), which completes the close.
        animationSet.setAnimationListener(mAnimationListener1);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(false);

        mAnimationImageView.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewZoomOut) {
            onClickZoomOut(v);
        } else if (v == mImageViewZoomIn) {
            onClickZoomIn(v);
        } else if (v == mShowDescription) {
            onClickShowText();
        } else if (v == mSaveImage) {
            onMenuSave();
        }
    }

    /**
     * Hands over the unscaled source bitmap, not the scaled copy on screen; without a listener the
     * click does nothing.
     */
    private void onMenuSave() {
        if (mOnSaveImageListener != null) {
            mOnSaveImageListener.onSaveImage(mOriginalBitmap);
        }
    }

    private void onClickZoomOut(View v) {
        if (mTouchImageView != null) {
            mTouchImageView.zoomOut();
        }
        // Refreshed after each step, so a button is disabled once the zoom reaches its limit.
        updateZoomButtonsEnabled();
    }

    private void onClickZoomIn(View v) {
        if (mTouchImageView != null) {
            mTouchImageView.zoomIn();
        }
        updateZoomButtonsEnabled();
    }

    private void onClickShowText() {

        if (mBlockClickShow) {
            return;
        }

        // The tag decides, not mShowText. A tag equal to SHOW_DESCRIPTION_RES_ID means the caption
        // is shown now, so this click hides it and swaps the icon; the next click reverses that.
        boolean isHideText = (Integer) mShowDescription.getTag() == SHOW_DESCRIPTION_RES_ID;
        int resourceId = isHideText ? HIDE_DESCRIPTION_RES_ID
                : SHOW_DESCRIPTION_RES_ID;

        mShowDescription.setImageDrawable(mContext.getResources().getDrawable(
                resourceId));
        mShowDescription.setTag(resourceId);
        mShowText = !isHideText;

        if (mShowText) {
            mDescriptionTextView.setVisibility(VISIBLE);
        } else {
            mDescriptionTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Completes the opening for both paths: it hides the animation view, shows a scaled copy in
     * the touch view, restores the panel and moves to state 2.
     */
    private void openEnd() {
        mAnimationImageView.setVisibility(GONE);

        Bitmap bitmap = null;

        // Example: a 500x250 clipped bitmap into 1000x1000 gives mScale 2, so the copy is
        // 1000x500, with filtering on.
        Matrix m = new Matrix();
        m.setScale(mScale, mScale);
        try {
            bitmap = Bitmap.createBitmap(mOriginalBitmap, 0, 0,
                    mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight(), m,
                    true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = mOriginalBitmap;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mTouchImageView.setLayoutParams(lp);
        mTouchImageView.setVisibility(VISIBLE);
        mTouchImageView.setImageBitmap(bitmap);
        mTouchImageView.setImageBitmapResetBase(bitmap, true, false);
        // The panel's visibility comes from what saveViewState() stored at the last close.
        setAllControlVisible(PrefConfig.getLastShowAllControls(mContext));
        // From here on, close() and the tap handlers act.
        mState = 2;
    }

    /**
     * Drops the bitmap references and resets the clip, scale and rect state for the next show(),
     * then hides this whole view and returns to state 0.
     */
    private void closeEnd() {
        mAnimationImageView.setImageBitmap(null);
        mTouchImageView.setImageBitmap(null);
        mAnimationImageView.setVisibility(VISIBLE);
        mTouchImageView.setVisibility(GONE);

        mOriginalBitmap = null;
        mOriginalRect = null;
        mBitmapId = null;
        mScale = 0;
        mIsClip = false;
        this.setBackgroundColor(Color.TRANSPARENT);

        mShadowView.setBackgroundColor(Color.TRANSPARENT);

        this.setVisibility(View.GONE);

        mState = 0;
    }

    public void close() {
        if (mState == 2) {
            // Moving to state 3 first makes further close() calls do nothing while the closing
            // animation runs.
            mState = 3;

            // This must run before the panel is hidden below, because it records whether the panel
            // is visible; run afterward, it would always save false.
            saveViewState();

            if (mViewControl.getVisibility() == VISIBLE) {
                mViewControl.setVisibility(View.INVISIBLE);
            }
            mDescriptionTextView.setVisibility(View.INVISIBLE);
            // Clipped images had no opening animation, so they get no closing one.
            if (!mIsClip) {
                zoomOutWithAnimation();
            } else {
                closeEnd();
            }
        }
    }

    Animation.AnimationListener mAnimationListener1 = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            closeEnd();
        }
    };

    private CustomForBookImageRelativeLayout.OnTapListener mOnTapListener = new CustomForBookImageRelativeLayout.OnTapListener() {

        @Override
        public void onSingleTap() {
            // The touch view is visible only from openEnd() until the close starts, so taps during
            // either animation are ignored.
            if (mTouchImageView.getVisibility() == VISIBLE) {
                close();
            }
        }

        @Override
        public void onDoubleTap() {
            if (mTouchImageView.getVisibility() == VISIBLE) {
                // This is an exact comparison, so any other scale, including one reached by
                // pinching, returns to 1.0.
                if (mTouchImageView.getScale() == 1.0f) {
                    mTouchImageView.zoomTo(2.0f);
                } else {
                    mTouchImageView.zoomTo(1.0f);
                }
                updateZoomButtonsEnabled();
            }
        }

    };

    public void setImageNeedShadow(boolean need) {
        mImageNeedShadow = need;
    }

    public void setImageShadowColor(int color) {
        mImageShadowColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that no child handles stop here instead of reaching views beneath the overlay.
        return true;
    }

    private void saveViewState() {
        // Saves the caption choice and the panel visibility for the next open.
        PrefConfig.setLastShowTextExtraValue(mContext, mShowText);
        PrefConfig.setLastShowAllControlsExtraValue(mContext, mViewControl.getVisibility() == View.VISIBLE);
    }

    public void setOnSaveImageListener(OnSaveImageListener listener) {
        mOnSaveImageListener = listener;
    }
}
