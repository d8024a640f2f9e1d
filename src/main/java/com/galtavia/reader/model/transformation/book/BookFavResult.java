/*
 * Parcelable result of favouriting a book, holding its uid and the unlock time left. The parcel
 * constructor and writeToParcel handle the same two fields in the same order, string then long,
 * and CREATOR lets Android rebuild the object from a parcel.
 */
package com.galtavia.reader.model.transformation.book;

import android.os.Parcel;
import android.os.Parcelable;

public class BookFavResult implements Parcelable {

    private String bookUid;
    private long unlockLeftTime;

    /**
     * The read order has to match writeToParcel exactly; swapping the two reads would misread the
     * bytes.
     */
    protected BookFavResult(Parcel in) {
        bookUid = in.readString();
        unlockLeftTime = in.readLong();
    }

    /**
     * Android looks up this static field by name to unparcel instances, so it must stay public,
     * static and final.
     */
    public static final Creator<BookFavResult> CREATOR = new Creator<BookFavResult>() {
        @Override
        public BookFavResult createFromParcel(Parcel in) {
            return new BookFavResult(in);
        }

        @Override
        public BookFavResult[] newArray(int size) {
            return new BookFavResult[size];
        }
    };

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public long getUnlockLeftTime() {
        return unlockLeftTime;
    }

    public void setUnlockLeftTime(long unlockLeftTime) {
        this.unlockLeftTime = unlockLeftTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookUid);
        dest.writeLong(unlockLeftTime);
    }
}
