/*
 * Mutable holder of three strings tied to one article: an article id, a cipher string and a
 * content key. It only stores them; nothing here decrypts or checks them, and every field is null
 * until set.
 */
package com.galtavia.reader.model.transformation.book;

public class ChapterCipher {

    private String articleUid;
    private String cipher;
    private String contentKey;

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
