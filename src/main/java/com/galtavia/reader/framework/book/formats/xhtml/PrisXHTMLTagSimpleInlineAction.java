/*
 * Applies b, i, sup and sub inside an open paragraph. The start flushes text buffered so far under
 * the enclosing style, then takes the tag's parsed style and sets bold, italic, superscript or
 * subscript on both its day and night copies. The end flushes text buffered since the start under
 * whatever the reader reports as the current style. Outside a paragraph, the start does nothing.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.html.TagStyleEntry;

public class PrisXHTMLTagSimpleInlineAction extends PrisXHTMLTagAction {
    @Override
    protected void doAtEnd(PrisXHTMLReader reader) {
        // Newlines and tabs are stripped before adding, as in the paragraph actions.
        if (reader.myBuffer.length() > 0) {
            TagStyleEntry currentStyle = reader.getCurrentCssStyle();
            reader.myParagraph.addContent(reader.myBuffer.toString().replaceAll("(\n|\t)", ""), currentStyle != null ? currentStyle.getDayCssStyle() : null, currentStyle != null ? currentStyle.getNightCssStyle() : null);
            reader.myBuffer.setLength(0);
        }
    }

    @Override
    protected void doAtStart(PrisXHTMLReader reader, NEStringMap xmlattributes, String tagName) {
        if (reader.myInsideParagraph) {
            if (tagName == null) {
                return;
            }
            // The outer style is read before this tag's entry is pushed; text before the tag is
            // flushed under it.
            TagStyleEntry currentStyle = reader.getCurrentCssStyle();
            // The style entry is parsed for every non-null tag name, including ones that hit the
            // return below without a flag.
            TagStyleEntry style = parseAndsetCssStyle(reader, xmlattributes, tagName);
            CssStyle dayCssStyle = style.getDayCssStyle();
            CssStyle nightCssStyle = style.getNightCssStyle();
            if (tagName.equalsIgnoreCase("b")) {
                dayCssStyle.setBold(true);
                nightCssStyle.setBold(true);
            } else if (tagName.equalsIgnoreCase("i")) {
                dayCssStyle.setItalic(true);
                nightCssStyle.setItalic(true);
            } else if (tagName.equalsIgnoreCase("sup")) {
                dayCssStyle.setTextSup(true);
                nightCssStyle.setTextSup(true);
            } else if (tagName.equalsIgnoreCase("sub")) {
                dayCssStyle.setTextSub(true);
                nightCssStyle.setTextSub(true);
            } else {
                return;
            }
            // The flush uses the style captured before parsing, so for "a<b>c" the "a" is added
            // without bold.
            if (reader.myBuffer.length() > 0) {
                reader.myParagraph.addContent(reader.myBuffer.toString().replaceAll("(\n|\t)", ""), currentStyle != null ? currentStyle.getDayCssStyle() : null, currentStyle != null ? currentStyle.getNightCssStyle() : null);
                reader.myBuffer.setLength(0);
            }
        }
    }
}
