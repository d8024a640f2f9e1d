/*
 * Holds the MIME type string for the book format that the reader opens.
 */
package com.galtavia.reader.framework.book.module;

/**
 * 打开阅读界面时传入的书籍类型
 */
public class MimeType {
    public static final String APP_PRISBOOK = "application/prisbook";
}
