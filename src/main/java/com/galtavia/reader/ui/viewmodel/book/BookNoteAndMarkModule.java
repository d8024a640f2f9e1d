/*
 * Connects the app's bookmark storage to the reader library's INoteAndMarkHelp callbacks.
 * obtainMarks turns the user's stored BookMark rows into library Mark objects. handleAddBookMark
 * and handleDeleteBookMarks go the other way: they pass BookMark objects to BookMarkModel, record
 * a statistics event and tell the OperationListener. Each Mark carries its BookMark in mTag, which
 * is how deletion finds the stored rows again. Note callbacks have empty bodies and the note query
 * returns an empty list, while the select popup is forwarded to the listener as mark mode.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.Mark;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.model.book.BookMarkModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookNoteAndMarkModule implements INoteAndMarkHelp {
    private String userId;
    private String bookId;
    private BookMarkModel markModel;
    private OperationListener listener;

    public BookNoteAndMarkModule(BookMarkModel model, OperationListener listener) {
        this.markModel = model;
        this.listener = listener;
    }

    public BookNoteAndMarkModule setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Switches the user and then calls opreateMarkData and reset on the model, in that order,
     * before marks are read for the new user.
     */
    public BookNoteAndMarkModule resetUserId(Context context, String userId) {
        this.userId = userId;
        markModel.opreateMarkData(context);
        markModel.reset();
        return this;
    }

    public BookNoteAndMarkModule setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    @Override
    public List<BookNote> obtainBookNotesByChapterIdAndChapterIndex(String chapterId, int chapterIndex) {
        return Collections.emptyList();
    }

    /**
     * Returns one Mark per stored bookmark for the current userId, in the order getBookMark gives
     * them.
     */
    @Override
    public List<Mark> obtainMarks() {
        List<BookMark> bookMarks = markModel.getBookMark(userId);
        List<Mark> marks = new ArrayList<>(bookMarks.size());
        Mark item;
        for(BookMark bookMark : bookMarks) {
            item = createMarkByBookMark(bookMark);
            marks.add(item);
        }
        return marks;
    }

    /**
     * Copies the position fields and keeps the source row in mTag, so a later delete of this Mark
     * can cast it back to a BookMark.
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
    public void handleAddBookNote(BookNote note) {

    }

    @Override
    public void handleDeleteOverlapBookNotes(List<BookNote> notes) {

    }

    @Override
    public void handleUpdateBookNote(BookNote note) {

    }

    /**
     * Returns silently when the user id, book id or mark is missing. Without a listener the
     * chapter title is an empty string. mTag is set before saving, so deleting this same Mark
     * later recovers the row.
     */
    @Override
    public void handleAddBookMark(Mark mark) {
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId) || mark == null) {
            return;
        }
        String title = listener == null ? "" : listener.getChapterTitle(mark.mChapterId);
        BookMark bookMark = new BookMark(mark, bookId, userId);
        bookMark.setChapterTitle(title);
        mark.mTag = bookMark;
        markModel.onHandleBookMark(bookMark, null);
        StatisUtil.trackEvent("d-27", bookId);
        if(listener != null) {
            // 0: bookmark added
            listener.handleBookMark(0, bookMark, null);
        }
    }

    /**
     * Each mark's mTag is cast to BookMark, as set by createMarkByBookMark or handleAddBookMark.
     * null is passed as the added mark, so the model receives only deletions.
     */
    @Override
    public void handleDeleteBookMarks(List<Mark> marks) {
        List<BookMark> deleteMarks = new ArrayList<>();
        for(Mark mark : marks) {
            deleteMarks.add((BookMark) mark.mTag);
        }
        markModel.onHandleBookMark(null, deleteMarks);
        StatisUtil.trackEvent("d-28", bookId);
        if(listener != null) {
            // 1: bookmarks deleted
            listener.handleBookMark(1, null, deleteMarks);
        }
    }

    @Override
    public void showNoteBubbleView(int x, int y, Rect rect, BookNote note) {

    }

    /**
     * Goes through popupMarkMenuView with isEdit false, so the listener opens a non-edit mark
     * mode.
     */
    @Override
    public void showSelectPopupMenu(int x, int y, Rect rect, BookNote note) {
        popupMarkMenuView(x, y, rect, note, false);
    }

    @Override
    public void showEditPopupMenu(int x, int y, Rect rect, BookNote note) {}

    @Override
    public boolean canAddBookMark() {
        return true;
    }

    @Override
    public boolean canDeleteBookMark() {
        return true;
    }

    @Override
    public void goToEditNotePage(BookNote note) {}

    @Override
    public int getMarkTextLines() {
        return 10;
    }

    @Override
    public boolean justMarkOneWord() {
        return true;
    }

    @Override
    public void onExistEditMode() {
        if(listener != null) {
            listener.existMarkMode();
        }
    }

    /**
     * Nothing happens when the note or its selected text is null, or when no listener is set.
     */
    public void popupMarkMenuView(int x, int y, Rect pageRect, BookNote note, boolean isEdit) {
        if(note == null || note.mSelectText == null) {
            return;
        }
        if(listener != null) {
            listener.enterMarkMode(x, y, pageRect, note, isEdit);
        }
    }

    /**
     * As used here, handleBookMark gets type 0 with the added mark and a null list, or type 1 with
     * a null mark and the deleted list.
     */
    public interface OperationListener {
        String getChapterTitle(String chapterId);
        void handleBookMark(int type, BookMark bookMark, List<BookMark> marks);
        void enterMarkMode(int x, int y, Rect pageRect, BookNote note, boolean isEdit);
        void existMarkMode();
    }
}
