/*
 * Holds a book's metadata and table of contents as mutable state filled in through setters.
 * addAuthor creates the author list on first use, and setToc ignores null or empty input, so
 * getToc never returns null.
 */
package com.galtavia.reader.framework.book.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图书内容提供类
 */
public class BookEntity {
	private String mTitle;
	private List<String> mAuthors;
	private int mBookType = 0;
	/**
	 * Starts as an immutable empty list, so callers of getToc must not add to it until a non-empty
	 * list has been set.
	 */
	private List<NavPoint> mToc = Collections.emptyList();
	private List<NavPoint> mSpine = null;
	private String mDescription;
	private String mOpfPath;
	private String cover ;

	private int mOrientation = 0;
	private int mDefaultOrientation = -1;
	private int mCombineType = -1;

	public void setOpfPath(String mOpfPath) {
		this.mOpfPath = mOpfPath;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getCover() {
		return cover;
	}

	public BookEntity setCover(String cover) {
		this.cover = cover;
		return this;
	}

	public void addAuthor(String author) {

		if (mAuthors == null) {
			mAuthors = new ArrayList<String>();
		}

		mAuthors.add(author);
	}

	/**
	 * A null or empty argument keeps the current list; e.g. setToc(emptyList) after a 10-entry toc
	 * leaves those 10 entries in place.
	 */
	public void setToc(List<NavPoint> toc) {
		if (toc != null && !toc.isEmpty()) {
			mToc = toc;
		}
	}

	public List<NavPoint> getToc() {
		return mToc;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

}
