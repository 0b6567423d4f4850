/*
 * Holds one calendar row of seven day objects, all created up front.
 */
package com.android.wyy.widget.calendar;

public class MyCalendarWeek {

	public MyCalendarDay[] mDayListOfWeek = new MyCalendarDay[7]; // 周的日数

	public MyCalendarWeek() {
		for (int i = 0; i < 7; i++) {
			mDayListOfWeek[i] = new MyCalendarDay();
		}
	}
}
