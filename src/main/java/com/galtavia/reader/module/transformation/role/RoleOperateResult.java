/*
 * Result of an operation on a character: a count, an operation result id, and the resulting name
 * replacement info. It is copied between components as a Parcelable.
 */
package com.galtavia.reader.module.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 角色操作信息
 */
public class RoleOperateResult implements Parcelable {

    /**
     * number starts at 0, and opeResultId and userPlayInfo start at null until they are set or
     * unparceled.
     */
    private int number;             // 次数
    private String opeResultId;     // 操作结果ID
    private UserPlayInfo userPlayInfo;     // 角色操作后的角色名称替换信息


    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getOpeResultId() {
        return opeResultId;
    }

    public void setOpeResultId(String opeResultId) {
        this.opeResultId = opeResultId;
    }

    public UserPlayInfo getUserPlayInfo() {
        return userPlayInfo;
    }

    public void setUserPlayInfo(UserPlayInfo userPlayInfo) {
        this.userPlayInfo = userPlayInfo;
    }

    public RoleOperateResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as an int, a string, then a nested Parcelable. The Parcel constructor reads the
        // same order, and both must change together.
        dest.writeInt(this.number);
        dest.writeString(this.opeResultId);
        dest.writeParcelable(this.userPlayInfo, flags);
    }

    protected RoleOperateResult(Parcel in) {
        this.number = in.readInt();
        this.opeResultId = in.readString();
        // The nested UserPlayInfo is rebuilt with its own class loader; a null written by
        // writeParcelable comes back as null.
        this.userPlayInfo = in.readParcelable(UserPlayInfo.class.getClassLoader());
    }

    public static final Creator<RoleOperateResult> CREATOR = new Creator<RoleOperateResult>() {
        @Override
        public RoleOperateResult createFromParcel(Parcel source) {
            return new RoleOperateResult(source);
        }

        @Override
        public RoleOperateResult[] newArray(int size) {
            return new RoleOperateResult[size];
        }
    };
}
