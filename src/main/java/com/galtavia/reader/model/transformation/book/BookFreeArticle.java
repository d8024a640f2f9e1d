/*
 * Parcelable state of free article unlocking for one book: next article to unlock and its time
 * left, previously unlocked article uids held in one string, total unlock count, last unlocked
 * article, and collect days. The parcel constructor and writeToParcel walk the six fields in the
 * same order: string, long, string, int, string, int. CREATOR rebuilds instances from a parcel.
 * Only setCollectDays returns this; the other setters return nothing.
 */
package com.galtavia.reader.model.transformation.book;

import android.os.Parcel;
import android.os.Parcelable;

public class BookFreeArticle implements Parcelable {

    private String nextUnlockArticleUid;
    private long nextUnlockLeftTime;
    /**
     * Kept as one string rather than a list; this class does not split or parse it.
     */
    private String beforeUnlockedArticleUids;
    private int totalUnlockCount;
    private String lastUnlockArticleUid;
    private int collectDays;

    /**
     * Reads must follow the write order below; adding a field means adding it at the same position
     * in both methods.
     */
    protected BookFreeArticle(Parcel in) {
        nextUnlockArticleUid = in.readString();
        nextUnlockLeftTime = in.readLong();
        beforeUnlockedArticleUids = in.readString();
        totalUnlockCount = in.readInt();
        lastUnlockArticleUid = in.readString();
        collectDays = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nextUnlockArticleUid);
        dest.writeLong(nextUnlockLeftTime);
        dest.writeString(beforeUnlockedArticleUids);
        dest.writeInt(totalUnlockCount);
        dest.writeString(lastUnlockArticleUid);
        dest.writeInt(collectDays);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel instances, so it must stay public,
     * static and final.
     */
    public static final Creator<BookFreeArticle> CREATOR = new Creator<BookFreeArticle>() {
        @Override
        public BookFreeArticle createFromParcel(Parcel in) {
            return new BookFreeArticle(in);
        }

        @Override
        public BookFreeArticle[] newArray(int size) {
            return new BookFreeArticle[size];
        }
    };

    public String getNextUnlockArticleUid() {
        return nextUnlockArticleUid;
    }

    public void setNextUnlockArticleUid(String nextUnlockArticleUid) {
        this.nextUnlockArticleUid = nextUnlockArticleUid;
    }

    public long getNextUnlockLeftTime() {
        return nextUnlockLeftTime;
    }

    public void setNextUnlockLeftTime(long nextUnlockLeftTime) {
        this.nextUnlockLeftTime = nextUnlockLeftTime;
    }

    public String getBeforeUnlockedArticleUids() {
        return beforeUnlockedArticleUids;
    }

    public void setBeforeUnlockedArticleUids(String beforeUnlockedArticleUids) {
        this.beforeUnlockedArticleUids = beforeUnlockedArticleUids;
    }

    public int getTotalUnlockCount() {
        return totalUnlockCount;
    }

    public void setTotalUnlockCount(int totalUnlockCount) {
        this.totalUnlockCount = totalUnlockCount;
    }

    public String getLastUnlockArticleUid() {
        return lastUnlockArticleUid;
    }

    public void setLastUnlockArticleUid(String lastUnlockArticleUid) {
        this.lastUnlockArticleUid = lastUnlockArticleUid;
    }

    public int getCollectDays() {
        return collectDays;
    }

    /**
     * Returns this so it can be chained.
     */
    public BookFreeArticle setCollectDays(int collectDays) {
        this.collectDays = collectDays;
        return this;
    }
}
