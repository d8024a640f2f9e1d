/*
 * Holds how far a reader has got in a book: the book and chapter ids, the chapter and whole-book
 * percentages kept as strings, and a long time value. It is copied between Android components as a
 * Parcelable, and the nested ReadProgressFormat only wraps one instance. The percentages are
 * turned into floats only when the Float getters are called.
 */
package com.galtavia.reader.module.transformation.book;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 阅读进度
 */
public class ReadProgress implements Parcelable {

    /**
     * The string fields start as "" so a fresh object never returns null, but only setArticleUid
     * keeps that guarantee afterwards; the other setters store whatever they are given.
     */
    private String bookUid = "";            // 书UID
    private String articleUid = "";         // 最近阅读到的章节UID
    private String percent = "";            // 本章百分比
    private String totalPercent = "";       // 全书百分比
    private long time;

    public ReadProgress() {
    }

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public String getArticleUid() {
        return articleUid;
    }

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

    public float getPercentFloat() {
        // Null or "" gives 0. Any other value is parsed, so "37.5" gives 37.5f, and text that is
        // not a number makes Float.parseFloat throw NumberFormatException.
        return TextUtils.isEmpty(percent) ? 0 : Float.parseFloat(percent);
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getTotalPercent() {
        return totalPercent;
    }

    public float getTotalPercentFloat() {
        return TextUtils.isEmpty(totalPercent) ? 0 : Float.parseFloat(totalPercent);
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back, so the two
        // must change together. A null string written here comes back as null, not as the ""
        // default.
        dest.writeString(this.bookUid);
        dest.writeString(this.articleUid);
        dest.writeString(this.percent);
        dest.writeString(this.totalPercent);
        dest.writeLong(this.time);
    }

    protected ReadProgress(Parcel in) {
        this.bookUid = in.readString();
        this.articleUid = in.readString();
        this.percent = in.readString();
        this.totalPercent = in.readString();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<ReadProgress> CREATOR = new Parcelable.Creator<ReadProgress>() {
        @Override
        public ReadProgress createFromParcel(Parcel source) {
            return new ReadProgress(source);
        }

        @Override
        public ReadProgress[] newArray(int size) {
            return new ReadProgress[size];
        }
    };

    /**
     * Wraps one ReadProgress; setProgress returns the wrapper so calls can be chained.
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

}
