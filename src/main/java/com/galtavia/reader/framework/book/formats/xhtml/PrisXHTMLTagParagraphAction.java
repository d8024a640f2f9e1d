/*
 * Turns paragraph tags into reader paragraphs. The start creates reader.myParagraph and sets its
 * type from the class: 21 for yd-code, otherwise 0. It then attaches any float image the image
 * action left pending and applies the tag's style. For p tags it also reads the paragraph id and
 * the background image. Inline actions add text to myParagraph and myBuffer until the end, which
 * flushes the remaining text and adds the paragraph to the chapter if it is not empty.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import android.text.TextUtils;

import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.galtavia.reader.framework.book.core.filesystem.NEArchiveEntryFile;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.html.TagStyleEntry;
import com.galtavia.reader.framework.book.formats.util.MiscUtil;

class PrisXHTMLTagParagraphAction extends PrisXHTMLTagAction {
    protected void doAtStart(PrisXHTMLReader reader, NEStringMap xmlattributes, final String tagName)
    {
        reader.myInsideParagraph = true;

        reader.myParagraph = new PrisTextParagraph(null);
        String classAttributeValue = xmlattributes.getValue("class");
        // Class custom-indent turns off the first-line text indent.
        if (matchClassValue(classAttributeValue, "custom-indent")) {
            reader.myParagraph.setNeedTextIndent(false);
        }
        if (matchClassValue(classAttributeValue, "yd-code")) {
            reader.myParagraph.setType((byte) 21);
        } else {
            reader.myParagraph.setType((byte) 0);
        }

        // 检查是否有待处理的浮动图片
        if (reader.mFloatImageFilePath != null && reader.mFloatImageCssStyle != null) {
            reader.myParagraph.setFloatImageHref(reader.mFloatImageFilePath);
            reader.myParagraph.setFloatCssStyle(reader.mFloatImageCssStyle[0], reader.mFloatImageCssStyle[1]);
            // 清除浮动图片信息
            reader.mFloatImageFilePath = null;
            reader.mFloatImageCssStyle = null;
        }

        TagStyleEntry paragraphStyle = parseAndsetCssStyle(reader, xmlattributes, tagName);
        paragraphStyle.setInsideParagraph(true);

        reader.myParagraph.setCssStyle(paragraphStyle.getDayCssStyle(), paragraphStyle.getNightCssStyle());
        // The data attributes are read only for tags named p, case-insensitively; other tags
        // routed here skip them.
        if (tagName.equalsIgnoreCase("p")) {
            String paragraphId = xmlattributes.getValue("data-paragraphid");
            if (paragraphId != null) {
                reader.myParagraph.setParagraphId(paragraphId);
            }
            String imgUrlValue = xmlattributes.getValue("data-imgurl");
            // A missing or empty data-imgurl leaves the paragraph without a background image.
            if (!TextUtils.isEmpty(imgUrlValue)) {
                imgUrlValue =  MiscUtil.decodeHtmlReference(imgUrlValue);
                final String bgImgPath =  NEArchiveEntryFile.normalizeEntryName(reader.myPathPrefix + imgUrlValue);
                reader.myParagraph.setParagraphBgImg(bgImgPath);
            }
        }
    }

    protected void doAtEnd(PrisXHTMLReader reader) {
        if (!reader.myInsideParagraph) {
            return;
        }

        reader.myInsideParagraph = false;

        if (reader.myBuffer.length() > 0) {
            TagStyleEntry currentStyle = reader.getCurrentCssStyle();
            String content = reader.myBuffer.toString();
            String captionText = content;
            // Type 21 keeps newlines and tabs; other types strip them, so "x\ty" becomes "xy".
            if (reader.myParagraph.getType() != 21) {
                captionText = content.replaceAll("(\n|\t)", "");
            }
            reader.myParagraph.addContent(
                    captionText,
                    currentStyle != null ? currentStyle.getDayCssStyle() : null,
                    currentStyle != null ? currentStyle.getNightCssStyle() : null);
            reader.myBuffer.setLength(0);
        }
        // Paragraphs with zero word units are never added, so an empty p produces nothing.
        if (reader.myParagraph.getWordUnitCount() > 0) {
            reader.myChapter.addParagraph(reader.myParagraph);
        }
    }

}
