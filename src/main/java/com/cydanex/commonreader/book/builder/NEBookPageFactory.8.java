package com.cydanex.commonreader.book.builder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.LruCache;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import java.util.List;
import java.util.Map;

public class NEBookPageFactory implements IBookPageFactory {

    private float mLeftPadding;
    private float mTopPadding;
    private float mRightPadding;
    private float mBottomPadding;

    //图片相关
    private Map<String, float[]> mImgLoadingMap;
    private LruCache<String, Bitmap> mImageCache;
    private Matrix mBpMatrix = new Matrix();
    private Paint mPaint;
    private Paint mImageShadowPaint;
    private Bitmap mBookCommentIcon;
    private boolean mIsNight;
    private int mLinkColor = 0;

    private int mFlipDirection = 0;

    private Bitmap mLiDotBitmap;
    private int mLiDotBitmapWidth;

    private float mPageContentHeight;
    private BookTOCManager mBookTOCManager;
    private IBookReadHelp mBookReadHelp;
    private int mTextColor;
    private boolean mImageNeedShadow;
    private float mNormalImageFrameWidth;
    private int mPageWidth;
    private int mPageHeight;
    private int mPageUnavailableHeight;


    private float drawLines(Canvas canvas,
                            List<PrisTextLine> lines,
                            int bookPosition,
                            int index,
                            int count,
                            float pageMarginLeft,
                            float lineWidth,
                            boolean paint, float top) {

        if (canvas == null || lines == null || lines.isEmpty()) return 0f;

        float returnLastLineTop = 0f;

        int sizeMax = lines.size();

        int ff = 0;
        while (true) {
            if (ff >= count || index >= sizeMax) {
                break;
            }

            PrisTextLine line = lines.get(index);
            PrisTextParagraph paragraph = line.mTc.getParagraph(line.mParagraph);

            switch (paragraph.getType()) {
                case 10:

                    if (line.mHeight <= 0) break;
                    if (!paragraph.isImagePage()) {

                        float lineTop = line.mTop;
                        float lineLeft = line.mLeft + pageMarginLeft;
                        float imageFrameMaxHeight = line.mHeight;
                        if (mFlipDirection == 0) {
                            // In page mode line.mTop is already a page coordinate. The frame is
                            // cut so it ends at the bottom padding. For example, with a page
                            // height of 1000, a bottom padding of 40 and a line top of 900, the
                            // frame is limited to 60.
                            if (line.mTop + line.mHeight > (float) mPageHeight - this.mBottomPadding) {
                                imageFrameMaxHeight = (float) mPageHeight - this.mBottomPadding - lineTop;
                            }
                        } else {
                            PrisTextLine firstLine = lines.get(0);
                            // In flip mode line tops are in scroll coordinates, so the image top
                            // is rebased against the first line of the page, its top padding and
                            // its top gap. This keeps the frame from running past the bottom
                            // padding of the visible page.
                            float firstLineRectTop = lineTop - firstLine.mTop + this.mTopPadding + (firstLine.mStart == 0 ? firstLine.getTotalTopGapInFirstLineOfPage() : firstLine.getTotalTopGap());
                            if (firstLineRectTop + imageFrameMaxHeight > (float) mPageHeight - this.mBottomPadding) {
                                imageFrameMaxHeight = (float) mPageHeight - this.mBottomPadding - firstLineRectTop;
                            }
                        }

                        String path = paragraph.getImageHref();
                        int imgWidth;
                        int imgHeight;
                        Bitmap curBitmap = mImageCache.get(path);
                        if (curBitmap == null) {
                            float[] widthHeight;

                            // mImgLoadingMap makes sure only one LoadImage task starts per image
                            // path. Until the bitmap shows up in mImageCache, the size fitted from
                            // the paragraph's declared width and height is reused, so the layout
                            // stays stable while the image loads.
                            if (!this.mImgLoadingMap.containsKey(path)) {
                                (new LoadImage(path, false, line.mWidth - this.mNormalImageFrameWidth * 2.0F, line.mHeight - this.mNormalImageFrameWidth * 2.0F, line.mTc.getChapterId(), bookPosition)).execute();
                                widthHeight = this.getAdapterWidthAndHeight(paragraph.getImageWidth(), paragraph.getImageHeight(), line.mWidth - this.mNormalImageFrameWidth * 2.0F, line.mHeight - this.mNormalImageFrameWidth * 2.0F);
                                this.mImgLoadingMap.put(path, widthHeight);
                            } else {
                                widthHeight = this.mImgLoadingMap.get(path);
                            }

                            imgWidth = (int) widthHeight[0];
                            imgHeight = (int) widthHeight[1];
                        } else {
                            imgWidth = curBitmap.getWidth();
                            imgHeight = curBitmap.getHeight();
                        }

                        // The image is scaled to fit the available frame height, minus the frame
                        // border on both sides. The width follows the same ratio. For example, a
                        // frame height of 220 with a border of 10 gives 200; an image 400 high
                        // then scales by 0.5, and a width of 300 becomes 150.
                        float fitingHeight = imageFrameMaxHeight - this.mNormalImageFrameWidth * 2.0F;
                        // imgHeight comes either from the cached bitmap or from the fitted size.
                        // If it is zero, the scale becomes infinite.
                        float frameScale = fitingHeight / imgHeight;
                        line.mActualImageWidth = frameScale * imgWidth;
                        this.mBpMatrix.reset();
                        this.mBpMatrix.postScale(frameScale, frameScale);
                        // The scaled image is centred across lineWidth. mActualImageWidth is
                        // written back to the line so it holds the drawn width.
                        float lrMargin = (lineWidth - line.mActualImageWidth) / 2.0F;
                        float bpLeft = lineLeft + lrMargin;
                        this.mBpMatrix.postTranslate(bpLeft, lineTop + this.mNormalImageFrameWidth);
                        // The matrix, shadow and frame are still set up and drawn when the bitmap
                        // is not cached yet. This way a placeholder frame of the right size
                        // appears while the load is pending.
                        if (curBitmap != null) {
                            canvas.drawBitmap(curBitmap, this.mBpMatrix, (Paint) null);
                        }

                        // 图片阴影
                        if (mImageNeedShadow) {
                            canvas.drawRect(bpLeft,
                                    lineTop + this.mNormalImageFrameWidth,
                                    line.mActualImageWidth + bpLeft + 1.0F,
                                    lineTop + this.mNormalImageFrameWidth + fitingHeight + 1.0F,
                                    mImageShadowPaint);
                        }
                        drawImageFrame(canvas,
                                bpLeft - this.mNormalImageFrameWidth,
                                lineTop,
                                line.mActualImageWidth + this.mNormalImageFrameWidth * 2.0F,
                                fitingHeight + this.mNormalImageFrameWidth * 2.0F,
                                this.mNormalImageFrameWidth + 1.0F);

                    } else {

                        if (paragraph.isFullScreenImage()) {
                            Bitmap bitmap = paragraph.getBitmap();
                            // A full-screen image is cropped once to the page's aspect ratio and
                            // cached on the paragraph. It is rebuilt only if it is missing or has
                            // been recycled.
                            if (bitmap == null || bitmap.isRecycled()) {
                                Bitmap rowImage = mBookReadHelp.obtainOriginalImage(paragraph.getImageHref());
                                if (rowImage != null) {
                                    bitmap = cropImageWithOrginalRatio(rowImage, mPageWidth, mPageHeight, true);
                                    if (bitmap != null) {
                                        paragraph.setBitmap(bitmap);
                                        line.mActualImageWidth = bitmap.getWidth();
                                        line.mActualImageHeight = bitmap.getHeight();
                                    }
                                }
                            }
                            if (bitmap != null) {
                                line.mActualImageWidth = bitmap.getWidth();
                                line.mActualImageHeight = bitmap.getHeight();
                                this.mBpMatrix.reset();
                                // The width and height scales are set separately, so the cached
                                // bitmap exactly fills mPageWidth by mPageHeight, even if rounding
                                // during the crop left it slightly off.
                                float imgDisplayScaleW = (float) mPageWidth * 1.0F / (float) line.mActualImageWidth;
                                float imgDisplayScaleH = (float) mPageHeight * 1.0F / (float) line.mActualImageHeight;
                                int bpTopValue = 0;
                                // In flip scroll mode the image is moved down to the line's scroll
                                // position. In page mode it always starts at y 0.
                                if (this.isFlipScrollMode()) {
                                    bpTopValue = (int) line.mTop;
                                }
                                this.mBpMatrix.postScale(imgDisplayScaleW, imgDisplayScaleH);
                                this.mBpMatrix.postTranslate(0.0F, (float) bpTopValue);
                                canvas.drawBitmap(bitmap, this.mBpMatrix, (Paint) null);
                                if (mImageNeedShadow) {
                                    canvas.drawRect(new RectF(0.0F, bpTopValue, (float) mPageWidth + 1, (float) mPageHeight + 1), mImageShadowPaint);
                                }
                            }
                        } else {
                            int originalImageW;
                            int originalImageH;
                            float displayImageW;
                            float displayImageH;
                            Bitmap bitmapx = paragraph.getBitmap();
                            if (bitmapx == null || bitmapx.isRecycled()) {
                                Bitmap rowImage = mBookReadHelp.obtainOriginalImage(paragraph.getImageHref());
                                if (rowImage != null) {
                                    originalImageW = rowImage.getWidth();
                                    originalImageH = rowImage.getHeight();
                                    // The image is first fitted to the page width. If that makes
                                    // it taller than the page, it is fitted to the page height
                                    // instead. For example, 1000x2000 on a 500x800 page gives a
                                    // height of 1000, which is more than 800, so the result is
                                    // 400x800.
                                    displayImageH = (int) (originalImageH * mPageWidth * 1.0F / originalImageW);
                                    if ((int) displayImageH == mPageHeight) {
                                        displayImageH = mPageHeight;
                                        displayImageW = mPageWidth;
                                    } else if ((int) displayImageH > mPageHeight) {
                                        displayImageW = originalImageW * mPageHeight * 1.0F / originalImageH;
                                        displayImageH = mPageHeight;
                                    } else {
                                        displayImageW = mPageWidth;
                                    }
                                    bitmapx = getThumImage(rowImage, (int) displayImageW, (int) displayImageH);
                                    if (bitmapx != null) {
                                        paragraph.setBitmap(bitmapx);
                                        line.mActualImageWidth = displayImageW;
                                        line.mActualImageHeight = displayImageH;
                                    }
                                }
                            }
                            if (bitmapx != null) {
                                //让图片上下居中显示
                                displayImageW = (((float) mPageWidth - line.mActualImageWidth) / 2.0F);
                                displayImageH = (((float) mPageHeight - line.mActualImageHeight) / 2.0F);
                                if (this.isFlipScrollMode()) {
                                    // In flip scroll mode the centred position is shifted by the
                                    // line's scroll top, less the top padding.
                                    displayImageH += line.mTop - this.mTopPadding;
                                }
                                this.mBpMatrix.reset();
                                this.mBpMatrix.postTranslate(displayImageW, displayImageH);
                                canvas.drawBitmap(bitmapx, this.mBpMatrix, (Paint) null);
                                if (this.mImageNeedShadow) {
                                    canvas.drawRect(new RectF(displayImageW, displayImageH, displayImageW + line.mActualImageWidth + 1.0F, displayImageH + line.mActualImageHeight + 1.0F), this.mImageShadowPaint);
                                }
                            }
                        }

                        // An image page fills the whole page, so the page height is reported back
                        // as the last line top.
                        returnLastLineTop = (float) (this.mPageHeight);
                    }

                    break;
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
                case 42:
                    if (line.mHeight <= 0f) {
                        break;
                    }

                    float lx = line.mLeft + pageMarginLeft;
                    float bottom = line.mTop + line.mHeight;

                    if (paragraph.getFloatImageHref() != null && line.mIsFirstLine) {
                        drawFloatImage(canvas, pageMarginLeft, paragraph, line);
                    }

                    boolean linkInLine = false;
                    float startLx = -1;
                    // Word units from mStart to mEnd inclusive are drawn left to right. lx moves
                    // forward by each unit's width and right gap, whatever the unit's type.
                    for (int i = 0; i < line.mEnd - line.mStart + 1; i++) {
                        PrisWordUnit word = paragraph.getWordUnit(i + line.mStart);
                        CssStyle curCss = word.getCssStyle(mIsNight);
                        if (word.isWordType() && word.mWidth != 0) {
                            if (word.mIsLink) {
                                Paint paraPaint = getCssStylePaint(curCss, word.isEn());
                                // This holds the paint's color, not a text size. It is put back at
                                // the end of the branch, because the shared CSS paint is
                                // recoloured for the link text and then for the underline.
                                int curParaTextSize = paraPaint.getColor();
                                if (curCss.isSetLinkTextColor()) {
                                    paraPaint.setColor(curCss.getLinkTextColor());
                                }
                                canvas.drawText(String.valueOf(word.mWord), lx, bottom - line.mDescent, paraPaint);
                                if (word.mHaveHyphenation) {
                                    mPaint.setColor(Color.BLUE);
                                    canvas.drawText("-", word.mWidth + lx, bottom - line.mDescent, mPaint);
                                    mPaint.setColor(mTextColor);
                                }
                                float linkLineY = line.mTop + line.mHeight;

                                final PrisWordUnit wordNext = paragraph.getWordUnit(i + line.mStart + 1);
                                if (mLinkColor != 0) {
                                    paraPaint.setColor(mLinkColor);
                                } else {
                                    paraPaint.setColor(curCss.getLinkLineColor());
                                }
                                // startLx marks where a run of consecutive link words begins. The
                                // run's underline is drawn only once, when the next word is not a
                                // link or the line ends.
                                if (startLx == -1) {
                                    startLx = lx;
                                }
                                float endLx = 0;
                                // Inside a run, the underline also covers the right gap, so the
                                // gaps between linked words are underlined too. At the end of the
                                // run it stops at the word's right edge.
                                if (wordNext == null || !wordNext.mIsLink) {
                                    linkInLine = true;
                                    endLx = lx + word.mWidth;
                                } else {
                                    endLx = lx + word.mWidth + word.mRightGap;
                                }
                                if (i == line.mEnd - line.mStart) {
                                    linkInLine = true;
                                }

                                int textDecoration = curCss.getTextDecoration();
                                if (textDecoration == 4) {
                                    linkLineY = line.mTop;
                                } else if (textDecoration == 8) {
                                    linkLineY = line.mTop + line.mHeight / 2f;
                                }
                                // For these decoration values, an extra line is drawn at the top
                                // or the middle of the line. It stretches over the gap only when
                                // the next word has the same decoration, so neighbouring words get
                                // one continuous line.
                                if (textDecoration == 4 || textDecoration == 8) {
                                    final Paint linePaint = new Paint();
                                    linePaint.setColor(Color.BLACK);
                                    PrisWordUnit parsibleWord = paragraph.getWordUnit(i + line.mStart + 1);
                                    if (parsibleWord != null && parsibleWord.getCssStyle(mIsNight) != null && parsibleWord.getCssStyle(mIsNight).getTextDecoration() == textDecoration) {
                                        canvas.drawLine(lx, linkLineY, lx + word.mWidth + word.mRightGap, linkLineY, linePaint);
                                    } else {
                                        canvas.drawLine(lx, linkLineY, lx + word.mWidth, linkLineY, linePaint);
                                    }
                                }
                                if (linkInLine) {
                                    drawTextLink(canvas, paraPaint, curCss, startLx, endLx, linkLineY);
                                    startLx = -1;
                                    linkInLine = false;
                                }
                                paraPaint.setColor(curParaTextSize);
                            } else {
                                Paint paraPaint = getCssStylePaint(curCss, word.isEn());
                                float baselineBottom = bottom - line.mDescent;
                                // Superscript puts the baseline at the word's own ascent below the
                                // line top. Subscript moves it down by 10% of the word height.
                                if (curCss.isTextSup()) {
                                    float tem = word.mHeight - word.mDescent;
                                    baselineBottom = line.mTop + tem;
                                } else if (curCss.isTextSub()) {
                                    float tem = word.mHeight * 0.1f;
                                    baselineBottom += tem;
                                }

                                canvas.drawText(String.valueOf(word.mWord), lx, baselineBottom, paraPaint);
                                if (word.mHaveHyphenation) {
                                    canvas.drawText("-", lx + word.mWidth, baselineBottom, mPaint);
                                }

                                int textDecoration = curCss.getTextDecoration();
                                float decorationY = 0;
                                if (textDecoration == 2) {
                                    decorationY = line.mTop + line.mHeight;
                                } else if (textDecoration == 4) {
                                    decorationY = line.mTop;
                                } else if (textDecoration == 8) {
                                    decorationY = line.mTop + line.mHeight / 2f;
                                }
                                if (textDecoration == 2
                                        || textDecoration == 4
                                        || textDecoration == 8) {
                                    final Paint linePaint = new Paint();
                                    linePaint.setColor(Color.BLACK);
                                    PrisWordUnit parsibleWord = paragraph.getWordUnit(i + line.mStart + 1);
                                    if (parsibleWord != null && parsibleWord.getCssStyle(mIsNight) != null && parsibleWord.getCssStyle(mIsNight).getTextDecoration() == textDecoration) {
                                        canvas.drawLine(lx, decorationY, lx + word.mWidth + word.mRightGap, decorationY, linePaint);
                                    } else {
                                        canvas.drawLine(lx, decorationY, lx + word.mWidth, decorationY, linePaint);
                                    }
                                }
                            }
                        } else if (word.mType == PrisWordUnit.Type.COMMENT) {
                            if (mBookCommentIcon != null && !mBookCommentIcon.isRecycled()) {
                                // The comment icon is centred vertically in the line. It is
                                // skipped if the icon is missing or recycled.
                                float topDis = (line.mHeight - mBookCommentIcon.getHeight()) / 2f;
                                canvas.drawBitmap(mBookCommentIcon, lx, line.mTop + topDis, null);
                            }
                        } else if (word.mType == PrisWordUnit.Type.IMAGE) {
                            Bitmap bitmap = loadBitmap(word.mfilePath, word.mWidth, word.mHeight);
                            float left = lx;
                            CssStyle curCss2 = word.getCssStyle(false);
                            float leftGap = curCss2 != null ? curCss2.getMarginLeftSize() : 0f;
                            left += leftGap;


                            // An inline image is centred on the page only when its CSS sets auto
                            // horizontal margins and it is the paragraph's only word unit.
                            boolean isCenter = (curCss2 != null && curCss2.isSetMarginHorizontalAuto() && paragraph.getWordUnitCount() == 1);
                            left = isCenter ? (float) (mPageWidth - word.mWidth) / 2f : left;

                            // The image sits on the bottom of the line.
                            float tempT = line.mTop + line.mHeight - word.mHeight;
                            if (bitmap != null && !bitmap.isRecycled()) {
                                this.mBpMatrix.reset();
                                // The image is scaled to the line height. When it is centred, the
                                // scaled width is used to work out the centre again.
                                float scale = line.mHeight / bitmap.getHeight();
                                float w = scale * word.mWidth;
                                if (isCenter) {
                                    left = (float) (mPageWidth - w) / 2f;
                                }
                                this.mBpMatrix.postScale(scale, scale);
                                this.mBpMatrix.postTranslate(left, tempT);
                                canvas.drawBitmap(bitmap, this.mBpMatrix, (Paint) null);
                                if (mImageNeedShadow) {
                                    canvas.drawRect(new RectF(left, tempT, left + bitmap.getWidth() * scale, tempT + bitmap.getHeight() * scale), mImageShadowPaint);
                                }
                            }
                        }
                        lx += word.mWidth + word.mRightGap;
                    }

                    // For this paragraph type, mLiDotBitmap is drawn only on the first line. It is
                    // placed two dot widths to the left of the text start and centred vertically.
                    if (paragraph.getType() == 38) {
                        if (line.mIsFirstLine) {
                            float bitmapTempLeft = (line.mLeft + pageMarginLeft) - 2 * mLiDotBitmapWidth;
                            float bitmapTempTop = line.mTop + (line.mHeight - mLiDotBitmap.getHeight()) / 2f;
                            canvas.drawBitmap(mLiDotBitmap, bitmapTempLeft, bitmapTempTop, null);
                        }
                    }
                    break;
                default:
                    break;
            }
            ++ff;
            ++index;
        }

        return returnLastLineTop;
    }

