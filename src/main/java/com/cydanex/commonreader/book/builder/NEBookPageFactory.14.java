package com.cydanex.commonreader.book.builder;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.TextChapterBase;
import com.cydanex.commonreader.book.model.TurnPageProbe;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NEBookPageFactory implements IBookPageFactory {
    private IBookReadHelp mBookReadHelp;
    private BookTOCManager mBookTOCManager;
    private int mPageWidth;
    private int mPageHeight;

    private float mMaxCodeWidth;
    private float mNormalImageFrameWidth;

    private float mLeftPadding;
    private float mTopPadding;
    private float mRightPadding;
    private float mBottomPadding;
    private float mPageContentHeight;

    private Drawable mLeftCursor;
    private PrisDoublePageInfo mCurDoublePageInfo;
    private PrisDoublePageInfo mPreDoublePageInfo;
    private PrisDoublePageInfo mNextDoublePageInfo;
    private boolean mLeftCursorMove;
    private boolean mRightCursorMove;
    private int mCodeTextParagraphIndex = -1;
    private int mFlipDirection = 0;
    private LruCache<String, Bitmap> mImageCache;
    private IRenderPage mRenderPage;
    private Map<Integer, PrisTextChapter> mSpecialTcCache;
    private BaseRecycle mRecycler;

    private void calcLineSpace(List<PrisTextLine> lineInfo, int start, int count, int topPadding) {
        float lastLineBottom, currentLineTop;
        PrisTextLine textLine = null;
        int rowcount = lineInfo.size();
        int type;
        lastLineBottom = topPadding;
        boolean isFlipScrollMode = isFlipScrollMode();
        // Lines are laid out from start while j stays below both the list size and count, so count
        // acts as an end index, not a length.
        for (int j = start; j < rowcount && j < count; j++) {
            textLine = lineInfo.get(j);
            type = textLine.mParagraphType;
            if (type == 41) {
                textLine.mTop = lastLineBottom;
                // Type 41 lines are placed at the running bottom but only take up height once
                // something is above them; as the first line of a page they add no height, so the
                // next line also counts as first.
                if (lastLineBottom - topPadding > 0) {
                    lastLineBottom += textLine.mHeight;
                }
            } else {
                // A zero offset from topPadding means this is the first real line of the page,
                // which gets the first-line top gap; in flip-scroll mode a line continuing a
                // paragraph (mStart not 0) keeps its normal gap.
                if (lastLineBottom - topPadding == 0.0F) {
                    if (isFlipScrollMode && textLine.mStart != 0) {
                        lastLineBottom += textLine.getTotalTopGap();
                    } else {
                        lastLineBottom += textLine.getTotalTopGapInFirstLineOfPage();
                    }
                } else {
                    lastLineBottom += textLine.getTotalTopGap();
                }
                currentLineTop = lastLineBottom;
                textLine.mTop = currentLineTop;
                lastLineBottom += textLine.mHeight + textLine.getTotalBottomGap() + 0.f;
                // Type 21 lines widen mMaxCodeWidth, which only grows here and sets the left limit
                // for horizontal code scrolling.
                if (type == 21) {
                    mMaxCodeWidth = Math.max(textLine.mWidth, mMaxCodeWidth);
                }
            }
        }
    }

    @Override
    public void loadPrevPageAndNextPgaeImage() {
        // 加载前一页和后一页的图片
        PrisTextChapter topTc = mCurDoublePageInfo.mLeftPage.getTopTc();
        PrisPageInfo prePageInfo = null, nextPageInfo = null;
        if (mCurDoublePageInfo.mLeftPage.isFirstPage()) {
            int preIndex = topTc.getPreChapterIndex();
            PrisTextChapter tc = loadChapter(mBookTOCManager.getSpineNavPoint(preIndex), false);
            // A chapter with no pages gives no previous page; its last page is used otherwise.
            if (tc != null && tc.isNormalAndTitlePage() && tc.getPageInfoCount() >= 1) {
                prePageInfo = tc.getPageInfos().get(tc.getPageInfoCount() - 1);
            }
        } else {
            // A page that is not the chapter's first always has a predecessor at mIndex - 1 in the
            // same chapter.
            prePageInfo = (PrisPageInfo) topTc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex - 1);
        }
        PrisTextChapter bottomTc = mCurDoublePageInfo.mLeftPage.getBottomTc();
        if (mCurDoublePageInfo.mLeftPage.isLastPage()) {
            int nextIndex = bottomTc.getNextChapterIndex();
            PrisTextChapter tc = loadChapter(mBookTOCManager.getSpineNavPoint(nextIndex),
                    false);
            if (tc != null && tc.isNormalAndTitlePage()) {
                nextPageInfo = (PrisPageInfo) tc.getPageInfos().get(0);
            }
        } else {
            // The bound check leaves nextPageInfo null when the current page is the last entry in
            // bottomTc.
            if (mCurDoublePageInfo.mLeftPage.mIndex + 1 < bottomTc.getPageInfoCount()) {
                nextPageInfo = (PrisPageInfo) bottomTc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex + 1);
            }
        }
        // Only type 10 paragraphs that are not full-page images and are absent from mImageCache
        // start a load, so the neighbour pages show pictures without a second request.
        if (prePageInfo != null) {
            List<PrisTextLine> list = prePageInfo.getPageLines();
            PrisTextParagraph pragraph;
            PrisTextChapter tc;
            for (PrisTextLine line : list) {
                tc = line.mTc;
                pragraph = tc.getParagraph(line.mParagraph);
                if (pragraph.getType() == 10) {
                    if (!pragraph.isImagePage()) {
                        Bitmap bitmap = mImageCache.get(pragraph.getImageHref());
                        if (bitmap == null) {
                            // Images are requested at line size minus the frame width on both
                            // sides, e.g. a 300-wide line with a 4 frame asks for 292.
                            new LoadImage(pragraph.getImageHref(), false, line.mWidth - 2
                                    * mNormalImageFrameWidth, line.mHeight - 2 * mNormalImageFrameWidth, line.mTc
                                    .getChapterId(), prePageInfo.mIndex).execute();
                        }
                    }
                }
            }
        }
        if (nextPageInfo != null) {
            List<PrisTextLine> list = nextPageInfo.getPageLines();
            PrisTextParagraph pragraph;
            PrisTextChapter tc;
            for (PrisTextLine line : list) {
                tc = line.mTc;
                pragraph = tc.getParagraph(line.mParagraph);
                if (pragraph.getType() == 10) {
                    if (!pragraph.isImagePage()) {
                        Bitmap bitmap = mImageCache.get(pragraph.getImageHref());
                        if (bitmap == null) {
                            new LoadImage(pragraph.getImageHref(), false, line.mWidth - 2
                                    * mNormalImageFrameWidth, line.mHeight - 2 * mNormalImageFrameWidth, line.mTc
                                    .getChapterId(), nextPageInfo.mIndex).execute();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int clickPagePositionOnScrollMode(float x, float y) {
        int pos = getPagePosition(x, y);//根据点击区域坐标获取一条pageinfo
        PrisPageInfo item = mRecycler.findItemByPosition(pos);
        //如果之前没有初始化过直接返回
        if (item == null) {
            return -1;
        }
        //如果是个被占屏的元素，图片占屏返回
        if (isFullPageImage(item) || mBookReadHelp
                .needTitleAndBottomInfo(item.getType()) == -1) {
            return pos;
        }
        //筛选点击处
        if (y > mTopPadding && y < mTopPadding + mPageContentHeight) {
            return pos;
        }
        return -1;
    }

    @Override
    public void setTitleAndDottedLineGap(float gap) {
    }

    private void putSepcialChapter(int index, PrisTextChapter tc) {
        if (tc == null || index < 0) {
            return;
        }
        // The chapter already stored at index, if any, holds the running count; the first chapter
        // for an index becomes its own counter.
        PrisTextChapter sc = getSpecialChapterByIndex(index);
        if (sc == null) {
            sc = tc;
        }
        int count = sc.getSpecialChapterCount();
        tc.setSpecialIndex(index, count);
        int specialIndex = tc.getSpecialIndex();
        // The counter is raised after tc takes its index so the next chapter put under the same
        // index gets the following slot.
        sc.setSpecialChapterCount(count + 1);
        mSpecialTcCache.put(specialIndex, tc);
    }

    private PrisTextChapter getSpecialChapterByIndex(int index) {
        if (mSpecialTcCache.isEmpty()) {
            return null;
        }
        return mSpecialTcCache.get(index);
    }

    @Override
    public void addSpecailPages(PrisPageInfo pageInfo, byte type) {
        PrisTextChapter tc = pageInfo.getTopTc();
        // Special pages go right after the paragraph of the page's bottom line, e.g. bottom
        // paragraph 7 inserts at 8.
        int paraCount = pageInfo.getBottomLine().mParagraph + 1;
        int cnt = 1;
        addSpecailParagraph(tc, paraCount, cnt, type);
    }

    private int addSpecailParagraph(PrisTextChapter chapter, int paraCount, int cnt, byte type) {
        PrisPageInfo pageInfo;
        if (chapter == null) {
            return -1;
        }
        int paragraphCount = chapter.getParagraphCount();
        int startPageIndex = paraCount;
        // Each loop builds a paragraph of type 43 with one line and puts it on its own page at
        // startPageIndex, so pages after it shift by one.
        for (int i = 0; i < cnt; i++) {
            PrisTextParagraph textParagraph = generateSpecialParagraph(chapter, (byte) 43, type,
                    startPageIndex);
            PrisTextLine textLine = generateSpecialLine(chapter, textParagraph);
            pageInfo = new PrisPageInfo();
            pageInfo.addBottomLine(textLine);
            chapter.addPageInfo(pageInfo, startPageIndex);
            startPageIndex += 1;
        }
        int i = 0;
        for (PrisPageInfo info : chapter.getPageInfos()) {
            // If the current page is the one just before the insert, the next page is moved onto
            // the new special page so the next turn shows it.
            if (mCurDoublePageInfo.mLeftPage.isSame(info) && info.mIndex == paraCount - 1) {
                mNextDoublePageInfo.mLeftPage.assign(chapter.getPageInfos().get(i + 1));
                break;
            }
            i++;
        }
        // Returns the paragraph count read before inserting, not after.
        return paragraphCount;
    }

    @Override
    public int addSpecialParagraph(int type, byte specailType) {
        PrisTextChapter tc = getSpecialChapterByIndex(type);
        // tc is read without a null check, unlike hasSpecialParagraph.
        int paraCount = tc.getParagraphCount();
        int cnt = 1;
        int res = addSpecailParagraph(tc, paraCount, cnt, specailType);
        return res;
    }

    @Override
    public int hasSpecialParagraph(int type, byte specailType) {
        PrisTextChapter chapter = getSpecialChapterByIndex(type);
        if (chapter != null) {
            int paraCount = chapter.getParagraphCount();
            for (int i = 0; i < paraCount; i++) {
                PrisTextParagraph para = chapter.getParagraph(i);
                if (para.getSpecialType() == specailType) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int removeSpecialParagraph(int type, byte specialType) {
        PrisTextChapter chapter = getSpecialChapterByIndex(type);
        return removeSpecailParagraph(chapter, specialType);
    }

    private int removeSpecailParagraph(PrisTextChapter chapter, byte specialType) {
        if (chapter == null) {
            return -1;
        }
        int paraIndex = -1;
        int pageIndex = -1;
        PrisPageInfo pageInfo = null;
        // Walking backwards keeps lower indices valid while pages and paragraphs are removed in
        // the loop.
        for (int i = chapter.getPageInfoCount() - 1; i >= 0; i--) {
            PrisPageInfo info = chapter.getPageInfos().get(i);
            PrisTextLine line = info.getBottomLine();
            PrisTextParagraph para = chapter.getParagraph(line.mParagraph);
            if (para.getSpecialType() == specialType) {
                paraIndex = line.mParagraph;
                pageIndex = i;
                chapter.getPageInfos().remove(i);
                pageInfo = info;
                chapter.getParagraphList().remove(paraIndex).clearLine();
            }
        }
        // After the loop paraIndex and pageIndex hold the lowest removed match; the chapter's
        // later paragraph and page indices are renumbered from there.
        if (paraIndex > -1) {
            chapter.updateParagraphIndex(paraIndex);
            chapter.updatePageIndex(pageIndex);
            // The return value is the removed page's position in the recycler, -1 when nothing
            // matched.
            int result = mRecycler.findItemIndex(pageInfo);
            return result;
        }
        return -1;
    }

    private boolean getPrePage() {
        PrisTextChapter topTc = mCurDoublePageInfo.mLeftPage.getTopTc();
        if (mCurDoublePageInfo.mLeftPage.isFirstPage()) {
            PrisTextChapter chapter = getChapterByDirection(topTc, -1);
            if (chapter == null) {
                return false;
            }
            if (chapter.getPageInfoCount() < 1) {
                return false;
            }
            // Going back across a chapter starts at that chapter's last page; an empty chapter
            // means no previous page.
            mPreDoublePageInfo.mLeftPage.assign(chapter.getPageInfos().get(chapter.getPageInfoCount() - 1));
        } else {
            PrisPageInfo info = topTc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex - 1);
            mPreDoublePageInfo.mLeftPage.assign(info);
        }

        return true;

    }

    private boolean getNextPage() {
        PrisTextChapter bottomTc = mCurDoublePageInfo.mLeftPage.getBottomTc();
        if (mCurDoublePageInfo.mLeftPage.isLastPage()) {
            PrisTextChapter chapter = getChapterByDirection(bottomTc, 1);
            if (chapter == null) {
                return false;
            }
            mNextDoublePageInfo.mLeftPage.assign(chapter.getPageInfos().get(0));
        } else {
            // Returns false when the current page is the last listed one but not marked last.
            if (mCurDoublePageInfo.mLeftPage.mIndex + 1 < bottomTc.getPageInfoCount()) {
                PrisPageInfo info = bottomTc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex + 1);
                mNextDoublePageInfo.mLeftPage.assign(info);
            } else {
                return false;
            }
        }

        return true;

    }


    private boolean isFullPageImage(PrisPageInfo pageInfo) {
        if (pageInfo != null && pageInfo.mLineInfo != null) {
            // A full-page image is a page whose only line belongs to a type 10 paragraph marked as
            // an image page.
            if (pageInfo.mLineInfo.size() == 1) {
                PrisTextLine line = pageInfo.mLineInfo.get(0);
                PrisTextParagraph paragraph = line.mTc.getParagraph(line.mParagraph);
                if (paragraph.getType() == 10) {
                    if (paragraph.isImagePage()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isFullPage(PrisPageInfo pageInfo) {
        if (pageInfo != null && pageInfo.isValid()) {
            // Type -1000 pages count as full only when they are full-page images; others are full
            // unless their chapter is an interval chapter, which the read helper may still force
            // filled.
            if (pageInfo.getType() == -1000) {
                return isFullPageImage(pageInfo);
            }
            int chapIndex = getChapterIndex(pageInfo);
            int paraIndex = pageInfo.getTopLine().mParagraph;
            return !pageInfo.getBottomTc().isIntervalChapter()
                    || mBookReadHelp.forceSpecialVewFilled(pageInfo.getType(), chapIndex, paraIndex);
        }
        return false;
    }

    private boolean needTopPadding(PrisPageInfo pageInfo) {
        if (pageInfo != null && pageInfo.isValid()) {
            if (pageInfo.isNormalPage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要显示标题或者底部信息
     */
    private boolean needTitleAndBottomInfo(PrisPageInfo pageInfo) {
        if (pageInfo != null) {
            int type = pageInfo.getType();
            // 优先判断全局根据类型的设置
            if (!TextChapterBase.isBaseType(type)) {
                int flag = mBookReadHelp.needTitleAndBottomInfo(type);
                if (flag == -1) {
                    return false;
                } else {
                    if (flag == 1) {
                        return true;
                    }
                }
            }
            if (type == -1000) {
                if (isFullPageImage(pageInfo)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isFlipScrollMode() {
        return mFlipDirection == 1;
    }

    private PrisPageInfo getPageByPoint(float x, float y) {
        return mRecycler.findItemByPosition(getPagePosition(x, y));
    }

    private int getPagePosition(float x, float y) {
        RectF rectF = new RectF();
        int pos = 0;
        // Positions count only laid-out pages, so they match mRecycler.findItemByPosition indexes.
        for (PrisPageInfo info : mRecycler.mDisplayPageList) {
            if (!info.isLayouted()) {
                continue;
            }
            rectF.set(info.getLeft(), info.getTop(), info.getLeft() + info.getPageWidth(), info.getTop() + info
                    .getPageHeight());
            if (rectF.contains(x, y)) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    private void scrollPageInMarkMode(float x, float y) {
        if (isFlipScrollMode()) {
            float dis = 0, over = 0;
            // In flip-scroll mode the view scrolls by how far the touch passes the content edge; x
            // is tested against the top padding here.
            if (x < mTopPadding) {
                dis = x - mTopPadding;
            } else if (y > mPageContentHeight + mBottomPadding) {
                dis = y - mPageContentHeight - mBottomPadding;
            }
            if (dis != 0) {
                over = dis;
            }
            if (over != 0) {
                if (mRenderPage != null) {
                    mRenderPage.scrollBy(0, (int) over);
                }
            }
        }
    }

    /**
     * 拖动光标时判断是否需要翻页：左光标越过页面顶部可显示行时取上一页，
     * 右光标越过页面底部可显示行时取下一页。
     */
    private void checkScrollUpOrDown(float x, float y, TurnPageProbe probe, PrisPageInfo item, int pos) {
        float offset = this.mLeftPadding;
        float bottom = 0.0F;
        float top = 0.0F;
        if (item == null) {
            return;
        }
        List<PrisTextLine> lineInfo = item.getPageLines();
        int rowcount = lineInfo.size();
        if (mLeftCursorMove) {
            // -mPageHeight is a sentinel that a real line bottom never reaches.
            top = -mPageHeight;// 从开始起正常情况下bottom不会比这个值小，
            bottom = this.mTopPadding;
            boolean ignoreParagraphHasNoWord = true;
            int tlindex = -1;
            for (int i = rowcount - 1; i >= 0; i--) {
                PrisTextLine textLine = lineInfo.get(i);
                int count = textLine.mTc.getParagraph(textLine.mParagraph).getWordUnitCount();
                if (count > 0 || !ignoreParagraphHasNoWord) {
                    // The scan stops at the first word-bearing line that lies above the top
                    // padding, so top ends as the bottom of the highest visible line.
                    if (textLine.mTop >= bottom) {// 保证bottom不低于右边页面的位置
                        top = textLine.mTop + textLine.mHeight;
                        tlindex = i;
                    } else {
                        break;
                    }
                }
            }
            // Exact match means the upward scan found no word-bearing line at or below the top
            // padding, so top still holds its -mPageHeight sentinel; comparing with a tolerance
            // avoids relying on float equality.
            if (Math.abs(top + mPageHeight) < 0.0000001f && pos == -1) {
                // 因开放式章节的问题，处在按下时页面上的上一页的位置，首行可能只是个占位行
                PrisTextLine tl = mCurDoublePageInfo.mLeftPage.getTextLine(0);
                top = tl.mTop + tl.mHeight;
                tlindex = -1;
            }
            boolean isFirstPage = item.isFirstPage();
            // On the chapter's first page the cursor is pinned unless a first line exists whose
            // top minus the cursor height reaches above the padding; line status -1 marks the
            // start boundary instead of turning the page.
            if (isFirstPage && tlindex <= 0 && !(tlindex == 0 && (top - mLeftCursor.getIntrinsicHeight() < bottom))) {
                probe.setLineStatus(-1);
            } else if (y < top) {
                probe.mIsNeedTurnPage = true;
                probe.mIsNextDirection = false;
                // A turn back is cancelled on the chapter's first page or when no page precedes
                // the first displayed one.
                if (tlindex <= 0 && pos <= 0) {// 说明是第一页
                    if (isFirstPage) {
                        probe.mIsNeedTurnPage = false;
                        return;
                    } else {
                        if (getPrePageByPage(mRecycler.findItemByPosition(pos)) == null) {
                            probe.mIsNeedTurnPage = false;
                            return;
                        }
                    }
                }
            }
        }
        if (mRightCursorMove) {
            bottom = mPageHeight;
            // Lines count as visible only down to the end of the content area or the page's own
            // bottom, whichever is higher.
            float tempBottom = Math.min(mPageContentHeight + mTopPadding, item.getTop() + item.getPageHeight());
            int tlindex = -1;
            for (int i = 0; i < rowcount; i++) {
                PrisTextLine textLine = lineInfo.get(i);
                int count = textLine.mTc.getParagraph(textLine.mParagraph).getWordUnitCount();
                if (count > 0) {
                    if (textLine.mTop + textLine.mHeight <= tempBottom) {
                        bottom = textLine.mTop;
                        tlindex = i;
                    } else {
                        break;
                    }
                }
            }
            // bottom still equal to mPageHeight means no fully visible word-bearing line was found
            // on the last child, so the bottom line of the child before it is used as the turn
            // threshold instead.
            if (pos == mRecycler.getChildCount() - 1 && rowcount > 0 && bottom == mPageHeight) {// 一般情况下bottom不会超过app的高度值（本身一直固定就是app高度值）
                PrisPageInfo pageInfo = mRecycler.findItemByPosition(pos - 1);
                if (pageInfo != null && pageInfo.isValid()) {
                    PrisTextLine line = pageInfo.getBottomLine();
                    bottom = line.mTop;
                }
            }
            boolean isLastPage = item.isLastPage();
            // On the last page the right cursor only gets line status 1 and never turns the page.
            if (isLastPage) {
                probe.setLineStatus(1);
                return;
            }
            if (y > bottom) {
                probe.mIsNeedTurnPage = true;
                probe.mIsNextDirection = true;
                // 说明是最后一页
                if (tlindex >= rowcount - 1 && pos >= mRecycler.getChildCount() - 1) {
                    if (isLastPage) {
                        probe.mIsNeedTurnPage = false;
                        return;
                    } else {
                        if (getNextPageByPage(mRecycler.findItemByPosition(pos)) == null) {
                            probe.mIsNeedTurnPage = false;
                            return;
                        }
                    }
                }
            }
            return;
        }
    }

    private void setCodeOffsetOnVitercalMode(float distance, float x, float y) {
        // 水平移动触点所在代码段落的所有行，并限制在可显示范围内
        PrisPageInfo item = getPageByPoint(x, y);
        if (item == null || !item.isValid()) {
            return;
        }
        float paddingLeft = this.mLeftPadding;
        float lineWidth = this.mPageWidth;
        RectF rectF = new RectF();
        List<PrisTextLine> list = item.getPageLines();
        int lineIndex = -1;
        for (int index = 0; index < list.size(); index++) {
            PrisTextLine textLine = list.get(index);
            float left = textLine.mLeft + paddingLeft;
            float right = lineWidth;
            float top = textLine.mTop;
            float bottom = textLine.mHeight + textLine.mTop + textLine.getTotalBottomGap();
            rectF.set(left, top, right, bottom);
            if (rectF.contains(x, y)) {
                lineIndex = index;
                break;
            }
        }
        if (lineIndex > -1) {
            List<PrisTextLine> tempList = new ArrayList<PrisTextLine>();
            int pageIndex = getPagePosition(x, y);
            int size = mRecycler.getChildCount();
            // Lines of all pages above the touched one are gathered, so lineIndex is shifted into
            // one list that can follow a code paragraph across pages.
            for (int index = 0; index < pageIndex; index++) {
                PrisPageInfo info = mRecycler.findItemByPosition(index);
                List<PrisTextLine> temp = info.getPageLines();
                tempList.addAll(temp);
                // Always true inside this loop.
                if (index < pageIndex) {
                    lineIndex = lineIndex + temp.size();
                }
            }
            int count = tempList.size();
            float maxCodeWidth = mMaxCodeWidth;
            float rightPadding = mRightPadding;
            float leftLimit;
            // leftLimit lets the widest code line scroll until its right end meets the right
            // padding; mLeft is kept between leftLimit and 0.
            leftLimit = mPageWidth - rightPadding - maxCodeWidth - paddingLeft;
            int paraIndex = mCodeTextParagraphIndex;
            PrisTextLine tl = null;
            // From the touched line, shifting goes up and then down while lines stay in
            // mCodeTextParagraphIndex, stopping at the first other paragraph.
            for (int i = lineIndex; i >= 0; i--) {
                tl = tempList.get(i);
                if (tl.mParagraph == paraIndex) {
                    tl.mLeft += distance;
                    if (tl.mLeft > 0) {
                        tl.mLeft = 0.0F;
                    } else if (tl.mLeft < leftLimit) {
                        tl.mLeft = leftLimit;
                    }
                } else {
                    break;
                }
            }
            for (int i = lineIndex + 1; i < count; i++) {
                tl = tempList.get(i);
                if (tl.mParagraph == paraIndex) {
                    tl.mLeft += distance;
                    if (tl.mLeft > 0) {
                        tl.mLeft = 0.0F;
                    } else if (tl.mLeft < leftLimit) {
                        tl.mLeft = leftLimit;
                    }
                } else {
                    break;
                }
            }
        }
    }

    public PrisPageInfo getCurrentPage() {
        if (mCurDoublePageInfo.mLeftPage.isValid()) {
            PrisTextChapter tc = mCurDoublePageInfo.mLeftPage.getTopTc();
            PrisPageInfo info = tc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex);
            return info;
        }
        return null;
    }

    @Override
    public PointF getCurrentPagePercentInChapter() {
        // Returns the word percentages of the page's first line start and last line end as x and
        // y, or null with no valid page.
        if (mCurDoublePageInfo != null && mCurDoublePageInfo.isValid()) {
            float start = getWordPercentInChapter(mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph,
                    mCurDoublePageInfo.mLeftPage.getTopLine().mStart);
            float end = getWordPercentInChapter(mCurDoublePageInfo.mLeftPage.getBottomLine().mParagraph,
                    mCurDoublePageInfo.mLeftPage.getBottomLine().mEnd);
            return new PointF(start, end);
        } else {
            return null;
        }
    }

    @Override
    public boolean setChapterFirstPageToppadding(float padding) {
        return false;
    }
}
