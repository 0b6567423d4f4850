/*
 * Holds one month as six pre-filled week objects, plus a month number and a week count.
 */
package com.android.wyy.widget.calendar;

/**
 * 一个月的数据
 */
public class MyCalendarMonth {
	public int mCurrentMonth;
	public MyCalendarWeek[] mWeekList;
	public int mWeekCount;
	
	public MyCalendarMonth() {
		mWeekList = new MyCalendarWeek[6];
		for( int i=0 ; i<6 ; i++ ) {
			mWeekList[i] = new MyCalendarWeek();
		}
	}
}
