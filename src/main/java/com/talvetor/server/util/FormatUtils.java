/*
 * Formats prices stored in hundredths as two-decimal strings, formats dates as "yyyy-MM-dd" or
 * "MM/dd.", and parses "yyyy-MM-dd" text back to dates. The four parse methods share the single
 * static mDateFormat, so they accept exactly the same input. dayForWeek maps a date to a Chinese
 * weekday label.
 */
package com.talvetor.server.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtils {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
	 */
	private static String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The pattern keeps a trailing dot; for example, the seventh of March formats as "03/07.".
	 */
	private static SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd.");

	private static DecimalFormat format = new DecimalFormat("#0.00");

	public static String formatPrice(int price) {
		// Divides by 100, so 1234 gives "12.34", 5 gives "0.05" and -150 gives "-1.50".
		double result = price * 1.0D / 100;
		return format.format(result);
	}

	public static String formatDoctListScheduleDateTime(Date dateTime) {

		return sdf2.format(dateTime);
	}

	public static String formatDateTime(Date dateTime) {
		return mDateFormat.format(dateTime);
	}

	public static Date parseStringToDate(String dateTimeStr) throws ParseException {
		// SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
		// instead of failing. Text that does not start with the pattern throws ParseException.
		return mDateFormat.parse(dateTimeStr);
	}

	public static Date parseShiftTableStringToDate(String dateTimeStr) throws ParseException {
		return mDateFormat.parse(dateTimeStr);
	}

	public static Date parseCommentToDate(String dateTimeStr) throws ParseException {
		return mDateFormat.parse(dateTimeStr);
	}

	public static Date parseAppointmentDateStringToDate(String dateTimeStr) throws ParseException {
		return mDateFormat.parse(dateTimeStr);
	}

	/*
	 * 将指定的日期转换成星期几
	 * @param date
	 * @return 星期几
	 */
	public static String dayForWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dayForWeek = c.get(Calendar.DAY_OF_WEEK);
		// Example: a Wednesday has DAY_OF_WEEK 4 and returns weeks[3], "周三".
		return weeks[dayForWeek - 1];
	}

}
