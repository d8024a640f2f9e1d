/*
 * Lays out and draws wrapped rows of rounded role tags, each showing a shortened name and an
 * optional agree count, followed by an optional new tag and an add button. Layout happens in
 * resetData, which onMeasure and setData call: tags go left to right into rows stored in mAllViews
 * until needDraw refuses one, then rows are centered unless alignLeft is set, and the height comes
 * from the row count. onDraw paints the stored rectangles, collects pending animation points and
 * reports them to the listener, and single taps are hit-tested against the same rectangles. The
 * cursor fields are shared by resetData, needDraw, addNewTag and changeLine, so these must run in
 * that order.
 */
package com.galtavia.reader.ui.widget.role;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.role.RoleTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Declares tagList as an attribute that two-way data binding can read back from this view.
 */
@InverseBindingMethods(
        @InverseBindingMethod(type = RoleTagBriefView.class, attribute = "tagList")
)
public class RoleTagBriefView extends View {

    private int mShowCount;
    private boolean alignLeft;
    private float mTagPaddingLeft;
    private float mFontHeight;
    private final int MAX_CHAR_COUNT = 16;  //最多显示的字符个数,一个汉字占2个字符长度,一个字母占一个
    private float mTextMidMargin;  //文字之间中间的距离
    private float mTagMarginLeft;  //左边距
    private float mTagMarginRight;  //右边距
    private float mTagMarginTop;  //上边距
    private float mTagMarginBottom;
    private float mTagPaddingRight;
    private float mTagPaddingTop;
    private float mTagPaddingBottom;

    /**
     * Side length of the add icon, and the extra width the add button gets; initView sets it to
     * 10dp.
     */
    private int mTagAddIconSize;

    private float mLineY;  //初始画笔位置y
    private float mLineX;  //初始画笔位置x

    private int mTagBgColor;
    private int mTagBgSelectColor;
    private float mTagTextSize;
    private int mTagTextColor;
    private int mTagTextSelectColor;

    private float mTagRadius;

    private Drawable mAddTagDraw;

    /**
     * Regular tags in display order; setData keeps the tag marked new apart in mNewTag.
     */
    private List<RoleTag> mRoleTagList = new ArrayList<>();
    private int mWidth;
    private int mHeight;
    private Paint mTextPaint;
    private Paint mBgPaint;

    /**
     * Scratch rectangle reused for each placed tag; addNewTag copies it, and changeLine reads its
     * bottom to start the next row.
     */
    private RectF mTagBg = new RectF();
    /**
     * Synthetic add button with id -1 and agree count -1; any tag whose id is -1 is sized, drawn
     * and clicked as the add button, and the negative count keeps it from showing a number.
     */
    private RoleTag mBtnAddTag;
    private RoleTag mNewTag;
    /**
     * One-based index of the row being filled; after resetData it equals the row count used for
     * the height.
     */
    private int mLine = 0;
    private OnTagClickListener mOnTagClickListener;
    private GestureDetector mGestureDetector;

    /**
     * Row limit from tagMaxLine, default 2; needDraw enforces it, addNewTag does not.
     */
    private int mMaxLine;

    /**
     * Result of needLinesAfterAddNew: 0 without a new tag, 1 when the new tag and add button share
     * a row, 2 otherwise.
     */
    private int mTempLine;

    /**
     * Rows of placed chips, built by resetData and read by onDraw, calculateX and tap handling; a
     * row can be empty when changeLine runs before anything was added to it.
     */
    private List<List<ViewData>> mAllViews = new ArrayList<>();
    /**
     * Row being filled; changeLine moves it into mAllViews and starts a fresh one.
     */
    private List<ViewData> mLines = new ArrayList<>();
    private Paint.FontMetrics mFontMetrics;
    private boolean useStroke;

    /**
     * Points of tags flagged for animation, collected in onDraw and cleared on each layout.
     */
    private List<int[]> mAnimLocations = new ArrayList<>();

    public RoleTagBriefView(Context context) {
        this(context, null);
    }

