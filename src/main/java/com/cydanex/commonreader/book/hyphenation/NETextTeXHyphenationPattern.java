/*
 * Holds a TeX hyphenation pattern as letters, plus a digit weight in each gap around them when the
 * pattern is parsed from pattern text. The mapped constructor splits text such as "a1b" into the
 * letters ab and the weights 0,1,0; the unmapped constructor and update keep letters only. equals
 * and hashCode look only at the letters. apply folds the weights into a result array by keeping
 * the larger value in each slot.
 */
package com.cydanex.commonreader.book.hyphenation;

public final class NETextTeXHyphenationPattern {

	final char[] mySymbols;
	private final byte[] myValues;
	int myHashCode;
	int myLength;

	/**
	 * Overwrites the letters in place, so mySymbols must hold at least length chars; clearing the
	 * cached hash makes hashCode recompute it for the new letters.
	 */
	void update(char[] word, int offset, int length) {
		System.arraycopy(word, offset, mySymbols, 0, length);
		myLength = length;
		myHashCode = 0;
	}

	public NETextTeXHyphenationPattern(char[] word, int offset, int length,
			boolean mapped) {
		int lettersLength;
		char[] letters;
		byte[] values;
		if (mapped) {
			lettersLength = 0;
			for (int i = 0; i < length; ++i) {
				final char ch = word[offset + i];
				if (ch > '9' || ch < '0') {
					++lettersLength;
				}
			}
			letters = new char[lettersLength];
			values = new byte[lettersLength + 1];
			for (int i = 0, j = 0; i < length; ++i) {
				final int ch = word[offset + i];
				if (ch <= '9' && ch >= '0') {
					values[j] = (byte) (ch - '0');
				} else {
					letters[j++] = (char) ch;
				}
			}
			myLength = lettersLength;
			mySymbols = letters;
			myValues = values;
		} else {
			letters = new char[length];
			System.arraycopy(word, offset, letters, 0, length);
			myLength = length;
			mySymbols = letters;
			myValues = null;
		}
	}

	void apply(byte[] result, int offset) {
		byte[] values = myValues;
		// Writes myLength + 1 slots starting at offset and reads myValues, which only the mapped
		// constructor sets.
		for (int i = 0, j = offset, len = myLength; i <= len; ++i, ++j) {
			// Keep the highest value seen at each position
			final byte value = values[i];
			if (result[j] < value) {
				result[j] = value;
			}
		}
	}

	@Override
	public boolean equals(Object object) {
		if (!NETextTeXHyphenationPattern.class.isInstance(object)) {
			return false;
		}

		boolean ret = true;
		NETextTeXHyphenationPattern pattern = (NETextTeXHyphenationPattern) object;

		int length = myLength;
		int plength = pattern.myLength;
		ret = length == plength;

		if (ret) {
			char[] a = mySymbols;
			char[] b = pattern.mySymbols;

			for (int i = length - 1; i > -1; --i) {
				if (!ret) {
					break;
				}
				if (a[i] != b[i]) {
					ret = false;
				}
			}
		}
		return ret;
	}

	@Override
	public int hashCode() {
		int hash = myHashCode;
		// Zero marks a hash that has not been computed yet; the letters are folded from last to
		// first.
		if (hash == 0) {
			char[] symbols = mySymbols;
			for (int i = myLength - 1; i > -1; --i) {
				hash = 31 * hash + symbols[i];
			}
			myHashCode = hash;
		}
		return hash;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		int i;
		if (myValues != null) {
			for (i = 0; i < myLength; ++i) {
				buffer.append(myValues[i]);
				buffer.append(mySymbols[i]);
			}
			buffer.append(myValues[i]);
		} else {
			for (i = 0; i < myLength; ++i) {
				buffer.append(mySymbols[i]);
			}
		}
		return buffer.toString();
	}
}
