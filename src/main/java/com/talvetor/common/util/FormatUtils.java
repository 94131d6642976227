/*
 * Formats and parses the dates, prices and masked strings shown in the UI. Every parse method uses
 * the same yyyy-MM-dd SimpleDateFormat. All formatters are static instances shared by every
 * caller, and SimpleDateFormat and DecimalFormat keep internal state, so they are not meant for
 * concurrent use. Weekday names load lazily from resources.
 */
package com.talvetor.common.util;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtils {
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd.");

	private static DecimalFormat format = new DecimalFormat("#0.00");

	/**
	 * Localized weekday names. Index 0 must be Sunday's name, because Calendar's DAY_OF_WEEK gives
	 * 1 for SUNDAY.
	 */
	private static String[] weeks;

	/**
	 * fee is in hundredths, so 1234 becomes 12.34 and 5 becomes 0.05. The pattern always keeps two
	 * decimals and at least one integer digit.
	 */
	public static String formatPrice(int fee) {
		double d = fee * 1.0 / 100;
		return format.format(d);
	}

	public static String formatDoctListScheduleDateTime(Date date) {
		return sdf2.format(date);
	}

	public static String formatDateTime(Date date) {
		return mDateFormat.format(date);
	}

	public static Date parseStringToDate(String fakedate) throws ParseException {
		return mDateFormat.parse(fakedate);
	}

	public static Date parseShiftTableStringToDate(String fakedate)
			throws ParseException {
		return mDateFormat.parse(fakedate);
	}

	public static Date parseCommentToDate(String fakedate) throws ParseException {
		return mDateFormat.parse(fakedate);
	}

	public static Date parseAppointmentDateStringToDate(String fakedate)
			throws ParseException {
		return mDateFormat.parse(fakedate);
	}

	public static String dayForWeek(Date date) {
		// Reloaded whenever the array is missing or shorter than seven entries.
		if (weeks == null || weeks.length < 7) {
			weeks = PalmHospitalApplication.getInstance().getResources()
					.getStringArray(R.array.weeks);
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dayForWeek = c.get(Calendar.DAY_OF_WEEK);
		// 这里一定要注意：通过Calendar算出的系统星期取值范围为1-7，而不是0-6；
		return weeks[dayForWeek - 1];
	}

	public static String formatSensitiveString(String oldSrting, int start,
			int end) {
		// Keeps start leading and end trailing characters and replaces the middle with stars.
		// Example: 12345678901 with 3 and 4 gives 123****8901. A string no longer than start plus
		// end comes back unchanged.
		if (oldSrting.length() > (start + end)) {
			StringBuffer bf = new StringBuffer();
			for (int i = 0; i < oldSrting.length() - start - end; i++)
				bf.append("*");
			oldSrting = oldSrting.substring(0, start)
					+ bf.toString()
					+ oldSrting.substring(oldSrting.length() - end,
							oldSrting.length());
			return oldSrting;
		} else
			return oldSrting;
	}
	
	public static String formatSensitiveMobile(String oldSrting){
		return formatSensitiveString(oldSrting, 3, 4);
	}
	
	public static String formatSensitiveCardId(String oldCardSrting){
		return formatSensitiveString(oldCardSrting, 4, 4);
	}
}
