package com.cydanex.commonreader.book.builder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.IGetPageCountCallback;
import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.IPageCountHelp;
import com.cydanex.commonreader.ITypefaceHelp;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.ConfigSet;
import com.cydanex.commonreader.book.model.PageCountEntity;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.book.util.PageCountManager;
import com.cydanex.commonreader.log.NTLog;
import com.cydanex.commonreader.view.Recycle;
import java.util.List;

public class NEBookPageFactory implements IBookPageFactory {
    private boolean mIsDestroy = false;

    private Bitmap mBg;
    private int mPageWidth, mPageHeight;
    private int mPageUnavailableHeight;
    private float mLeftPadding;
    private float mPageContentWidth, mPageContentHeight;
    private BaseRecycle mRecycler;
    private int mFlipDirection = 0;

    /** 系统绘图画笔 */
    private Paint mPaint;
    /** 文字排版画笔 */
    private Paint mLayoutPaint;
    private ConfigSet mConfigSet;
    private PrisDoublePageInfo mPreDoublePageInfo;
    private PrisDoublePageInfo mCurDoublePageInfo;
    private PrisDoublePageInfo mNextDoublePageInfo;

    private BookTOCManager mBookTOCManager;

    // 书签定位结果：段落索引与段落内字数
    int mParagraphIndex, mWord;
    private Drawable mLeftCursor;
    private Drawable mRightCursor;
    /** 上一个绘制的代码段落的索引 */
    private int mCodeTextParagraphIndex = -1;

