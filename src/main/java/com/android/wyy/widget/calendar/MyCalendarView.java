/*
 * Shows a month grid in the activity's own layout: a GridView of day cells, left and right buttons
 * that step one month back or forward, and a title reading year年month月. The shared Calendar mCal
 * holds the displayed month. Each step moves mCal, updates mDate, asks the callback for that
 * month's list of per-day maps, and hands month and list to the inner adapter before refreshing.
 * The adapter colours cells and picks a cell layout from each matching map's STATE, and a tapped
 * cell reports its year, month and day to the callback.
 */
package com.android.wyy.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.wyy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyCalendarView {

	Activity mActivity; // 所属UI View
	GridView mGridView;
	MyCalendarDate mDate;
	CalendarGridAdapter myCalAdapter;
	ImageButton mBtnLeft, mBtnRight;
	Calendar mCal = Calendar.getInstance();
	TextView mDateText;

	/**
	 * May be null; every call through it is guarded, and without it the data list stays null, so
	 * cells show only the disabled layout.
	 */
	IMyCalendarView mMyCalendarViewCallback; // 回调
	ArrayList<HashMap<String, Object>> mDataList;
	HashMap<String, Object> map;

	public MyCalendarView(Activity act, final IMyCalendarView callback) {
		mActivity = act;
		mMyCalendarViewCallback = callback;
		mGridView = (GridView) mActivity.findViewById(R.id.grid_view);
		myCalAdapter = new CalendarGridAdapter(mActivity.getApplicationContext());

		// 初始化 当前月 日历
		mDate = new MyCalendarDate();
		mCal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so the +1 passes months as 1 to 12: January gives 0 and is
		// passed as 1.
		mDate.setCurrentMonth(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
		// 绑定 日历 数据
		myCalAdapter.setMonth(mDate.mCurrentMonth);
		if (mMyCalendarViewCallback != null) {
			mDataList = (ArrayList<HashMap<String, Object>>) mMyCalendarViewCallback.onCalendarMonthChange(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
		}
		myCalAdapter.setData(mDataList);
		mGridView.setAdapter(myCalAdapter);
		mBtnLeft = (ImageButton) mActivity.findViewById(R.id.btn_left);
		mBtnRight = (ImageButton) mActivity.findViewById(R.id.btn_right);
		mDateText = (TextView) mActivity.findViewById(R.id.tv_date);
		mDateText.setText(mCal.get(Calendar.YEAR) + "年" + (mCal.get(Calendar.MONTH) + 1) + "月");

		// 点击左边显示上个月的数据
		mBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calendar.add rolls the year over, so stepping back from January yields December
				// of the previous year.
				mCal.add(Calendar.MONTH, -1);
				mDate.setCurrentMonth(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
				if (mMyCalendarViewCallback != null) {
					mDataList = (ArrayList<HashMap<String, Object>>) mMyCalendarViewCallback.onCalendarMonthChange(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
				}
				// Data and month are both replaced before notifyDataSetChanged, so the redrawn
				// grid uses the new month's rows and entries together.
				myCalAdapter.setData(mDataList);
				myCalAdapter.setMonth(mDate.mCurrentMonth);
				myCalAdapter.notifyDataSetChanged();
				mDateText.setText(mCal.get(Calendar.YEAR) + "年" + (mCal.get(Calendar.MONTH) + 1) + "月");
			}
		});
		// 点击右边显示下个月的数据
		mBtnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCal.add(Calendar.MONTH, +1);
				mDate.setCurrentMonth(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
				if (mMyCalendarViewCallback != null) {
					mDataList = (ArrayList<HashMap<String, Object>>) mMyCalendarViewCallback.onCalendarMonthChange(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
				}
				myCalAdapter.setData(mDataList);
				myCalAdapter.setMonth(mDate.mCurrentMonth);
				myCalAdapter.notifyDataSetChanged();
				mDateText.setText(mCal.get(Calendar.YEAR) + "年" + (mCal.get(Calendar.MONTH) + 1) + "月");
			}
		});

	}

	/**
	 * 设置 当前月 份数据
	 */
	public void setCurrentMonthData(int year, int month, ArrayList<HashMap<String, Object>> dataList) {
		// Expects a 1-based month like the button handlers; mCal and the title text are left
		// unchanged, so the next button press still steps from mCal's month.
		mDate.setCurrentMonth(year, month);
		myCalAdapter.setMonth(mDate.mCurrentMonth);
		mDataList = dataList;
		myCalAdapter.setData(mDataList);
		myCalAdapter.notifyDataSetChanged();
	}

	// ----构造日历Adapter
	class CalendarGridAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		MyCalendarMonth mMonth; // 月数据
		List<HashMap<String, Object>> mDataList; // 日历数据对象

		public CalendarGridAdapter(Context ctx) {
			mContext = ctx;
			mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setMonth(MyCalendarMonth aMonth) {
			mMonth = aMonth;
		}

		/**
		 * 设置 日历 数据
		 */
		public void setData(List<HashMap<String, Object>> data) {
			mDataList = data;
		}

		@Override
		public int getCount() {
			Log.d("wyy", "getcount:" + mMonth.mWeekCount);
			// One cell per day of each week row, e.g. 5 weeks give 35 cells.
			return mMonth.mWeekCount * 7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_calendar_item, null);
			}

			// Positions run row by row: position 15 is week 2, day 1, the third row's second cell.
			int week = pos / 7;
			int day = pos % 7;

			TextView tv = (TextView) convertView.findViewById(R.id.tv_day);
			TextView tv_free = (TextView) convertView.findViewById(R.id.tv_free);

			MyCalendarDay aDay = mMonth.mWeekList[week].mDayListOfWeek[day];
			tv.setText(aDay.mDay + "");
			// Days whose month differs from mMonth's current month are drawn light grey, the rest
			// opaque black.
			if (aDay.mMonth == mMonth.mCurrentMonth) {
				tv.setTextColor(0xff000000);
			} else {
				tv.setTextColor(0xffc0c0c0);
			}
			 
			// 当天日期 显示标识
			Calendar cal = Calendar.getInstance();
			// Today's check runs after the month colouring, so its red overrides it; aDay.mMonth
			// is 1-based, hence the -1.
			if (cal.get(Calendar.YEAR) == aDay.mYear && cal.get(Calendar.MONTH) == aDay.mMonth - 1 && cal.get(Calendar.DAY_OF_MONTH) == aDay.mDay) {
				tv.setTextColor(0xffff0000);
			}

			((LinearLayout) convertView.findViewById(R.id.cal_cell_full)).setVisibility(View.GONE);
			((LinearLayout) convertView.findViewById(R.id.cal_cell_empty)).setVisibility(View.GONE);
			((LinearLayout) convertView.findViewById(R.id.cal_cell_disable)).setVisibility(View.VISIBLE);
			((LinearLayout) convertView.findViewById(R.id.cal_cell_empty)).setVisibility(View.GONE);
			
			// Because the reused view was reset just above to show only the disabled layout, a
			// cell with no matching entry, or with a STATE outside the three constants, stays
			// disabled.
			if (mDataList != null) {

				// Every entry is checked, so if two entries share a date the later one decides the
				// cell.
				for (int i = 0; i < mDataList.size(); i++) {

					map = mDataList.get(i);
					String dateStr = (String) map.get("DATE");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date d = new Date();
					// If DATE fails to parse, the trace is printed and d keeps the current time,
					// so that entry is matched against today's cell.
					try {
						d = sdf.parse(dateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Date.getYear counts from 1900 and getMonth from 0: a parsed month of 03
					// gives getMonth() 2, which matches aDay.mMonth 3.
					if (d.getYear() + 1900 == aDay.mYear && d.getMonth() == aDay.mMonth - 1 && d.getDate() == aDay.mDay) {
						
						// 按状态显示格子：2 不可用，4 已满，1 显示余量
						if ((Integer) map.get("STATE") == IMyCalendarView.CELL_STATE_DISABLE) {
							Log.d("datedata", "2");
							((LinearLayout) convertView.findViewById(R.id.cal_cell_empty)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_full)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_disable)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_disable)).setVisibility(View.VISIBLE);

						} else if ((Integer) map.get("STATE") == IMyCalendarView.CELL_STATE_FULL) {
							Log.d("datedata", "4");
							((LinearLayout) convertView.findViewById(R.id.cal_cell_empty)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_disable)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_full)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_full)).setVisibility(View.VISIBLE);
						} else if ((Integer) map.get("STATE") == IMyCalendarView.CELL_STATE_FREE) {
							Log.d("datedata", "1");
							// Only the free state shows text, the entry's FREE value turned into a
							// string.
							tv_free.setText(map.get("FREE")+"");
							((LinearLayout) convertView.findViewById(R.id.cal_cell_full)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_disable)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_empty)).setVisibility(View.GONE);
							((LinearLayout) convertView.findViewById(R.id.cal_cell_empty)).setVisibility(View.VISIBLE);
						}

					}

				}

			}
			// The view is reused for other positions, so its current position is stored on it and
			// read back by the listener at click time.
			convertView.setTag(pos);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					int week = pos / 7;
					int day = pos % 7;
					// The day is looked up in mMonth as it stands when clicked, not when the cell
					// was drawn.
					MyCalendarDay aDay = mMonth.mWeekList[week].mDayListOfWeek[day];
					if (mMyCalendarViewCallback != null) {
						mMyCalendarViewCallback.onCalendarCellClick(aDay.mYear, aDay.mMonth, aDay.mDay);
					}
				}
			});
			return convertView;
		}
	}
}
