/*
 * Describes one laid-out page of a chapter as an ordered list of PrisTextLine objects, top line
 * first, plus layout origin, size, word count and anchor and percentage data. Lines are appended
 * with addBottomLine, which also grows the word count. The top and bottom lines decide the page's
 * chapter, type, first or last page status and reading percentage. Book notes are read from and
 * written to the PrisTextChapter objects behind the lines, limited to the span between the top and
 * bottom lines. Instances are reused: reset and assign overwrite one in place.
 */
package com.cydanex.commonreader.book.model;

import com.cydanex.commonreader.view.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 章节中一页的信息
 */
public class PrisPageInfo {

    /**
     * Integer.MIN_VALUE in both left and top means the page has no layout origin yet. isLayouted
     * tests for it, and reset and resetStart restore it.
     */
    private int mLeft = Integer.MIN_VALUE;
    private int mTop = Integer.MIN_VALUE;

    /**
     * -1 means no position. reset restores -1, and assign copies the source value.
     */
    private int mPosition = -1;

    /**
     * Ordered top to bottom. An empty list marks an invalid page, and several methods then return
     * a default instead of reading a line. The list is public, so lines added to it directly
     * bypass the word count kept by addBottomLine.
     */
    public LinkedList<PrisTextLine> mLineInfo = new LinkedList<>();
    public int mIndex;
    private int mWordCount;
    private int mPageHeight;
    private int mPageWidth;

    private ViewHolder viewHolder;

    private boolean isAnchor; // 保存是否为锚点的标志;

