/*
 * Records for each position in a word whether a break may follow that character; a query past the
 * stored mask answers false.
 */
package com.cydanex.commonreader.book.hyphenation;

public final class NETextHyphenationInfo {
	final boolean[] Mask;

	public NETextHyphenationInfo(int length) {
		Mask = new boolean[length - 1];
	}

	// 判断index字符后是否可以分词
	public boolean isHyphenationPossible(int index) {
		return index < Mask.length && Mask[index];
	}
}
