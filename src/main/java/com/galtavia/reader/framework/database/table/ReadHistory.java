package com.galtavia.reader.framework.database.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cydanex.commonreader.BookProgress;
import com.galtavia.reader.model.transformation.book.BookFreeArticle;
import com.galtavia.reader.model.transformation.book.ReadProgress;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 浏览历史表
 */

@Entity
public class ReadHistory implements Parcelable{

    @Transient
    public static final String SPLIT_SEPARATOR = ",";

    @Id
    private Long id;

    private String bookId;  // id and BookDetail Class
    private String userId;

    @Convert(converter = BookDetail.BookDetailConvert.class, columnType = String.class)
    private BookDetail bookDetail;

    private long lastReadTime;      //本地上次阅读时间

    private float readPercentInChapter;     //当前章节阅读百分比
    private float readPercentInBook;        //整本书的百分比

    private String lastReadChapterId = "";
    private int lastReadChapterIndex;   //本地上次阅读的章节索引index

    private int lastReadParagraph;
    private int lastReadWord;

    @Convert(converter = StringConvert.class, columnType = String.class)
    private List<String> readChapterList;    // 已读章节的列表

    private Integer collectDays = 0;          //收藏天数
    private String nextUnlockArticle = "";      //下一个解锁的章节id
    private Integer totalUnlockCount = 0;       //累积解锁的次数
    private String lastUnlockArticle = "";      //上一个解锁的章节id
    private String lockedArticleList;       //之前解锁的章节


    public ReadHistory() {

    }

    protected ReadHistory(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        bookId = in.readString();
        bookDetail = in.readParcelable(BookDetail.class.getClassLoader());
        userId = in.readString();
        lastReadTime = in.readLong();
        readPercentInChapter = in.readFloat();
        readPercentInBook = in.readFloat();
        lastReadChapterId = in.readString();
        lastReadChapterIndex = in.readInt();
        lastReadParagraph = in.readInt();
        lastReadWord = in.readInt();
        readChapterList = in.createStringArrayList();
        collectDays = (Integer) in.readValue(Integer.class.getClassLoader());
        nextUnlockArticle = in.readString();
        totalUnlockCount = (Integer) in.readValue(Integer.class.getClassLoader());
        lastUnlockArticle = in.readString();
        lockedArticleList = in.readString();
    }

    public static final Creator<ReadHistory> CREATOR = new Creator<ReadHistory>() {
        @Override
        public ReadHistory createFromParcel(Parcel in) {
            return new ReadHistory(in);
        }

        @Override
        public ReadHistory[] newArray(int size) {
            return new ReadHistory[size];
        }
    };

    public ReadHistory(FavoriteBook book) {
        this.bookId = book.getBookId();
        this.userId = book.getUserId();
        this.lastReadTime = book.getLastReadTime();
        this.readPercentInChapter = book.getReadPercentInChapter();
        this.readPercentInBook = book.getReadPercentInBook();
        this.lastReadChapterId = book.getLastReadChapterId();
        this.lastReadChapterIndex = book.getLastReadChapterIndex();
        this.lastReadParagraph = book.getLastReadParagraph();
        this.lastReadWord = book.getLastReadWord();
    }

