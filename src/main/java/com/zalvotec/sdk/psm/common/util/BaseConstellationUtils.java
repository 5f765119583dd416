package com.zalvotec.sdk.psm.common.util;

/**
 * The star sign of a birthday.
 */
public class BaseConstellationUtils {

    /** First day of each sign, by month: from that day on the month's later sign applies. */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    /** Signs in calendar order, starting with the one that begins the year (Capricorn). */
    private static final String[] NAMES = {"摩羯座", "水瓶座", "雙魚座", "牡羊座", "金牛座", "雙子座",
            "巨蟹座", "獅子座", "處女座", "天秤座", "天蠍座", "射手座", "摩羯座"};

    private static final String[] ENGLISH_NAMES = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini",
            "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn"};

    private BaseConstellationUtils() {
    }

    /** @param month 1 to 12 @param day 1 to 31 */
    public static String getConstellation(int month, int day) {
        return NAMES[indexOf(month, day)];
    }

    public static String getEnglishConstellation(int month, int day) {
        return ENGLISH_NAMES[indexOf(month, day)];
    }

    private static int indexOf(int month, int day) {
        int m = Math.max(1, Math.min(12, month));
        return day < START_DAYS[m - 1] ? m - 1 : m;
    }
}
