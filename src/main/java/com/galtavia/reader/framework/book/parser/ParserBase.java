/*
 * Stores the open-book parameters in protected fields and derives the book id through the
 * subclass's createId. It then hands control to iniBook, whose boolean becomes the result of
 * openBook.
 */
package com.galtavia.reader.framework.book.parser;

import android.content.Context;

import com.galtavia.reader.framework.book.module.BookEntity;

public abstract class ParserBase implements IParser {

	protected String mPath;
	protected String mBookId;
	protected BookEntity mBookEntity;

	protected boolean mNeedParserCover;
	protected boolean mNeedReload;
	protected String mPassWord;
	protected String mUnfoldBookPath;

	public boolean openBook(Context context, String bookPath,
			String dealPassWord, String bookID, boolean forceReload,
			boolean needParserCover) {
		mPath = bookPath;
		mPassWord = dealPassWord;
		mNeedReload = forceReload;
		mNeedParserCover = needParserCover;

		// mBookId must be set before iniBook runs because subclasses read it there; the epub
		// parser loads its entity by this id.
		mBookId = createId(mPath, bookID);
		return iniBook(context.getApplicationContext());
	}

	protected abstract boolean iniBook(Context context);

}
