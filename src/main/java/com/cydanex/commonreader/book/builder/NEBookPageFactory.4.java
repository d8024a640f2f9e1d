package com.cydanex.commonreader.book.builder;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.hyphenation.NETextHyphenationInfo;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.book.model.TextChapterBase;
import com.cydanex.commonreader.book.util.BookMarkCacher;
import com.cydanex.commonreader.book.util.CacheManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class NEBookPageFactory implements IBookPageFactory {

    /**
     * 与内容排版相关的参数
     */
    private float mTextSize;
    private float mLineSpace;
    private float mParagraphSpace;
    private float mFirstSpaceWidth;
    private float mNormalImageFrameWidth;
    private int mLineSpaceFactor = 100;
    private boolean mIsNight;


    private BookTOCManager mBookTOCManager;
    private BookMarkCacher mBookMarkCache;
    private IBookReadHelp mBookReadHelp;
    private INoteAndMarkHelp mNoteAndMarkHelp;
    private IRenderPage mRenderPage;

    /**
     * 分页当前状态
     */

    private PrisDoublePageInfo mCurDoublePageInfo;


    /**
     * 分页已加载的
     */
    private List<String> mTcIds;
    private Map<String, NEBookPageFactory.LoadChapterTask> mTaskMap;
    private CacheManager<String, PrisTextChapter> mTcCache;
    private LruCache<String, Bitmap> mImageCache;
    private BookNote mSpecialBookNote;
    private Object[] mTaskLock = new Object[0];
    private float mPageContentHeight;
    private BaseRecycle mRecycler;


    /**
     * 排版的时候，是否缩进
     */
    boolean mTextIndentEnabled = false;


    //*********************************************内容排版相关，开始**********************************************************************************

    private void layoutCodeAlign(PrisTextParagraph paragraph, PrisTextChapter tc, int paragraphIndex) {
        //按换行符分行，处理制表符缩进
        CssStyle pcs = paragraph.getCssStyle(mIsNight);
        float lineHeight = 0;
        if (pcs.isSetLineHeight()) {
            lineHeight = pcs.getLineHeight();
        }
        float marginLeft = 0;
        if (pcs.isSetMarginLeft()) {
            marginLeft = pcs.getMarginLeftSize();
        }
        float marginRight = 0;
        if (pcs.isSetMarginRight()) {
            marginRight = pcs.getMarginRightSize();
        }
        float borderLeft = 0;
        if (pcs.isSetBorderLeftWidth()) {
            borderLeft = pcs.getBorderLeftWidth();
        }
        float borderRight = 0;
        if (pcs.isSetBorderRightWidth()) {
            borderRight = pcs.getBorderRightWidth();
        }
        float paddingLeft = 0;
        if (pcs.isSetPaddingLeft()) {
            paddingLeft = pcs.getPaddingLeft();
        }
        float paddingRight = 0;
        if (pcs.isSetPaddingRight()) {
            paddingRight = pcs.getPaddingRight();
        }

        int paragraphWordCount = paragraph.getWordUnitCount();


        // Width of "a" in the paragraph font is the unit used for tab stops.
        float aCharWidth = getCssStylePaint(pcs, true).measureText("a");
        int start = 0;
        int extraMarginLeft = 0;
        float curLineWidth = 0;
        float curLineHeight = 0;
        float curLineDescent = 0;
        float wordHeight = 0;
        float wordDescent = 0;
        PrisWordUnit wu = null;
        //排版一个段落里面所有的wordUnit到行
        for (int i = 0; i < paragraphWordCount; i++) {
            wu = paragraph.getWordUnit(i);
            if (wu.isWord()) {
                Paint p = getCssStylePaint(wu.getCssStyle(mIsNight), wu.isEn());
                wu.mWidth = p.measureText(String.valueOf(wu.mWord));
                //测量本行的高度
                Paint.FontMetrics fm = p.getFontMetrics();
                wordDescent = fm.descent;
                wu.mDescent = fm.descent;
                wu.mAscent = -fm.ascent;
                wordHeight = wu.mHeight = fm.descent - fm.ascent;
            }

            // Units that are not words keep whatever mWidth they already carry; wordHeight and
            // wordDescent keep the last measured word's values, so a line with only non-word units
            // still gets the preceding word's height.
            curLineWidth += wu.mWidth;
            if (wordHeight > curLineHeight)
                curLineHeight = wordHeight;
            if (wordDescent > curLineDescent)
                curLineDescent = wordDescent;

            //遇到换行符时结束当前行
            if (wu.mWord == '\n') {
                float topSpace = 0;
                float bottomSpace = 0;
                // A CSS line-height taller than the measured line splits the extra evenly above
                // and below; otherwise the global line spacing is used on both sides.
                if (lineHeight > curLineHeight) {
                    topSpace = (lineHeight - curLineHeight) / 2f;
                    bottomSpace = topSpace;
                } else {
                    topSpace = mLineSpace;
                    bottomSpace = mLineSpace;
                }
                // mLineSpaceFactor is a percentage; the default 100 leaves the spacing unchanged,
                // 150 makes it 1.5 times larger.
                topSpace *= (float) (mLineSpaceFactor / 100f);
                bottomSpace *= (float) (mLineSpaceFactor / 100f);
                PrisTextLine textLine = new PrisTextLine((int) start, (int) (i), paragraphIndex, extraMarginLeft + marginLeft + borderLeft + paddingLeft, 0, curLineWidth, curLineHeight, curLineDescent, bottomSpace, topSpace);
                textLine.setTC(tc);
                paragraph.addLine(textLine);
                start = i + 1;
                curLineWidth = 0;
                curLineHeight = 0;
                curLineDescent = 0;
                // Tab indentation applies only to the line it appears on, so it is reset with each
                // new line.
                extraMarginLeft = 0;
                continue;
            } else
            //处理tab
            if (wu.mWord == '\t') {
                // Each tab adds an indent of four widths of "a" in the paragraph font instead of
                // drawing a glyph.
                extraMarginLeft += aCharWidth * 4;
                continue;
            }
        }


        // Text after the last newline, or a paragraph with no newline, becomes a final line ending
        // at the last unit; an empty paragraph adds no line.
        if (start < paragraphWordCount) {
            float topSpace = 0;
            float bottomSpace = 0;
            if (lineHeight > curLineHeight) {
                topSpace = (lineHeight - curLineHeight) / 2f;
                bottomSpace = topSpace;
            } else {
                topSpace = mLineSpace;
                bottomSpace = mLineSpace;
            }
            topSpace *= (float) (mLineSpaceFactor / 100f);
            bottomSpace *= (float) (mLineSpaceFactor / 100f);
            PrisTextLine textLine = new PrisTextLine((int) start, (int) (paragraphWordCount - 1), paragraphIndex, extraMarginLeft + marginLeft + borderLeft + paddingLeft, 0, curLineWidth, curLineHeight, curLineDescent, bottomSpace, topSpace);
            textLine.setTC(tc);
            paragraph.addLine(textLine);
        }
    }

    /**
     * 处理标题大小
     */
    private void setTextParagraphSize(PrisTextParagraph paragraph) {
        // Types 31 to 36 get descending size multipliers; 0, 15, 21, 38 and 42 use body size with
        // looser line height; other types are left unchanged.
        switch (paragraph.getType()) {
            case 31:
                setPrisTextParagraphMultipleSize(paragraph, 1.6f, 1.3f, 1.2f, 2.6f);
                break;
            case 32:
                setPrisTextParagraphMultipleSize(paragraph, 1.3f, 1.3f, 0, 1f);
                break;
            case 33:
                setPrisTextParagraphMultipleSize(paragraph, 1.1f, 1.3f, 0, 1f);
                break;
            case 34:
                setPrisTextParagraphMultipleSize(paragraph, 1.1f, 1.3f, 0, 1f);
                break;
            case 35:
            case 36:
                setPrisTextParagraphMultipleSize(paragraph, 1.1f, 1.3f, 0, 1f);
                break;
            case 0:
            case 15:
            case 21:
            case 38:
            case 42:
                setPrisTextParagraphMultipleSize(paragraph, 1.0f, 1.9f, 0, 1.8f);
                break;
        }
    }


    /**
     * Arguments are multiples of the resolved text size: font size when the CSS gives none,
     * default line height, top padding (used only for type 31) and default bottom margin.
     */
    private void setPrisTextParagraphMultipleSize(PrisTextParagraph paragraph, float _textSize, float _lineHeightF, float _paddingTopF, float _marginBottomF) {
        CssStyle pcs = paragraph.getCssStyle(mIsNight);
        //校正实际尺寸
        float textSize = 0;
        if (pcs.isSetFontSize()) {
            Pair<Float, String> fontSize = pcs.getFontSize();
            if (fontSize != null && fontSize.first > 0) {
                if (fontSize.second.equals("px")) {
                    textSize = fontSize.first;
                } else if (fontSize.second.equals("em")) {
                    textSize = fontSize.first * mTextSize;
                }
            }
        }
        // A missing, non-positive, or unit-less font size falls back to the global size times the
        // type multiplier; the result becomes the base for all em values below.
        if (textSize <= 0)
            textSize = mTextSize * _textSize;
        // Each set CSS length is rewritten in place as pixels: px kept, em multiplied by textSize,
        // anything else becomes 0.
        if (pcs.isSetLineHeight())
            pcs.setLineHeight(getValueByPair(pcs.getPairLineHeight(), textSize));

        if (pcs.isSetTextIndent())
            pcs.setTextIndentSize(getValueByPair(pcs.getPairTextIndentSize(), textSize));

        if (pcs.isSetMarginLeft())
            pcs.setMarginLeftSize(getValueByPair(pcs.getPairMarginLeftSize(), textSize));

        if (pcs.isSetMarginRight())
            pcs.setMarginRightSize(getValueByPair(pcs.getPairMarginRightSize(), textSize));

        if (pcs.isSetMarginTop())
            pcs.setMarginTopSize(getValueByPair(pcs.getPairMarginTopSize(), textSize));

        if (pcs.isSetMarginBottom())
            pcs.setMarginBottomSize(getValueByPair(pcs.getPairMarginBottomSize(), textSize));

        if (pcs.isSetPaddingLeft())
            pcs.setPaddingLeft(getValueByPair(pcs.getPairPaddingLeft(), textSize));

        if (pcs.isSetPaddingRight())
            pcs.setPaddingRight(getValueByPair(pcs.getPairPaddingRight(), textSize));

        if (pcs.isSetPaddingTop())
            pcs.setPaddingTop(getValueByPair(pcs.getPairPaddingTop(), textSize));

        if (pcs.isSetPaddingBottom())
            pcs.setPaddingBottom(getValueByPair(pcs.getPairPaddingBottom(), textSize));

        // Defaults are filled in only after conversion, so a value that was already set is never
        // overwritten.
        if (!pcs.isSetLineHeight()) {
            pcs.setLineHeight(textSize * _lineHeightF);
        }
        if (paragraph.getType() == 31 && !pcs.isSetPaddingTop()) {
            pcs.setPaddingTop(textSize * _paddingTopF);
        }


        if (!pcs.isSetMarginBottom()) {
            pcs.setMarginBottomSize(textSize * _marginBottomF);

        }

    }


    private float getValueByPair(Pair<Float, String> pair, float textSize) {
        float ret = 0;
        // Null pairs and values that are zero, negative or NaN give 0.
        if (pair == null || !(pair.first > 0)) {
            return ret;
        } else if (pair.second.equals("px")) {
            ret = pair.first;
        } else if (pair.second.equals("em")) {
            ret = pair.first * textSize;
        }
        return ret;
    }


    /**
     * return 0:has no hyph point,others:A new hyph point position has been found
     */
    private int hasAnotherHyphenationPosition(NETextHyphenationInfo hi, int curHyphPos) {
        // Scans backward from just before curHyphPos and stops above index 0, so 0 can double as
        // the "not found" result.
        for (int i = curHyphPos - 1; i > 0; i--) {
            if (hi.isHyphenationPossible(i))
                return i;
        }
        return 0;
    }


    private boolean isTextParagraphImageFigure(String title) {
        if (title == null) {
            return false;
        }
        if (title.startsWith("图")) {
            return true;
        }
        if (title.length() < 6) {
            return false;
        }
        // Only the first six characters are compared, case-insensitively, so titles such as
        // "Figure 3" match; shorter titles were already rejected above.
        return title.substring(0, 6).equalsIgnoreCase("figure");

    }

    private PrisTextLine layoutBitmap(PrisTextParagraph paragraph, float tcWidth, float tcHeight) {
        // A missing width or height triggers a lookup through mBookReadHelp, and the result is
        // stored on the paragraph so it is only looked up once.
        if (paragraph.getImageWidth() == 0 || paragraph.getImageHeight() == 0) {
            float[] size = getImageWidthAndHeight(paragraph.getImageHref());
            paragraph.setImageWidthAndHeight(size[0], size[1]);
        }

        float[] size1 = getAdapterWidthAndHeight(paragraph.getImageWidth(), paragraph.getImageHeight(), tcWidth, tcHeight);
        CssStyle pcs = paragraph.getCssStyle(mIsNight);
        float topSpace = 0, bottomSpace = 0;
        if (pcs.isSetMarginTop()) {
            topSpace += pcs.getMarginTopSize();
        }
        if (pcs.isSetMarginBottom()) {
            bottomSpace += pcs.getMarginBottomSize();
        } else {
            bottomSpace += mParagraphSpace;
        }
        // When both margin and paragraph spacing give zero, the line spacing is used so images are
        // never stuck to the next paragraph.
        if (bottomSpace == 0)
            bottomSpace = mLineSpace;
        //图片占满整页高度时不需要段间距
        if (Math.abs(size1[1] + mNormalImageFrameWidth * 2 - mPageContentHeight) < 0.0000001) {
            bottomSpace = 0;
        }


        return new PrisTextLine(0, 0, 0, 0, 0, (float) (size1[0] + mNormalImageFrameWidth * 2), (float) (size1[1] + mNormalImageFrameWidth * 2), 0, topSpace, bottomSpace);
    }


    private float[] getImageWidthAndHeight(String imgPath) {
        return mBookReadHelp.obtainImageWidthAndHeight(imgPath);
    }

    private float[] getAdapterWidthAndHeight(float rawWidth, float rawHeight, float pcWidth, float pcHeight) {
        float adapterWidth = rawWidth;
        float adapterHeight = rawHeight;
        // Scale factors against the content box; a value above 1 means the image overflows that
        // side.
        float wF = rawWidth / pcWidth;
        float hF = rawHeight / pcHeight;
        // Only shrinks, never enlarges: the side that overflows more is pinned to the box and the
        // other keeps the aspect ratio. Example: 1200x600 into 600x800 gives wF 2, hF 0.75, result
        // 600x300.
        if (wF > 1 || hF > 1) {
            if (wF > hF) {
                adapterWidth = pcWidth;
                adapterHeight = rawHeight / wF;
            } else {
                adapterWidth = rawWidth / hF;
                adapterHeight = pcHeight;
            }
        }
        return new float[]{adapterWidth, adapterHeight};
    }

    private Bitmap loadBitmap(String imagePath, float width, float height) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Bitmap bm = mImageCache.get(imagePath);
        // A recycled bitmap still in the cache is treated as a miss and reloaded; a null result is
        // not cached, so it is requested again next time.
        if (bm == null || bm.isRecycled()) {
            bm = mBookReadHelp.obtainImage(imagePath, width, height);
            if (bm != null)
                mImageCache.put(imagePath, bm);
        }
        return bm;
    }

    /**
     * 调用这个方法，请确保CssStyle对应的文字确实在使用默认字体实际的大小。
     */
    private float getTextSize(CssStyle style) {
        float textSize = 0;

        if (style.isSetFontSize()) {
            Pair<Float, String> fontSize = style.getFontSize();
            if (fontSize != null && fontSize.first > 0) {
                if (fontSize.second.equals("px")) {
                    textSize = fontSize.first;
                } else if (fontSize.second.equals("em")) {
                    textSize = fontSize.first * mTextSize;
                }
            } else {
                // Reached when the font size is set but has no positive value; the keyword style
                // codes step by 2 around mTextSize and never go below 1.
                int fontSizeStyle = style.getFontSizeStyle();
                switch (fontSizeStyle) {
                    case 1:
                        textSize = mTextSize - 6;
                        if (textSize <= 0)
                            textSize = 1;
                        break;
                    case 2:
                        textSize = mTextSize - 4;
                        if (textSize <= 0)
                            textSize = 1;
                        break;
                    case 4:
                        textSize = mTextSize - 2;
                        if (textSize <= 0)
                            textSize = 1;
                        break;
                    case 8:
                        textSize = mTextSize;
                        break;
                    case 16:
                        textSize = mTextSize + 2;
                        break;
                    case 32:
                        textSize = mTextSize + 4;

                        break;
                    case 64:
                        textSize = mTextSize + 6;

                        break;
                    //空值应该走最后的规则
                    case 0:
                        textSize = 0;
                        break;
                }
            }
        } else {
            //空值应该走最后的规则
        }
        // No usable font size falls back to tag multipliers that match the heading sizes in
        // setTextParagraphSize.
        if (textSize <= 0) {
            //从Css兼容中获取到的默认值
            switch (style.getTag()) {
                case 6:
                    textSize = mTextSize * 1.6f;
                    break;
                case 7:
                    textSize = mTextSize * 1.3f;
                    break;
                case 8:
                    textSize = mTextSize * 1.1f;
                    break;
                case 9:
                case 10:
                case 11:
                    textSize = mTextSize * 1.1f;
                    break;
                default:
                    textSize = 1.0f * mTextSize;
                    break;
            }
        }
        return textSize;
    }

    /**
     * Stores the result in mFirstSpaceWidth rather than returning it, so the caller must read it
     * before the next paragraph is processed.
     */
    private void getFirstSpaceWidth(PrisTextParagraph paragraph) {

        switch (paragraph.getType()) {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                CssStyle pcs = paragraph.getCssStyle(mIsNight);
                if (pcs.isSetTextIndent()) {
                    mFirstSpaceWidth = pcs.getTextIndentSize();
                } else {
                    mFirstSpaceWidth = 0;
                }
                break;
            //不做缩进处理
            case 21:
            case 38:
                mFirstSpaceWidth = 0;
                break;
            case 0:
            case 15:
                CssStyle pcs1 = paragraph.getCssStyle(mIsNight);
                // Body paragraphs indent only when mTextIndentEnabled is set; without a CSS
                // indent, two characters of the first word's size are used.
                if (pcs1.isSetTextIndent() && mTextIndentEnabled) {
                    mFirstSpaceWidth = pcs1.getTextIndentSize();
                } else if (mTextIndentEnabled) {
                    PrisWordUnit wu = paragraph.getWordUnit(0);
                    if (wu != null && wu.getCssStyle(mIsNight) != null)
                        mFirstSpaceWidth = getTextSize(wu.getCssStyle(mIsNight)) * 2;
                    else
                        mFirstSpaceWidth = mTextSize * 2;
                } else {
                    mFirstSpaceWidth = 0;
                }
                break;
            default:
                mFirstSpaceWidth = 0;
                break;
        }
    }

    private void loadBookNotes(PrisTextChapter tc) {
        // The special note is added ahead of the stored notes for every chapter loaded.
        if (mSpecialBookNote != null)
            tc.addBookNote(mSpecialBookNote);
        if (mNoteAndMarkHelp != null) {
            List<BookNote> notes = mNoteAndMarkHelp.obtainBookNotesByChapterIdAndChapterIndex(tc.getChapterId(), tc.getChapterIndex());
            if (notes != null) {
                for (BookNote note : notes) {
                    tc.addBookNote(note);
                }
            }
        }
    }

    //*********************************************内容排版相关，结束**********************************************************************************


    @Override
    public void reloadBookMarks() {
        if (mBookMarkCache == null) {
            mBookMarkCache = new BookMarkCacher();
        }
        if (mNoteAndMarkHelp != null)
            mBookMarkCache.reloadBookMarks(mNoteAndMarkHelp);
    }

    @Override
    public void refresh() {
        // The position is read before the caches are cleared, because the chapter objects the
        // current page points to are discarded by the clear.
        if (mCurDoublePageInfo.isValid()) {
            String tcId = mCurDoublePageInfo.getLeftTopChapterId();
            int tcIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            int curParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
            int curWordUnit = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
            boolean isSpecialChapter = mCurDoublePageInfo.isSpeicalParagraph();
            mTcCache.clear();
            mTcIds.clear();
            // Pending chapter loads are cancelled under mTaskLock so that no task adds to mTaskMap
            // while it is being emptied.
            synchronized (mTaskLock) {
                for (Map.Entry<String, NEBookPageFactory.LoadChapterTask> entry : mTaskMap.entrySet()) {
                    entry.getValue().cancel(true);
                }
                mTaskMap.clear();
            }
            if (isSpecialChapter) {
                PrisTextChapter tc = getSpecialChapterByIndex(mCurDoublePageInfo.getLeftTopSpecialChapterIndex());
                if (tc != null) {
                    try {
                        getCurPage(tc, 0, 0, true);
                        // On success the special chapter is shown from its start; if loading fails
                        // it falls through and jumps to the saved position.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            goToBookMark(tcId, tcIndex, curParagraph, curWordUnit, false, true);
        }
    }


    @Override
    public void refreshCurrentChapterData(boolean renderCurrentPageImmediately) {
        if (mCurDoublePageInfo.isValid()) {
            // A page whose bottom paragraph is type 43 is only re-laid out in place, without
            // reloading the chapter.
            if (mCurDoublePageInfo.mLeftPage.getBottomLine().mTc.getParagraph(mCurDoublePageInfo.mLeftPage.getBottomLine().mParagraph).getType() == 43) {
                PrisPageInfo pageInfo = (PrisPageInfo) mCurDoublePageInfo.mLeftPage.getTopTc().getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex);
                mRecycler.setPage(pageInfo, 0);
                mRenderPage.requestLayoutPage();
                return;
            }
            String tcId = mCurDoublePageInfo.getLeftTopChapterId();
            int tcIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            try {
                // A negative index means the chapter is looked up by id rather than by spine
                // position.
                PrisTextChapter tc = loadChapter(tcIndex < 0
                        ? mBookTOCManager.getSpineNavPoint(tcId)
                        : mBookTOCManager.getSpineNavPoint(tcIndex), false);
                // The page is rebuilt only for normal-and-title chapters or when the loaded type
                // changed to a non-base type.
                if (tc != null && (tc.isNormalAndTitlePage() || (tc.getType() != mCurDoublePageInfo.mLeftPage.getType() && !TextChapterBase.isBaseType(tc.getType())))) {
                    getCurPage(tc, 0, 0, false);
                    if (renderCurrentPageImmediately) {
                        mRenderPage.renderCurrentPage();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 由于缓存着当前章节已经解析的内容，我们需要重新加载这些数据。
     */
    @Override
    public void reloadCurrentChapter() {
        //加载当前章节
        if (mCurDoublePageInfo.isValid()) {
            String tcId = mCurDoublePageInfo.getLeftTopChapterId();
            int tcIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            int curParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;

            int curWordUnit = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;

            try {
                PrisTextChapter tc = loadChapter(tcIndex < 0
                        ? mBookTOCManager.getSpineNavPoint(tcId)
                        : mBookTOCManager.getSpineNavPoint(tcIndex), false);
                if (tc != null) {
                    // Chapters other than normal-and-title pages reopen at their start, since the
                    // saved paragraph and word positions may not apply to them.
                    if (!tc.isNormalAndTitlePage()) {
                        curParagraph = 0;
                        curWordUnit = 0;
                    }
                    getCurPage(tc, curParagraph, curWordUnit, false);
                    mRenderPage.renderCurrentPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