    @Override
    public boolean updateCurrentTagInfo(boolean isNext) {
        boolean bRet = false;
        if (isNext) {
            // Looks at the page after the current left page and takes its first word unit that is
            // a word as the end of the tag; lines of paragraphs with no word units are skipped.
            PrisPageInfo pageInfo = (PrisPageInfo) mCurDoublePageInfo.mLeftPage.getBottomTc().getPageInfos()
                    .get(mCurDoublePageInfo.mLeftPage.mIndex + 1);
            for (PrisTextLine line : pageInfo.mLineInfo) {
                PrisTextParagraph para = line.mTc.getParagraph(line.mParagraph);
                if (para.getWordUnitCount() == 0) {
                    continue;
                }
                for (int i = line.mStart; i <= line.mEnd; ++i) {
                    PrisWordUnit wu = para.getWordUnit(i);
                    if (!wu.isWord()) {
                        continue;
                    }
                    mTagInfo.mEndParagraph = line.mParagraph;
                    mTagInfo.mEndWord = wu.mWordIndex;
                    mTagInfo.mUnitEnd = i;
                    mTagInfo.mEndParagraphId = line.mTc.getParagraphIdByIndex(mTagInfo.mEndParagraph);
                    bRet = true;
                    break;
                }
                if (bRet) {
                    break;
                }
            }
        } else {
            // Looks at the page before the current left page, scanning lines and units backwards,
            // so the last word on that page becomes the tag's beginning.
            PrisPageInfo pageInfo = (PrisPageInfo) mCurDoublePageInfo.mLeftPage.getBottomTc().getPageInfos()
                    .get(mCurDoublePageInfo.mLeftPage.mIndex - 1);
            List<PrisTextLine> lines = pageInfo.mLineInfo;
            for (int j = lines.size() - 1; j >= 0; --j) {
                PrisTextLine line = lines.get(j);
                PrisTextParagraph para = line.mTc.getParagraph(line.mParagraph);
                if (para.getWordUnitCount() == 0) {
                    continue;
                }
                for (int i = line.mEnd; i >= line.mStart; --i) {
                    PrisWordUnit wu = para.getWordUnit(i);
                    if (!wu.isWord()) {
                        continue;
                    }
                    mTagInfo.mBeginParagraph = line.mParagraph;
                    mTagInfo.mBeginWord = wu.mWordIndex;
                    mTagInfo.mUnitBegin = i;
                    mTagInfo.mBeginParagraphId = line.mTc.getParagraphIdByIndex(mTagInfo.mBeginParagraph);
                    bRet = true;
                    break;
                }
                if (bRet) {
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * 是否已经有其他相同章节的页面装载
     *
     * @param chapterId 所需的chapterId
     * @param curPage 当前页
     * @return 0-没装载；低30位-装载到的显示列表的index位置；
     * 0x40000000-当前页是首页且目标章节位于其前；0x80000000-当前页是尾页且目标章节位于其后
     */
    private int isOtherPageNeeLoad(String chapterId, PrisPageInfo curPage) {
        if (curPage == null) {
            return 0;
        }
        NTLog.w("NEBookPageFactory", "isOtherPageNeeLoad,target chapterId = " + chapterId);
        int curIndex = -1, expectIndex = -1;
        int count = mRecycler.mDisplayPageList.size();
        for (int i = 0; i < count; i++) {
            PrisPageInfo pageInfo = mRecycler.findItemByPosition(i);
            PrisTextChapter tc = pageInfo.getTopTc();
            NTLog.w("NEBookPageFactory", "isOtherPageNeeLoad,pageInfo chapterId = " + (tc == null ? "" : tc.getChapterId()));
            // Interval chapters are skipped, and only the first match is kept for each of the two
            // indexes.
            if (curIndex == -1 && tc != null && !tc.isIntervalChapter()
                    && tc.getChapterId().equals(chapterId)) {
                curIndex = i;
            } else if (expectIndex == -1 && pageInfo.isSame(curPage)) {
                expectIndex = i;
            }

            if (expectIndex > -1 && curIndex > -1) {
                break;
            }
        }

        // 高两位标记找到的位置相对当前页的方向
        int packIndex = 0;
        // A result needs both the slot holding the target chapter and the slot holding the current
        // page; if either is missing the method returns 0.
        if (curIndex > -1 && expectIndex > -1) {
            // Example: with the target at index 1 and the current page at index 3, which is the
            // first page of its chapter, the result is 1 | 0x40000000.
            if (curIndex < expectIndex && curPage.isFirstPage()) {
                packIndex = curIndex | 0x40000000;
            } else if (curIndex > expectIndex && curPage.isLastPage()) {
                packIndex = curIndex | 0x80000000;
            } else {
                packIndex = curIndex;
            }
        }

        return packIndex;
    }

    /**
     * 是否已经有其他相同章节的页面装载
     *
     * @param chapterId 所需的chapterId
     * @param tc 新装载的目标Chapter
     * @param curPage 当前页
     * @return true 表示找到，并已用tc中对应的页替换显示列表中该位置的页
     */
    private boolean isOtherPageNeeLoad2(String chapterId, PrisTextChapter tc, PrisPageInfo curPage) {
        int packIndex = isOtherPageNeeLoad(chapterId, curPage);
        boolean isFound = (packIndex != 0);
        if (isFound) {
            // The low 30 bits hold the display-list index; a packed value of 0 means nothing was
            // found, so a match at index 0 without a direction bit is reported as not found.
            int dataIndex = packIndex & 0x3fffffff;
            // The high two bits tell which end of the chapter to use: 1 (0x40000000) means the
            // found slot precedes a first page, so it takes the chapter's last page and offset -1;
            // anything else takes its first page and offset 1.
            if ((packIndex >>> 30) == 1) {
                PrisPageInfo sourcePageInfo = (PrisPageInfo) tc.getPageInfos().get(tc.getPageInfoCount() - 1);
                mRecycler.setPage(dataIndex, sourcePageInfo, -1);
            } else {
                PrisPageInfo sourcePageInfo = (PrisPageInfo) tc.getPageInfos().get(0);
                mRecycler.setPage(dataIndex, sourcePageInfo, 1);
            }
        }

        // 同时如果新装载目标Chapter时需要更新前后两个pdi的左页
        if (mPreDoublePageInfo.mLeftPage.getTopTc() != null && chapterId.equals(
                mPreDoublePageInfo.mLeftPage.getTopTc().getChapterId()) && curPage.isFirstPage()) {
            int i = tc.getPageInfoCount();
            mPreDoublePageInfo.mLeftPage.assign((PrisPageInfo) tc.getPageInfos().get(i - 1));
        } else if (mNextDoublePageInfo.mLeftPage.getTopTc() != null && chapterId.equals(
                mNextDoublePageInfo.mLeftPage.getTopTc().getChapterId()) && curPage.isLastPage()) {
            mNextDoublePageInfo.mLeftPage.assign((PrisPageInfo) tc.getPageInfos().get(0));
        }

        return isFound;

    }

    @Override
    public boolean isClickReDownloadBtn(float x, float y) {
        // True only when the current double page is valid and its left page has type -1001.
        return !(!mCurDoublePageInfo.isValid() ||
                (mCurDoublePageInfo.mLeftPage.getType() != -1001));
    }

    @Override
    public Bitmap getCurBitmap() {
        // The background bitmap is created lazily and again after it has been recycled, always at
        // the full page size in RGB_565.
        if (mBg == null || mBg.isRecycled()) {
            mBg = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.RGB_565);
        }
        return mBg;
    }

    @Override
    public void setLeftCursorVisible(boolean isLeftCursorVisible) {
        this.mLeftCursorVisible = isLeftCursorVisible;
    }

    @Override
    public void setRightCursorVisible(boolean isRightCursorVisible) {
        this.mRightCursorVisible = isRightCursorVisible;
    }

    @Override
    public int getCurrentPageWordCount() {
        return mCurDoublePageInfo.mLeftPage.getWordCount();
    }

    @Override
    public int getCurrentChapterType() {
        if (mCurDoublePageInfo != null && mCurDoublePageInfo.isValid()) {
            return mCurDoublePageInfo.mLeftPage.getType();
        }
        return -1003;
    }

    /**
     * 获取当前页章节内百分比
     *
     * @return 百分比
     */
    @Override
    public float getCurrentPagePercent() {
        if (mCurDoublePageInfo != null && mCurDoublePageInfo.mLeftPage != null) {
            return getPagePercentInChapter(mCurDoublePageInfo.mLeftPage);
        }
        return 0.f;
    }

    private float getPagePercentInChapter(PrisPageInfo page) {
        if (page == null) {
            return 0.f;
        }
        List<PrisTextLine> lines = page.getPageLines();
        if (lines == null || lines.size() == 0) {
            return 0.f;
        }
        // index counts units before the first line's start; list counts all units in the chapter.
        // Empty paragraphs count as one unit in both.
        int index = 0, list = 0;
        PrisTextLine first = lines.get(0);
        int i = first.mParagraph;
        PrisTextChapter tc = first.mTc;
        for (int n = 0; n < i; ++n) {
            PrisTextParagraph para = tc.getParagraph(n);
            if (para.getWordNum() == 0) {
                index++;
                list++;
            } else {
                index += para.getWordNum();
                list += para.getWordNum();
            }
        }
        index += first.mStart;
        for (; i < tc.getParagraphCount(); ++i) {
            PrisTextParagraph para = tc.getParagraph(i);
            if (para.getWordNum() == 0) {
                list++;
            } else {
                list += para.getWordNum();
            }
        }

        float percent = 0.f;
        if (list > 0) {
            // The +1 makes the first unit count as read. Example: a first line starting at unit 9
            // of a 100-unit chapter gives 10 / 100 = 0.1.
            percent = (float) (index + 1) / (float) list;
        }
        return percent;
    }

    /**
     * 根据百分比获取当前章节
     *
     * @param percent 百分比
     * @return 百分比所在的章节
     */
    @Override
    public BookCatalog getChapterInfoByPerentage(float percent) {
        // Example: 0.5 with 20 chapters gives index 10; a percent of exactly 1.0 would give 20, so
        // it is pulled back to the last chapter.
        int index = (int) (percent * mBookTOCManager.getChapterSize());
        if (index == mBookTOCManager.getChapterSize()) {
            index--;
        }
        return mBookTOCManager.getSpineNavPoint(index);
    }

    @Override
    public void setTextIndentEnabled(boolean isIndentEnabled) {
        mTextIndentEnabled = isIndentEnabled;
        mConfigSet.setIndent(isIndentEnabled);
    }

    /**
     * @param paraIndex 段落索引
     * @param wordIndex 段落内相对位置索引
     * @return 本章阅读百分比
     */
    private float getWordPercentInChapter(int paraIndex, int wordIndex) {

        BookCatalog curChapInfo = mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.getLeftTopChapterIndex());
        PrisTextChapter tc = loadChapter(curChapInfo, false);

        int total = 0;
        int readSum = 0;
        // Unlike the page percentage, empty paragraphs add nothing here, and the result is 0 for a
        // chapter with no words.
        int paraNum = tc.getParagraphCount();

        for (int i = 0; i < paraNum; i++) {
            PrisTextParagraph para = tc.getParagraph(i);
            if (i == paraIndex) {
                readSum += wordIndex;
            } else if (i < paraIndex) {
                readSum += para.getWordNum();
            }
            total += para.getWordNum();
        }

        if (total == 0) {
            return 0;
        }

        return 1 * readSum * 1.0f / total;
    }

    /**
     * @param helper 书籍解密模块
     */
    @Override
    public void setIBookHelp(IBookReadHelp helper) {
        this.mBookReadHelp = helper;
        Typeface type = createEnTypeface();
        mPaint.setTypeface(type);
        mLayoutPaint.setTypeface(type);

    }

    /**
     * 设置笔记模块
     */
    @Override
    public void setNoteAndMarkHelp(INoteAndMarkHelp helper) {
        this.mNoteAndMarkHelp = helper;
    }

    /**
     * 设置字体相关模块
     */
    @Override
    public void setTypefaceHelp(ITypefaceHelp helper) {
        this.mTypefaceHelp = helper;
    }

    /**
     * 设置页数计算模块
     */
    @Override
    public void setPageCountHelp(IPageCountHelp helper) {
        this.mPageCountHelp = helper;
    }

    /**
     * 计算书签章节链：遍历段落，找到目标字数所在的段落及段落内位置
     *
     * @param tc 目标章节内容
     * @param srcWordNum 标记字数
     * @return true表示找到目标位置，false表示没找到
     */
    private boolean calculateBookMarkChapterInfo(PrisTextChapter tc, int srcWordNum) {
        // Walks a running total in which empty paragraphs count as one word, matching how the
        // target count is built from a percentage.
        int pNum = tc.getParagraphCount();
        for (int i = 0, scanWordNum = 0; i < pNum; i++) {
            PrisTextParagraph para = tc.getParagraph(i);
            int wordNum = para.getWordNum();
            if (wordNum == 0) {
                wordNum = 1; // 空行当一个字数计算
            }
            scanWordNum += wordNum;

            // On an exact hit the position is the start of the next paragraph; if there is none,
            // the search fails.
            if ((scanWordNum) == srcWordNum) { // 字数相等，就去查找下一个段落
                int emptyLine = 0;
                for (int k = i + 1; emptyLine == 0 && k < pNum; k++) {
                    para = tc.getParagraph(k);
                    wordNum = para.getWordNum();
                    if (wordNum == 0) {
                        wordNum = 1;
                    }
                    emptyLine = wordNum;
                }
                if (emptyLine > 0) {
                    mParagraphIndex = i + 1;
                    mWord = 0;
                    return true;
                } else {
                    return false;
                }
            } else if (scanWordNum > srcWordNum) {
                // Offset inside the paragraph that pushed the total past the target. Example:
                // totals 5 then 12 with target 8 give word 3 of paragraph i.
                mWord = srcWordNum - (scanWordNum - wordNum);
                mParagraphIndex = i;
                return true;
            }
        }

        return false;
    }

    /**
     * 按比例截取中间部分
     *
     * @param src 要截取的图片
     * @param width 宽
     * @param hight 高
     * @param isNeedToReleas 是否需要把src释放
     */
    public static Bitmap cropImageWithOrginalRatio(Bitmap src, int width, int hight, boolean isNeedToReleas) {
        if (src == null)
            return null;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int trgX = 0;
        int trgY = 0;
        int trgWidth = srcWidth;
        int trgHeight = srcHeight;

        // Keeps the target width/height ratio and cuts the centred middle. Example: a 100x300
        // source for 100x100 gives a 100x100 crop from y = 100.
        if (srcHeight > (srcWidth * hight / width)) {
            trgHeight = srcWidth * hight / width;
            trgY = (srcHeight - trgHeight) / 2;
        } else {
            trgWidth = srcHeight * width / hight;
            trgX = (srcWidth - trgWidth) / 2;
        }

        Bitmap dest = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(src, trgX, trgY, trgWidth, trgHeight, null, false);
            // The source is recycled only when asked and only when createBitmap returned a new
            // bitmap; the finally block also recycles it if the crop failed.
            if (isNeedToReleas && src != bitmap && !src.isRecycled()) {
                src.recycle();
            }
            dest = bitmap;
        } catch (Exception e) {
            NTLog.d("ImageUtil", "cropImageWithOrginalRatio err");
        } finally {
            if (isNeedToReleas && src != dest && !src.isRecycled()) {
                src.recycle();
            }
        }
        return dest;
    }

    /**
     * 按比例放大、缩小，截取中间部分
     *
     * @param src 要截取的图片
     * @param width 宽
     * @param hight 高
     */
    public static Bitmap getThumImage(Bitmap src, int width, int hight) {
        if (src == null)
            return null;

        Matrix matrix = new Matrix();
        float scal = 1;
        if (width > 0 && hight > 0) {
            float sw = (float) src.getWidth() / width;
            float sh = (float) src.getHeight() / hight;
            // The smaller ratio is used so the scaled crop fits inside the source on both axes.
            scal = sw < sh ? sw : sh;
        } else if (width > 0 && width != src.getWidth()) {
            scal = (float) src.getWidth() / width;
        } else if (hight > 0 && hight != src.getHeight()) {
            scal = (float) src.getHeight() / hight;
        } else {
            // With no usable target size, or one equal to the source size, the source itself is
            // returned without a copy.
            return src;
        }

        int w = (int) (width * scal);
        int h = (int) (hight * scal);
        width = w > 0 && w <= src.getWidth() ? w : src.getWidth();
        hight = h > 0 && h <= src.getHeight() ? h : src.getHeight();
        scal = 1 / scal;
        matrix.setScale(scal, scal);

        int x = (src.getWidth() - width) >> 1;
        // Vertically the crop is centred on the upper third rather than the middle, clamped at 0.
        int y = (src.getHeight() / 3) - (hight / 2);
        if (y < 0) {
            y = 0;
        }
        Bitmap dest = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(src, x, y, width, hight, matrix, true);
            dest = bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            System.gc();
        }

        return dest;
    }

