package com.soldanix.wifi104.util;

import java.util.Calendar;

/**
 * Date helpers for the timings.
 */
public class DateFmtUtil {

	/**
	 * Today as 1..7, Monday first (Monday 1 ... Sunday 7), the numbering of the repeat-day bits:
	 * day k is bit k-1 and day1 is Monday.
	 */
	public static int getWeekOfDate() {
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday 1 ... Saturday 7.
		return weekday == Calendar.SUNDAY ? 7 : weekday - 1;
	}
}
