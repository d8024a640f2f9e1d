/*
 * Holds one row of the CHAPTER_PURCHASE table: which user bought which chapter of which book, and
 * when. ChapterPurchaseDao builds these objects from cursors through the full constructor. It
 * reads them back through the getters when it binds inserts and updates.
 */
package com.galtavia.reader.framework.database.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * 已购章节记录
 */
@Entity
public class ChapterPurchase {

    /**
     * The row key stays null until the first insert. After that insert, the DAO writes the new
     * SQLite row id back through setId.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * The three ids are stored as TEXT NOT NULL columns, so each of them must be set before the
     * entity is saved.
     */
    @NotNull
    private String userId;

    @NotNull
    private String bookId;

    @NotNull
    private String chapterId;

    //购买时间
    private long purchaseTime;

    public ChapterPurchase() {
    }

    public ChapterPurchase(Long id, @NotNull String userId, @NotNull String bookId, @NotNull String chapterId,
                           long purchaseTime) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.purchaseTime = purchaseTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
}
