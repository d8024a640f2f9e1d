/*
 * Holds one chapter's laid-out content: paragraphs in reading order, page records, book notes and
 * two CSS sets. It also keeps the chapter's position and, for chapters split into sub-parts, a
 * composite special index built with helpers from TextChapterBase. Adding a paragraph stores its
 * list position in its mIndex and adds its word-unit count to mWordNum, which getPercentage
 * divides by. Inserting a paragraph or page renumbers every later element, and inserting a
 * paragraph also rewrites each later line's mParagraph, so the positions held in lines keep
 * matching the list. Add notes after paragraphs, because addBookNote resolves word indexes against
 * them.
 */
package com.cydanex.commonreader.book.model;

import com.cydanex.commonreader.book.formats.html.HTMLCssSet;

import java.util.ArrayList;
import java.util.List;

public class PrisTextChapter extends TextChapterBase {
	private String mChapterId;
	private int mChapterIndex;
	private int mSpecialChapterCount;
	private int mSpecialIndex;
	private int mRelatedIndex;
	/**
	 * Set true once any paragraph of type 43 is added, and cleared only by recycle.
	 */
	private boolean isIntervalChapter;
	private List<PrisTextParagraph> mParagraph = new ArrayList<PrisTextParagraph>();
	private List<BookNote> mBookNotes = new ArrayList<BookNote>();
	private List<PrisPageInfo> mPages = new ArrayList<PrisPageInfo>();
	private int mWordNum = 0; // 章节中的词数
	private HTMLCssSet mHTMLCssSet = new HTMLCssSet();
	private HTMLCssSet mLinkCssSet = new HTMLCssSet();

	/**
	 * Releases each paragraph's bitmaps and lines and then empties all three lists; the chapter
	 * id, the indexes and the CSS sets are kept.
	 */
	public void recycle() {
		for (PrisTextParagraph p : mParagraph) {
			p.recycle();
		}
		mParagraph.clear();
		mBookNotes.clear();
		mPages.clear();
		mWordNum = 0;
		isIntervalChapter = false;
	}

	public void setChapterId(String chapterId) {
		mChapterId = chapterId;
	}
	
	public String getChapterId() {
		return mChapterId;
	}

	public void setChapterIndex(int chapterIndex) {
		this.mChapterIndex = chapterIndex;
	}

	public int getChapterIndex() {
		return mChapterIndex;
	}

	public int getPreChapterIndex() {
		return getPreChapterIndex(false);
	}

	/**
	 * A cartoon in an interval chapter steps back one special sub-part, which gives -1 at the
	 * first sub-part. Otherwise chapter 5 gives 4, and chapter 0 gives -1.
	 */
	public int getPreChapterIndex(boolean isCartoon) {
		int index = 0;
		if (isIntervalChapter && isCartoon) {
			index = getPreSpecialIndex();
		} else {
			index = mChapterIndex - 1;
		}
		return index;
	}

	public int getNextChapterIndex() {
		return getNextChapterIndex(false);
	}

	/**
	 * In an interval chapter, a non-cartoon reader stays on the same chapter index and a cartoon
	 * reader moves to the next special sub-part. Otherwise chapter 5 gives 6.
	 */
	public int getNextChapterIndex(boolean isCartoon) {
		int index = 0;
		if (isIntervalChapter) {
			if (isCartoon) {
				index = getNextSpecialIndex();
			} else {
				index = mChapterIndex;
			}
		} else {
			index = mChapterIndex + 1;
		}
		return index;
	}

	public int getParagraphCount() {
		return mParagraph.size();
	}

