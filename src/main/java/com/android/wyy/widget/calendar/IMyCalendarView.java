/*
 * Callback contract for a calendar screen: it supplies each month's cell data and reacts to day
 * changes and cell clicks, with months counted from 1.
 */
package com.android.wyy.widget.calendar;

import java.util.HashMap;
import java.util.List;

public interface IMyCalendarView {
	/**
	 * Cell单日期状态
	 */
	public static final int CELL_STATE_FREE = 1; //空闲
	public static final int CELL_STATE_DISABLE = 2; //不能预约
	public static final int CELL_STATE_REST = 3; //休息
	public static final int CELL_STATE_FULL = 4; //全满
	
	/**
	 * 月单元格内容(HashMap)Key
	 */
	public static final String KEY_CELL_DATE = "DATE";
	public static final String KEY_CELL_STATE = "STATE";
	public static final String KEY_CELL_FREE = "FREE";
	public static final String KEY_CELL_FREE_NUMBER = "NUMBER";
	
	
	/**
	 * Each returned map describes one cell, using the KEY_ constants above as keys.
	 */
	public List<HashMap<String, Object>> onCalendarMonthChange(int year, int month);
	public void onCalendarDayChange(int year, int month, int day,
			MyCalendarHourView hourView);
	public void onCalendarCellClick(int year, int month, int day);
}
