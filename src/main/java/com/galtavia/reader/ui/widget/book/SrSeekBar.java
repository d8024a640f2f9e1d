/*
 * A horizontal seek bar view that paints a solid background bar, an optional foreground drawable
 * clipped to the current progress, an optional secondary seek point, and a thumb on top. XML
 * attributes read in the constructor supply the bar height, drawables and paddings. onLayout
 * caches the padding and fits the foreground drawable, and onDraw relies on those cached values,
 * so drawing needs a layout pass first. Touches become progress values in [0, max], which are
 * reported through OnSeekBarChangedListener together with drag start and stop and taps on the seek
 * point.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;

import com.galtavia.reader.R;

public class SrSeekBar extends View {

    /**
     * Grey used for the unfilled bar when the emptyBarColor attribute is absent.
     */
    private static final int DEFAULT_EMPTY_COLOR = Color.parseColor("#C3C3C3");

    /**
     * Upper end of the progress scale. Only touch input is mapped into [0, mMax]; values passed to
     * the setters are stored as given.
     */
    private int mMax = 100;

    private int mProgress;
    /**
     * Position of the secondary point on the same 0..mMax scale as mProgress. It is drawn only
     * while mSeekPointVisible is true.
     */
    private int mSeekPointProgress;

    private SliderDrawable mThumb;
    /**
     * Stays null until a seek point drawable comes from XML or setSeekPointDrawable, so
     * setSeekPointSize needs one of those to have run first.
     */
    private SliderDrawable mSeekPoint;
    /**
     * Gap kept at both ends of the thumb and seek point travel, which shrinks their usable width
     * by twice this value.
     */
    private int mThumbOffset;

    private OnSeekBarChangedListener mOnSeekBarChangedListener;

    /**
     * X of the down event, compared with later moves against mScaledTouchSlop.
     */
    private float mTouchDownX;
    private boolean mIsDragging;
    private int mScaledTouchSlop;
    /**
     * Down coordinates, used for the seek point hit test and for the squared-distance check in
     * trackTouchEvent.
     */
    private int mClickX;
    private int mClickY;


    private boolean mSeekPointVisible = false;
    /**
     * True from a down on the seek point until the up or cancel. While it is true, moves and the
     * up leave progress unchanged.
     */
    private boolean mClickSeekPoint = false;


    private int mEmptyColor = DEFAULT_EMPTY_COLOR;

    protected Paint mBarPaint;

    // 背景padding
    private int mPaddingLeft;
    /**
     * Both paddings are copied from the view in onLayout, and the touch mapping and thumb position
     * read these copies.
     */
    private int mPaddingRight;

    // 资源文件
    private int mLayoutHeight;
    /**
     * mLayoutHeight holds the raw layout_height: a pixel size, or the negative MATCH_PARENT or
     * WRAP_CONTENT constants, with WRAP_CONTENT as the default.
     */
    private int mBarHeight;
    private Drawable mForegroundDrawable = null;
    private Drawable mThumbDrawable;
    private Drawable mSeekPointDrawable;
    /**
     * Read once from XML and passed to each SliderDrawable when it is built.
     */
    private boolean mShowThumbProgress;

    /**
     * Paddings of the bar artwork in the foreground drawable's own pixels.
     * configureFgDrawableBound scales them into the mForgeBar values.
     */
    private int mOriginalLeftPadding;
    private int mOriginalRightPadding;

    /**
     * Used as fallback insets for the background bar and as the seek point's left offset.
     */
    private int mThumbLeftPadding;
    private int mThumbRightPadding;

    /**
     * Scaled foreground paddings. They are written only when the foreground drawable needs
     * horizontal scaling, and stay 0 otherwise.
     */
    private int mForgeBarLeftPadding;
    private int mForgeBarRightPadding;

    /**
     * Insets of the grey bar from the padded edges, chosen in configureBackBarExtraPadding and
     * also subtracted in getWidthWithPadding.
     */
    private int mBackBarLeftPadding;
    private int mBackBarRightPadding;
    /**
     * Vertical shift added to the bar and the seek point but not to the thumb.
     */
    private int mBarCentralRevise;

    /**
     * Horizontal-only scale for the foreground drawable, or null when its width already matches
     * the padded width.
     */
    private Matrix mDrawableMatrix;

    /**
     * Without attributes there is no thumb drawable, so the thumb has size 0 until
     * setThumbDrawable or setThumbSize is called.
     */
    public SrSeekBar(Context context) {
        super(context);
        init(context);
    }

    public SrSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SrSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray sr = context.obtainStyledAttributes(attrs, R.styleable.SrSeekBar);
            // layout_height is read separately because it is an android attribute and not part of
            // the SrSeekBar styleable.
            TypedArray a2 = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.layout_height
            });

            try {
                // getLayoutDimension accepts the MATCH_PARENT and WRAP_CONTENT constants, which a
                // plain dimension lookup would reject.
                mLayoutHeight = a2.getLayoutDimension(0, LayoutParams.WRAP_CONTENT);

                // The default of 4 is taken as pixels, not dp.
                mBarHeight = sr.getDimensionPixelSize(R.styleable.SrSeekBar_backGroundBarHeight, 4);
                mForegroundDrawable = sr.getDrawable(R.styleable.SrSeekBar_foregroundBarDrawable);
                mEmptyColor = sr.getColor(R.styleable.SrSeekBar_emptyBarColor, DEFAULT_EMPTY_COLOR);
                mThumbDrawable = sr.getDrawable(R.styleable.SrSeekBar_thumbDrawable);
                mSeekPointDrawable = sr.getDrawable(R.styleable.SrSeekBar_seekPointDrawable);
                mShowThumbProgress = sr.getBoolean(R.styleable.SrSeekBar_showThumbProgress, false);
                mBarCentralRevise = sr.getDimensionPixelOffset(R.styleable.SrSeekBar_barCentralRevise, 0);
                mThumbLeftPadding = sr.getDimensionPixelOffset(R.styleable.SrSeekBar_foregroundLeftPadding, 0);
                mThumbRightPadding = sr.getDimensionPixelOffset(R.styleable.SrSeekBar_foregroundRightPadding, 0);

                mOriginalLeftPadding = sr.getDimensionPixelOffset(R.styleable.SrSeekBar_seekBarLeftPadding, 0);
                mOriginalRightPadding = sr.getDimensionPixelOffset(R.styleable.SrSeekBar_seekBarRightPadding, 0);
            } finally {
                // Recycling both arrays in finally returns them even if a lookup throws.
                sr.recycle();
                a2.recycle();
            }
        }

        // init runs after the attributes are read because initThumb needs the drawables and
        // mShowThumbProgress.
        init(context);
    }

    /**
     * Shared by both constructor paths: it caches the touch slop, builds the thumb and seek point,
     * and creates the bar paint.
     */
    private void init(Context context) {
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        initThumb();

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setStrokeWidth(1);
        mBarPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化Thumb
     */
    private void initThumb() {
        mThumb = new SliderDrawable(mShowThumbProgress);
        updateThumb();
        if (mThumbDrawable != null) {
            mThumb.setDrawable(mThumbDrawable);
        }

        // The seek point is created here only when a drawable was given; otherwise
        // setSeekPointDrawable creates it later.
        if (mSeekPointDrawable != null) {
            mSeekPoint = new SliderDrawable(mShowThumbProgress);
            mSeekPoint.setDrawable(mSeekPointDrawable);
        }
    }

    /**
     * 设置最新的Thumb
     */
    private void updateThumb() {
        // Recreates the thumb only when it is null, so calling it after every progress change
        // leaves an existing thumb alone.
        if (mThumb == null) {
            initThumb();
        }
    }

    // API

    /**
     * 进度条背景色
     */
    public void setEmptyBarColor(int color) {
        mEmptyColor = color;
        invalidate();
    }

    /**
     * 设置Thumb文字大小
     */
    public void setTextSize(int textThumbSize) {
        // No invalidate here, so the new size shows on the next draw.
        mThumb.setTextSize(textThumbSize);
    }

    /**
     * 设置Thumb文字 颜色
     */
    public void setTextColor(int mTextColor) {
        mThumb.setTextColor(mTextColor);
    }

    /**
     * 重设结点大小
     */
    public void setThumbSize(int x) {
        // Sets width and height to the same value. A later setDrawable resets them to the
        // drawable's intrinsic size.
        mThumb.setThumbSize(x);
    }

    /**
     * 设置辅助结点大小
     */
    public void setSeekPointSize(int x) {
        mSeekPoint.setThumbSize(x);
    }

    /**
     * 重设结点样式，现支持Drawable
     */
    public void setThumbDrawable(Drawable x) {
        mThumb.setDrawable(x);
        invalidate();
    }

    public void setForegroundDrawable(Drawable foregroundDrawable) {
        // A null argument is ignored and the current drawable is kept. A new drawable has its
        // bounds and paddings recomputed at once from the current view size.
        if (foregroundDrawable != null) {
            mForegroundDrawable = foregroundDrawable;
            updateForegroundDrawable();
        }
    }

    private void updateForegroundDrawable() {
        // Same order as in onLayout, because configureBackBarExtraPadding reads the scaled
        // paddings that configureFgDrawableBound writes.
        configureFgDrawableBound();
        configureBackBarExtraPadding();
    }

    /**
     * 设置辅助结点样式，现支持Drawable
     */
    public void setSeekPointDrawable(Drawable x) {
        // Created lazily, so a seek point can be added to a bar that had none in XML.
        if (mSeekPoint == null) {
            mSeekPoint = new SliderDrawable(mShowThumbProgress);
        }
        mSeekPoint.setDrawable(x);
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * 设置进度，有事件的
     */
    public void setProgress(int progress, boolean fromUser) {
        // Progress is stored without clamping, e.g. setProgress(150) with max 100 stores 150, and
        // the listener is told even when the old and new values are equal.
        int oldProgress = mProgress;
        mProgress = progress;
        updateThumb();
        invalidate();

        if (mOnSeekBarChangedListener != null) {
            mOnSeekBarChangedListener.onProgressChanged(this, oldProgress, progress, fromUser);
        }
    }

    /**
     * 设置进度，没有事件的
     */
    public void setProgressWithoutEvent(int progress) {
        mProgress = progress;
        updateThumb();
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置副结点位置
     */
    public void setSeekPointProgress(int x) {
        mSeekPointProgress = x;
        invalidate();
    }

    public int getSeekPointProgress() {
        return mSeekPointProgress;
    }

    /**
     * 设置副结点是否可见
     */
    public void setSeekPointVisible(boolean flag) {
        mSeekPointVisible = flag;
        invalidate();
    }

    public void setMax(int progress) {
        // The current progress is not adjusted to the new max.
        mMax = progress;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    /**
     * 设置Thumb两侧的偏移
     */
    public void setThumbOffset(int thumbOffset) {
        // No redraw is requested; the offset takes effect on the next draw.
        mThumbOffset = thumbOffset;
    }

    /**
     * 设置监听
     */
    public void setOnSeekBarChangedListener(OnSeekBarChangedListener listener) {
        mOnSeekBarChangedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the gesture can go to other views. Otherwise every
        // action returns true to keep receiving the gesture.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mClickX = (int) event.getX();
                mClickY = (int) event.getY();
                // The seek point hit is decided once, at down, and it suppresses tracking for the
                // whole gesture.
                mClickSeekPoint = checkSeekPointClick(mClickX, mClickY);

                mTouchDownX = mClickX;
                // A down off the seek point starts a drag and jumps progress to the touch x at
                // once.
                if (!mClickSeekPoint) {
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                }
                // Stops ancestors such as scrolling containers from stealing the following moves.
                attemptClaimDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mClickSeekPoint) {
                    if (mIsDragging) {
                        trackTouchEvent(event);
                    } else {
                        // A drag starts here once the horizontal distance from the down point
                        // exceeds the system touch slop.
                        final float x = event.getX();
                        if (Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
                            setPressed(true);
                            onStartTrackingTouch();
                            attemptClaimDrag();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!mClickSeekPoint) {
                    if (mIsDragging) {
                        trackTouchEvent(event);
                        onStopTrackingTouch();
                        setPressed(false);
                    } else {
                        // Touch up when we never crossed the touch slop threshold
                        // should be interpreted as a tap-seek to that location.
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        onStopTrackingTouch();
                    }
                } else {
                    // The seek point press state is cleared before the listener is called. The up
                    // position is not checked against the seek point.
                    mClickSeekPoint = false;
                    mIsDragging = false;
                    mClickX = 0;
                    mClickY = 0;
                    if (mOnSeekBarChangedListener != null) {
                        mOnSeekBarChangedListener.onSeekPointClicked(this);
                    }
                }

                invalidate();
                break;

            // A cancel ends the drag without a final track, so progress keeps the value from the
            // last move.
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                mClickSeekPoint = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 拖动开始
     */
    private void onStartTrackingTouch() {
        mIsDragging = true;
        if (mOnSeekBarChangedListener != null) {
            mOnSeekBarChangedListener.onStartTrackingTouch(this);
        }
    }

    /**
     * 拖动结束
     */
    private void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnSeekBarChangedListener != null) {
            mOnSeekBarChangedListener.onStopTrackingTouch(this);
        }
    }

    /**
     * 判断是否点击副结点，然后相关动作
     *
     * @param x 点击的x
     * @param y 点击的y
     * @return 副结点是否被点中了
     */
    private boolean checkSeekPointClick(int x, int y) {
        // Uses the bounds set by the last draw, so the hit test matches what is on screen. Before
        // the first draw the bounds are empty and nothing hits.
        if (mSeekPoint != null && mSeekPointVisible) {
            Rect seekPointRect = mSeekPoint.getBounds();
            Rect thumbRect = mThumb.getBounds();
            //如果和Thumb重叠，优先操作
            if (thumbRect.contains(x, y)) {
                return false;
            }
            return seekPointRect.contains(x, y);
        } else {
            return false;
        }
    }

    /**
     * 触摸事件跟着拖拽移动
     */
    private void trackTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Leaves seek point mode once the squared distance from the down point exceeds 10, e.g.
        // moving 3 px right and 2 px down gives 13.
        if (mClickSeekPoint && (mClickX - x) * (mClickX - x) + (mClickY - y) * (mClickY - y) > 10) {
            mClickSeekPoint = false;
        }
        final int width = getWidth();
        // Example: width 400 with paddings 20 and 20 gives an available width of 360, and x 200
        // maps to 180 / 360 * 100 = 50.
        final int available = width - mPaddingLeft - mPaddingRight;
        int progress = 0;
        if (x < mPaddingLeft) {
            progress = 0;
        } else if (x > width - mPaddingRight) {
            progress = getMax();
        } else {
            progress = (int) ((float) (x - mPaddingLeft) / (float) available * getMax());
        }
        // Within 4 px of the right end the value snaps to max. In the example above, x 376 would
        // otherwise truncate to 98.
        if (x - mPaddingLeft >= available - 4) {
            progress = getMax();
        }
        // Marked as from the user, so listeners can tell touch changes from programmatic ones.
        setProgress(progress, true);
    }

    // 拖拽move时，防止父View截获事件
    private void attemptClaimDrag() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    // 画Thumb
    private void drawThumb(Canvas canvas) {

        // 两侧各留出mThumbOffset
        final int available = getThumbWidthWithPadding() - mThumb.getIntrinsicWidth() - mThumbOffset * 2;
        // Centres the thumb vertically without mBarCentralRevise, unlike the bar and the seek
        // point.
        final int top = (getHeight() - mThumb.getIntrinsicHeight()) / 2;
        int progress = getProgress();
        // Integer math with progress first, so the division truncates last. Example: progress 30,
        // available 200 and max 100 give left 60 before the left padding is added. A max of 0
        // places the thumb at the start.
        int left = (getMax() > 0 ? (int) progress * available / getMax() : 0) + mPaddingLeft;

        // At max, the thumb's right edge sits mThumbOffset inside the right padding; at 0, its
        // left edge sits mThumbOffset past the left padding.
        mThumb.setBounds(left + mThumbOffset, top, left + mThumbOffset + mThumb.getIntrinsicWidth(),
                top + mThumb.getIntrinsicHeight());
        mThumb.draw(canvas);
    }

    // 画BackGround
    private void drawBar(Canvas canvas) {

        // The grey bar is painted first, and the foreground is painted over it, clipped to the
        // progress.
        mBarPaint.setColor(mEmptyColor);

        // Centred vertically, then shifted by the revise value.
        int top = (getHeight() - mBarHeight) / 2 + mBarCentralRevise;
        final int left = mPaddingLeft + mBackBarLeftPadding;
        final int right = getWidth() - getPaddingRight() - mBackBarRightPadding;
        canvas.drawRect(left, top, right, top + mBarHeight, mBarPaint);

        if (mForegroundDrawable != null) {
            // Saving and restoring keeps the clip and matrix from affecting the seek point and
            // thumb drawn afterwards.
            int restoreCount = canvas.save();
            // Clip width grows linearly with progress. Example: an inset width of 300 with
            // progress 25 of 100 reveals 75 px from the bar's left.
            canvas.clipRect(left, 0, left + (getMax() > 0 ? getProgress() * getWidthWithPadding() / getMax() : 0), getHeight());

            if (mDrawableMatrix != null) {
                // The matrix scales x about the canvas origin, stretching the drawable to the
                // padded width.
                canvas.concat(mDrawableMatrix);
            }

            mForegroundDrawable.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }
    }

    // 画副结点
    private void drawExtra(Canvas canvas) {
        if (mSeekPoint != null && mSeekPointVisible) {
            // 两侧各留出mThumbOffset
            final int available = getWidthWithPadding() - mSeekPoint.getIntrinsicWidth() - mThumbOffset * 2;
            // Travel width and left edge come from the inset bar width and mThumbLeftPadding, not
            // from the view padding the thumb uses.
            int top = (getHeight() - mSeekPoint.getIntrinsicHeight()) / 2 + mBarCentralRevise;
            int progress = getSeekPointProgress();
            int left = (getMax() > 0 ? progress * available / getMax() : 0) + mThumbOffset + mThumbLeftPadding;
            mSeekPoint.setBounds(left, top, left + mSeekPoint.getIntrinsicWidth(),
                    top + mSeekPoint.getIntrinsicHeight());
            mSeekPoint.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-read on every layout because the foreground bounds and scale depend on the current
        // size.
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();

        configureFgDrawableBound();
        configureBackBarExtraPadding();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the stacking: bar at the bottom, seek point in the middle, thumb on
        // top. This matches the thumb-first hit test.
        drawBar(canvas);
        drawExtra(canvas);
        drawThumb(canvas);
    }

    private void configureBackBarExtraPadding() {
        // 优先使用前景色的padding
        if (mForgeBarLeftPadding > 0) {
            mBackBarLeftPadding = mForgeBarLeftPadding;
        } else if (mThumbLeftPadding > 0) {
            mBackBarLeftPadding = mThumbLeftPadding;
        }

        if (mForgeBarRightPadding > 0) {
            mBackBarRightPadding = mForgeBarRightPadding;
        } else if (mThumbRightPadding > 0) {
            mBackBarRightPadding = mThumbRightPadding;
        }
    }

    private void configureFgDrawableBound() {
        // bound Foreground Drawable
        if (mForegroundDrawable == null) {
            return;
        }

        final int leftPadding = mPaddingLeft;
        int h = mForegroundDrawable.getIntrinsicHeight();
        int w = mForegroundDrawable.getIntrinsicWidth();
        final int bound_h = getHeight() - getPaddingTop() - getPaddingBottom();
        final int bound_w = getWidth() - getPaddingLeft() - getPaddingRight();
        // A negative intrinsic size means the drawable has none, so the padded width and the bar
        // height are used instead.
        if (w < 0) {
            w = bound_w;
        }
        if (h < 0) {
            h = mBarHeight;
        }
        // The drawable is centred within the padded height.
        final int change_top = (bound_h - h) / 2;
        mForegroundDrawable.setBounds(leftPadding, change_top, leftPadding + w, h + change_top);

        // A width equal to the padded width needs no matrix, and the scaled paddings keep their
        // earlier values.
        boolean needScale = (w < 0 || w == bound_w) ? true : false;

        if (needScale) {
            mDrawableMatrix = null;
            return;
        }

        // 前景色不是等比缩放

        if (mDrawableMatrix == null) {
            mDrawableMatrix = new Matrix();
        }
        mDrawableMatrix.reset();
        // Example: a drawable 200 px wide in a padded width of 300 gives a scale of 1.5, so an
        // original padding of 7 becomes ceil(10.5) = 11.
        final float scale = (float) bound_w / w;
        mDrawableMatrix.postScale(scale, 1);

        mForgeBarLeftPadding = (int) Math.ceil(mOriginalLeftPadding * scale);
        mForgeBarRightPadding = (int) Math.ceil(mOriginalRightPadding * scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureHeight(int heightSpecMode) {
        int mode = MeasureSpec.getMode(heightSpecMode);
        int size = MeasureSpec.getSize(heightSpecMode);
        // Figure out height according to attrs
        if (mode != MeasureSpec.EXACTLY) {
            int contentHeight;
            int lHeight = mLayoutHeight;
            if (lHeight == LayoutParams.WRAP_CONTENT) {

                // Example for wrap content: a 40 px thumb and a 4 px bar with 5 px top and bottom
                // padding give 50, capped by an AT_MOST size of 30 to 30.
                int thumbHeight = mThumb != null ? mThumb.getIntrinsicHeight() : 0;
                int bkHeight = mBarHeight > 0 ? mBarHeight : (mForegroundDrawable != null
                        ? mForegroundDrawable.getIntrinsicHeight() : 0);
                contentHeight = Math.max(thumbHeight, bkHeight);
            } else {

                // 优先使用布局中设置的高度
                if (lHeight == LayoutParams.MATCH_PARENT) {
                    // Under an AT_MOST spec this fills the offered size. Under an UNSPECIFIED spec
                    // this reads the previous measured height, which is 0 on the first pass.
                    contentHeight = mode == MeasureSpec.AT_MOST
                            ? size - getPaddingTop() - getPaddingBottom() : getMeasuredHeight();
                } else {
                    contentHeight = lHeight;
                }
            }

            contentHeight += getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                return Math.min(contentHeight, size);
            }
            return contentHeight;
        }

        return size;
    }

    private int measureWidth(int widthSpecMode) {
        int mode = MeasureSpec.getMode(widthSpecMode);
        int size = MeasureSpec.getSize(widthSpecMode);

        // Figure out width according to attrs
        if (mode != MeasureSpec.EXACTLY) {
            // Under AT_MOST the result is capped at the given size. Under UNSPECIFIED it is that
            // size plus the horizontal padding.
            int contentWidth = getPaddingLeft() + size + getPaddingRight();

            if (mode == MeasureSpec.AT_MOST) {
                return Math.min(contentWidth, size);
            }
            return contentWidth;
        }
        return size;
    }

    private int getHeightWithPadding() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * Inset bar width, shared by the foreground clip and the seek point travel.
     */
    private int getWidthWithPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - mBackBarLeftPadding - mBackBarRightPadding;
    }

    /**
     * The thumb travels over the full padded width, ignoring the bar insets.
     */
    private int getThumbWidthWithPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 继承Drawable实现，支持结点和副结点可以通过drawable设置样式
     */
    private static class SliderDrawable extends Drawable {
        private Drawable mDrawable;
        /**
         * Reported as the intrinsic size, which the bar uses to size, place and measure the thumb
         * or seek point.
         */
        private int mThumbWidth;
        private int mThumbHeight;
        private Paint mPaint;
        private String mText;
        private int mTextSize;
        private int mTextColor;
        private boolean mShowProgress;

        public SliderDrawable(boolean showProgress) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTypeface(Typeface.DEFAULT);
            mShowProgress = showProgress;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Without a wrapped drawable nothing is painted, but the bounds still take part in hit
            // tests.
            if (mDrawable == null) {
                return;
            }
            Rect rect = getBounds();

            float textCenterX = rect.centerX();
            float textCenterY = rect.centerY();

            // The wrapped drawable is stretched to this drawable's bounds on every draw.
            mDrawable.setBounds(rect);
            mDrawable.draw(canvas);

            if (mShowProgress && !TextUtils.isEmpty(mText)) {
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(mTextSize);
                mPaint.setTextAlign(Paint.Align.CENTER);

                Paint.FontMetrics metrics = mPaint.getFontMetrics();
                // Moves the baseline so the glyphs centre on the bounds. Example: ascent -30 and
                // descent 8 put the baseline 11 px below the centre.
                float centerY = textCenterY - (metrics.ascent + metrics.descent) / 2;
                mPaint.setFakeBoldText(true);
                canvas.drawText(mText, textCenterX, centerY, mPaint);
            }
        }

        /**
         * Alpha and colour filters are not passed on to the wrapped drawable.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN.
            return 0;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getIntrinsicHeight() {
            return mThumbHeight;
        }

        @Override
        public int getIntrinsicWidth() {
            return mThumbWidth;
        }

        public void setThumbSize(int x) {
            mThumbWidth = x;
            mThumbHeight = x;
        }

        public void setDrawable(Drawable d) {
            // The argument must be non-null. The size resets to its intrinsic values, which can be
            // -1 for drawables that have none.
            mDrawable = d;

            mThumbWidth = mDrawable.getIntrinsicWidth();
            mThumbHeight = mDrawable.getIntrinsicHeight();
        }

        public void setTextSize(int textThumbSize) {
            mTextSize = textThumbSize;
        }

        public void setTextColor(int textColor) {
            mTextColor = textColor;
        }
    }

    /**
     * 拖拽监听器
     */
    public interface OnSeekBarChangedListener {

        /**
         * 开始拖拽
         */
        void onStartTrackingTouch(SrSeekBar seekBar);

        /**
         * 结束拖拽
         */
        void onStopTrackingTouch(SrSeekBar seekBar);

        /**
         * 进度改变
         */
        void onProgressChanged(SrSeekBar seekBar, int oldProgress, int progress, boolean fromUser);

        /**
         * 副结点被点击的
         */
        void onSeekPointClicked(SrSeekBar seekBar);
    }

}
