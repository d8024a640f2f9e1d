package com.cydanex.commonreader.book.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.R;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.TextChapterBase;
import com.cydanex.commonreader.book.model.TextSearchInfo;
import com.cydanex.commonreader.book.util.BookUtils;
import com.cydanex.commonreader.book.util.CacheManager;
import com.cydanex.commonreader.log.NTLog;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 书籍内容页面生成工厂
 */
public class NEBookPageFactory implements IBookPageFactory {
    private IBookReadHelp mBookReadHelp;

    private boolean mUseMagnify = false; //不要放放大镜功能
    private boolean mNeedMagnify = false;
    private float mMagX, mMagY;
    private Path mPath = new Path();
    private Bitmap mBg;
    private Matrix mMagnifyMatrix = new Matrix();
    private Paint mMagnifyEdge;

    private Object[] mTaskLock = new Object[]{};
    private Map<String, LoadChapterTask> mTaskMap;
    private Context mContext;
    private BookTOCManager mBookTOCManager;

    private String mNeedJumpChapterId;
    private int mNeedJumpParagraph = -1;
    private int mNeedJumpWord = -1;
    private float mNeedJumpPercentInChapter = -1.0f;

    private Queue<String> mTurnOverChapterQueue = new LinkedList<>();
    private int mTurnOverPageCount = 0;

    /** 绘制颜色 */
    private int mDrawColor;

    private int mFlipDirection = 0;
    private BaseRecycle mRecycler;
    private IRenderPage mRenderPage;

    private int mPageWidth;
    private int mPageHeight;
    private float mLeftPadding;
    private float mTopPadding;
    private float mPageContentWidth;
    private float mPageContentHeight;

    private TextSearchInfo mCurSearchInfo;
    private int mSearchTurnCount;

    private PrisDoublePageInfo mCurDoublePageInfo;
    private PrisDoublePageInfo mPreDoublePageInfo;
    private PrisDoublePageInfo mNextDoublePageInfo;


    /**
     * 返回值：0 没有下一页，1 同一章节内翻页，2 翻到了另一章节
     */
    @Override
    public int nextPage() {
        // When the current and next left pages are equal, no next page is prepared yet;
        // getNextPage is tried once and 0 is returned if it still finds nothing.
        if ((mCurDoublePageInfo.mLeftPage.equals(mNextDoublePageInfo.mLeftPage))) {//已经是最后一页
            if (!getNextPage(null)) {
                return 0;
            }
        }
        // Index and id are read before the current page is overwritten so the chapter change can
        // be detected afterwards.
        int oldIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String oldChapterId = getCurrentChapterId();

        // Order matters: the previous page takes the old current before current is replaced by
        // next.
        mPreDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage);
        mCurDoublePageInfo.mLeftPage.assign(mNextDoublePageInfo.mLeftPage);

        int result;
        if (mCurSearchInfo != null) {
            mSearchTurnCount++;
        }
        // A pending multi-page turn is only counted down while chapters are still queued for it.
        if (mTurnOverPageCount > 0 && !mTurnOverChapterQueue.isEmpty()) {
            mTurnOverPageCount--;
        }

