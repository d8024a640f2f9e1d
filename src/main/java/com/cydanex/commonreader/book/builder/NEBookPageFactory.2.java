package com.cydanex.commonreader.book.builder;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.Book;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.ConfigSet;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.util.PageCountManager;
import com.cydanex.commonreader.log.NTLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NEBookPageFactory implements IBookPageFactory {

    private Book mBook;
    private IRenderPage mRenderPage;
    private Bitmap mLiDotBitmap;
    private Bitmap mBookCommentIcon;
    private String mNeedJumpChapterId;
    private BookTOCManager mBookTOCManager;
    private IBookReadHelp mBookReadHelp;

    private float mTextSize;// 像素
    private int mTextColor;
    private int mDrawColor;

    private Bitmap mBg;

    private int mPageWidth;
    private int mPageHeight;

    private PrisDoublePageInfo mCurDoublePageInfo;

    private float mLineSpace;
    private float mParagraphSpace;
    private int mTitleColor;

    private int mLiDotBitmapWidth;

    private float mLeftPadding;
    private float mRightPadding;
    private float mTopPadding;
    private float mBottomPadding;

    private float mPageContentWidth;
    private float mPageContentHeight;

    private float mNormalImageFrameWidth;

    private Paint mSideDrawBgPaint;
    private ConfigSet mConfigSet;
    private Drawable mLeftCursor;
    private Drawable mRightCursor;
    private Drawable mMarkIcon;
    private Drawable mPageNoteIcon;
    private Drawable mBookMarkIcon;
    private int mHighlightColor;
    private int mSpecialHighlightColor;
    private int mSelectedColor;
    private int mSearchColor;
    private boolean mUseMagnify = false;

    //行距比例
    private int mLineSpaceFactor = 100;
    private boolean mDrawBookMark = true;

    //是否需要使用放大镜
    private boolean mNeedMagnify = false;


    private LinkedList<CssStyle> mCssStyles = new LinkedList<CssStyle>();
    private Map<CssStyle, Paint> mPaintsTable = new HashMap<CssStyle, Paint>();

    private LinkedList<CssStyle> mEnCssStyles = new LinkedList<CssStyle>();
    private Map<CssStyle, Paint> mEnPaintsTable = new HashMap<CssStyle, Paint>();

    private PageCountManager mPageCountManager;

    //需要跳转的段落
    private int mNeedJumpParagraph = -1;
    //需要跳转的段落开始文字位置
    private int mNeedJumpWord = -1;
    private float mTitlePageLeftPadding;
    private float mTitlePageRightPadding;
    private boolean mIsDestroy = false;
    private boolean mIsNight;

    private Rect mDirtyRect = new Rect();

    @Override
    public void setHighlightColor(int color) {
        mHighlightColor = color;
    }

    @Override
    public void setSpecialHighlightColor(int color) {
        mSpecialHighlightColor = color;
    }

    @Override
    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    @Override
    public void setSearchColor(int color) {
        mSearchColor = color;
    }

    @Override
    public void setLineSpace(float space) {
        // Stores half of the requested spacing, presumably so it can sit on both sides of a line;
        // a request of 10 becomes 5.
        mLineSpace = space / 2;
    }
    @Override
    public void setLineSpaceFactor(int lineSpaceFactor) {
        mLineSpaceFactor = lineSpaceFactor;
        mConfigSet.setLineSpaceFactor(mLineSpaceFactor);
    }

    @Override
    public void reLayout() {
        if (mIsDestroy)
            return;

        mCssStyles.clear();
        mPaintsTable.clear();

        mEnCssStyles.clear();
        mEnPaintsTable.clear();

        // Content size is recomputed here as well as in setSize, so padding changes take effect on
        // relayout even when the page size is unchanged.
        mPageContentWidth = mPageWidth - mLeftPadding - mRightPadding;
        mPageContentHeight = mPageHeight - mTopPadding - mBottomPadding;

        // The dirty rect spans the full page width but only the area between the top and bottom
        // padding.
        mDirtyRect.set(0, (int) mTopPadding, mPageWidth, (int) (mPageHeight - mBottomPadding));

        // With no valid current page there is no reading position to restore, so only the cached
        // styles and sizes are refreshed.
        if (mCurDoublePageInfo == null || !mCurDoublePageInfo.isValid()) {
            return;
        }

        List<PrisTextChapter> chapters = new ArrayList<PrisTextChapter>();

        // The list passed in is empty.
        removeChapterExceptFromCache(chapters);

        // The reading position is taken from the left page's top line before relayout, so the same
        // paragraph and word can be shown again after pages are rebuilt.
        mNeedJumpChapterId = mCurDoublePageInfo.getLeftTopChapterId();
        mNeedJumpParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
        mNeedJumpWord = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
        try {
            BookCatalog nav = mBookTOCManager.getSpineNavPoint(mNeedJumpChapterId);
            int selectedIndex = 0;
            PrisTextChapter tc = null;

            // A chapter id with no spine entry is looked up by index instead; special chapters use
            // their own index, and the left page index is kept as the selected page.
            if (nav == null) {
                tc = getSpecialChapterByIndex(mCurDoublePageInfo.isSpeicalParagraph() ? mCurDoublePageInfo.getLeftTopSpecialChapterIndex() : mCurDoublePageInfo.getLeftTopChapterIndex());
                if (tc != null) {
                    selectedIndex = mCurDoublePageInfo.mLeftPage.mIndex;
                    setCurrentSpecialPageType(mNeedJumpChapterId, mCurDoublePageInfo.mLeftPage.getType());
                }
            }

            // Falls back to loading through the spine entry, which also covers a failed
            // special-chapter lookup.
            if (tc == null) tc = loadChapter(nav, true);

            getCurPage(tc, selectedIndex, 0, true);

            mRenderPage.renderCurrentPage();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLiDotBitmap(Bitmap bitmap) {
        mLiDotBitmap = bitmap;
        mLiDotBitmapWidth = mLiDotBitmap.getWidth();
    }

    @Override
    public void setPageBgColor(int color) {
        mDrawColor = color;
        mSideDrawBgPaint.setColor(mDrawColor);
    }

    @Override
    public void setBookMarkIcon(Drawable bitmap) {
        mBookMarkIcon = bitmap;
    }

    @Override
    public void setDrawBookMark(boolean draw) {
        mDrawBookMark = draw;
    }

    @Override
    public void setCommentIcon(Bitmap bitmap) {
        mBookCommentIcon = bitmap;
    }

    @Override
    public void setNeedMagnify(boolean need) { mNeedMagnify = need; }

    @Override
    public void setLeftTextSelectCursor(Drawable d) {
        mLeftCursor = d;
    }

    @Override
    public void setRightTextSelectCursor(Drawable d) {
        mRightCursor = d;
    }

    @Override
    public void setMarkIcon(Drawable d) { mMarkIcon = d; }

    @Override
    public void setPageNoteIcon(Drawable d) {
        mPageNoteIcon = d;
    }

    @Override
    public void setSize(int width, int height) {
        // Nothing is rebuilt when the size is unchanged, so repeated calls with the same values
        // are cheap.
        if (mPageWidth != width || mPageHeight != height) {
            mPageWidth = width;
            mPageHeight = height;

            mPageContentWidth = mPageWidth - mLeftPadding - mRightPadding;
            mPageContentHeight = mPageHeight - mTopPadding - mBottomPadding;
            mDirtyRect.set(0, (int) mTopPadding, mPageWidth, (int) (mPageHeight - mBottomPadding));

            try {
                recycleBitmap();
                // RGB_565 uses 2 bytes per pixel; a 1080x1920 page takes about 4 MB.
                mBg = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.RGB_565);
                this.mUseMagnify = true;

            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Relayout runs after the size fields are updated so pagination uses the new content
            // height.
            reLayout();
        }
    }

    @Override
    public BookProgress getBookProgress() {
        // Returns null when the current pages are not valid, so callers must handle a missing
        // progress.
        if (!mCurDoublePageInfo.isValid()) return null;
        int chapterIndex = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterIndex();
        String chapterId = mCurDoublePageInfo.getLeftTopChapterId();
        int paragraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
        int offset = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
        float currentPagePercent = getCurrentPagePercent();
        float percentage = getPercentage(mCurDoublePageInfo.mLeftPage);
        return new BookProgress(chapterId, chapterIndex, paragraph, offset, currentPagePercent, percentage);
    }

    @Override
    public void closeBook() {
        reset();
    }

    @Override
    public void setBook(Book book) {
        mBook = book;
        mBookTOCManager.initBook(book);
        if (mPageCountManager != null)
            mPageCountManager.setBook(mBook);
    }

    @Override
    public int openBook() {
        // Stays -1 unless a chapter is found and its page built; 1 means success.
        int result = -1;
        try {
            mNeedJumpChapterId = mBook.getInitChapterId();
            mNeedJumpParagraph = mBook.getInitParagraph();
            mNeedJumpWord = mBook.getInitWord();

            BookCatalog nav = mBookTOCManager.getSpineNavPoint(mNeedJumpChapterId);

            PrisTextChapter tc = null;
            // If the initial chapter is neither in the spine nor a special chapter, opening falls
            // back to spine entry 0.
            if (nav == null) {
                tc = getSpecialChapterByIndex(mBook.getInitChpaterIndex());
                if (tc == null) nav = mBookTOCManager.getSpineNavPoint(0);
            }

            if (tc == null) tc = loadChapter(nav, true);

            if (tc != null) {
                getCurPage(tc, 0, 0, true);
                result = 1;
            }

            // Bookmarks are reloaded even when no chapter could be opened.
            reloadBookMarks();
        } catch (Exception e) {
            e.printStackTrace();
            NTLog.e("NEBookPageFactory", "open book error : " + e.getMessage());
        }

        return result;
    }

    /**
     * Only paints already built are recoloured; an explicit CSS text colour always wins over the
     * title and body colours.
     */
    private void updatePaintColor(Map<CssStyle, Paint> paintsTable) {
        if (paintsTable == null || paintsTable.isEmpty()) return;
        for (Map.Entry<CssStyle, Paint> entry : paintsTable.entrySet()) {
            CssStyle style = entry.getKey();
            Paint p = entry.getValue();
            if (style.isSetTextColor()) {
                p.setColor(style.getTextColor());
            } else {
                byte type = style.getTag();
                if (type == 6 || type == 7
                        || type == 8 || type == 9
                        || type == 10 || type == 11) { // h1 - h6
                    p.setColor(mTitleColor);
                } else {
                    p.setColor(mTextColor);
                }
            }
        }
    }

    /**
     * 补充页面的高度信息
     */
    private void calculatePageHeight(PrisTextChapter tc, int coverPageHeight, int lastPageHeight, float lineGap) {
        if (tc == null) return;

        // Each page gets one height: full pages use the cover height, filled last pages use the
        // last-page height, and the rest are summed from their lines.
        for (PrisPageInfo pi : tc.getPageInfos()) {
            if (isFullPage(pi)) {
                pi.setPageHeight(coverPageHeight);
            } else if (pi.isNormalLastPage() && mBookReadHelp.needLastPageFilled()) {
                pi.setPageHeight(lastPageHeight);
            } else {
                List<PrisTextLine> textlines = pi.getPageLines();

                if (textlines != null) {
                    PrisTextLine firstLine = pi.getTextLine(0);
                    float height = 0;
                    List<PrisTextLine> lines = pi.getPageLines();
                    int lineSize = lines.size();
                    for (int i = 0; i < lineSize; i++) {
                        PrisTextLine line = lines.get(i);
                        // The first line's top gap is added after the loop instead, because it
                        // depends on scroll mode and where the line starts.
                        if (i > 0) height += line.getTotalTopGap();
                        height += line.mHeight;
                        height += lineGap;
                        // Only the final line of the chapter's last page uses the last-line bottom
                        // gap; every other line uses the normal one.
                        if (i == lineSize - 1 && isLastPage(pi))   // 最后一页的最后一行行底留白需要特殊处理
                            height += line.getTotalBottomGapInLastLineOfPage();
                        else
                            height += line.getTotalBottomGap();
                    }
                    // 第一行行顶留白也要特殊处理
                    if (!isFlipScrollMode() || firstLine.mStart == 0) {
                        height += firstLine.getTotalTopGapInFirstLineOfPage();
                    } else {
                        height += firstLine.getTotalTopGap();
                    }
                    // Measured height never exceeds the last-page height; when filling is needed
                    // the first page is then raised up to it, so it ends exactly at that height.
                    if (height > lastPageHeight) {
                        height = lastPageHeight;
                    }
                    if (pi.isNormalFirstPage() && mBookReadHelp.needLastPageFilled()) {
                        height = (int) Math.max(height, lastPageHeight);
                    }
                    pi.setPageHeight((int) height);
                } else {
                    pi.setPageHeight(0);
                }
            }
        }
    }

    private void layoutPage(PrisTextChapter tc) {
        if (tc == null) return;

        tc.clearPageInfos();
        float myPageContentHeight = mPageContentHeight;

        PrisPageInfo cur = new PrisPageInfo();
        boolean isFlip = isFlipScrollMode();
        float lastY = 0;
        for (int i = 0; i < tc.getParagraphCount(); i++) {
            PrisTextParagraph paragraph = tc.getParagraph(i);

            // A type 40 paragraph closes a page that already has lines; on an empty page its lines
            // are laid out like any other.
            if (cur.getPageLines().size() > 0
                    && paragraph.getType() == 40) {
                // 当前页已有内容时，此类段落开始新的一页
                tc.addPageInfo(cur);
                cur = new PrisPageInfo();
                lastY = 0;
            } else {
                for (int j = 0; j < paragraph.getLineCount(); j++) {
                    PrisTextLine line = paragraph.getLine(j);

                    // An image page always stands alone: content gathered so far is closed first,
                    // and the page after it starts empty.
                    if (paragraph.getType() == 10
                            && paragraph.isImagePage()) {
                        // 整页图片单独占一页
                        if (lastY == 0) {
                            cur.addBottomLine(line);
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            lastY = 0;
                        } else {
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            cur.addBottomLine(line);
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            lastY = 0;
                        }
                        continue;
                    }

                    if (paragraph.getType() == 41) {
                        float temp = line.mHeight;
                        // A type 41 line takes no height at the top of a page, so it can never
                        // force a page break there.
                        if (lastY > 0) temp = line.mHeight;
                        else temp = 0;
                        if (lastY + temp > myPageContentHeight) {
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            // j-- retries the same line on the fresh page; because lastY is then 0
                            // the retry cannot loop again.
                            j--;
                            lastY = 0;
                            continue;
                        } else {
                            lastY += temp;
                            cur.addBottomLine(line);
                            continue;
                        }
                    } else if (line.mIsFirstLine
                            && paragraph.getFloatMAXImageHeight() > 0
                            && paragraph.getFloatMAXImageHeight() + lastY > myPageContentHeight) {
                        tc.addPageInfo(cur);
                        cur = new PrisPageInfo();
                        j--;
                        lastY = 0;
                        continue;
                    }

                    float top = lastY > 0 ? line.getTotalTopGap() : line.getTotalTopGapInFirstLineOfPage();
                    // The fit test uses the last-line bottom gap outside flip mode, but lastY
                    // below always grows by the normal bottom gap.
                    float down = isFlip ? line.getTotalBottomGap() : line.getTotalBottomGapInLastLineOfPage();

                    float len = lastY + top + line.mHeight + down;

                    if (len > myPageContentHeight) {
                        // 当前这一行不能完整放入当前页
                        if (paragraph.getType() == 10) {
                            float lb = myPageContentHeight - lastY;

                            // A type 10 line that does not fit stays on the page if more than two
                            // thirds of it are visible; a 90 px line is kept when 61 px remain,
                            // and moved when 60 px remain.
                            if (lb > line.mHeight * 2.0f / 3) {
                                cur.addBottomLine(line);
                                tc.addPageInfo(cur);
                                cur = new PrisPageInfo();
                                lastY = 0;
                            } else {
                                tc.addPageInfo(cur);
                                cur = new PrisPageInfo();
                                lastY = 0;
                                j--;
                            }
                            continue;
                        } else if (lastY == 0) {
                            cur.addBottomLine(line);
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            lastY = 0;
                            continue;
                        }

                        tc.addPageInfo(cur);
                        cur = new PrisPageInfo();
                        lastY = 0;
                        j--;
                        continue;
                    } else {
                        //当前行仍可放入当前页
                        lastY += (lastY > 0 ? line.getTotalTopGap() : line.getTotalTopGapInFirstLineOfPage())
                                + line.mHeight
                                + line.getTotalBottomGap();

                        cur.addBottomLine(line);
                        continue;
                    }
                }
            }
        }

        // The trailing partial page is added only if it holds lines, so a chapter never ends with
        // an empty page.
        if (cur.getPageLines().size() > 0) {
            tc.addPageInfo(cur);
        }
    }

    private void layoutChapter(PrisTextChapter tc) {
        // Type -1002 chapters lay out only their first paragraph, centred within the title page
        // paddings, and skip the other paragraphs.
        if (tc.getType() == -1002) {
            float w = mPageWidth - mTitlePageLeftPadding - mTitlePageRightPadding;

            PrisTextParagraph firstParagraph = tc.getParagraph(0);

            firstParagraph.clearLine();

            layoutByAlign(1, firstParagraph, tc, 0, w);
            return;
        }
        float contentWidth = mPageContentWidth;

        // An empty chapter gets a single-space paragraph so layout and pagination still yield at
        // least one page.
        if (tc.getParagraphCount() <= 0) {
            PrisTextParagraph p = new PrisTextParagraph(null);
            p.addContent(" ", new CssStyle((byte) 0), new CssStyle((byte) 0));
            tc.addParagraph(p);
        }
        // 上一个文字或图片段落是否为图片
        boolean lastInMHTML = false;

        for (int i = 0; i < tc.getParagraphCount(); i++) {
            PrisTextParagraph p = tc.getParagraph(i);

            p.clearLine();

            setTextParagraphSize(p);

            switch (p.getType()) {
                case 10: {
                    // An image paragraph without a source gets an empty zero-size line, so it
                    // still owns a line for paging.
                    if (p.getImageHref() == null) {
                        PrisTextLine line = new PrisTextLine(0, 0, i, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
                        line.setTC(tc);
                        p.addLine(line);
                        lastInMHTML = false;
                    } else {
                        PrisTextLine line;
                        if (p.isImagePage()) {
                            // A full-page image takes the whole content area; other images are
                            // fitted inside a frame taken from both sides.
                            line = new PrisTextLine(0, 0, 0, 0f, 0f, mPageContentWidth, mPageContentHeight, 0f, 0f, 0f);
                        } else {
                            line = layoutBitmap(p, contentWidth - mNormalImageFrameWidth * 2, mPageContentHeight - mNormalImageFrameWidth * 2);
                        }
                        line.mParagraph = i;
                        line.setTC(tc);
                        p.addLine(line);
                        lastInMHTML = true;
                    }
                    break;
                }
                case 0:
                case 15:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                case 42: {
                    int lineCount = p.getWordUnitCount();
                    // A word count of -1 marks a paragraph with nothing to lay out; it still gets
                    // one empty line.
                    if (lineCount == -1) {
                        PrisTextLine line = new PrisTextLine(0, 0, i, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
                        line.setTC(tc);
                        p.addLine(line);
                    } else {
                        // In type -1000 chapters, figure text right after an image is forced to
                        // alignment 1 instead of its CSS alignment.
                        if (isTextParagraphImageFigure(p.getContent()) && lastInMHTML && tc.getType() == -1000) {
                            layoutByAlign(1, p, tc, i, contentWidth);
                        } else {
                            layoutByAlign(p.getCssStyle(mIsNight).getTextAlign(), p, tc, i, contentWidth);
                        }
                    }
                    lastInMHTML = false;
                    break;
                }
                case 21:
                    layoutCodeAlign(p, tc, i);
                    break;
                case 39:
                    layoutHr(p, tc, contentWidth, i);
                    break;
                case 41: {
                    // Line height comes from the font's ascent-to-descent span at the current text
                    // size; a 1.0 descent and -4.0 ascent give 5.0.
                    Paint p2 = new Paint();
                    p2.setTextSize(mTextSize);
                    Paint.FontMetrics fm = p2.getFontMetrics();
                    float fontHeight = fm.descent - fm.ascent;

                    PrisTextLine line = new PrisTextLine(0, 0, i, 0, 0, 0, fontHeight, 0, 0, 0);
                    line.setTC(tc);
                    p.addLine(line);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void layoutHr(PrisTextParagraph p, PrisTextChapter tc, float contentWidth, int paragraphIndex) {
        CssStyle cssStyle = p.getCssStyle(mIsNight);
        float lineWidth = 0;
        if (cssStyle.isSetWidth()) {
            lineWidth = cssStyle.getWidthSize();
            // A width size of 0 means the CSS width was a percentage of content width; with no
            // width at all the rule spans the whole content width.
            if (lineWidth == 0) lineWidth = cssStyle.getWidthPercent() * contentWidth;
        }
        if (lineWidth == 0) lineWidth = contentWidth;
        float lineHeight = 0;
        if (cssStyle.isSetHeight()) {
            lineHeight = cssStyle.getHeightSize();
            if (lineHeight == 0) lineHeight = cssStyle.getHeightPercent() * mPageContentHeight;
        }
        // Height falls back to 1 pixel so the rule is always drawn and always takes space.
        if (lineHeight == 0) lineHeight = 1;

        // The rule is a one-line paragraph, marked both first and last so it receives top and
        // bottom gaps.
        PrisTextLine line = new PrisTextLine(0, 0, paragraphIndex, 0, 0, lineWidth, lineHeight, 0, 0, mLineSpace);
        line.setFirstLine(true);
        line.setLastLine(true);
        if (cssStyle.isSetMarginTop()) {
            line.mMarginTop = cssStyle.getMarginTopSize();
        }
        if (cssStyle.isSetMarginBottom()) {
            line.mMarginBottom = cssStyle.getMarginBottomSize();
        } else {
            // Without a CSS bottom margin the rule is followed by the normal paragraph spacing.
            line.mMarginBottom = mParagraphSpace;
        }
        if (cssStyle.isSetBorderTopWidth()) {
            line.mBorderTopWidth = cssStyle.getBorderTopWidth();
        }
        if (cssStyle.isSetPaddingTop()) {
            line.mPaddingTop = cssStyle.getPaddingTop();
        }
        if (cssStyle.isSetBorderBottomWidth()) {
            line.mBorderBottomWidth = cssStyle.getBorderBottomWidth();
        }
        if (cssStyle.isSetPaddingBottom()) {
            line.mPaddingBottom = cssStyle.getPaddingBottom();
        }
        // 水平对齐
        int align = cssStyle.getFloatStyle();
        // Float style 1 aligns left, 2 right and 4 centre; other values keep the left offset set
        // when the line was built.
        switch (align) {
            case 1:
                line.mLeft = 0;
                break;
            case 2:
                line.mLeft = (float) line.mLeft + mPageContentWidth - lineWidth;
                break;
            case 4: {
                line.mLeft = (float) line.mLeft + (mPageContentWidth - lineWidth) / 2;
                break;
            }
        }

        line.setTC(tc);
        p.addLine(line);
    }

}
