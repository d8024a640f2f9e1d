package com.cydanex.commonreader.book.builder;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.book.model.TurnPageProbe;
import java.util.List;

public class NEBookPageFactory implements IBookPageFactory {

    /**
     * 左光标和右光标图标
     */
    private Drawable mLeftCursor;
    private Drawable mRightCursor;
    private Drawable mMarkIcon;
    private PrisDoublePageInfo mCurDoublePageInfo;
    private boolean mLeftCursorMove;
    private boolean mRightCursorMove;
    private float mLineSpace;
    private float mLeftPadding;
    private float mTopPadding;
    private float mPageContentHeight;
    private float mHyphenWidth;
    private float mMagX;
    private float mMagY;
    private int mEditTagInfoMode = -1;
    private int mFlipDirection = 0;
    /**
     * 当前操作的笔记
     */
    private BookNote mTagInfo;
    private BookNotePoint mBookNotePoint;
    /**
     * 特殊标签笔记
     */
    private BookNote mSpecialBookNote;
    private BaseRecycle mRecycler;
    private INoteAndMarkHelp mNoteAndMarkHelp;


    @Override
    public int checkMarkForOldTag(float x, float y) {
        PrisPageInfo page;
        // With flip direction 0 only the left page of the double page is tested; otherwise the
        // page under the point is used and an invalid page ends the check early.
        if (mFlipDirection == 0) {
            page = mCurDoublePageInfo.mLeftPage;
        } else {
            page = getPageByPoint(x, y);
            if (page == null || !page.isValid()) {
                return 0;
            }
        }
        if (page != null && page.isValid()) {
            float left = mLeftPadding;
            RectF rectf = new RectF();
            RectF iconRect = new RectF();
            List<BookNote> oldBookNoteList = page.getBookNotes();
            List<PrisTextLine> lineList = page.getPageLines();
            if (mFlipDirection == 0) {
                calcLineSpace(lineList);
            }
            int tagImageWidth = mMarkIcon == null ? 0 : mMarkIcon.getIntrinsicWidth();
            int tagImageHeight = mMarkIcon == null ? 0 : mMarkIcon.getIntrinsicHeight();
            for (BookNote oldBookNote : oldBookNoteList) {
                // Notes whose begin and end word are both zero are skipped and can never be hit.
                if (oldBookNote.mBeginWord == 0 && oldBookNote.mEndWord == 0) {
                    continue;
                }
                // The special note is excluded here and is treated like no note in checkMarkPoint,
                // so touching it starts a new selection.
                if (mSpecialBookNote != null) {
                    if (oldBookNote == mSpecialBookNote) {
                        continue;
                    }
                }
                List<PrisTextLine> lineList2 = page.getTextLines(oldBookNote);
                for (int j = 0; j < lineList2.size(); j++) {
                    PrisTextLine pstl = lineList2.get(j);
                    PrisTextParagraph paragraph = pstl.mTc.getParagraph(pstl.mParagraph);
                    rectf.left = pstl.mLeft + left;
                    rectf.right = rectf.left + pstl.mWidth;
                    rectf.top = pstl.mTop;
                    rectf.bottom = rectf.top + pstl.mHeight + mLineSpace;
                    // Only the line holding the note's start paragraph is narrowed on the left;
                    // lines fully inside the note keep the whole line width.
                    if (oldBookNote.mBeginParagraph == pstl.mParagraph && oldBookNote.mUnitBegin > pstl.mStart) {
                        for (int w = 0; w < oldBookNote.mUnitBegin - pstl.mStart; w++) {
                            PrisWordUnit wu = paragraph.getWordUnit(pstl.mStart + w);
                            rectf.left += wu.mWidth;
                            rectf.left += wu.mRightGap;
                        }
                    }
                    if (oldBookNote.mEndParagraph == pstl.mParagraph && oldBookNote.mUnitEnd < pstl.mEnd) {
                        // Walks from the note's last unit to the line's last unit, trimming each
                        // right gap and every width except the end unit's own, so the rectangle
                        // stops just after the note's last unit.
                        for (int w = oldBookNote.mUnitEnd - pstl.mStart; w <= pstl.mEnd - pstl.mStart; w++) {
                            PrisWordUnit wu = paragraph.getWordUnit(pstl.mStart + w);
                            rectf.right -= wu.mRightGap;
                            if (w != oldBookNote.mUnitEnd - pstl
                                    .mStart) {
                                rectf.right -= wu.mWidth;
                            }

                            // A hyphen drawn after the line's last unit widens the line, so its
                            // width is also removed when the note ends before that unit.
                            if (w == pstl.mEnd - pstl.mStart && wu.mHaveHyphenation) {
                                rectf.right -= mHyphenWidth;
                            }
                        }
                    }
                    // 笔记最后一行右下角的图标区域
                    if (j == lineList2.size() - 1 && oldBookNote.haveContent()) {
                        // The hit area spans from 1.5 icon sizes left of and above the corner to 2
                        // icon sizes right of and below it; with a 20 px icon that is 30 px in and
                        // 40 px out, larger than the icon itself so a touch near it still counts.
                        iconRect.set(rectf.right - tagImageWidth * 3 / 2f, rectf.bottom - tagImageHeight * 3 / 2f,
                                rectf.right + tagImageWidth * 2f, rectf.bottom + tagImageHeight * 2f);
                        // The icon test runs before the line test, so a touch inside both reports
                        // 3 (icon) rather than 2 (note body).
                        if (iconRect.contains(x, y)) {
                            mTagInfo = oldBookNote;
                            mEditTagInfoMode = 1;
                            return 3;
                        }
                    }
                    if (rectf.contains(x, y)) {
                        mTagInfo = oldBookNote;
                        mEditTagInfoMode = 1;
                        return 2;
                    }
                }

            }
        }
        return 0;
    }

