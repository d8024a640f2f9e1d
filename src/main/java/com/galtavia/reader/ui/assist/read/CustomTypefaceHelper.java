/*
 * Supplies the reader's typefaces by forwarding each request to the shared BookFontManager
 * instance: regular and bold primary faces come from one call with a boolean flag, plus the
 * default English face and a lookup by family name.
 */
package com.galtavia.reader.ui.assist.read;

import android.graphics.Typeface;

import com.cydanex.commonreader.ITypefaceHelp;
import com.galtavia.reader.framework.book.font.BookFontManager;

public class CustomTypefaceHelper implements ITypefaceHelp {
	
	@Override
	public Typeface obtainDefaultTypeface() {
		return BookFontManager.INSTANCE.getPrimaryTypeface(false);
	}

	@Override
	public Typeface obtainDefaultBoldTypeface() {
		return BookFontManager.INSTANCE.getPrimaryTypeface(true);
	}

	@Override
	public Typeface obtainEnglishTypeface() {
		return BookFontManager.INSTANCE.getDefaultEnglishTypeface();
	}

	@Override
	public Typeface obtainTypeface(String fontFamilyName) {
		return BookFontManager.INSTANCE.getTypefaceByName(fontFamilyName);
	}
}
