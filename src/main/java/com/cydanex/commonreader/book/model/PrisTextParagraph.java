/*
 * Holds one paragraph as a list of word units (text characters, links, comments and images),
 * together with its laid-out lines, day and night CSS styles, image settings and soft-referenced
 * bitmaps. Text and link units take consecutive word indexes from mWordCount, while comment and
 * image units get -1, so a unit's list position can run ahead of its word index. Comment texts and
 * link addresses sit in side lists, and each unit refers to its entry by the counter value at the
 * time it was added. Replacing or recycling a bitmap recycles the old one first.
 */
package com.cydanex.commonreader.book.model;

import android.graphics.Bitmap;

import com.cydanex.commonreader.book.formats.html.CssStyle;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class PrisTextParagraph {
	/**
	 * Filled by addLine during layout and emptied by recycle or clearLine.
	 */
	private List<PrisTextLine> mLines = new ArrayList<PrisTextLine>();

	public int mIndex;

	private byte mType = 0; // 段落的类型
	private byte mSpecialType;

	private SoftReference<Bitmap> mBitmapRef = null;

	private String mImgHref = null;
	private float mImageWidth;
	private float mImageHeight;
	private String mControlLink = null;
	private String mLabelLink = null;
	private String mImageExplain;
	private boolean mIsImagePage;
	private boolean mIsFullScreenImage;

	private List<PrisWordUnit> mWordUnits = new ArrayList<PrisWordUnit>();
	private List<String> mCommentContents = new ArrayList<String>();
	private List<String> mLinkAddresses = new ArrayList<String>();
	private CssStyle mDayCssStyle = new CssStyle((byte) 0);
	private CssStyle mNightCssStyle = new CssStyle((byte) 0);
	private boolean mNeedTextIndent = false;
	private boolean mIsClip;
	/**
	 * Counts text and link units only; resetContent instead sets it to the full list size.
	 */
	private int mWordCount = 0;
	private int mCommentCount = 0;
	private int mLinkCount = 0;
	
	private CssStyle mFloatDayCssStyle = new CssStyle((byte) 0);
	private CssStyle mFloatNightCssStyle = new CssStyle((byte) 0);
	
	private String mFloatImageHref;
	private float mFloatImageWidth;
	private float mFloatImageHeight;
	private float mFloatImageACHeight;
	
	private String mParagraphId;
	private String mParagraphBgImg;
	private SoftReference<Bitmap> mBgBitmapRef;

	public PrisTextParagraph() {
		this("");
	}

	public PrisTextParagraph(String content) {
		// Null content leaves the paragraph with no units.
		if (content != null) {
			addContent(content, new CssStyle((byte) 0), new CssStyle((byte) 0));
		}
	}

	public void addContent(String content, CssStyle dayStyle, CssStyle nightStyle) {
		// Walks by code point, so a surrogate pair advances one step and takes one word index.
		// Code points accepted by PrisWordUnit.isExtraWord become EXTRA units holding the whole
		// code point; the others become a unit of the char at that position.
		for (int index = 0; index < content.length(); index = content.offsetByCodePoints(index, 1)) {
			int codePoint = content.codePointAt(index);
			if (PrisWordUnit.isExtraWord(codePoint)) {
				PrisWordUnit unit = new PrisWordUnit(
						PrisWordUnit.Type.EXTRA, codePoint, mWordCount);
				mWordUnits.add(unit);
			} else {
				PrisWordUnit unit = new PrisWordUnit(
						PrisWordUnit.getType(content.charAt(index)), false,
						content.charAt(index), mWordCount, -1, -1, null,
						dayStyle, nightStyle);
				mWordUnits.add(unit);
			}
			++mWordCount;
		}
	}

	public void resetContent(List<PrisWordUnit> units) {
		// Null or empty input is ignored. Otherwise the units replace the list and mWordCount
		// becomes its size, which counts any comment or image units; the comment and link lists
		// are left unchanged.
		if (units != null && !units.isEmpty()) {
			mWordUnits.clear();
			mWordUnits.addAll(units);
			mWordCount = mWordUnits.size();
		}
	}

	public void addComment(String commentContent) {
		// Takes comment index mCommentCount and no word index, so mWordCount does not move, and
		// its text is stored at that same index in mCommentContents.
		PrisWordUnit unit = new PrisWordUnit(PrisWordUnit.Type.COMMENT, false,
				'c', -1, -1, mCommentCount, null, null, null);
		mWordUnits.add(unit);
		mCommentContents.add(commentContent);
		++mCommentCount;
	}

	public void addLink(String content, String link, CssStyle dayStyle,
                        CssStyle nightStyle) {
		// Steps by char, not by code point, and gives every unit the same link index. The first
		// link's units get index 0, and its address is stored at position 0.
		for (int index = 0; index < content.length(); ++index) {
			PrisWordUnit unit = new PrisWordUnit(
					PrisWordUnit.getType(content.charAt(index)), true,
					content.charAt(index), mWordCount, mLinkCount, -1, null,
					dayStyle, nightStyle);
			mWordUnits.add(unit);
			++mWordCount;
		}

		mLinkAddresses.add(link);
		++mLinkCount;
	}

	public void setWordsLinked(int wordIndex, int len, String link) {
		// A start below zero or a range ending past mWordCount is ignored. Otherwise the len units
		// from list position wordIndex share the next link index, and the address is stored even
		// when len is 0.
		if (wordIndex <= -1 || wordIndex + len > mWordCount) {
			return;
		}
		for (int index = 0; index < len; ++index) {
			PrisWordUnit unit = mWordUnits.get(index + wordIndex);
			unit.mIsLink = true;
			unit.mLinkIndex = mLinkCount;
		}
		mLinkAddresses.add(link);
		++mLinkCount;
	}

	public void addImage(String imgRef, CssStyle dayStyle, CssStyle nightStyle) {
		// Image units carry the href instead of a character and take no word, link or comment
		// index.
		PrisWordUnit unit = new PrisWordUnit(PrisWordUnit.Type.IMAGE, false,
				'p', -1, -1, -1, imgRef, dayStyle, nightStyle);
		mWordUnits.add(unit);
	}

	/**
	 * Recycles any bitmaps still held and drops the lines; the word units and styles are kept.
	 */
	public void recycle() {
		if (mBitmapRef != null) {
			Bitmap b = mBitmapRef.get();
			if (b != null) {
				b.recycle();
			}
		}
		mBitmapRef = null;
		if (mBgBitmapRef != null) {
			Bitmap b = mBgBitmapRef.get();
			if (b != null) {
				b.recycle();
			}
		}
		mBgBitmapRef = null;
		mLines.clear();
	}

	public void setType(byte t) {
		mType = t;
	}

	public byte getSpecialType() {
		return mSpecialType;
	}

	public void setSpecialType(byte mType) {
		this.mSpecialType = mType;
	}
	
	public byte getType() {
		return mType;
	}
	
	public void setIsImagePage(boolean is) {
		mIsImagePage = is;
	}

	public void setIsFullScreenImage(boolean is) {
		mIsFullScreenImage = is;
	}

	public boolean isImagePage() {
		return mIsImagePage;
	}

	public boolean isFullScreenImage() {
		return mIsFullScreenImage;
	}
	
	public void setImageHref(String ref) {
		mImgHref = ref;
	}

	public String getImageHref() {
		return mImgHref;
	}

	public void setImageWidthAndHeight(float width, float height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	public float getImageWidth() {
		return mImageWidth;
	}

	public float getImageHeight() {
		return mImageHeight;
	}

	public void setLabelLink(String link) {
		mLabelLink = link;
	}

	public void setBitmap(Bitmap bitmap) {
		// Recycles the previously held bitmap before storing the new one, and a null argument just
		// clears it.
		if (mBitmapRef != null) {
			Bitmap b = mBitmapRef.get();
			if (b != null) {
				b.recycle();
			}
		}
		mBitmapRef = null;
		if (null != bitmap) {
			mBitmapRef = new SoftReference<Bitmap>(bitmap);
		}
	}

	/**
	 * Returns null when no bitmap was set or when the soft reference has been cleared.
	 */
	public Bitmap getBitmap() {
		if (mBitmapRef != null) {
			return mBitmapRef.get();
		}
		return null;
	}

	public void setImageExplain(String imgExplain) {
		mImageExplain = imgExplain;
	}
	
	public String getImageExplain() {
		return mImageExplain;
	}

	public void addLine(PrisTextLine line) {
		line.mIndex = mLines.size();
		mLines.add(line);
	}

	public void clearLine() {
		mLines.clear();
	}

	/**
	 * Joins only word units, so comments and images add nothing.
	 */
	public String getContent() {
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < mWordUnits.size(); ++index) {
			PrisWordUnit unit = mWordUnits.get(index);
			if (unit.isWord()) {
				builder.append(unit.mWord);
			}
		}
		return builder.toString();
	}

	public int getWordNum() {
		return mWordCount;
	}

	public int getLineCount() {
		return mLines.size();
	}

	public PrisTextLine getLine(int index) {
		if (index >= 0 && index < mLines.size()) {
			return mLines.get(index);
		} else {
			return null;
		}
	}
	
	public void setFloatImageHref(String ref) {
		mFloatImageHref = ref;
	}

	public String getFloatImageHref() {
		return mFloatImageHref;
	}
	
	public void setFloatImageWidthAndHeight(float width, float height, float acheight) {
		mFloatImageWidth = width;
		mFloatImageHeight = height;
		mFloatImageACHeight = acheight;
	}

	public float getFloatImageWidth() {
		return mFloatImageWidth;
	}

	public float getFloatImageHeight() {
		return mFloatImageHeight;
	}
	
	/**
	 * Returns the larger of the two heights, so 120 and 150 give 150.
	 */
	public float getFloatMAXImageHeight() {
		return mFloatImageHeight > mFloatImageACHeight ? mFloatImageHeight : mFloatImageACHeight;
	}
	
	public void setFloatCssStyle(CssStyle dayStyle, CssStyle nightStyle) {
		mFloatDayCssStyle = dayStyle;
		mFloatNightCssStyle = nightStyle;
	}
	
	public CssStyle getFloatCssStyle(boolean isNight) {
		if (isNight) {
			return mFloatNightCssStyle;
		} else {
			return mFloatDayCssStyle;
		}
	}
	
	public void setCssStyle(CssStyle dayStyle, CssStyle nightStyle) {
		mDayCssStyle = dayStyle;
		mNightCssStyle = nightStyle;
	}

	public CssStyle getCssStyle(boolean isNight) {
		if (isNight) {
			return mNightCssStyle;
		} else {
			return mDayCssStyle;
		}
	}

	public String getCommentContent(int commentIndex) {
		if (mCommentContents != null
				&& mCommentContents.size() > commentIndex) {
			return mCommentContents.get(commentIndex);
		}
		return null;
	}

	public String getLinkAddress(int linkIndex) {
		if (mLinkAddresses != null && mLinkAddresses.size() > linkIndex) {
			return mLinkAddresses.get(linkIndex);
		}

		return null;
	}

	/**
	 * mWordUnits is set at construction and never reassigned in this class, so this returns the
	 * full unit count, comments and images included, unlike getWordNum.
	 */
	public int getWordUnitCount() {
		if (mWordUnits != null) {
			return mWordUnits.size();
		}
		return -1;
	}

	/**
	 * Only the upper bound is checked, so an index past the end returns null.
	 */
	public PrisWordUnit getWordUnit(int wordIndex) {
		if (mWordUnits != null && mWordUnits.size() > wordIndex) {
			return mWordUnits.get(wordIndex);
		}
		return null;
	}

	public List<PrisWordUnit> getWordUnitList() {
		return mWordUnits;
	}

	/**
	 * Both ends are list positions and end is inclusive: 2 and 4 read units 2, 3 and 4 and keep
	 * only the word units.
	 */
	public String getParagraphWord(int start, int end) {
		StringBuffer buffer = new StringBuffer();
		for (int i = start; i < end + 1; i++) {
			PrisWordUnit unit = mWordUnits.get(i);
			if (unit.isWord()) {
				buffer.append(unit.mWord);
			}
		}
		return buffer.toString();
	}

	public boolean isClip() {
		return mIsClip;
	}

	public void setNeedTextIndent(boolean needTextIndent) {
		this.mNeedTextIndent = needTextIndent;
	}

	public String getParagraphId() {
		return mParagraphId;
	}
	
	public void setParagraphId(String pId) {
		mParagraphId = pId;
	}
	
	public String getParagraphBgImg() {
		return mParagraphBgImg;
	}
	
	public void setParagraphBgImg(String img) {
		mParagraphBgImg = img;
	}

	/**
	 * Follows the same replace-and-recycle rule as setBitmap, for the background image.
	 */
	public void setBackgroundBitmap(Bitmap bitmap) {
		if (mBgBitmapRef != null) {
			Bitmap b = mBgBitmapRef.get();
			if (b != null) {
				b.recycle();
			}
		}
		mBgBitmapRef = null;
		if (null != bitmap) {
			mBgBitmapRef = new SoftReference<Bitmap>(bitmap);
		}
	}

	public Bitmap getBackgroundBitmap() {
		if (mBgBitmapRef != null) {
			return mBgBitmapRef.get();
		}
		return null;
	}
}
