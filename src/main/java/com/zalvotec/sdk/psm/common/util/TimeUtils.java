/*
 * Static helpers that turn second or millisecond counts into short display strings: compact
 * counters, clock-style durations and a wall-clock hour and minute.
 */
package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeUtils {

    /**
     * 72 -->72
     * 120 -->2m
     */
    public static String formatShortSeconds(int second) {
        // Up to 99 stays as seconds; above that it becomes whole minutes, truncated, e.g. 150
        // gives 2m.
        String secondString = String.valueOf(second);
        if (second > 99) {
            int m = second / 60;
            secondString = m + "m";
        }

        return secondString;
    }

    public static String formatMillisToSeconds(long millis) {
        if (millis < 0) {
            return "0";
        }
        // The pattern # prints no fraction, and DecimalFormat rounds half-even by default: 1500 ms
        // and 2500 ms both give 2.
        DecimalFormat df = new DecimalFormat("#");
        double seconds = 1.0 * millis / 1000d;
        return df.format(seconds);
    }

    /**
     * 把时间转化成 xx:xx的钟表表示格式
     *
     * @param duration 时长(秒)
     */
    public static String formatClock(long duration) {
        // Seconds are dropped and hours are not capped at 24: 3725 gives 01:02, and 90000 gives
        // 25:00.
        long hour = duration / 60 / 60;
        long minuts = (duration % 3600) / 60;

        String hourStr = String.valueOf(hour);
        String minutsStr = String.valueOf(minuts);

        String result = (hour < 10 ? "0" + hour : hourStr) + ":" + (minuts < 10 ? "0" + minuts : minutsStr);
        return result;
    }

    /**
     * 时间格式化
     *
     * @param duration 秒
     */
    public static String formatHms(long duration) {
        long hour = duration / 60 / 60;
        long minuts = (duration % 3600) / 60;
        long second = duration % 60;

        String hourStr = String.valueOf(hour);
        String minutsStr = String.valueOf(minuts);
        String secondStr = String.valueOf(second);
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        if (minuts < 10) {
            minutsStr = "0" + minuts;
        }
        if (second < 10) {
            secondStr = "0" + second;
        }

        // A zero hour part drops to mm:ss: 125 gives 02:05, while 3725 gives 01:02:05.
        if (TextUtils.equals(hourStr, "00")) {
            return minutsStr + ":" + secondStr;
        }
        return hourStr + ":" + minutsStr + ":" + secondStr;
    }

    /**
     * 秒转 mm:ss
     */
    public static String formatMinutesSeconds(long second) {
        String mm = "00:" + second;
        // Minutes are not wrapped into hours, so 3725 gives 62:05.
        long minute = second / 60;
        second = second % 60;
        String minuteStr = String.valueOf(minute);
        String secondStr = String.valueOf(second);
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        if (second < 10) {
            secondStr = "0" + second;
        }
        return minuteStr + ":" + secondStr;
    }

    /**
     * 毫秒时间转 HH:mm
     */
    public static String formatHourMinute(long ms) {
        Calendar c = Calendar.getInstance();
        if (ms >= 0) {
            c.setTimeInMillis(ms);
            // %tH and %tM print the local hour and minute zero-padded in 24-hour form; a negative
            // input is returned as its number instead.
            final String time = String.format("%tH:%tM", c, c);
            return time;
        } else {
            return Long.toString(ms);
        }
    }
}
