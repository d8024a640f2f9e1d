/*
 * Holds three strings for one article: its id, a cipher string and a content key, each with a
 * plain getter and setter, and each null until set.
 */
package com.galtavia.reader.module.transformation.book;

public class ChapterCipher {
    
    private String articleUid;
    private String cipher;
    private String contentKey;
    public ChapterCipher() {
        
    }

    public String getArticleUid() {
        return articleUid;
    }

    public void setArticleUid(String articleUid) {
        this.articleUid = articleUid;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }
}
