/*
 * Turns an image tag into one of three outputs, based on its resolved source path and parsed
 * style. An image with a float style becomes a pending float image that the next paragraph start
 * picks up. An image that qualifies for its own paragraph is added to the chapter as a separate
 * type-10 paragraph. Any other image goes inline into the open paragraph, or becomes a bare
 * type-10 paragraph when none is open. The float image is handed over through
 * reader.mFloatImageFilePath and reader.mFloatImageCssStyle, which PrisXHTMLTagParagraphAction
 * reads and clears. doAtEnd does nothing.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import android.text.TextUtils;
import android.util.Log;

import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.galtavia.reader.framework.book.core.filesystem.NEArchiveEntryFile;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.html.TagStyleEntry;
import com.galtavia.reader.framework.book.formats.util.MiscUtil;
import com.galtavia.reader.framework.util.NTLog;

class PrisXHTMLTagImageAction extends PrisXHTMLTagAction {
    /**
     * Namespace and attribute name used to look up the image path, fixed per instance by the
     * constructor.
     */
    private final String myNamespace;
    private final String myNameAttribute;

    PrisXHTMLTagImageAction(String namespace, String nameAttribute) {
        myNamespace = namespace;
        myNameAttribute = nameAttribute;
    }

    protected void doAtStart(PrisXHTMLReader reader, NEStringMap xmlattributes, String tagName) {
        String imageFileName = reader.getAttributeValue(xmlattributes, myNamespace, myNameAttribute);
        if (imageFileName != null) {
            // HTML references are decoded first, so both the remote-scheme check and the path join
            // see the decoded value.
            imageFileName = MiscUtil.decodeHtmlReference(imageFileName);
            if (imageFileName.toLowerCase().startsWith("http://") || imageFileName.toLowerCase().startsWith("https://")) {
                NTLog.e("PrisXHTMLTagImageAction", "图片无法显示: 远程地址");
                Log.w("PrisXHTMLTagImageAction", "img path err: prefix=" + (reader.myPathPrefix != null ? reader.myPathPrefix : ""));
                return;
            }
            // The reader's path prefix is prepended so the relative source is taken relative to
            // the current document, then normalized into an archive entry name.
            final String internalFileName = NEArchiveEntryFile.normalizeEntryName(reader.myPathPrefix + imageFileName);
            TagStyleEntry imageStyle = parseAndsetCssStyle(reader, xmlattributes, tagName);

            // 检测是否有 float 样式（图片浮动）
            if (reader.myParagraph != null && imageStyle != null) {
                // A float is only deferred when a paragraph is open and the day style sets a float
                // value other than 4; otherwise the image falls through to the branches below.
                CssStyle dayCssStyle = imageStyle.getDayCssStyle();
                if (dayCssStyle != null && dayCssStyle.isSetFloat() && dayCssStyle.getFloatStyle() != 4) {
                    // 保存浮动图片信息，等待下一个段落开始标签
                    reader.mFloatImageFilePath = internalFileName;
                    // Index 0 holds the day style and index 1 the night style; the paragraph
                    // action reads them in that order.
                    reader.mFloatImageCssStyle = new CssStyle[]{dayCssStyle, imageStyle.getNightCssStyle()};
                    // 不创建段落，等待段落开始标签
                    return;
                }
            }

            String classAttributeValue = xmlattributes.getValue("class");
            // A standalone image paragraph is chosen when any of these hold: an inline style
            // attribute, the reader's image-page flag (set by a span of class "page"), or class
            // img-normal or paragraph-img.
            if (xmlattributes.getValue("style") != null || reader.mIsSetImagePage || matchClassValue(classAttributeValue, "img-normal") || matchClassValue(classAttributeValue, "paragraph-img")) {
                PrisTextParagraph paragraph = new PrisTextParagraph(null);
                // Inside an open paragraph, the image paragraph copies that paragraph's id; the
                // open paragraph itself is left untouched and keeps collecting text.
                if (reader.myInsideParagraph && reader.myParagraph != null) {
                    paragraph.setParagraphId(reader.myParagraph.getParagraphId());
                }
                paragraph.setImageHref(internalFileName);
                paragraph.setType((byte) 10);
                String alt = xmlattributes.getValue("alt");
                // A missing alt gives an empty explanation rather than null; a present one is
                // trimmed.
                if (alt == null) {
                    paragraph.setImageExplain("");
                } else {
                    paragraph.setImageExplain(alt.trim());
                }
                float[] imageWidthAndHeight = getImageWidthAndHeightFromXmlattributes(xmlattributes);
                if (imageWidthAndHeight != null) {
                    paragraph.setImageWidthAndHeight(imageWidthAndHeight[0], imageWidthAndHeight[1]);
                }
                // The image-page flag is set by either condition, but the full-screen flag is true
                // only for class full-screen.
                boolean isFullScreenImage = matchClassValue(classAttributeValue, "full-screen");
                if (reader.mIsSetImagePage || isFullScreenImage) {
                    paragraph.setIsImagePage(true);
                    paragraph.setIsFullScreenImage(isFullScreenImage);
                }
                reader.myChapter.addParagraph(paragraph);
                return;
            }
            if (reader.myParagraph == null) {
                PrisTextParagraph paragraph = new PrisTextParagraph(null);
                paragraph.setImageHref(internalFileName);
                paragraph.setType((byte) 10);
                reader.myChapter.addParagraph(paragraph);
            } else {
                reader.myParagraph.addImage(internalFileName, imageStyle.getDayCssStyle(), imageStyle.getNightCssStyle());
            }
        }
    }

    /**
     * Returns null when either data attribute is missing or empty, or does not parse; for example
     * "300" and "450" give {300f, 450f}, while "300px" throws and yields null.
     */
    private float[] getImageWidthAndHeightFromXmlattributes(NEStringMap xmlattributes) {
        String width = xmlattributes.getValue("data-width");
        String height = xmlattributes.getValue("data-height");
        if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) return null;
        try {
            return new float[]{Float.parseFloat(width), Float.parseFloat(height)};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void doAtEnd(PrisXHTMLReader reader) {
    }
}
