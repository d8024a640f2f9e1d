/*
 * Holds a book's title, its table of contents and its starting reading position: chapter id and
 * index, paragraph and word, all set at once by setInitProgress.
 */
package com.cydanex.commonreader.book.model;

import java.util.List;

public class Book {

    private String mTitle;
    
    // 初始进度
    private String mInitChapterId;
    private int mInitChpaterIndex;
    /**
     * Paragraph and word stay zero, and the chapter id stays null, until setInitProgress is
     * called.
     */
    private int mInitParagraph = 0;
    private int mInitWord = 0;
    
    /**
     * Null until setToc runs; getToc hands back the stored list itself.
     */
    private List<BookCatalog> mToc = null;
    
    public void setToc(List<BookCatalog> toc) {
        mToc = toc;
    }
    
    public void setTitle(String title) {
        mTitle = title;
    }
    
    public void setInitProgress(String chapterId, int chapterIndex, int parIndex,
            int wordIndex) {
        mInitChapterId = chapterId;
        mInitChpaterIndex = chapterIndex;
        mInitParagraph = parIndex;
        mInitWord = wordIndex;
    }
    
    public List<BookCatalog> getToc() {
        return mToc;
    }
    
    public String getInitChapterId() {
        return mInitChapterId;
    }
    
    public int getInitChpaterIndex() {
        return mInitChpaterIndex;
    }
    
    public int getInitParagraph() {
        return mInitParagraph;
    }
    
    public int getInitWord() {
        return mInitWord;
    }
}
