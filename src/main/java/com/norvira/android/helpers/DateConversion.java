/*
 * Static date helpers that parse date strings and then compute an age, reformat a date, build a
 * month label or produce a relative "time ago" string. isValid and getAge parse with
 * SimpleDateFormat patterns. getDateTime and getLastActivityTime split date-T-time text by hand;
 * getDateTime takes its month label from getNameOfMonth, and getLastActivityTime converts its
 * parts through dateToMilliSeconds. Parsing and Calendar conversions all use the device's default
 * zone and locale.
 */
package com.norvira.android.helpers;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DateConversion {

	/**
	 * Age in whole years from a birth date string in the given pattern; a parse failure is printed
	 * and 0 is returned.
	 */
	public static int getAge(String bd, String format) {

		int age = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat(format);
			Date date = df.parse(bd);

			Calendar birthDay = Calendar.getInstance();
			birthDay.setTime(date);

			Calendar today = new GregorianCalendar();

			// The year difference comes first, then one is subtracted if this year's birthday is
			// still ahead: for birth month index 9 with today at index 2, the month test holds, so
			// a 30-year difference yields 29.
			age = today.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);

			// birthday not reached yet this year
			boolean monthAdd = birthDay.get(Calendar.MONTH) > today
					.get(Calendar.MONTH);
			boolean dayAdd = (birthDay.get(Calendar.MONTH) == today
					.get(Calendar.MONTH))
					&& (birthDay.get(Calendar.DATE) > today
							.get(Calendar.DATE));

			if (monthAdd || dayAdd)
				age--;
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}

		return age;

	}
	
	/**
	 * Null input gives an empty string and any failure gives null. Otherwise a date from before
	 * the current year gets the fixed pattern with year and time, and a date in the current year
	 * or later gets the caller's format.
	 */
	public static String isValid(String dt, String formatFrom, String format) {

		if (dt == null)
			return "";

		Date date = null;
		String formatted = null;

		SimpleDateFormat simpleFormat;
		Calendar calendar;

		try {
			simpleFormat = new SimpleDateFormat(formatFrom);
			date = simpleFormat.parse(dt);

			calendar = Calendar.getInstance();
			calendar.setTime(date);

			int currYear = Calendar.getInstance().get(Calendar.YEAR);
			int prevYear = calendar.get(Calendar.YEAR);

			String customeFormat = currYear > prevYear ? "MMM dd, yyyy HH:mm"
					: format;

			simpleFormat = new SimpleDateFormat(customeFormat);

			formatted = simpleFormat.format(date);

		} catch (Exception e) {
			System.out.println(e.getMessage());
			formatted = null;
		}

		return formatted;

	}
	
	/**
	 * Only the part before "T" is read, split on "-" into year, month and day. Month 05 and day 07
	 * become "Mei 7, " followed by the year, since parseInt drops leading zeros. Fewer than three
	 * parts or non-numeric parts throw.
	 */
	public static String getDateTime(String dateTime) {

		String[] dateString = dateTime.split("T");
		String[] dates = dateString[0].split("-");

		int year_sys = Integer.parseInt(dates[0]);
		int month_sys = Integer.parseInt(dates[1]);
		int day_sys = Integer.parseInt(dates[2]);

		String result = getNameOfMonth(month_sys) + " " + day_sys + ", "
				+ year_sys;

		return result;

	}
	
	/**
	 * Needs a "T" followed by at least hours and minutes, and only the first two ":" parts are
	 * read, so the time is taken as device-local. Null gives an empty string. A minimum resolution
	 * of 0 lets DateUtils use units down to seconds.
	 */
	public static String getLastActivityTime(String dateTime) {
		
		String result = "";
		
		if(dateTime != null) {
		
			String[] dateString = dateTime.split("T");
			String[] dates = dateString[0].split("-");
			String[] times = dateString[1].split(":");
	
			int year_sys = Integer.parseInt(dates[0]);
			int month_sys = Integer.parseInt(dates[1]);
			int day_sys = Integer.parseInt(dates[2]);
	
			int hour_sys = Integer.parseInt(times[0]);
			int min_sys = Integer.parseInt(times[1]);
			
			long now = System.currentTimeMillis();
			
			long then = dateToMilliSeconds(day_sys, month_sys, year_sys, hour_sys, min_sys);
			
			result = DateUtils.getRelativeTimeSpanString(then, now, 0).toString();

		}		

		return result;

	}

	public static long dateToMilliSeconds(int day, int month,
			int year, int hour, int minute) {

		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so month 1 becomes index 0; seconds are set to 0.
		c.set(year, month-1, day, hour, minute, 0);
		return c.getTimeInMillis();

	}

	/**
	 * The numbers 1 to 12 map to short labels; any other number returns an empty string.
	 */
	public static String getNameOfMonth(int num) {

		String month = "";

		switch (num) {

		case 1:
			month = "Jan";
			break;
		case 2:
			month = "Feb";
			break;
		case 3:
			month = "Mar";
			break;
		case 4:
			month = "Apr";
			break;
		case 5:
			month = "Mei";
			break;
		case 6:
			month = "Jun";
			break;
		case 7:
			month = "Jul";
			break;
		case 8:
			month = "Agu";
			break;
		case 9:
			month = "Sep";
			break;
		case 10:
			month = "Okt";
			break;
		case 11:
			month = "Nov";
			break;
		case 12:
			month = "Des";
			break;

		}

		return month;

	}

	/**
	 * Unlike getNameOfMonth, this takes a 0-based index matching Calendar.MONTH: 0 is the first
	 * month and 11 the last, and other values return an empty string.
	 */
	public static String getLongNameOfMonth(int num) {

		String month = "";

		switch (num) {

		case 0:
			month = "Januari";
			break;
		case 1:
			month = "Februari";
			break;
		case 2:
			month = "Maret";
			break;
		case 3:
			month = "April";
			break;
		case 4:
			month = "Mei";
			break;
		case 5:
			month = "Juni";
			break;
		case 6:
			month = "Juli";
			break;
		case 7:
			month = "Agustus";
			break;
		case 8:
			month = "September";
			break;
		case 9:
			month = "Oktober";
			break;
		case 10:
			month = "November";
			break;
		case 11:
			month = "Desember";
			break;

		}

		return month;

	}

	/**
	 * The years from years[0] to the later of lastYear and the last entry of years, one each.
	 */
	public static Integer[] extendYears(Integer[] years, int lastYear) {
		// Only the first and last entries are read, and every year in between is filled in: {5, 7}
		// with lastYear 9 gives 5..9, and with lastYear 3 gives 5..7. An empty array throws, and a
		// first entry above the end gives an empty result.
		List<Integer> list = new ArrayList<Integer>();
		int end = Math.max(lastYear, years[years.length - 1]);
		for (int y = years[0]; y <= end; y++) {
			list.add(y);
		}
		return list.toArray(new Integer[list.size()]);
	}

}
