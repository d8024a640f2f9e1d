package com.galtavia.reader.framework.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class FavoriteBook implements Parcelable {
    @Id(autoincrement = true)
    private Long id;
    @NotNull
    private String bookId;
    @ToOne(joinProperty = "bookId")
    private BookDetail bookDetail;
    //用户id
    private String userId;
    private boolean isTestimonial;
    //目录最新更新时间
    private long catalogUpdateTime;
    private int updateCount;
    private long lastReadTime;
    private float readPercentInChapter;
    private float readPercentInBook;
    private String lastReadChapterId;
    //最后一次阅读的章节,第几章
    private int lastReadChapterIndex;
    private int lastReadParagraph;
    private int lastReadWord;
    private Integer totalUnlockCount;
    private Integer readArticleNum;

    public FavoriteBook(ReadHistory history) {
        bookId = history.getBookId();
        userId = history.getUserId();
        lastReadTime = history.getLastReadTime();
        readPercentInChapter = history.getReadPercentInChapter();
        readPercentInBook = history.getReadPercentInBook();
        lastReadChapterId = history.getLastReadChapterId();
        lastReadChapterIndex = history.getLastReadChapterIndex();
        lastReadParagraph = history.getLastReadParagraph();
        lastReadWord = history.getLastReadWord();
    }

    @Keep
    public FavoriteBook() {

    }

    public void update(ReadHistory history) {
        lastReadTime = history.getLastReadTime();
        readPercentInChapter = history.getReadPercentInChapter();
        readPercentInBook = history.getReadPercentInBook();
        lastReadChapterId = history.getLastReadChapterId();
        lastReadChapterIndex = history.getLastReadChapterIndex();
        lastReadParagraph = history.getLastReadParagraph();
        lastReadWord = history.getLastReadWord();
        totalUnlockCount = history.getTotalUnlockCount();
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

    public long getCatalogUpdateTime() {
        return catalogUpdateTime;
    }

    public void setCatalogUpdateTime(long catalogUpdateTime) {
        this.catalogUpdateTime = catalogUpdateTime;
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
        this.lastReadChapterId = lastReadChapterId;
    }

    public int getLastReadChapterIndex() {
        return lastReadChapterIndex;
    }

    public FavoriteBook setLastReadChapterIndex(int lastReadChapterIndex) {
        this.lastReadChapterIndex = lastReadChapterIndex;
        return this;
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

    public int getTotalUnlockCount() {
        if(totalUnlockCount == null) {
            return 0;
        }
        return totalUnlockCount;
    }

    public void setTotalUnlockCount(int totalUnlockCount) {
        this.totalUnlockCount = totalUnlockCount;
    }

    public int getReadArticleNum() {
        if(readArticleNum == null) {
            return 0;
        }
        return readArticleNum;
    }

    public void setReadArticleNum(int readArticleNum) {
        this.readArticleNum = readArticleNum;
    }

    private <T> T updateFiled(T newField, T preField) {
        if (newField != null) {
            if (newField instanceof String) {
                if (((String) newField).length() > 0 && newField.equals(preField)) {
                    return preField;
                }
            } else if (newField.equals(preField)) {
                return preField;
            }

            return newField;
        }
        return preField;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public ReadHistory generateHistory() {
        ReadHistory history = new ReadHistory();
        history.setBookId(bookId);
        history.setUserId(userId);
        history.setLastReadChapterId(lastReadChapterId);
        history.setLastReadTime(lastReadTime);
        history.setLastReadChapterIndex(lastReadChapterIndex);
        history.setLastReadParagraph(lastReadParagraph);
        history.setLastReadWord(lastReadWord);
        history.setReadPercentInChapter(readPercentInChapter);
        history.setReadPercentInBook(readPercentInBook);
        return history;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) return false;

        FavoriteBook that = (FavoriteBook) o;

        if (!bookId.equals(that.bookId)) return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;

    }

    @Override
    public int hashCode() {
        int result = bookId.hashCode();
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    public boolean getIsTestimonial() {
        return isTestimonial;
    }

    public void setIsTestimonial(boolean testimonial) {
        isTestimonial = testimonial;
    }

    /**
     * Used to resolve relations
     */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @Generated(hash = 633162493)
    private transient FavoriteBookDao myDao;

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 619908412)
    private transient String bookDetail__resolvedKey;

    @Generated(hash = 340948267)
    @Keep
    public FavoriteBook(Long id, @NotNull String bookId, String userId, boolean isTestimonial, long catalogUpdateTime,
            int updateCount, long lastReadTime, float readPercentInChapter, float readPercentInBook, String lastReadChapterId,
            int lastReadChapterIndex, int lastReadParagraph, int lastReadWord, Integer totalUnlockCount, Integer readArticleNum) {
        this.id = id;
        this.bookId = bookId;
        this.userId = userId;
        this.isTestimonial = isTestimonial;
        this.catalogUpdateTime = catalogUpdateTime;
        this.updateCount = updateCount;
        this.lastReadTime = lastReadTime;
        this.readPercentInChapter = readPercentInChapter;
        this.readPercentInBook = readPercentInBook;
        this.lastReadChapterId = lastReadChapterId;
        this.lastReadChapterIndex = lastReadChapterIndex;
        this.lastReadParagraph = lastReadParagraph;
        this.lastReadWord = lastReadWord;
        this.totalUnlockCount = totalUnlockCount;
        this.readArticleNum = readArticleNum;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Keep
    @Generated(hash = 1200261416)
    public void setBookDetail(@NotNull BookDetail bodokDetail) {
        if (bodokDetail == null) {
            throw new DaoException("To-one property 'bookId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.bookDetail = bodokDetail;
            bookId = bodokDetail.getBookId();
            bookDetail__resolvedKey = bookId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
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
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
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
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 1069440638)
    public BookDetail getBookDetail() {
        String __key = this.bookId;
        if (bookDetail__resolvedKey == null
                || bookDetail__resolvedKey != __key) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.bookId);
        dest.writeParcelable(this.bookDetail, flags);
        dest.writeString(this.userId);
        dest.writeByte(this.isTestimonial ? (byte) 1 : (byte) 0);
        dest.writeLong(this.catalogUpdateTime);
        dest.writeInt(this.updateCount);
        dest.writeLong(this.lastReadTime);
        dest.writeFloat(this.readPercentInChapter);
        dest.writeFloat(this.readPercentInBook);
        dest.writeString(this.lastReadChapterId);
        dest.writeInt(this.lastReadChapterIndex);
        dest.writeInt(this.lastReadParagraph);
        dest.writeInt(this.lastReadWord);
        dest.writeValue(this.totalUnlockCount);
        dest.writeValue(this.readArticleNum);
    }

    public void setTotalUnlockCount(Integer totalUnlockCount) {
        this.totalUnlockCount = totalUnlockCount;
    }

    public void setReadArticleNum(Integer readArticleNum) {
        this.readArticleNum = readArticleNum;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 1984988726)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFavoriteBookDao() : null;
    }

    protected FavoriteBook(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.bookId = in.readString();
        this.bookDetail = in.readParcelable(BookDetail.class.getClassLoader());
        this.userId = in.readString();
        this.isTestimonial = in.readByte() != 0;
        this.catalogUpdateTime = in.readLong();
        this.updateCount = in.readInt();
        this.lastReadTime = in.readLong();
        this.readPercentInChapter = in.readFloat();
        this.readPercentInBook = in.readFloat();
        this.lastReadChapterId = in.readString();
        this.lastReadChapterIndex = in.readInt();
        this.lastReadParagraph = in.readInt();
        this.lastReadWord = in.readInt();
        this.totalUnlockCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.readArticleNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<FavoriteBook> CREATOR = new Parcelable.Creator<FavoriteBook>() {
        @Override
        public FavoriteBook createFromParcel(Parcel source) {
            return new FavoriteBook(source);
        }

        @Override
        public FavoriteBook[] newArray(int size) {
            return new FavoriteBook[size];
        }
    };
}
