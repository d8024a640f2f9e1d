/*
 * A balance entry ordered by expiry: compareTo puts the earlier validEndTime first, so sorting a
 * list brings the soonest-expiring entries to the front.
 */
package com.galtavia.reader.model.transformation.user;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 余额项：type 1 充值余额，2 红包（validEndTime 到期），3 抽卡券
 */
public class BalanceItem implements Comparable<BalanceItem> {

    private int type;
    private int amount;
    private long validEndTime;

    public int getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public long getValidEndTime() {
        return validEndTime;
    }

    /**
     * 到期日期，按天比较用
     */
    public String getValidEndTimeFormat() {
        // Date reads validEndTime as epoch milliseconds. The day string uses the device time zone,
        // so two equal strings mean the same local day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(validEndTime));
    }

    /**
     * 先到期的在前
     */
    @Override
    public int compareTo(@NonNull BalanceItem o) {
        return Long.compare(validEndTime, o.validEndTime);
    }
}