    /**
     * 根据章节ID和百分比找到段落跟段落内字数
     *
     * @param srcChapterId 章节ID
     * @param percent 百分比
     * @param tc 章节内容数据
     * @return int[0] 表示段落，int[1]表示段落内字数 null 表示没有该章节
     */
    public int[] getParagraphAndWordByChapterIdAndPercent(String srcChapterId, float percent, PrisTextChapter tc) {
        if (tc == null) {
            return null;
        }
        int wordNum = 0;
        int paraNum = tc.getParagraphCount();
        for (int i = 0; i < paraNum; i++) {
            PrisTextParagraph para = tc.getParagraph(i);
            if (para.getWordNum() == 0) {
                wordNum += 1;
            } else {
                wordNum += para.getWordNum();
            }
        }
        // The target is rounded and then lowered by one so it points at the unit holding the
        // position. Example: 40 units at 0.5 give 20, then 19.
        int srcWordNum = (int) (wordNum * percent + 0.5f);
        if (srcWordNum > 0) {
            srcWordNum -= 1; // 减1，找的是目标字数所在位置
        }
        // 找书签
        if (!calculateBookMarkChapterInfo(tc, srcWordNum)) {
            // Results come back through mParagraphIndex and mWord, so this call and the array
            // built below must stay together.
            return null;
        }
        return new int[] {
                mParagraphIndex, mWord
        };
    }

