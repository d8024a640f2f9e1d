/*
 * Parcelable result of a role operation: an int count, a string result id, and the UserPlayInfo
 * returned with it. The values are written to a Parcel as int, string, then parcelable, and the
 * protected constructor reads them back in that same order, which CREATOR relies on.
 */
package com.galtavia.reader.model.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 角色操作结果
 */
public class RoleOperateResult implements Parcelable{

    private int number;
    /**
     * Kept as a String here, while OptRoleTagResult stores its result id as an int, so the two are
     * not interchangeable.
     */
    private String opeResultId;         //操作结果id
    private UserPlayInfo userPlayInfo;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the read order in the constructor below; adding a field means
        // appending it on both sides at the same position.
        dest.writeInt(this.number);
        dest.writeString(this.opeResultId);
        dest.writeParcelable(this.userPlayInfo, flags);
    }

    public RoleOperateResult() {
    }

    protected RoleOperateResult(Parcel in) {
        this.number = in.readInt();
        this.opeResultId = in.readString();
        // Uses UserPlayInfo's class loader so the nested parcelable resolves to the right class.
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
