/*
 * Receives a chapter's page count, keyed by chapter id.
 */
package com.cydanex.commonreader;

/**
 * 章节页数计算回调, isPredict为true时页数为估计值
 */
public interface IGetPageCountCallback {
    void onGetPageCount(String chapterId, int pageCount, boolean isPredict);
}