    @Override
    public int checkMarkPoint(float x, float y) {
        PrisPageInfo page;
        if (mFlipDirection == 0) {
            page = mCurDoublePageInfo.mLeftPage;
        } else {
            page = getPageByPoint(x, y);
            if (page == null || !page.isValid()) {
                return 0;
            }
        }
        if (page != null && page.isValid()) {
            float startX = mLeftPadding;
            List<PrisTextLine> pageLineList = page.getPageLines();
            RectF lineRect = new RectF();
            if (mFlipDirection == 0) {
                calcLineSpace(pageLineList);
            }
            for (int i = 0; i < pageLineList.size(); i++) {
                PrisTextLine pstl = pageLineList.get(i);
                PrisTextParagraph paragraph = pstl.mTc.getParagraph(pstl.mParagraph);
                // Paragraphs of types 10, 39, 41 and 42 take no selection; the same set is skipped
                // in normalMoveMarkPoint and getPrevAvailLineIndex and the three must stay in
                // sync.
                if (paragraph.getType() == 10 || paragraph.getType() == 39 ||
                        paragraph.getType() == 41 || paragraph.getType() == 42) {
                    continue;
                }
                // The hit rectangle includes the gaps above and below the line so touches between
                // lines still pick a line.
                lineRect.set(pstl.mLeft + startX, pstl.mTop - pstl.mLineSpaceTopGap, pstl.mLeft + startX + pstl.mWidth,
                        pstl.mTop + pstl.mHeight + pstl.mLineSpaceBottomGap);
                if (lineRect.contains(x, y)) {
                    float align = pstl.mLeft + startX;
                    int w;
                    PrisWordUnit wu = null;
                    for (w = 0; w < pstl.mEnd - pstl.mStart + 1; w++) {
                        wu = paragraph.getWordUnit(pstl.mStart + w);
                        if (x < align + wu.mWidth + wu.mRightGap) {
                            break;
                        }
                        align = align + wu.mWidth + wu.mRightGap;
                    }
                    // A touch past the last unit of the line selects the last unit.
                    if (w == pstl.mEnd - pstl.mStart + 1) {
                        w = pstl.mEnd - pstl.mStart;
                        wu = paragraph.getWordUnit(pstl.mEnd);
                    }
                    if (wu.isWord()) {
                        int beginWordIndex = wu.mWordIndex;
                        int endWordIndex = wu.mWordIndex;
                        int beginUnitIndex = pstl.mStart + w;
                        int endUnitIndex = pstl.mStart + w;
                        if (wu.mType == PrisWordUnit.Type.ENGLISH) {
                            RelatedPosition beginPos = findEnglishRelatedBeginPositon(pageLineList, i, w, pstl.mParagraph);
                            RelatedPosition endPos = findEnglishRelatedEndPositon(pageLineList, i, w, pstl.mParagraph);
                            // Either side may be null when no wider boundary is found; that side
                            // then stays on the touched unit.
                            if (beginPos != null && endPos == null) {
                                beginWordIndex = beginPos.mWordIndex;
                                beginUnitIndex = beginPos.mUnitIndex;
                            } else if (beginPos == null && endPos != null) {
                                endWordIndex = endPos.mWordIndex;
                                endUnitIndex = endPos.mUnitIndex;
                            } else if (beginPos != null && endPos != null) {
                                beginWordIndex = beginPos.mWordIndex;
                                beginUnitIndex = beginPos.mUnitIndex;
                                endWordIndex = endPos.mWordIndex;
                                endUnitIndex = endPos.mUnitIndex;
                            }
                        } else if (wu.mType == PrisWordUnit.Type.NORMAL || wu.mType == PrisWordUnit.Type.DIGIT) {
                            // When the helper asks for single-word marking, CJK and digit units
                            // are not expanded to a sentence.
                            if (mNoteAndMarkHelp == null || !mNoteAndMarkHelp.justMarkOneWord()) {
                                RelatedPosition beginPos = findSentenceRelatedBeginPositon(pageLineList, i, w, pstl.mParagraph);
                                RelatedPosition endPos = findSentenceRelatedEndPositon(pageLineList, i, w, pstl.mParagraph);
                                if (beginPos != null && endPos == null) {
                                    beginWordIndex = beginPos.mWordIndex;
                                    beginUnitIndex = beginPos.mUnitIndex;
                                } else if (beginPos == null && endPos != null) {
                                    endWordIndex = endPos.mWordIndex;
                                    endUnitIndex = endPos.mUnitIndex;
                                } else if (beginPos != null && endPos != null) {
                                    beginWordIndex = beginPos.mWordIndex;
                                    beginUnitIndex = beginPos.mUnitIndex;
                                    endWordIndex = endPos.mWordIndex;
                                    endUnitIndex = endPos.mUnitIndex;
                                }
                            }
                        }
                        mTagInfo = new BookNote();
                        mTagInfo.mBeginChapterId = pstl.mTc.getChapterId();
                        mTagInfo.mBeginChapterIndex = pstl.mTc.getChapterIndex();
                        mTagInfo.mEndChapterId = mTagInfo.mBeginChapterId;
                        mTagInfo.mEndChapterIndex = mTagInfo.mBeginChapterIndex;
                        mTagInfo.mBeginParagraph = pstl.mParagraph;
                        mTagInfo.mBeginWord = beginWordIndex;
                        mTagInfo.mEndParagraph = pstl.mParagraph;
                        mTagInfo.mEndWord = endWordIndex;
                        mTagInfo.mUnitBegin = beginUnitIndex;
                        mTagInfo.mUnitEnd = endUnitIndex;
                        mTagInfo.mBeginParagraphId = pstl.mTc.getParagraphIdByIndex(mTagInfo.mBeginParagraph);
                        mTagInfo.mEndParagraphId = mTagInfo.mBeginParagraphId;
                        mBookNotePoint = new BookNotePoint();
                        mBookNotePoint.mChapterIndex = mTagInfo.mBeginChapterIndex;
                        mBookNotePoint.mParagraph = pstl.mParagraph;
                        mBookNotePoint.mWord = wu.mWordIndex;
                        // Both cursor heights are passed so the page can scroll enough to show the
                        // handles drawn below and above the line.
                        scrollPageInMarkMode(pstl.mTop + pstl.mHeight - 1 - mLeftCursor.getIntrinsicHeight(),
                                pstl.mTop + mRightCursor.getIntrinsicHeight() + 1);
                        BookNote oldbookNote = page.findOldTag(mTagInfo);
                        // A touch that matches no stored note starts a new selection with both
                        // cursors movable; both flags set means the first drag decides which
                        // cursor moves.
                        if (oldbookNote == null || oldbookNote == mSpecialBookNote) {
                            mEditTagInfoMode = 0;
                            mLeftCursorMove = true;
                            mRightCursorMove = true;
                            return 1;
                        } else {
                            mTagInfo = oldbookNote;
                            mEditTagInfoMode = 1;
                            return 2;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void moveMarkPoint(float x, float y, TurnPageProbe probe) {
        mMagX = x;
        mMagY = y;
        normalMoveMarkPoint(x, y, probe);
    }

    public void normalMoveMarkPoint(float x, float y, TurnPageProbe probe) {
        // In edit mode 1 an existing note is shown and dragging does not change its range.
        if (mEditTagInfoMode == 1) {
            return;
        }
        if (mLeftCursorMove || mRightCursorMove) {
            // The touch point is shifted by a quarter of the cursor height, toward the text the
            // handle points to, so the finger does not cover the selected word.
            if (mLeftCursorMove) {
                y += mLeftCursor.getIntrinsicHeight() / 4f;
            }
            if (mRightCursorMove) {
                y -= mRightCursor.getIntrinsicHeight() / 4f;
            }
        } else {
            // With neither cursor active a drag only updates the mark area check.
            checkInMarkArea((int) x, (int) y);
            return;
        }
        List<PrisTextLine> newPageLineList;
        PrisPageInfo pageInfo;
        float startX = mLeftPadding;
        int position;
        if (mFlipDirection == 0) {
            pageInfo = mCurDoublePageInfo.mLeftPage;
            position = 0;
        } else {
            position = getPagePosition(x, y);
            pageInfo = mRecycler.findItemByPosition(position);
        }
        if (pageInfo == null || !pageInfo.isValid()) {
            return;
        }
        newPageLineList = pageInfo.getPageLines();
        int count = newPageLineList.size();
        // 未找到匹配的行时使用第一行
        int lineIndex = 0;
        for (int i = 0; i < count; i++) {
            PrisTextLine line = newPageLineList.get(i);
            byte type = line.mTc.getParagraph(line.mParagraph).getType();
            if (type == 10 || type == 39 || type == 41 || type == 42) {
                continue;
            }
            // While both cursors are still movable, the first drag picks one: above or left of the
            // selection start frees the left cursor, below or right of its end frees the right
            // one, and a drag inside the selection changes nothing.
            if (mLeftCursorMove && mRightCursorMove) {
                List<PrisTextLine> pritList = pageInfo.getTextLines(mTagInfo);
                if (pritList != null && pritList.size() > 0) {
                    PrisTextLine pritLeft = pritList.get(0);
                    PrisTextParagraph tpLeft = pritLeft.mTc.getParagraph(pritLeft.mParagraph);
                    PrisWordUnit wordLeft = tpLeft.getWordUnit(mTagInfo.mBeginWord);
                    PrisTextLine pritRight = pritList.get(pritList.size() - 1);
                    PrisTextParagraph tpRight = pritRight.mTc.getParagraph(pritRight.mParagraph);
                    PrisWordUnit wordRight = tpRight.getWordUnit(mTagInfo.mEndWord);
                    float leftX = pritLeft.mLeft + startX;
                    for (int words = 0; words < pritLeft.mEnd - pritLeft.mStart + 1; words++) {
                        PrisWordUnit temp = tpLeft.getWordUnit(pritLeft.mStart + words);
                        if (temp == wordLeft) {
                            break;
                        }
                        leftX = leftX + temp.mWidth + temp.mRightGap;
                    }
                    float rightX = pritRight.mLeft + startX;
                    for (int words = 0; words < pritRight.mEnd - pritRight.mStart + 1; words++) {
                        PrisWordUnit temp = tpRight.getWordUnit(pritRight.mStart + words);
                        rightX = rightX + temp.mWidth + temp.mRightGap;
                        if (temp == wordRight) {
                            break;
                        }
                    }
                    if (y < pritLeft.mTop || (y < pritLeft.mTop + pritLeft.mHeight && x <= leftX)) {
                        mRightCursorMove = false;
                    } else if (y > pritRight.mTop + pritRight.mHeight || (y > pritRight.mTop && x >= rightX)) {
                        mLeftCursorMove = false;
                    } else {
                        return;
                    }
                } else {
                    mLeftCursorMove = false;
                }
            }
            if (mRightCursorMove) {
                // In scroll mode a line counts only when it ends above the bottom of the content
                // area, so the right cursor does not snap to a line cut off at the bottom.
                boolean isVisibility = mFlipDirection == 0 || line.mTop + line.mHeight < mPageContentHeight + mTopPadding;
                if (y > line.mTop && isVisibility) {
                    if (i == count - 1) {
                        lineIndex = i;
                        break;
                    }
                } else {
                    // The right cursor goes to the nearest selectable line above the point; at the
                    // very first line with none above, the page may scroll instead.
                    lineIndex = getPrevAvailLineIndex(newPageLineList, i - 1);
                    if (lineIndex == -1 && i == 0) {
                        checkScrollUpOrDown(x, y, probe, pageInfo, position);
                    }
                    break;
                }
            } else if (mLeftCursorMove) {
                // In scroll mode the left cursor ignores lines starting at or above the top
                // padding, since they are partly hidden.
                boolean isVisibility = mFlipDirection == 0 || line.mTop > mTopPadding;
                if ((y < line.mTop + line.mHeight && isVisibility) || i == count - 1) {
                    lineIndex = i;
                    break;
                }
            }
        }
        if (lineIndex < 0) {
            return;
        }
        PrisTextLine line = newPageLineList.get(lineIndex);
        PrisTextParagraph paragraph = line.mTc.getParagraph(line.mParagraph);
        int curChapterIndex = line.mTc.getChapterIndex();
        int curParagraph = line.mParagraph;
        int curUnit = line.mStart;
        PrisWordUnit curWord = null;
        float curX = line.mLeft + startX;
        int i = 0;
        for (; i < line.mEnd - line.mStart + 1; i++) {
            curWord = paragraph.getWordUnit(line.mStart + i);
            if (x < curX + curWord.mWidth + curWord.mRightGap) {
                curUnit = line.mStart + i;
                break;
            }
            curX = curX + curWord.mWidth + curWord.mRightGap;
        }
        // As in checkMarkPoint, a point past the line end lands on its last unit.
        if (i == line.mEnd - line.mStart + 1) {
            curUnit = line.mEnd;
            curWord = paragraph.getWordUnit(curUnit);
        }
        // Non-word units such as punctuation or spaces never become a selection bound.
        if (!curWord.isWord()) {
            return;
        }
        int curWordIndex = curWord.mWordIndex;
        if (mLeftCursorMove) {
            // The begin moves only while it stays at or before the end, compared by chapter, then
            // paragraph, then word, so the range is never reversed.
            boolean equalBegin = curChapterIndex < mTagInfo.mEndChapterIndex || (curChapterIndex == mTagInfo.mEndChapterIndex && curParagraph < mTagInfo.mEndParagraph) ||
                    (curChapterIndex == mTagInfo.mEndChapterIndex && curParagraph == mTagInfo.mEndParagraph && curWordIndex <= mTagInfo.mEndWord);
            if (equalBegin) {
                mTagInfo.mBeginChapterId = line.mTc.getChapterId();
                mTagInfo.mBeginChapterIndex = curChapterIndex;
                mTagInfo.mBeginParagraph = curParagraph;
                mTagInfo.mBeginWord = curWordIndex;
                mTagInfo.mUnitBegin = curUnit;
            }
        } else if (mRightCursorMove) {
            // Mirror rule: the end moves only while it stays at or after the begin.
            boolean equalEnd = curChapterIndex > mTagInfo.mBeginChapterIndex || (curChapterIndex == mTagInfo.mBeginChapterIndex && curParagraph > mTagInfo.mBeginParagraph)
                    || (curChapterIndex == mTagInfo.mBeginChapterIndex && curParagraph == mTagInfo.mBeginParagraph && curWordIndex >= mTagInfo.mBeginWord);
            if (equalEnd) {
                mTagInfo.mEndChapterId = line.mTc.getChapterId();
                mTagInfo.mEndChapterIndex = curChapterIndex;
                mTagInfo.mEndParagraph = curParagraph;
                mTagInfo.mEndWord = curWordIndex;
                mTagInfo.mUnitEnd = curUnit;
            }
        }
        // Both paragraph ids are looked up through the chapter of the current line, so they assume
        // both ends lie in that chapter.
        mTagInfo.mBeginParagraphId = line.mTc.getParagraphIdByIndex(mTagInfo.mBeginParagraph);
        mTagInfo.mEndParagraphId = line.mTc.getParagraphIdByIndex(mTagInfo.mEndParagraph);
        if (mFlipDirection == 0) {
            if (mLeftCursorMove) {
                PrisTextLine firstLine = null;
                // The first line whose paragraph has word units serves as the edge; if none has
                // any, no page turn is requested.
                for (int j = 0; j < count; j++) {
                    firstLine = newPageLineList.get(j);
                    if (firstLine.mTc.getParagraph(firstLine.mParagraph).getWordUnitCount() > 0) {
                        break;
                    }
                    firstLine = null;
                }
                if (firstLine != null && !mCurDoublePageInfo.mLeftPage.isFirstPage()) {
                    // Dragging the left cursor above and left of the first text line asks for the
                    // previous page, unless this is the first page.
                    if (y < firstLine.mTop + firstLine.mHeight && x < firstLine.mLeft + startX) {
                        probe.mIsNeedTurnPage = true;
                        probe.mIsNextDirection = false;
                    }
                }
            }
            if (mRightCursorMove) {
                PrisTextLine lastLine = null;
                for (int j = count - 1; j >= 0; j--) {
                    lastLine = newPageLineList.get(j);
                    if (lastLine.mTc.getParagraph(lastLine.mParagraph).getWordUnitCount() > 0) {
                        break;
                    }
                    lastLine = null;
                }
                if (lastLine != null && !mCurDoublePageInfo.mLeftPage.isLastPage()) {
                    // Dragging the right cursor below and right of the last text line asks for the
                    // next page, unless this is the last page.
                    if (y > lastLine.mTop && x > startX + lastLine.mLeft + lastLine.mWidth) {
                        probe.mIsNeedTurnPage = true;
                        probe.mIsNextDirection = true;
                    }
                }
            }
        } else {
            checkScrollUpOrDown(x, y, probe, pageInfo, position);
        }
    }

    /**
     * Searches backward from nextLineIndex for a line whose paragraph type can take a selection;
     * returns -1 when none exists, including when nextLineIndex is -1.
     */
    private int getPrevAvailLineIndex(List<PrisTextLine> newLineList, int nextLineIndex) {
        for (int i = nextLineIndex; i >= 0; i--) {
            PrisTextLine line = newLineList.get(i);
            byte paragraphType = line.mParagraphType;
            if (paragraphType == 10 || paragraphType == 39 ||
                    paragraphType == 41 || paragraphType == 42) {
                continue;
            }

            return i;
        }
        return -1;
    }


    @Override
    public void endMarkPoint(float x, float y) {

        // Text is captured only for new selections (mode 0) or mode 2; mode 1 notes keep their
        // stored text.
        if (mEditTagInfoMode == 0 ||
                mEditTagInfoMode == 2) {
            if (mTagInfo != null) {
                mTagInfo.mSelectText = getTagInfoContent(mTagInfo);
            }
        }
    }

    /**
     * Builds the note's text from the first shown page whose top chapter matches the begin
     * chapter, using unit indexes; returns an empty string when that chapter is not shown or any
     * step throws.
     */
    public String getTagInfoContent(BookNote note) {
        try {
            StringBuilder builder = new StringBuilder();
            PrisTextChapter tc = null;
            for (PrisPageInfo page : mRecycler.mDisplayPageList) {
                if (page.getTopTc().getChapterId().equals(note.mBeginChapterId)) {
                    tc = page.getTopTc();
                    break;
                }
            }
            if (tc == null) {
                return "";
            }
            // Multi-paragraph notes take the tail of the first paragraph, whole middle paragraphs
            // and the head of the last, with a newline ensured after every paragraph except the
            // last; all paragraphs are read from the begin chapter.
            if (note.mBeginParagraph == note.mEndParagraph) {
                PrisTextParagraph tp = tc.getParagraph(note.mBeginParagraph);
                builder.append(tp.getParagraphWord(note.mUnitBegin, note.mUnitEnd));
            } else {
                for (int i = note.mBeginParagraph; i <= note.mEndParagraph; i++) {
                    PrisTextParagraph tp = tc.getParagraph(i);
                    if (i == note.mBeginParagraph) {
                        builder.append(tp.getParagraphWord(note.mUnitBegin, tp.getWordUnitCount() - 1));
                        if (builder.charAt(builder.length() - 1) != '\n') {
                            builder.append('\n');
                        }
                    } else if (i == note.mEndParagraph) {
                        builder.append(tp.getParagraphWord(0, note.mUnitEnd));
                    } else {
                        builder.append(tp.getContent());
                        if (builder.charAt(builder.length() - 1) != '\n') {
                            builder.append('\n');
                        }
                    }
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Word and unit index of a selection bound found by the English or sentence searches.
     */
    static class RelatedPosition {
        int mWordIndex;
        int mUnitIndex;
    }


    /**
     * Chapter, paragraph and word where a new selection began.
     */
    static class BookNotePoint {
        int mChapterIndex;
        int mParagraph;
        int mWord;
    }

}
