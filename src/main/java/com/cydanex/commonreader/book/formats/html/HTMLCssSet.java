/*
 * Parses CSS text into a map from each selector name to its CssStyle and serves lookups by tag
 * name. parse scans rule blocks in order, has CssStyle split each one into names and declarations,
 * and merges a repeated name with the style already stored. setCssMap replaces the map's contents
 * wholesale, and clear drops the map entirely.
 */
package com.cydanex.commonreader.book.formats.html;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HTMLCssSet {
    /**
     * Stays null until parse or setCssMap receives non-null input, and clear sets it back to null,
     * so lookups return null in the meantime.
     */
    private Map<String, CssStyle> mCssMap = null;

    public HTMLCssSet() {
    }

    public CssStyle GetCssByTagName(String tagName) {
        if (this.mCssMap == null) {
            return null;
        } else {
            return this.mCssMap.containsKey(tagName) ? this.mCssMap.get(tagName) : null;
        }
    }
    //构建mCssMap
    public void parse(String css) {
        if (css != null) {
            if (this.mCssMap == null) {
                this.mCssMap = new HashMap<>(16);
            }
            //去除CSS注释
            css = css.replaceAll("(?<!:)\\/\\/.*|\\/\\*[\\s\\S]*?\\*\\/", "");
            // The regex also strips // line comments, but not a // that directly follows a colon,
            // so text such as a URL scheme survives.
            int length = css.length();
            int openIndex = css.indexOf(123, 0);
            int closeIndex = css.indexOf(125, 0);
            int start = 0;

            // Each pass takes the first open and close delimiters after start; the loop ends when
            // either is missing or the close comes before the open.
            while(openIndex != -1 && closeIndex != -1 && openIndex < closeIndex) {
                //得到每一个Name str
                Vector<String> names = CssStyle.parseNameString(css, start, openIndex);
                //每一个 Css Style
                CssStyle style = CssStyle.parseStyleString(css, openIndex + 1, closeIndex, (byte)0);
                if (names != null && style != null) {
                    int size = names.size();

                    for(int i = 0; i < size; ++i) {
                        String name = names.elementAt(i);
                        if (name != null) {
                            // Every name of one selector group receives the same CssStyle object;
                            // a name seen again is merged with its stored style through
                            // CombineStyles.
                            if (!this.mCssMap.containsKey(name)) {
                                this.mCssMap.put(name, style);
                            } else {
                                //存在则合并
                                CssStyle combined = CssStyle.CombineStyles(style, this.mCssMap.get(name));
                                this.mCssMap.put(name, combined);
                            }
                        }
                    }
                }

                start = closeIndex + 1;
                if (start >= length) {
                    break;
                }

                openIndex = css.indexOf(123, start);
                closeIndex = css.indexOf(125, start);
            }

        }
    }

    public void clear() {
        if (this.mCssMap != null) {
            this.mCssMap.clear();
            this.mCssMap = null;
        }

    }

    public void setCssMap(Map<String, CssStyle> map) {
        if (map != null) {
            if (this.mCssMap == null) {
                this.mCssMap = new HashMap<>(map);
            } else {
                this.mCssMap.clear();
                this.mCssMap.putAll(map);
            }
        }

    }

    public Map<String, CssStyle> getCssMap() {
        return this.mCssMap;
    }
}
