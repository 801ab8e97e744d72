// Stand-in for the host platform: date formatting and calendar arithmetic.
package com.evvalio.bpms.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class UtilDate {

	private UtilDate() {
	}

	/**
	 * yyyy-MM-dd HH:mm:ss; "" for null.
	 */
	public static String datetimeFormat(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * yyyy-MM-dd HH:mm:ss on the 24-hour clock; "" for null.
	 */
	public static String datetimeFormat24(Timestamp time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * yyyy-MM-dd; "" for null.
	 */
	public static String dateFormat(Timestamp time) {
		return format(time, "yyyy-MM-dd");
	}

	/**
	 * A short form relative to now: "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" within this year,
	 * else "yyyy-MM-dd HH:mm"; "" for null.
	 */
	public static String getAliasDatetime(Timestamp time) {
		if (time == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = calendar(time);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(then, now)) {
			return "今天 " + format(time, "HH:mm");
		}
		if (sameDay(then, yesterday)) {
			return "昨天 " + format(time, "HH:mm");
		}
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return format(time, "MM-dd HH:mm");
		}
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Milliseconds since the epoch of the text read in the SimpleDateFormat pattern.
	 */
	public static long getTimes(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static int getYear(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	/**
	 * Month of the year, 1 to 12.
	 */
	public static int getMonth(Date date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return calendar(date).get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The Sunday ending the Monday-to-Sunday week of the date, at the same time of day.
	 */
	public static Date getLastDayOfWeek(Date date) {
		Calendar c = calendar(date);
		int daysToSunday = (Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
		c.add(Calendar.DAY_OF_MONTH, daysToSunday);
		return c.getTime();
	}

	/**
	 * The last day of the date's month, at the same time of day.
	 */
	public static Date getLastDayOfMonth(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	private static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
