/*
 * Carries one detector result, a visibility code and the item's adapter position, and can be
 * written to and rebuilt from a Parcel. RVExposureDetector sets visible to 1 when the threshold is
 * met, 0 when the view is partly shown below it, and -1 when it is fully outside; both fields are
 * left at -1 when the view could not be checked.
 */
package com.netease.exposurestatis.detector;

import android.os.Parcel;
import android.os.Parcelable;

public class ExposureInfo implements Parcelable {

    public static final Parcelable.Creator<ExposureInfo> CREATOR = new Parcelable.Creator<ExposureInfo>() {
        @Override
        public ExposureInfo createFromParcel(Parcel source) {
            return new ExposureInfo(source);
        }

        @Override
        public ExposureInfo[] newArray(int size) {
            return new ExposureInfo[size];
        }
    };
    private int visible;
    private int position;

    public int getVisible() {
        return visible;
    }

    public int getPosition() {
        return position;
    }

    public ExposureInfo(int visible, int position) {
        this.visible = visible;
        this.position = position;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, visible then position. Changing one
     * order without the other would swap the two values.
     */
    protected ExposureInfo(Parcel in) {
        this.visible = in.readInt();
        this.position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.visible);
        dest.writeInt(this.position);
    }
}
