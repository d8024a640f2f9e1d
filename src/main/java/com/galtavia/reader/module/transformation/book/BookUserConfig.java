/*
 * Holds a user's per-book settings: an auto-purchase flag, a bought flag and a no-charge
 * countdown. It implements Parcelable, so it can be passed in Intents or Bundles. writeToParcel
 * writes the fields as byte, byte, int, and the Parcel constructor reads them back in that same
 * order.
 */
package com.galtavia.reader.module.transformation.book;

import android.os.Parcel;
import android.os.Parcelable;

public class BookUserConfig implements Parcelable {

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
    private boolean autoPurchase;
    private boolean bought;
    private int noChargeCountdown;

    /**
     * The read order must match writeToParcel exactly; a new field has to be added at the same
     * position in both methods, or every later field is read from the wrong offset.
     */
    protected BookUserConfig(Parcel in) {
        this.autoPurchase = in.readByte() != 0;
        this.bought = in.readByte() != 0;
        this.noChargeCountdown = in.readInt();
    }

    public boolean isAutoPurchase() {
        return autoPurchase;
    }

    public void setAutoPurchase(boolean autoPurchase) {
        this.autoPurchase = autoPurchase;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.autoPurchase ? 1 : 0));
        dest.writeByte((byte) (this.bought ? 1 : 0));
        dest.writeInt(this.noChargeCountdown);
    }
}
