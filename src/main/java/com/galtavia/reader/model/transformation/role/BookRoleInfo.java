/*
 * Parcelable model of one role inside a book, pairing a RoleInfo with that role's tags and the
 * BookInfo it belongs to. The type field does two jobs: it records whether the role came from
 * config (TYPE_CONFIG) or was added by the user (TYPE_USER), and it is returned as the adapter
 * item type, so a multi-type list picks a layout per source. Parceling writes id, type,
 * simpleInfo, the tag list and bookInfo in a fixed order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.galtavia.reader.model.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galtavia.reader.model.transformation.book.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍角色信息
 */
public class BookRoleInfo implements Parcelable, MultiItemEntity {

    /**
     * 角色来自config配置
     */
    public static final int TYPE_CONFIG = 1;

    /**
     * 角色来自user用户自行添加
     */
    public static final int TYPE_USER = 2;

    private String id;
    private RoleInfo simpleInfo;
    /**
     * Expected to hold TYPE_CONFIG or TYPE_USER; the default 0 matches neither, so isConfigType()
     * returns false until it is set.
     */
    private int type;           //角色信息来自config 还是User
    /**
     * Starts as an empty list, but the setter or Parcel reading can replace it, so callers should
     * not assume it is non-null.
     */
    private List<RoleTag> roleTagList = new ArrayList<>();
    private BookInfo bookInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RoleInfo getSimpleInfo() {
        return simpleInfo;
    }

    public void setSimpleInfo(RoleInfo simpleInfo) {
        this.simpleInfo = simpleInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RoleTag> getRoleTagList() {
        return roleTagList;
    }

    public void setRoleTagList(List<RoleTag> roleTagList) {
        this.roleTagList = roleTagList;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public boolean isConfigType(){
        return type == TYPE_CONFIG;
    }

    @Override
    public int getItemType() {
        // The item type is the raw type value, so adapter layouts must be registered under 1 and 2
        // to match the two source constants.
        return type;
    }

    public BookRoleInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the read order in the Parcel constructor; swapping
        // any two writes corrupts every later field on read.
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeParcelable(this.simpleInfo, flags);
        dest.writeTypedList(this.roleTagList);
        dest.writeParcelable(this.bookInfo, flags);
    }

    protected BookRoleInfo(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.simpleInfo = in.readParcelable(RoleInfo.class.getClassLoader());
        // Tags are rebuilt element by element through RoleTag.CREATOR, which matches the
        // writeTypedList call on the write side.
        this.roleTagList = in.createTypedArrayList(RoleTag.CREATOR);
        this.bookInfo = in.readParcelable(BookInfo.class.getClassLoader());
    }

    public static final Creator<BookRoleInfo> CREATOR = new Creator<BookRoleInfo>() {
        @Override
        public BookRoleInfo createFromParcel(Parcel source) {
            return new BookRoleInfo(source);
        }

        @Override
        public BookRoleInfo[] newArray(int size) {
            return new BookRoleInfo[size];
        }
    };
}
