/*
 * Flattened view of one book for list screens, built from a bare id, a favorite record, a
 * reading-history record or a purchase trade. Each constructor copies the reading position and
 * timing fields its source provides. When that source carries attached book details, it also
 * copies the shared metadata such as title, cover and author. Fields a source lacks stay null,
 * zero or false. Identity is the book id alone, so one book reached through different sources
 * compares equal.
 */
package com.galtavia.reader.module.ui;

import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.module.transformation.payment.TradeInfo;

public class EntityBook {

    // 书籍ID
    private String mBookId;
    // 书籍封面
    private String mCover;
    // 书籍标题
    private String mTitle;
    // 书籍作者
    private String mAuthor;
    // 字数
    private long mWordCount;
    // 分类ID
    private String mCategoryId;
    // 分类名称
    private String mCategoryName;
    // 书籍简介
    private String mDescription;
    // 最后发表章节时间
    private long mLatestPublishTime;
    // 书籍状态
    private int mBookStatus;
    // 源站更新时间
    private long mSourceUpdateTime;

    // 上次阅读时间
    private long mLastReadTime;
    // 是否收藏
    private boolean mIsFav;
    /**
     * Copied only by the favorite constructor and settable through setIsTestimonial, so it stays
     * false for history and trade entries.
     */
    private boolean mIsTestimonial;
    // 上次目录更新时间
    private long mCatalogUpdateTime;
    // 未读章节数
    private int mUpdateCount;
    // 上次阅读书籍百分比
    private float mReadPercentInBook;
    // 上次阅读的段落位置
    private int mLastReadParagraph;
    // 上次阅读章节位置的百分比
    private float mReadPercentInChapter;
    // 上次阅读的字符位置
    private int mLastReadWord;
    // 上次阅读的章节ID
    private String mLastReadChapterId;
    // 上次阅读的章节索引
    private int mLastReadChapterIndex;
    // 文章ID
    private String mArticleId;
    // 文章名
    private String mArticleTitle;
    // 文章交易金额
    private int mArticleTradeMoney;
    // 文章交易时间
    private long mArticleTradeTime;

    // 选择状态
    private boolean mIsSelect;

    /**
     * Only the book id is set; every other field keeps its default until a setter fills it.
     */
    public EntityBook(String bookId) {
        mBookId = bookId;
    }

    /**
     * Marks the entry as favorited unconditionally, since the source is a favorite record. Unlike
     * the history constructor, it also copies the catalog update time and unread count.
     */
    public EntityBook(FavoriteBook favorite) {
        mBookId = favorite.getBookId();
        mIsFav = true;
        mIsTestimonial = favorite.getIsTestimonial();
        mCatalogUpdateTime = favorite.getCatalogUpdateTime();
        mUpdateCount = favorite.getUpdateCount();
        mLastReadTime = favorite.getLastReadTime();
        mReadPercentInChapter = favorite.getReadPercentInChapter();
        mReadPercentInBook = favorite.getReadPercentInBook();
        mLastReadChapterId = favorite.getLastReadChapterId();
        mLastReadChapterIndex = favorite.getLastReadChapterIndex();
        mLastReadParagraph = favorite.getLastReadParagraph();
        mLastReadWord = favorite.getLastReadWord();
        // Without attached details, the metadata fields stay null or zero while the reading
        // position is still filled.
        BookDetail bookDetail = favorite.getBookDetail();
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

    /**
     * Copies the same reading position as the favorite constructor, but the favorite flag stays
     * false and no catalog time or unread count is set.
     */
    public EntityBook(ReadHistory readHistory) {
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

    /**
     * Takes the book and article ids, the amount and the time from the trade; no reading position
     * is set.
     */
    public EntityBook(TradeInfo tradeInfo) {
        mBookId = tradeInfo.bookUid;
        mArticleId = tradeInfo.articleUid;
        mArticleTradeMoney = tradeInfo.money;
        mArticleTradeTime = tradeInfo.tradeTime;
        // Book metadata comes from the trade's attached book object and is skipped when that
        // object is null.
        if (tradeInfo.bookObj != null) {
            mTitle = tradeInfo.bookObj.getTitle();
            mCover = tradeInfo.bookObj.getCoverImage();
            mAuthor = tradeInfo.bookObj.getAuthor();
            mDescription = tradeInfo.bookObj.getDescription();
            mWordCount = tradeInfo.bookObj.getWordCount();
            mCategoryId = tradeInfo.bookObj.getCategoryId();
            mCategoryName = tradeInfo.bookObj.getCategoryName();
            mLatestPublishTime = tradeInfo.bookObj.getLatestPublishTime();
            mBookStatus = tradeInfo.bookObj.getBookStatus();
            mSourceUpdateTime = tradeInfo.bookObj.getSourceUpdateTime();
        }
        // The article title is filled only when the trade carries an article object; otherwise it
        // stays null.
        if (tradeInfo.articleObj != null) {
            mArticleTitle = tradeInfo.articleObj.getTitle();
        }
    }

    /**
     * Compares only book ids, so a favorite entry and a history entry for the same book are equal
     * even though their other fields differ. The receiver's book id must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof EntityBook && mBookId.equals(((EntityBook) obj).getBookId());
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
        this.mCover = cover;
    }

    public long getLastReadTime() {
        return mLastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.mLastReadTime = lastReadTime;
    }

    public boolean isFav() {
        return mIsFav;
    }

    public void setLastReadChapterId(String lastReadChapterId) {
        this.mLastReadChapterId = lastReadChapterId;
    }

    public void setReadPercentInChapter(float readPercentInChapter) {
        this.mReadPercentInChapter = readPercentInChapter;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public String getArticleTitle() {
        return mArticleTitle;
    }

    public int getArticleTradeMoney() {
        return mArticleTradeMoney;
    }

    public long getArticleTradeTime() {
        return mArticleTradeTime;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    /**
     * Selection is UI state rather than stored data; it starts false, and only this setter changes
     * it.
     */
    public void setSelect(boolean isSelect) {
        this.mIsSelect = isSelect;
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
     * The position and testimonial setters return this so they can be chained, while the remaining
     * setters return nothing.
     */
    public EntityBook setLastReadParagraph(int lastReadParagraph) {
        this.mLastReadParagraph = lastReadParagraph;
        return this;
    }

    public EntityBook setLastReadWord(int lastReadWord) {
        this.mLastReadWord = lastReadWord;
        return this;
    }

    public boolean isIsTestimonial() {
        return mIsTestimonial;
    }

    public EntityBook setIsTestimonial(boolean isTestimonial) {
        mIsTestimonial = isTestimonial;
        return this;
    }
}
