/*
 * Records a reading range (begin and end word, paragraph id and chapter id) plus a percentage, and
 * can be filled from a BookNote.
 */
package com.cydanex.commonreader.book.model;

public class PositionInfo {

    private int mBeginWord;
    private int mEndWord;
    private String mBeginParagraphId;
    private String mEndParagraphId;
    private int mStartPosition;
    private int mEndPosition;
    private float mPercent;
    private String mBeginChapterId;
    private String mEndChapterId;

    public PositionInfo() {
        super();

    }

    /**
     * With a null tag every field keeps its default, as with the no-argument constructor. The
     * start and end positions are always 0.
     */
    public PositionInfo(BookNote tag) {
        super();

        if (tag != null) {
            mBeginWord = tag.mBeginWord;
            mEndWord = tag.mEndWord;

            mBeginParagraphId = tag.mBeginParagraphId;
            mEndParagraphId = tag.mEndParagraphId;

            mPercent = tag.mPercentage;
            mStartPosition = 0;
            mEndPosition = 0;
            mBeginChapterId = tag.mBeginChapterId;
            mEndChapterId = tag.mEndChapterId;
        }
    }

}
