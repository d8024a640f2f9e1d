/*
 * Treats list-item tags as type-38 paragraphs. The start opens a new reader paragraph styled from
 * the tag. The end flushes the buffered text into that paragraph and adds it to the chapter only
 * if it holds content.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.html.TagStyleEntry;

class PrisXHTMLTagItemAction extends PrisXHTMLTagAction {
    protected void doAtStart(PrisXHTMLReader reader, NEStringMap xmlattributes, final String tagName) {
        reader.myInsideParagraph = true;

        TagStyleEntry paragraphStyle = parseAndsetCssStyle(reader, xmlattributes, tagName);
        paragraphStyle.setInsideParagraph(true);
        reader.myParagraph = new PrisTextParagraph(null);
        reader.myParagraph.setCssStyle(paragraphStyle.getDayCssStyle(), paragraphStyle.getNightCssStyle());
        reader.myParagraph.setType((byte) 38);
    }

    protected void doAtEnd(PrisXHTMLReader reader) {
        // An end with no open paragraph, because the flag is already cleared, is ignored.
        if (!reader.myInsideParagraph) {
            return;
        }

        reader.myInsideParagraph = false;
        if (reader.myBuffer.length() > 0) {
            TagStyleEntry currentStyle = reader.getCurrentCssStyle();
            // Newlines and tabs are removed, not replaced by spaces, so "a\nb" becomes "ab".
            reader.myParagraph.addContent(
                    reader.myBuffer.toString().replaceAll("(\n|\t)", ""),
                    currentStyle != null ? currentStyle.getDayCssStyle() : null,
                    currentStyle != null ? currentStyle.getNightCssStyle() : null);
            reader.myBuffer.setLength(0);
        }
        // Items with no word units are dropped.
        if (reader.myParagraph.getWordUnitCount() > 0) {
            reader.myChapter.addParagraph(reader.myParagraph);
        }
    }
}
