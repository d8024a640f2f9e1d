/*
 * Holds one role-related record tied to a book and an article: string identifiers and media
 * references, a user receive status, and two lists of nested Parcelable items. The no-argument
 * constructor and setters fill it field by field, and the Parcelable support lets it travel
 * between Android components. writeToParcel and the protected Parcel constructor form one pair:
 * each value is written and then read back in the same fixed sequence, and CREATOR connects the
 * framework to that constructor.
 */
package com.galtavia.reader.model.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoleThroughInfo implements Parcelable {

    /**
     * Android finds this field by reflection to rebuild instances. It must stay public, static and
     * named CREATOR.
     */
    public static final Creator<RoleThroughInfo> CREATOR = new Creator<RoleThroughInfo>() {
        @Override
        public RoleThroughInfo createFromParcel(Parcel source) {
            return new RoleThroughInfo(source);
        }

        @Override
        public RoleThroughInfo[] newArray(int size) {
            return new RoleThroughInfo[size];
        }
    };
    private String articleUid;
    private String articlePercent;
    private String bookRoleId;
    private String popupImg;
    private String backgroundMusic;
    private String content;
    /**
     * May be null. It is carried through the parcel as a typed list, so RoleInfo must itself be
     * Parcelable with a CREATOR.
     */
    private List<RoleInfo> roleList;
    private List<RoleGuideDetail> guideDetailList;
    private String id;
    private String bookUid;
    /**
     * A plain int with no default beyond 0. The meaning of its values is left to the callers.
     */
    private int userReceiveStatus;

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

    public void setGuideDetailList(List<RoleGuideDetail> roleGuideDetailList) {
        this.guideDetailList = roleGuideDetailList;
    }

    public int getUserReceiveStatus() {
        return userReceiveStatus;
    }

    public void setUserReceiveStatus(int userReceiveStatus) {
        this.userReceiveStatus = userReceiveStatus;
    }

    public RoleThroughInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence must match the reads in the Parcel constructor one to one. Adding,
     * removing or reordering a line here without the same change there shifts every later value. A
     * null list is written as a null marker, not as an empty list.
     */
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
        dest.writeTypedList(this.roleList);
        dest.writeTypedList(this.guideDetailList);
        dest.writeInt(this.userReceiveStatus);
    }

    /**
     * Reads in exactly the sequence writeToParcel wrote. A list written as null comes back null,
     * and an empty list comes back as an empty ArrayList.
     */
    protected RoleThroughInfo(Parcel in) {
        this.id = in.readString();
        this.bookUid = in.readString();
        this.articleUid = in.readString();
        this.articlePercent = in.readString();
        this.bookRoleId = in.readString();
        this.popupImg = in.readString();
        this.backgroundMusic = in.readString();
        this.content = in.readString();
        // createTypedArrayList builds a fresh ArrayList from each element's CREATOR, so the
        // restored list is a new object, not the sender's.
        this.roleList = in.createTypedArrayList(RoleInfo.CREATOR);
        this.guideDetailList = in.createTypedArrayList(RoleGuideDetail.CREATOR);
        this.userReceiveStatus = in.readInt();
    }
}
