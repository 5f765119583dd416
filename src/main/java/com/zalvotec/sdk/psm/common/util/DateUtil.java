package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts in the device's time zone.
 */
public class DateUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private DateUtil() {
    }

    /** The day of the time, e.g. "2024-05-01". */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(timeMillis));
    }

    /** The time to the millisecond, e.g. "2024-05-01 13:45:10.250". */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(timeMillis));
    }

    /** Whether the user chose the 24-hour clock. */
    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }
}
