package com.android.wyy.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTools {

	/**
	 * "yyyy-M-d" with the month counted from 0 (as Calendar.MONTH) to the millis of noon that
	 * day, so adding whole days of 86400000 ms lands on the right date across a daylight saving
	 * change.
	 */
	public static long getMillis(String date) {
		String[] p = date.split("-");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), 12, 0);
		return c.getTimeInMillis();
	}

	/** "yyyy-MM-dd", month counted from 1. */
	public static String getDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
	}
}
