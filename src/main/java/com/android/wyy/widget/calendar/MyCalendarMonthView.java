/*
 * Drives a month grid laid out in the hosting Activity: it finds the grid, two arrow buttons and a
 * header label by id, and keeps a Calendar for the shown month. On construction and on each arrow
 * click it moves the Calendar and passes the 1-based year and month to mDate. It then asks the
 * callback for that month's day states and hands both mDate.mCurrentMonth and the list to the
 * adapter. The adapter maps each grid position to a week and weekday cell, colors the day number,
 * shows the full or empty marker from the data and reports cell clicks to the callback.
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

/**
 * 月视图
 */
public class MyCalendarMonthView {
	//数据源
	ArrayList<HashMap<String, Object>> mDataList;
	
	
	GridView mGridView;
	Activity mActivity;
	ImageButton mBtnLeft;
	ImageButton mBtnRight;
	TextView mDateText;
	
	
	MyCalendarDate mDate;
	Calendar mCal = Calendar.getInstance();
	CalendarGridAdapter myCalAdapter;
	/**
	 * May be null; then no day states are fetched and cell clicks are not reported.
	 */
	IMyCalendarView mMyCalendarViewCallback;
	
	public MyCalendarMonthView( Activity act, IMyCalendarView listener ) {
		mActivity = act;
		mMyCalendarViewCallback = listener;
		mGridView = (GridView)mActivity.findViewById(R.id.grid_view);
		myCalAdapter = new CalendarGridAdapter( mActivity.getApplicationContext() );
		
		mDate = new MyCalendarDate();
		mCal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added; the month numbers given to mDate and to the
		// callback are 1-based.
		mDate.setCurrentMonth( mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH)+1 );
		myCalAdapter.setMonth( mDate.mCurrentMonth );
		// The returned list is cast to ArrayList, and getView expects each entry to hold a "DATE"
		// string in yyyy-MM-dd form and an Integer "STATE". Without a callback, mDataList stays
		// null and every cell shows as empty.
		if( mMyCalendarViewCallback!=null )
			mDataList = (ArrayList<HashMap<String, Object>>) mMyCalendarViewCallback.onCalendarMonthChange( mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH)+1 );
		myCalAdapter.setData( mDataList );
		mGridView.setAdapter( myCalAdapter );
		
        mBtnLeft = (ImageButton)mActivity.findViewById(R.id.btn_left);
        mBtnRight = (ImageButton)mActivity.findViewById(R.id.btn_right);
        mDateText = (TextView) mActivity.findViewById(R.id.tv_date);
        mDateText.setText(""+mCal.get(Calendar.YEAR)+"-"+(mCal.get(Calendar.MONTH)+1));
        
        mBtnLeft.setOnClickListener( new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Calendar.add rolls the year, so going back from January shows December of the
				// previous year.
				mCal.add( Calendar.MONTH, -1);
				mDate.setCurrentMonth( mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH)+1 );
				if( mMyCalendarViewCallback!=null )
					mDataList = (ArrayList<HashMap<String, Object>>) mMyCalendarViewCallback.onCalendarMonthChange( mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH)+1 );
				
				myCalAdapter.setData( mDataList );
				myCalAdapter.setMonth( mDate.mCurrentMonth );
				// Both setters run before the notify because getCount and getView read mMonth and
				// mDataList when the grid redraws.
				myCalAdapter.notifyDataSetChanged();

				mDateText.setText(""+mCal.get(Calendar.YEAR)+"-"+(mCal.get(Calendar.MONTH)+1));
			}
        });
        mBtnRight.setOnClickListener( new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Same steps as the left button, one month forward.
				mCal.add( Calendar.MONTH, 1);
				mDate.setCurrentMonth( mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH)+1 );
				if( mMyCalendarViewCallback!=null )
					mDataList = (ArrayList<HashMap<String, Object>>)mMyCalendarViewCallback.onCalendarMonthChange( mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH)+1 );
				
				myCalAdapter.setData( mDataList );
				myCalAdapter.setMonth( mDate.mCurrentMonth );
				myCalAdapter.notifyDataSetChanged();
				
				mDateText.setText(""+mCal.get(Calendar.YEAR)+"-"+(mCal.get(Calendar.MONTH)+1));
			}
        });
	}
	
	/**
	 * 某一个月的数据
	 * @param list
	 */
	public void setCurrentMonthData( int year, int month, ArrayList<HashMap<String, Object>> list ) {
		// Replaces the shown month and its data directly; mCal and the header text are left
		// unchanged, so the arrow buttons still step from mCal's month.
		mDate.setCurrentMonth(year, month);
		myCalAdapter.setMonth( mDate.mCurrentMonth );
		mDataList = list;
		myCalAdapter.setData(mDataList);
		myCalAdapter.notifyDataSetChanged();
	}
	
	//calendar
	class CalendarGridAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;
		/**
		 * Must be set before the adapter is attached, because getCount and getView read it on
		 * every call.
		 */
		MyCalendarMonth mMonth;
		List<HashMap<String, Object> > mDataList;
		
		public CalendarGridAdapter( Context ctx ) {
			mContext = ctx;
			mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setMonth( MyCalendarMonth aMonth ) {
			mMonth = aMonth;
		}
		
		public void setData( List<HashMap<String, Object> > aList ) {
			mDataList = aList;
		}

		@Override
		public int getCount() {
			Log.d("wyy", "getcount:" + mMonth.mWeekCount );
			// Seven cells per week, so a five-week month gives 35 cells.
			return mMonth.mWeekCount*7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			if( convertView==null ) {
				convertView = mInflater.inflate( R.layout.my_calendar_item, null );
			}
			
			// Positions fill the month row by row: position 16 is week 2, weekday 2.
			int week = pos / 7;
			int day = pos % 7;
			
			TextView tv = (TextView) convertView.findViewById(R.id.tv_day);
			final MyCalendarDay aDay = mMonth.mWeekList[week].mDayListOfWeek[day];
			tv.setText( ""+aDay.mDay);
			// Day numbers from a month other than mMonth.mCurrentMonth are drawn light gray; the
			// check for today, which comes next, turns the number red over either color.
			if( aDay.mMonth==mMonth.mCurrentMonth )
				tv.setTextColor( 0xFF000000 );
			else
				tv.setTextColor( 0xFFC0C0C0 );
			
			Calendar calNow = Calendar.getInstance();
			// aDay.mMonth is 1-based, hence the -1 when comparing against Calendar.MONTH.
			if( (calNow.get(Calendar.YEAR)==aDay.mYear) && (calNow.get(Calendar.MONTH)==aDay.mMonth-1)
					&& (calNow.get(Calendar.DATE)==aDay.mDay) ) {
				tv.setTextColor( 0xFFFF0000 );
			}
			
			LinearLayout layFull = (LinearLayout) convertView.findViewById(R.id.cal_cell_full); 
			LinearLayout layEmpty = (LinearLayout) convertView.findViewById(R.id.cal_cell_empty); 
			
			// Cells are recycled, so both markers are reset to empty before the data is checked.
			layFull.setVisibility(View.GONE);
			layEmpty.setVisibility(View.VISIBLE);
			
			if( mDataList!=null ) {
				for( int i=0 ; i<mDataList.size() ; i++ ) {
					// The whole list is scanned for every cell and each date string is parsed
					// again, so a later matching entry overrides an earlier one.
					HashMap<String, Object> hash = mDataList.get(i);
					String sDate = (String) hash.get("DATE");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
					Date d = new Date();
					try {
						// If parsing fails, the stack trace is printed and d keeps the current
						// time, so that entry can only match today.
						d = sdf.parse(sDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Log.d("wyy", d.getYear()+"/"+d.getMonth()+"/"+d.getDate());
					// java.util.Date counts years from 1900 and months from 0, so both are
					// adjusted before comparing with aDay.
					if( ( (d.getYear()+1900) == aDay.mYear ) 
							&& ( d.getMonth() == (aDay.mMonth-1) ) 
							&& ( d.getDate() == aDay.mDay ) ) {
						// A STATE that matches neither constant leaves the markers as they were.
						if( (Integer) hash.get("STATE") == IMyCalendarView.CELL_STATE_FULL ) {
							layFull.setVisibility(View.VISIBLE);
							layEmpty.setVisibility(View.GONE);
						}

						if( (Integer) hash.get("STATE") == IMyCalendarView.CELL_STATE_FREE ) {
							layFull.setVisibility(View.GONE);
							layEmpty.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			// The position is stored on the view so the listener, which is set again on each bind,
			// looks up the day this view now shows.
			convertView.setTag(pos);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The day is looked up again from mMonth at click time, so it reflects the
					// month shown at that moment; aDay.mMonth is passed 1-based.
					int pos = (Integer)v.getTag();
					int week = pos / 7;
					int day = pos % 7;
					MyCalendarDay aDay = mMonth.mWeekList[week].mDayListOfWeek[day];
					if( mMyCalendarViewCallback!=null )
						mMyCalendarViewCallback.onCalendarCellClick( aDay.mYear, aDay.mMonth, aDay.mDay );
				}
			});
			
			return convertView;
		}
		
	}
}