	public PrisTextParagraph getParagraph(int index) {
		if (index >= 0 && index < mParagraph.size()) {
			return mParagraph.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Returns the live list, so changes made through it skip the index and word-count upkeep done
	 * by addParagraph.
	 */
	public List<PrisTextParagraph> getParagraphList() {
		return mParagraph;
	}

	public int getSpecialChapterCount() {
		return mSpecialChapterCount;
	}

	public PrisTextChapter setSpecialChapterCount(int specialChapterCount) {
		this.mSpecialChapterCount = specialChapterCount;
		return this;
	}

	public int getSpecialIndex() {
		return mSpecialIndex;
	}

	public int getRelatedIndex() {
		return mRelatedIndex;
	}

	public void setRelatedIndex(int relatedIndex) {
		this.mRelatedIndex = relatedIndex;
	}

	/**
	 * Splits mSpecialIndex into chapter and sub-part, adds one to the sub-part and recombines
	 * them, with no check against mSpecialChapterCount.
	 */
	public int getNextSpecialIndex() {
		int specialIndex = getIndexFromSpecialIndex(mSpecialIndex) + 1;
		int chapterIndex = getChapterIndexFromSpecialIndex(mSpecialIndex);
		return generateSpecialIndex(chapterIndex, specialIndex);
	}

	public int getPreSpecialIndex() {
		int specialIndex = getIndexFromSpecialIndex(mSpecialIndex);
		if (specialIndex != 0) {
			int chapterIndex = getChapterIndexFromSpecialIndex(this.mSpecialIndex);
			return generateSpecialIndex(chapterIndex, specialIndex - 1);
		} else {
			return -1;
		}
	}

	public PrisTextChapter setSpecialIndex(int chapterIndex, int specialIndex) {
		int specialChapterIndex = generateSpecialIndex(chapterIndex, specialIndex);
		setSpecialIndex(specialChapterIndex);
		return this;
	}

	public PrisTextChapter setSpecialIndex(int mSpecialIndex) {
		this.mSpecialIndex = mSpecialIndex;
		return this;
	}

	public void addParagraph(PrisTextParagraph textParagraph) {
		textParagraph.mIndex = mParagraph.size();
		mParagraph.add(textParagraph);
		// Counts every unit, comment and image units included, so mWordNum can exceed the sum of
		// the paragraphs' getWordNum.
		mWordNum += textParagraph.getWordUnitCount();
		// 43: 带间隔的图片段落
		if (textParagraph.getType() == 43) {
			isIntervalChapter = true;
		}
	}

	/**
	 * Valid positions run from 0 to size inclusive, and any other value appends instead. Inserting
	 * at 1 into three paragraphs moves old positions 1 and 2 to 2 and 3 and rewrites their lines;
	 * the inserted paragraph's own lines are not renumbered.
	 */
	public void addParagraph(PrisTextParagraph textParagraph, int index) {
		if (index <= mParagraph.size() && index >= 0) {
			mParagraph.add(index, textParagraph);
			textParagraph.mIndex = index;
			int size = mParagraph.size();
			for (int i = index + 1; i < size; i++) {
				PrisTextParagraph t = mParagraph.get(i);
				t.mIndex = i;
				int lineCount = t.getLineCount();
				for (int j = 0; j < lineCount; j++) {
					PrisTextLine line = t.getLine(j);
					line.mParagraph = i;
				}
			}
			mWordNum += textParagraph.getWordUnitCount();
			if (textParagraph.getType() == 43) {
				isIntervalChapter = true;
			}
		} else
			addParagraph(textParagraph);
	}

	/**
	 * Renumbers the paragraphs from index to the end, together with their lines' mParagraph. A
	 * negative or past-the-end index changes nothing.
	 */
	public void updateParagraphIndex(int index) {
		if (index > -1) {
			int paraCount = getParagraphCount();
			int i = index;
			while (i >= 0 && i < paraCount) {
				PrisTextParagraph t = getParagraph(i);
				t.mIndex = i;
				int lineCount = t.getLineCount();
				for (int j = 0; j < lineCount; j++) {
					PrisTextLine line = t.getLine(j);
					line.mParagraph = i;
				}
				i++;
			}
		}
	}

	/**
	 * 更新索引
	 * 
	 * @param pageIndex
	 *            起始页的index， 0 表示第一页
	 **/
	public void updatePageIndex(int pageIndex) {
		int pageInfoSize = getPageInfoCount();
		int i = pageIndex;
		while (i >= 0 && i < pageInfoSize) {
			PrisPageInfo p = mPages.get(i);
			p.mIndex = i;
			i++;
		}
	}

	public boolean isIntervalChapter() {
		return isIntervalChapter;
	}

	public void addBookNote(BookNote tag) {
		// If resolving the word units throws, the trace is printed and the note is not stored.
		try {
			setupWordUnit(tag);
			mBookNotes.add(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the note's begin and end word indexes to positions in the word-unit list, for each end
	 * that lies in this chapter. The two differ because comment and image units have no word
	 * index: with units [word 0, comment, word 1], mBeginWord 1 gives mUnitBegin 2. When no unit
	 * matches, the field keeps its old value.
	 */
	public void setupWordUnit(BookNote tag) {
		if (tag.mBeginChapterIndex == mChapterIndex) {
			PrisTextParagraph p = getParagraph(tag.mBeginParagraph);
			int unitCount = p.getWordUnitCount();
			for (int i = 0; i < unitCount; i++) {
				PrisWordUnit unit = p.getWordUnit(i);
				if (unit.isWord() && unit.mWordIndex == tag.mBeginWord) {
					tag.mUnitBegin = i;
					break;
				}
			}
		}
		if (tag.mEndChapterIndex == mChapterIndex) {
			PrisTextParagraph p = getParagraph(tag.mEndParagraph);
			int unitCount = p.getWordUnitCount();
			for (int i = 0; i < unitCount; i++) {
				PrisWordUnit unit = p.getWordUnit(i);
				if (unit.isWord() && unit.mWordIndex == tag.mEndWord) {
					tag.mUnitEnd = i;
					break;
				}
			}
		}
	}

	public List<BookNote> getBookNotes() {
		return mBookNotes;
	}

	public void delBookNote(BookNote tag) {
		mBookNotes.remove(tag);
	}

	/**
	 * Counts the units in the paragraphs before paraIndex, adds wordIndex and divides by mWordNum.
	 * With paragraphs of 10 and 20 units, paragraph 1 word 5 gives 15/30 = 0.5, and a chapter with
	 * no units returns 0.
	 */
	public float getPercentage(int paraIndex, int wordIndex) {
		int wordNum = 0;
		for (int i = 0; i < paraIndex; i++) {
			wordNum += getParagraph(i).getWordUnitCount();
		}
		wordNum += wordIndex;
		float per = 0;
		if (mWordNum != 0) {
			per = (float) wordNum / mWordNum;
		}
		return per;
	}

	public HTMLCssSet getHTMLCssSet() {
		return mHTMLCssSet;
	}

	public HTMLCssSet getLinkCssSet() {
		return mLinkCssSet;
	}

	public int getPageInfoCount() {
		return mPages.size();
	}

	public List<PrisPageInfo> getPageInfos() {
		return mPages;
	}
	
	public void clearPageInfos() {
		mPages.clear();
	}

	public void addPageInfo(PrisPageInfo pageInfo) {
		pageInfo.mIndex = mPages.size();
		mPages.add(pageInfo);
	}

	/**
	 * Unlike addParagraph, an out-of-range index drops the page instead of appending it.
	 */
	public void addPageInfo(PrisPageInfo pageInfo, int index) {
		if (index <= mPages.size() && index >= 0) {
			pageInfo.mIndex = index;
			mPages.add(index, pageInfo);
			int s = mPages.size();
			for (int i = index + 1; i < s; i++) {
				PrisPageInfo p = mPages.get(i);
				p.mIndex = i;
			}
		}
	}

	/**
	 * Returns null, not an empty list, when no stored note intersects tag.
	 */
	public List<BookNote> findIntersectTag(BookNote tag) {
		List<BookNote> bns = new ArrayList<BookNote>();
		for (BookNote bn : mBookNotes) {
			if (bn.intersect(tag)) {
				bns.add(bn);
			}
		}
		if (bns.size() > 0) {
			return bns;
		}
		return null;
	}

	public String getParagraphIdByIndex(int index) {
		PrisTextParagraph p = getParagraph(index);
		if (p != null) {
			return p.getParagraphId();
		}
		return null;
	}
}
