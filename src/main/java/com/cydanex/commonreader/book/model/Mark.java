package com.cydanex.commonreader.book.model;

/**
 * Plain data holder with public fields; nothing is validated, so chapter id and text may be null.
 */
public class Mark {

    public String mChapterId; // 章节ID
    public int mChapterIndex; // 章节索引
    public int mParagraph; // 段内索引
    public int mWord; // 段内字符索引
    public String mMarkText; // 标记的文字
    public float mPercentage; // 在全书中百分比
    public Object mTag;
}
