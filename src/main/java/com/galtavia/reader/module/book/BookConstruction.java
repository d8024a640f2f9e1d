/*
 * Flattens either a favourite-book record or a read-history record, plus its BookDetail when one
 * is present, into a single book entry. Identity is the book ID alone: equals and hashCode look
 * only at mBookId. A favourite and a history entry for the same book are therefore equal and
 * collapse into one in a hash set. Reading position, read percentages, update count and selection
 * can change through setters. Author, description, category and the other detail fields are set
 * only by the constructors.
 */
package com.galtavia.reader.module.book;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.database.table.ReadHistory;

import java.util.List;

public class BookConstruction {

    private String mBookId;
    private String mTitle;
    private String mCover;
    private long mLastReadTime;
    /**
     * Only the FavoriteBook constructor sets this to true, and no setter changes it afterwards.
     */
    private boolean mIsFav = false;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean mIsSelect;
    private float mReadPercentInChapter;
    private float mReadPercentInBook;
    private String mLastReadChapterId;
    private int mLastReadChapterIndex;
    private int mLastReadParagraph;
    private int mLastReadWord;
    private int mUpdateCount;
    private boolean mIsTestimonial;

    private String mAuthor;
    private String mDescription;
    private long mWordCount;
    private String mCategoryId;
    private String mCategoryName;
    private long mLatestPublishTime;
    private int mBookStatus;
    private long mSourceUpdateTime;
    /**
     * Filled only from a favourite's BookDetail. It stays null for history-based and ID-only
     * entries, so getBookActivity returns null for them.
     */
    private List<BookActivityInfo> mBookActivities;

    /**
     * favoriteBook must not be null. If it has no BookDetail, title, cover and every other detail
     * field stay null or zero.
     */
    public BookConstruction(FavoriteBook favoriteBook) {
        mBookId = favoriteBook.getBookId();
        mIsFav = true;
        mIsTestimonial = favoriteBook.getIsTestimonial();
        mUpdateCount = favoriteBook.getUpdateCount();
        mLastReadTime = favoriteBook.getLastReadTime();
        mReadPercentInChapter = favoriteBook.getReadPercentInChapter();
        mReadPercentInBook = favoriteBook.getReadPercentInBook();
        mLastReadChapterId = favoriteBook.getLastReadChapterId();
        mLastReadChapterIndex = favoriteBook.getLastReadChapterIndex();
        mLastReadParagraph = favoriteBook.getLastReadParagraph();
        mLastReadWord = favoriteBook.getLastReadWord();
        BookDetail bookDetail = favoriteBook.getBookDetail();
        if (bookDetail != null) {
            mTitle = bookDetail.getTitle();
            mCover = bookDetail.getCoverImage();

            mAuthor = bookDetail.getAuthor();
            mDescription = bookDetail.getDescription();
            mWordCount = bookDetail.getWordCount();
            mCategoryId = bookDetail.getCategoryId();
            mCategoryName = bookDetail.getCategoryName();
            mLatestPublishTime = bookDetail.getLatestPublishTime();
            mBookStatus = bookDetail.getBookStatus();
            mSourceUpdateTime = bookDetail.getSourceUpdateTime();
            // The reset runs before getFavBookActivities, so the list stored here is the one the
            // reset has just prepared.
            bookDetail.resetFavBookActivities();
            mBookActivities = bookDetail.getFavBookActivities();
        }
    }

    /**
     * Unlike the favourite constructor, this leaves mIsFav false, mIsTestimonial false,
     * mUpdateCount 0 and mBookActivities null. A history entry for a book that is also a favourite
     * still reports isFav as false.
     */
    public BookConstruction(ReadHistory readHistory) {
        mBookId = readHistory.getBookId();
        mLastReadTime = readHistory.getLastReadTime();
        mReadPercentInChapter = readHistory.getReadPercentInChapter();
        mReadPercentInBook = readHistory.getReadPercentInBook();
        mLastReadChapterId = readHistory.getLastReadChapterId();
        mLastReadChapterIndex = readHistory.getLastReadChapterIndex();
        mLastReadParagraph = readHistory.getLastReadParagraph();
        mLastReadWord = readHistory.getLastReadWord();
        BookDetail bookDetail = readHistory.getBookDetail();
        if (bookDetail != null) {
            mTitle = bookDetail.getTitle();
            mCover = bookDetail.getCoverImage();
            mAuthor = bookDetail.getAuthor();
            mDescription = bookDetail.getDescription();
            mWordCount = bookDetail.getWordCount();
            mCategoryId = bookDetail.getCategoryId();
            mCategoryName = bookDetail.getCategoryName();
            mLatestPublishTime = bookDetail.getLatestPublishTime();
            mBookStatus = bookDetail.getBookStatus();
            mSourceUpdateTime = bookDetail.getSourceUpdateTime();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BookConstruction)) {
            return false;
        }

        // Compares book IDs only. If this entry's mBookId is null, this line throws
        // NullPointerException. If only the other entry's ID is null, the result is just false.
        return mBookId.equals(((BookConstruction) o).getBookId());
    }

    @Override
    public int hashCode() {
        // A null ID hashes to 0, which keeps hashCode total. Entries whose non-null IDs are equal
        // get equal hashes, as equals requires.
        return mBookId == null ? 0 : mBookId.hashCode();
    }

    /**
     * Builds an entry that carries only the ID. Every other field stays at its default: null, 0 or
     * false.
     */
    public BookConstruction(String bookId) {
        mBookId = bookId;
    }

    public String getBookId() {
        return mBookId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public long getLastReadTime() {
        return mLastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        mLastReadTime = lastReadTime;
    }

    public boolean isFav() {
        return mIsFav;
    }

    public void setLastReadChapterId(String lastReadChapterId) {
        mLastReadChapterId = lastReadChapterId;
    }

    public void setReadPercentInChapter(float mReadPercentInChapter) {
        this.mReadPercentInChapter = mReadPercentInChapter;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    public float getReadPercentInBook() {
        return mReadPercentInBook;
    }

    public void setUpdateCount(int updateCount) {
        this.mUpdateCount = updateCount;
    }

    public int getUpdateCount() {
        return mUpdateCount;
    }

    public void setReadPercentInBook(float readPercentInBook) {
        this.mReadPercentInBook = readPercentInBook;
    }

    /**
     * Returns this for chaining, unlike the void setters above. setLastReadWord and
     * setIsTestimonial do the same.
     */
    public BookConstruction setLastReadParagraph(int lastReadParagraph) {
        mLastReadParagraph = lastReadParagraph;
        return this;
    }

    public BookConstruction setLastReadWord(int lastReadWord) {
        mLastReadWord = lastReadWord;
        return this;
    }

    public boolean isIsTestimonial() {
        return mIsTestimonial;
    }

    public BookConstruction setIsTestimonial(boolean isTestimonial) {
        this.mIsTestimonial = isTestimonial;
        return this;
    }

    /**
     * Only the first activity in the list is used. Returns null when the list is null or empty.
     */
    public BookActivityInfo getBookActivity() {
        if (mBookActivities == null || mBookActivities.isEmpty()) {
            return null;
        }

        return mBookActivities.get(0);
    }
}
