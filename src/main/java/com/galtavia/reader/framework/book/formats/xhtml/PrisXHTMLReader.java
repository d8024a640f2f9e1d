/*
 * Reads one XHTML chapter file into a PrisTextChapter using an Android pull parser. Each start tag
 * and end tag is looked up in a static table of tag actions, and the matching action runs with
 * this reader. Text inside a paragraph is collected in myBuffer, and the actions turn that text
 * into paragraphs. A stack of per-tag styles runs alongside: each start tag records the stack
 * size, and its end tag trims the stack back to that size, so styles pushed for an element last
 * only until it closes. Every readFile call resets all reader state first.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import android.content.Context;
import android.util.Xml;

import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.galtavia.reader.framework.book.core.filesystem.NEFile;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.html.TagStyleEntry;
import com.galtavia.reader.framework.util.NTLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 把章节的xhtml读成PrisTextChapter: 每个标签交给它的PrisXHTMLTagAction, 文字先放在myBuffer中,
 * 由标签的处理加入段落。
 */
public class PrisXHTMLReader {
    /**
     * Keys are lowercase tag names. A tag with no entry gets no action, but its style depth is
     * still recorded and restored.
     */
    private static final HashMap<String, PrisXHTMLTagAction> ourTagActions = new HashMap<String, PrisXHTMLTagAction>();
    // CssStyle的标签码: h1到h6为6到11, 斜体14, 下标27, 上标28, 其余为0
    private static final HashMap<String, Byte> ourTagCodes = new HashMap<String, Byte>();

    static {
        ourTagActions.put("p", new PrisXHTMLTagParagraphAction());
        for (int i = 1; i <= 6; i++) {
            // For h1 to h6, the action receives control bytes 31 to 36 and the tag codes are 6 to
            // 11. For example, "h3" gives control 33 and code 8.
            ourTagActions.put("h" + i, new PrisXHTMLTagParagraphWithControlAction((byte) (30 + i)));
            ourTagCodes.put("h" + i, (byte) (5 + i));
        }
        ourTagActions.put("li", new PrisXHTMLTagItemAction());
        // A single instance is shared by b, i, sup and sub.
        PrisXHTMLTagAction inlineAction = new PrisXHTMLTagSimpleInlineAction();
        ourTagActions.put("b", inlineAction);
        ourTagActions.put("i", inlineAction);
        ourTagActions.put("sup", inlineAction);
        ourTagActions.put("sub", inlineAction);
        ourTagActions.put("span", new PrisXHTMLTagSpanAction());
        ourTagActions.put("img", new PrisXHTMLTagImageAction(null, "src"));
        // Namespace processing is off, so "xlink:href" reaches the attribute map under its
        // prefixed name. getAttributeValue rebuilds that key from the namespace and the name.
        ourTagActions.put("image", new PrisXHTMLTagImageAction("xlink", "href"));
        ourTagActions.put("link", new PrisXHTMLTagLinkAction());
        ourTagCodes.put("i", (byte) 14);
        ourTagCodes.put("sub", (byte) 27);
        ourTagCodes.put("sup", (byte) 28);
    }

    private final Context myContext;
    private final String myTemplatePath;
    /**
     * The last entry is the style of the innermost open tag that pushed one.
     */
    private final LinkedList<TagStyleEntry> myStyleStack = new LinkedList<TagStyleEntry>();

    PrisTextChapter myChapter;
    PrisTextParagraph myParagraph;
    final StringBuilder myBuffer = new StringBuilder();
    boolean myInsideParagraph;
    // 章节文件所在目录, 图片等相对路径据此求出
    String myPathPrefix;
    // 等待下一个段落的浮动图片
    String mFloatImageFilePath;
    CssStyle[] mFloatImageCssStyle;
    // 在class为page的span中, 其中的图片成为图片页
    boolean mIsSetImagePage;

    /**
     * @param templatePath 没有解析好的样式表时使用的style.css
     */
    public PrisXHTMLReader(Context context, String templatePath) {
        myContext = context;
        myTemplatePath = templatePath;
    }

