/*
 * Checks that English patterns mark the expected break points, including for a capitalised word
 * with trailing punctuation. The helper rebuilds each word with '-' before every position the info
 * object allows.
 */
package com.cydanex.commonreader.book.hyphenation;

import static org.junit.Assert.assertEquals;

import com.cydanex.commonreader.ReaderSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NETextHyphenatorTest {

    /**
     * Line breaking splits English words where the TeX patterns allow: "hy-phen-ation", "riv-er", never
     * within two letters of either end.
     */
    @Test
    public void englishWordsBreakWhereThePatternsAllow() {
        // The SDK is initialised with the test application before the hyphenator is fetched and
        // loaded.
        ReaderSDK.init(RuntimeEnvironment.getApplication());
        NETextHyphenator hyphenator = NETextHyphenator.Instance();
        hyphenator.load("en");
        assertEquals("hy-phen-ation", hyphenate(hyphenator, "hyphenation"));
        assertEquals("Hy-phen-ation,", hyphenate(hyphenator, "Hyphenation,"));
        assertEquals("riv-er", hyphenate(hyphenator, "river"));
    }

    private static String hyphenate(NETextHyphenator hyphenator, String word) {
        NETextHyphenationInfo info = hyphenator.getInfo(word);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            // A break at i puts the hyphen before character i. For "river", only i = 3 is allowed,
            // which gives riv-er.
            if (info.isHyphenationPossible(i)) {
                result.append('-');
            }
            result.append(word.charAt(i));
        }
        return result.toString();
    }
}
