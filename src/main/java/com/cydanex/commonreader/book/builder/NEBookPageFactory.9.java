package com.cydanex.commonreader.book.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.R;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.book.util.PageCountManager;
import java.util.ArrayList;
import java.util.List;

public class NEBookPageFactory implements IBookPageFactory {
    private Paint mPaint;
    private Paint mTagPaint;
    private Paint mTitlePaint;
    private Drawable mLeftCursor;
    private Drawable mRightCursor;
    private Drawable mMarkIcon;
    private Bitmap mBookCommentIcon;
    private List<RectF> mMarkRects;
    private List<Rect> mMarkIconRects;
    private int mHighlightColor;
    private int mSelectedColor;
    private int mEditTagInfoMode = -1;
    private BookNote mTagInfo;
    private BookNote mSpecialBookNote;
    private int mSpecialHighlightColor;
    private boolean mDrawBookMark = true;
    private int mAddTagMode = 0;
    private Drawable mBookMarkIcon;
    boolean mLeftCursorVisible = true;
    boolean mRightCursorVisible = true;
    private PageCountManager mPageCountManager;
    private int mPageWidth;
    private int mPageHeight;
    private float mTopPadding;
    private float mBottomPadding;
    private float mLeftPadding;
    private float mRightPadding;
    private float mMiddlePadding;
    private IBookReadHelp mBookReadHelp;
    private Paint mInfoPaint;
    private float mStateInfoHeight;
    private Context mContext;
    private float mHyphenWidth;
    private float mTitlePageTopPadding;
    private float mTitlePageBottomPadding;
    private float mTitlePageLineGap;
    private float mTitlePageLeftPadding;
    private boolean mIsNight;
    private Paint mSideDrawBgPaint;
    private Paint mImgFramePaint;
    private Paint mImageShadowPaint;
    private float mTagUnderlineHeight;
    private int mFlipDirection = 0;
    private float mNormalImageFrameWidth;
    private int mNormalImageFrameColor;
    private boolean mImageNeedShadow;

