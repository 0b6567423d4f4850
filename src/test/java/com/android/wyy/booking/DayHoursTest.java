/*
 * Checks slot prices on a day's hour screen and the refusal of a taken slot on the next day's tab.
 * A booking is put on the following day before the screen opens, so the tab switch can show it as
 * taken.
 */
package com.android.wyy.booking;

import android.widget.TextView;

import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A day's time slots with normal and discount prices; the tabs switch to the next days. */
public class DayHoursTest extends Booking {

	/**
	 * Reads the text of a TextView inside a slot row.
	 */
	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void slotsShowPricesAndTakenTimes() {
		signedIn();
		LocalDate d = workday();
		order("13", 1001, d.plusDays(1), "150000", "160000", 6800);
		MyCalendarDayHourActivity h = hours(calendar(), d);
		assertEquals(String.format("%02d月%02d日", d.getMonthValue(), d.getDayOfMonth()), ((TextView) h.findViewById(R.id.tv_today)).getText().toString());
		// 09:00 falls in the 09:00 to 12:00 discount window. 6600 out of 8800 is 0.75, so the row
		// reads ￥66/7.5折.
		assertEquals("￥66/7.5折", text(slot(h, "09:00"), R.id.tv_right));
		// 11:00 is still in the window, and its centre shows the normal price for comparison.
		assertEquals("平日价：￥88", text(slot(h, "11:00"), R.id.tv_center));
		// 12:00 is the first slot past the window, so it costs the full ￥88.
		assertEquals("￥88", text(slot(h, "12:00"), R.id.tv_right));
		click(h, R.id.tv_tomorrow);
		settle();
		slot(h, "15:00").findViewById(R.id.rl_yue_hour).performClick();
		// A taken slot raises the alert and starts nothing.
		assertEquals("该时间段不可预约，请重新选择", alert());
		assertNull(shadowOf(h).getNextStartedActivity());
	}
}
