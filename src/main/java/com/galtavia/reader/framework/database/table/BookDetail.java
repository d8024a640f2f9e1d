package com.galtavia.reader.framework.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.galtavia.reader.model.transformation.book.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.converter.PropertyConverter;

@Entity
public class BookDetail implements Parcelable{

    @Id
    private String bookId;//书的Id
    private String title;
    private String author="";
    private String coverImage;
    private String description="";
    private long wordCount;
    private String categoryId="";
    private String categoryName="";
    private String catalogKey;//获取目录的Key
    private long latestPublishTime;//最新目录更新时间

    private int bookStatus;//书的状态（完结 连载）
    private int status;//有效还是删除

    private long sourceUpdateTime;

    @ToMany(referencedJoinProperty = "bookId")
    private List<BookCatalog> catalogs;

    @Transient
    private List<BookActivityInfo> bookActivities = new ArrayList<BookActivityInfo>();


    private String roleImage = "";

    @ToMany(referencedJoinProperty = "mId")
    private List<BookActivityInfo> favBookActivities;

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 1830477816)
    private transient BookDetailDao myDao;

    public BookDetail(){

    }

    protected BookDetail(Parcel in) {
        bookId = in.readString();
        title = in.readString();
        author = in.readString();
        coverImage = in.readString();
        description = in.readString();
        wordCount = in.readLong();
        categoryId = in.readString();
        categoryName = in.readString();
        catalogKey = in.readString();
        latestPublishTime = in.readLong();
        bookStatus = in.readInt();
        status = in.readInt();
        sourceUpdateTime = in.readLong();
        catalogs = in.createTypedArrayList(BookCatalog.CREATOR);
        bookActivities = in.createTypedArrayList(BookActivityInfo.CREATOR);
        roleImage = in.readString();
    }

    public BookDetail(BookInfo bookInfo){
        bookId = bookInfo.getBookId();
        title = bookInfo.getTitle();
        author=bookInfo.getAuthor();
        coverImage=bookInfo.getCoverImage();
        description=bookInfo.getDescription();
        wordCount=bookInfo.getWordCount();
        categoryId=bookInfo.getCategoryId();
        categoryName=bookInfo.getCategoryName();
        latestPublishTime=bookInfo.getLatestPublishTime();//最新目录更新时间

        bookStatus=bookInfo.getBookStatus();//书的状态（完结 连载）
        status=bookInfo.getStatus();//有效还是删除

        sourceUpdateTime=bookInfo.getSourceUpdateTime();
        roleImage = bookInfo.getRoleImage();
        setBookActivities(bookInfo.getBookActivitys());
    }
    @Generated(hash = 364903199)
    public BookDetail(String bookId, String title, String author,
            String coverImage, String description, long wordCount,
            String categoryId, String categoryName, String catalogKey,
            long latestPublishTime, int bookStatus, int status,
            long sourceUpdateTime, String roleImage) {
        this.bookId = bookId;
        this.title = title;
        this.author = author;
        this.coverImage = coverImage;
        this.description = description;
        this.wordCount = wordCount;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.catalogKey = catalogKey;
        this.latestPublishTime = latestPublishTime;
        this.bookStatus = bookStatus;
        this.status = status;
        this.sourceUpdateTime = sourceUpdateTime;
        this.roleImage = roleImage;
    }


    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getWordCount() {
        return wordCount;
    }

    public void setWordCount(long wordCount) {
        this.wordCount = wordCount;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCatalogKey() {
        return catalogKey;
    }

    public void setCatalogKey(String catalogKey) {
        this.catalogKey = catalogKey;
    }

    public long getLatestPublishTime() {
        return latestPublishTime;
    }

    public void setLatestPublishTime(long latestPublishTime) {
        this.latestPublishTime = latestPublishTime;
    }

    public boolean isDelete() {
        return status == -1;
    }
    public boolean isValid() {
        return status == 0;
    }

    public void updateBaseInfo(BookInfo bookInfo){
        if (bookInfo == null){
            return;
        }

        if (bookId.equals(bookInfo.getBookId())) {
            if (bookInfo.getSourceUpdateTime() > sourceUpdateTime || sourceUpdateTime==0) {

                // 基本属性直接赋值
                this.title = bookInfo.getTitle();
                author=bookInfo.getAuthor();
                coverImage=bookInfo.getCoverImage();
                description=bookInfo.getDescription();
                wordCount=bookInfo.getWordCount();
                categoryId=bookInfo.getCategoryId();
                categoryName=bookInfo.getCategoryName();

                bookStatus=bookInfo.getBookStatus();//书的状态（完结 连载）
                status=bookInfo.getStatus();//有效还是删除

                sourceUpdateTime=bookInfo.getSourceUpdateTime();
            }

            this.roleImage = bookInfo.getRoleImage();
            setBookActivities(bookInfo.getBookActivitys());
        }

    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public synchronized void resetCatalogs() {
        catalogs = null;
    }

    public long getSourceUpdateTime() {
        return sourceUpdateTime;
    }

    public void setSourceUpdateTime(long sourceUpdateTime) {
        this.sourceUpdateTime = sourceUpdateTime;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1541159527)
    public List<BookCatalog> getCatalogs() {
        if (catalogs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookCatalogDao targetDao = daoSession.getBookCatalogDao();
            List<BookCatalog> catalogsNew = targetDao._queryBookDetail_Catalogs(bookId);
            synchronized (this) {
                if (catalogs == null) {
                    catalogs = catalogsNew;
                }
            }
        }
        return catalogs;
    }

    public List<BookActivityInfo> getBookActivities() {
        return bookActivities;
    }

    public BookDetail setBookActivities(List<BookActivityInfo> bookActivities) {
        this.bookActivities.clear();
        if (bookActivities != null && !bookActivities.isEmpty()) {
            this.bookActivities.addAll(bookActivities);
        }
        return this;
    }

    public String getRoleImage() {
        return roleImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BookDetail that = (BookDetail) o;

        return bookId != null ? bookId.equals(that.bookId) : that.bookId == null;
    }

    @Override
    public int hashCode() {
        return bookId != null ? bookId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(coverImage);
        dest.writeString(description);
        dest.writeLong(wordCount);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(catalogKey);
        dest.writeLong(latestPublishTime);
        dest.writeInt(bookStatus);
        dest.writeInt(status);
        dest.writeLong(sourceUpdateTime);
        dest.writeTypedList(catalogs);
        dest.writeTypedList(bookActivities);
        dest.writeString(roleImage);
    }

    public void setRoleImage(String roleImage) {
        this.roleImage = roleImage;
    }

    public final static Creator<BookDetail> CREATOR = new Creator<BookDetail>() {
        @Override
        public BookDetail createFromParcel(Parcel source) {
            return new BookDetail(source);
        }

        @Override
        public BookDetail[] newArray(int size) {
            return new BookDetail[size];
        }
    };

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1071872374)
    public List<BookActivityInfo> getFavBookActivities() {
        if (favBookActivities == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookActivityInfoDao targetDao = daoSession.getBookActivityInfoDao();
            List<BookActivityInfo> favBookActivitiesNew = targetDao
                    ._queryBookDetail_FavBookActivities(bookId);
            synchronized (this) {
                if (favBookActivities == null) {
                    favBookActivities = favBookActivitiesNew;
                }
            }
        }
        return favBookActivities;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated(hash = 1848732168)
    public synchronized void resetFavBookActivities() {
        favBookActivities = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 497420519)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBookDetailDao() : null;
    }

    /**
     * BookDetail与数据库字段(JSON)的转换
     */
    public static class BookDetailConvert implements PropertyConverter<BookDetail, String> {

        @Override
        public BookDetail convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, BookDetail.class);
        }

        @Override
        public String convertToDatabaseValue(BookDetail entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }
}
