/*
 * Formats counts and durations for display. It also answers daily and every-N-days gating
 * questions by comparing the current day-of-year with values stored through UserInfoSPManager. The
 * gating methods update the stored day when they return true.
 */
package com.zalvotec.who.feed.util;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeUtil {
	/**
	 * Values below 1000, including negatives, are returned as-is. 1000 to 9999 become thousands
	 * with one decimal, so 1500 becomes "1.5k". 10000 and above become units of ten thousand with
	 * a "w" suffix, so 12345 becomes "1.2w".
	 */
	public static String formatCount(int count) {
		String countString = "";
		if(count < 1000) {
			return count + "";
		}
		else if(count >= 10000) {
			// w
			DecimalFormat dc =new DecimalFormat("0.0");
			countString = dc.format((float) count / 10000) + "w";

		} else if (count >= 1000) {
			// k
			DecimalFormat dc =new DecimalFormat("0.0");
			countString = dc.format((float) count / 1000) + "k";
		}
		return countString;
	}

	public static String formatMillisToSeconds(long millis) {
		if (millis < 0) {
			return "0";
		}
		DecimalFormat decimalFormat = new DecimalFormat("#");
		// The "#" pattern rounds to whole seconds using DecimalFormat's default half-even mode. So
		// 1400 gives "1", and 2500 gives "2".
		return decimalFormat.format(millis*1.0/1000);
	}

	public static boolean isFirstLaunchToday() {
		int day = UserInfoSPManager.getInstance().getNowDay();
		int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		WBLogger.d("day=======" + day + "===curDay==" + curDay);
		// A stored -1 means no day has been recorded yet. On a new day, the day and the flag are
		// both reset, and the result is true. On the same day, the result is the inverse of the
		// stored flag.
		if (day == -1 || day != curDay) {
			//新的一天 首次启动
			UserInfoSPManager.getInstance().setNowDay(curDay);
			UserInfoSPManager.getInstance().setFirst(true);
			return true;
		} else {
			if (UserInfoSPManager.getInstance().isFirst()) {
				WBLogger.d("isFirst===========1");
				return false;
			} else {
				WBLogger.d("isFirst===========2");
				return true;
			}
		}
	}

	//距上次记录超过day天时记录今天并返回true
	public static boolean shouldShowByDayInterval(int day){
		int newDay = UserInfoSPManager.getInstance().getNewDay();
		int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// The gap is the day-of-year difference, counted across the turn of the year. For example,
		// stored 100, today 104 and day 3 gives 4 > 3, which is true and records 104.
		if (newDay == -1 || daysSince(newDay, curDay) > day){
			UserInfoSPManager.getInstance().setNewDay(curDay);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the same logic as shouldShowByDayInterval, but with its own stored day, so the two
	 * intervals are tracked independently.
	 */
	public static boolean shouldShowByDayIntervalAlt(int day){
		int newDay = UserInfoSPManager.getInstance().getNewPermissionDay();
		int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (newDay == -1 || daysSince(newDay, curDay) > day){
			UserInfoSPManager.getInstance().setNewPermissionDay(curDay);
			return true;
		} else {
			return false;
		}
	}

	private static int daysSince(int storedDay, int curDay) {
		int gap = curDay - storedDay;
		// A negative gap means the year has wrapped, so the length of the previous calendar year
		// is added. For example, stored 360 and today 3 in a year following a 365-day year gives 3
		// - 360 + 365 = 8.
		if (gap < 0) {
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);
			gap += lastYear.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return gap;
	}
}
