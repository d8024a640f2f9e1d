/*
 * Pairs the day-mode and night-mode CssStyle of one tag with a paragraph flag that the parser can
 * set later.
 */
package com.galtavia.reader.framework.book.formats.html;

import com.cydanex.commonreader.book.formats.html.CssStyle;

/**
 * 一个标签的日间和夜间样式, 解析时放在样式栈中
 */
public class TagStyleEntry {
    private final CssStyle myDayCssStyle;
    private final CssStyle myNightCssStyle;
    // 是否是段落的样式, 段落内的标签继承它
    private boolean myInsideParagraph;

    /**
     * The paragraph flag starts false until setInsideParagraph is called.
     */
    public TagStyleEntry(CssStyle dayCssStyle, CssStyle nightCssStyle) {
        myDayCssStyle = dayCssStyle;
        myNightCssStyle = nightCssStyle;
    }

    public CssStyle getDayCssStyle() {
        return myDayCssStyle;
    }

    public CssStyle getNightCssStyle() {
        return myNightCssStyle;
    }

    public boolean isInsideParagraph() {
        return myInsideParagraph;
    }

    public void setInsideParagraph(boolean insideParagraph) {
        myInsideParagraph = insideParagraph;
    }
}
