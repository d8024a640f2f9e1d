package com.cydanex.commonreader.book.builder;

import android.os.AsyncTask;

import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.log.NTLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class NEBookPageFactory implements IBookPageFactory
{
    private IBookReadHelp mBookReadHelp;

    class LoadChapterTask extends AsyncTask<Void, Void, PrisTextChapter>
    {

        private String mChapterId = null;

        private PrisTextChapter mTextChapter;

        private int pageHeight;

        private int pageContentHeight;

        private float lineGap;

        public LoadChapterTask(String chapterId, PrisTextChapter textChapter)
        {
            super();

            this.mChapterId = chapterId;
            this.mTextChapter = textChapter;
        }

        public int getType()
        {
            return mTextChapter.getType();
        }

        public void setPageInfo(int h, int c, float lg)
        {
            this.pageHeight = h;
            this.pageContentHeight = c;
            this.lineGap = lg;
        }

        @Override
        protected PrisTextChapter doInBackground(Void... params)
        {

            PrisTextChapter result = null;
            try
            {
                BookCatalog navPoint = mBookTOCManager.getSpineNavPoint(mChapterId);

                PrisTextChapter textChapter = mTextChapter;

                // 只有一个段落且样式标签为 6~11 时，改为 -1002 类型
                if (textChapter.getParagraphCount() == 1 && textChapter.getType() == -1000) {
                    byte tag = textChapter.getParagraph(0).getCssStyle(mIsNight).getTag();
                    if (tag == 6 || tag == 7 || tag == 8 || tag == 9 || tag == 10 || tag == 11) {
                        textChapter.setType(-1002);
                    }
                }

                textChapter.setChapterId(mChapterId);
                textChapter.setChapterIndex(navPoint.mOrder);

                if (mBookReadHelp != null) {
                    if (mBookReadHelp.needChapterParagraph()) {
                        int count = textChapter.getParagraphCount();
                        for (int i = 0; i < count; i++) {
                            mBookReadHelp.onGetParagraph(textChapter.getParagraph(i));
                        }
                    }
                }

                // 排版
                layoutChapter(textChapter);

                // 分页
                layoutPage(textChapter);

                // 计算页面高度
                calculatePageHeight(textChapter, pageHeight, pageContentHeight, lineGap);

                // 加载笔记
                loadBookNotes(textChapter);
                result = textChapter;
            } catch (Exception e)
            {
                result = null;
                NTLog.e("NEBookPageFactory", "load chapter = " + mChapterId + " error:" + e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(PrisTextChapter result)
        {
            // After destroy the callback does nothing, not even recycle or map removal, so a late
            // result is simply dropped.
            if (mIsDestroy)
                return;

            LoadChapterTask t = null;
            synchronized (mTaskLock)
            {
                // Removing under mTaskLock decides ownership: a null result here means the task
                // map was cleared while loading, so this task must recycle its chapter instead of
                // publishing it.
                t = mTaskMap.remove(mChapterId);
            }

            if (t != null)
            {
                if (result != null)
                {
                    if (result.isNormalAndTitlePage())
                    {
                        addChapterToCache(result);
                    }
                }

                // 是否需要 -- 与正在加载的点击所在章节一致(此时已经加载完成)，也要与当前章节ID判断是否一致
                String chapterId = getCurrentChapterId();
                boolean loaded = (result != null) && result.isNormalAndTitlePage() && mChapterId != null;
                // With no flip direction the current chapter id may be null, so it is
                // null-checked; otherwise mChapterId is proven non-null by loaded and is the
                // receiver of equals.
                boolean needLoad = mFlipDirection == 0 ? (loaded && chapterId != null && chapterId.equals(mChapterId)) : (loaded && mChapterId.equals(chapterId));
                if (needLoad)
                {
                    PrisTextChapter chapter = result;
                    int pNum;
                    int wNum;

                    // 不需要调整段与词
                    if (mFlipDirection == 0)
                    {
                        pNum = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
                        wNum = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
                    }
                    else
                    {
                        PrisPageInfo p = mCurDoublePageInfo.mLeftPage;
                        pNum = p.getTopLine().mParagraph;
                        wNum = p.getTopLine().mStart;
                    }

                    boolean needCurPage = false;
                    if (mNeedJumpChapterId != null && mNeedJumpChapterId.equals(chapterId)) // 需跳转章节
                    {
                        needCurPage = true;

                        if (mNeedJumpParagraph >= 0 && mNeedJumpWord >= 0) // 章节跳转
                        {
                            pNum = mNeedJumpParagraph;
                            wNum = mNeedJumpWord;
                            int pAll = chapter.getParagraphCount();

                            // Clamps a stale jump target to the last paragraph and word of the
                            // loaded chapter, so a saved position from a longer chapter still
                            // lands on a valid word; an empty paragraph falls back to word 0.
                            if (pNum >= pAll)
                            {
                                pNum = pAll - 1;
                            }

                            int wAll = chapter.getParagraph(pNum).getWordUnitCount();
                            if (wNum >= wAll)
                            {
                                wNum = wAll > 0 ? (wAll - 1) : 0;
                            }
                        }
                        else if (mNeedJumpPercentInChapter > 0) // 按百分比跳转
                        {
                            int[] ia = getParagraphAndWordByChapterIdAndPercent(mChapterId, mNeedJumpPercentInChapter, chapter);
                            if (ia != null)
                            {
                                pNum = ia[0];
                                wNum = ia[1];
                            }
                        }

                        // Jump data and turnover state are cleared once consumed, so a later
                        // chapter load does not jump again.
                        clearNeedJumpData();
                        turnoverClear();
                    } else
                    {
                        TurnOverInfo adjustInfo = turnoverAdjust(mChapterId, result);
                        if (adjustInfo.paragraph > -1)
                        {
                            // 调整段
                            pNum = adjustInfo.paragraph;

                            // 调整词
                            wNum = adjustInfo.word;

                            // 更新章节
                            chapter = getChapterFromCache(adjustInfo.chapterId);

                            needCurPage = true;
                        }

                        if (!needCurPage) {
                            // 非翻页触发或加载完毕
                            if (mTurnOverChapterQueue.isEmpty() || mTaskMap.isEmpty())
                                needCurPage = true;
                        }
                    }

                    if (needCurPage)
                    {
                        try
                        {
                            getCurPage(chapter, pNum, wNum, false);
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    boolean needUpdate = false;
                    if (loaded)
                    { // 缓存
                        // A loaded chapter that is not the current one may still feed the
                        // neighbouring pages; a relayout is requested only when those pages or a
                        // turnover adjustment changed.
                        needUpdate = isOtherPageNeeLoad2(mChapterId, result, getCurrentPage());

                        TurnOverInfo adjustInfo = turnoverAdjust(mChapterId, result);
                        if (adjustInfo.paragraph > -1)
                        {
                            needUpdate = true;
                            try
                            {
                                getCurPage(getChapterFromCache(adjustInfo.chapterId), adjustInfo.paragraph, adjustInfo.word, false);
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if (needUpdate)
                        {
                            mRenderPage.requestLayoutPage();
                        }
                    }
                }
            }
            else
            { // 已清空 - 释放
                if (result != null)
                {
                    result.recycle();
                }
            }

            // Cancels the finished task; the result has already been handled above.
            cancel(true);
        }

    }

    private BookTOCManager mBookTOCManager;

    private Map<String, LoadChapterTask> mTaskMap;

    /**
     * Guards mTaskMap between the UI callback and other callers.
     */
    private Object[] mTaskLock = new Object[]{};

    private IRenderPage mRenderPage;
    private PrisDoublePageInfo mCurDoublePageInfo;

    // 跳转到章节
    private String mNeedJumpChapterId = null; // 是否跳转章节--为空代表不需要
    private int mNeedJumpParagraph = -1; // 章节内段索引,有值表示需要跳转章节,否则没有
    private int mNeedJumpWord = -1; // 段内索引,有值表示需要跳转章节,否则没有
    /**
     * Each jump field uses null or a negative value to mean no pending jump.
     */
    private float mNeedJumpPercentInChapter = -1f; // 章节倍率,有值表示需要跳转章节,否则没有

    private boolean mIsDestroy = false;
    private boolean mIsNight;

    // 未加载完成的章节
    private Queue<String> mTurnOverChapterQueue = new LinkedList<>();
    private int mFlipDirection = 0; // 翻页方向，0 表示无

    /**
     * A paragraph of -1 means no turnover adjustment applies.
     */
    private static class TurnOverInfo {
        private int paragraph = -1;
        private int word = 0;
        private String chapterId = "";
    }

}
