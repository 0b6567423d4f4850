/*
 * Drives a single-day schedule screen: it binds to views in the given Activity, shows the selected
 * date, and lets two buttons step one day back or forward. Each date change clears the hour view,
 * asks the callback to fill it for the new date, redraws it, and scrolls back to 8 o'clock. mCal
 * holds the displayed date between clicks.
 */
package com.android.wyy.widget.calendar;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylerix.wyy.R;

import java.util.Calendar;

/**
 * 日历显示管理
 */
public class MyCalendarDayView{
	Activity mActivity;
	
	Calendar mCal = Calendar.getInstance();

	// 选中日期后显示
	TextView mDateText;

	// 时间表格
	MyCalendarHourView cal;

	// 前一天按钮
	ImageButton mBtnLeft;

	// 后一天按钮
	ImageButton mBtnRight;
	
	IMyCalendarView mMyCalendarViewCallback;
	
	/**
	 * 构造函数
	 * @param activity
	 * @param iSelYear
	 * @param iSelMonth
	 * @param iSelDay 选中的日期
	 */
	public MyCalendarDayView(final Activity activity, int iSelYear, int iSelMonth, int iSelDay,
			IMyCalendarView callback) {
		mActivity = activity;
		mMyCalendarViewCallback = callback;
		
		mDateText = (TextView) mActivity.findViewById(R.id.tv_date);
		// The activity's layout must contain tv_date, btn_left, btn_right, and a scroll_view_hours
		// ScrollView whose first child is a MyCalendarHourView; otherwise these casts or the calls
		// on them fail.
		cal = (MyCalendarHourView) ((ScrollView) mActivity.findViewById(R.id.scroll_view_hours)).getChildAt(0);
		// iSelMonth is 1-based, as the callbacks receive it, while Calendar counts months from 0.
		mCal.set(iSelYear, iSelMonth-1, iSelDay); //日期固定
		mDateText.setText(new StringBuilder("" + mCal.get(Calendar.YEAR) + "年"
				+ (mCal.get(Calendar.MONTH) + 1) + "月" + mCal.get(Calendar.DATE) + "日"));
		
		// The callback gets the hour view so it can fill it for that day before the first draw.
		if(mMyCalendarViewCallback != null) {
			mMyCalendarViewCallback.onCalendarDayChange(
					mCal.get(Calendar.YEAR),
					mCal.get(Calendar.MONTH) + 1,
					mCal.get(Calendar.DATE),
					cal);
		}
		
		// 自动跳转到某个时间
		final ScrollView scrollView = (ScrollView) mActivity.findViewById(R.id.scroll_view_hours);
		// Handler() binds to the calling thread's Looper, so this constructor must run on a thread
		// that has one, such as the UI thread. The 50 ms delay makes the scroll run after
		// construction rather than during it.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, cal.getHourY(8));
			}
		}, 50);

		// 按钮
		mBtnLeft = (ImageButton) mActivity.findViewById(R.id.btn_left);
		mBtnRight = (ImageButton) mActivity.findViewById(R.id.btn_right);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Calendar.add rolls over month and year, so January 1 goes back to December 31 of
				// the previous year.
				mCal.add(Calendar.DATE, -1);
				mDateText.setText(new StringBuilder("" + mCal.get(Calendar.YEAR) + "年"
						+ (mCal.get(Calendar.MONTH) + 1) + "月" + mCal.get(Calendar.DATE) + "日"));
				cal.clearAppointment(); //清楚上一天的预约项
				
				// Runs after clearing, so only the new day's entries are in the hour view when it
				// is redrawn below.
				if(mMyCalendarViewCallback != null) {
					mMyCalendarViewCallback.onCalendarDayChange(
							mCal.get(Calendar.YEAR),
							mCal.get(Calendar.MONTH) + 1,
							mCal.get(Calendar.DATE),
							cal);
				}
				
				cal.invalidate(); //刷新
				scrollView.scrollTo(0, cal.getHourY(8));
			}
		});
		mBtnRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same sequence as the left button, but one day forward.
				mCal.add(Calendar.DATE, 1);
				mDateText.setText(new StringBuilder("" + mCal.get(Calendar.YEAR) + "年"
						+ (mCal.get(Calendar.MONTH) + 1) + "月" + mCal.get(Calendar.DATE) + "日"));
				cal.clearAppointment(); //清楚上一天的预约项
				
				if(mMyCalendarViewCallback != null) {
					mMyCalendarViewCallback.onCalendarDayChange(
							mCal.get(Calendar.YEAR),
							mCal.get(Calendar.MONTH) + 1,
							mCal.get(Calendar.DATE),
							cal);
				}
				
				cal.invalidate(); //刷新
				scrollView.scrollTo(0, cal.getHourY(8));
			}
		});
	}
	
	public MyCalendarHourView getHourView() {
		return cal;
	}
}
