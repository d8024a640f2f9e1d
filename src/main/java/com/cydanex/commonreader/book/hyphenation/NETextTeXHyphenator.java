/*
 * Hyphenates words with TeX patterns, one language at a time. load reads the pattern block of the
 * language's asset into myPatternTable and records the language only after a complete read, and
 * unload empties both. hyphenate looks up every substring of the word in the table. Each pattern
 * it finds writes its digits into a values array, and odd values become break flags in the mask.
 */
package com.cydanex.commonreader.book.hyphenation;

import android.content.Context;

import com.cydanex.commonreader.book.util.ContextUtil;
import com.cydanex.commonreader.log.NTLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 用TeX断词表(Liang算法)断词; 断词表是assets中的hyphenation/<lang>.tex, 其中\patterns{...}的内容,
 * 单词边界"."在查找时是空格。
 */
final class NETextTeXHyphenator extends NETextHyphenator {
	private final HashMap<NETextTeXHyphenationPattern, NETextTeXHyphenationPattern> myPatternTable =
			new HashMap<NETextTeXHyphenationPattern, NETextTeXHyphenationPattern>();
	private String myLanguage;

	@Override
	public void load(String lang) {
		// Loading the same language again does nothing, and a null language is ignored; any other
		// language first drops the current table.
		if (lang == null || lang.equals(myLanguage)) {
			return;
		}
		unload();
		Context context = ContextUtil.getContext();
		// Without a context the table stays empty and myLanguage stays null, so a later load of
		// the same language retries.
		if (context == null) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("hyphenation/" + lang + ".tex"), "UTF-8"));
			boolean inPatterns = false;
			String line;
			while ((line = reader.readLine()) != null) {
				// TeX '%' comments are cut off before the line is parsed, so a brace inside a
				// comment is never seen.
				int comment = line.indexOf('%');
				if (comment != -1) {
					line = line.substring(0, comment);
				}
				if (!inPatterns) {
					int start = line.indexOf("\\patterns{");
					if (start == -1) {
						continue;
					}
					inPatterns = true;
					line = line.substring(start + "\\patterns{".length());
				}
				// Text after the closing brace is dropped, and reading stops once that line's
				// tokens are added. If no brace is found, reading runs to the end of the file.
				int end = line.indexOf('}');
				if (end != -1) {
					line = line.substring(0, end);
				}
				for (String token : line.trim().split("\\s+")) {
					if (token.length() > 0) {
						char[] symbols = token.replace('.', ' ').toCharArray();
						NETextTeXHyphenationPattern pattern =
								new NETextTeXHyphenationPattern(symbols, 0, symbols.length, true);
						// Each pattern is used as its own key, so lookups in hyphenate get back
						// the loaded instance with its digits.
						myPatternTable.put(pattern, pattern);
					}
				}
				if (end != -1) {
					break;
				}
			}
			// Set only after the block was read without error; a file with no \patterns{ still
			// sets it, with an empty table.
			myLanguage = lang;
		} catch (IOException e) {
			// On a read error the partial table is dropped, and myLanguage stays null from unload.
			NTLog.w("NETextTeXHyphenator", "load hyphenation patterns failed: " + lang);
			myPatternTable.clear();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void unload() {
		myPatternTable.clear();
		myLanguage = null;
	}

	/**
	 * 每个位置取所有匹配的模式中最大的值, 奇数处可以断开: mask[i]为word[i]和word[i+1]之间
	 */
	@Override
	protected void hyphenate(char[] word, boolean[] mask, int length) {
		byte[] values = new byte[length + 1];
		// With an empty table every value stays 0, so no break is allowed anywhere.
		if (!myPatternTable.isEmpty()) {
			NETextTeXHyphenationPattern key = new NETextTeXHyphenationPattern(word, 0, length, false);
			// Every start offset before the last character is tried with every length up to the
			// word's end. One key object is re-pointed by update for each lookup.
			for (int offset = 0; offset < length - 1; offset++) {
				for (int len = length - offset; len > 0; len--) {
					key.update(word, offset, len);
					NETextTeXHyphenationPattern pattern = myPatternTable.get(key);
					if (pattern != null) {
						pattern.apply(values, offset);
					}
				}
			}
		}
		for (int i = 0; i < length - 1; i++) {
			// values[i + 1] belongs to the gap after word[i]. For example, values[2] = 3 makes
			// mask[1] true, a break between word[1] and word[2], while 2 or 0 forbid it. Only the
			// first length - 1 mask entries are written.
			mask[i] = values[i + 1] % 2 == 1;
		}
	}
}
