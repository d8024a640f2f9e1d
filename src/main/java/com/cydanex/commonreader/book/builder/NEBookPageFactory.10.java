package com.cydanex.commonreader.book.builder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import java.util.ArrayList;
import java.util.List;

public class NEBookPageFactory implements IBookPageFactory {

    private boolean mIsNight;
    private List<RectF> mMarkRects;
    private Paint mBackgroundPaint;

    private float mLineSpace;

    private int mPageWidth;
    private int mPageHeight;
    private float mPageContentWidth;
    private float mLeftPadding;
    private float mTopPadding;
    private Drawable mLeftCursor;
    private Drawable mRightCursor;
    private Drawable mMarkIcon;
    private int mEditTagInfoMode = -1;
    private int mAddTagMode = 0;
    boolean mLeftCursorVisible = true;
    boolean mRightCursorVisible = true;

    private Paint mBorderPaint;
    private boolean mLeftCursorMove, mRightCursorMove;
    private float mMiddlePadding;

    private void drawBorder(Canvas canvas, List<PrisTextLine> list, int col, float colWidth, float paraTop) {
        float horizontalPadding = 0;
        switch (col) {
            case 0://均分 左侧
                horizontalPadding = mLeftPadding;
                break;
            case 1://均分 右侧
                horizontalPadding = mLeftPadding;
                break;
            case 2://多栏排版
                horizontalPadding = mPageWidth / 2f + mMiddlePadding;
                break;
        }
        PrisTextParagraph qfParagraph = null;
        PrisTextParagraph hcParagraph = null;
        PrisTextLine startLine = null;
        PrisTextLine endLine = null;
        PrisTextLine hcStartLine = null;
        PrisTextLine hcEndLine = null;
        PrisTextParagraph paragraph;
        CssStyle cssStyle;
        PrisTextLine textLine = null;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            textLine = list.get(i);
            paragraph = textLine.mTc.getParagraph(textLine.mParagraph);
            cssStyle = paragraph.getCssStyle(mIsNight);
            //页内边框
            switch (paragraph.getType()) {
                case 0:
                case 15:
                case 21:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                    if (textLine.mHeight > 0) {
                        float leftMargin = cssStyle.isSetMarginLeft() ? cssStyle.getMarginLeftSize() : 0;
                        float rightMargin = cssStyle.isSetMarginRight() ? cssStyle.getMarginRightSize() : 0;
                        if (textLine.mIsFirstLine) {
                            if (cssStyle.isSetBorderTopWidth()) {
                                float rectLeft = horizontalPadding + leftMargin;
                                // The top border sits above the line's top spacing and padding:
                                // for mTop 100, top gap 4, padding 6 and border 2, the strip spans
                                // 88 to 90.
                                float rectTop = textLine.mTop - textLine.mLineSpaceTopGap - textLine.mPaddingTop - textLine.mBorderTopWidth;
                                float rectWidth = colWidth - leftMargin - rightMargin;
                                float rectHeight = textLine.mBorderTopWidth;
                                mBorderPaint.setColor(cssStyle.getBorderTopColor());
                                RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
                                // Top and bottom borders are drawn as horizontal strips (type 0),
                                // so a dashed style uses the strip height as its stroke width.
                                drawBorderByRectAndStyle(canvas, mBorderPaint, rectF, 0, cssStyle.getBorderTopStyle());
                                mBorderPaint.reset();
                            }
                        }
                        if (textLine.mIsLastLine) {
                            if (cssStyle.isSetBorderBottomWidth()) {
                                float rectLeft = horizontalPadding + leftMargin;
                                // The bottom border starts just below the bottom spacing and
                                // padding; its thickness comes from mBorderBottomWidth on the
                                // line.
                                float rectTop = textLine.mTop + textLine.mHeight + textLine.mLineSpaceBottomGap + textLine.mPaddingBottom;
                                float rectWidth = colWidth - leftMargin - rightMargin;
                                float rectHeight = textLine.mBorderBottomWidth;
                                mBorderPaint.setColor(cssStyle.getBorderBottomColor());
                                RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
                                drawBorderByRectAndStyle(canvas, mBorderPaint, rectF, 0, cssStyle.getBorderBottomStyle());
                                mBorderPaint.reset();
                            }
                        }
                        // Left borders are gathered as runs of consecutive lines from one
                        // paragraph, so each run is drawn as one vertical strip rather than one
                        // strip per line.
                        if (qfParagraph == null) {//段落边框对象为空
                            if (cssStyle.isSetBorderLeftWidth()) {//段落边框,左边框宽度不为空
                                qfParagraph = paragraph;//qf对象已赋值
                                startLine = textLine;//起始行和结束行均指向当前行
                                endLine = textLine;//结束行可能是段落扫过的任意指向
                            }
                        } else {//段落边框对象不为空
                            // Paragraphs are compared by reference, so a run continues only while
                            // lines keep returning the same paragraph object.
                            if (paragraph == qfParagraph) { //若当前的段落与可以绘制的段落为同一指向
                                endLine = textLine;
                            } else {//不为同一指向
                                // When the paragraph changes, the finished run is drawn first, and
                                // only then does a new run start at this line if its style has a
                                // left border.
                                drawLeftBorder(qfParagraph, startLine, endLine, canvas, mBorderPaint, horizontalPadding);
                                mBorderPaint.reset();
                                if (!cssStyle.isSetBorderLeftWidth()) {//左
                                    qfParagraph = null;
                                    startLine = null;
                                    endLine = null;
                                } else {
                                    qfParagraph = paragraph;
                                    startLine = textLine;
                                    endLine = textLine;
                                }
                            }
                        }
                        if (hcParagraph == null) {//段落边框对象为空
                            if (cssStyle.isSetBorderRightWidth()) {//右边宽度不为空
                                hcParagraph = paragraph;
                                hcStartLine = textLine;
                                hcEndLine = textLine;
                            }
                        } else {//段落边框对象不为空
                            if (paragraph == hcParagraph) { //若当前的段落与可以绘制的段落为同一指向
                                hcEndLine = textLine;
                            } else {
                                // Right borders are tracked in the same way as left borders, but
                                // with their own run state, so a paragraph can have one side
                                // without the other.
                                drawRightBorder(hcParagraph, hcStartLine, hcEndLine, canvas, mBorderPaint, horizontalPadding, colWidth);
                                mBorderPaint.reset();
                                if (!cssStyle.isSetBorderRightWidth()) {//右
                                    hcParagraph = null;
                                    hcStartLine = null;
                                    hcEndLine = null;
                                    // This continue skips only the rest of this loop pass; the
                                    // right-border bookkeeping is the last step for the line, so
                                    // nothing else is missed.
                                    continue;
                                }
                                hcParagraph = paragraph;
                                hcStartLine = textLine;
                                hcEndLine = textLine;
                            }
                        }
                    }
                    break;
                case 39:
                    if (textLine.mHeight > 0) {
                        if (cssStyle.isSetBorderTopWidth()) {
                            // For type 39 the strip's left edge is paraTop plus the line's own
                            // left offset, and its width is the line width rather than the column
                            // width.
                            float rectLeft = paraTop + textLine.mLeft;
                            float rectTop = textLine.mTop - textLine.mLineSpaceTopGap - textLine.mPaddingTop - textLine.mBorderTopWidth;
                            float rectWidth = textLine.mWidth;
                            float rectHeight = textLine.mBorderTopWidth;
                            mBorderPaint.setColor(cssStyle.getBorderTopColor());
                            RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
                            drawBorderByRectAndStyle(canvas, mBorderPaint, rectF, 0, cssStyle.getBorderTopStyle());
                            mBorderPaint.reset();
                        }
                        if (cssStyle.isSetBorderBottomWidth()) {
                            float rectLeft = paraTop + textLine.mLeft;
                            float rectTop = textLine.mTop + textLine.mHeight + textLine.mLineSpaceBottomGap + textLine.mPaddingBottom;
                            float rectWidth = textLine.mWidth;
                            float rectHeight = textLine.mBorderBottomWidth;
                            mBorderPaint.setColor(cssStyle.getBorderBottomColor());
                            RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
                            drawBorderByRectAndStyle(canvas, mBorderPaint, rectF, 0, cssStyle.getBorderBottomStyle());
                            mBorderPaint.reset();
                        }
                    }
                    break;
            }
        }
        // Runs that are still open after the last line reach the bottom of the list, so they are
        // drawn here.
        if (qfParagraph != null) {
            drawLeftBorder(qfParagraph, startLine, endLine, canvas, mBorderPaint, horizontalPadding);
            mBorderPaint.reset();
        }
        if (hcParagraph != null) {
            drawRightBorder(hcParagraph, hcStartLine, hcEndLine, canvas, mBorderPaint, horizontalPadding, colWidth);
            mBorderPaint.reset();
        }
    }

    private void drawLeftBorder(PrisTextParagraph paragraph, PrisTextLine startLine, PrisTextLine endLine, Canvas canvas, Paint paint, float drawX) {
        float rectLeft = drawX + (paragraph.getCssStyle(mIsNight).isSetMarginLeft() ? paragraph.getCssStyle(mIsNight).getMarginLeftSize() : 0);
        // A run that starts on a paragraph's first line reaches up to cover the top spacing,
        // padding and top border; otherwise it starts at the line top.
        float rectTop = startLine.mIsFirstLine ? startLine.mTop - startLine.mLineSpaceTopGap - startLine.mPaddingTop - startLine.mBorderTopWidth : startLine.mTop;
        float rectWidth = paragraph.getCssStyle(mIsNight).getBorderLeftWidth();
        // This is an absolute bottom coordinate, not a height, because it is passed directly as
        // the rectangle's bottom.
        float rectHeight = endLine.mIsLastLine ? endLine.mTop + endLine.mHeight + endLine.mLineSpaceBottomGap + endLine.mPaddingBottom + endLine.mBorderBottomWidth : endLine.mTop + endLine.mHeight;
        paint.setColor(paragraph.getCssStyle(mIsNight).getBorderLeftColor());
        // Left and right borders are vertical strips (type 1), so a dashed style uses the strip
        // width as its stroke width.
        RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectHeight);
        drawBorderByRectAndStyle(canvas, paint, rectF, 1, paragraph.getCssStyle(mIsNight).getBorderLeftStyle());

    }

    private void drawRightBorder(PrisTextParagraph paragraph, PrisTextLine startLine, PrisTextLine endLine, Canvas canvas, Paint paint, float drawX, float colWidth) {
        float rectWidth = paragraph.getCssStyle(mIsNight).getBorderRightWidth();
        // The right border is placed inside the column's right edge, after subtracting the right
        // margin, so it never goes past colWidth.
        float rectLeft = drawX + colWidth - (paragraph.getCssStyle(mIsNight).isSetMarginRight() ? paragraph.getCssStyle(mIsNight).getMarginRightSize() : 0) - rectWidth;
        float rectTop = startLine.mIsFirstLine ? startLine.mTop - startLine.mLineSpaceTopGap - startLine.mPaddingTop - startLine.mBorderTopWidth : startLine.mTop;
        float rectHeight = endLine.mIsLastLine ? endLine.mTop + endLine.mHeight + endLine.mLineSpaceBottomGap + endLine.mPaddingBottom + endLine.mBorderBottomWidth : endLine.mTop + endLine.mHeight;
        paint.setColor(paragraph.getCssStyle(mIsNight).getBorderRightColor());
        RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectHeight);
        drawBorderByRectAndStyle(canvas, paint, rectF, 1, paragraph.getCssStyle(mIsNight).getBorderRightStyle());
    }

    /**
     * Style 8 draws a dashed centre line, 16 fills the rectangle, and 32 draws two parallel bars,
     * each one third as thick as the rectangle. Any other style draws nothing.
     */
    private void drawBorderByRectAndStyle(Canvas canvas, Paint paint, RectF rectF, int type, int borderStyle) {
        switch (borderStyle) {
            case 8:
                paint.setStyle(Paint.Style.STROKE);
                float[] value = {10, 5, 10, 5};
                // The dash pattern is 10 on and 5 off, starting at phase 1.
                PathEffect pe = new DashPathEffect(value, 1);
                paint.setPathEffect(pe);
                if (type == 0) {
                    // Because a stroke is centred on its path, a dashed line drawn along rectF.top
                    // reaches half a border width above the rectangle.
                    paint.setStrokeWidth(rectF.bottom - rectF.top);
                    canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top, paint);
                } else if (type == 1) {
                    paint.setStrokeWidth(rectF.right - rectF.left);
                    canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom, paint);
                }
                break;
            case 16:
                canvas.drawRect(rectF, paint);
                break;
            case 32:
                if (type == 0) {
                    // For example, a border 6 thick gives two bars 2 thick with a gap of 2 between
                    // them.
                    float edge = (rectF.bottom - rectF.top) / 3;
                    canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.top + edge, paint);
                    canvas.drawRect(rectF.left, rectF.bottom - edge, rectF.right, rectF.bottom, paint);
                } else if (type == 1) {
                    float edge = (rectF.right - rectF.left) / 3;
                    canvas.drawRect(rectF.left, rectF.top, rectF.left + edge, rectF.bottom, paint);
                    canvas.drawRect(rectF.right - edge, rectF.top, rectF.right, rectF.bottom, paint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This draws paragraph background colours for the lines of one column, then stretches the
     * first found paragraph background image over the whole page.
     */
    private void drawTPBackground(Canvas canvas, List<PrisTextLine> allLines, int col) {
        float horizontalPadding = 0;
        switch (col) {
            case 0://均分 左侧
                horizontalPadding = mLeftPadding;
                break;
            case 1://均分 右侧
                horizontalPadding = mLeftPadding;
                break;
            case 2://多栏排版
                horizontalPadding = mPageWidth / 2.0f + mMiddlePadding;
                break;
        }
        Paint paint = mBackgroundPaint;
        List<PrisTextLine> qfLines = new ArrayList<>();
        PrisTextLine textLine;
        PrisTextParagraph textParagraph;
        CssStyle cssStyle;
        int type;
        PrisTextParagraph currParagraph = null;
        Bitmap currentBitmap = null;
        for (int i = 0; i < allLines.size(); i++) {
            textLine = allLines.get(i);
            textParagraph = textLine.mTc.getParagraph(textLine.mParagraph);
            // Only the first line with a background image sets the bitmap; later lines cannot
            // replace it during this pass.
            if (currentBitmap == null) {
                String imgUrl = textParagraph.getParagraphBgImg();
                if (!TextUtils.isEmpty(imgUrl)) {
                    currentBitmap = textParagraph.getBackgroundBitmap();
                    // A cached bitmap is reloaded if it was recycled, and the cropped result is
                    // stored back on the paragraph so later draws can reuse it.
                    if (currentBitmap == null || currentBitmap.isRecycled()) {
                        Bitmap bitmap = loadBitmap(imgUrl, mPageWidth, mPageHeight);
                        if (null != bitmap) {
                            currentBitmap = cropImageWithOrginalRatio(bitmap, mPageWidth, mPageHeight, true);
                        }
                        if (null != currentBitmap)
                            textParagraph.setBackgroundBitmap(currentBitmap);
                    }
                }
            }
            type = textParagraph.getType();
            switch (type) {
                case 0:
                case 15:
                case 21:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                    if (textLine.mHeight <= 0) {
                        break;
                    }
                    cssStyle = textParagraph.getCssStyle(mIsNight);
                    // Lines from a paragraph with a non-zero background colour are collected so
                    // the whole block can be filled at once. Other lines get only their per-word
                    // backgrounds.
                    if (currParagraph == null) {
                        if (cssStyle.isSetBackgroundColor() && cssStyle.getBackgroundColor() != 0) {
                            currParagraph = textParagraph;
                            qfLines.add(textLine);
                        } else {
                            drawOneLineBackground(horizontalPadding, textParagraph, textLine, canvas, paint);
                        }
                    } else {
                        if (textParagraph == currParagraph) {
                            qfLines.add(textLine);
                        } else {
                            // The block fill is drawn before the per-word backgrounds, so a word's
                            // own colour stays on top of the paragraph colour.
                            drawOneTPBackground(horizontalPadding, currParagraph, allLines, qfLines, canvas, paint);
                            for (int index = 0; index < qfLines.size(); index++) {
                                drawOneLineBackground(horizontalPadding, currParagraph, qfLines.get(index), canvas, paint);
                            }
                            qfLines.clear();
                            if (cssStyle.isSetBackgroundColor() && cssStyle.getBackgroundColor() != 0) {
                                currParagraph = textParagraph;
                                qfLines.add(textLine);
                            } else {
                                currParagraph = null;
                                drawOneLineBackground(horizontalPadding, textParagraph, textLine, canvas, paint);
                            }
                        }
                    }
                    break;
            }
        }
        // A block that is still open after the last line is flushed here in the same order: block
        // fill first, then word backgrounds.
        if (currParagraph != null) {
            drawOneTPBackground(horizontalPadding, currParagraph, allLines, qfLines, canvas, paint);
            for (int index = 0; index < qfLines.size(); index++) {
                drawOneLineBackground(horizontalPadding, currParagraph, qfLines.get(index), canvas, paint);
            }
            qfLines.clear();
        }
        // 绘制背景图
        if (currentBitmap != null && !isFlipScrollMode()) {
            Matrix matrix = new Matrix();
            int bw = currentBitmap.getWidth();
            int bh = currentBitmap.getHeight();
            // A zero size would make the scale divide by zero, so such bitmaps are not drawn.
            if (bw > 0 && bh > 0) {
                // Width and height are scaled separately, so the image fills the page exactly; its
                // aspect ratio can change.
                matrix.postScale(1.0f * mPageWidth / bw, 1.0f * mPageHeight / bh);
                canvas.drawBitmap(currentBitmap, matrix, null);
            }
        }
    }

    /**
     * 标签框选
     *
     * @param x 点击的x坐标
     * @param y 点击的y坐标
     * @return 点击的是否为标注点之一
     */
    @Override
    public boolean checkInMarkArea(float x, float y) {
        // With no marked rectangles, taps never hit the cursors, even if they are visible.
        if (mMarkRects.size() <= 0) {
            return false;
        }
        Rect clickRect = new Rect();
        if (mLeftCursorVisible) {
            clickRect.set(mLeftCursor.getBounds().left, mLeftCursor.getBounds().top, mLeftCursor.getBounds().right, mLeftCursor.getBounds().bottom);
            int fw = clickRect.width();
            int fh = clickRect.height();
            //获取可能的点击范围  左边扩展四个字符宽度，右边扩展一半字符宽度，上方扩展一个高度
            clickRect.left = clickRect.left - (fw * 4);
            clickRect.right = clickRect.right + (fw / 2);
            clickRect.top = clickRect.top - fh;

            //如果在点击范围内
            if (clickRect.contains((int) x, (int) y)) {
                // Which cursor flag is set here decides what a later drag will move. A hit on the
                // left cursor wins over the right cursor when the two areas overlap.
                mLeftCursorMove = true;
                mRightCursorMove = false;
                return true;
            }
        }
        if (mRightCursorVisible) {
            clickRect.set(mRightCursor.getBounds().left, mRightCursor.getBounds().top, mRightCursor.getBounds().right, mRightCursor.getBounds().bottom);
            int fw = clickRect.width();
            int fh = clickRect.height();
            //获取可能的点击范围  左边扩展一半字符宽度，右边扩展四个字符宽度，下方扩展一个高度
            clickRect.left = clickRect.left - (fw / 2);
            clickRect.right = clickRect.right + (fw * 4);
            clickRect.bottom = clickRect.bottom + fh;

            //如果在点击范围内
            if (clickRect.contains((int) x, (int) y)) {
                mLeftCursorMove = false;
                mRightCursorMove = true;
                return true;
            }
        }
        RectF rectF = new RectF();
        for (RectF r : mMarkRects) {
            rectF.set(r.left, r.top, r.right, r.bottom);
            // Each marked rectangle is padded by 2 px above and by 2 px plus the line spacing
            // below, so taps in the gap between lines still count.
            rectF.top = rectF.top - 2;
            rectF.bottom = rectF.bottom + 2;
            rectF.bottom = rectF.bottom + mLineSpace;
            if (rectF.contains(x, y)) {
                // A hit on the marked text itself clears both move flags, so no cursor is dragged.
                mLeftCursorMove = false;
                mRightCursorMove = false;
                return true;
            }
        }
        return false;
    }

    /**
     * 获取标注段落的总边界
     */
    @Override
    public Rect getMarkBlockRect() {
        Rect rect = new Rect();
        int len = mMarkRects.size();
        if (len > 0) {
            RectF markRect;
            for (int i = 0; i < len; i++) {
                markRect = mMarkRects.get(i);
                // The first rectangle sets the starting bounds; later ones only widen them.
                if (i == 0) {
                    rect.left = (int) markRect.left;
                    rect.top = (int) markRect.top;
                    rect.right = (int) markRect.right;
                    rect.bottom = (int) markRect.bottom;
                } else {
                    // Top and bottom are changed only by rectangles at or below the top padding. A
                    // negative value that is already there can be replaced by any such rectangle.
                    if ((rect.top > markRect.top || rect.top < 0) && markRect.top >= mTopPadding) {
                        rect.top = (int) markRect.top;
                    }
                    if (rect.left > markRect.left) {
                        rect.left = (int) markRect.left;
                    }
                    if (rect.right < markRect.right) {
                        rect.right = (int) markRect.right;
                    }
                    if ((rect.bottom < markRect.bottom || rect.bottom < 0) && markRect.bottom >= mTopPadding) {
                        rect.bottom = (int) markRect.bottom;
                    }
                }
            }
            //矫正标注边界范围
            if (mAddTagMode != 1) {
                if (mEditTagInfoMode == 0) {
                    if (mLeftCursor.getBounds().top < rect.top && mLeftCursor.getBounds().top >= mTopPadding) {
                        rect.top = mLeftCursor.getBounds().top;
                    }
                    if (mRightCursor.getBounds().bottom > rect.bottom && mRightCursor.getBounds().bottom >= mTopPadding) {
                        rect.bottom = mRightCursor.getBounds().bottom;
                    }
                }
            }
        }
        return rect;
    }

    /**
     * 获取标注icon框
     */
    @Override
    public Rect getMarkIconRect() {
        Rect rect = new Rect();
        // With no icon, an empty rectangle at 0,0 is returned.
        if (null == mMarkIcon)
            return rect;
        int len = mMarkRects.size();
        if (len > 0) {
            RectF markRect;
            for (int i = 0; i < len; i++) {
                // Only the last marked rectangle affects the result; the loop just reaches that
                // index.
                if (i == len - 1) {//选择最后一个RECT边界
                    markRect = mMarkRects.get(i);
                    rect.left = (int) markRect.right;
                    // The icon starts at the right edge of the last mark and is vertically centred
                    // 2 px below its bottom.
                    rect.top = (int) (markRect.bottom + 2 - (mMarkIcon.getIntrinsicHeight() / 2.0f));
                    rect.right = (int) (markRect.right + mMarkIcon.getIntrinsicWidth());
                    rect.bottom = (int) markRect.bottom + 2 + mMarkIcon.getIntrinsicHeight() / 2;
                }
            }
        }
        return rect;
    }

    /**
     * 绘制一行文字的背景
     *
     * @param horizontalPadding 内容区域 左边 距离
     * @param textParagraph     段落对象
     * @param textLine          当前行对象
     * @param canvas            画布
     * @param paint             画笔
     */
    private void drawOneLineBackground(float horizontalPadding, PrisTextParagraph textParagraph, PrisTextLine textLine, Canvas canvas, Paint paint) {
        float drawX = horizontalPadding + textLine.mLeft;
        int colorBg;
        float rightGap;
        PrisWordUnit textWord;
        // The range mStart to mEnd is inclusive, so a line with mStart 5 and mEnd 9 covers five
        // word units.
        for (int i = 0; i < textLine.mEnd - textLine.mStart + 1; i++) {
            textWord = textParagraph.getWordUnit(textLine.mStart + i);
            if (textWord.isWordType()) {
                if ((colorBg = textWord.getCssStyle(mIsNight).getBackgroundColor()) != 0) {
                    paint.setColor(colorBg);
                    // This may look up the unit one past the line's end. The null check covers the
                    // case where there is no following unit.
                    PrisWordUnit nextWord = textParagraph.getWordUnit(textLine.mStart + i + 1);
                    rightGap = 0;
                    if (null != nextWord) {
                        CssStyle cssStyle = nextWord.getCssStyle(mIsNight);
                        if (cssStyle != null) {
                            if (cssStyle.getBackgroundColor() != 0) {
                                // The gap after a word is filled only when the next unit also has
                                // a background, so adjacent highlighted words join without a
                                // break.
                                rightGap = textWord.mRightGap;
                            }
                        }
                    }
                    canvas.drawRect(drawX, textLine.mTop, drawX + textWord.mWidth + rightGap, textLine.mTop + textLine.mHeight, paint);
                }
            }
            // The x position advances for every unit, including ones that are not words or have no
            // background, so later words keep their layout positions.
            drawX = drawX + textWord.mWidth + textWord.mRightGap;
        }
    }

    /**
     * 绘制多行文字的背景
     *
     * @param horizontalPadding 内容区域 左边 距离
     * @param textParagraph     段落对象
     * @param allLines          当前页的所有行
     * @param qfLines           上一段的行对象
     * @param canvas            画布
     * @param paint             画笔
     */
    private void drawOneTPBackground(float horizontalPadding, PrisTextParagraph textParagraph, List<PrisTextLine> allLines, List<PrisTextLine> qfLines, Canvas canvas, Paint paint) {
        // An empty run draws nothing, so calling this with no collected lines is harmless.
        if (qfLines.isEmpty())
            return;
        PrisTextLine textLine;
        textLine = qfLines.get(0);
        PrisTextLine lastLine = qfLines.get(qfLines.size() - 1);

        CssStyle cssStyle = textParagraph.getCssStyle(mIsNight);
        float margin_left = cssStyle.isSetMarginLeft() ? cssStyle.getMarginLeftSize() : 0;
        float border_left = cssStyle.isSetBorderLeftWidth() ? cssStyle.getBorderLeftWidth() : 0;

        // The block fill starts inside the left margin and left border, so it does not cover a
        // left border strip.
        float rectLeft = horizontalPadding + margin_left + border_left;
        float rectTop;
        // Only a paragraph's first line extends the fill up through its top padding. A continued
        // line on this page starts at its top spacing. Both branches that depend on the page index
        // currently give the same value.
        if (textLine.mIsFirstLine) {
            int indexOfFirstline = allLines.indexOf(textLine);
            if (indexOfFirstline == 0) {
                if (cssStyle.isSetBorderTopWidth()) {
                    rectTop = textLine.mTop - textLine.mLineSpaceTopGap -textLine.mPaddingTop;
                } else {
                    rectTop = textLine.mTop - textLine.mLineSpaceTopGap-textLine.mPaddingTop;
                }
            } else {
                rectTop = textLine.mTop - textLine.mLineSpaceTopGap-textLine.mPaddingTop;
            }
        } else {
            int indexOfFirstline = allLines.indexOf(textLine);
            if (indexOfFirstline == 0) {
                rectTop = textLine.mTop - textLine.mLineSpaceTopGap;
            } else {
                rectTop = textLine.mTop - textLine.mLineSpaceTopGap;
            }
        }
        float margin_right = cssStyle.isSetMarginRight() ? cssStyle.getMarginRightSize() : 0;
        float border_right = cssStyle.isSetBorderRightWidth() ? cssStyle.getBorderRightWidth() : 0;

        // The right edge uses the full content width minus the right margin and border, not the
        // column width passed for borders.
        float rectRight = horizontalPadding + mPageContentWidth - margin_right - border_right;
        float rectBottom;
        // Only a paragraph's last line extends the fill down through its bottom padding. The
        // bottom border area itself is never covered.
        if (lastLine.mIsLastLine) {
            int indexOfFirstlastLine = allLines.indexOf(lastLine);
            if (indexOfFirstlastLine == allLines.size() - 1) {
                if (cssStyle.isSetBorderTopWidth()) {
                    rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap + lastLine.mPaddingBottom;
                } else {
                    rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap + lastLine.mPaddingBottom;
                }
            } else {
                rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap + lastLine.mPaddingBottom;
            }
        } else {
            int indexOflastLine = allLines.indexOf(lastLine);
            if (indexOflastLine == allLines.size() - 1) {
                rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap ;
            } else {
                rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap;
            }
        }

        paint.setColor(cssStyle.getBackgroundColor());
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);
    }
}
