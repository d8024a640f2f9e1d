/*
 * Adapts the reader's note-and-mark callback interface to the app's bookmark database and to a
 * host OperationListener. Bookmarks go both ways: obtainMarks loads the stored BookMark rows for
 * the current user and book and wraps each in a Mark whose mTag keeps the row, and the add and
 * delete handlers rely on that tag to reach the row again. setUserId and setBookId must be called
 * before bookmarks are read or written, since both feed the database calls and handleAddBookMark
 * does nothing while either is empty. Notes are read as an empty list, and a select popup is
 * forwarded to the listener as a request to enter mark mode.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.graphics.Rect;
import android.text.TextUtils;

import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.Mark;
import com.galtavia.reader.framework.database.manager.BookMarkDBManager;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.statis.StatisUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookNoteAndMarkModule implements INoteAndMarkHelp {
    /**
     * May be null; every call made through it is guarded by a null check.
     */
    private OperationListener listner;
    private String bookId;
    private String userId;

    /**
     * Callbacks into the hosting screen for chapter titles and for entering and leaving mark mode.
     */
    public interface OperationListener {
        String getChapterTitle(String chapterId);

        void enterMarkMode(int width, int height, Rect markBlockRect, BookNote bookNote, boolean isEdit);

        void existMarkMode();
    }

    public BookNoteAndMarkModule(OperationListener listner) {
        this.listner = listner;
    }

    public BookNoteAndMarkModule setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BookNoteAndMarkModule setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    @Override
    public List<BookNote> obtainBookNotesByChapterIdAndChapterIndex(String chapterId, int chapterIndex) {
        // Returns an empty list for every chapter, so the reader gets no stored notes from this
        // module.
        return Collections.emptyList();
    }

    @Override
    public void handleDeleteOverlapBookNotes(List<BookNote> needDeleteOverlapBookNotes) {

    }

    @Override
    public void handleAddBookNote(BookNote needAddBookNote) {

    }

    @Override
    public void handleUpdateBookNote(BookNote needUpdateBookNote) {

    }

    @Override
    public List<Mark> obtainMarks() {
        // Rows are looked up by the userId and bookId last set on this module; the result size
        // presizes the output list.
        List<BookMark> bookMarks = BookMarkDBManager.INSTANCE.getBookMark(
                userId, bookId);
        List<Mark> marks = new ArrayList<>(bookMarks.size());
        for (BookMark bookMark : bookMarks) {
            marks.add(createMarkByBookMark(bookMark));
        }
        return marks;
    }

    /**
     * Copies the position fields into a reader Mark and keeps the source row in mTag so a later
     * delete can update that same row.
     */
    public Mark createMarkByBookMark(BookMark bookMark) {
        Mark mark = new Mark();
        mark.mMarkText = bookMark.getMarkText();
        mark.mChapterId = bookMark.getChapterId();
        mark.mChapterIndex = bookMark.getChapterIndex();
        mark.mParagraph = bookMark.getParagraph();
        mark.mWord = bookMark.getWord();
        mark.mPercentage = bookMark.getPercent();
        mark.mTag = bookMark;
        return mark;
    }

    @Override
    public void handleAddBookMark(Mark needAddBookMark) {
        // Silently drops the add when the user id or book id is empty or the mark is null.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bookId) && needAddBookMark != null) {
            // The chapter title stays an empty string when no listener is attached.
            String title = "";
            if (listner != null) {
                title = listner.getChapterTitle(needAddBookMark.mChapterId);
            }
            BookMark bookMark = new BookMark(needAddBookMark, bookId, userId);
            bookMark.setChapterTitle(title);
            // Tags the reader's mark with the new row so deleting this mark later finds the row
            // without reloading marks.
            needAddBookMark.mTag = bookMark;
            BookMarkDBManager.INSTANCE.addBookMark(bookMark);
            StatisUtil.trackEvent("d-27", bookId);
        }
    }

    @Override
    public void handleDeleteBookMarks(List<Mark> needDeleteBookMarks) {
        // Rows are not removed here: each gets action 2 and all are written back in one updateInTx
        // transaction, followed by a single tracking event.
        List<BookMark> deleteBookMarks = new ArrayList<>();
        for (Mark mark : needDeleteBookMarks) {
            // Each mark must carry a BookMark in mTag, as set by createMarkByBookMark or
            // handleAddBookMark; any other tag fails the cast.
            BookMark bookMark = (BookMark)mark.mTag;
            bookMark.setAction(2);
            deleteBookMarks.add(bookMark);
        }
        BookMarkDBManager.INSTANCE.getDao_2().updateInTx(deleteBookMarks);
        StatisUtil.trackEvent("d-28", bookId);
    }

    @Override
    public void showSelectPopupMenu(int chapterIndex, int firstVisibleParagraph, Rect markBlockRect, BookNote bookNote) {
        // The select popup always enters mark mode with isEdit false.
        popupMarkMenuView(chapterIndex, firstVisibleParagraph, markBlockRect, bookNote, false);
    }

    @Override
    public void showEditPopupMenu(int chapterIndex, int firstVisibleParagraph, Rect markBlockRect, BookNote bookNote) {

    }

    @Override
    public void showNoteBubbleView(int chapterIndex, int firstVisibleParagraph, Rect markBlockRect, BookNote bookNote) {

    }

    @Override
    public void goToEditNotePage(BookNote bookNote) {

    }

    @Override
    public boolean canAddBookMark() {
        // Adding and deleting bookmarks are both always allowed.
        return true;
    }

    @Override
    public boolean canDeleteBookMark() {
        return true;
    }

    @Override
    public int getMarkTextLines() {
        // A fixed value of 10 is reported to the reader.
        return 10;
    }

    @Override
    public boolean justMarkOneWord() {
        return true;
    }

    @Override
    public void onExistEditMode() {
        // Forwards leaving edit mode to the host when one is attached.
        if (listner != null) {
            listner.existMarkMode();
        }
    }

    public void popupMarkMenuView(int chapterIndex, int firstVisibleParagraph, Rect markBlockRect, BookNote bookNote, boolean isEdit) {
        // Does nothing without a note or without selected text in that note.
        if (bookNote == null || bookNote.mSelectText == null) {
            return;
        }
        if (listner != null) {
            // All arguments are passed to the listener in the same order they were received.
            listner.enterMarkMode(chapterIndex, firstVisibleParagraph, markBlockRect, bookNote, isEdit);
        }
    }
}