    /**
     * A missing page or missing lines count as full width. So does any paragraph that has a
     * background image or is an image page.
     */
    private boolean isFullWidthPage(final PrisPageInfo pageInfo) {
        if (null == pageInfo || null == pageInfo.getPageLines()) {
            return true;
        }
        for (final PrisTextLine temp : pageInfo.getPageLines()) {
            final PrisTextParagraph pg = temp.mTc.getParagraph(temp.mParagraph);
            if (null != pg) {
                if (!TextUtils.isEmpty(pg.getParagraphBgImg())) {
                    return true;
                }
                if (pg.isImagePage()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void drawBackgroundOnTwoSide(final Canvas canvas, final List<PrisTextLine> textLines) {
        try {
            // Side backgrounds are skipped for the same paragraphs that isFullWidthPage treats as
            // full width. Any failure, such as an empty line list, is swallowed, so nothing is
            // drawn.
            for (final PrisTextLine temp : textLines) {
                final PrisTextParagraph pg = temp.mTc.getParagraph(temp.mParagraph);
                if (null != pg) {
                    if (!TextUtils.isEmpty(pg.getParagraphBgImg())) {
                        return;
                    }
                    if (pg.isImagePage()) {
                        return;
                    }
                }
            }

            final PrisTextLine firstLine = textLines.get(0);
            if (firstLine == null) {
                return;
            }

            final float top = firstLine.mTop;
            // The vertical span runs from the first line's top to the last line's bottom edge, and
            // only the left and right padding strips are filled.
            final float bottom = textLines.get(textLines.size() - 1).mTop
                    + textLines.get(textLines.size() - 1).mHeight;

            canvas.drawRect(0, top, mLeftPadding, bottom, mSideDrawBgPaint);
            canvas.drawRect(mPageWidth - mRightPadding, top, mPageWidth, bottom,
                    mSideDrawBgPaint);
        } catch (final Exception e) {
        }
    }

    private void drawFloatImage(final Canvas canvas, final float xPos, final PrisTextParagraph pg,
            final PrisTextLine line) {
        final String href = pg.getFloatImageHref();
        float l = 0, t = 0, width = 0;
        CssStyle style = pg.getFloatCssStyle(mIsNight);

        // The float image box size includes margins and borders, so both are removed to get the
        // bitmap area. Loading is only done when the cached bitmap is missing or recycled.
        width = pg.getFloatImageWidth();
        width -= style.getMarginLeftSize() + style.getMarginRightSize()
                + style.getBorderLeftWidth() + style.getBorderRightWidth();

        float height = pg.getFloatImageHeight();
        height -= style.getMarginTopSize() + style.getMarginBottomSize()
                + style.getBorderTopWidth() + style.getBorderBottomWidth();

        Bitmap img = pg.getBitmap();
        if ((null == img) || img.isRecycled()) {
            img = loadBitmap(href, width, height);
            if (img != null) {
                pg.setBitmap(img);
            }
        }

        if (img != null) {
            final Matrix matrix = new Matrix();
            // The scale keeps the aspect ratio and fits the bitmap to the box height only, so the
            // drawn width follows the bitmap's own ratio.
            final float scale = height / img.getHeight();
            matrix.postScale(scale, scale);

            float dx = 0, dy = 0;
            int floatStyle = style.getFloatStyle();
            // Float style 1 places the image at xPos, and style 2 places it after the end of the
            // line. Any other value leaves it at the origin.
            if (floatStyle == 1) {
                dx = xPos + style.getMarginLeftSize() + style.getBorderLeftWidth();
                dy = line.mTop + style.getMarginTopSize() + style.getBorderTopWidth();
                l = dx;
                t = dy;
            } else if (floatStyle == 2) {
                dx = xPos + line.mLeft + line.mWidth + style.getMarginLeftSize()
                        + style.getBorderLeftWidth();
                dy = line.mTop + style.getMarginTopSize() + style.getBorderTopWidth();
                l = dx;
                t = dy;
            }
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(img, matrix, null);

            if (mImageNeedShadow) {
                final RectF rectF = new RectF(l, t, l + width + 1, t + height + 1);
                canvas.drawRect(rectF, mImageShadowPaint);
            }

            // Only the top border width sets the frame thickness. If it is zero, the default frame
            // width is used. The frame is drawn one pixel thicker than the border so it overlaps
            // the image edge.
            float imageFrameWidth = style.getBorderTopWidth();
            if (imageFrameWidth == 0) {
                imageFrameWidth = mNormalImageFrameWidth;
            }
            drawImageFrame(canvas, l - imageFrameWidth, t - imageFrameWidth,
                    width + imageFrameWidth * 2, height + imageFrameWidth * 2,
                    imageFrameWidth + 1);
        }
    }

    private void drawMarkIcons(final Canvas canvas) {
        if (mMarkIcon == null) {
            return;
        }

        for (int i = 0, cnt = mMarkIconRects.size(); i < cnt; i++) {
            final Rect rect = mMarkIconRects.get(i);
            mMarkIcon.setBounds(rect);
            mMarkIcon.draw(canvas);
        }
    }

    private void drawImageFrame(final Canvas canvas, final float x, final float y,
            final float width, final float height, final float frameWidth) {
        if (mImgFramePaint == null) {
            mImgFramePaint = new Paint();
            mImgFramePaint.setColor(mNormalImageFrameColor);
        }
        // The frame is four bars: top and bottom span the full width, and the sides fill only
        // between them, so corners are not painted twice.
        canvas.drawRect(x, y, x + width, y + frameWidth, mImgFramePaint);
        canvas.drawRect(x, y + frameWidth, x + frameWidth, y + height - frameWidth,
                mImgFramePaint);
        canvas.drawRect(x, y + height - frameWidth, x + width, y + height, mImgFramePaint);
        canvas.drawRect(x + width - frameWidth, y + frameWidth, x + width,
                y + height - frameWidth, mImgFramePaint);
    }

    private void drawTitlePage(final Canvas canvas, final PrisPageInfo pageInfo, final int status) {
        final List<PrisTextLine> text = pageInfo.getPageLines();
        // The title box starts a quarter down the page and is as tall as its padding, the lines
        // and the gaps between lines. For example, 3 lines of 40 with a gap of 10, plus paddings
        // of 20 and 20, give 180.
        float l = 0, t = (mPageHeight / 4f) + pageInfo.getTop(), r = mPageWidth, b = mTitlePageTopPadding
                + mTitlePageBottomPadding + ((text.size() - 1) * mTitlePageLineGap);
        for (final PrisTextLine tmp : text) {
            b += tmp.mHeight;
        }
        canvas.drawRect(l, t, l + r, t + b, mTitlePaint);

        float itemT = t + mTitlePageTopPadding;
        for (final PrisTextLine line : text) {
            final PrisTextParagraph pg = line.mTc.getParagraph(line.mParagraph);

            final float itemB = itemT + line.mHeight;
            // Zero-height lines are neither drawn nor advance itemT, so they add no gap.
            if (line.mHeight > 0) {
                int i = 0;
                float itemL = mTitlePageLeftPadding + line.mLeft;
                while (i < line.mEnd - line.mStart + 1) {
                    final PrisWordUnit unit = pg.getWordUnit(line.mStart + i);

                    if (unit.isWord()) {
                        final Paint p = getCssStylePaint(unit.getCssStyle(mIsNight),
                                unit.isEn());
                        canvas.drawText(String.valueOf(unit.mWord), itemL,
                                itemB - line.mDescent, p);
                        if (unit.mHaveHyphenation) {
                            canvas.drawText(String.valueOf("-"), itemL + unit.mWidth, itemB
                                    - line.mDescent, mPaint);
                        }
                    } else if (unit.mType == PrisWordUnit.Type.COMMENT) {
                        if (null != mBookCommentIcon && !mBookCommentIcon.isRecycled()) {
                            float y = itemB - line.mHeight;
                            // The comment icon is centred vertically in the line.
                            y += (line.mHeight - mBookCommentIcon.getHeight()) / 2f;
                            canvas.drawBitmap(mBookCommentIcon, itemL, y, null);
                        }
                    } else if (unit.mType == PrisWordUnit.Type.IMAGE) {
                        final float y = itemB - unit.mHeight;
                        Bitmap bmp = loadBitmap(unit.mfilePath, unit.mWidth, unit.mHeight);
                        if (bmp != null) {
                            canvas.drawBitmap(bmp, itemL, y, null);
                        }
                    }
                    itemL += unit.mWidth + unit.mRightGap;

                    i++;
                }
                itemT += line.mHeight + mTitlePageLineGap;
            }
        }
    }

    private void drawStatusInfo(final Canvas canvas, final String bookTitle,
            final PrisPageInfo pInfo, final int status, final PrisDoublePageInfo pDouInfo) {
        String percentage = pInfo.getPercentageInBook();
        // The percentage text is computed once and cached on the page. It shows a page/total count
        // when the counter is ready and returns a positive index, and otherwise a two-decimal
        // percentage.
        if (TextUtils.isEmpty(percentage)) {
            boolean draw = true;
            if (mPageCountManager != null && mPageCountManager.isPageCountReady()) {
                final int pageNo = mPageCountManager.getCurPageIndexInTotal(
                        pInfo.getTopTc().getChapterId(), pInfo.mIndex + 1);
                if (pageNo > 0) {
                    percentage = String.format("%d/%d", pageNo, mPageCountManager.getTotalCount());
                    draw = false;
                }
            }
            if (draw) {
                percentage = String.format("%.2f%%", getPercentage(pInfo) * 100);
            }
            pInfo.setPercentageInBook(percentage);
        }

        if (mDrawBookMark) {
            final boolean check = checkBookMarkByDoublePageInfo(pDouInfo);
            if (check) {
                final int iconWidth = mBookMarkIcon.getIntrinsicWidth();
                final int iconHeight = mBookMarkIcon.getIntrinsicHeight();
                final int bookmardIconPadding = (int) mContext.getResources().getDimension(
                        R.dimen.reader_sdk_book_mark_ad_little_draw_right_padding);
                // The bookmark icon is pinned to the top edge, right aligned, inset by the
                // dimension resource.
                final int x = mPageWidth - iconWidth - bookmardIconPadding;
                mBookMarkIcon.setBounds(x, 0, x + iconWidth, 0 + iconHeight);
                mBookMarkIcon.draw(canvas);
            }
        }

        mBookReadHelp.drawOtherStatusInfo(canvas, mInfoPaint, mStateInfoHeight, mPageWidth,
                mPageHeight, mLeftPadding, mRightPadding, mTopPadding, mBottomPadding, status,
                bookTitle, percentage, pInfo.isFirstPage());
    }

    private List<BookNote> drawTags(final Canvas canvas, final PrisPageInfo pInfo,
            final int type) {
        // Icon rects are rebuilt on every pass, so drawMarkIcons only draws icons from the latest
        // drawTags call.
        mMarkIconRects.clear();

        final List<BookNote> bookNotes = new ArrayList<BookNote>();

        final List<BookNote> notes = pInfo.getBookNotes();
        if (null != notes) {
            for (final BookNote tag : notes) {
                // The tag being edited is skipped in the loop and drawn once afterwards with the
                // edit-mode rules. Page notes are not drawn here but returned to the caller.
                if (tag != mTagInfo && tag.isCommonNote()) {
                    drawTag(canvas, pInfo, tag, false, false, type);
                }

                if (tag.isPageNote()) {
                    bookNotes.add(tag);
                }
            }
        }

        if (mTagInfo != null) {
            if (mTagInfo.isPageNote()) {
                // The edited tag is added to the result only if it is not already there, so a page
                // note that is both stored and being edited is returned once.
                if (!bookNotes.contains(mTagInfo)) {
                    bookNotes.add(mTagInfo);
                }
            } else {
                if (mEditTagInfoMode == 1) {
                    drawTag(canvas, pInfo, mTagInfo, false, true, type);
                } else if (mEditTagInfoMode == 0 || mEditTagInfoMode == 2) {
                    // Selection painting and the cursor rects are produced only in edit modes 0 or
                    // 2 while mAddTagMode is 0 or 2. Mode 1 paints it as a plain highlight that
                    // still records rects.
                    if (mAddTagMode != 1) {
                        if (mAddTagMode == 2 || mAddTagMode == 0) {
                            drawTag(canvas, pInfo, mTagInfo, true, true, type);
                        }
                    }
                }
            }
        }

        return bookNotes;
    }

    private void drawTag(final Canvas canvas, final PrisPageInfo pInfo, final BookNote tag,
            final boolean isSelecting, final boolean needTagRect, final int type) {
        if (tag == null || pInfo == null) {
            return;
        }

        float leftPadding = 0f;
        final float iconWidth = mMarkIcon == null ? 0 : mMarkIcon.getIntrinsicWidth();
        final float iconHeight = mMarkIcon == null ? 0 : mMarkIcon.getIntrinsicHeight();

        // type 0 is a single page, 1 the left and 2 the right half of a double page
        switch (type) {
            case 1:
            case 0:
                // In flip-scroll mode the stored rects are kept while the left cursor already has
                // bounds. Otherwise every selecting pass rebuilds mMarkRects from empty, because
                // the cursors are placed from the first and last entries.
                if (isSelecting && isFlipScrollMode()) {
                    if (mLeftCursor.getBounds().isEmpty()) {
                        mMarkRects.clear();
                    }
                } else if (isSelecting) {
                    mMarkRects.clear();
                }

                leftPadding = mLeftPadding;
                int mw = mPageWidth;
                float pw = mRightPadding;

                // For the left half of a double page, mw and pw are recomputed from half the page
                // width and half the middle padding, plus half the icon width.
                if (type == 1) {
                    mw = (int) (mPageWidth / 2f);
                    pw = (int) (mMiddlePadding / 2f);
                    pw += iconWidth / 2f;
                }
                break;
            case 2:
                // The right half starts after the middle of the page plus the middle padding.
                leftPadding = mPageWidth / 2f + mMiddlePadding;
                mw = mPageWidth - (int) (mRightPadding / 2f);
                pw = iconHeight / 2f;
                break;
        }

        final List<PrisTextLine> lines = pInfo.getTextLines(tag);
        if (lines == null || lines.size() <= 0) {
            // With no lines for this tag on the page, the cursors are collapsed to zero bounds,
            // but only when mFlipDirection is 0.
            if (mFlipDirection == 0) {
                mLeftCursor.setBounds(0, 0, 0, 0);
                mRightCursor.setBounds(0, 0, 0, 0);
            }
            return;
        }

        final Path path = new Path();
        float top;
        float bottom;
        float left;
        float right;
        PrisTextParagraph paragraph;
        PrisTextLine line;

        for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i);
            paragraph = line.mTc.getParagraph(line.mParagraph);
            // Lines of paragraph type 10 get no highlight, rect or icon.
            if (paragraph.getType() == 10) {
                continue;
            }
            top = line.mTop + 1;
            bottom = top + line.mHeight - 1;
            left = line.mLeft + leftPadding;
            right = left + line.mWidth;

            if (tag.mBeginParagraph == line.mParagraph) {
                // When the tag starts inside this line, push the left edge past every unit before
                // the first tagged one. For example, units of width 10 and gap 2 with mUnitBegin
                // two past mStart move left by 24.
                if (tag.mUnitBegin > line.mStart) {
                    for (int j = 0; j < tag.mUnitBegin - line.mStart; j += 1) {
                        final PrisWordUnit unit = paragraph.getWordUnit(line.mStart + j);
                        left += unit.mWidth + unit.mRightGap;
                    }
                }
            }

            if (tag.mEndParagraph == line.mParagraph) {
                if (tag.mUnitEnd < line.mEnd) {
                    // When the tag ends inside this line, walk from the tag's last unit to the
                    // line's last unit and subtract each unit's right gap. Only the units after
                    // the last tagged one also lose their width, so the last tagged unit keeps its
                    // glyph. A trailing hyphen on the line's final unit is subtracted as well.
                    for (int j = tag.mUnitEnd - line.mStart; j <= line.mEnd - line.mStart; j += 1) {
                        final PrisWordUnit unit = paragraph.getWordUnit(line.mStart + j);
                        right -= unit.mRightGap;
                        if (j != tag.mUnitEnd - line.mStart) {
                            right -= unit.mWidth;
                        }
                        if (j == line.mEnd - line.mStart && unit.mHaveHyphenation) {
                            right -= mHyphenWidth;
                        }
                    }
                }
            }

            // Both edges are clamped to the full page's inner area (mLeftPadding to mPageWidth -
            // mRightPadding), even on half pages. A unit loop that overshoots can therefore never
            // paint into the side margins.
            if (left < mLeftPadding) {
                left = mLeftPadding;
            } else if (left > mPageWidth - mRightPadding) {
                left = mPageWidth - mRightPadding;
            }

            if (right < mLeftPadding) {
                right = mLeftPadding;
            } else if (right > mPageWidth - mRightPadding) {
                right = mPageWidth - mRightPadding;
            }

            if (isSelecting) {
                mTagPaint.setColor(mSelectedColor);
                path.moveTo(left, top);
                path.lineTo(right, top);
                path.lineTo(right, bottom);
                path.lineTo(left, bottom);
                path.close();
                canvas.drawPath(path, mTagPaint);
                path.reset();
            } else {
                final byte p_type = paragraph.getType();
                // A non-selecting tag is not filled on paragraphs of type 41 or 39, but it still
                // adds its rect and icon below. The special note uses its own colour.
                if (p_type != 41 && p_type != 39) {
                    if (mSpecialBookNote != null && mSpecialBookNote == tag) {
                        mTagPaint.setColor(mSpecialHighlightColor);
                    } else {
                        mTagPaint.setColor(mHighlightColor);
                    }
                    canvas.drawRect(left, top, right, bottom, mTagPaint);
                }
            }

            if (needTagRect) {
                final RectF rect = new RectF(left, top, right, bottom);
                mMarkRects.add(rect);
            }

            // The note icon is only queued after the last line of a tag whose end unit falls on
            // that line. It is skipped for the special note and for tags without content. The
            // continue only skips this step, because it is the last one in the loop body.
            if ((mSpecialBookNote == null || mSpecialBookNote != tag)
                    && i == lines.size() - 1
                    && line.mParagraph == tag.mEndParagraph
                    && line.mEnd >= tag.mUnitEnd) {
                if (!tag.haveContent()) {
                    continue;
                }

                // The icon rect starts at the right edge of the highlight and is centred
                // vertically around bottom plus half the underline height.
                final Rect iconRect = new Rect((int) right, (int) (bottom + mTagUnderlineHeight
                        / 2 - iconHeight / 2), (int) (right + iconWidth), (int) bottom + 2
                        + (int) (iconHeight / 2));
                mMarkIconRects.add(iconRect);
            }
        }

        if (isSelecting && mMarkRects.size() > 0) {
            final RectF rectStart = mMarkRects.get(0);
            final RectF rectEnd = mMarkRects.get(mMarkRects.size() - 1);
            // Cursors are placed only when the first and last rects differ. When the start's left
            // equals the end's right on the same top, the selection is empty, and the cursors keep
            // their previous bounds.
            if (!(rectStart.left == rectEnd.right && rectStart.top == rectEnd.top)) {
                final int cursorWidth = mLeftCursor.getIntrinsicWidth();
                final int cursorHeight = mLeftCursor.getIntrinsicHeight();
                // The left cursor hangs above the bottom of the first rect, and the right cursor
                // hangs below the top of the last rect. Both are centred horizontally on the
                // selection edge, so half the cursor width sits on each side.
                mLeftCursor.setBounds((int) rectStart.left - (cursorWidth / 2),
                        (int) rectStart.bottom - cursorHeight,
                        (int) rectStart.left + (cursorWidth / 2), (int) rectStart.bottom);
                mRightCursor.setBounds((int) rectEnd.right - (cursorWidth / 2), (int) rectEnd.top,
                        (int) rectEnd.right + (cursorWidth / 2), (int) rectEnd.top + cursorHeight);
            }
        }
    }

    private void drawTagCursor(final Canvas canvas) {
        // Cursors are drawn under the same edit and add mode conditions that produced their bounds
        // in drawTag.
        if (mTagInfo != null && (mEditTagInfoMode == 0 || mEditTagInfoMode == 2)) {
            if (mAddTagMode != 1) {
                if (mLeftCursorVisible) {
                    mLeftCursor.draw(canvas);
                }

                if (mRightCursorVisible) {
                    mRightCursor.draw(canvas);
                }
            }
        }
    }
}
