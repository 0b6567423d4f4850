package com.android.wyy.widget.calendar;

/**
 * 多日期日历数据管理类
 * 日期
 */
public class MyCalendarDay{
	public int mYear; //日期对应的年
	/**
	 * Stored 1-based, because createMonth writes Calendar.MONTH plus one.
	 */
	public int mMonth; //日期对应的月
	public int mDay; //日期
}
