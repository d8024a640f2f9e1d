/*
 * App side of notes and bookmarks. It answers permission checks, shows popups at a point with the
 * selected rectangle, stores notes and marks that are added, updated or deleted, and supplies them
 * back per chapter. BookPageView calls showSelectPopupMenu after a long press selects text and
 * calls onExistEditMode when selection mode ends.
 */
package com.cydanex.commonreader;

import android.graphics.Rect;

import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.Mark;

import java.util.List;

/**
 * 获取笔记和书签的帮助类
 */
public interface INoteAndMarkHelp {
    /**
     * When no help is set, BookPageView skips this check and lets bookmarks be added.
     */
    boolean canAddBookMark();

    boolean canDeleteBookMark();

    void showSelectPopupMenu(int x, int y, Rect selectedRegister, BookNote bookNote);

    void showEditPopupMenu(int x, int y, Rect selectedRegister, BookNote bookNote);

    void showNoteBubbleView(int x, int y, Rect selectedRegister, BookNote bookNote);

    void goToEditNotePage(BookNote bookNote);

    List<BookNote> obtainBookNotesByChapterIdAndChapterIndex(String chapterId, int chapterIndex);

    void handleDeleteOverlapBookNotes(List<BookNote> needDeleteOverlapBookNotes);

    void handleAddBookNote(BookNote needAddBookNote);

    void handleUpdateBookNote(BookNote needUpdateBookNote);

    List<Mark> obtainMarks();

    int getMarkTextLines();

    void handleAddBookMark(Mark needAddBookMark);

    void handleDeleteBookMarks(List<Mark> needDeleteBookMarks);

    /**
     * 选择文字时是否只标记一个字
     */
    default boolean justMarkOneWord() {
        return false;
    }

    /**
     * 退出编辑模式
     */
    default void onExistEditMode() {
    }
}
