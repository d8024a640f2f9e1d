/*
 * One segment of a role guide that can pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order (type, bookRoleId,
 * content, audio); otherwise values land in the wrong fields.
 */
package com.galtavia.reader.model.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游历引导的一段：type 1 为旁白，2 为对白（bookRoleId 为说话的角色）
 */
public class RoleGuideDetail implements Parcelable {

    private int type;
    private String bookRoleId;
    private String content;
    private String audio;

    public int getType() {
        return type;
    }

    public String getBookRoleId() {
        return bookRoleId;
    }

    public String getContent() {
        return content;
    }

    public String getAudio() {
        return audio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.bookRoleId);
        dest.writeString(this.content);
        dest.writeString(this.audio);
    }

    protected RoleGuideDetail(Parcel in) {
        this.type = in.readInt();
        this.bookRoleId = in.readString();
        this.content = in.readString();
        this.audio = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; newArray
     * lets arrays of segments be unparceled.
     */
    public static final Creator<RoleGuideDetail> CREATOR = new Creator<RoleGuideDetail>() {
        @Override
        public RoleGuideDetail createFromParcel(Parcel source) {
            return new RoleGuideDetail(source);
        }

        @Override
        public RoleGuideDetail[] newArray(int size) {
            return new RoleGuideDetail[size];
        }
    };
}