    static byte getTagCode(String tagName) {
        // The lookup ignores case, and tags with no code give 0. For example, "SUP" becomes "sup"
        // and gives 28, while "p" gives 0.
        Byte code = ourTagCodes.get(tagName.toLowerCase());
        return code != null ? code : 0;
    }

    public TagStyleEntry getCurrentCssStyle() {
        // Returns null while no open tag has pushed a style, for example for a top-level p.
        return myStyleStack.isEmpty() ? null : myStyleStack.getLast();
    }

    void pushCssStyle(TagStyleEntry entry) {
        myStyleStack.addLast(entry);
    }

    public String getAttributeValue(NEStringMap xmlattributes, String namespace, String name) {
        // With no namespace the plain name is used. Otherwise the key is joined with a colon, for
        // example "xlink" and "href" give "xlink:href".
        if (namespace == null || namespace.length() == 0) {
            return xmlattributes.getValue(name);
        }
        return xmlattributes.getValue(namespace + ":" + name);
    }

    /**
     * 解析失败(文件无法读取、密码错误、xml错误)时返回null
     */
    public PrisTextChapter readFile(NEFile file, CssSetParser cssSet) {
        // With no style sheet, or one not yet parsed, the template style.css is parsed here and
        // used instead.
        if (cssSet == null || !cssSet.isParsed()) {
            cssSet = new CssSetParser(myContext, myTemplatePath);
            cssSet.parserCss();
        }
        // Every field is reset because the instance keeps state between calls and is reused for
        // each file.
        myChapter = new PrisTextChapter();
        myChapter.getHTMLCssSet().setCssMap(cssSet.getCssMap());
        myParagraph = null;
        myBuffer.setLength(0);
        myInsideParagraph = false;
        mFloatImageFilePath = null;
        mFloatImageCssStyle = null;
        mIsSetImagePage = false;
        myStyleStack.clear();
        String path = file.getPath();
        // Keeps everything up to and including the last '/' or ':'. For example,
        // "OEBPS/Text/c1.xhtml" gives "OEBPS/Text/". If the path has neither character, max(-1,
        // -1) + 1 is 0 and the prefix is empty.
        myPathPrefix = path.substring(0, Math.max(path.lastIndexOf('/'), path.lastIndexOf(':')) + 1);

        InputStream is = null;
        try {
            is = file.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
            parser.setInput(new InputStreamReader(is, "UTF-8"));
            // DOCDECL is not processed, so the XHTML nbsp entity would be unknown. It is mapped
            // here to a non-breaking space.
            parser.defineEntityReplacementText("nbsp", "\u00a0");
            // 每层标签压入的样式数, 结束标签时弹出
            List<Integer> styleDepths = new ArrayList<Integer>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tagName = parser.getName().toLowerCase();
                    NEStringMap attributes = new NEStringMap();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // The size is recorded before the action runs, so any style the action pushes
                    // is popped at the matching end tag.
                    styleDepths.add(myStyleStack.size());
                    PrisXHTMLTagAction action = ourTagActions.get(tagName);
                    if (action != null) {
                        action.doAtStart(this, attributes, tagName);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    PrisXHTMLTagAction action = ourTagActions.get(parser.getName().toLowerCase());
                    if (action != null) {
                        // doAtEnd runs before the pop, so the end action still sees this element's
                        // style as current.
                        action.doAtEnd(this);
                    }
                    // For well-formed XML each END_TAG pairs with the latest START_TAG, so the
                    // last recorded depth belongs to this element.
                    int depth = styleDepths.remove(styleDepths.size() - 1);
                    while (myStyleStack.size() > depth) {
                        myStyleStack.removeLast();
                    }
                } else if (event == XmlPullParser.TEXT && myInsideParagraph) {
                    myBuffer.append(parser.getText());
                }
            }
            return myChapter;
        } catch (Exception e) {
            // Any read, decode or XML error throws away the partly built chapter, and the method
            // returns null.
            NTLog.e("PrisXHTMLReader", "解析章节失败: " + file.getPath() + " " + e);
            return null;
        } finally {
            // The stream is closed on success and on failure alike, and errors while closing are
            // only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
