/*
 * Receives either the content or a type for one chapter id.
 */
package com.cydanex.commonreader;

import com.cydanex.commonreader.book.model.PrisTextChapter;

/**
 * 章节内容获取回调
 */
public interface IGetChapterContentListener {
    void onGetChapterContent(String chapterId, PrisTextChapter tc);

    /**
     * 章节类型(未下载、需付费等)返回, true表示已处理
     */
    boolean onGetChapterType(String chapterId, int type);
}
