/*
 * Turns a tag into a paragraph whose type is fixed when the action is built. When the tag's day or
 * night style is display none, the start clears the inside flag and returns without creating a
 * paragraph. The matching end then returns at once, leaving reader.myBuffer unflushed. Otherwise
 * the end flushes the buffered text and adds a non-empty paragraph to the chapter.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.html.TagStyleEntry;

class PrisXHTMLTagParagraphWithControlAction extends PrisXHTMLTagAction {
    /**
     * Type given to every paragraph this instance creates.
     */
    final byte myControl;

    PrisXHTMLTagParagraphWithControlAction(byte control) {
        myControl = control;
    }

    protected void doAtStart(PrisXHTMLReader reader, NEStringMap xmlattributes, final String tagName) {
        reader.myInsideParagraph = true;
        TagStyleEntry paragraphStyle = parseAndsetCssStyle(reader, xmlattributes, tagName);
        // Either style alone being display none is enough to skip the tag.
        if(paragraphStyle.getDayCssStyle().isSetDisplayNone() || paragraphStyle.getNightCssStyle().isSetDisplayNone()){
            reader.myInsideParagraph = false;
            return;
        }
        paragraphStyle.setInsideParagraph(true);

        reader.myParagraph = new PrisTextParagraph(null);
        reader.myParagraph.setCssStyle(paragraphStyle.getDayCssStyle(), paragraphStyle.getNightCssStyle());
        reader.myParagraph.setType(myControl);
        // data-paragraphid is copied when present, for every tag name.
        String paragraphId = xmlattributes.getValue("data-paragraphid");
        if ( paragraphId!= null) {
            reader.myParagraph.setParagraphId(paragraphId);
        }
    }

    protected void doAtEnd(PrisXHTMLReader reader) {
        if (!reader.myInsideParagraph) {
            return;
        }

        reader.myInsideParagraph = false;

        if (reader.myBuffer.length() > 0) {
            // myParagraph may be null when no paragraph has been opened; the buffer is still
            // cleared, so that text is dropped.
            if (reader.myParagraph != null) {
                TagStyleEntry currentStyle = reader.getCurrentCssStyle();
                reader.myParagraph.addContent(
                        reader.myBuffer.toString().replaceAll("(\n|\t)", ""),
                        currentStyle != null ? currentStyle.getDayCssStyle() : null,
                        currentStyle != null ? currentStyle.getNightCssStyle() : null);
            }
            reader.myBuffer.setLength(0);
        }
        if (reader.myParagraph != null) {
            if (reader.myParagraph.getWordUnitCount() > 0) {
                reader.myChapter.addParagraph(reader.myParagraph);
            }
        }
    }
}
