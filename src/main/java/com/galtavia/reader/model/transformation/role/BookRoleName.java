/*
 * Parcelable record of a person's name found in a book's text, split into surname and given name,
 * each with an int marking whether it is replaced. The name converts to and from a five-field
 * comma-separated line through format() and parser(), and travels in a Parcel that also carries
 * roleId.
 */
package com.galtavia.reader.model.transformation.role;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 书籍中识别出的人物名
 */
public class BookRoleName implements Parcelable{

    private int id;
    private String surname = "";    //姓
    private int surnameReplace;     //姓氏是否被替换

    private String name = "";          //名
    private int nameReplace;        //名是否被替换
    /**
     * Carried through the Parcel but left out of format() and parser().
     */
    private String roleId = "";


    /**
     * Joins surname and given name and trims the result, falling back to whichever part is
     * non-empty; for example, surname "Li" with name "Wei" gives "LiWei", and an empty surname
     * with name " Wei" gives "Wei".
     */
    public String getAllName(){
        if(TextUtils.isEmpty(surname)){
            return name.trim();
        } else if(TextUtils.isEmpty(name)){
            return surname.trim();
        } else {
            return (surname + name).trim();
        }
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

    /**
     * 格式：
     * id,surname,replace,name,replace
     *
     * @return id,surname,replace,name,replace
     */
    public CharSequence format() {
        // Builds "id,surname,surnameReplace,name,nameReplace". For example, id 3, surname "Li",
        // flag 1, empty name and flag 0 give "3,Li,1,,0".
        StringBuilder format = new StringBuilder();
        format.append(id).append(",");
        // An empty or null part leaves an empty slot between commas, so the line always has
        // exactly five fields.
        if (!TextUtils.isEmpty(surname)) {
            format.append(surname);
        }
        format.append(",");
        format.append(surnameReplace).append(",");

        if (!TextUtils.isEmpty(name)) {
            format.append(name);
        }
        format.append(",").append(nameReplace);

        return format;
    }

    /**
     * Reverse of format(): it returns a default instance with id 0 and empty names when the input
     * is empty or does not split into exactly five fields.
     */
    public static BookRoleName parser(String s) {
        BookRoleName info = new BookRoleName();
        if (!TextUtils.isEmpty(s)) {
            // A surname or name that contains a comma changes the field count, so that line falls
            // through to the default instance.
            String[] field = s.split(",");
            if (field.length == 5) {
                // Integer.parseInt throws NumberFormatException if the id or either flag field is
                // not a number.
                info.setId(Integer.parseInt(field[0]))
                        .setSurname(field[1])
                        .setSurnameReplace(Integer.parseInt(field[2]))
                        .setName(field[3])
                        .setNameReplace(Integer.parseInt(field[4]));
            }
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; roleId is written last and read
        // last.
        dest.writeInt(this.id);
        dest.writeString(this.surname);
        dest.writeInt(this.surnameReplace);
        dest.writeString(this.name);
        dest.writeInt(this.nameReplace);
        dest.writeString(this.roleId);
    }

    public BookRoleName() {
    }

    protected BookRoleName(Parcel in) {
        this.id = in.readInt();
        this.surname = in.readString();
        this.surnameReplace = in.readInt();
        this.name = in.readString();
        this.nameReplace = in.readInt();
        this.roleId = in.readString();
    }

    public static final Creator<BookRoleName> CREATOR = new Creator<BookRoleName>() {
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
