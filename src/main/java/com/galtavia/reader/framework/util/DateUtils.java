/*
 * Formats timestamps relative to the current local calendar day, as today, yesterday or a full
 * date. timeFormat adds finer wording for past moments of the current day and otherwise falls back
 * to convertTimeFormat. Both count days with daysBefore.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;

import com.galtavia.reader.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static String formatYYYYMMDD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 今天: 今天 HH:mm; 昨天: 昨天 HH:mm; 更早: yyyy-MM-dd HH:mm
     */
    public static String convertTimeFormat(Context context, long time) {
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        // A later day gives a negative count, and two or more days back gives 2 or more; both end
        // in the full date.
        int days = daysBefore(time);
        if (days == 0) {
            return context.getString(R.string.start_time_today, hm);
        } else if (days == 1) {
            return context.getString(R.string.start_time_yesterday, hm);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 一分钟内: 刚刚; 一小时内: x分钟前; 今天: x小时前; 其余同 convertTimeFormat
     */
    public static String timeFormat(Context context, long time) {
        long diff = System.currentTimeMillis() - time;
        // diff >= 0 keeps future times out, so a later time today falls through to the "today
        // HH:mm" wording. Counts truncate: a diff of 150 minutes gives 150/60 = 2 hours ago.
        if (diff >= 0 && daysBefore(time) == 0) {
            if (diff < MINUTE) {
                return context.getString(R.string.start_time_just_now);
            } else if (diff < HOUR) {
                return context.getString(R.string.start_time_minutes_ago, (int) (diff / MINUTE));
            } else {
                return context.getString(R.string.start_time_hours_ago, (int) (diff / HOUR));
            }
        }
        return convertTimeFormat(context, time);
    }

    /**
     * Both calendars are cut to local midnight, so the result counts calendar days rather than
     * 24-hour spans: 23:50 yesterday against 00:10 today gives 1.
     */
    private static int daysBefore(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        for (Calendar c : new Calendar[]{then, now}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) ((now.getTimeInMillis() - then.getTimeInMillis()) / (24 * HOUR));
    }
}
