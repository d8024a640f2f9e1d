/*
 * Records one laid-out line: the range mStart..mEnd of word units in paragraph mParagraph, its box
 * and the spacing around it. The gap getters add the paragraph's margin, border and padding only
 * when the line is first or last in that paragraph, and the page variants adjust these sums for
 * lines that open or close a page.
 */
package com.cydanex.commonreader.book.model;

public class PrisTextLine {
	public PrisTextChapter mTc;
	public byte mParagraphType;
	public float mLeft;
	public float mTop;
	public float mWidth;
	public float mHeight;
	public float mDescent;
	// 这里指行间距，不是行高
	public float mLineSpaceTopGap;
	public float mLineSpaceBottomGap;

	public boolean mIsFirstLine;
	public boolean mIsLastLine;

	public int mParagraph;
	public int mIndex;
	public int mStart;
	public int mEnd;

	public float mWordGap;

	public float mActualImageWidth;
	public float mActualImageHeight;

	public float mBorderTopWidth;
	public float mBorderBottomWidth;
	public float mMarginTop;
	public float mMarginBottom;
	public float mPaddingTop;
	public float mPaddingBottom;
	
	public float mFirstLineExtraTopGap;

	public PrisTextLine(int start, int end, int paragraphIndex, float left,
			float top, float width, float height, float descent,
			float lineSpaceTopGap, float lineSpaceBottomGap) {
		mStart = start;
		mEnd = end;
		// A negative paragraph index is clamped to 0.
		mParagraph = paragraphIndex < 0 ? 0 : paragraphIndex;
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;
		mDescent = descent;
		mLineSpaceTopGap = lineSpaceTopGap;
		mLineSpaceBottomGap = lineSpaceBottomGap;
		mIsFirstLine = false;
		mIsLastLine = false;

		mWordGap = 0;

		mParagraphType = 0;
		mFirstLineExtraTopGap = 0;
	}

	public static PrisTextLine generateEmptyLine(int paragraphIndex) {
		return new PrisTextLine(0, 0, paragraphIndex, 0, 0, 0, 0, 0, 0, 0);
	}
	
	public void setFirstLine(boolean isFirstLine) {
		mIsFirstLine = isFirstLine;
	}

	public void setLastLine(boolean isLastLine) {
		mIsLastLine = isLastLine;
	}
	
	/**
	 * Caches the paragraph's type from the chapter, so mParagraph must be set first. If the
	 * paragraph is not found, the type keeps its previous value.
	 */
	public void setTC(PrisTextChapter tc) {
		mTc = tc;
		if (mTc != null && mTc.getParagraph(mParagraph) != null) {
			mParagraphType = mTc.getParagraph(mParagraph).getType();
		}
	}
	
	/**
	 * Looked up on each call rather than cached.
	 */
	public byte getSpecialParagraphType() {
		byte type = 0;
		if (mTc != null && mTc.getParagraph(mParagraph) != null) {
			type = mTc.getParagraph(mParagraph).getSpecialType();
		}
		return type;
	}
	
	/**
	 * A first line with margin 4, border 1, padding 2 and line gap 3 gives 10; other lines get
	 * only the line gap.
	 */
	public float getTotalTopGap() {
		float topGap;
		if (mIsFirstLine) {
			topGap = mMarginTop + mBorderTopWidth + mPaddingTop + mLineSpaceTopGap;
		} else {
			topGap = mLineSpaceTopGap;
		}
		return topGap;
	}
	
	public void setFirstLineExtraTopGap(float gap) {
		mFirstLineExtraTopGap = gap;
	}
	
	/**
	 * Also adds mFirstLineExtraTopGap, and the border counts only when it is positive.
	 */
	public float getTotalTopGapInFirstLineOfPage() {
		float topGap;
		if (mIsFirstLine) {
			if (mBorderTopWidth > 0) {
				topGap = mLineSpaceTopGap + mPaddingTop + mBorderTopWidth + mFirstLineExtraTopGap + mMarginTop;
			} else {
				topGap = mLineSpaceTopGap + mPaddingTop + mFirstLineExtraTopGap + mMarginTop;
			}
		} else {
			topGap = mLineSpaceTopGap;
		}
		return topGap;
	}
	
	public float getTotalBottomGap() {
		float bottomGap;
		if (mIsLastLine) {
			bottomGap = mLineSpaceBottomGap + mPaddingBottom + mBorderBottomWidth + mMarginBottom;
		} else {
			bottomGap = mLineSpaceBottomGap;
		}
		return bottomGap;
	}
	
	/**
	 * Leaves out mMarginBottom, which getTotalBottomGap includes, so a page's last line takes no
	 * bottom margin.
	 */
	public float getTotalBottomGapInLastLineOfPage() {
		float bottomGap;
		if (mIsLastLine) {
			if (mBorderBottomWidth > 0) {
				bottomGap = mLineSpaceBottomGap + mPaddingBottom + mBorderBottomWidth;
			} else {
				bottomGap = mLineSpaceBottomGap + mPaddingBottom;
			}
		} else {
			bottomGap = mLineSpaceBottomGap;
		}
		return bottomGap;
	}
}
