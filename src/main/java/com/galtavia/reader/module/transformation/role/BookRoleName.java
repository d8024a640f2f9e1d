/*
 * Holds a book character's name split into surname and given name, each with an int replace flag,
 * plus an id and a role id. It converts to three text forms: a joined display name, a JSON object
 * of the four name fields, and a comma-separated line that parser reads back. It is also copied
 * between components as a Parcelable.
 */
package com.galtavia.reader.module.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 角色名字
 */
public class BookRoleName implements Parcelable {

    private int id;
    private String surname;         // 姓氏
    private int surnameReplace;     // 姓氏是否替换
    private String name;            // 名字
    private int nameReplace;        // 名字是否替换
    private String roleId;          // 角色ID

    /**
     * Leaves every field at its default: ints are 0 and strings are null.
     */
    public BookRoleName() {

    }

    /**
     * When one part is empty, only the other is trimmed and returned; if both are empty, the
     * result is "".
     */
    public String getAllName() {

        if (TextUtils.isEmpty(surname)) {
            return name == null ? "" : name.trim();

        } else if (TextUtils.isEmpty(name)) {
            return surname.trim();
        }

        // Only the ends are trimmed, so inner spaces remain: surname "A " and name "B" give "A B".
        return (surname + name).trim();
    }

    public int getId() {
        return id;
    }

    public BookRoleName setId(int id) {
        this.id = id;
        return this;
    }

    public String getSurname() {
        return surname;
    }

    public BookRoleName setSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public int getSurnameReplace() {
        return surnameReplace;
    }

    public BookRoleName setSurnameReplace(int surnameReplace) {
        this.surnameReplace = surnameReplace;
        return this;
    }

    public String getName() {
        return name;
    }

    public BookRoleName setName(String name) {
        this.name = name;
        return this;
    }

    public int getNameReplace() {
        return nameReplace;
    }

    public BookRoleName setNameReplace(int nameReplace) {
        this.nameReplace = nameReplace;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String toString() {
        return "BookRoleName{" +
                "surname='" + surname + '\'' +
                ", surnameReplace=" + surnameReplace +
                ", name='" + name + '\'' +
                ", nameReplace=" + nameReplace +
                '}';
    }

    // 按照字段转换为json格式
    public String toJson() {

        // String values are quoted and escaped as JSON strings (a null name stays null).
        Gson gson = new Gson();
        // Only surname, surnameReplace, name and nameReplace appear; id and roleId are left out.
        // With surname "A", flags 1 and 0, and name "B", the result is {"surname":"A",
        // "surnameReplace":1, "name":"B", "nameReplace":0}.
        return "{\"surname\":" + gson.toJson(surname) + ", \"surnameReplace\":" + surnameReplace +
                ", \"name\":" + gson.toJson(name) + ", \"nameReplace\":" + nameReplace + "}";
    }

    // 按照字段进行转换 id,surname,surnameReplace,name,nameReplace
    public String format(){
        // Joins id, surname, surnameReplace, name and nameReplace with commas, so id 3, "A", 1,
        // "B", 0 gives "3,A,1,B,0". roleId is not included.
        return id + "," + surname + "," + surnameReplace + "," + name + "," + nameReplace;
    }

    /**
     * Splits on commas and fills the fields only when there are exactly five parts. Otherwise, and
     * for null or empty input, it returns a BookRoleName with default fields. A comma inside a
     * name changes the part count, and a non-numeric id or flag makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static BookRoleName parser(String value){
        BookRoleName name = new BookRoleName();

        if(!TextUtils.isEmpty(value)){
            String[] array = value.split(",");
            if(array.length == 5){
                name.setId(Integer.valueOf(array[0]))
                        .setSurname(array[1])
                        .setSurnameReplace(Integer.valueOf(array[2]))
                        .setName(array[3])
                        .setNameReplace(Integer.valueOf(array[4]));
            }
        }

        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below.
        dest.writeInt(this.id);
        dest.writeString(this.surname);
        dest.writeInt(this.surnameReplace);
        dest.writeString(this.name);
        dest.writeInt(this.nameReplace);
        dest.writeString(this.roleId);
    }

    protected BookRoleName(Parcel in) {
        this.id = in.readInt();
        this.surname = in.readString();
        this.surnameReplace = in.readInt();
        this.name = in.readString();
        this.nameReplace = in.readInt();
        this.roleId = in.readString();
    }

    public static final Parcelable.Creator<BookRoleName> CREATOR = new Parcelable.Creator<BookRoleName>() {
        @Override
        public BookRoleName createFromParcel(Parcel source) {
            return new BookRoleName(source);
        }

        @Override
        public BookRoleName[] newArray(int size) {
            return new BookRoleName[size];
        }
    };
}
