/*
 * Keeps an in-memory list of Mark objects and answers whether any of them lies inside a text range
 * given by a chapter plus start and end paragraph and word positions. reloadBookMarks replaces the
 * list with the marks from an INoteAndMarkHelp, updateBookMarkCache appends one mark, and
 * removeCachedBookMarks takes the matching marks out and returns them. The check and the removal
 * use the same match rule, so a range that reports a mark will also remove it. Before the first
 * reload or update, the check returns false and the removal returns null.
 */
package com.cydanex.commonreader.book.util;

import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.book.model.Mark;

import java.util.ArrayList;
import java.util.List;

public class BookMarkCacher
{
    private List<Mark> mBookMarks;

    public void reloadBookMarks(INoteAndMarkHelp listener)
    {
        // Clears the existing list instead of replacing it. A null listener or a null mark list
        // leaves the cache empty.
        if (mBookMarks == null)
            mBookMarks = new ArrayList<Mark>();
        else
            mBookMarks.clear();

        if(null != listener)
        {
            List<Mark> marks = listener.obtainMarks();
            if(null != marks)
            {
                for (Mark mark: marks)
                {
                    mBookMarks.add(mark);
                }
            }
        }
    }

    public boolean checkBookMarkWithCache(String chapterId,int chapterIndex,int startParagraphIndex,int startWordIndex,int endParagrapIndex,int endWordIndex)
    {
        boolean result = false;
        if(mBookMarks == null)
            return result;
        int size = mBookMarks.size();
        for(int i = 0;i < size;i++)
        {
            Mark mark = mBookMarks.get(i);
            // A mark matches the chapter by index, or, when its index is -1, by chapterId. Within
            // the chapter, paragraphs strictly between the start and end paragraphs match at any
            // word. In the start paragraph the word must be >= startWordIndex, and in the end
            // paragraph it must be <= endWordIndex. For the range (2,10)-(4,3): (3,0) matches,
            // (2,9) does not, and (4,3) does. If the start paragraph is after the end paragraph,
            // nothing matches.
            if(mark != null && (mark.mChapterIndex == chapterIndex || (mark.mChapterIndex == -1 && mark.mChapterId != null && mark.mChapterId.equals(chapterId)))
                    && (
                    (mark.mParagraph > startParagraphIndex && mark.mParagraph < endParagrapIndex)
                            || (mark.mParagraph == startParagraphIndex && startParagraphIndex < endParagrapIndex && mark.mWord >= startWordIndex)
                            || (mark.mParagraph == endParagrapIndex && startParagraphIndex < endParagrapIndex && mark.mWord <= endWordIndex)
                            || (startParagraphIndex == endParagrapIndex  && mark.mParagraph == startParagraphIndex && mark.mWord >= startWordIndex && mark.mWord <= endWordIndex)
            ))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Does no duplicate check and always returns true.
     */
    public boolean updateBookMarkCache(Mark mark)
    {
        if(mBookMarks == null)
            mBookMarks = new ArrayList<Mark>();
        mBookMarks.add(mark);
        return true;
    }

    public List<Mark> removeCachedBookMarks(String chapterId,int chapterIndex,int startParagraphIndex,int startWordIndex,int endParagrapIndex,int endWordIndex)
    {
        List<Mark> result = null;
        if(mBookMarks == null)
            return result;
        // Collects the matches first and removes them afterwards, so the list is not changed while
        // the index loop walks it.
        result = new ArrayList<Mark>();
        int size = mBookMarks.size();
        for(int i = 0;i < size;i++)
        {
            Mark mark = mBookMarks.get(i);
            if(mark != null && (mark.mChapterIndex == chapterIndex ||
                    (mark.mChapterIndex == -1 && mark.mChapterId != null && mark.mChapterId.equals(chapterId)))
                    && (
                    (mark.mParagraph > startParagraphIndex && mark.mParagraph < endParagrapIndex)
                            || (mark.mParagraph == startParagraphIndex && startParagraphIndex < endParagrapIndex && mark.mWord >= startWordIndex)
                            || (mark.mParagraph == endParagrapIndex && startParagraphIndex < endParagrapIndex && mark.mWord <= endWordIndex)
                            || (startParagraphIndex == endParagrapIndex && mark.mParagraph == startParagraphIndex && mark.mWord >= startWordIndex && mark.mWord <= endWordIndex)
            ))
            {
                result.add(mark);
            }
        }
        if(result.size() > 0)
        {
            mBookMarks.removeAll(result);
        }
        else
        {
            // Returns null, not an empty list, when nothing matched.
            result = null;
        }
        return result;
    }

    public void reset()
    {
        if(mBookMarks != null)
            mBookMarks.clear();
    }

}