    @Override
    public void getPageCount(String chapterId, IGetPageCountCallback listener) {
        // After destroy, or before the table of contents exists, no callback fires at all; an
        // unknown chapter gets a count of 0.
        if (mIsDestroy || mBookTOCManager == null) {
            return;
        }
        BookCatalog chapterInfo = mBookTOCManager.getSpineNavPoint(chapterId);
        if (chapterInfo == null) {
            if (listener != null) {
                listener.onGetPageCount(chapterId, 0, false);
            }
        } else {
            if (mPageCountHelp != null){
                mPageCountHelp.obtainChapterDataForCalculatePageNumber(chapterInfo.mChapterId,
                        new GetPageContentCountListener(chapterId, listener));
            }
        }
    }

    @Override
    public void setPageCountManager(PageCountManager manager) {
        this.mPageCountManager = manager;
    }

    @Override
    public List<PageCountEntity> getPageCountListCache() {
        if (mPageCountHelp != null) {
            return mPageCountHelp.obtainPageCountCache(mConfigSet);
        } else {
            return null;
        }
    }

    @Override
    public void setCodeOffset(float x, float y, float textSize) {
        // Horizontal mode shifts only lines of the last drawn code paragraph by x; vertical mode
        // hands all offsets to its own handler.
        if (getFlipDirection() == 0) {// 水平翻页模式
            if (!mCurDoublePageInfo.mLeftPage.isValid()) {
                return;
            }
            List<PrisTextLine> lines = mCurDoublePageInfo.mLeftPage.getPageLines();
            for (int i = 0; i < lines.size(); i++) {
                PrisTextLine line = lines.get(i);
                if (line.mParagraph == mCodeTextParagraphIndex) {
                    line.mLeft += x;
                }
            }
        } else {// 竖直模式
            setCodeOffsetOnVitercalMode(x, y, textSize);
        }
    }

