/*
 * Formats second-based timestamps relative to the device's current date, in the default time zone
 * and locale.
 */
package com.garnetia.imsdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times (seconds) as the lists show them: today's as HH:mm, this year's as MM-dd, older as yyyy-MM-dd. */
public class TimeUtil {

    public static String getTimeStr(long seconds) {
        // Zero or negative times mean no time and give an empty string.
        if (seconds <= 0) return "";
        Calendar then = Calendar.getInstance(), now = Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000);
        String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd"
                : then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd" : "HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** The chat's time row: the date too, unless it is today. */
    public static String getChatTimeStr(long seconds) {
        String day = getTimeStr(seconds);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
        // For a time today, getTimeStr already returns HH:mm, which equals time, so only the time
        // is shown. Otherwise the day pattern is followed by a space and HH:mm.
        return day.equals(time) ? time : day + " " + time;
    }
}
