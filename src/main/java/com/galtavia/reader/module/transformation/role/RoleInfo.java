/*
 * Describes one character in a book: identity, name, gender, use status, images and share text,
 * the name variants it can take, and the user's replacement info. Two ObservableBoolean fields
 * expose used and female flags for data binding. The whole object, lists included, is copied
 * between components as a Parcelable. The female flag is derived from gender only when setIsFemale
 * is called.
 */
package com.galtavia.reader.module.transformation.role;

import android.databinding.ObservableBoolean;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色信息
 */
public class RoleInfo implements Parcelable {

    // 角色状态
    public static final int UN_USED = 1;
    /**
     * Possible values of useSts; nothing here checks that useSts holds one of them.
     */
    public static final int USED = 2;

    private int gender;                 // 性别 2:女性
    private String id;                  // 角色ID
    private String surname;             // 姓氏
    private String name;                // 名字
    private int identity;               // 角色身份
    private int useSts;                 // 角色状态
    private String description;         // 形容
    private String roleImg;             // 书籍角色图像，URL
    private String shareImg;            // 书籍角色分享图像，URL
    private String shareContent;        // 书籍角色分享文案
    private int useNum;                 // 使用人数

    /**
     * Starts as an empty list, so a fresh object never returns null here, but setRoleNameList or
     * unparceling can still put null in.
     */
    private List<BookRoleName> roleNameList = new ArrayList<>();

    /**
     * Filled only by its setter or by unparceling, so it can be null.
     */
    private UserPlayInfo userReplaceInfo;          // 用户匹配信息


    /**
     * isUsed and isFemale are kept as observable objects so bound views update when they change.
     * The setters change the value inside the same object instead of replacing it.
     */
    private ObservableBoolean isUsed = new ObservableBoolean(false);

    private ObservableBoolean isFemale = new ObservableBoolean(false);

    private int rolePoistion;   // 文章中点击角色的位置

    public RoleInfo() {
    }


    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getUseSts() {
        return useSts;
    }

    public void setUseSts(int useSts) {
        this.useSts = useSts;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoleImg() {
        return roleImg;
    }

    public void setRoleImg(String roleImg) {
        this.roleImg = roleImg;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public List<BookRoleName> getRoleNameList() {
        return roleNameList;
    }

    public void setRoleNameList(List<BookRoleName> roleNameList) {
        this.roleNameList = roleNameList;
    }

    public UserPlayInfo getUserReplaceInfo() {
        return userReplaceInfo;
    }

    public void setUserReplaceInfo(UserPlayInfo userReplaceInfo) {
        this.userReplaceInfo = userReplaceInfo;
    }

    public ObservableBoolean getIsUsed() {
        return isUsed;
    }

    /**
     * Only flips the observable flag and leaves useSts unchanged, so the two status values are
     * kept separately.
     */
    public RoleInfo setIsUsed(boolean isUsed) {
        this.isUsed.set(isUsed);
        return this;
    }

    public ObservableBoolean getIsFemale() {
        return isFemale;
    }

    /**
     * Reads gender at call time, so call it after setGender. Gender 2 sets the flag true; any
     * other value, including the default 0, sets it false.
     */
    public RoleInfo setIsFemale() {
        this.isFemale.set(this.gender == 2);
        return this;
    }

    public int getRolePoistion() {
        return rolePoistion;
    }

    public void setRolePoistion(int rolePoistion) {
        this.rolePoistion = rolePoistion;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The lists and nested
     * Parcelables need their CREATOR or class loader to be rebuilt.
     */
    protected RoleInfo(Parcel in) {
        this.gender = in.readInt();
        this.id = in.readString();
        this.surname = in.readString();
        this.name = in.readString();
        this.identity = in.readInt();
        this.useSts = in.readInt();
        this.description = in.readString();
        this.roleImg = in.readString();
        this.shareImg = in.readString();
        this.shareContent = in.readString();
        this.useNum = in.readInt();
        this.roleNameList = in.createTypedArrayList(BookRoleName.CREATOR);
        this.userReplaceInfo = in.readParcelable(UserPlayInfo.class.getClassLoader());
        // The observable flags come back as new objects, so anything bound to the sender's
        // instances is not carried over.
        this.isUsed = in.readParcelable(ObservableBoolean.class.getClassLoader());
        this.isFemale = in.readParcelable(ObservableBoolean.class.getClassLoader());
        this.rolePoistion = in.readInt();
    }

    public static final Parcelable.Creator<RoleInfo> CREATOR = new Parcelable.Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel source) {
            return new RoleInfo(source);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gender);
        dest.writeString(this.id);
        dest.writeString(this.surname);
        dest.writeString(this.name);
        dest.writeInt(this.identity);
        dest.writeInt(this.useSts);
        dest.writeString(this.description);
        dest.writeString(this.roleImg);
        dest.writeString(this.shareImg);
        dest.writeString(this.shareContent);
        dest.writeInt(this.useNum);
        // A null roleNameList is written as a null marker and read back as null rather than as an
        // empty list.
        dest.writeTypedList(this.roleNameList);
        dest.writeParcelable(this.userReplaceInfo, flags);
        dest.writeParcelable(this.isUsed, flags);
        dest.writeParcelable(this.isFemale, flags);
        dest.writeInt(this.rolePoistion);
    }
}
