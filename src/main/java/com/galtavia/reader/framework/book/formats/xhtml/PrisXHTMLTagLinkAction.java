/*
 * Handles link tags, acting only when type is exactly "text/css", rel is exactly "stylesheet" and
 * href is not blank; the comparisons are case-sensitive. The href is decoded and resolved against
 * the reader's path prefix, then the file is read whole into a string. Any exception is printed
 * and swallowed, and an opened stream is closed in the finally block.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import com.galtavia.reader.framework.book.core.filesystem.NEArchiveEntryFile;
import com.galtavia.reader.framework.book.core.filesystem.NEFile;
import com.galtavia.reader.framework.book.core.xml.NEStringMap;
import com.galtavia.reader.framework.book.formats.util.MiscUtil;

import java.io.IOException;
import java.io.InputStream;

public class PrisXHTMLTagLinkAction extends PrisXHTMLTagAction {
    protected void doAtStart(PrisXHTMLReader reader, NEStringMap xmlattributes, String tagName) {
        String type = xmlattributes.getValue("type");
        if (type == null || !type.equals("text/css")) {
            return;
        }
        String rel = xmlattributes.getValue("rel");
        if (rel == null || !rel.equals("stylesheet")) {
            return;
        }
        String href = xmlattributes.getValue("href");
        if (href == null || href.trim().length() == 0) {
            return;
        }
        InputStream is = null;
        try {
            href = MiscUtil.decodeHtmlReference(href);
            // Path resolution works as for images: the prefix is prepended, then normalized into
            // an archive entry name.
            final String internalFileName =  NEArchiveEntryFile.normalizeEntryName(reader.myPathPrefix + href);
            is = NEFile.createFileByPath(internalFileName).getInputStream();
            String inputStreamString = inputStream2String(is).trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1; each chunk is decoded separately with the
     * platform default charset and appended.
     */
    public String inputStream2String(InputStream is) throws IOException {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = is.read(b)) != -1;) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

    protected void doAtEnd(PrisXHTMLReader reader) {
    }
}
