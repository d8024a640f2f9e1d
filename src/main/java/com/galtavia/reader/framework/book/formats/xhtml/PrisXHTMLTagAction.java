/*
 * Base class for the handler of one XHTML tag type. PrisXHTMLReader calls doAtStart with the tag's
 * attributes when the tag opens and doAtEnd when it closes. Subclasses can call
 * parseAndsetCssStyle to build a day style and a night style from the chapter's style set. That
 * method pushes them onto the reader's style stack, where the reader keeps them until the element
 * closes.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.formats.html.HTMLCssSet;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.html.TagStyleEntry;

/**
 * 一种xhtml标签的处理: 开始标签和结束标签时各调用一次
 */
public abstract class PrisXHTMLTagAction {
    protected abstract void doAtStart(PrisXHTMLReader reader, NEStringMap xmlattributes, String tagName);

    protected abstract void doAtEnd(PrisXHTMLReader reader);

    /**
     * class属性中是否有value, 多个class以空白分隔
     */
    protected boolean matchClassValue(String classAttributeValue, String value) {
        if (classAttributeValue == null) {
            return false;
        }
        // Splits on runs of whitespace after trimming, so "  note  page " gives "note" and "page".
        // Only whole names match, so "pages" does not match "page".
        for (String name : classAttributeValue.trim().split("\\s+")) {
            if (name.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 求出标签的日间和夜间样式并压入样式栈: style属性优先于"标签.class", 再优先于".class"和标签名的样式;
     * 段落内的标签继承段落的样式。样式表中的选择器按原文精确匹配。
     */
    protected TagStyleEntry parseAndsetCssStyle(PrisXHTMLReader reader, NEStringMap xmlattributes, String tagName) {
        // The parent is read before the push below, so it is the enclosing element's style.
        TagStyleEntry parent = reader.getCurrentCssStyle();
        TagStyleEntry entry = new TagStyleEntry(
                createCssStyle(reader, xmlattributes, tagName, parent != null ? parent.getDayCssStyle() : null),
                createCssStyle(reader, xmlattributes, tagName, parent != null ? parent.getNightCssStyle() : null));
        // The inside-paragraph flag passes down to every descendant of a tag that has it set.
        if (parent != null && parent.isInsideParagraph()) {
            entry.setInsideParagraph(true);
        }
        reader.pushCssStyle(entry);
        return entry;
    }

    private CssStyle createCssStyle(PrisXHTMLReader reader, NEStringMap xmlattributes, String tagName, CssStyle parentStyle) {
        // The tag code for unknown tags is 0. It is passed to the inline-style parser and to the
        // base CssStyle.
        byte tag = PrisXHTMLReader.getTagCode(tagName);
        HTMLCssSet cssSet = reader.myChapter.getHTMLCssSet();
        String name = tagName.toLowerCase();
        CssStyle style = cssSet.GetCssByTagName(name);
        String classAttributeValue = xmlattributes.getValue("class");
        if (classAttributeValue != null && classAttributeValue.trim().length() > 0) {
            // For each class, ".class" and then "tag.class" are combined in as the first argument.
            // For class="a b" the order is .a, p.a, .b, p.b.
            for (String className : classAttributeValue.trim().split("\\s+")) {
                style = CssStyle.CombineStyles(cssSet.GetCssByTagName("." + className), style);
                style = CssStyle.CombineStyles(cssSet.GetCssByTagName(name + "." + className), style);
            }
        }
        String inlineStyle = xmlattributes.getValue("style");
        if (inlineStyle != null) {
            style = CssStyle.CombineStyles(CssStyle.parseStyleString(inlineStyle, tag), style);
        }
        // 每次都得到新的对象, 调用者会修改它
        CssStyle result = CssStyle.CombineStyles(style, new CssStyle(tag));
        // Both createCssStyle calls run before pushCssStyle, so getCurrentCssStyle here returns
        // the same parent that supplied parentStyle. That parent is non-null whenever parentStyle
        // is.
        if (parentStyle != null && reader.getCurrentCssStyle().isInsideParagraph()) {
            result = CssStyle.CombineStyles(result, parentStyle);
        }
        return result;
    }
}
