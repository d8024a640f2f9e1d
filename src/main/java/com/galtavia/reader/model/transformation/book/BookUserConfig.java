/*
 * Holds a user's purchase state for one book, whether it is bought and a free-reading countdown,
 * and carries it between components as a Parcelable.
 */
package com.galtavia.reader.model.transformation.book;

import android.os.Parcel;
import android.os.Parcelable;

public class BookUserConfig implements Parcelable {

    // 已购买
    private boolean bought;

    // 免费读倒数的数字
    private int noChargeCountdown;

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public int getNoChargeCountdown() {
        return noChargeCountdown;
    }

    public void setNoChargeCountdown(int noChargeCountdown) {
        this.noChargeCountdown = noChargeCountdown;
    }

    /**
     * The only declared constructor reads from a parcel, in the order writeToParcel writes; any
     * nonzero byte reads back as bought.
     */
    protected BookUserConfig(Parcel in) {
        bought = in.readByte() != 0;
        noChargeCountdown = in.readInt();
    }

    public static final Creator<BookUserConfig> CREATOR = new Creator<BookUserConfig>() {
        @Override
        public BookUserConfig createFromParcel(Parcel in) {
            return new BookUserConfig(in);
        }

        @Override
        public BookUserConfig[] newArray(int size) {
            return new BookUserConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A parcel here stores the boolean as byte 1 or 0, which the constructor turns back with
        // != 0.
        dest.writeByte((byte) (bought ? 1 : 0));
        dest.writeInt(noChargeCountdown);
    }
}
