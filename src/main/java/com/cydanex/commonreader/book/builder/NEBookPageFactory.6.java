package com.cydanex.commonreader.book.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.ImageInfo;
import com.cydanex.commonreader.R;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.book.model.TextSearchInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class NEBookPageFactory implements IBookPageFactory {

    // 返回值：-1 未点中，0 批注，1 图片，2 链接，3 分隔线，4 代码块
    @Override
    public int checkClickCommentOrPicture(float x, float y) {
        int ret = -1;
        float startX = mLeftPadding;
        float layoutWidth = mPageContentWidth;

        List<PrisTextLine> lines;
        // In page-flip mode only the left page is hit-tested, and its line spacing is recalculated
        // first. In scroll mode the page under the point is looked up instead.
        if (mFlipDirection == 0) {
            if (!mCurDoublePageInfo.mLeftPage.isValid()) {
                return ret;
            } else {
                lines = mCurDoublePageInfo.mLeftPage.getPageLines();
            }
            calcLineSpace(lines);
        } else {
            PrisPageInfo page = getPageByPoint(x, y);
            if (page == null || !page.isValid()) {
                return ret;
            } else {
                lines = page.getPageLines();
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            final PrisTextLine line = lines.get(i);
            PrisTextParagraph aParagraph = line.mTc
                    .getParagraph(line.mParagraph);
            // 检测是否点到了图片
            if (aParagraph.getType() == 10) {
                RectF pictureRect = new RectF();
                // An image-page paragraph ends the whole scan, so no later line on this page is
                // tested for pictures, links or comments.
                if (aParagraph.isImagePage()) {
                    break;
                }
                // 图片的居中
                float offset = (layoutWidth - line.mActualImageWidth) / 2;
                float left = startX + line.mLeft + offset;
                float right = left + line.mActualImageWidth;
                float top = line.mTop;
                float bottom;
                // A picture line taller than the space left on the page is cut at the bottom
                // padding, so the hit area never reaches below the printable area. For example,
                // with a page height of 1000, bottom padding 40, top 900 and height 200, bottom
                // becomes 960 instead of 1100.
                if (line.mTop + line.mHeight > mPageHeight - mBottomPadding)
                    bottom = (mPageHeight - mBottomPadding);
                else
                    bottom = top + line.mHeight;

                pictureRect.set(left, top, right, bottom);
                if (pictureRect.contains(x, y)) { // 点到了正文中的图片
                    String imageHref = aParagraph.getImageHref();
                    BookProgress progress = new BookProgress(
                            line.mTc.getChapterId(), aParagraph.mIndex, 0);
                    mImageInfo = new ImageInfo(imageHref, progress);
                    mSelectBitmap = mBookReadHelp
                            .obtainOriginalImage(aParagraph.getImageHref());
                    // The kept rect is shrunk top and bottom by the frame width, so it covers the
                    // picture itself and not its drawn border. The sides are not shrunk.
                    mSelectBitmapRect = new android.graphics.Rect(
                            (int) left,
                            (int) (top + mNormalImageFrameWidth),
                            (int) right,
                            (int) (bottom - mNormalImageFrameWidth));
                    mImageExplain = aParagraph.getImageExplain();
                    mSelectBitmapIsClip = aParagraph.isClip();

                    // The list is reused across clicks and refilled with every inline picture of
                    // the clicked line's chapter, in paragraph order. Image-page paragraphs are
                    // left out, the same as in the hit test above.
                    if (mCurrentChapterImageInfos == null) {
                        mCurrentChapterImageInfos = new ArrayList<ImageInfo>();
                    } else {
                        mCurrentChapterImageInfos.clear();
                    }
                    int count = line.mTc.getParagraphCount();
                    for (int j = 0; j < count; j++) {
                        PrisTextParagraph aParagraph2 = line.mTc
                                .getParagraph(j);
                        if (aParagraph2.getType() == 10
                                && !aParagraph2.isImagePage()) {
                            ImageInfo aBookImageInfo = new ImageInfo(
                                    aParagraph2.getImageHref(),
                                    new BookProgress(
                                            line.mTc.getChapterId(),
                                            aParagraph2.mIndex, 0));
                            mCurrentChapterImageInfos.add(aBookImageInfo);
                        }
                    }
                    ret = 1;
                    break;
                }
            }
            // 判断是否点浮动图片
            if (aParagraph.getFloatImageHref() != null && line.mIsFirstLine) {
                RectF pictureRect = new RectF();
                CssStyle floatStyle = aParagraph
                        .getFloatCssStyle(mIsNight);
                // 宽高去掉margin和border，只保留content部分
                float width = aParagraph.getFloatImageWidth()
                        - floatStyle.getMarginLeftSize()
                        - floatStyle.getMarginRightSize()
                        - floatStyle.getBorderLeftWidth()
                        - floatStyle.getBorderRightWidth();
                float height = aParagraph.getFloatImageHeight()
                        - floatStyle.getMarginTopSize()
                        - floatStyle.getMarginBottomSize()
                        - floatStyle.getBorderTopWidth()
                        - floatStyle.getBorderBottomWidth();
                float left = 0;
                float top = 0;
                // A float style of 1 places the image at the left content edge. A style of 2
                // places it just after the line's right end. Any other value leaves left and top
                // at 0.
                if (floatStyle.getFloatStyle() == 1) {
                    left = startX + floatStyle.getMarginLeftSize()
                            + floatStyle.getBorderLeftWidth();
                    top = line.mTop + floatStyle.getMarginTopSize()
                            + floatStyle.getBorderTopWidth();
                } else if (floatStyle.getFloatStyle() == 2) {
                    left = startX + line.mLeft + line.mWidth
                            + floatStyle.getMarginLeftSize()
                            + floatStyle.getBorderLeftWidth();
                    top = line.mTop + floatStyle.getMarginTopSize()
                            + floatStyle.getBorderTopWidth();
                }

                pictureRect.set(left, top, left + width, top + height);
                if (pictureRect.contains(x, y)) {// 点到了浮动图片
                    mSelectBitmap = mBookReadHelp
                            .obtainOriginalImage(aParagraph.getFloatImageHref());
                    mSelectBitmapRect = new Rect((int) left, (int) top,
                            (int) (left + width), (int) (top + height));
                    mImageExplain = "";
                    mSelectBitmapIsClip = false;
                    ret = 1;
                    break;
                }
            }
            // 如果是分隔线
            if (aParagraph.getType() == 42) {
                RectF theLineRect = new RectF();
                float left = startX + line.mLeft;
                float right = left + line.mWidth;
                float top = line.mTop;
                float bottom = top + line.mHeight;
                theLineRect.set(left, top, right, bottom);
                if (theLineRect.contains(x, y)) {// 点到了分隔线
                    ret = 3;
                    break;
                }
            }
            if (aParagraph.getType() == 21) {
                RectF codeRect = new RectF();
                float left = startX + line.mLeft;

                float right;
                // In page-flip mode the code block hit area ends at the line's own width. In
                // scroll mode it reaches the full page width.
                if (getFlipDirection() == 0) {
                    right = left + line.mWidth;
                } else {
                    right = mPageWidth;
                }
                float top = line.mTop;
                float bottom = top + line.mHeight;
                codeRect.set(left, top, right, bottom);
                if (codeRect.contains(x, y)) {// 点到了代码块
                    ret = 4;
                    mCodeTextParagraphIndex = aParagraph.mIndex;
                    break;
                }

            }
            float left = startX + line.mLeft;
            // 注意结束条件，上一行也可能有图片或评论
            int paragraphWordUnitCount = aParagraph
                    .getWordUnitCount();
            // The bound checks both the line's end and the paragraph's word-unit count, because a
            // line's range can run past the units this paragraph holds when the line above also
            // carries an image or comment.
            for (int j = line.mStart; j <= line.mEnd
                    && j < paragraphWordUnitCount; j++) {
                PrisWordUnit aWordUnit = aParagraph.getWordUnit(j);
                if (aWordUnit.isWord()) {
                    if (aWordUnit.mIsLink) {
                        RectF linkRect = new RectF();
                        linkRect.set(left
                                , line.mTop
                                , left + aWordUnit.mWidth
                                , line.mTop + line.mHeight);
                        if (linkRect.contains(x, y)) {// 点到了链接
                            ret = 2;
                            mLinkAddress = aParagraph
                                    .getLinkAddress(aWordUnit.mLinkIndex);
                            // A link or comment hit returns at once. A picture, separator or code
                            // block hit only breaks the line loop and returns after it.
                            return ret;
                        }
                    }
                    // Every unit that is passed over, whether a word, a missed comment or an
                    // inline image, moves the x cursor by its width plus its right gap. This keeps
                    // later units aligned with where they are drawn.
                    left += aWordUnit.mWidth + aWordUnit.mRightGap;
                } else if (aWordUnit.mType == PrisWordUnit.Type.COMMENT) {
                    RectF commentRect = new RectF();
                    // Comment icons are small, so their hit box is grown on every side by a
                    // dimension resource. The stored comment rect still uses the icon's real
                    // width.
                    float clickAreaAdd = mContext.getResources()
                            .getDimension(R.dimen.reader_sdk_book_click_area_add);
                    commentRect
                            .set(left - clickAreaAdd,
                                    line.mTop - clickAreaAdd, left
                                    + aWordUnit.mWidth + clickAreaAdd,
                                    line.mTop + line.mHeight
                                            + clickAreaAdd);
                    if (commentRect.contains(x, y)) {// 点到了批注
                        ret = 0;
                        mCommentContent = aParagraph
                                .getCommentContent(aWordUnit.mCommentIndex);
                        mCommentRect = new android.graphics.Rect();
                        // When no icon bitmap is set, the height is 0 and the comment rect
                        // collapses to a line at the vertical centre of the line.
                        int iconHeight = (mBookCommentIcon == null) ? 0
                                : mBookCommentIcon.getHeight();
                        int commentTop = (int) (line.mTop + (line.mHeight - iconHeight) / 2);
                        mCommentRect.set((int) left, commentTop, (int)
                                (left + aWordUnit.mWidth), commentTop + iconHeight);
                        return ret;
                    } else {
                        left += aWordUnit.mWidth + aWordUnit.mRightGap;
                    }
                } else if(aWordUnit.mType == PrisWordUnit.Type.IMAGE){
                    left += aWordUnit.mWidth + aWordUnit.mRightGap;
                }
            }
        }
        return ret;
    }

    @Override
    public String getCommentContent() {
        return mCommentContent;
    }

    @Override
    public String getLinkAddress() {
        return mLinkAddress;
    }

    @Override
    public Rect getCommentRect() {
        return mCommentRect;
    }

    @Override
    public void clearComment() {
        mCommentContent = null;
        mCommentRect = null;
    }

    @Override
    public Bitmap getSelectBitmap() {
        return mSelectBitmap;
    }

    @Override
    public void clearSelectBitmap() {
        mImageInfo = null;
        mSelectBitmap = null;
        mSelectBitmapRect = null;
        mImageExplain = null;
        mSelectBitmapIsClip = false;
        if (mCurrentChapterImageInfos != null) {
            mCurrentChapterImageInfos.clear();
        }
    }

    @Override
    public Rect getSelectBitmapRect() {
        return mSelectBitmapRect;
    }

    @Override
    public String getSelectImageExplain() {
        return mImageExplain;
    }

    @Override
    public boolean isSelectBitmapClip() {
        return mSelectBitmapIsClip;
    }

    @Override
    public ImageInfo getSelectBitmapPath() {
        return mImageInfo;
    }

    @Override
    public List<ImageInfo> getCurrentChapterImageInfos() {
        return mCurrentChapterImageInfos;
    }

    /**
     * Each chapter takes an equal 1/chapterCount share of the book. For example, with 10 chapters,
     * page progress 0.5 inside chapter index 3 gives 0.3 + 0.05 = 0.35. A null page means the
     * current left page, and an invalid page yields 0.
     */
    public float getPercentage(PrisPageInfo pageInfo) {
        if (pageInfo == null) {
            pageInfo = mCurDoublePageInfo.mLeftPage;
        }
        int chapterCount = mBookTOCManager.getChapterSize();
        if (pageInfo.isValid()) {
            // The last page of the final chapter is reported as exactly 1, so the book reads as
            // complete there.
            if (pageInfo.getTopTc().getChapterIndex() == chapterCount - 1
                    && pageInfo.isLastPage()) {
                return 1;
            } else {
                // A special paragraph page is counted as the whole of the chapter before it. For
                // example, with a previous index of 3 of 10 chapters, it gives 0.3 + 0.1 = 0.4.
                if (pageInfo.isSpeicalParagraph()) {
                    return (float) pageInfo.getTopTc().getPreChapterIndex()
                            / chapterCount + (float) 1 / chapterCount;
                } else {
                    return (float) pageInfo.getTopTc().getChapterIndex()
                            / chapterCount
                            + getPagePercentInChapter(pageInfo) / chapterCount;
                }
            }
        }
        return 0;
    }

    @Override
    public float getPercentage() {
        return getPercentage(null);
    }

    @Override
    public boolean isFirstPage() {
        return isFirstPage(mCurDoublePageInfo.mLeftPage);
    }

    private boolean isFirstPage(PrisPageInfo pageInfo) {
        // 未加载状态下可能为空 添加空处理
        if (pageInfo == null) {
            return false;
        }
        // An invalid page counts as both first and last, so navigation stops instead of stepping
        // past unloaded content.
        if (!pageInfo.isValid()) {
            return true;
        }
        boolean isFirstPage = 0 == pageInfo.getTopTc().getChapterIndex()
                && pageInfo.isFirstPage();
        // When a special chapter sits at index 0, the page of chapter 0 is the first page only if
        // its top chapter is that special chapter.
        if (isFirstPage) {
            PrisTextChapter textChapter = getSpecialChapterByIndex(0);
            if (textChapter != null) {
                return (pageInfo.getTopTc() == textChapter);
            }
        }
        return isFirstPage;
    }

    @Override
    public boolean isLastPage() {
        // 注意滚屏会填充页面，所以这个值可能不准，加一个判断是否需要填充页面
        return isLastPage(mCurDoublePageInfo.mLeftPage)
                || (isFlipScrollMode() && !mBookReadHelp.needLastPageFilled() && isLastPage(mRecycler
                .getLastItem()));
    }

    public boolean isLastPage(PrisPageInfo pageInfo) {
        // 未加载状态下可能为空 添加空处理
        if (pageInfo == null) {
            return false;
        }
        if (!pageInfo.isValid()) {
            return true;
        }
        if (pageInfo.isLastPage()) {
            int chapterIndex = pageInfo.getBottomTc().getChapterIndex();
            // A special paragraph page is last only when its chapter index equals the chapter
            // count, placing it after the last real chapter, and nothing follows it. A normal last
            // chapter is last only when no special chapter is attached to its index.
            if (pageInfo.isSpeicalParagraph()) {
                return chapterIndex == mBookTOCManager.getChapterSize()
                        && getChapterByDirection(pageInfo.getBottomTc(), +1) == null;
            } else {
                return chapterIndex == mBookTOCManager.getChapterSize() - 1
                        && getSpecialChapterByIndex(chapterIndex) == null;
            }
        }
        return false;
    }

    @Override
    public boolean isFirstChapter() {
        if (!mCurDoublePageInfo.isValid()) {
            return true;
        }
        return (mCurDoublePageInfo.getLeftTopChapterIndex() == 0 && getSpecialChapterByIndex(0) == null);
    }

    @Override
    public boolean isLastChapter() {
        if (!mCurDoublePageInfo.isValid()) {
            return true;
        }
        return (mCurDoublePageInfo.mLeftPage.getBottomTc().getChapterIndex() == mBookTOCManager
                .getChapterSize() - 1);
    }

    @Override
    public int getChapterType() {
        if (!mCurDoublePageInfo.isValid()) {
            return -1004;
        }
        return mCurDoublePageInfo.mLeftPage.getTopTc().getType();
    }

    private boolean getCurPage(PrisTextChapter chapter, int start, int end, boolean needPredict) throws IOException {
        boolean ret = getPageInfo(chapter,
                mCurDoublePageInfo.mLeftPage,
                start,
                end,
                mPageContentHeight);

        if (ret) {
            mRenderPage.requestLayoutPage();
        }

        // In page-flip mode the previous and next pages start equal to the current page. That
        // equality is what makes getPrePage and getNextPage build them lazily. In scroll mode both
        // are built at once, so the first draw has neighbours to show.
        if (mFlipDirection == 0) {
            // 前后页先设为当前页
            mPreDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage);
            mNextDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage);
            mRecycler.setPage((PrisPageInfo) mCurDoublePageInfo.mLeftPage.getTopTc()
                    .getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex), 0);
        } else {
            mRecycler.setPage((PrisPageInfo) mCurDoublePageInfo.mLeftPage.getTopTc()
                    .getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex), 0);
            // 在滚屏模式下，需要先填，否则在 first onDraw 就没有数据
            getPrePage();
            getNextPage();
        }
        // The chapters after the bottom and before the top of the current page are loaded ahead,
        // so crossing a chapter boundary finds them ready.
        loadChapter(mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.mLeftPage.getBottomTc()
                .getNextChapterIndex()), needPredict);

        // 加载Pre
        loadChapter(mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.mLeftPage.getTopTc()
                .getPreChapterIndex()), needPredict);

        return ret;
    }

    @Override
    public boolean getPrePage(Canvas canvas) {
        // 如果当前预备页面和显示页面相同，则表明要从当前显示页面获取预备页面，否则预备页面已经存在。
        if (!mPreDoublePageInfo.mLeftPage.equals(mCurDoublePageInfo.mLeftPage)) {
            if (canvas != null) {
                PrisTextChapter pre = mPreDoublePageInfo.mLeftPage.getTopTc();
                if (pre != null) {
                    // A chapter that is neither a normal-with-title page nor an interval chapter
                    // is marked with type -1003 before drawing. prePage later uses that mark to
                    // queue the chapter id.
                    if (!pre.isNormalAndTitlePage() && !pre.isIntervalChapter()) {
                        pre.setType(-1003);
                    }
                }
                onDraw(canvas, mPreDoublePageInfo.mLeftPage,
                        mPreDoublePageInfo);
            }
        } else {
            int lastPageIndex;
            PrisTextChapter findPrisTextChapter = mCurDoublePageInfo.mLeftPage.getTopTc();
            // On a chapter's first page, the previous page is the last page of the chapter before.
            // This returns false when that chapter is absent or has no pages yet.
            if (mCurDoublePageInfo.mLeftPage.isFirstPage()) {
                findPrisTextChapter = getChapterByDirection(findPrisTextChapter, -1);
                if (findPrisTextChapter == null) {
                    // 特殊目标跳转 上一页再跳转 空处理
                    return false;
                }
                if (findPrisTextChapter.getPageInfoCount() < 1) {
                    // 特殊目标跳转 上一页再跳转 空处理
                    return false;
                }
                mPreDoublePageInfo.mLeftPage.assign((PrisPageInfo) findPrisTextChapter
                        .getPageInfos().get(
                                findPrisTextChapter.getPageInfoCount() - 1));
            } else {
                lastPageIndex = mCurDoublePageInfo.mLeftPage.mIndex - 1;
                mPreDoublePageInfo.mLeftPage.assign((PrisPageInfo) mCurDoublePageInfo.mLeftPage
                        .getTopTc().getPageInfos().get(lastPageIndex));
            }
            if (canvas != null) {
                if (findPrisTextChapter != null) {
                    if (!findPrisTextChapter.isNormalAndTitlePage() && !findPrisTextChapter.isIntervalChapter()) {
                        findPrisTextChapter.setType(-1003);
                    }
                }
                onDraw(canvas, mPreDoublePageInfo.mLeftPage,
                        mPreDoublePageInfo);
            }
        }

        loadChapter(mBookTOCManager.getSpineNavPoint(mPreDoublePageInfo.mLeftPage.getTopTc()
                .getPreChapterIndex()), false);

        return true;
    }

    // 获取上一页的pageinfo(依赖于预加载机制，请满足该情况下使用)
    public PrisPageInfo getPrePageByPage(PrisPageInfo pageInfo) {
        if (pageInfo == null) {
            return null;
        }
        PrisPageInfo prePageByPage = null;
        int lastPageIndex;
        PrisTextChapter findPrisTextChapter = pageInfo.getTopTc();
        if (pageInfo.isFirstPage()) {
            findPrisTextChapter = getChapterByDirection(findPrisTextChapter, -1);
            if (findPrisTextChapter == null) {
                return null;
            }
            if (findPrisTextChapter.getPageInfoCount() < 1) {
                return null;
            }
            prePageByPage = (PrisPageInfo) findPrisTextChapter.getPageInfos().get(
                    findPrisTextChapter.getPageInfoCount() - 1);
        } else {
            lastPageIndex = pageInfo.mIndex - 1;
            prePageByPage = (PrisPageInfo) pageInfo.getTopTc().getPageInfos().get(lastPageIndex);
        }
        loadChapter(mBookTOCManager.getSpineNavPoint(prePageByPage.getTopTc()
                .getPreChapterIndex()), false);
        return prePageByPage;
    }


    @Override
    public int prePage() {
        // When no separate previous page exists yet, it is built first. A false result means the
        // first page was reached, reported as 0.
        if (mCurDoublePageInfo.mLeftPage.equals(mPreDoublePageInfo.mLeftPage)) {
            if (!getPrePage(null)) {
                // 首页
                return 0;
            }
        }

        int lastChapterIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String lastChapterId = getCurrentChapterId();

        // The order matters: the old current page becomes next before current is overwritten with
        // previous.
        mNextDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage);
        mCurDoublePageInfo.mLeftPage.assign(mPreDoublePageInfo.mLeftPage);

        PrisTextChapter lastTextChapter = mCurDoublePageInfo.mLeftPage.getTopTc();
        if (lastTextChapter != null && lastTextChapter.getType() == -1003) {
            String lastChapterId2 = lastTextChapter.getChapterId();
            // 只添加非缓存中的章
            if (getChapterFromCache(lastChapterId2) == null && !mTurnOverChapterQueue.contains(lastChapterId2)) {
                mTurnOverChapterQueue.offer(lastChapterId2);
            }
        }

        // 如果是搜索中,记录翻页数
        if (mCurSearchInfo != null) {
            mSearchTurnCount--;
        }

        int currChapterIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String currChapterId = getCurrentChapterId();

        // 1 同一章内翻页，2 跨章翻页
        int retval;
        if (currChapterIndex == lastChapterIndex && lastChapterId.equals(currChapterId)) {
            retval = 1;
        } else {
            retval = 2;
        }

        // The new previous page is prepared right after the flip, so the next backward flip is
        // ready.
        getPrePage(null);

        // 添加到队列中时统计一下跳页数
        if (!mTurnOverChapterQueue.isEmpty()) {
            mTurnOverPageCount ++;
        } else {
            mTurnOverPageCount = 0;
        }
        return retval;
    }

    @Override
    public boolean getNextPage(Canvas canvas) {
        // 如果当前预备页面和显示页面相同，则表明要从当前显示页面获取预备页面，否则预备页面已经存在。
        if (!mNextDoublePageInfo.mLeftPage.equals(mCurDoublePageInfo.mLeftPage)) {
            if (canvas != null) {
                PrisTextChapter textChapter = mNextDoublePageInfo.mLeftPage
                        .getTopTc();
                if (textChapter != null) {
                    if (!textChapter.isNormalAndTitlePage() && !textChapter.isIntervalChapter()) {
                        textChapter.setType(-1003);
                    }
                }
                onDraw(canvas, mNextDoublePageInfo.mLeftPage,
                        mNextDoublePageInfo);
            }
        } else {
            int nextPageIndex;
            PrisTextChapter findPrisTextChapter = mCurDoublePageInfo.mLeftPage
                    .getBottomTc();
            // 获取下章
            if (mCurDoublePageInfo.mLeftPage.isLastPage()) {
                nextPageIndex = 0;
                findPrisTextChapter = getChapterByDirection(findPrisTextChapter,
                        +1);
                if (findPrisTextChapter == null) {
                    // 特殊目标跳转 下一页再跳转 空处理
                    return false;
                }
                mNextDoublePageInfo.mLeftPage.assign((PrisPageInfo) findPrisTextChapter
                        .getPageInfos().get(nextPageIndex));
            } else {
                nextPageIndex = mCurDoublePageInfo.mLeftPage.mIndex + 1;
                if (nextPageIndex >= findPrisTextChapter.getPageInfoCount()) {
                    return false;
                }
                mNextDoublePageInfo.mLeftPage.assign((PrisPageInfo) findPrisTextChapter
                        .getPageInfos().get(nextPageIndex));
            }
            if (canvas != null) {
                if (findPrisTextChapter != null) {
                    if (!findPrisTextChapter.isNormalAndTitlePage() && !findPrisTextChapter.isIntervalChapter()) {
                        findPrisTextChapter.setType(-1003);
                    }
                }
                onDraw(canvas, mNextDoublePageInfo.mLeftPage,
                        mNextDoublePageInfo);
            }
        }

        loadChapter(mBookTOCManager
                .getSpineNavPoint(mNextDoublePageInfo.mLeftPage.getBottomTc()
                        .getNextChapterIndex()), false);

        return true;
    }

    // 获取下一页的pageinfo(依赖于预加载机制，请满足该情况下使用)
    public PrisPageInfo getNextPageByPage(PrisPageInfo pageInfo) {
        if (pageInfo == null) {
            return null;
        }
        PrisPageInfo nextPageInfo = null;
        int nextPageIndex;
        PrisTextChapter findPrisTextChapter = pageInfo.getBottomTc();
        // 获取下章
        if (pageInfo.isLastPage()) {
            nextPageIndex = 0;
            findPrisTextChapter = getChapterByDirection(findPrisTextChapter, +1);
            if (findPrisTextChapter == null) {
                return null;
            }
            nextPageInfo = (PrisPageInfo) findPrisTextChapter.getPageInfos().get(nextPageIndex);
        } else {
            nextPageIndex = pageInfo.mIndex + 1;
            if (nextPageIndex >= findPrisTextChapter.getPageInfoCount()) {
                return null;
            }
            nextPageInfo = (PrisPageInfo) findPrisTextChapter.getPageInfos().get(nextPageIndex);
        }
        loadChapter(mBookTOCManager
                .getSpineNavPoint(nextPageInfo.getBottomTc()
                        .getNextChapterIndex()), false);
        return nextPageInfo;
    }

    private int mPageWidth;

    private int mPageHeight;

    private float mPageContentWidth;

    private float mPageContentHeight;

    // 设置一边预留一定空间，方便检查坐标
    private float mLeftPadding;

    private float mBottomPadding;

    private boolean mIsNight;

    private BaseRecycle mRecycler;

    private IRenderPage mRenderPage;

    private IBookReadHelp mBookReadHelp;

    private Context mContext;

    private TextSearchInfo mCurSearchInfo;

    private int mSearchTurnCount;

    // 两页信息：左右两页
    private PrisDoublePageInfo mCurDoublePageInfo;

    private PrisDoublePageInfo mPreDoublePageInfo;

    private PrisDoublePageInfo mNextDoublePageInfo;

    private String mCommentContent;

    private Rect mCommentRect;

    private Bitmap mBookCommentIcon;

    private Bitmap mSelectBitmap;

    // 普通图片的框线的宽度
    private float mNormalImageFrameWidth;

    // 点选中的图片的RECT
    private android.graphics.Rect mSelectBitmapRect;

    /**
     * 点击中图片的说明
     */
    private String mImageExplain;

    /**
     * 点击选中是否为圆角矩形
     */
    private boolean mSelectBitmapIsClip;

    private String mLinkAddress;

    /**
     * 代码块字符处在书籍中的位置
     */
    private int mCodeTextParagraphIndex = -1;

    private BookTOCManager mBookTOCManager;

    private ImageInfo mImageInfo;

    private List<ImageInfo> mCurrentChapterImageInfos;

    private Queue<String> mTurnOverChapterQueue = new LinkedList<String>();

    private int mTurnOverPageCount = 0;

    /**
     * A value of 0 means page-flip mode. Any other value is treated as scroll mode throughout this
     * class.
     */
    private int mFlipDirection = 0;

}