    private void drawTextLink(Canvas canvas,
                              Paint paint,
                              CssStyle style,
                              float textLeft,
                              float textRight,
                              float baseLine) {
        // Dashed style: the entries of dashes take turns as drawn and skipped lengths, starting
        // with drawn, and are repeated until textRight. Each piece is clamped to textRight. For
        // example, with {4, 2} and a span of 0 to 10, the pieces drawn are 0 to 4 and 6 to 10.
        if (style.getLinkLineStyle() == 2) {
            float[] dashes = style.getLinkLineStyleSet();
            float start = textLeft;

            // If the dash array is empty or holds only zeros, start never moves forward and this
            // loop never ends.
            while (start < textRight) {
                float end = start;
                int size = dashes.length;

                for (int i = 0; i < size; ++i) {
                    end = Math.min(end + dashes[i], textRight);
                    if (i % 2 == 0) {
                        canvas.drawLine(start, baseLine, end, baseLine, paint);
                    }

                    if (end >= textRight) {
                        break;
                    }

                    start = end;
                }

                start = end;
            }
        } else {
            canvas.drawLine(textLeft, baseLine, textRight, baseLine, paint);
        }

    }

    private float drawPage(Canvas canvas,
                           PrisPageInfo pageInfo,
                           int bookPostion,
                           float pageMarginLeft,
                           float lineWidth,
                           PrisDoublePageInfo pageBitmapInfo,
                           boolean paint) {

        return this.drawPage(canvas, pageInfo, bookPostion, pageMarginLeft, lineWidth, pageBitmapInfo, paint, true, false);
    }

