/*
 * Pairs a left and a right PrisPageInfo for a two-page spread. Both pages are created once in the
 * constructor and reused: reset clears them in place, and equals compares both halves. The chapter
 * and paragraph queries read only the left page and return null, -1 or false when it has no lines,
 * so a spread whose left page is empty counts as invalid even if its right page has lines.
 */
package com.cydanex.commonreader.book.model;

public class PrisDoublePageInfo {

    public PrisPageInfo mLeftPage;
    public PrisPageInfo mRightPage;

    public PrisDoublePageInfo() {
        mLeftPage = new PrisPageInfo();
        mRightPage = new PrisPageInfo();
    }

    /**
     * 判断当前面是否为特殊段落类型
     */
    public boolean isSpeicalParagraph() {
        if (mLeftPage.isValid()) {
            return mLeftPage.isSpeicalParagraph();
        }
        return false;
    }

    public String getLeftTopChapterId() {
        // Null here and -1 in the index getters below mark an empty left page, so callers must
        // tell these apart from a real id or index.
        if (mLeftPage.isValid())
            return mLeftPage.getTopTc().getChapterId();

        return null;
    }

    public int getLeftTopChapterIndex() {
        if (mLeftPage.isValid()) {
            return mLeftPage.getTopTc().getChapterIndex();
        }
        return -1;
    }

    public int getLeftTopSpecialChapterIndex() {
        if (mLeftPage.isValid()) {
            return mLeftPage.getTopTc().getSpecialIndex();
        }
        return -1;
    }

    /**
     * 获取Topline对应的textchapter的上一章chapterindex
     */
    public int getLeftTopPreChapterIndex() {
        if (mLeftPage.isValid()) {
            return mLeftPage.getTopTc().getPreChapterIndex();
        }
        return -1;
    }

    /**
     * 获取Bottomline对应的textchapter的下一章chapterindex
     */
    public int getLeftBottomNextChapterIndex() {
        if (mLeftPage.isValid()) {
            // Reads the chapter of the left page's bottom line, not the right page's, so on a
            // spread the next chapter is computed from the left half.
            return mLeftPage.getBottomTc().getNextChapterIndex();
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PrisDoublePageInfo)) {
            return false;
        }
        PrisDoublePageInfo toTest = (PrisDoublePageInfo) obj;
        if (this == toTest) {
            return true;
        }

        // Relies on PrisPageInfo.equals, which matches first and last lines by reference. Two
        // spreads are therefore equal only when each half holds the same line objects or both
        // halves are empty.
        return (mLeftPage.equals(toTest.mLeftPage) && mRightPage.equals(toTest.mRightPage));
    }

    public void reset() {
        mLeftPage.reset();
        mRightPage.reset();
    }

    public boolean isValid() {
        if (mLeftPage.isValid()) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return (mLeftPage.isValid() ? ("Left: " + mLeftPage.toString()) : "Left pageinfo is empty !") + "\n"
                + (mRightPage.isValid() ? ("Right: " + mRightPage.toString()) : "Right pageinfo is empty !");
    }
}
