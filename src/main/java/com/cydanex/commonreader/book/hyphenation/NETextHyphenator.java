/*
 * Builds a mask of allowed break points for a word through one shared hyphenator that is created
 * on first use. getInfo lowercases letters, counts '^' and apostrophes as letters, and blanks
 * every other character. It pads the word with a space at each end and lets the subclass hyphenate
 * fill the mask. It then filters the mask by position and by the neighbouring characters.
 */
package com.cydanex.commonreader.book.hyphenation;

public abstract class NETextHyphenator {
	private static NETextHyphenator ourInstance;

	public static NETextHyphenator Instance() {
		if (ourInstance == null) {
			ourInstance = new NETextTeXHyphenator();
		}
		return ourInstance;
	}

	protected NETextHyphenator() {
	}

	abstract public void load(String lang);

	abstract public void unload();

	public NETextHyphenationInfo getInfo(String word) {
		final int len = word.length();
		final boolean[] letters = new boolean[len];
		final char[] copy = new char[len + 2];
		char charAt;
		char[] charBuffer = word.toCharArray();
		copy[0] = ' ';
		for (int i = 0, j = 0; j < len; ++i, ++j) {
			charAt = charBuffer[i];
			if (charAt != '^' && charAt != '\'' && !Character.isLetter(charAt)) {
				copy[j + 1] = ' ';
			} else {
				letters[j] = true;
				copy[j + 1] = Character.toLowerCase(charAt);
			}
		}
		copy[len + 1] = ' ';

		final NETextHyphenationInfo result = new NETextHyphenationInfo(len + 2);
		boolean[] mask = result.Mask;
		hyphenate(copy, mask, len + 2);
		// Mask index i is the gap before word character i, because of the leading pad, so a
		// 6-letter word keeps only gaps 2 to 4; after a hyphen, a break needs two letters on each
		// side of the hyphen.
		for (int i = 0; i <= len; ++i) {
			// No hyphenation within two characters of either end of the word
			if (i < 2 || i > len - 2) {
				mask[i] = false;
				continue;
			}
			switch (charBuffer[i - 1]) {
			case '\u00AD':
				mask[i] = true;
				break;
			case '-':
				mask[i] = i >= 3
						&& letters[i - 3] && letters[i - 2]
						&& letters[i] && letters[i + 1];
				break;
			default:
				mask[i] = mask[i] && letters[i - 2] && letters[i - 1]
						&& letters[i] && letters[i + 1];
				break;
			}
		}
		return result;
	}

	protected abstract void hyphenate(char word[], boolean mask[], int length);
}