    private String percentageInBook = "";

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PrisPageInfo)) {
            return false;
        }
        PrisPageInfo toTest = (PrisPageInfo) obj;
        if (this == toTest) {
            return true;
        }
        // 都是空页面
        if (this.mLineInfo.size() == 0 && toTest.mLineInfo.size() == 0) {
            return true;
        }
        // Non-empty pages match only if their first and last lines are the same objects (==), not
        // equal content. Lines in between are not compared, and an empty page never equals a
        // non-empty one.
        boolean b = false;
        if (this.mLineInfo.size() > 0 && toTest.mLineInfo.size() > 0) {
            b = (this.mLineInfo.getFirst() == toTest.mLineInfo.getFirst() && this.mLineInfo.getLast() == toTest.mLineInfo
                    .getLast());
        }

        return b;
    }

    /**
     * Unlike equals, this compares by value. Line counts must match, and the top and bottom lines
     * must agree on paragraph, index, and chapter id, index and special index. For example, two
     * rebuilt 12-line pages from paragraph 3 index 0 to paragraph 5 index 2 of one chapter are the
     * same.
     */
    public boolean isSame(PrisPageInfo info) {
        if (info == null) {
            return false;
        }
        if (this == info) {
            return true;
        }
        int thisLineCount = mLineInfo.size();
        int infoLineCount = info.mLineInfo.size();
        if (thisLineCount == 0 && infoLineCount == 0) {
            return true;
        }
        // Different counts, or one empty and one non-empty page, fall through to false.
        if (thisLineCount > 0 && thisLineCount == infoLineCount) {
            PrisTextLine thisTopLine = mLineInfo.getFirst();
            PrisTextLine oppTopLine = info.mLineInfo.getFirst();

            if (thisTopLine.mParagraph != oppTopLine.mParagraph || thisTopLine.mIndex != oppTopLine.mIndex) {
                return false;
            }

            PrisTextChapter thisTopChapter = thisTopLine.mTc;
            PrisTextChapter oppTopChapter = oppTopLine.mTc;
            if (!thisTopChapter.getChapterId().equals(oppTopChapter.getChapterId())
                    || thisTopChapter.getChapterIndex() != oppTopChapter.getChapterIndex()
                    || thisTopChapter.getSpecialIndex() != oppTopChapter.getSpecialIndex()) {
                return false;
            }
            // With one line, top and bottom are the same line, so the bottom comparison is
            // skipped.
            if (thisLineCount == 1) {
                return true;
            }
            PrisTextLine thisLast = mLineInfo.getLast();
            PrisTextLine oppLast = info.mLineInfo.getLast();

            if (thisLast.mParagraph != oppLast.mParagraph || thisLast.mIndex != oppLast.mIndex) {
                return false;
            }

            PrisTextChapter thisLastChapter = thisLast.mTc;
            PrisTextChapter oppLastChapter = oppLast.mTc;

            if (!thisLastChapter.getChapterId().equals(oppLastChapter.getChapterId())
                    || thisLastChapter.getChapterIndex() != oppLastChapter.getChapterIndex()
                    || thisLastChapter.getSpecialIndex() != oppLastChapter.getSpecialIndex()) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Replaces this list's contents with the source's line objects (shared, not cloned), plus
     * index, word count, size, anchor flag and position. The layout origin, view holder and
     * percentage string keep this instance's values. A null source returns false and leaves the
     * page unchanged.
     */
    public boolean assign(PrisPageInfo info) {
        if (info == null)
            return false;

        this.mPageHeight = 0;
        this.mLineInfo.clear();
        this.mLineInfo.addAll(info.mLineInfo);
        this.mIndex = info.mIndex;
        this.mWordCount = info.mWordCount;
        this.mPageHeight = info.getPageHeight();
        this.mPageWidth = info.getPageWidth();

        this.isAnchor = info.isAnchor;
        this.mPosition = info.mPosition;
        return true;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public String getPercentageInBook() {
        return percentageInBook;
    }

    public PrisPageInfo setPercentageInBook(String percentageInBook) {
        this.percentageInBook = percentageInBook;
        return this;
    }

    /**
     * 重置页面的信息
     */
    public void reset() {
        // Width, index, word count and view holder are left as they are.
        mLineInfo.clear();
        mPageHeight = 0;
        mLeft = Integer.MIN_VALUE;
        mTop = Integer.MIN_VALUE;
        isAnchor = false;
        mPosition = -1;
        percentageInBook = "";
    }

    /**
     * Clears only the layout origin, so isLayouted reports false while the lines stay.
     */
    public void resetStart() {
        mLeft = Integer.MIN_VALUE;
        mTop = Integer.MIN_VALUE;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int mTop) {
        this.mTop = mTop;
    }

    public int getLeft() {
        return mLeft;
    }

    public void setLeft(int mLeft) {
        this.mLeft = mLeft;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    public PrisPageInfo setPageHeight(int mPageHeight) {
        this.mPageHeight = mPageHeight;
        return this;
    }

    public boolean isLayouted() {
        return mLeft != Integer.MIN_VALUE && mTop != Integer.MIN_VALUE;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public void setPageWidth(int mPageWidth) {
        this.mPageWidth = mPageWidth;
    }

    public boolean isValid() {
        return mLineInfo.size() > 0;
    }

    /**
     * Returns -1004 for an empty page; otherwise returns the type of the top line's chapter, which
     * the isNormal methods compare against -1000.
     */
    public int getType() {
        if (mLineInfo.isEmpty()) {
            return -1004;
        }
        return mLineInfo.getFirst().mTc.getType();
    }

    public void addBottomLine(PrisTextLine line) {
        mLineInfo.addLast(line);
        // mEnd is inclusive, so a line spanning units 5..9 adds 5 words.
        mWordCount += line.mEnd - line.mStart + 1;
    }

    public PrisTextLine getTopLine() {
        // LinkedList.getFirst throws NoSuchElementException on an empty page; check isValid first.
        // The same applies to getBottomLine.
        return mLineInfo.getFirst();
    }

    public PrisTextLine getBottomLine() {
        return mLineInfo.getLast();
    }

    public PrisTextChapter getTopTc() {
        if (mLineInfo.isEmpty())
            return null;
        try {
            return mLineInfo.getFirst().mTc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public PrisTextChapter getBottomTc() {
        try {
            // Returns null on an empty page by catching the exception from getLast, matching
            // getTopTc's explicit check.
            return mLineInfo.getLast().mTc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isFirstPage() {
        // An empty page counts as both first and last. Otherwise, first means the top line is
        // index 0 of paragraph 0.
        if (mLineInfo.size() == 0) {
            return true;
        }
        return (mLineInfo.getFirst().mParagraph == 0 && mLineInfo.getFirst().mIndex == 0);

    }

    public boolean isLastPage() {
        if (mLineInfo.size() == 0) {
            return true;
        }
        // Last means the bottom line is the final line of its chapter's final paragraph. For
        // example, with 8 paragraphs whose last has 3 lines, the bottom line must be paragraph 7,
        // index 2.
        int paragraph_count = mLineInfo.getLast().mTc.getParagraphCount();
        int line_count = mLineInfo.getLast().mTc.getParagraph(paragraph_count - 1).getLineCount();

        return (mLineInfo.getLast().mParagraph == paragraph_count - 1 && mLineInfo.getLast().mIndex == line_count - 1);
    }

    public boolean isNormalPage() {
        return (getType() == -1000);
    }

    public boolean isNormalFirstPage() {
        return (getType() == -1000 && isFirstPage());
    }

    public boolean isNormalLastPage() {
        return (getType() == -1000 && isLastPage());
    }

    public List<PrisTextLine> getPageLines() {
        return mLineInfo;
    }

    public PrisTextLine getTextLine(int position) {
        return mLineInfo.get(position);
    }

    public float getPercentage() {
        if (mLineInfo.size() == 0)
            return 0;
        // Uses the top line's chapter, paragraph and start unit; an empty page gives 0.
        PrisTextLine top = mLineInfo.getFirst();
        return top.mTc.getPercentage(top.mParagraph, top.mStart);
    }

    public float getPercentage(BookNote tag) {
        if (mLineInfo.size() == 0)
            return 0;
        PrisTextChapter textChapter = null;
        // Takes the first line whose chapter index equals the note's begin chapter, then uses the
        // note's begin paragraph and unit. If no line is in that chapter, the result is 0.
        for (PrisTextLine l : mLineInfo) {
            if (l.mTc.getChapterIndex() == tag.mBeginChapterIndex) {
                textChapter = l.mTc;
                break;
            }
        }
        if (textChapter != null) {
            return textChapter.getPercentage(tag.mBeginParagraph, tag.mUnitBegin);
        }
        return 0;
    }

    public List<BookNote> getBookNotes() {
        return getBookNotes(false);
    }

    public List<BookNote> getBookNotes(boolean isOnlyTag) {
        // Returns null rather than an empty list for an empty page.
        if (mLineInfo.size() == 0)
            return null;
        List<BookNote> ret = new ArrayList<>();
        PrisTextLine first = mLineInfo.getFirst();
        PrisTextLine last = mLineInfo.getLast();
        PrisTextChapter temp = null;
        for (PrisTextLine l : mLineInfo) {
            // Skips a line whose chapter is the same object as the previous line's, so each run of
            // lines from one chapter is scanned once.
            if (temp == l.mTc) {
                continue;
            }

            temp = l.mTc;
            List<BookNote> tagSet = temp.getBookNotes();

            for (BookNote currentTag : tagSet) {
                // Drops notes in the top chapter that end before the top line's start, and notes
                // in the bottom chapter that begin after the bottom line's end. For example, if
                // the top line starts at paragraph 4 unit 10, a note ending at paragraph 4 unit 9
                // is dropped and one ending at unit 10 is kept.
                if ((temp == first.mTc && currentTag.mEndChapterIndex == temp.getChapterIndex() && (currentTag.mEndParagraph < first.mParagraph || (currentTag.mEndParagraph == first.mParagraph && currentTag.mUnitEnd < first.mStart)))
                        || (temp == last.mTc && currentTag.mBeginChapterIndex == temp.getChapterIndex() && (currentTag.mBeginParagraph > last.mParagraph || (currentTag.mBeginParagraph == last.mParagraph && currentTag.mUnitBegin > last.mEnd)))) {
                    continue;
                }
                // A note already collected from an earlier chapter run, as judged by contains, is
                // not added twice.
                if (ret.contains(currentTag))
                    continue;// 相同忽略

                // When isOnlyTag is true, only notes whose isPageNote is true are kept.
                if (isOnlyTag) {
                    if (currentTag.isPageNote()) {
                        ret.add(currentTag);
                    }
                } else {
                    ret.add(currentTag);
                }
            }
        }

        return ret;
    }

    public List<PrisTextLine> getTextLines(BookNote tag) {
        if (mLineInfo.size() == 0)
            return null;
        List<PrisTextLine> ret = new ArrayList<>();

        for (PrisTextLine line : mLineInfo) {
            if (line.mTc.getChapterIndex() < tag.mBeginChapterIndex)
                continue;
            if (line.mTc.getChapterIndex() == tag.mBeginChapterIndex && line.mParagraph < tag.mBeginParagraph)
                continue;
            if (line.mTc.getChapterIndex() == tag.mBeginChapterIndex && line.mParagraph == tag.mBeginParagraph
                    && line.mEnd < tag.mUnitBegin)
                continue;
            if (line.mTc.getChapterIndex() > tag.mEndChapterIndex)
                continue;
            if (line.mTc.getChapterIndex() == tag.mEndChapterIndex && line.mParagraph > tag.mEndParagraph)
                continue;
            if (line.mTc.getChapterIndex() == tag.mEndChapterIndex && line.mParagraph == tag.mEndParagraph
                    && line.mStart > tag.mUnitEnd)
                continue;
            ret.add(line);
        }
        return ret;
    }

    /**
     * Returns the first note on the page whose contain accepts the given tag, or null if none
     * does.
     */
    public BookNote findOldTag(BookNote tag) {
        List<BookNote> set = getBookNotes();
        for (BookNote t : set) {
            if (t.contain(tag)) {
                return t;
            }
        }

        return null;
    }

    /**
     * Adds the note to each distinct chapter object among the page's lines whose index lies in the
     * note's begin..end chapter range. A note spanning two chapters on the page is therefore
     * stored in both. An empty page does nothing.
     */
    public void addBookNote(BookNote tag) {
        if (mLineInfo.size() == 0)
            return;
        PrisTextChapter temp = null;
        for (PrisTextLine l : mLineInfo) {
            if (temp == l.mTc) {
                continue;
            }
            temp = l.mTc;
            if (temp.getChapterIndex() < tag.mBeginChapterIndex || temp.getChapterIndex() > tag.mEndChapterIndex) {
                continue;
            }
            temp.addBookNote(tag);
        }

    }

    public int getWordCount() {
        return mWordCount;
    }

    public boolean isSpeicalParagraph() {
        if (mLineInfo.isEmpty()) {
            return false;
        }
        // Only the bottom line is checked, so a page whose last line is in a paragraph of type 43
        // counts as special.
        return getBottomLine().mParagraphType == 43;
    }
}