    @Generated(hash = 651744898)
    public ReadHistory(Long id, String bookId, String userId, long lastReadTime,
            float readPercentInChapter, float readPercentInBook,
            String lastReadChapterId, int lastReadChapterIndex,
            int lastReadParagraph, int lastReadWord, List<String> readChapterList,
            Integer collectDays, String nextUnlockArticle, Integer totalUnlockCount,
            String lastUnlockArticle, String lockedArticleList) {
        this.id = id;
        this.bookId = bookId;
        this.userId = userId;
        this.lastReadTime = lastReadTime;
        this.readPercentInChapter = readPercentInChapter;
        this.readPercentInBook = readPercentInBook;
        this.lastReadChapterId = lastReadChapterId;
        this.lastReadChapterIndex = lastReadChapterIndex;
        this.lastReadParagraph = lastReadParagraph;
        this.lastReadWord = lastReadWord;
        this.readChapterList = readChapterList;
        this.collectDays = collectDays;
        this.nextUnlockArticle = nextUnlockArticle;
        this.totalUnlockCount = totalUnlockCount;
        this.lastUnlockArticle = lastUnlockArticle;
        this.lockedArticleList = lockedArticleList;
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

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public float getReadPercentInChapter() {
        return readPercentInChapter;
    }

    public void setReadPercentInChapter(float readPercentInChapter) {
        this.readPercentInChapter = readPercentInChapter;
    }

    public float getReadPercentInBook() {
        return readPercentInBook;
    }

    public void setReadPercentInBook(float readPercentInBook) {
        this.readPercentInBook = readPercentInBook;
    }

    public String getLastReadChapterId() {
        return lastReadChapterId;
    }

    public void setLastReadChapterId(String lastReadChapterId) {
        if (TextUtils.isEmpty(lastReadChapterId)) {
            this.lastReadChapterId = "";
        } else {
            this.lastReadChapterId = lastReadChapterId;
        }
    }

    public int getLastReadChapterIndex() {
        return lastReadChapterIndex;
    }

    public void setLastReadChapterIndex(int lastReadChapterIndex) {
        this.lastReadChapterIndex = lastReadChapterIndex;
    }

    public int getLastReadParagraph() {
        return lastReadParagraph;
    }

    public void setLastReadParagraph(int lastReadParagraph) {
        this.lastReadParagraph = lastReadParagraph;
    }

    public int getLastReadWord() {
        return lastReadWord;
    }

    public void setLastReadWord(int lastReadWord) {
        this.lastReadWord = lastReadWord;
    }

    public void update(BookProgress bookProgress) {
        if (bookProgress == null) {
            return;
        }
        lastReadTime = System.currentTimeMillis();
        readPercentInChapter = bookProgress.getReadPercentInChapter();
        readPercentInBook = bookProgress.getReadPercentInBook();
        lastReadChapterId = bookProgress.getChapterId();
        lastReadChapterIndex = bookProgress.getChapterIndex();
        lastReadParagraph = bookProgress.getParagraph();
        lastReadWord = bookProgress.getWord();

    }

    public void update(ReadProgress progress) {
        if (progress == null) {
            return;
        }
        lastReadTime = progress.getTime();
        readPercentInChapter = progress.getPercentFloat();
        readPercentInBook = progress.getTotalPercentFloat();
        lastReadChapterId = progress.getArticleUid();
    }

    public void update(FavoriteBook book) {
        if (book == null) {
            return;
        }

        //更新本地当前时间
        lastReadTime = System.currentTimeMillis();
        readPercentInChapter = book.getReadPercentInChapter();
        readPercentInBook = book.getReadPercentInBook();
        lastReadChapterId = book.getLastReadChapterId();

        lastReadChapterIndex = book.getLastReadChapterIndex();
        lastReadParagraph = book.getLastReadParagraph();
        lastReadWord = book.getLastReadWord();

        totalUnlockCount = book.getTotalUnlockCount();
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getCollectDays() {
        return collectDays == null ? 0 : collectDays;
    }

    public void setCollectDays(int collectDays) {
        this.collectDays = collectDays;
    }

    public String getNextUnlockArticle() {
        return nextUnlockArticle;
    }

    public void setNextUnlockArticle(String nextUnlockArticle) {
        this.nextUnlockArticle = nextUnlockArticle;
    }

    public int getTotalUnlockCount() {
        return totalUnlockCount == null ? 0 : totalUnlockCount;
    }

    public void setTotalUnlockCount(int totalUnlockCount) {
        this.totalUnlockCount = totalUnlockCount;
    }

    public String getLastUnlockArticle() {
        return lastUnlockArticle;
    }

    public void setLastUnlockArticle(String lastUnlockArticle) {
        this.lastUnlockArticle = lastUnlockArticle;
    }

    public void setCollectDays(Integer collectDays) {
        this.collectDays = collectDays;
    }

    public void setTotalUnlockCount(Integer totalUnlockCount) {
        this.totalUnlockCount = totalUnlockCount;
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 43530139)
    private transient String bookDetail__resolvedKey;

    public BookDetail getBookDetail() {
        String __key = this.bookId;
        if (bookDetail__resolvedKey == null || bookDetail__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookDetailDao targetDao = daoSession.getBookDetailDao();
            BookDetail bookDetailNew = targetDao.load(__key);
            synchronized (this) {
                bookDetail = bookDetailNew;
                bookDetail__resolvedKey = __key;
            }
        }
        return bookDetail;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1445164147)
    public void setBookDetail(@NotNull BookDetail bookDetail) {
        if (bookDetail == null) {
            throw new DaoException(
                    "To-one property 'bookId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.bookDetail = bookDetail;
            bookId = bookDetail.getBookId();
            bookDetail__resolvedKey = bookId;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReadHistory history = (ReadHistory) o;

        if (bookId != null ? !bookId.equals(history.bookId) : history.bookId != null)
            return false;
        return userId.equals(history.userId);
    }

    @Override
    public int hashCode() {
        int result = bookId != null ? bookId.hashCode() : 0;
        result = 31 * result + userId.hashCode();
        return result;
    }

    /**
     * Used to resolve relations
     */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @Generated(hash = 970952100)
    private transient ReadHistoryDao myDao;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(id);
        dest.writeString(bookId);
        dest.writeParcelable(bookDetail, flags);
        dest.writeString(userId);
        dest.writeLong(lastReadTime);
        dest.writeFloat(readPercentInChapter);
        dest.writeFloat(readPercentInBook);
        dest.writeString(lastReadChapterId);
        dest.writeInt(lastReadChapterIndex);
        dest.writeInt(lastReadParagraph);
        dest.writeInt(lastReadWord);
        dest.writeStringList(readChapterList);
        dest.writeValue(collectDays);
        dest.writeString(nextUnlockArticle);
        dest.writeValue(totalUnlockCount);
        dest.writeString(lastUnlockArticle);
        dest.writeString(lockedArticleList);
    }

    public List<String> getReadChapterList() {
        return readChapterList;
    }

    public void setReadChapterList(List<String> readChapterList) {
        this.readChapterList = readChapterList;
    }

    public void updateFreeArticle(BookFreeArticle freeArticle) {
        if (freeArticle == null) {
            return;
        }
        setCollectDays(freeArticle.getCollectDays());
        setNextUnlockArticle(freeArticle.getNextUnlockArticleUid());
        setTotalUnlockCount(freeArticle.getTotalUnlockCount());
        setLastUnlockArticle(freeArticle.getLastUnlockArticleUid());
        setLockedArticleList(freeArticle.getBeforeUnlockedArticleUids());
    }

    public String getLockedArticleList() {
        return lockedArticleList;
    }

    public void setLockedArticleList(String lockedArticleList) {
        this.lockedArticleList = lockedArticleList;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getReadHistoryDao() : null;
    }
}
