/*
 * Connects the reader library's note and bookmark callbacks to this app's local bookmark storage
 * for one book and one user. Notes are not kept: the note query returns an empty list and the note
 * and popup handlers do nothing. Bookmarks flow both ways through the BookMark row kept in each
 * Mark's mTag. obtainMarks wraps the stored rows, handleAddBookMark saves a new row and links it
 * back, and handleDeleteBookMarks relies on that link to update the same rows.
 */
package com.galtavia.reader.ui.assist.read;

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

public class BookNoteAndMarkHelper implements INoteAndMarkHelp {

    public interface ChapterTitleListener {
        public String getChapterTitle(String chapterId);
    }

    private String bookId;

    private String userId;

    private ChapterTitleListener listener;


    /**
     * Both ids must be non-empty or an IllegalStateException is thrown; listener may be null, in
     * which case added bookmarks get an empty chapter title.
     */
    public BookNoteAndMarkHelper(String bookId,String userId,ChapterTitleListener listener){
        if(TextUtils.isEmpty(bookId) || TextUtils.isEmpty(userId)){
            throw new IllegalStateException("book id should not be null! ");
        }
        this.bookId = bookId;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * Changes the user whose bookmarks are read and written from then on. Unlike the constructor
     * it accepts null or empty, which makes handleAddBookMark return without saving.
     */
    public BookNoteAndMarkHelper setUserId(String userId){
        this.userId = userId;
        return this;
    }

    @Override
    public boolean canAddBookMark() {
        return true;
    }

    @Override
    public boolean canDeleteBookMark() {
        return true;
    }

    @Override
    public void showSelectPopupMenu(int x, int y, Rect selectedRegister, BookNote bookNote) {

    }

    @Override
    public void showEditPopupMenu(int x, int y,
                                  Rect selectedRegister, BookNote bookNote) {

    }

    @Override
    public void showNoteBubbleView(int x, int y,
                                   Rect selectedRegister, BookNote bookNote) {

    }

    @Override
    public void goToEditNotePage(BookNote bookNote) {

    }

    @Override
    public List<BookNote> obtainBookNotesByChapterIdAndChapterIndex(
            String chapterId, int chapterIndex) {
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
        List<BookMark> bookMarks = BookMarkDBManager.INSTANCE.getBookMark(userId, bookId);

        // Sized to the row count, with one Mark per stored row, in the order the manager returns
        // them.
        List<Mark> markList=new ArrayList<>(bookMarks.size());
        for (BookMark bkMark : bookMarks) {
            markList.add(createMarkByBookMark(bkMark));
        }
        return markList;
    }

    /**
     * Copies text and position fields one to one (getPercent into mPercentage) and keeps the
     * source row in mTag so that a later delete can reach it.
     */
    public Mark createMarkByBookMark(BookMark bkMark){
        Mark mark = new Mark();
        mark.mMarkText = bkMark.getMarkText();
        mark.mChapterId = bkMark.getChapterId();
        mark.mChapterIndex = bkMark.getChapterIndex();
        mark.mParagraph = bkMark.getParagraph();
        mark.mWord = bkMark.getWord();
        mark.mPercentage = bkMark.getPercent();
        mark.mTag = bkMark;
        return mark;
    }

    @Override
    public int getMarkTextLines() {
        return 10;
    }

    @Override
    public void handleAddBookMark(Mark needAddBookMark) {

        // Skips the save without any signal when either id is empty (possible after setUserId) or
        // no mark is given.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId) || needAddBookMark == null){
            return;
        }

        String title = (listener == null) ? "" : listener.getChapterTitle(needAddBookMark.mChapterId);

        BookMark bkMark = new BookMark(needAddBookMark,bookId,userId);
        bkMark.setChapterTitle(title);

        // Linking the new row back lets handleDeleteBookMarks remove this mark later without
        // reloading the marks.
        needAddBookMark.mTag = bkMark;

        BookMarkDBManager.INSTANCE.addBookMark(bkMark);
        StatisUtil.trackEvent("d-27", bookId);
    }

    @Override
    public void handleDeleteBookMarks(List<Mark> needDeleteBookMarks) {
        // Each mark's mTag must hold a BookMark, as set by createMarkByBookMark or
        // handleAddBookMark. The rows are flagged rather than removed and written back together in
        // one update call, and then one tracking event is sent for the whole batch.
        List<BookMark> bookMarks = new ArrayList<>();
        for (Mark mark : needDeleteBookMarks){
            BookMark bm = (BookMark)mark.mTag;
            // action 2 marks the bookmark as deleted
            bm.setAction(2);
            bookMarks.add(bm);
        }
        BookMarkDBManager.INSTANCE.getDao_2().updateInTx(bookMarks);
        StatisUtil.trackEvent("d-28", bookId);
    }

}
