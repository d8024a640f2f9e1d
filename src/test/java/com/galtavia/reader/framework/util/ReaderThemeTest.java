/*
 * Reads the attribute list from the source tree, relative to the working directory. It picks out
 * every colour and drawable attribute, resolves each to an attr id and resolves it in each of the
 * five reader themes through ThemeUtil. A count check at the end stops the test passing when the
 * file yields no attributes.
 */
package com.galtavia.reader.framework.util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.util.TypedValue;

import com.galtavia.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ReaderThemeTest {

    /**
     * ThemeUtil returns 0 or null for an attribute a theme leaves out or gives as a literal, so
     * every reader theme must give each of its colour and drawable attributes as a resource.
     */
    @Test
    public void everyReaderThemeGivesEachAttributeAsAResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String attrs = new String(Files.readAllBytes(Paths.get("src/main/res/values/res_attrs.xml")),
                StandardCharsets.UTF_8);
        // Only lines that start with exactly four spaces match. Group 1 is the full attribute name
        // and group 2 its prefix, which picks the ThemeUtil getter.
        Matcher m = Pattern.compile("\n    <attr name=\"((color|drawable)\\w+)\"").matcher(attrs);
        int count = 0;
        int[] themes = {R.style.dayTheme, R.style.nightTheme, R.style.yellowTheme, R.style.greenTheme, R.style.grayTheme};
        while (m.find()) {
            // getIdentifier gives 0 for a name it cannot find.
            int attr = res.getIdentifier(m.group(1), "attr", "com.galtavia.reader");
            for (int themeId : themes) {
                // A new theme per check, because applyStyle layers onto whatever a theme already
                // holds and one theme's values would leak into the next.
                Resources.Theme theme = res.newTheme();
                theme.applyStyle(themeId, true);
                if (m.group(2).equals("color")) {
                    assertNotEquals(m.group(1), 0, ThemeUtil.getThemeColor(res, theme, new TypedValue(), attr));
                } else {
                    assertNotNull(m.group(1), ThemeUtil.getThemeDrawable(res, theme, new TypedValue(), attr));
                }
            }
            count++;
        }
        // A lower bound on how many attributes were checked, so a pattern that matched nothing
        // cannot pass.
        assertTrue(count >= 132);
    }
}
