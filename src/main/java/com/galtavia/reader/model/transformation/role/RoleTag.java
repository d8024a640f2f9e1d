/*
 * Parcelable tag attached to a role, holding its id, name, like count, like marker and two
 * client-side flags for display (new and needs animation). Equality and hashing use only the id,
 * while natural ordering uses only the like count, from highest to lowest. All six fields are
 * written to a Parcel and read back in the same order.
 */
package com.galtavia.reader.model.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Objects;

/**
 * 角色的标签信息
 */
public class RoleTag implements Parcelable, Comparable<RoleTag>{

    private int id;             //标签ID
    private String name;        //标签名称
    private int agreeCount ;    //点赞的次数
    /**
     * Stored as an int marker; no code in this class gives meaning to its values.
     */
    private int hasAgree;       //是否对该标签点过赞的标记值

    /**
     * UI flags like this one and needAnim are carried through the Parcel as single bytes.
     */
    private  boolean isNew;      //是否为新标签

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

    private boolean needAnim;

    public boolean isNeedAnim() {
        return needAnim;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public RoleTag(){

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Two tags are equal when their ids match, whatever their names or counts; hashCode() uses
        // only id to stay consistent with this.
        if (o == null || getClass() != o.getClass()) return false;
        RoleTag roleTag = (RoleTag) o;
        return id == roleTag.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * 按点赞次数降序排列
     */
    @Override
    public int compareTo(@NonNull RoleTag o) {
        // Sorts by like count from highest to lowest: a tag with 5 likes compared with one with 3
        // gives -1, so it comes first. Equal counts give 0 even when the ids differ, so a stable
        // sort keeps ties in their original order.
        if(agreeCount == o.getAgreeCount()){
            return 0;
        }
        return (agreeCount - o.getAgreeCount()) > 0 ? -1 : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.agreeCount);
        dest.writeInt(this.hasAgree);
        // Each boolean is written as byte 1 or 0 and read back as true for any non-zero byte.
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

    public static final Creator<RoleTag> CREATOR = new Creator<RoleTag>() {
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
