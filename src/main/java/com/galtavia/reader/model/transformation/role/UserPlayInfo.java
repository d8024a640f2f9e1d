/*
 * Describes the role a user plays: identifiers, an original surname and name, a replacement
 * surname and name, and a gender code. Most string fields start as empty strings, but the getters
 * still guard against null because the setters accept null. The object is Parcelable, and its
 * write and read methods handle the same five strings and the gender int in a fixed sequence.
 */
package com.galtavia.reader.model.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserPlayInfo implements Parcelable {

    private String id = "";
    private String surname = "";
    private String name = "";
    private String replaceName = "";
    private String replaceSurname = "";
    /**
     * Unlike the other strings, this has no empty default and stays null until set.
     */
    private String roleId;
    private int gender;


    public UserPlayInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReplaceName() {
        return replaceName;
    }

    /**
     * Joins the surname before the name with no separator. For example, replaceSurname "A" and
     * replaceName "B" give "AB". A null or empty replaceSurname returns replaceName alone, which
     * itself may be null if it was set to null.
     */
    public String getWholeReplaceName() {
        if (TextUtils.isEmpty(replaceSurname)) return replaceName;
        return replaceSurname + replaceName;
    }

    public void setReplaceName(String replaceName) {
        this.replaceName = replaceName;
    }

    public String getReplaceSurname() {
        return replaceSurname;
    }

    /**
     * Returns this so calls can be chained, unlike the void setters.
     */
    public UserPlayInfo setReplaceSurname(String replaceSurname) {
        this.replaceSurname = replaceSurname;
        return this;
    }

    /**
     * Turns a null surname, from the setter or from the parcel, into "". Callers therefore never
     * receive null here.
     */
    public String getSurname() {
        return this.surname == null ? "" : this.surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence must match the Parcel constructor below. Reordering either side mixes up
     * the names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.surname);
        dest.writeString(this.name);
        dest.writeString(this.replaceName);
        dest.writeString(this.replaceSurname);
        dest.writeInt(this.gender);
    }

    /**
     * in.readString() returns null for a null that was written, so fields restored here can be
     * null despite the "" defaults.
     */
    protected UserPlayInfo(Parcel in) {
        this.id = in.readString();
        this.surname = in.readString();
        this.name = in.readString();
        this.replaceName = in.readString();
        this.replaceSurname = in.readString();
        this.gender = in.readInt();
    }

    public static final Creator<UserPlayInfo> CREATOR = new Creator<UserPlayInfo>() {
        @Override
        public UserPlayInfo createFromParcel(Parcel source) {
            return new UserPlayInfo(source);
        }

        @Override
        public UserPlayInfo[] newArray(int size) {
            return new UserPlayInfo[size];
        }
    };
}
