/*
 * Holds one book's metadata, which Gson fills from the JSON keys named in the @SerializedName
 * annotations (fields without the annotation use their own names), and carries it between Android
 * components as a Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so the two change together. isDelete and isOffShelf compare the
 * status field with the class constants. The attached activity list is reached through
 * getBookActivity, which gives only its first entry. Some setters return this so calls can be
 * chained.
 */
package com.galtavia.reader.model.transformation.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galtavia.reader.framework.database.table.BookActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class BookInfo implements Parcelable {

    // 正常
    public static final int BOOK_STATUS_VIALID = 0;
    // 删除
    public static final int BOOK_STATUS_DELETE = -1;
    // 下架
    public static final int BOOK_STATUS_OFF_SHELF = -4;

    @SerializedName("bookUid")
    private String mBookId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("author")
    private String mAuthor;

    @SerializedName("coverImage")
    private String mCoverImage;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("wordCount")
    private long mWordCount;

    @SerializedName("categoryId")
    private String mCategoryId;

    @SerializedName("categoryName")
    private String mCategoryName;

    @SerializedName("latestPublishTime")
    private long mLatestPublishTime;

    /**
     * Has no annotation, so Gson maps it from a JSON key of the same name; isOffShelf and isDelete
     * compare status, not this field.
     */
    private int bookStatus;

    private long sourceUpdateTime;

    /**
     * Compared with BOOK_STATUS_DELETE (-1) and BOOK_STATUS_OFF_SHELF (-4); for example, status -4
     * makes isOffShelf true and isDelete false, and 0 makes both false.
     */
    private int status;

    /**
     * Can be null when the JSON has no such key, so every method here that walks it checks for
     * null and empty first.
     */
    private List<BookActivityInfo> bookActivitys;

    // 当前用户角色
    private String roleImage = "";

    public String getBookId() {
        return mBookId;
    }

    public void setBookId(String bookId) {
        mBookId = bookId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getCoverImage() {
        return mCoverImage;
    }

    public void setCoverImage(String coverImage) {
        mCoverImage = coverImage;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public long getWordCount() {
        return mWordCount;
    }

    public void setWordCount(long wordCount) {
        mWordCount = wordCount;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public long getLatestPublishTime() {
        return mLatestPublishTime;
    }

    public void setLatestPublishTime(long latestPublishTime) {
        mLatestPublishTime = latestPublishTime;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    /**
     * Returns this for chaining, as setStatus and setRoleImage do; the other setters return
     * nothing.
     */
    public BookInfo setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
        return this;
    }

    public long getSourceUpdateTime() {
        return sourceUpdateTime;
    }

    public void setSourceUpdateTime(long sourceUpdateTime) {
        this.sourceUpdateTime = sourceUpdateTime;
    }

    public int getStatus() {
        return status;
    }

    public BookInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public List<BookActivityInfo> getBookActivitys() {
        return bookActivitys;
    }

    public void setBookActivitys(List<BookActivityInfo> bookActivitys) {
        this.bookActivitys = bookActivitys;
    }

    /**
     * Copies this book's id into every activity in the list, so mBookId must already be set; a
     * null or empty list is left untouched.
     */
    public void initBookActivity(String uid) {
        if (this.bookActivitys != null && !this.bookActivitys.isEmpty()) {
            for (BookActivityInfo item : this.bookActivitys) {
                item.setBookId(mBookId);
            }
        }
    }

    /**
     * Gives only the first activity, or null when the list is null or empty, so callers must
     * handle null.
     */
    public BookActivityInfo getBookActivity() {
        if (bookActivitys != null && !bookActivitys.isEmpty()) {
            return bookActivitys.get(0);
        }
        return null;
    }

    public String getRoleImage() {
        return roleImage;
    }

    public BookInfo setRoleImage(String roleImage) {
        this.roleImage = roleImage;
        return this;
    }

    public boolean isOffShelf() {
        return status == BOOK_STATUS_OFF_SHELF;
    }

    public boolean isDelete() {
        return status == BOOK_STATUS_DELETE;
    }

    public BookInfo() {
    }

    /**
     * Reads fields with the same types and in the same order as writeToParcel; a change on one
     * side that is not mirrored on the other shifts every later read.
     */
    protected BookInfo(Parcel in) {
        mBookId = in.readString();
        mTitle = in.readString();
        mAuthor = in.readString();
        mCoverImage = in.readString();
        mDescription = in.readString();
        mWordCount = in.readLong();
        mCategoryId = in.readString();
        mCategoryName = in.readString();
        mLatestPublishTime = in.readLong();
        bookStatus = in.readInt();
        sourceUpdateTime = in.readLong();
        status = in.readInt();
        // readList fills a fresh list, so a book written with a null list comes back with an empty
        // one rather than null.
        bookActivitys = new ArrayList<>();
        // The class loader of BookActivityInfo lets the parcel rebuild the list's elements.
        in.readList(bookActivitys,BookActivityInfo.class.getClassLoader());
        roleImage = in.readString();
    }

    /**
     * The platform uses this creator to rebuild instances and arrays from a parcel.
     */
    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBookId);
        dest.writeString(mTitle);
        dest.writeString(mAuthor);
        dest.writeString(mCoverImage);
        dest.writeString(mDescription);
        dest.writeLong(mWordCount);
        dest.writeString(mCategoryId);
        dest.writeString(mCategoryName);
        dest.writeLong(mLatestPublishTime);
        dest.writeInt(bookStatus);
        dest.writeLong(sourceUpdateTime);
        dest.writeInt(status);
        // Written after status and before roleImage, the same place the constructor reads it.
        dest.writeList(bookActivitys);
        dest.writeString(roleImage);
    }
}