    public RoleTagBriefView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleTagBriefView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttr(attrs);
        initView();
    }

    private boolean hiddenAddTag;
    private boolean disableAgree;
    private boolean defaultTouch;

    /**
     * A nonzero tagMargin or tagPadding overrides all four per-side values, so the per-side
     * attributes only count when the shorthand is absent or zero. Defaults are 5dp margins, 5dp
     * vertical and 10dp horizontal padding, a 22dp radius and 12sp text.
     */
    private void setAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoleTagBriefView);
        mMaxLine = typedArray.getInt(R.styleable.RoleTagBriefView_tagMaxLine, 2);

        float defaultMargin = typedArray.getDimension(R.styleable.RoleTagBriefView_tagMargin, 0);

        mTagMarginTop = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_margin_top, dp2px(5));
        mTagMarginLeft = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_margin_left, dp2px(5));
        mTagMarginRight = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_margin_right, dp2px(5));
        mTagMarginBottom = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_margin_bottom, dp2px(5));

        float defaultPadding = typedArray.getDimension(R.styleable.RoleTagBriefView_tagPadding, 0);

        mTagPaddingTop = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_padding_top, dp2px(5));
        mTagPaddingLeft = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_padding_left, dp2px(10));
        mTagPaddingRight = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_padding_right, dp2px(10));
        mTagPaddingBottom = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_padding_bottom, dp2px(5));

        if (defaultMargin != 0) {
            mTagMarginLeft = mTagMarginRight = mTagMarginTop = mTagMarginBottom = defaultMargin;
        }
        if (defaultPadding != 0) {
            mTagPaddingLeft = mTagPaddingRight = mTagPaddingTop = mTagPaddingBottom = defaultPadding;
        }
        mTagRadius = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_radius, dp2px(22));
        mTagTextColor = typedArray.getColor(R.styleable.RoleTagBriefView_tag_text_color, getResources().getColor(R.color.text_color_999999));
        mTagTextSelectColor = typedArray.getColor(R.styleable.RoleTagBriefView_tag_text_select_color, getResources().getColor(R.color.text_color_white));
        mTagBgColor = typedArray.getColor(R.styleable.RoleTagBriefView_tag_bg_color, getResources().getColor(R.color.color_F7F7F7));
        mTagBgSelectColor = typedArray.getColor(R.styleable.RoleTagBriefView_tag_bg_select_color, getResources().getColor(R.color.color_999999));
        mTagTextSize = typedArray.getDimension(R.styleable.RoleTagBriefView_tag_text_size, sp2px(12.0f));
        mTextMidMargin = typedArray.getDimension(R.styleable.RoleTagBriefView_text_mid_margin, dp2px(4));
        typedArray.recycle();
    }

    /**
     * Takes effect on the next measure; no relayout or redraw is requested here.
     */
    public void setHiddenAddTag(boolean hiddenAddTag) {
        this.hiddenAddTag = hiddenAddTag;
    }

    public void setDisableAgree(boolean disableAgree) {
        this.disableAgree = disableAgree;
    }

    public void setAlignLeft(boolean alignLeft) {
        this.alignLeft = alignLeft;
    }

    public void setBgStyle(Paint.Style style) {
        mBgPaint.setStyle(style);
    }

    public void setTagBgColor(int color) {
        mTagBgColor = color;
        mBgPaint.setColor(color);
        invalidate();
    }

    public void setDefaultTouch(boolean isDefaultTouch) {
        this.defaultTouch = isDefaultTouch;
    }

    public void setTextColor(int color) {
        mTagTextColor = color;
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Also makes drawTag outline regular chips from now on; drawing the add button still sets the
     * stroke width to 1dp.
     */
    public void setBgStrokeWidth(float width) {
        useStroke = true;
        mBgPaint.setStrokeWidth(width);
    }

    /**
     * Builds the paints from attribute values, so it must run after setAttr; the font height from
     * ascent to descent is the text part of every chip's height.
     */
    private void initView() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTagTextSize);
        mTextPaint.setColor(mTagTextColor);
        mTextPaint.setAntiAlias(true);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(mTagBgColor);

        mFontMetrics = mTextPaint.getFontMetrics();

        mFontHeight = mFontMetrics.descent - mFontMetrics.ascent;

        mTagAddIconSize = (int) dp2px(10);
        mAddTagDraw = getContext().getResources().getDrawable(R.drawable.icon_tag_add);

        mBtnAddTag = new RoleTag();
        mBtnAddTag.setAgreeCount(-1);
        mBtnAddTag.setId(-1);
        mBtnAddTag.setName(getResources().getString(R.string.role_add_tag));

        // defaultTouch is still false during construction, so the detector is created here for
        // every instance.
        if (!defaultTouch) {
            mGestureDetector = new GestureDetector(getContext(), new RoleTagGestureListener());
        }
    }

    /**
     * Measures text that is already shortened; null or empty text gives zero.
     */
    private float getShowNameWidth(String showName) {
        float result = 0;
        if (!TextUtils.isEmpty(showName)) {
            result = mTextPaint.measureText(showName);
        }
        return result;
    }

    /**
     * A negative count means no count is shown, so it adds no width.
     */
    private float getAgreeCountWidth(int agreeCount) {
        float result = 0;
        if (agreeCount >= 0) {
            result = mTextPaint.measureText(String.valueOf(agreeCount));
        }
        return result;
    }

    /**
     * Chip width is the shortened name, plus the mid margin and count width when the count is not
     * negative, plus the icon for the add button, plus left and right padding. Example at density
     * 2: paddings 20.5 each, name 40, mid margin 8.5 and count 14 give 40+8.5+14+41 = 103.5.
     */
    private float getTagWidth(RoleTag tag) {
        float result;
        result = getShowNameWidth(getShowString(tag.getName()));
        if (tag.getAgreeCount() >= 0) {
            result += (mTextMidMargin + getAgreeCountWidth(tag.getAgreeCount()));
        }

        if (tag.getId() == mBtnAddTag.getId()) {
            result += mTagAddIconSize;
        }
        result = result + mTagPaddingLeft + mTagPaddingRight;
        return result;
    }

    /**
     * Same for every chip: one line of text plus vertical padding.
     */
    private float getTagHeight() {
        return mFontHeight + mTagPaddingTop + mTagPaddingBottom;
    }

    /**
     * Rebuilds the whole layout on each pass from the given width, whatever the spec mode, and
     * reports the height from resetData instead of the height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        resetData();
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Draws the stored layout without recomputing it, then passes the listener one less than the
     * number of drawn chips (the add button counts when shown) and the points gathered by drawTag.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mShowCount = 0;
        if (!mAllViews.isEmpty()) {
            for (List<ViewData> items : mAllViews) {
                mShowCount += items.size();
                for (ViewData data : items) {
                    drawTag(canvas, data);
                }
            }
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.initDataFinish(mShowCount - 1, mAnimLocations);
        }
    }

    /**
     * Regular tags are placed until needDraw rejects one, which drops that tag and all after it.
     * The new tag and add button follow without needDraw's checks, the open row is saved, and the
     * height is padding plus one margin and tag-height block per row. Example: 2 rows, margins
     * 10.5, tag height 60, no padding gives (21+60)*2 = 162.
     */
    private void resetData() {
        this.mAllViews.clear();
        this.mAnimLocations.clear();
        this.mLines.clear();
        mLineX = getPaddingLeft();
        mLineY = getPaddingTop();
        // Starts at row 1, so even with nothing placed the height covers one row.
        mLine = 1;
        if (!mRoleTagList.isEmpty()) {
            // Computed before the loop because needDraw reads it for every tag.
            mTempLine = needLinesAfterAddNew();
            for (RoleTag tag : mRoleTagList) {
                if (needDraw(tag)) {
                    addNewTag(tag);
                } else {
                    break;
                }
            }
            if (mNewTag != null) {
                addNewTag(mNewTag);
            }
        } else if (mNewTag != null) {
            addNewTag(mNewTag);
        }
        if (!hiddenAddTag) {
            addNewTag(mBtnAddTag);
        }
        if (!mLines.isEmpty()) {
            mAllViews.add(mLines);
        }
        if (!alignLeft) {
            calculateX();
        }
        mHeight = (int) (getPaddingTop() + getPaddingBottom()
                + (mTagMarginTop + mTagMarginBottom + getTagHeight()) * mLine);
    }

    /**
     * Centers each row by shifting its chips by half the gap between the last chip's right edge
     * and the right padding minus the right margin. Example: width 300, no padding, right margin
     * 10, last edge 250 gives a gap of 40 and a shift of 20.
     */
    private void calculateX() {
        for (List<ViewData> list : mAllViews) {
            // Empty rows appear when changeLine runs on a row with no chips.
            if (list.isEmpty()) {
                continue;
            }
            ViewData last = list.get(list.size() - 1);
            float left = mWidth - getPaddingRight() - mTagMarginRight - last.rectF.right;
            float moveX = left / 2.0F;
            for (ViewData item : list) {
                item.rectF.left = item.rectF.left + moveX;
                item.rectF.right = item.rectF.right + moveX;
            }
        }

    }

    /**
     * Checks whether the new tag and the add button, each with left and right margins, fit side by
     * side in the full width. Example: margins 10, new tag 120, button 100 need 40+220 = 260, so
     * width 300 gives 1 and width 250 gives 2.
     */
    private int needLinesAfterAddNew() {
        int result = 0;
        if (mNewTag != null) {
            float space = mTagMarginLeft * 2 + mTagMarginRight * 2 + getTagWidth(mNewTag) + getTagWidth(mBtnAddTag);
            if (mWidth >= space) {
                result = 1;
            } else {
                result = 2;
            }
        }
        return result;
    }

    /**
     * When a tag does not fit but rows remain, this moves to the next row as a side effect before
     * returning. On the last row the add button's width is held back even when it is hidden. With
     * a new tag, the tag must also leave room for it on any row when the two need separate rows,
     * or for the new tag and add button on the last row when they share one.
     */
    private boolean needDraw(RoleTag tag) {
        if (mLine > mMaxLine) {
            return false;
        }
        float currentSpace = mWidth - getPaddingRight() - mLineX;
        if (mLine == mMaxLine) {
            currentSpace = currentSpace - getTagWidth(mBtnAddTag);
        }
        float tagWidth = getTagWidth(tag);
        if (currentSpace < tagWidth) {
            if (mLine == mMaxLine) {
                return false;
            } else {
                changeLine();
            }
        }
        if (mNewTag != null) {
            if (mTempLine == 2) {
                float space = mWidth - getPaddingRight() - mLineX - getTagWidth(mNewTag)
                        - mTagMarginRight - mTagMarginLeft;
                if (space - tagWidth >= 0) {
                    // The new tag must still fit after this tag on the current line; the extra
                    // line it needs is counted by changeLine when the add button is placed.
                    return true;
                } else {
                    return false;
                }
            } else if (mTempLine == 1) {
                //当前是最后一行 且换行后 可用长度已经小于最小长度,不再绘制后面
                if (mLine == mMaxLine) {
                    float space = mWidth - getPaddingRight() - mLineX - getTagWidth(mNewTag) - getTagWidth(mBtnAddTag)
                            - mTagMarginRight * 2 - mTagMarginLeft * 2;
                    if (space - tagWidth < 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Wraps once if the chip does not fit, so a chip wider than a whole row still goes on the next
     * row and overflows it. The cursor then moves past the right margin, and the rectangle is
     * copied because mTagBg is reused.
     */
    private void addNewTag(RoleTag roleTag) {
        float tagWidth = getTagWidth(roleTag);
        float tagHeight = getTagHeight();
        float currentSpace = mWidth - getPaddingRight() - mLineX;
        if (currentSpace < tagWidth) {
            changeLine();
        }
        mTagBg.top = mLineY + mTagMarginTop;
        mTagBg.left = mLineX + mTagMarginLeft;
        mTagBg.right = mTagBg.left + tagWidth;
        mTagBg.bottom = mTagBg.top + tagHeight;
        mLineX = mTagBg.right + mTagMarginRight;

        ViewData vd = new ViewData();
        vd.roleTag = roleTag;
        vd.rectF = new RectF(this.mTagBg);
        vd.line = mLine;
        mLines.add(vd);
    }

    /**
     * Closes the current row even if it is empty, and puts the next row below the last placed
     * chip's bottom margin, so mTagBg must still hold that chip.
     */
    private void changeLine() {
        mAllViews.add(mLines);
        mLines = new ArrayList<>();
        mLineX = getPaddingLeft();
        mLineY = mTagBg.bottom + mTagMarginBottom;
        mLine++;
    }

    private void setBGPaintStyle(Paint.Style style) {
        if (mBgPaint != null && mBgPaint.getStyle() != style) {
            mBgPaint.setStyle(style);
        }
    }

    /**
     * Only touches the paint when the color differs; a null paint is ignored.
     */
    private void setPaintColor(Paint paint, int color) {
        if (paint != null && paint.getColor() != color) {
            paint.setColor(color);
        }
    }

    /**
     * Both paints are shared by all chips, so every branch sets color and style before drawing.
     * The add button gets a 1dp grey outline; other chips use the selected colors when hasAgree is
     * 1 and agreeing is not disabled, and are outlined only after setBgStrokeWidth.
     */
    private void drawTag(Canvas canvas, ViewData vd) {
        //按钮和标签分开绘制,按钮使用边框样式
        if (!hiddenAddTag && vd.roleTag.getId() == mBtnAddTag.getId()) {
            mBgPaint.setStrokeWidth(dp2px(1));
            setPaintColor(mBgPaint, getResources().getColor(R.color.color_DDDDDD));
            setPaintColor(mTextPaint, mTagTextColor);
            setBGPaintStyle(Paint.Style.STROKE);
        } else {
            if (vd.roleTag.getHasAgree() == 1 && !disableAgree) { //已被自己赞同过
                setPaintColor(mBgPaint, mTagBgSelectColor);
                setPaintColor(mTextPaint, mTagTextSelectColor);
            } else {
                setPaintColor(mBgPaint, mTagBgColor);
                setPaintColor(mTextPaint, mTagTextColor);
            }
            if (useStroke) {
                setBGPaintStyle(Paint.Style.STROKE);
            } else {
                setBGPaintStyle(Paint.Style.FILL);
            }
        }
        canvas.drawRoundRect(vd.rectF, mTagRadius, mTagRadius, mBgPaint);

        if (vd.roleTag.getId() == mBtnAddTag.getId()) {
            //绘制一个图片
            String tagName = getShowString(vd.roleTag.getName());
            // Puts the descent on the bottom padding; since chip height is font height plus
            // padding, the ascent then meets the top padding.
            float baseLine = vd.rectF.bottom - mTagPaddingBottom - mFontMetrics.descent;

            int left = (int) (vd.rectF.left + mTagPaddingLeft);
            // The icon is a square whose bottom sits on the text baseline, and the label starts
            // right after it.
            int top = (int) (baseLine - mTagAddIconSize);
            int right = (int) (vd.rectF.left + mTagPaddingLeft + mTagAddIconSize);
            int bottom = (int) baseLine;

            mAddTagDraw.setBounds(left, top, right, bottom);
            mAddTagDraw.draw(canvas);

            canvas.drawText(tagName, vd.rectF.left + mTagPaddingLeft + mTagAddIconSize, baseLine, mTextPaint);
        } else {
            //绘制标签文字
            String tagName = getShowString(vd.roleTag.getName());
            // getShowString returns null for an empty name.
            if (tagName == null) {
                tagName = "";
            }

            float baseLine = vd.rectF.bottom - mTagPaddingBottom - mFontMetrics.descent;

            canvas.drawText(tagName, vd.rectF.left + mTagPaddingLeft, baseLine, mTextPaint);
            if (vd.roleTag.getAgreeCount() >= 0) {
                // Uses the same shortened text as getTagWidth, so the count lands in the width
                // reserved for it.
                float nameWidth = getShowNameWidth(tagName);
                //绘制数量
                canvas.drawText(String.valueOf(vd.roleTag.getAgreeCount()), vd.rectF.left + mTagPaddingLeft
                        + nameWidth + mTextMidMargin, baseLine, mTextPaint);
            }
        }

        // The point is the chip's inner top-right corner shifted by this view's position in its
        // parent; clearing the flag reports each tag only once.
        if (vd.roleTag.isNeedAnim() && mOnTagClickListener != null) {
            int x = (int) (vd.rectF.right - mTagPaddingRight) + getLeft();
            int y = (int) (vd.rectF.top + mTagPaddingTop) + getTop();
            mAnimLocations.add(new int[]{x, y});
            vd.roleTag.setNeedAnim(false);
        }
    }

    /**
     * Null or empty input is ignored and the previous tags stay. Only the first tag marked new is
     * pulled out, and the loop stops right after removing it so iteration never continues over a
     * changed list. Layout uses the width from the last measure, which is 0 before the first one.
     */
    public void setData(List<RoleTag> roleTagList) {
        if (roleTagList == null || roleTagList.isEmpty()) {
            return;
        }
        mNewTag = null;
        mRoleTagList.clear();
        mRoleTagList.addAll(roleTagList);
        for (RoleTag tag : mRoleTagList) { //处理新添加tag
            if (tag.isNew()) {
                mNewTag = tag;
                mRoleTagList.remove(tag);
                break;
            }
        }
        resetData();
        resetView();
    }

    /**
     * Sets the minimum height to the new layout height, clears the shared rectangle and cursor,
     * and schedules a redraw; postInvalidate may be called from any thread.
     */
    private void resetView() {
        setMinimumHeight(mHeight);
        mTagBg.setEmpty();
        mLineY = 0;
        mLineX = 0;
        mLine = 0;
        postInvalidate();
    }

    /**
     * The 0.5 offset stays in the float result, so 5dp at density 2 gives 10.5px.
     */
    private float dp2px(int dp) {
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Adds 0.5 and truncates: 12sp at scaled density 1.5 is 18.5, cast to 18.
     */
    private int sp2px(float requestSize) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (requestSize * scaledDensity + 0.5f);
    }

    /**
     * Cuts a name to a weighted length of MAX_CHAR_COUNT. ASCII letters and codes 0 through tab
     * weigh 1, other letters 2, digits and symbols 1, and text stops at the first char that pushes
     * the total past the limit. Example: eight Chinese characters weigh 16 and are kept; a ninth
     * makes 18 and is cut. Counting is per char, not per code point.
     */
    private String getShowString(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        int length = source.length();
        StringBuffer sb = new StringBuffer();
        int charLength = 0;
        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            if (isAlphanumeric(c)) {
                charLength++;
            } else if (Character.isLetter(c)) { //其他国家的文字大概长度
                charLength += 2;
            } else {
                charLength++; //其他符号表情
            }
            if (charLength > MAX_CHAR_COUNT) {
                break;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    /**
     * Unless defaultTouch is set, every event goes to the gesture detector, and true is returned
     * so the view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (defaultTouch) {
            return super.onTouchEvent(event);
        }

        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private boolean isAlphanumeric(char c) {
        return c >= 0 && c <= '\t' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    /**
     * A placed chip: its tag, its final rectangle after centering, and its one-based row.
     */
    private class ViewData {
        public RectF rectF;
        public RoleTag roleTag;
        public int line;
    }

    /**
     * initDataFinish runs after every draw; onTagClick gets the same corner point used for
     * animation locations.
     */
    public interface OnTagClickListener {
        void onTagClick(int[] locInt, RoleTag roleTag);

        void onAddTagClick();

        void initDataFinish(int totalShowTags, List<int[]> lostIntList);
    }

    private class RoleTagGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mAllViews.isEmpty()) {
                return super.onSingleTapUp(e);
            }
            Iterator<List<ViewData>> iterator = mAllViews.iterator();
            while (iterator.hasNext()) {
                List<ViewData> items = iterator.next();
                Iterator<ViewData> itemIterator = items.iterator();
                while (itemIterator.hasNext()) {
                    ViewData data = itemIterator.next();
                    boolean xContains = e.getX() >= data.rectF.left && e.getX() <= data.rectF.right;
                    boolean yContains = e.getY() >= data.rectF.top && e.getY() <= data.rectF.bottom;
                    if (!xContains || !yContains) {
                        continue;
                    }
                    if (mOnTagClickListener == null) {
                        break;
                    }
                    if (data.roleTag.getId() == mBtnAddTag.getId()) {
                        mOnTagClickListener.onAddTagClick();
                        break;
                    }
                    int x = (int) (data.rectF.right - mTagPaddingRight) + getLeft();
                    int y = (int) (data.rectF.top + mTagPaddingTop) + getTop();
                    int[] location = new int[]{x, y};
                    mOnTagClickListener.onTagClick(location, data.roleTag);
                    break;
                }
            }
            return true;
        }
    }
}
