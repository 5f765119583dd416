package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvotec.sdk.core.base.WBContext;

/**
 * The current time for timing dialogs, and a once-a-day gate: a reminder passes
 * {@link #check(CallBack)} on the first check of each day only.
 */
public class DateCheckUtils {

    private static final String PREFS = "date_check";
    private static final String KEY_LAST_DATE = "last_date";

    private static volatile DateCheckUtils instance;
    private static long currentTime = System.currentTimeMillis();

    /** Receives whether the gate lets the reminder through today. */
    public interface CallBack {
        void onResult(boolean isAllow);
    }

    private DateCheckUtils() {
    }

    public static DateCheckUtils getInstance() {
        if (instance == null) {
            synchronized (DateCheckUtils.class) {
                if (instance == null) {
                    instance = new DateCheckUtils();
                }
            }
        }
        return instance;
    }

    /** Takes the clock's time as the current time. */
    public static void refresh() {
        currentTime = System.currentTimeMillis();
    }

    public static void updateTime() {
        refresh();
    }

    /** The time taken by the last {@link #refresh()}, refreshed first. */
    public static long getCurrentTime() {
        refresh();
        return currentTime;
    }

    public static long currentTime() {
        return getCurrentTime();
    }

    /** Allows once per day; the day is remembered across launches. */
    public void check(CallBack callBack) {
        String today = DateUtil.formatDate(System.currentTimeMillis());
        SharedPreferences prefs = WBContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean allow = !today.equals(prefs.getString(KEY_LAST_DATE, ""));
        if (allow) {
            prefs.edit().putString(KEY_LAST_DATE, today).apply();
        }
        if (callBack != null) {
            callBack.onResult(allow);
        }
    }
}
