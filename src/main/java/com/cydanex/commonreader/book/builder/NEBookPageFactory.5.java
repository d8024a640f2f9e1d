package com.cydanex.commonreader.book.builder;
import android.text.TextUtils;

import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.Mark;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.book.util.BookMarkCacher;
import com.cydanex.commonreader.log.NTLog;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NEBookPageFactory implements IBookPageFactory {

    private IRenderPage mRenderPage;
    private PrisDoublePageInfo mCurDoublePageInfo;
    private BookMarkCacher mBookMarkCache;
    private BaseRecycle mRecycler;
    private BookTOCManager mBookTOCManager;
    private Map<Integer, PrisTextChapter> mSpecialTcCache;
    private INoteAndMarkHelp mNoteAndMarkHelp;

    private String mNeedJumpChapterId;
    private int mNeedJumpParagraph = -1;
    private int mNeedJumpWord = -1;
    private float mNeedJumpPercentInChapter = -1f;

    private boolean mIsDestroy = false;

    @Override
    public void reloadChapter(String chapterId) {
        if (TextUtils.isEmpty(chapterId)){
            NTLog.w("NEBookPageFactory", "reloadChapter,failed by chapterId is empty!");
            return;
        }
        try {
            BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(chapterId);
            PrisTextChapter tc = loadChapter(tocCatalog, false);
            boolean isNeedReload = false;
            if (tc != null) {
                tc.isNormalAndTitlePage();
                String curChapterId = mCurDoublePageInfo.getLeftTopChapterId();
                NTLog.w("NEBookPageFactory", "reloadChapter,chapterId = " + chapterId + ",currentChapter = " + curChapterId);
                // If the reloaded chapter is the one on show, it is laid out again from its start
                // and the page is always redrawn. Other chapters cause a redraw only when a page
                // now on screen uses them.
                if (chapterId.equals(curChapterId)) {
                    getCurPage(tc, 0, 0, false);
                    isNeedReload = true;
                } else {
                    isNeedReload = isOtherPageNeeLoad2(chapterId, tc, getCurrentPage());
                }
                if (isNeedReload){
                    mRenderPage.requestLayoutPage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onChapterDownloaded(String chapterId, boolean relayout, int chapterType) {
        if (TextUtils.isEmpty(chapterId)) {
            return false;
        }
        String currentChapterId = getCurrentChapterId();

        // If relayout is false, only the special page type of the current page is updated and the
        // page is handed back to the recycler, without laying it out again.
        if (chapterId.equals(currentChapterId)) {
            if (relayout) {
                reloadCurrentChapter();
            } else {
                setCurrentSpecialPageType(currentChapterId, chapterType);
                mRecycler.setPage(getCurrentPage(), 0);
            }
            return true;
        } else {
            int needLoad = isOtherPageNeeLoad(chapterId, getCurrentPage());
            if (needLoad != 0) {
                if (relayout) {
                    // A neighbouring chapter that a page on screen needs is loaded here, and true
                    // is returned only in this case.
                    BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(chapterId);
                    loadChapter(tocCatalog, false);
                    return true;
                } else {
                    // strip the two high flag bits before passing the page type on
                    mRecycler.setPageType(needLoad & 0x3fffffff, chapterType);
                    return false;
                }
            }

        }
        return false;
    }

    public void goToNextChapter(boolean textMode) {
        // The special chapter cache is asked first; if it is empty, or holds no neighbour, the
        // table of contents gives the next chapter by index instead.
        if (!mSpecialTcCache.isEmpty()) {
            PrisTextChapter tc = null;
            if (textMode) {
                tc = getTextChapterByDirection(mCurDoublePageInfo.mLeftPage.getBottomTc(), 1);
            } else {
                tc = getChapterByDirection(mCurDoublePageInfo.mLeftPage.getBottomTc(), 1);
            }
            if (tc != null) {
                goToChapter(tc, false);
                return;
            }
        }

        // Going forward starts from the chapter at the bottom of the left page, because a page can
        // span a chapter boundary.
        BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.getLeftBottomNextChapterIndex());
        if (tocCatalog != null) {
            goToBookMark(tocCatalog.mChapterId, tocCatalog.mOrder, 0, 0, false, false);
        }
    }

    public void goToPreChapter(boolean textMode) {
        if (!mSpecialTcCache.isEmpty()) {
            PrisTextChapter tc = null;
            if (textMode) {
                tc = getTextChapterByDirection(mCurDoublePageInfo.mLeftPage.getBottomTc(), -1);
            } else {
                tc = getChapterByDirection(mCurDoublePageInfo.mLeftPage.getBottomTc(), -1);
            }
            if (tc != null) {
                goToChapter(tc, false);
                return;
            }
        }

        // Going back starts from the chapter before the one at the top of the left page.
        BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.getLeftTopPreChapterIndex());
        if (tocCatalog != null) {
            goToBookMark(tocCatalog.mChapterId, tocCatalog.mOrder, 0, 0, false, false);
        }
    }

    @Override
    public void goToNextTextChapter() {
        goToNextChapter(true);
    }

    @Override
    public void goToPreTextChapter() {
        goToPreChapter(true);
    }

    /**
     * When fromCache is set, cached chapters are cleared before the new page is built.
     */
    public void goToChapter(PrisTextChapter tc, boolean fromCache) {
        if (tc == null) {
            return;
        }

        try {
            resetPageStatus();
            turnoverClear();

            if (fromCache) {
                removeChapterExceptFromCache(null);
            }
            tc.getType();
            getCurPage(tc, 0, 0, fromCache);
        } catch (Exception e) {
            e.printStackTrace();
            NTLog.e("NEBookPageFactory", "goToChapter error:" + e.getMessage());
        }
    }


    @Override
    public void goToChapter(String chapterId, boolean fromCache) {
        try {
            BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(chapterId);
            if (tocCatalog == null) {
                return;
            }

            resetPageStatus();
            turnoverClear();

            PrisTextChapter tc = loadChapter(tocCatalog, fromCache);
            if (tc == null) {
                return;
            }

            if (fromCache) {
                removeChapterExceptFromCache(null);
            }
            tc.getType();
            getCurPage(tc, 0, 0, fromCache);
        } catch (Exception e) {
            e.printStackTrace();
            NTLog.e("NEBookPageFactory", "goToChapter error:" + e.getMessage());
        }
    }

    @Override
    public void goToBookMark(String chapterId, int chapterIndex, int paragraph, int word, boolean isfromMark, boolean fromCache) {
        try {
            // A negative chapterIndex means the chapter is looked up by id; otherwise the index
            // decides and chapterId only fills the stored jump target.
            BookCatalog tocCatalog = chapterIndex < 0 ? mBookTOCManager.getSpineNavPoint(chapterId) : mBookTOCManager.getSpineNavPoint(chapterIndex);

            // The jump target is stored before the chapter loads, so it is kept even when the load
            // returns null and the method exits early.
            mNeedJumpChapterId = chapterId;
            mNeedJumpParagraph = paragraph;
            mNeedJumpWord = word;

            PrisTextChapter tc = loadChapter(tocCatalog, fromCache);
            if (tc == null) {
                return;
            }

            if (fromCache){
                removeChapterExceptFromCache(null);
            }

            int chapterType = tc.getType();
            // only normal text chapters keep the requested position
            if (chapterType != -1000) {
                paragraph = 0;
                word = 0;
            }

            if (isfromMark) {
                // a mark stores the word index; convert it to the word unit index
                PrisTextParagraph tp = tc.getParagraph(paragraph);
                for (int i = 0; i < tp.getWordUnitCount(); i++) {
                    PrisWordUnit wu = tp.getWordUnit(i);
                    if (!wu.isWord()) {
                        continue;
                    }

                    if (wu.mWordIndex == word) {
                        word = i;
                        break;
                    }
                }
            }

            getCurPage(tc, paragraph, word, fromCache);
        } catch (Exception e) {
            NTLog.e("NEBookPageFactory", "goToBookMark error : " + e.getMessage());
        }
    }

    @Override
    public void goToChapterByChapterIdAndPercentInChapter(String chapterId, float percentage) {
        PrisTextChapter tc = null;
        int paragraph = 0;
        int word = 0;

        try {
            BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(chapterId);

            tc = loadChapter(tocCatalog, false);
            if (tc == null) {
                return;
            }

            // The page state is reset only after the chapter has loaded, so a failed load leaves
            // the current page as it was.
            resetPageStatus();
            turnoverClear();

            // A percentage of zero or below opens the chapter at its start. Text chapters turn the
            // percentage into a paragraph and word right away; other types store it as a pending
            // jump with the paragraph and word cleared.
            if (percentage > 0) {
                if (tc.getType() == -1000) {
                    int[] result = getParagraphAndWordByChapterIdAndPercent(chapterId, percentage, tc);
                    if (result != null) {
                        paragraph = result[0];
                        word = result[1];
                    }
                } else {
                    mNeedJumpChapterId = chapterId;
                    mNeedJumpPercentInChapter = percentage;
                    mNeedJumpParagraph = -1;
                    mNeedJumpWord = -1;
                }
            }

            getCurPage(tc, paragraph, word, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void goToPercentage(float percentage, boolean isFirstLoad) {
        try {
            // The percentage is spread evenly over chapters. With 10 chapters and 0.37, the index
            // is 3 and the rest, about 0.7, becomes the position inside that chapter.
            int chapteIndex = (int) (mBookTOCManager.getChapterSize() * percentage);
            // A percentage of exactly 1.0 would index one past the last chapter, so it is clamped
            // to the last one; percentInChapter then comes out as 1.0.
            if (chapteIndex == mBookTOCManager.getChapterSize()) {
                chapteIndex--;
            }
            float percentInChapter = mBookTOCManager.getChapterSize() * percentage - chapteIndex;

            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(chapteIndex);
            resetPageStatus();
            turnoverClear();
            goToChapterByChapterIdAndPercentInChapter(catalog.mChapterId, percentInChapter);

            // On first load the chapters next to the landing page are also loaded, so that turning
            // a page either way finds them ready.
            if (isFirstLoad) {
                int nextIndex = mCurDoublePageInfo.mLeftPage.getBottomTc().getNextChapterIndex();
                loadChapter(mBookTOCManager.getSpineNavPoint(nextIndex), false);
                int preIndex = mCurDoublePageInfo.mLeftPage.getTopTc().getPreChapterIndex();
                loadChapter(mBookTOCManager.getSpineNavPoint(preIndex), false);
            }
        } catch (Exception e) {
            NTLog.e("NEBookPageFactory", "goToPercentage error : " + e.getMessage());
        }
    }


    @Override
    public boolean addBookMark() {
        if (mIsDestroy) {
            return false;
        }

        // Bookmarks can only be placed on normal text pages, that is type -1000, and only when the
        // page info is valid.
        if (!mCurDoublePageInfo.isValid()
                || mCurDoublePageInfo.mLeftPage.getType() != -1000) {
            return false;
        }

        Mark bookMark = new Mark();
        bookMark.mChapterId = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterId();
        bookMark.mChapterIndex = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterIndex();

        bookMark.mParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
        bookMark.mWord = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
        PrisTextParagraph textParagraph = mCurDoublePageInfo.mLeftPage.getTopTc().getParagraph(mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph);

        // Paragraphs of type 10, and paragraphs without content, get an empty mark text.
        if (textParagraph.getType() == 10 || textParagraph.getContent() == null) {
            bookMark.mMarkText = "";
        } else {
            StringBuilder sb = new StringBuilder();

            // At least one line is always taken for the preview, even if the helper asks for zero
            // or fewer.
            int size = 1;
            if (mNoteAndMarkHelp != null) {
                size = Math.max(mNoteAndMarkHelp.getMarkTextLines(), 1);
            }
            int i = 0;
            for (Iterator<PrisTextLine> iterator = mCurDoublePageInfo.mLeftPage.getPageLines().iterator(); iterator
                    .hasNext() && i < size; i++) {
                PrisTextLine line = iterator.next();

                // Every line is read from the top chapter of the page, so a preview that runs past
                // a chapter boundary reads the wrong chapter's paragraphs.
                PrisTextParagraph paragraph = mCurDoublePageInfo.mLeftPage.getTopTc().getParagraph(line.mParagraph);
                // mEnd is inclusive, so the loop runs to mEnd + 1; word units that are null or are
                // not words are skipped.
                for (int j = line.mStart; j < line.mEnd + 1; j++) {
                    PrisWordUnit unit = paragraph.getWordUnit(j);
                    if (unit != null && unit.isWord()) {
                        sb.append(unit.mWord);
                    }
                }

            }
            bookMark.mMarkText = sb.toString();
        }

        // The left page's percentage is divided by the chapter count, turning a position within
        // one chapter into a share of the whole book.
        bookMark.mPercentage = mCurDoublePageInfo.mLeftPage.getPercentage() / mBookTOCManager.getChapterSize();
        if (mBookMarkCache != null) {
            mBookMarkCache.updateBookMarkCache(bookMark);
        }

        if (mNoteAndMarkHelp != null) {
            mNoteAndMarkHelp.handleAddBookMark(bookMark);
        }
        return true;
    }


    @Override
    public boolean deleteBookMarks() {
        if (mCurDoublePageInfo.isValid()) {
            // Every bookmark cached between the first word of the top line and the last word of
            // the bottom line of the left page is removed. The method returns true even when
            // nothing is removed or the page info is invalid.
            List<Mark> bookMarks = mBookMarkCache.removeCachedBookMarks(mCurDoublePageInfo.mLeftPage.getTopTc().getChapterId(),
                    mCurDoublePageInfo.mLeftPage.getTopTc().getChapterIndex(),
                    mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph,
                    mCurDoublePageInfo.mLeftPage.getTopLine().mStart,
                    mCurDoublePageInfo.mLeftPage.getBottomLine().mParagraph,
                    mCurDoublePageInfo.mLeftPage.getBottomLine().mEnd);

            if (bookMarks != null && mNoteAndMarkHelp != null) {
                mNoteAndMarkHelp.handleDeleteBookMarks(bookMarks);
            }
        }
        return true;
    }

    @Override
    public boolean checkBookMark() {
        return checkBookMarkByDoublePageInfo(mCurDoublePageInfo);
    }

    /**
     * An invalid page info always counts as having no bookmark.
     */
    private boolean checkBookMarkByDoublePageInfo(PrisDoublePageInfo pageInfo) {
        if (pageInfo.isValid()) {
            return mBookMarkCache.checkBookMarkWithCache(pageInfo.mLeftPage.getTopTc().getChapterId(),
                    pageInfo.mLeftPage.getTopTc().getChapterIndex(),
                    pageInfo.mLeftPage.getTopLine().mParagraph,
                    pageInfo.mLeftPage.getTopLine().mStart,
                    pageInfo.mLeftPage.getBottomLine().mParagraph,
                    pageInfo.mLeftPage.getBottomLine().mEnd);
        }
        return false;
    }

}
