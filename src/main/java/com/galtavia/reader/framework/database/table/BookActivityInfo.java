/*
 * Holds one activity record for a book (limited-time free or discount) as a greenDAO entity that
 * can also be passed between Android components as a Parcelable. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, and CREATOR links the two when the
 * platform rebuilds an instance. The id is a row key generated on insert, while mId ties the
 * record to a book; BookActivityInfoDao looks up the activities of one book by that value.
 */
package com.galtavia.reader.framework.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 书籍活动（限免、折扣），mId为所属书籍的id
 */
@Entity
public class BookActivityInfo implements Parcelable {

    /**
     * Null until the row is inserted; the DAO then fills it with the SQLite row id.
     */
    @Id(autoincrement = true)
    private Long id;

    //书籍id
    private String mId;

    //活动类型 2.折扣 其余为限免
    private int type;

    //活动价 单位分
    private long amount;

    //原价 单位分
    private long originalAmount;

    //活动剩余时间
    private long leftTime;

    public BookActivityInfo() {
    }

    /**
     * BookActivityInfoDao.readEntity uses this constructor to build an instance from a cursor row,
     * passing arguments in column order.
     */
    public BookActivityInfo(Long id, String mId, int type, long amount, long originalAmount, long leftTime) {
        this.id = id;
        this.mId = mId;
        this.type = type;
        this.amount = amount;
        this.originalAmount = originalAmount;
        this.leftTime = leftTime;
    }

    protected BookActivityInfo(Parcel in) {
        // readValue is paired with writeValue so that a null id survives the round trip, which a
        // plain readLong could not do.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mId = in.readString();
        type = in.readInt();
        amount = in.readLong();
        originalAmount = in.readLong();
        leftTime = in.readLong();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Exposes mId under a book-oriented name; the DAO binds and reads the M_ID column through this
     * getter and setter.
     */
    public String getBookId() {
        return mId;
    }

    public void setBookId(String bookId) {
        this.mId = bookId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(long originalAmount) {
        this.originalAmount = originalAmount;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; changing one side
        // alone shifts every later value.
        dest.writeValue(id);
        dest.writeString(mId);
        dest.writeInt(type);
        dest.writeLong(amount);
        dest.writeLong(originalAmount);
        dest.writeLong(leftTime);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<BookActivityInfo> CREATOR = new Creator<BookActivityInfo>() {
        @Override
        public BookActivityInfo createFromParcel(Parcel source) {
            return new BookActivityInfo(source);
        }

        @Override
        public BookActivityInfo[] newArray(int size) {
            return new BookActivityInfo[size];
        }
    };
}
