/*
 * Holds one activity's type, unlock count, status and achieved flag, filled by Gson from JSON and
 * passed between components as a Parcelable. The achieved flag comes from the JSON key hasFinish,
 * not from its field name.
 */
package com.galtavia.reader.model.transformation.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HelpActivityInfo implements Parcelable {

    // 活动类型
    private int activityType;
    // 解锁人数
    private int maxUnlcokNum;

    // 是否达到解锁人数，1表示解锁
    @SerializedName("hasFinish")
    private int hasAchieved;

    // 活动状态
    private int activityStatus;

    /**
     * The only declared constructor reads type, unlock count, status and then the achieved flag;
     * this differs from the field order but matches writeToParcel, so keep the two in step.
     */
    protected HelpActivityInfo(Parcel in) {
        activityType = in.readInt();
        maxUnlcokNum = in.readInt();
        activityStatus = in.readInt();
        hasAchieved = in.readInt();
    }

    public static final Creator<HelpActivityInfo> CREATOR = new Creator<HelpActivityInfo>() {
        @Override
        public HelpActivityInfo createFromParcel(Parcel in) {
            return new HelpActivityInfo(in);
        }

        @Override
        public HelpActivityInfo[] newArray(int size) {
            return new HelpActivityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status is written before the achieved flag, the same order the constructor reads.
        dest.writeInt(activityType);
        dest.writeInt(maxUnlcokNum);
        dest.writeInt(activityStatus);
        dest.writeInt(hasAchieved);
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getMaxUnlcokNum() {
        return maxUnlcokNum;
    }

    /**
     * True only when the stored value is exactly 1; 0, 2 or -1 all give false. The getter, setter,
     * field and JSON key each use a different name for this flag.
     */
    public boolean getHasReach() {
        return hasAchieved == 1;
    }

    public void setHasAchieved(int hasAchieved) {
        this.hasAchieved = hasAchieved;
    }

    public void setMaxUnlcokNum(int maxUnlcokNum) {
        this.maxUnlcokNum = maxUnlcokNum;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }
}
