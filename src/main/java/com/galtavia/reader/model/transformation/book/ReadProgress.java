/*
 * Records how far a reader has got in a book: the book and article ids, the chapter and total
 * positions kept as strings, and a long time value, passed between components as a Parcelable. The
 * string fields start as empty strings, and the float getters parse the stored strings on each
 * call. The nested ReadProgressFormat wraps one instance and has a chainable setter.
 */
package com.galtavia.reader.model.transformation.book;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReadProgress implements Parcelable {

    private String bookUid = "";

    private String articleUid = "";
    /*当前章节的位置*/
    private String percent = "";

    /*总进度*/
    private String totalPercent = "";

    private long time;

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public String getArticleUid() {
        return articleUid;
    }

    /**
     * Null or empty input is stored as an empty string, so this setter never leaves articleUid
     * null; setBookUid has no such guard.
     */
    public void setArticleUid(String articleUid) {
        if (TextUtils.isEmpty(articleUid)) {
            this.articleUid = "";
        } else {
            this.articleUid = articleUid;
        }
    }

    public String getPercent() {
        return percent;
    }

    /**
     * Returns 0f when percent is null or empty; otherwise it parses the text, so "0.35" gives
     * 0.35f, and text that is not a number makes Float.parseFloat throw NumberFormatException.
     */
    public float getPercentFloat() {
        if (TextUtils.isEmpty(percent)) {
            return 0f;
        }
        return Float.parseFloat(percent);
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getTotalPercent() {
        return totalPercent;
    }

    /**
     * Same rule as getPercentFloat, applied to totalPercent.
     */
    public float getTotalPercentFloat() {
        if (TextUtils.isEmpty(totalPercent)) {
            return 0f;
        }
        return Float.parseFloat(totalPercent);
    }

    public void setTotalPercent(String totalPercent) {
        this.totalPercent = totalPercent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Wrapper that holds a single progress; setProgress returns the wrapper for chaining.
     */
    public static class ReadProgressFormat {

        private ReadProgress progress;

        public ReadProgress getProgress() {
            return progress;
        }

        public ReadProgressFormat setProgress(ReadProgress progress) {
            this.progress = progress;
            return this;
        }
    }

    public ReadProgress() {
    }

    /**
     * Reads in the order writeToParcel writes; a string field that was written as null comes back
     * as null, not as the empty default.
     */
    protected ReadProgress(Parcel in) {
        bookUid = in.readString();
        articleUid = in.readString();
        percent = in.readString();
        totalPercent = in.readString();
        time = in.readLong();
    }

    public static final Creator<ReadProgress> CREATOR = new Creator<ReadProgress>() {
        @Override
        public ReadProgress createFromParcel(Parcel in) {
            return new ReadProgress(in);
        }

        @Override
        public ReadProgress[] newArray(int size) {
            return new ReadProgress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookUid);
        dest.writeString(articleUid);
        dest.writeString(percent);
        dest.writeString(totalPercent);
        dest.writeLong(time);
    }
}
