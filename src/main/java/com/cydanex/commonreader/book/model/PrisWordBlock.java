package com.cydanex.commonreader.book.model;

public class PrisWordBlock {
    public enum Type {
        NORMAL, ENGLISH, DIGIT, PUNCTUATION, LEFT_PUNCTUATION
    }

    // word block width
    public float mWidth;
    // word block unit height
    public float mWordUnitHeight;
    // word block unit descent in case of italic char
    public float mWordUnitDescent;
    // word block type
    public Type mType;
    // word character count in the word block
    private int mCount;
    // word unit start index compare to the word text
    public int mStart;
    // word unit end index compare to the word text
    public int mEnd;

    public PrisWordBlock() {
        mCount = 0;
    }

    /**
     * Width always accumulates; only the first added unit sets mStart, and every call moves mEnd,
     * so units must be added in increasing index order.
     */
    public void addWordUnit(PrisWordUnit wordUnit, int index) {
        mWidth += wordUnit.mWidth;
        if (mCount == 0) {
            mStart = index;
        }
        mEnd = index;
        mCount++;
    }
}
