/*
 * Parcelable details of one role: its names, gender, identity, use status, images, share content,
 * the BookRoleName entries found for it, and the user's replacement info. It also holds two
 * ObservableBoolean flags for data binding (used and female), which are driven by their own
 * setters and not by the plain fields. getRoleName chooses between the original name and the
 * user's replacement name.
 */
package com.galtavia.reader.model.transformation.role;

import android.databinding.ObservableBoolean;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色信息
 */
public class RoleInfo implements Parcelable {

    /**
     * Values of useSts; inUse() is true only for USED.
     */
    public static final int UN_USED = 1;    // 未使用
    public static final int USED = 2;       // 已使用

    /**
     * 2 marks female; setIsFemale() reads this value.
     */
    private int gender; // 2--女
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    private String id = "";
    private String surname;
    private String name;
    private int identity;
    private int useSts;
    private String description;
    private String roleImg;
    private String shareImg;
    private String shareContent;
    private int useNum;
    private List<BookRoleName> roleNameList = new ArrayList<>();
    /**
     * Changed in place by setIsUsed() so that views bound to this instance see the update; no code
     * in this class links it to useSts.
     */
    private ObservableBoolean isUsed = new ObservableBoolean(false);        //角色是否已被使用
    /**
     * Stays false until setIsFemale() is called, because setGender() does not update it.
     */
    private ObservableBoolean isFemale = new ObservableBoolean(false);

    private UserPlayInfo userReplaceInfo;   //用户替换信息
    private int rolePosition;               //角色的位置索引

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSurname() {
        // Null is mapped to "" here and in getName(), so the string built by getRoleName() never
        // contains the text "null" for a missing part.
        return surname == null ? "" : surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getName() {
        return name == null ? "" : name;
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

    public boolean inUse() {
        return useSts == USED;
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
     * Returns this, so the call can be chained with setIsFemale().
     */
    public RoleInfo setIsUsed(boolean isUsed) {
        this.isUsed.set(isUsed);
        return this;
    }

    public ObservableBoolean getIsFemale() {
        return isFemale;
    }

    /**
     * Takes a snapshot of the current gender, so call it after setGender() and again after any
     * later gender change.
     */
    public RoleInfo setIsFemale() {
        this.isFemale.set(gender == 2);
        return this;
    }

    public int getRolePosition() {
        return rolePosition;
    }

    public void setRolePosition(int rolePosition) {
        this.rolePosition = rolePosition;
    }

    /**
     * 获取角色名称
     * @param state 为 1 时返回角色原名，否则返回用户替换后的名字
     * @return 角色名称
     */
    public CharSequence getRoleName(int state){

        // state 1 gives surname plus name, for example "Li" + "Wei" gives "LiWei". Any other value
        // gives the user's whole replacement name, or an empty result when there is no
        // userReplaceInfo.
        boolean isShowWholeName = (state == 1);

        StringBuilder sb = new StringBuilder("");
        if(isShowWholeName){
            sb.append(getSurname()).append(getName());
        } else if(userReplaceInfo != null){
            sb.append(userReplaceInfo.getWholeReplaceName());
        }

        // A new builder is returned on each call, so callers may change it without affecting this
        // object.
        return sb;
    }

    public RoleInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen values are written in this exact order, and the Parcel constructor must read
        // them in the same order.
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
        dest.writeTypedList(this.roleNameList);
        dest.writeParcelable(this.userReplaceInfo, flags);
        // ObservableBoolean is Parcelable, so both flags travel with their current values.
        dest.writeParcelable(this.isUsed, flags);
        dest.writeParcelable(this.isFemale, flags);
        dest.writeInt(this.rolePosition);
    }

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
        // Reading creates new ObservableBoolean objects that replace the initial ones, so bindings
        // made to a previous instance are not carried over.
        this.isUsed = in.readParcelable(ObservableBoolean.class.getClassLoader());
        this.isFemale = in.readParcelable(ObservableBoolean.class.getClassLoader());
        this.rolePosition = in.readInt();
    }

    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel source) {
            return new RoleInfo(source);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };
}
