/*
 * Holds one reading event tied to a book and chapter: the percentage where it unlocks, the
 * character it binds, the popup image, background music and text, and the user's receive status.
 * It also holds the lists of characters and guide details it shows. The whole object, both lists
 * included, is copied between components as a Parcelable, and each list is rebuilt by its element
 * type's CREATOR.
 */
package com.galtavia.reader.module.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoleThroughInfo implements Parcelable {

    private String id;
    private String bookUid;
    private String articleUid;
    /**
     * Kept as a string like the percentages in ReadProgress; nothing in this class parses it.
     */
    private String articlePercent;      // 围读解锁的百分比
    private String bookRoleId;          // 绑定角色ID
    private String popupImg;            // 弹框图片
    private String backgroundMusic;     // 背景音乐
    private String content;             // 弹框内容
    /**
     * userReceiveStatus is declared before the lists but parceled after them. Only the write and
     * read order matter, not the field order.
     */
    private int userReceiveStatus;      // 用户领取状态
    private List<RoleInfo> roleList;    // 角色列表
    /**
     * RoleGuideDetail must be Parcelable with a CREATOR for the parcel code below to compile.
     */
    private List<RoleGuideDetail> guideDetailList;  // 文章列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public String getArticleUid() {
        return articleUid;
    }

    public void setArticleUid(String articleUid) {
        this.articleUid = articleUid;
    }

    public String getArticlePercent() {
        return articlePercent;
    }

    public void setArticlePercent(String articlePercent) {
        this.articlePercent = articlePercent;
    }

    public String getBookRoleId() {
        return bookRoleId;
    }

    public void setBookRoleId(String bookRoleId) {
        this.bookRoleId = bookRoleId;
    }

    public String getPopupImg() {
        return popupImg;
    }

    public void setPopupImg(String popupImg) {
        this.popupImg = popupImg;
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public void setBackgroundMusic(String backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<RoleInfo> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<RoleInfo> roleList) {
        this.roleList = roleList;
    }

    public List<RoleGuideDetail> getGuideDetailList() {
        return guideDetailList;
    }

    public void setGuideDetailList(List<RoleGuideDetail> guideDetailList) {
        this.guideDetailList = guideDetailList;
    }

    public int getUserReceiveStatus() {
        return userReceiveStatus;
    }

    public void setUserReceiveStatus(int userReceiveStatus) {
        this.userReceiveStatus = userReceiveStatus;
    }

    /**
     * Every field starts as null or 0, including both lists, so callers must check getRoleList and
     * getGuideDetailList for null.
     */
    public RoleThroughInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.bookUid);
        dest.writeString(this.articleUid);
        dest.writeString(this.articlePercent);
        dest.writeString(this.bookRoleId);
        dest.writeString(this.popupImg);
        dest.writeString(this.backgroundMusic);
        dest.writeString(this.content);
        // The lists go through writeTypedList, so each element's own writeToParcel runs and a null
        // list is written as a null marker.
        dest.writeTypedList(this.roleList);
        dest.writeTypedList(this.guideDetailList);
        dest.writeInt(this.userReceiveStatus);
    }

    protected RoleThroughInfo(Parcel in) {
        this.id = in.readString();
        this.bookUid = in.readString();
        this.articleUid = in.readString();
        this.articlePercent = in.readString();
        this.bookRoleId = in.readString();
        this.popupImg = in.readString();
        this.backgroundMusic = in.readString();
        this.content = in.readString();
        // createTypedArrayList rebuilds each element with the given CREATOR and returns null when
        // a null list was written. Reading must follow the write order exactly, or later fields
        // get the wrong bytes.
        this.roleList = in.createTypedArrayList(RoleInfo.CREATOR);
        this.guideDetailList = in.createTypedArrayList(RoleGuideDetail.CREATOR);
        this.userReceiveStatus = in.readInt();
    }

    public static final Parcelable.Creator<RoleThroughInfo> CREATOR = new Parcelable.Creator<RoleThroughInfo>() {
        @Override
        public RoleThroughInfo createFromParcel(Parcel source) {
            return new RoleThroughInfo(source);
        }

        @Override
        public RoleThroughInfo[] newArray(int size) {
            return new RoleThroughInfo[size];
        }
    };
}
