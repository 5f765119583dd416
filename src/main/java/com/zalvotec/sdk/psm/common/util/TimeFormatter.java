/*
 * Turns epoch-millisecond timestamps into display strings and parses date strings back to
 * milliseconds. Many methods compare the given instant with the current clock in the default time
 * zone, pick a bucket (same day, yesterday, same week, same year, earlier year) and then fetch a
 * localized pattern or suffix from string resources through WBContext's application context.
 * getDateFormat and createDateFormat build a fresh SimpleDateFormat in the default locale on every
 * call. The private formatYesterday, formatWeekday, formatMonthDay and formatYearMonthDay helpers
 * serve formatMessageTime, switching between date-only and date-with-time output on its flag. The
 * parse methods return 0 instead of throwing when the input doesn't match.
 */
package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import androidx.annotation.NonNull;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Used as plain divisors in the relative-time methods, so a day here is always exactly 24
     * hours, whatever daylight-saving shifts the calendar makes.
     */
    public static final long MS_PER_DAY = 24 * 60 * 60 * 1000;

    public static final long MS_PER_WEEK = 7 * 24 * 60 * 60 * 1000;

    public static final long MS_PER_HOUR = 60 * 60 * 1000;

    public static final long MS_PER_MINUTE = 60 * 1000;

    /**
     * Flag values for formatMessageTime: TYPE_DATE_ONLY drops the time of day, and any other
     * value, including TYPE_WITH_TIME, keeps it.
     */
    public static final int TYPE_WITH_TIME = 0;

    public static final int TYPE_DATE_ONLY = 1;

    /**
     * Uses a fixed pattern in the default locale and time zone, independent of the string
     * resources.
     */
    public static String formatDate(long millseconds) {
        return formatWithPattern(millseconds, "yyyy-MM-dd");
    }

    /**
     * 格式化日期
     * 输入yyyy-MM-dd
     */
    public static String formatDateString(String src) {
        // Parses with yyyy-MM-dd and re-emits the date with the resource pattern used by
        // formatYmd; input that fails to parse becomes 0 and is formatted as the epoch instant.
        return formatYmd(parseDate(src, "yyyy-MM-dd"));
    }

    /**
     * 获取毫秒数的时间差
     */
    public static String formatDuration(long ms) {
        // Splits ms into whole days, hours, minutes and seconds by successive division and
        // subtraction; e.g. 90061000 gives 1 day, 1 hour, 1 minute and 1 second, each followed by
        // its resource suffix.
        long day = ms / (24 * 60 * 60 * 1000);
        ms = ms - day * 24 * 60 * 60 * 1000;
        long hour = ms / (60 * 60 * 1000);
        ms = ms - hour * 60 * 60 * 1000;
        long minute = ms / (60 * 1000);
        ms = ms - minute * 60 * 1000;
        long second = ms / 1000;
        StringBuffer sb = new StringBuffer();
        // Zero units are skipped, so 3600000 yields only the hour part; milliseconds below a
        // second are dropped, and input under one second or negative returns an empty string.
        if (day > 0) {
            sb.append(day + WBContext.getAppContext().getString(R.string.basic_base_time_day));
        }

        if (hour > 0) {
            sb.append(hour + WBContext.getAppContext().getString(R.string.basic_base_time_xs));
        }

        if (minute > 0) {
            sb.append(minute + WBContext.getAppContext().getString(R.string.basic_base_time_minute));
        }

        if (second > 0) {
            sb.append(second + WBContext.getAppContext().getString(R.string.basic_base_time_second));
        }
        return sb.toString();
    }

    public static String formatRelativeDate(Context context, long time) {
        // Non-positive times are treated as unset.
        if (time <= 0) {
            return "";
        }
        Time date = new Time();
        date.set(time);
        Time now = new Time();
        now.setToNow();
        // Default for the same calendar day: time of day only, in 24-hour form.
        int flag = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM
                | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME;
        // A different year shows the date and year without the time.
        if (date.year != now.year) {
            flag = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM
                    | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        } else if (date.yearDay != now.yearDay) {
            // yearDay difference within the same year; a future date gives a negative value and
            // also falls into the weekday branch below.
            int day = now.yearDay - date.yearDay;
            if (day == 1) {
                // Exactly one day back: a fixed resource prefix followed by the time, since flag
                // still holds the time-only format.
                return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1847) + DateUtils.formatDateTime(context, time, flag);
            } else if (day <= 7) {
                flag = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM
                        | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
            } else {
                flag = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM
                        | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
            }
        }
        return DateUtils.formatDateTime(context, time, flag);
    }


    public static String formatMillis(long millis) {
        // The pattern comes from a string resource, so the output follows the app's localization.
        return getDateFormat(R.string.time_format_ms).format(millis);
    }


    /**
     * Reads the resource pattern; a ParseException is printed and 0 is returned, so 0 marks a
     * failure.
     */
    public static long parseDateTime(@NonNull String datetime) {
        SimpleDateFormat format = getDateFormat(R.string.time_format_ymd_hms);
        Date date = null;
        try {
            date = format.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    public static long daysBetween(long date1, long date2) {
        // Truncates both instants to local midnight so only calendar dates count: 23:00 on one day
        // and 01:00 on the next give 1, not 0. The result is positive when date2 is later.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date1);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(date2);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        // Rounded to the nearest whole day, as local midnights may be 23 or 25 hours apart.
        long diff = Math.round((double) (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / MS_PER_DAY);
        return diff;
    }

    /**
     * Looks up the pattern text by resource id, then builds a new formatter, so no formatter state
     * is shared between calls or threads.
     */
    public static SimpleDateFormat getDateFormat(int resId) {
        return createDateFormat(WBContext.getAppContext().getString(resId));
    }

    public static SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }


    /**
     * Picks a bucket by comparing the calendar fields of time against now, both with Monday as the
     * first day of the week so WEEK_OF_YEAR groups Monday through Sunday; flag is passed to the
     * helpers to keep or drop the time of day.
     */
    public static String formatMessageTime(long time, int flag, Context context) {
        Calendar compareTime = Calendar.getInstance();
        compareTime.setTimeInMillis(time);
        compareTime.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.setFirstDayOfWeek(Calendar.MONDAY);
        if (now.get(Calendar.YEAR) == compareTime.get(Calendar.YEAR)) {
            // Same day: time only, choosing the 24-hour pattern or an AM/PM-specific one from the
            // device setting; AM_PM 0 is the morning half.
            if (now.get(Calendar.DAY_OF_YEAR) == compareTime.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat format;
                if (DateUtil.is24HourFormat(context)) {
                    format = getDateFormat(R.string.time_format_hm);
                } else if (compareTime.get(Calendar.AM_PM) == 0) {
                    format = getDateFormat(R.string.time_format_am_hm);
                } else {
                    format = getDateFormat(R.string.time_format_pm_hm);
                }
                return format.format(compareTime.getTime());
            } else if (now.get(Calendar.DAY_OF_YEAR) - compareTime.get(Calendar.DAY_OF_YEAR) == 1) {
                return formatYesterday(flag, compareTime, context);
            } else if (now.get(Calendar.WEEK_OF_YEAR) == compareTime.get(Calendar.WEEK_OF_YEAR)) {
                return formatWeekday(flag, compareTime, context);
            } else {
                return formatMonthDay(flag, compareTime, context);
            }
        } else if (now.get(Calendar.YEAR) - compareTime.get(Calendar.YEAR) == 1) {
            // 去年是否为闰年
            if ((compareTime.get(Calendar.YEAR) % 4 == 0 && compareTime.get(Calendar.YEAR) % 100 != 0) || compareTime.get(Calendar.YEAR) % 400 == 0) {
                // The day gap across the year end adds the length of last year: now on day 1 and
                // time on day 366 of a leap year gives 1 + 366 - 366 = 1, so yesterday.
                if (now.get(Calendar.DAY_OF_YEAR) + 366 - compareTime.get(Calendar.DAY_OF_YEAR) == 1) {
                    return formatYesterday(flag, compareTime, context);
                } else if (now.getTimeInMillis() - compareTime.getTimeInMillis() < 8 * MS_PER_DAY && now.get(Calendar.WEEK_OF_YEAR) == compareTime.get(Calendar.WEEK_OF_YEAR)) {
                    return formatWeekday(flag, compareTime, context);
                } else {
                    return formatYearMonthDay(flag, compareTime, context);
                }
            } else {
                // Same rule for a 365-day previous year: day 1 now against day 365 gives 1 + 365 -
                // 365 = 1.
                if (now.get(Calendar.DAY_OF_YEAR) + 365 - compareTime.get(Calendar.DAY_OF_YEAR) == 1) {
                    return formatYesterday(flag, compareTime, context);
                } else if (now.getTimeInMillis() - compareTime.getTimeInMillis() < 8 * MS_PER_DAY && now.get(Calendar.WEEK_OF_YEAR) == compareTime.get(Calendar.WEEK_OF_YEAR)) {
                    return formatWeekday(flag, compareTime, context);
                } else {
                    return formatYearMonthDay(flag, compareTime, context);
                }
            }
        } else {
            // Two or more years back, or a future year, gets the full date.
            return formatYearMonthDay(flag, compareTime, context);
        }
    }

    /**
     * Earlier years use the ymd2 pattern; within the current or a later year, a day-of-year gap
     * above 8 uses month and day, and everything else is relative to now.
     */
    public static String formatFeedTime(long time, Context context) {
        Calendar compareTime = Calendar.getInstance();
        compareTime.setTimeInMillis(time);
        compareTime.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar now = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        now.setTimeInMillis(currentTimeMillis);
        now.setFirstDayOfWeek(Calendar.MONDAY);
        if (now.get(Calendar.YEAR) > compareTime.get(Calendar.YEAR)) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_ymd2);
            return format.format(compareTime.getTime());
        } else if (now.get(Calendar.DAY_OF_YEAR) - compareTime.get(Calendar.DAY_OF_YEAR) > 8) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_md);
            return format.format(compareTime.getTime());
        } else {
            // Counts whole elapsed units by truncating division: 3 h 20 min (12000000 ms) gives 3
            // with the hour suffix, and 36 hours gives 1 with the day suffix. Under a minute,
            // including a future time, returns one fixed string.
            long timeDiff = currentTimeMillis - time;
            if (timeDiff >= MS_PER_DAY) {
                return (int) (timeDiff / MS_PER_DAY) + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1866);
            }
            if (timeDiff >= MS_PER_HOUR) {
                return (int) (timeDiff / MS_PER_HOUR) + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1849);
            }
            if (timeDiff >= MS_PER_MINUTE) {
                return (int) (timeDiff / MS_PER_MINUTE) + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1850);
            } else {
                return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1851);
            }
        }
    }

    public static String formatListTime(long time, Context context) {
        // 0 means no timestamp and yields an empty string.
        if (time == 0) {
            return "";
        }
        Calendar compareTime = Calendar.getInstance();
        compareTime.setTimeInMillis(time);
        compareTime.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.setFirstDayOfWeek(Calendar.MONDAY);
        // Order matters: an earlier year wins first, then any earlier week gives month and day,
        // then a gap of two or more days within this week gives the weekday, then yesterday gives
        // a fixed string; the same day or later times fall through to the time of day.
        if (now.get(Calendar.YEAR) > compareTime.get(Calendar.YEAR)) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_ymd2);
            return format.format(compareTime.getTime());
        } else if (now.get(Calendar.WEEK_OF_YEAR) != compareTime.get(Calendar.WEEK_OF_YEAR) && compareTime.before(now)) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_md);
            return format.format(compareTime.getTime());
        } else if (now.get(Calendar.DAY_OF_YEAR) - compareTime.get(Calendar.DAY_OF_YEAR) > 1) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_e);
            return format.format(compareTime.getTime());
        } else if (now.get(Calendar.DAY_OF_YEAR) - compareTime.get(Calendar.DAY_OF_YEAR) == 1) {
            return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1848);
        } else {
            SimpleDateFormat format;

            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_pm_hm);
            }
            return format.format(compareTime.getTime());
        }
    }

    /**
     * Chooses the date part by bucket (earlier year, earlier week number, two or more days back,
     * yesterday, otherwise today or later) and always appends the time, each bucket having its own
     * 24-hour, AM and PM pattern resources.
     */
    public static String formatDetailTime(long time, Context context) {
        Calendar compareTime = Calendar.getInstance();
        compareTime.setTimeInMillis(time);
        compareTime.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.setFirstDayOfWeek(Calendar.MONDAY);
        if (now.get(Calendar.YEAR) > compareTime.get(Calendar.YEAR)) {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_ymd_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_ymd_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_ymd_pm_hm);
            }
            return format.format(compareTime.getTime());
        } else if (now.get(Calendar.WEEK_OF_YEAR) - compareTime.get(Calendar.WEEK_OF_YEAR) >= 1) {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_md_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_md_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_md_pm_hm);
            }
            return format.format(compareTime.getTime());
        } else if (now.get(Calendar.DAY_OF_YEAR) - compareTime.get(Calendar.DAY_OF_YEAR) > 1) {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_e_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_e_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_e_pm_hm);
            }
            return format.format(compareTime.getTime());
        } else if (now.get(Calendar.DAY_OF_YEAR) - compareTime.get(Calendar.DAY_OF_YEAR) == 1) {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_yesterday_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_yesterday_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_yesterday_pm_hm);
            }
            // The yesterday resource is a format string whose placeholder receives the formatted
            // time.
            return String.format(WBContext.getAppContext().getString(R.string.time_format_yesterday_s1), format.format(compareTime.getTime()));
        } else {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_hm);
            } else if (compareTime.get(Calendar.AM_PM) == Calendar.AM) {
                format = getDateFormat(R.string.time_format_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_pm_hm);
            }
            return format.format(compareTime.getTime());
        }
    }

    /**
     * Thresholds use elapsed milliseconds, not calendar days: 2 days or more gives the full date,
     * 1 to 2 days a fixed string, then whole hours or minutes by truncation, e.g. 9000000 ms (150
     * min) gives 2 hours. Under a minute, or a future time, returns one fixed string.
     */
    public static String formatTimeAgo(long time) {
        Calendar compareTime = Calendar.getInstance();
        compareTime.setTimeInMillis(time);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        long diff = System.currentTimeMillis() - time;
        if (diff >= MS_PER_DAY * 2) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_ymd);
            return format.format(compareTime.getTime());
        }
        else if (diff >= MS_PER_DAY) {
            return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1848);
        }
        else if ((diff >= MS_PER_HOUR && diff < MS_PER_DAY)) {
            return (diff / MS_PER_HOUR) + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1849);
        } else if (diff >= MS_PER_MINUTE && diff < MS_PER_HOUR) {
            return (diff / MS_PER_MINUTE) + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1850);
        } else {
            return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1851);
        }
    }

    /**
     * Same tiers as formatTimeAgo, except that a day or more is counted in days rounded up instead
     * of switching to a date.
     */
    public static String formatTimeAgoCeil(long time) {
        Calendar compareTime = Calendar.getInstance();
        compareTime.setTimeInMillis(time);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        long diff = System.currentTimeMillis() - time;
        if (diff >= MS_PER_DAY) {
            // E.g. 25 hours (90000000 ms) gives 1 day plus a 3600000 ms remainder, so 2 is shown;
            // exactly 48 hours has no remainder and also shows 2.
            long pendingDays = (diff / MS_PER_DAY);
            if ((diff % MS_PER_DAY) != 0) {
                // 不足一天按一天计
                pendingDays++;
            }
            return pendingDays + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1866);
        }
        else if (diff >= MS_PER_HOUR && diff < MS_PER_DAY) {
            return (diff / MS_PER_HOUR) + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1849);
        } else if (diff >= MS_PER_MINUTE && diff < MS_PER_HOUR) {
            return (diff / MS_PER_MINUTE) + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1850);
        } else {
            return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1851);
        }
    }

    public static String formatTimeShort(long time) {
        Calendar compareTime = Calendar.getInstance();
        compareTime.setTimeInMillis(time);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // daysBetween compares local calendar dates, so any other day this year, before or after
        // today, shows month and day; only today shows the hm pattern, and earlier years show the
        // full date.
        long daysBetween = daysBetween(time, System.currentTimeMillis());
        if (compareTime.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_ymd);
            return format.format(compareTime.getTime());
        } else if (daysBetween != 0) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_md);
            return format.format(compareTime.getTime());
        } else {
            SimpleDateFormat format = getDateFormat(R.string.time_format_hm);
            return format.format(compareTime.getTime());
        }
    }

    /**
     * Builds the text by hand from local calendar fields: today gives the hour and a zero-padded
     * minute such as 9:05, other days put month-day before it, and a different year also prefixes
     * the year with a dash; month, day and hour are not padded.
     */
    public static String formatCompactDateTime(long ms) {
        String date = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Reassigned to a fresh instance holding the current time for the comparison.
        calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DATE);
        StringBuilder sb = new StringBuilder();
        if (year == nowYear && month == nowMonth && day == nowDay) {
            sb.append(hour).append(":").append(minute > 9 ? "" + minute : ("0" + minute));
        } else {
            if (year != nowYear) {
                sb.append(year).append("-");
            }
            sb.append(month).append("-").append(day).append(" ").append(hour).append(":").append(minute > 9 ? "" + minute : ("0" + minute));
        }
        date = sb.toString();
        return date;
    }

    /**
     * TYPE_DATE_ONLY gives only the fixed yesterday string; any other type fills the yesterday
     * format resource with the time in 24-hour or AM/PM form.
     */
    private static String formatYesterday(int type, Calendar compareTime, Context context) {
        if (type == TYPE_DATE_ONLY) {
            return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1848);
        } else {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_pm_hm);
            }
            return String.format(WBContext.getAppContext().getString(R.string.time_format_yesterday_s1), format.format(compareTime.getTime()));
        }
    }

    /**
     * The weekday name alone, or with the time in the device's clock style.
     */
    private static String formatWeekday(int type, Calendar compareTime, Context context) {
        if (type == TYPE_DATE_ONLY) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_e);
            return format.format(compareTime.getTime());
        } else {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_e_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_e_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_e_pm_hm);
            }
            return format.format(compareTime.getTime());
        }
    }

    /**
     * Month and day alone, or with the time in the device's clock style.
     */
    private static String formatMonthDay(int type, Calendar compareTime, Context context) {
        if (type == TYPE_DATE_ONLY) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_md);
            return format.format(compareTime.getTime());
        } else {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_md_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_md_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_md_pm_hm);
            }
            return format.format(compareTime.getTime());
        }
    }

    /**
     * Full date alone, or with the time in the device's clock style.
     */
    private static String formatYearMonthDay(int type, Calendar compareTime, Context context) {
        if (type == TYPE_DATE_ONLY) {
            SimpleDateFormat format = getDateFormat(R.string.time_format_ymd);
            return format.format(compareTime.getTime());
        } else {
            SimpleDateFormat format;
            if (DateUtil.is24HourFormat(context)) {
                format = getDateFormat(R.string.time_format_ymd_hm);
            } else if (compareTime.get(Calendar.AM_PM) == 0) {
                format = getDateFormat(R.string.time_format_ymd_am_hm);
            } else {
                format = getDateFormat(R.string.time_format_ymd_pm_hm);
            }
            return format.format(compareTime.getTime());
        }
    }

    /**
     * The pattern comes from the caller and the locale from Locale.getDefault(); DateFormat.parse
     * reads from the start of the string and may leave trailing text unread. On failure it prints
     * the stack trace and returns 0.
     */
    public static long parseDate(@NonNull String dateString, @NonNull String pattern) {
        SimpleDateFormat format = createDateFormat(pattern);
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    /**
     * The Calendar round trip keeps the same instant, so the result is that instant in the default
     * time zone under the given pattern.
     */
    public static String formatWithPattern(long millseconds, String patternString) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(millseconds));
        SimpleDateFormat format = createDateFormat(patternString);
        return format.format(c.getTime());
    }

    public static String formatYmd(long millis) {
        return getDateFormat(R.string.time_format_ymd2).format(new Date(millis));
    }

    /**
     * Uses the same fixed pattern as formatDate, so the two round-trip at day precision.
     */
    public static long parseDefaultDate(String dateString) {
        return parseDate(dateString, "yyyy-MM-dd");
    }

    /**
     * Same unit split as formatDuration, but returns only the largest non-zero unit, truncated: 1
     * day 23 hours gives 1 day. Input under one second, or negative, yields an empty string.
     */
    public static String formatLargestDuration(long duration) {
        long day = duration / (24 * 60 * 60 * 1000);
        duration = duration - day * 24 * 60 * 60 * 1000;
        long hour = duration / (60 * 60 * 1000);
        duration = duration - hour * 60 * 60 * 1000;
        long minute = duration / (60 * 1000);
        duration = duration - minute * 60 * 1000;
        long second = duration / 1000;
        if (day > 0) {
            return day + WBContext.getAppContext().getString(R.string.basic_base_time_day);
        }

        if (hour > 0) {
            return hour + WBContext.getAppContext().getString(R.string.basic_base_time_xs);
        }

        if (minute > 0) {
            return minute + WBContext.getAppContext().getString(R.string.basic_base_time_minute);
        }

        if (second > 0) {
            return second + WBContext.getAppContext().getString(R.string.basic_base_time_second);
        }
        return "";
    }


}