        int newIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String newChapterId = getCurrentChapterId();
        // Both index and id are compared because a special chapter yields an empty id and can
        // share an index with its normal chapter.
        if (newIndex == oldIndex && oldChapterId.equals(newChapterId)) {
            result = 1;
        } else {
            result = 2;
        }
        // Prefetch the page after the new current one so the next call has something to compare
        // against.
        getNextPage(null);
        return result;
    }

    /**
     * 存储获取的章节信息
     */
    private CacheManager<String, PrisTextChapter> mTcCache;
    private List<String> mTcIds;

    @Override
    public boolean isSpecialPage(float x, float y) {
        try {
            // With direction 0 the whole current double page decides; otherwise only the page
            // under the touch point does. Type -1000 marks a page that is never special.
            if (mFlipDirection == 0) {
                return !(mCurDoublePageInfo == null || !mCurDoublePageInfo.isValid() || mCurDoublePageInfo.mLeftPage.getType() == -1000);
            }
            PrisPageInfo pageInfo = getPageByPoint(x, y);
            return !(pageInfo == null || !pageInfo.isValid() || pageInfo.getType() == -1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getCurrentSpecialPageType() {
        // -1004 is returned when there is no valid current page.
        return mCurDoublePageInfo != null && mCurDoublePageInfo.isValid() ? mCurDoublePageInfo.mLeftPage.getType() : -1004;
    }


    /**
     * 获取当前章节的id
     */
    private String getCurrentChapterId() {
        try {
            int realIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            // A special paragraph backed by its own special chapter has no spine id, so an empty
            // string is returned instead of the spine chapter's id.
            if (mCurDoublePageInfo.isSpeicalParagraph()) {//如果是特殊段落并且此图片有对应的特殊章节，直接返回空串
                if (getSpecialChapterByIndex(realIndex) != null) {
                    return "";
                }
            }
            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(realIndex);
            return catalog.mChapterId;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null here, unlike getChapterId and getCurrentTocChapterId, which
            // return an empty string.
            return null;
        }
    }

    private String getChapterId(int realIndex) {
        try {
            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(realIndex);
            return catalog.mChapterId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取目录章节id
     */
    @Override
    public String getCurrentTocChapterId() {
        try {
            int realIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            if (mCurDoublePageInfo.isSpeicalParagraph()) {//如果是特殊段落并且此图片有对应的特殊章节
                PrisTextChapter specialChapter = getSpecialChapterByIndex(realIndex);
                if (specialChapter != null) {
                    return specialChapter.getChapterId();
                }
            }
            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(realIndex);
            if (mBookReadHelp.haveSpecialCatalogStructure()) {//有特殊的目录结构
                return mBookReadHelp.obtainRealChapterId(catalog.mChapterId, mCurDoublePageInfo.mLeftPage.getTopTc(), mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph);
            }
            return catalog.mChapterId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取页面所在章节的索引
     */
    public int getChapterIndex(PrisPageInfo pageInfo) {
        try {
            if (pageInfo.isValid()) {
                PrisTextChapter chapter = pageInfo.getTopTc();
                // Interval chapters are not looked up in the spine; their own index is returned
                // directly.
                if (chapter.isIntervalChapter()) {
                    return chapter.getChapterIndex();
                }

                BookCatalog catalog = mBookTOCManager.getSpineNavPoint(chapter.getChapterIndex());

                if (mBookReadHelp.haveSpecialCatalogStructure()) {
                    return mBookReadHelp.obtainRealChapterIndex(catalog.mChapterId, pageInfo.getTopTc(), pageInfo.getTopLine().mParagraph);
                }
                // -1 is returned for an invalid page, a missing catalog entry, or any exception.
                if (catalog != null)
                    return catalog.mOrder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            Canvas drawCanvas;
            // In magnifier mode the page is first rendered into mBg so the magnified circle can be
            // drawn from that bitmap.
            if (mNeedMagnify && mUseMagnify) {//放大镜模式先画到位图上
                drawCanvas = new Canvas(mBg);
                drawCanvas.setDrawFilter(canvas.getDrawFilter());
            } else {
                drawCanvas = canvas;
            }
            onNormalDraw(drawCanvas, mCurDoublePageInfo.mLeftPage, mCurDoublePageInfo);
            if (mNeedMagnify && mUseMagnify && !mBg.isRecycled()) {
                int radius = BookUtils.dip2px(mContext, 56.0f);
                float r = radius;
                mPath.addCircle(r, r, r, Path.Direction.CW);
                mMagnifyMatrix.setScale(1.1f, 1.1f);
                mMagnifyEdge.setColor(mContext.getResources().getColor(R.color.reader_sdk_book_magnify_edge_color));
                mMagnifyEdge.setAntiAlias(true);
                mMagnifyEdge.setStyle(Paint.Style.STROKE);
                mMagnifyEdge.setStrokeWidth(3.0f);
                mMagnifyEdge.setAlpha(80);
                canvas.drawBitmap(mBg, 0.0f, 0.0f, null);
                float top = mMagY - r - mContext.getResources().getDimension(R.dimen.reader_sdk_book_magnify_margin_top);
                // If the lens would go off the top edge, it is placed below the touch point by the
                // same margin instead.
                if (top <= 0) {//上方放不下时放到触摸点下方
                    top = mMagY - r + mContext.getResources().getDimension(R.dimen.reader_sdk_book_magnify_margin_top);
                }
                canvas.translate(mMagX - r - mContext.getResources().getDimension(R.dimen.reader_sdk_book_magnify_margin_left), top);
                // The edge ring is 2px wider than the clip circle so the stroke stays outside the
                // magnified content.
                radius += 2;
                canvas.drawCircle(r, r, radius, mMagnifyEdge);
                canvas.clipPath(mPath);
                // Shift so the scaled touch point, at 1.1 times mMagX and mMagY, lands on the lens
                // center (r, r).
                canvas.translate(r - mMagX * 1.1f, r - mMagY * 1.1f);
                canvas.drawBitmap(mBg, mMagnifyMatrix, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NTLog.e("NEBookPageFactory", "onDraw err = " + e.getMessage());
        }
    }

    private void onDraw(Canvas canvas, PrisPageInfo pageInfo, PrisDoublePageInfo doublePageInfo) {
        onDraw(canvas, pageInfo, doublePageInfo, false, true);
    }

    private void onNormalDraw(Canvas canvas, PrisPageInfo pageInfo, PrisDoublePageInfo doublePageInfo) {
        onDraw(canvas, pageInfo, doublePageInfo, false, false);
    }

    private void onDraw(Canvas canvas, PrisPageInfo pageInfo, PrisDoublePageInfo doublePageInfo, boolean isFlingDraw, boolean drawFull) {
        if (canvas == null) {
            return;
        }
        if (pageInfo == null) {
            pageInfo = mCurDoublePageInfo.mLeftPage;
            doublePageInfo = mCurDoublePageInfo;
        }
        drawBackgroud(canvas);
        if (isFlipScrollMode()) {
            onDrawScrollModePage(canvas, isFlingDraw, true);
            // saveCount stays 0 until a clip is saved, so the clip is set before drawTagCursor
            // either way, and restore runs only when a save happened.
            int saveCount = 0;
            if (needTitleAndBottomInfo(mCurDoublePageInfo.mLeftPage)) {
                saveCount = canvas.save();
                canvas.clipRect(0.0f, mTopPadding, mPageWidth, mTopPadding + mPageContentHeight);
            }
            mRenderPage.drawSpecialView(canvas);
            if (saveCount == 0) {
                saveCount = canvas.save();
                canvas.clipRect(0.0f, mTopPadding, mPageWidth, mTopPadding + mPageContentHeight);
            }
            drawTagCursor(canvas);
            if (saveCount > 0) {
                canvas.restoreToCount(saveCount);
            }
        } else {
            int pos = mRecycler.findItemIndex(pageInfo);
            // Prefer the recycler's own instance of the page when it holds one, otherwise draw the
            // given page.
            PrisPageInfo currentPage = pos > -1 ? mRecycler.findItemByPosition(pos) : pageInfo;
            if (drawFull) {
                drawPage(canvas, currentPage, 0, mLeftPadding, mPageContentWidth, doublePageInfo, isFlingDraw, true, true);
            } else {
                drawPage(canvas, currentPage, 0, mLeftPadding, mPageContentWidth, doublePageInfo, isFlingDraw);
                mRenderPage.drawSpecialView(canvas);
            }
            drawTagCursor(canvas);
        }
    }

    private void drawBackgroud(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawColor(mDrawColor);
    }

    private PrisTextChapter getChapterByDirection(PrisTextChapter chapter, int direction) {
        if (chapter == null) {
            return null;
        }
        boolean isPre = direction == -1;
        int realIndex = isPre ? chapter.getPreChapterIndex(true) : chapter.getNextChapterIndex(true);
        PrisTextChapter result = null;
        if (chapter.isIntervalChapter()) {
            // From an interval chapter the neighbour comes from the interval's own pre and next
            // index rather than the true spine index.
            result = getChapter(realIndex, isPre ? chapter.getPreChapterIndex() : chapter.getNextChapterIndex(), false);
        } else {
            // Backward, the special chapter sharing this index is tried first; forward, the
            // special chapter of the next index is tried first.
            result = getChapter(isPre ? chapter.getChapterIndex() : chapter.getChapterIndex() + 1,
                    realIndex, isPre);

        }
        return result;
    }

    private PrisTextChapter getTextChapterByDirection(PrisTextChapter chapter, int direction) {
        if (chapter == null) {
            return null;
        }
        boolean isPre = direction == -1;
        int realIndex = isPre ? chapter.getPreChapterIndex(true) : chapter.getNextChapterIndex(true);
        PrisTextChapter result = null;
        if (chapter.isIntervalChapter()) {
            // Passing -1 skips special chapter lookup, so only spine chapters are returned here.
            result = getChapter(-1, isPre ? chapter.getPreChapterIndex() : chapter.getNextChapterIndex(), false);
        } else {
            result = getChapter(-1, realIndex, isPre);

        }
        return result;
    }

     private PrisTextChapter getChapter(int preIndex, int realIndex, boolean isPre) {
        PrisTextChapter chapter = null;
        if (preIndex > -1) {
            chapter = getSpecialChapterByIndex(preIndex);
        }
        if (chapter == null) {//非特殊章节流程
             chapter = loadChapter(mBookTOCManager.getSpineNavPoint(realIndex), false);
        } else {
            // Turning backward into a group of several special chapters must land on the last one
            // of the group.
            if (isPre && chapter.getSpecialChapterCount() > 1) {//特殊段落，并且有多个特殊章节，向前翻页时，直接skip to最后一个
                chapter = getSpecialChapterByIndex(TextChapterBase.generateSpecialIndex(chapter.getChapterIndex(), chapter.getSpecialChapterCount() - 1));
            }
        }
        return chapter;
    }

    /**
     * 加载目录项对应的章节，章节内容未就绪时返回占位章节
     */
    private PrisTextChapter loadChapter(BookCatalog catalog, boolean isTurnPage) {
        if (catalog == null) {
            return null;
        }

        //先从缓存中读取
        PrisTextChapter chapter = isTurnPage ? null : getChapterFromCache(catalog.mChapterId);
        if (chapter != null) {
            return chapter;
        }

        synchronized (mTaskLock) {

            LoadChapterTask lct = mTaskMap.get(catalog.mChapterId);
            // A load already in progress yields a placeholder with that task's type instead of
            // starting a second request.
            if (lct != null) {
                return generateBlankChapter(lct.getType(), catalog.mChapterId, catalog.mOrder);
            }
        }
        int loadType = mBookReadHelp.obtainChapterData(catalog.mChapterId, mIGetChapterContentListener);
        // A load type of 0 is mapped to -1003 for the placeholder chapter.
        if (loadType == 0) {
            loadType = -1003;
        }
        return generateBlankChapter(loadType, catalog.mChapterId, catalog.mOrder);
    }

    /**
     * 缓存章节信息
     */
    private void addChapterToCache(PrisTextChapter tc) {
        if (tc == null) return;
        mTcCache.put(tc.getChapterId(), tc);
        mTcIds.add(tc.getChapterId());
    }

    /**
     * 获取缓存章节信息
     */
    private PrisTextChapter getChapterFromCache(String chapterId) {
        if (chapterId == null) return null;
        return mTcCache.get(chapterId);
    }

    /**
     * 清空缓存，只保留excepts中的章节
     */
    private void removeChapterExceptFromCache(List<PrisTextChapter> excepts) {
        // Both structures are cleared together so mTcIds stays in step with mTcCache.
        mTcCache.clear();
        mTcIds.clear();
        if (excepts != null) {
            for (PrisTextChapter except : excepts) {
                addChapterToCache(except);
            }
        }
    }


    /**
     * 根据待翻页数和章节队列计算应跳转到的段落和字位置
     */
    private TurnOverInfo turnoverAdjust(String currentChapterId, PrisTextChapter tc) {
        TurnOverInfo info = new TurnOverInfo();
        info.chapterId = currentChapterId;
        String peek = mTurnOverChapterQueue.peek();
        // Adjustment applies only when this chapter is at the head of the turn-over queue;
        // otherwise the returned info keeps paragraph -1 and word 0.
        if (currentChapterId.equals(peek)) {
            mTurnOverChapterQueue.poll();
            if (mTurnOverPageCount > 0) {
                // The page to land on is counted back from the end of this chapter: with 10 pages
                // and 3 still to turn, pageIndex is 7. A negative result means the pending turns
                // run past the start of this chapter.
                int pageIndex = tc.getPageInfoCount() - mTurnOverPageCount;
                if (pageIndex >= 0) {
                    // Target found, so all pending turn-over state is dropped in one step to keep
                    // later chapter loads from adjusting again.
                    mTurnOverPageCount = 0;
                    mTurnOverChapterQueue.clear();
                    info.paragraph = ((PrisPageInfo) tc.getPageInfos().get(pageIndex)).getTopLine().mParagraph;
                    info.word = ((PrisPageInfo) tc.getPageInfos().get(pageIndex)).getTopLine().mStart;
                } else {
                    // Spend this chapter's pages and carry the remainder into the next queued
                    // chapter. With 10 pages and 13 to turn, 3 remain. Recursion ends when the
                    // queue head is no longer cached or no longer matches.
                    mTurnOverPageCount = mTurnOverPageCount - tc.getPageInfoCount();
                    peek = mTurnOverChapterQueue.peek();
                    tc = mTcCache.get(peek);
                    if (tc != null) {
                        info = turnoverAdjust(peek, tc);
                    }
                }
            } else {
                mTurnOverChapterQueue.clear();
            }
        }
        return info;
    }

    private void turnoverClear() {
        mTurnOverChapterQueue.clear();
        mTurnOverPageCount = 0;
    }


    private static class TurnOverInfo {
        private int paragraph = -1;
        private int word = 0;
        private String chapterId = "";
    }

    private String getChapterTitle(PrisTextChapter tc) {
        String title = "";
        try {
            int chapterIndex;
            if (tc.isIntervalChapter()) {
                chapterIndex = tc.getRelatedIndex();
                // An interval chapter with related index -1 has no catalog entry and gets an empty
                // title.
                if (chapterIndex == -1) {
                    return title;
                }
            } else {
                chapterIndex = tc.getChapterIndex();
            }
            title = mBookTOCManager.getSpineNavPoint(chapterIndex).mText;
        } catch (Exception e) {
        }
        return title;
    }

    private void clearNeedJumpData() {
        mNeedJumpChapterId = null;
        mNeedJumpParagraph = -1;
        mNeedJumpWord = -1;
        mNeedJumpPercentInChapter = -1.0f;
    }

    private void calcLineSpace(List<PrisTextLine> lines) {
        float realLineHeight = 0;
        int size = lines.size();
        PrisTextLine line;
        for (int i = 0; i < size; ++i) {
            line = lines.get(i);
            // Type 41 paragraph lines add only their height and no gaps, and nothing at all when
            // they are the first line of the page.
            if (line.mTc.getParagraph(line.mParagraph).getType() == 41) {
                realLineHeight += realLineHeight > 0 ? line.mHeight : 0f;
            } else {
                // First and last lines on a page use their own gap values; all others use the
                // normal top and bottom gaps.
                realLineHeight += (realLineHeight > 0 ? line.getTotalTopGap() : line.getTotalTopGapInFirstLineOfPage()) + line.mHeight +
                        (i < size - 1 ? line.getTotalBottomGap() : line.getTotalBottomGapInLastLineOfPage());
            }
        }

        // 从上边距开始依次排布每一行的顶部位置
        float top = mTopPadding;
        for (int i = 0; i < size; ++i) {
            line = lines.get(i);
            if (line.mTc.getParagraph(line.mParagraph).getType() == 41) {
                line.mTop = top;
                // A type 41 line at the very top of the page does not advance the position, so the
                // next line starts at the same top.
                if (top - mTopPadding > 0) {
                    top += line.mHeight + 0;
                }
            } else {
                // Offset from mTopPadding of 0 means this is the first placed line, which uses the
                // first-line top gap.
                top += top - mTopPadding == 0 ? line.getTotalTopGapInFirstLineOfPage() : line.getTotalTopGap();
                line.mTop = top;
                top += line.mHeight + line.getTotalBottomGap() + 0;
            }
        }
    }

    private float drawLines(Canvas c, List<PrisTextLine> lines, int type, float mMagAerfa, float mPageContentHeight, boolean is_vertical) {
        return drawLines(c, lines, type, 0, lines == null ? 0 : lines.size(), mMagAerfa, mPageContentHeight, is_vertical);
    }

    private float drawLines(Canvas c, List<PrisTextLine> lines, int type, int start, int count, float mMagAerfa, float mPageContentHeight, boolean is_vertical) {
        return drawLines(c, lines, type, start, count, mMagAerfa, mPageContentHeight, is_vertical, mTopPadding);
    }

    /**
     * direction小于0时从末尾取出底部不低于topGap的行，否则取出从topGap开始、高度为gap的区域内的行
     */
    private float drawLines(Canvas c, List<PrisTextLine> lines, int type, float mMagAerfa, float mPageContentHeight, boolean is_vertical, float topGap, float gap, int direction,
                            boolean skipLast) {
        if (lines == null || lines.isEmpty()) return 0;
        int offset = 0;
        int size = 0;
        if (direction < 0) {
            offset = lines.size();
            // Walks upward from the last line and stops at the first line whose bottom lies above
            // topGap; offset ends at the first kept line.
            for (int i = lines.size() - 1; i >= 0; --i) {
                PrisTextLine line = lines.get(i);
                PrisTextParagraph paragraph = line.mTc.getParagraph(line.mParagraph);
                // A full image page of type 10 counts as extending the whole page height.
                float bottom = paragraph.isImagePage() && paragraph.getType() == 10 ? mPageHeight : line.mHeight;
                float lineY = line.mTop + bottom + line.getTotalBottomGap() + 0;
                if (lineY >= topGap) {
                    ++size;
                } else {
                    break;
                }
                --offset;
            }
        } else {
            float absTopGap = Math.abs(topGap);
            float delta;
            offset = -1;
            int i = 0;
            for (PrisTextLine line : lines) {
                float currBottom = line.mTop + line.mHeight + line.getTotalBottomGap() + 0;
                // Lines whose bottom lies above abs(topGap) are skipped; counting starts at the
                // first line reaching it.
                if (offset == -1 && currBottom >= absTopGap) {
                    offset = i;
                } else if (offset == -1) {//跳过
                    ++i;
                    continue;
                }
                ++size;
                delta = currBottom - absTopGap - gap;
                // A line crossing the bottom of the gap window ends the scan and is dropped when
                // skipLast is set; an exact fit within 1e-07 keeps it.
                if (delta > 1e-07f) {
                    if (skipLast) {
                        --size;
                    }
                    break;
                } else if (Math.abs(delta) < 1e-07f) {
                    break;
                }
            }
        }
        return drawLines(c, lines, type, offset, size, mMagAerfa, mPageContentHeight, is_vertical, topGap);
    }

}
