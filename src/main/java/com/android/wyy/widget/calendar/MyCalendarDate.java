/*
 * Builds a six-week grid of dates for a month, starting on the locale's first day of the week, by
 * moving one shared Calendar forward a day at a time. setCurrentMonth stores the resulting grid in
 * mCurrentMonth.
 */
package com.android.wyy.widget.calendar;

import android.util.Log;

import java.util.Calendar;

/**
 * 多日期日历数据管理类
 */
public class MyCalendarDate {
	public MyCalendarMonth mCurrentMonth; //当前月
	public MyCalendarMonth mLastMonth; //上个月
	public MyCalendarMonth mNextMonth; //下个月
	Calendar mCalendar = Calendar.getInstance();
	
	public MyCalendarDate() {
	}
	
	/**
	 * 设置当前月
	 * @param year
	 * @param month
	 */
	public void setCurrentMonth(int year, int month) {
		mCurrentMonth = createMonth(year, month);
	}
	
	/**
	 * 创建日历数据
	 * @param year
	 * @param month
	 * @return
	 */
	public MyCalendarMonth createMonth(int year, int month) {
		MyCalendarMonth aMonth = new MyCalendarMonth();
		aMonth.mCurrentMonth = month;
		
		mCalendar.set(year, month-1, 1); //设置当前月第一天
		int iFirstDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK); //当月第一天是星期几
		// Subtracting 7 from a positive step below keeps it in -6..0. With Sunday first (1) and a
		// month that starts on Wednesday (4), the step is -3, back to the previous Sunday. With
		// Monday first (2) and a Sunday start (1), the step 1 becomes -6.
		int iDayStep = mCalendar.getFirstDayOfWeek() - iFirstDayOfWeek; //一周起始日与当月第一天星期的间隔天数
		
		if(iDayStep > 0) {
			iDayStep -= 7;
		}
		
		mCalendar.add(Calendar.DATE, iDayStep);
		//开始计算本月每天数据
		for(int posOfWeek=0; posOfWeek<6; posOfWeek++) {
			for(int posOfDay=0; posOfDay<7; posOfDay++) {
				// Stops filling once a later week would start past the month. The year test covers
				// December, whose next month 0 is not greater than 11. break leaves only the inner
				// loop, so each remaining week breaks at once, mWeekCount counts only the filled
				// weeks, and rows beyond them keep their earlier values.
				if(posOfDay == 0 && posOfWeek>0 &&
						(mCalendar.get(Calendar.MONTH) > month-1 || mCalendar.get(Calendar.YEAR) > year)) {
					break;
				}
				
				if(posOfDay == 0) {
					aMonth.mWeekCount++;
				}

				// Requires mWeekList to hold six weeks of seven preallocated days.
				MyCalendarDay aDay = aMonth.mWeekList[posOfWeek].mDayListOfWeek[posOfDay];
				
				mCalendar.getTime();
				aDay.mYear = mCalendar.get(Calendar.YEAR);
				aDay.mMonth = mCalendar.get(Calendar.MONTH) + 1;
				aDay.mDay = mCalendar.get(Calendar.DATE);

				mCalendar.add(Calendar.DATE, 1);
			}
		}

		Log.d("wyy", "week count:" + aMonth.mWeekCount);
		for(int i=0; i<6; i++) {
			String strTmp = "";
			for(int j=0; j<7; j++) {
				strTmp += aMonth.mWeekList[i].mDayListOfWeek[j].mDay + ",";
			}
			
			Log.d("wyy", strTmp);
		}
		
		return aMonth;
	}
}
