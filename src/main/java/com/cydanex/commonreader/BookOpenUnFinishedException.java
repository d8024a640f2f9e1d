/*
 * Unchecked, so callers of BookPageView's guarded methods need no try block.
 */
package com.cydanex.commonreader;

/**
 * 书籍还未打开完成时调用需要书籍的方法
 */
public class BookOpenUnFinishedException extends RuntimeException {
    public BookOpenUnFinishedException() {
        super("book open unfinished");
    }
}
