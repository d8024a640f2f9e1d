/*
 * Handles span tags. The start works only inside a paragraph: it flushes buffered text under the
 * current style, then switches on the exact class value. "mark" adds the trimmed title as a
 * comment on the paragraph. "page" sets reader.mIsSetImagePage, which makes the image action emit
 * image-page paragraphs. "pagebreak" adds a type-40 paragraph to the chapter, and any other value
 * parses the span's style. Newlines and tabs are kept only for type-21 paragraphs.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.html.TagStyleEntry;

public class PrisXHTMLTagSpanAction extends PrisXHTMLTagAction {

    @Override
    protected void doAtEnd(PrisXHTMLReader reader) {
        // span 结束时清除图片页标记
        reader.mIsSetImagePage = false;
        // The image-page flag is cleared at the end of every span, not only the one that set it.
        if (reader.myBuffer.length() > 0) {
            TagStyleEntry currentStyle = reader.getCurrentCssStyle();
            // Without an open paragraph, buffered text is discarded but the buffer is still
            // cleared.
            if (reader.myParagraph != null) {
                String content = reader.myBuffer.toString();
                String captionText = content;
                if (reader.myParagraph.getType() != 21) {
                    captionText = content.replaceAll("(\n|\t)", "");
                }
                reader.myParagraph.addContent(captionText, currentStyle != null ? currentStyle.getDayCssStyle() : null, currentStyle != null ? currentStyle.getNightCssStyle() : null);
            }
            reader.myBuffer.setLength(0);
        }
    }

    @Override
    protected void doAtStart(PrisXHTMLReader reader, NEStringMap xmlattributes, String tagName) {
        String comment;
        // Outside a paragraph nothing happens: no flush, no style parsing, and no flag.
        if (reader.myInsideParagraph) {
            TagStyleEntry style = reader.getCurrentCssStyle();
            if (reader.myBuffer.length() > 0) {
                if (reader.myParagraph != null) {
                    String content = reader.myBuffer.toString();
                    String captionText = content;
                    if (reader.myParagraph.getType() != 21) {
                        captionText = content.replaceAll("(\n|\t)", "");
                    }
                    reader.myParagraph.addContent(captionText, style != null ? style.getDayCssStyle() : null, style != null ? style.getNightCssStyle() : null);
                }
                reader.myBuffer.setLength(0);
            }
            String classAttributeValue = xmlattributes.getValue("class");
            // Classes are compared with equals, so a value such as "page extra" matches none of
            // the three and falls through to style parsing.
            if (classAttributeValue == null || !classAttributeValue.equals("mark")) {
                if (classAttributeValue == null || !classAttributeValue.equals("page")) {
                    if (classAttributeValue != null && classAttributeValue.equals("pagebreak")) {
                        PrisTextParagraph paragraphEnd = new PrisTextParagraph(null);
                        paragraphEnd.setType((byte) 40);
                        // The break goes straight into the chapter; the enclosing paragraph is
                        // added only at its own end, so the break comes before it.
                        reader.myChapter.addParagraph(paragraphEnd);
                        return;
                    }
                    // Only this branch parses the span's style; mark, page and pagebreak spans set
                    // no style entry.
                    parseAndsetCssStyle(reader, xmlattributes, tagName);
                    return;
                }
                reader.mIsSetImagePage = true;
                return;
            }
            String title = xmlattributes.getValue("title");
            // A missing title gives an empty comment.
            if (title == null) {
                comment = "";
            } else {
                comment = title.trim();
            }
            if (reader.myParagraph != null) {
                reader.myParagraph.addComment(comment);
            }
        }
    }
}
