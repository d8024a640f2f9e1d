/*
 * Mutable record of one chapter's page count together with the layout settings it was counted
 * under; IPageCountHelp returns these per ConfigSet and stores updates.
 */
package com.cydanex.commonreader.book.model;

/**
 * 一个章节在某种排版设置下的页数
 */
public class PageCountEntity {
    private String mChapterId;
    private int mPageCount;
    // 计算页数时的排版设置
    private ConfigSet mConfigContainer;

    public String getChapterId() {
        return mChapterId;
    }

    public void setChapterId(String chapterId) {
        mChapterId = chapterId;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public ConfigSet getConfigContainer() {
        return mConfigContainer;
    }

    public void setConfigContainer(ConfigSet configContainer) {
        mConfigContainer = configContainer;
    }
}
