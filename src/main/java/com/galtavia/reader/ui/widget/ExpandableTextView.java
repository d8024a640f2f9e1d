package com.galtavia.reader.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtavia.reader.R;

/**
 * A UI widget that contains a content TextView and a TextView button (for indicating
 * collapse/expand status).
 * <ul>
 * <li>If the text lines are equal to or less than {@link #mMaxCollapsedLines},
 * the button's visibility will be set to {@link View#GONE}.</li>
 * <li>If the text lines are more than mMaxCollapsedLines, a button indicating expand/collapse will be shown.</li>
 * </ul>
 */
public class ExpandableTextView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "ExpandableTextView";

    /** The TextView contains text. */
    protected TextView mTv;
    /** The expand/collapse button. */
    protected TextView mButton;

    private Drawable mExpandDrawable;
    private Drawable mCollapseDrawable;
    private int mExpandDrawablePadding;

    /** The max line before shrink, default is 8. */
    private int mMaxCollapsedLines;
    /** The animation duration, default is 300ms. */
    private int mAnimationDuration;
    /** The alpha of the animation,default is 0.7f. */
    private float mAnimAlphaStart;
    /** The flag indicating expand/collapse status. */
    private boolean mCollapsed = true;
    /** The expanded height which will be spread on re-layout phase */
    private int mTextHeightWithMaxLines;
    /** Indicates whether in animation or not */
    private boolean mAnimating;
    /** Listener for callback */
    private OnExpandStateChangeListener mListener;
    /** For saving collapsed status when used in ListView */
    private SparseBooleanArray mCollapsedStatus;
    /** The position under which the collapsed status is saved */
    private int mPosition;
    /** Callback to make it compatible with ListView */
    private OnPositionStatusListener mPositionListener;
    /** The original text passed in */
    private CharSequence mOrinialText;
    /** The padding which will be used to calculate new height */
    private int mMarginBetweenTxtAndBottom;
    /** True, if the button is hidden once the state has been toggled. */
    private boolean mHiddenCollapsed = false;
    /** The flag refer to re-calculate the height of text  */
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    public void setHiddenCollapsed(boolean boo) {
        mHiddenCollapsed = boo;
    }

    /** Get the TextView instance */
    public TextView getTextView() {
        return mTv;
    }
    /** Get the expand/collapse button instance */
    public TextView getButton() {
        return mButton;
    }

    /**
     * Toggles state, updates the button, saves the state by position, then animates the height
     * between the collapsed and full heights.
     */
    @Override
    public void onClick(View view) {
        // Ignores taps when the text fits, because onMeasure then hides the button and there is
        // nothing to toggle.
        if(mButton.getVisibility() != View.VISIBLE){
            return;
        }
        mCollapsed = !mCollapsed;
        if(mHiddenCollapsed) {
            mButton.setVisibility(View.GONE);
        }else{
            mButton.setText(mCollapsed ?
                    getContext().getString(R.string.book_detail_expand) : getContext().getString(R.string.book_detail_collapse));
            mButton.setCompoundDrawablesWithIntrinsicBounds(null, null, mCollapsed ? mExpandDrawable : mCollapseDrawable, null);
        }
        // mark the current position
        if(mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        } else if(mPositionListener != null){
            mPositionListener.setCollapsed(mPosition, mCollapsed);
        }
        // do animation
        mAnimating  = true;
        ExpandCollapseAnimatior animation;
        if (mCollapsed) {
            // mCollapsedHeight is recorded by onMeasure after each setText, so collapsing
            // returns to that height.
            animation = new ExpandCollapseAnimatior(this, getHeight(), mCollapsedHeight);
        } else {
            // The target height is the current height plus the extra text height, e.g. 200 + 600 -
            // 160 = 640 when the full text is 600px and the shown text 160px.
            animation = new ExpandCollapseAnimatior(this, getHeight(), getHeight() + mTextHeightWithMaxLines - mTv.getHeight());
            // The full text is restored before the animation starts, since the collapsed text was
            // cut to end with "...".
            mTv.setText(mOrinialText); // set full textView
        }

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                applyAlphaAnimation(mTv, mAnimAlphaStart);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();
                mAnimating = false;
                if(mListener != null) {
                    mListener.onExpandStateChanged(ExpandableTextView.this, !mCollapsed);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Do Nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Do Nothing
            }
        });

        clearAnimation();
        animation.start();
        if(mListener != null) {
            mListener.onExpandStateChangedStart(mTv, !mCollapsed);
        }
    }
    /**
     * Returning true while animating keeps children from getting taps mid-animation, which would
     * start a second toggle.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // while animating, intercept all touches
        return mAnimating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    /**
     * The full relayout runs only once after each setText; setMaxCollapsedLines only requests
     * layout and does not set mRelayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // if no relayout is pending or the view is GONE, just measure normally.
        if (!mRelayout || getVisibility() == View.GONE ) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Setup with optimistic case
        // i.e. Everything fits. No button needed
        mRelayout = false;
        mButton.setVisibility(View.VISIBLE);
        // Measures with no line limit first, so the line count and full height come from the whole
        // text.
        mTv.setMaxLines(Integer.MAX_VALUE);

        // Measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text that fits needs no toggle, so the view and text are made non-clickable and the
        // button is removed.
        if (mTv.getLineCount() <= mMaxCollapsedLines) {
            mTv.setClickable(false);
            setClickable(false);
            mButton.setVisibility(GONE);
            return;
        }

        if (mIsAllAreaClick) {
            setClickable(true);
        } else if (mIsTextClick) {
            mTv.setClickable(true);
        }

        // Saves the text height w/ max lines
        mTextHeightWithMaxLines = getRealTextViewHeight(mTv);

        // Doesn't fit in collapsed mode. Collapse text view as needed. Show
        // button.
        if (mCollapsed) {
            // This replaces the TextView's text, which is why onClick sets mOrinialText back when
            // expanding.
            mTv.setText(generateCollapsedText(mMaxCollapsedLines));
        }
        if(mHiddenCollapsed && !mCollapsed) mButton.setVisibility(View.GONE);
        else mButton.setVisibility(View.VISIBLE);

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // calculate the padding between textView's bottom and collapsed container's bottom
        if(mCollapsed) {
            // Posted because the child heights are final only after layout; the gap is later
            // subtracted from the animated height to get the text's max height.
            mTv.post(new Runnable() {
                @Override
                public void run() {
                    mMarginBetweenTxtAndBottom = getHeight() - mTv.getHeight();
                }
            });
            mCollapsedHeight = getMeasuredHeight();
        } else {
            mCollapsedHeight = getMeasuredHeight() - mTextHeightWithMaxLines
                    + mTv.getLayout().getLineTop(mMaxCollapsedLines)
                    + mTv.getCompoundPaddingTop() + mTv.getCompoundPaddingBottom();
        }
    }

    private int mCollapsedHeight;

    @Override
    protected void onLayout(boolean changed, int dl, int dt, int dr, int db) {
        super.onLayout(changed, dl, dt, dr, db);
        // Relayout button as needed
        if(mButton.getVisibility() == View.VISIBLE) {
            int r;
            Layout layout = mTv.getLayout();
            if (layout != null) {
                // Puts the button's bottom at the bottom of the last text line: the line top plus
                // the font spacing, rounded.
                r = mTv.getTop() + layout.getLineTop(mTv.getLineCount() - 1) + (int) (layout.getPaint().getFontSpacing() + 0.5f);
            } else {
                r = getHeight();
            }
            r = r - mButton.getMeasuredHeight();
            mButton.layout(mButton.getLeft(), r, mButton.getRight(), r + mButton.getMeasuredHeight());
        }
    }

    private int mLimitNum = 0;
    /** Mock a collapsed text which has a text ending with "..." */
    private CharSequence generateCollapsedText(int maxLines) {
        int lineCount = mTv.getLineCount();
        Layout layout = mTv.getLayout();
        CharSequence charSequence = mTv.getText();

        if (layout == null) {
            return charSequence;
        }
        if (lineCount <= maxLines) {
            return charSequence;
        }

        int lineStart = layout.getLineStart(maxLines - 1);
        int lineEnd = layout.getLineEnd(maxLines - 1);
        if(lineEnd <= lineStart) {
            return charSequence;
        }

        // the computed count is kept local, the field is not updated
        int limitNum = mLimitNum;
        // When mLimitNum is 0 (setText resets it), the count is worked out again here.
        if (limitNum == 0) {
            int buttonRange = getButtonRange();
            int extDrawablePadding = mExpandDrawablePadding;

            // Average pixels per character on the last kept line, e.g. a 600px layout with 30
            // characters on that line gives 20.
            int lineLeatnNum = (int) Math.ceil(layout.getWidth() * 1f / (lineEnd - lineStart));
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mTv.getLayoutParams();
            Paint paint = layout.getPaint();
            int dotsWidth = (int) (paint.measureText("...") + 0.5f);
            // The width left for text on the last line after padding, margins, the button area,
            // the drawable padding and the dots.
            int availableTextWidth = getMeasuredWidth() - getPaddingLeft() - layoutParams.leftMargin - mTv.getPaddingLeft() - buttonRange - extDrawablePadding - dotsWidth - getPaddingRight();
            // First guess at the characters to drop, e.g. (600 - 480) / 20 = 6.
            limitNum = (int) Math.ceil((layout.getWidth() - availableTextWidth) * 1f / lineLeatnNum);
            int index = lineEnd - limitNum;
            CharSequence subSequence = charSequence.subSequence(lineStart, index);
            StringBuilder builder = new StringBuilder(subSequence);

            int measureText = (int) (paint.measureText(builder, 0, builder.length()) + 0.5f);
            if(measureText > availableTextWidth) {
                // Too wide: drop one character at a time and count each in limitNum, but never go
                // past the start of the line.
                do {
                    builder.deleteCharAt(builder.length() - 1);
                    measureText = (int) (paint.measureText(builder, 0, builder.length()) + 0.5f);
                    limitNum++;
                } while(lineEnd - limitNum > lineStart && measureText > availableTextWidth);
            } else if(measureText < availableTextWidth){
                CharSequence sequence = charSequence.subSequence(index, lineEnd);
                StringBuilder textBuilder = new StringBuilder(sequence);
                int charSequenceLength = availableTextWidth - measureText;
                int readNumss = -1; //截取末尾个数
                int i = textBuilder.length();
                do {
                    i--;
                    textBuilder.deleteCharAt(textBuilder.length() - 1);
                } while (textBuilder.length() !=0 && ((int) (paint.measureText(textBuilder, 0, textBuilder.length()) + 0.5f) > charSequenceLength) && i >= 0);
                readNumss = i;
                limitNum -= readNumss;
            }
        }
        // Spanned text is copied into a SpannableStringBuilder so its spans stay on the kept part.
        if(charSequence instanceof Spanned) {
            //We have a text which contains subSpannable, so we should keep it!
            SpannableStringBuilder subText = new SpannableStringBuilder(charSequence.subSequence(0, lineEnd - limitNum));
            subText.append("...");
            return subText;
        } else {
            // Gets a sub sequence of the CharSequence
            // Append the dots and return the collapsedText
            CharSequence dot = "...";
            StringBuilder subText2 = new StringBuilder(charSequence.subSequence(0, lineEnd - limitNum));
            return subText2.append(dot);
        }
    }

    /** Return the collapsed view width range */
    private int getButtonRange() {
        LayoutParams layoutParams = (LayoutParams) mButton.getLayoutParams();
        int absoluteGravity = Gravity.getAbsoluteGravity(layoutParams.gravity, 0);
        if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            return layoutParams.rightMargin + mButton.getMeasuredWidth();
        } else {
            return getMeasuredWidth() - layoutParams.leftMargin - mButton.getMeasuredWidth();
        }
    }
    /** Get the text in this TextView. */
    @Nullable
    public CharSequence getText() {
        // Returns an empty string before inflation, when mTv is not yet set.
        if (mTv == null) {
            return "";
        }
        return mTv.getText();
    }

    /**
     * Init the expandable TextView resources
     * @param attrs The AttributeSet
     * @param context Context
     */
    private void init(AttributeSet attrs, Context context) {
        // Default values: 8 collapsed lines, 300ms duration, 0.7 start alpha.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        mMaxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8);
        mAnimationDuration = typedArray.getInt(R.styleable.ExpandableTextView_animDuration, 300);
        mAnimAlphaStart = typedArray.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);
        mExpandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        mCollapseDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        mIsAllAreaClick = typedArray.getBoolean(R.styleable.ExpandableTextView_allAreaClick, false);
        mIsTextClick = typedArray.getBoolean(R.styleable.ExpandableTextView_textClick, false);
        mExpandDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.ExpandableTextView_expandDrawablePadding, 0);
        typedArray.recycle();

        // Starts hidden; setText shows it only for non-empty text.
        setVisibility(GONE);
    }

    /** Find views need for this compound view and attach the click listeners. */
    private void findViews() {

        mTv = (TextView) findViewById(R.id.expandable_text);
        if (mIsAllAreaClick) {
            this.setOnClickListener(this);
        } else if(mIsTextClick){
            mTv.setOnClickListener(this);
        }
        mButton = (TextView) findViewById(R.id.expand_collapse);
        mButton.setCompoundDrawablesWithIntrinsicBounds(null, null, mCollapsed ? mExpandDrawable : mCollapseDrawable, null);
        mButton.setOnClickListener(this);
        // Clears the button's vertical margins because onLayout places it against the last text
        // line.
        FrameLayout.LayoutParams params = (LayoutParams) mButton.getLayoutParams();
        params.bottomMargin = 0;
        params.topMargin = 0;
    }

    /** Whether the device's SDK version is newer or equals to Honeycomb (API 11) or not. */
    private static boolean isPostHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }


    /** Apply an alpha value to the passed in view, using an instant animation on platforms prior to honeycomb. */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view, float alpha) {
        if (isPostHoneycomb()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            // make it instant
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /** Get the TextView's height will full lines in this view */
    private static int getRealTextViewHeight(@NonNull TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }



    /**
     * Set OnExpandStateChangeListener, you can get notification when after <code>ExpandableTextView</code> collapsed or expanded.
     *
     * @param listener null for no callback
     */
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    /** Whether clicking the text toggles the state */
    private boolean mIsTextClick = false;

    /** Whether the whole view is click area */
    private boolean mIsAllAreaClick = false;

    /**
     * Callback for <code>ExpandableTextView</code>'s state change.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Call back when the expand/collapse animation of <code>ExpandableTextView</code> has ended.
         * @param textView The <code>ExpandableTextView</code> whose state changed.
         * @param isExpanded true for expanded, false for collapsed
         */
        void onExpandStateChanged(ExpandableTextView textView, boolean isExpanded);

        /**
         * Call back when the expand/collapse animation of <code>ExpandableTextView</code> has started.
         * @param textView The <code>TextView</code> content the displayed text.
         * @param isExpanded true for expanded, false for collapsed
         */
        void onExpandStateChangedStart(TextView textView, boolean isExpanded);

        /**
         * Call back on every height update during the expand/collapse animation.
         * @param textView The <code>TextView</code> content the displayed text.
         * @param isExpanded true for expanded, false for collapsed
         */
        void onExpandLengthChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Set text for <code>ExpandableTextView</code>.
     * @param text text to be displayed, null or the current text is ignored.
     */
    public void setText(@Nullable CharSequence text) {
        // Repeating the same text does nothing, so the collapse state and measured heights are
        // kept.
        if(text == null || text.equals(mOrinialText)) return;
        mLimitNum = 0;
        mRelayout = true;
        mOrinialText = text;
        mTv.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Set the max line of <code>ExpandableTextView</code>, beyond which will be collapsed.
     * @param maxLine The max line
     */
    public void setMaxCollapsedLines(int maxLine) {
        mMaxCollapsedLines = maxLine;
        requestLayout();
    }

    /**
     * Sets the state without relayout or animation; it applies on the next measure after setText.
     */
    public void setCollapsed(boolean collapsed) {
        mCollapsed = collapsed;
    }

    protected class ExpandCollapseAnimatior {
        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;
        private ObjectAnimator animator;

        @SuppressLint("ObjectAnimatorBinding")
        public ExpandCollapseAnimatior(View target, int start, int end) {
            // The values run from the current height through start to end; "height" is only a
            // label, since updates are applied by the listener.
            this.animator = ObjectAnimator.ofInt(this, "height", getHeight(), start, end);
            mTargetView = target;
            mStartHeight = start;
            mEndHeight = end;
            animator.setDuration(mAnimationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) animation.getAnimatedValue();
                    // Limits the text to the animated height less the gap measured below the text,
                    // so the text grows along with the container.
                    mTv.setMaxHeight(height - mMarginBetweenTxtAndBottom);
                    // alpha is only updated when the start alpha is not fully opaque
                    if (Float.compare(mAnimAlphaStart, 1.0f) != 0) {
                        applyAlphaAnimation(mTv, (mAnimAlphaStart + (float) (height - mStartHeight) / (mEndHeight - mStartHeight) * (1.0f - mAnimAlphaStart)));
                    }
                    mTargetView.getLayoutParams().height = height;
                    mTargetView.requestLayout();
                    if(mListener != null) {
                        mListener.onExpandLengthChanged(mTv, !mCollapsed);
                    }
                }
            });
        }

        public void start() {
            animator.start();
        }

        public void addListener(Animator.AnimatorListener listener) {
            animator.addListener(listener);
        }
    }

    /** Set the text color of the TextView. */
    public void setContentTextColor(int color) {
        mTv.setTextColor(color);
    }

    /** Set the text size of the TextView in SP */
    public void setContentTextSize(int size) {
        mTv.setTextSize(size);
    }

    public interface OnPositionStatusListener {
         void setCollapsed(int position, boolean collapse);
    }
}
