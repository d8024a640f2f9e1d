/*
 * App storage for chapter page counts: it supplies chapter text for counting, returns cached
 * counts per layout ConfigSet and takes updates.
 */
package com.cydanex.commonreader;

import com.cydanex.commonreader.book.model.ConfigSet;
import com.cydanex.commonreader.book.model.PageCountEntity;

import java.util.List;

/**
 * 获取进度计算(章节页数)的帮助类
 */
public interface IPageCountHelp {
    /**
     * 获取用于计算页数的章节内容, 结果交给listener
     */
    void obtainChapterDataForCalculatePageNumber(String chapterId, IGetChapterContentListener listener);

    List<PageCountEntity> obtainPageCountCache(ConfigSet configSet);

    void updatePageCountCache(PageCountEntity pageCountEntity);
}
