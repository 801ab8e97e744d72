/*
 * Answers calendar checks on a date (week, month, quarter or year end, or same day as another
 * date), lists the days from a start date up to today, and reports whether initialization has
 * finished. The date checks compare only the year, month and day values from UtilDate, so the time
 * of day never matters. isCoeInitEnd is static and reads platform and property state; the other
 * methods keep no state.
 */
package com.evvalio.coe.util;

import com.evvalio.bpms.server.Quota;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.coe.install.dao.CoeIniDaoFactory;
import com.evvalio.coe.system.property.CoePropertyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 用于处理coe初始化相关操作类
 *
 */
public class CoEInitUtil {

	/**
	 * Returns a fresh instance on each call; the class has no fields, so any instance behaves the
	 * same.
	 */
	public static CoEInitUtil getInstance() {
		return new CoEInitUtil();
	}
	
	/**
	 * 判断当前是否为周末
	 * @param date
	 * @return
	 */
	public boolean isWeekEnd(Date date) {
		Date lastWeek = UtilDate.getLastDayOfWeek(date);
		if (isSameDate(lastWeek, date)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断当前是否为月末
	 * @param date
	 * @return
	 */
	public boolean isMonthEnd(Date date) {
		Date lastMonth = UtilDate.getLastDayOfMonth(date);
		if (isSameDate(lastMonth, date)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断当前是否为季度末
	 * @param date
	 * @return
	 */
	public boolean isQuarterEnd(Date date) {
		// Matches the fixed month and day pairs 3/31, 6/30, 9/30 and 12/31 without looking at the
		// year.
		if (UtilDate.getMonth(date) == 3 && UtilDate.getDay(date) == 31) {
			return true;
		}
		
		if (UtilDate.getMonth(date) == 6 && UtilDate.getDay(date) == 30) {
			return true;
		}
		
		if (UtilDate.getMonth(date) == 9 && UtilDate.getDay(date) == 30) {
			return true;
		}
		
		if (UtilDate.getMonth(date) == 12 && UtilDate.getDay(date) == 31) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断当前是否为年末
	 * @param date
	 * @return
	 */
	public boolean isYearEnd(Date date) {
		if (UtilDate.getMonth(date) == 12 && UtilDate.getDay(date) == 31) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断date1与date2是否为同一天（date2为空时取当前日期）
	 * @param date1 时间1
	 * @param date2 时间2
	 * @return
	 */
	public boolean isSameDate(Date date1, Date date2) {
		Date curDate = date2;
		if (curDate == null) {
			curDate = new Date();
		}
		// A null date1 gives false; otherwise the year, month and day must all match, so 10:00 and
		// 23:59 on one day count as the same date.
		if (date1 != null && UtilDate.getYear(curDate) == UtilDate.getYear(date1) && UtilDate.getMonth(curDate) == UtilDate.getMonth(date1) && UtilDate.getDay(curDate) == UtilDate.getDay(date1)) {
			return true;
		}
		return false;
	}
	
	public ArrayList getDelayDateList(Date dateFrom, Date today) {
		ArrayList list = new ArrayList();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateFrom);
		// dateFrom never changes, so while it is before today only the break below ends the loop.
		// Example: dateFrom day 1 10:00 and today day 3 09:00 give [day 2 10:00, day 3 10:00],
		// since the start day is never added. A dateFrom on or after today's date gives an empty
		// list.
		while (dateFrom.before(today) || isSameDate(calendar.getTime(), today)) {
			if (!isSameDate(calendar.getTime(), dateFrom)) {
				list.add(calendar.getTime());
			}
			if (isSameDate(calendar.getTime(), today)) {
				break;
			}
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		return list;
	}
	
	/**
	 * 判断coe是否已初始化完毕
	 * @return
	 */
	public static boolean isCoeInitEnd() {
		if (!Quota.isCoE()) {
			return false;
		}
		
		String initStep = CoePropertyUtil.getPropertyValue("InitStep");
		
		// The init flag is checked first, so InitStep is parsed only once that flag is positive. A
		// missing InitStep then counts as finished, and non-numeric text makes parseInt throw
		// NumberFormatException.
		if (CoeIniDaoFactory.createCoeIni().isInit() <= 0) {
			return false;
		} else if (initStep != null && Integer.parseInt(initStep) < 6) {
			return false;
		} else {
			return true;
		}
	}

	public static void main(String[] args) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		new CoEInitUtil().getDelayDateList(calendar.getTime(), new Date());
	}
}
