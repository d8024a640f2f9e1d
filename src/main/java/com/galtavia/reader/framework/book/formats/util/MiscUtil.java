/*
 * Decodes percent escapes and HTML character references in a string in two passes. The first pass
 * replaces each %XX with its character, and the second replaces named, decimal and hex references
 * that end in ';'.
 */
package com.galtavia.reader.framework.book.formats.util;

public class MiscUtil {
    /**
     * 解码html中的字符引用, 如"%20"、"&amp;"、"&#x4E2D;", 无法识别的引用保持原样
     */
    public static String decodeHtmlReference(String name) {
        if (name == null) {
            return null;
        }
        int index = 0;
        while (true) {
            index = name.indexOf('%', index);
            // Stops once fewer than two characters follow the '%', so "a%2" is returned unchanged.
            if (index == -1 || index >= name.length() - 2) {
                break;
            }
            try {
                // The two characters are read as hex, so "%2F" becomes '/'.
                char c = (char) Integer.decode("0x" + name.substring(index + 1, index + 3)).intValue();
                name = name.substring(0, index) + c + name.substring(index + 3);
            } catch (NumberFormatException e) {
                // An escape whose two characters are not hex, such as "%zz", is dropped entirely.
                name = name.substring(0, index) + name.substring(index + 3);
            }
            // Continuing after the inserted character means a decoded '%' is not read again, so
            // "%2541" becomes "%41" rather than going on to decode a second time.
            ++index;
        }
        StringBuilder builder = new StringBuilder(name.length());
        int length = name.length();
        for (int i = 0; i < length; ++i) {
            char c = name.charAt(i);
            // The reference ends at the first ';' found after the '&'; an '&' with no later ';' is
            // copied as is.
            int end = c == '&' ? name.indexOf(';', i) : -1;
            if (end == -1) {
                builder.append(c);
                continue;
            }
            String entity = name.substring(i + 1, end);
            String decoded = null;
            if (entity.equals("amp")) {
                decoded = "&";
            } else if (entity.equals("lt")) {
                decoded = "<";
            } else if (entity.equals("gt")) {
                decoded = ">";
            } else if (entity.equals("quot")) {
                decoded = "\"";
            } else if (entity.equals("apos")) {
                decoded = "'";
            } else if (entity.startsWith("#")) {
                try {
                    // NumberFormatException is an IllegalArgumentException, so a bad number and an
                    // invalid code point from Character.toChars are both caught.
                    int code = entity.startsWith("#x") || entity.startsWith("#X")
                            ? Integer.parseInt(entity.substring(2), 16)
                            : Integer.parseInt(entity.substring(1));
                    decoded = new String(Character.toChars(code));
                } catch (IllegalArgumentException e) {
                    decoded = null;
                }
            }
            if (decoded == null) {
                // On an unknown reference only the '&' is copied, and scanning continues with the
                // next character, so the rest of the text is kept.
                builder.append(c);
            } else {
                builder.append(decoded);
                // Setting i to the ';' lets the loop's increment step past the whole reference.
                i = end;
            }
        }
        return builder.toString();
    }
}
