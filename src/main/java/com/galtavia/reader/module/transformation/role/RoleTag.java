/*
 * A tag attached to a character that users can like. It holds its like count, whether the user
 * liked it, and two display flags. It is Parcelable and sorts by like count, highest first.
 */
package com.galtavia.reader.module.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 角色标签
 */
public class RoleTag implements Parcelable, Comparable<RoleTag> {

    private int id;             // 标签ID
    private String name;        // 标签名称
    private int agreeCount;     // 赞标签数
    private int hasAgree;       // 是否已赞
    private boolean isNew;      // 是否显示“NEW”标识
    /**
     * needAnim is only stored and parceled here; nothing in this class reads it.
     */
    private boolean needAnim;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getHasAgree() {
        return hasAgree;
    }

    public void setHasAgree(int hasAgree) {
        this.hasAgree = hasAgree;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNeedAnim() {
        return needAnim;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public RoleTag() {
    }

    // 按赞数从多到少排序
    @Override
    public int compareTo(@NonNull RoleTag o) {

        // Equal counts compare as 0, so a stable sort such as Collections.sort keeps their earlier
        // order. Otherwise the tag with more likes comes first: counts 5 and 3 give -1 for the 5
        // tag, which places it before the 3 tag.
        if (agreeCount == o.getAgreeCount())
            return 0;

        return (agreeCount - o.getAgreeCount() > 0) ? -1 : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor's reads.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.agreeCount);
        dest.writeInt(this.hasAgree);
        // The two booleans go out as single bytes, 1 for true and 0 for false, and the Parcel
        // constructor treats any non-zero byte as true.
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needAnim ? (byte) 1 : (byte) 0);
    }

    protected RoleTag(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.agreeCount = in.readInt();
        this.hasAgree = in.readInt();
        this.isNew = in.readByte() != 0;
        this.needAnim = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RoleTag> CREATOR = new Parcelable.Creator<RoleTag>() {
        @Override
        public RoleTag createFromParcel(Parcel source) {
            return new RoleTag(source);
        }

        @Override
        public RoleTag[] newArray(int size) {
            return new RoleTag[size];
        }
    };
}
