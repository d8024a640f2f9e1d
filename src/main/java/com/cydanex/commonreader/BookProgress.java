/*
 * A reading position: chapter id and index, paragraph and word, plus the read percentages in the
 * chapter and in the book. The three-argument constructor leaves word and both percentages at 0,
 * and only the in-chapter percent can change after construction.
 */
package com.cydanex.commonreader;

/**
 * 阅读进度: 章节, 段落, 字, 以及章节内和全书的百分比
 */
public class BookProgress {
    private String mChapterId;
    private int mChapterIndex;
    private int mParagraph;
    private int mWord;
    private float mReadPercentInChapter;
    private float mReadPercentInBook;

    public BookProgress(String chapterId, int chapterIndex, int paragraph) {
        mChapterId = chapterId;
        mChapterIndex = chapterIndex;
        mParagraph = paragraph;
    }

    public BookProgress(String chapterId, int chapterIndex, int paragraph, int word,
                        float readPercentInChapter, float readPercentInBook) {
        this(chapterId, chapterIndex, paragraph);
        mWord = word;
        mReadPercentInChapter = readPercentInChapter;
        mReadPercentInBook = readPercentInBook;
    }

    public String getChapterId() {
        return mChapterId;
    }

    public int getChapterIndex() {
        return mChapterIndex;
    }

    public int getParagraph() {
        return mParagraph;
    }

    /**
     * createBook reads this with chapter id, index and paragraph to set the Book's start position;
     * neither percentage is passed there.
     */
    public int getWord() {
        return mWord;
    }

    public float getReadPercentInChapter() {
        return mReadPercentInChapter;
    }

    public void setReadPercentInChapter(float readPercentInChapter) {
        mReadPercentInChapter = readPercentInChapter;
    }

    public float getReadPercentInBook() {
        return mReadPercentInBook;
    }
}
