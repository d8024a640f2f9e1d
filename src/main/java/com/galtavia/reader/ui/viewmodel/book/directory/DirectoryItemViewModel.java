/*
 * Holds one table-of-contents entry built from a NavPoint, adding read, selection and collection
 * state that the constructor leaves at defaults for callers to set. Collection status can clear
 * the lock copied from the NavPoint and also answers whether the current or next chapter is
 * unlocked. Equality and hashing use only the article id, so lists and sets treat entries with the
 * same chapter id as one.
 */
package com.galtavia.reader.ui.viewmodel.book.directory;

import com.galtavia.reader.framework.book.module.NavPoint;

public class DirectoryItemViewModel {
    /**
     * Defaults to empty rather than null, though the constructor and setter can still store null
     * from the NavPoint.
     */
    private String articleId = "";
    private String articleTitle = "";
    private int articleIndex;
    private int collectedStatus;
    private int level;
    private int parent;
    private int position;
    private boolean isReaded;
    private boolean isLocked;
    private boolean isSelection;

    /**
     * collectedStatus, isReaded and isSelection are not set here and stay 0 or false until a
     * setter is called.
     */
    public DirectoryItemViewModel(NavPoint navPoint){
        setArticleId(navPoint.ChapterId)
                .setArticleTitle(navPoint.Text)
                .setLevel(navPoint.Level)
                .setLocked(navPoint.isLocked())
                .setArticleIndex(navPoint.Order)
                .setParent(navPoint.Parent)
                .setPosition(navPoint.Position);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public DirectoryItemViewModel setLocked(boolean locked) {
        isLocked = locked;
        return this;
    }

    /**
     * Statuses 1 and 2 unlock the entry; any other value leaves the lock as it was. For example, a
     * locked entry given status 3 stays locked while isNextUnLock returns true.
     */
    public DirectoryItemViewModel setCollectedStatus(int status){
        this.collectedStatus = status;
        if (status == 1 || status == 2){
            setLocked(false);
        }
        return this;
    }

    public String getArticleId() {
        return articleId;
    }

    public DirectoryItemViewModel setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public DirectoryItemViewModel setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
        return this;
    }

    public DirectoryItemViewModel setArticleIndex(int articleIndex) {
        this.articleIndex = articleIndex;
        return this;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public DirectoryItemViewModel setReaded(boolean readed) {
        isReaded = readed;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public DirectoryItemViewModel setLevel(int level) {
        this.level = level;
        return this;
    }

    public boolean isSelection() {
        return isSelection;
    }

    public DirectoryItemViewModel setSelection(boolean selection) {
        isSelection = selection;
        return this;
    }

    public int getParent() {
        return parent;
    }

    public DirectoryItemViewModel setParent(int parent) {
        this.parent = parent;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public DirectoryItemViewModel setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * True only for status 2, which setCollectedStatus also treats as unlocked.
     */
    public boolean isCurrentUnLock(){
        return collectedStatus == 2;
    }

    public boolean isNextUnLock(){
        return collectedStatus == 3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DirectoryItemViewModel that = (DirectoryItemViewModel) o;

        return articleId != null ? articleId.equals(that.articleId) : that.articleId == null;
    }

    @Override
    public int hashCode() {
        return articleId != null ? articleId.hashCode() : 0;
    }
}
