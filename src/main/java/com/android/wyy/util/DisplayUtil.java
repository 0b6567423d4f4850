package com.android.wyy.util;

import android.content.Context;

import com.android.wyy.widget.calendar.MyCalendarHourView;

public class DisplayUtil {

	/** dip to whole pixels, rounded (MyCalendarHourView.dip2px adds the half pixel). */
	public static int dip2px(Context context, float dipValue) {
		return (int) MyCalendarHourView.dip2px(context, dipValue);
	}
}