    private BookNote mSpecialBookNote;

    @Override
    public void setSpecialBookNote(BookNote note) {
        this.mSpecialBookNote = note;
    }

    /**
     * 滚动模式，绘制多个页面
     */
    private void onDrawScrollModePage(Canvas c, boolean b, boolean b1) {
        // Cursor bounds are zeroed before drawing; selection appears only on the page matching the
        // current left page.
        mLeftCursor.setBounds(0, 0, 0, 0);
        mRightCursor.setBounds(0, 0, 0, 0);
        PrisDoublePageInfo pdi = mCurDoublePageInfo;

        for (PrisPageInfo p : mRecycler.mDisplayPageList) {
            drawPage(c, p, 0, mLeftPadding, mPageContentWidth, pdi, b,
                    b1 && p.isSame(mCurDoublePageInfo.mLeftPage), false);
        }
    }

    private void resetPageStatus() {
        if (mRecycler != null && mRecycler.getChildCount() > 0) {
            mRenderPage.removePages(0, mRecycler.getChildCount());
        }
    }

    private BaseRecycle generateRecycler(int flipDirection) {
        if (flipDirection == 0) {
            return new HorizontalRecycle();
        } else if (flipDirection == 1) {
            return new VerticalRecycle();
        } else {
            // Directions other than 0 or 1 leave no recycler.
            return null;
        }
    }