    private float drawPage(Canvas canvas,
                           PrisPageInfo pageInfo,
                           int bookPostion,
                           float pageMarginLeft,
                           float lineWidth,
                           PrisDoublePageInfo pageBitmapInfo,
                           boolean paint,
                           boolean needDrawStatus,
                           boolean conver) {

        float pageHeight = this.mPageContentHeight;

        if (pageInfo.isValid()) {

            boolean isFlip = this.isFlipScrollMode();
            int viewType = pageInfo.getType();
            boolean fps = this.isFullPage(pageInfo) || pageInfo.isSpeicalParagraph();
            float pageTop = pageInfo.getTop();
            int ns;
            // In flip mode the canvas state is saved and clipped, so that lines scrolled past the
            // content area stay hidden. ns is zero when nothing was saved, which makes the
            // restores below do nothing.
            if (isFlip && this.needTitleAndBottomInfo(pageInfo)) {
                ns = canvas.save();
                if (viewType == -1000) {
                    boolean fw = this.isFullWidthPage(pageInfo);
                    float left = this.getClipLeft(fw);
                    float right = this.getClipRight(fw);
                    canvas.clipRect(left, this.mTopPadding, right, this.mPageContentHeight + this.mTopPadding);
                } else if (viewType == -1002) {
                    canvas.clipRect((float) 0, Math.max(this.mTopPadding + pageTop, (float) 0), (float) mPageWidth, (float) mPageHeight + pageTop - this.mBottomPadding);
                } else {
                    canvas.clipRect((float) 0, this.mTopPadding, (float) mPageWidth, this.mPageContentHeight + this.mTopPadding);
                }
            } else {
                ns = 0;
            }

            if (viewType == -1000) {
                List<PrisTextLine> lines = pageInfo.getPageLines();
                if (lines != null && lines.size() > 0) {
                    if (isFlip) {
                        calcLineSpace(lines, 0, lines.size(), pageInfo.getTop());
                    } else {
                        calcLineSpace(lines);
                    }
                    drawTPBackground(canvas, lines, bookPostion);
                    this.drawBorder(canvas, lines, bookPostion, lineWidth, pageMarginLeft);
                    this.drawTags(canvas, pageInfo, bookPostion);
                    if (isFlip) {
                        // Lines are drawn from the page top when it is below the top padding, or
                        // when the page is full or special. Otherwise they start at the top
                        // padding. The end value leaves out mPageUnavailableHeight.
                        float ts = fps || pageTop > this.mTopPadding ? pageTop : this.mTopPadding;
                        float te = (float) mPageHeight - Math.abs(pageTop) - mPageUnavailableHeight;
                        this.drawLines(canvas, lines, pageInfo.mIndex, pageMarginLeft, lineWidth, paint, ts, te, 0, mPageUnavailableHeight > 0);
                    } else {
                        if (mPageUnavailableHeight > 0) {
                            this.drawLines(canvas, lines, pageInfo.mIndex, pageMarginLeft, lineWidth, paint, 0, (float) mPageHeight - mPageUnavailableHeight, 0, true);
                        } else {
                            this.drawLines(canvas, lines, pageInfo.mIndex, pageMarginLeft, lineWidth, paint);
                        }

                        this.drawBackgroundOnTwoSide(canvas, lines);
                    }
                    drawMarkIcons(canvas);
                    // The clip is restored before the status info is drawn, so the header and
                    // footer are not clipped away. ns is then reset so it is not restored a second
                    // time below.
                    if (ns > 0) {
                        canvas.restoreToCount(ns);
                        ns = 0;
                    }
                    PrisTextLine firstLine = lines.get(0);
                    String title = "";

                    // Failing to look up the chapter title leaves the title empty, and the status
                    // bar is still drawn.
                    try {
                        BookCatalog nav = this.mBookTOCManager.getSpineNavPoint(firstLine.mTc.getChapterIndex());
                        if (nav != null) {
                            if (mBookReadHelp.haveSpecialCatalogStructure()) {
                                String realTitle = mBookReadHelp.obtainRealChapterTitle(nav.mChapterId, firstLine.mTc, firstLine.mParagraph);
                                if (realTitle != null) {
                                    title = realTitle;
                                }
                            } else if (nav.mText != null) {
                                title = nav.mText;
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    // Image pages get no status info.
                    if (!firstLine.mTc.getParagraph(firstLine.mParagraph).isImagePage() && needDrawStatus) {
                        this.drawStatusInfo(canvas, title, pageInfo, firstLine.mTc.getType(), pageBitmapInfo);
                    }
                }
            } else if (pageInfo.getType() == -1002) {
                this.drawTitlePage(canvas, pageInfo, bookPostion);
            } else {
                // Special pages get the live save count, so they can restore the clip themselves.
                // Their returned height replaces the content height.
                pageHeight = this.drawSpecialPage(canvas, pageInfo, bookPostion, needDrawStatus, ns, conver);
            }

            if (ns > 0) {
                canvas.restoreToCount(ns);
            }

        }

        return pageHeight;
    }

    /**
     * Full-width pages clip at the page edges. Other pages clip inside the side paddings.
     */
    private float getClipLeft(boolean fullWidth) {
        return fullWidth ? 0.0F : mLeftPadding;
    }

    private float getClipRight(boolean fullWidth) {
        return fullWidth ? mPageWidth : mPageWidth - mRightPadding;
    }
}