    @Override
    public void setFlipDirection(int flipDirection) {
        // Changing direction tears down the displayed pages before swapping the recycler, then
        // clears flip state and lays out again; the same value does nothing.
        if (mFlipDirection != flipDirection) {
            mFlipDirection = flipDirection;
            resetPageStatus();
            mRecycler = generateRecycler(mFlipDirection);
            turnoverClear();
            mConfigSet.setFlipVertical(mFlipDirection == 1);
            reLayout();
        }
    }

    @Override
    public int getFlipDirection() {
        return mFlipDirection;
    }

    @Override
    public void measurePageContentSize(PrisPageInfo page, float contentHeight) {
        if (page == null)
            return;
        float desHeight = 0;
        // Height order: full pages take the whole page; a filled normal last page the content
        // height; otherwise the measured height capped at the content height.
        if (isFullPage(page)) {
            desHeight = mPageHeight;
        } else {
            if (page.isNormalLastPage() && mBookReadHelp.needLastPageFilled()) {
                desHeight = mPageContentHeight;
            } else {
                if (page.getPageLines() != null) {
                    float pageHeight;
                    if (page.getTextLine(0).mTc.isIntervalChapter()) {
                        pageHeight = page.getPageHeight();
                        // An interval chapter with no measured height falls back to the full page
                        // height.
                        if (!(pageHeight > 0)) {
                            pageHeight = mPageHeight;
                        }
                    } else {
                        pageHeight = page.getPageHeight();
                    }
                    if (pageHeight > mPageContentHeight) {
                        pageHeight = mPageContentHeight;
                    }

                    boolean isLastPageWithText = page.isNormalLastPage();
                    if (isLastPageWithText) {
                        // The bottom padding is added after the cap, so a last page can exceed the
                        // content height.
                        pageHeight += getBottomPadding();
                    }

                    if (mBookReadHelp.needLastPageFilled()
                            && (isLastPageWithText || page.isNormalFirstPage())) {
                        desHeight = Math.max(pageHeight, mPageContentHeight);
                    } else {
                        desHeight = pageHeight;
                    }
                }
            }
        }
        page.setPageHeight((int) desHeight);
        page.setPageWidth(mPageWidth);
    }

    @Override
    public Recycle getPageRecycle() {
        return mRecycler;
    }

    private ITypefaceHelp mTypefaceHelp;


    public void setIRenderPage(IRenderPage helper) {
        this.mRenderPage = helper;
    }

    @Override
    public void setPageUnavailableHeight(int pageUnavailableHeight) {
        this.mPageUnavailableHeight = pageUnavailableHeight;
    }

    @Override
    public void setLinkColor(int color) {
        this.mLinkColor = color;
    }

    private int mLinkColor = 0;
    private IBookReadHelp mBookReadHelp;
    private INoteAndMarkHelp mNoteAndMarkHelp;
    boolean mLeftCursorVisible = true;
    boolean mRightCursorVisible = true;

    private IRenderPage mRenderPage;

    boolean mTextIndentEnabled = false;
    private BookNote mTagInfo;

    private IPageCountHelp mPageCountHelp;

    private PageCountManager mPageCountManager;

}
