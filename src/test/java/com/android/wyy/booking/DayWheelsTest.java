/*
 * Tests the day schedule screen, which is started directly with every extra it reads. Its wheels
 * are moved by synthetic touch events. The first test checks the day's booking list, then makes
 * orders through the wheels and OK: at 11:00 inside the discount window, at 13:00 outside it, and
 * on the next day at 13:30 after the right arrow. The second test ends the discount dates on the
 * opened day, showing that the price follows the day currently shown.
 */
package com.android.wyy.booking;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.DialogAffirmOrder;
import com.android.wyy.activity.MyCalendarDayActivity;
import com.android.wyy.widget.wheel.WheelView;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day schedule (nothing in the app starts it) lists the day's bookings; the wheels pick a start, the arrows a day,
 *  OK makes the order, on the hour or the half hour, and opens its confirmation. */
public class DayWheelsTest extends Booking {

	/** Drags the wheel up until it shows item. */
	static void drag(WheelView w, int item) {
		// Every event shares one timestamp. Each move goes 4 pixels up from y = 100, and the move
		// is checked again after each step.
		long t = SystemClock.uptimeMillis();
		float y = 100;
		// DOWN starts the gesture at x = 10, and UP at the last y ends it.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		while (w.getCurrentItem() < item)
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y -= 4, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void bookingsListedAndWheelsPickStart() {
		signedIn();
		LocalDate d = workday();
		// An existing 10:00 to 11:00 booking that the day list must show.
		order("13", 1008, d, "100000", "110000", 6600);
		// The extras are the date, the technician, the service with its 60-minute length, the
		// prices 8800 and 6600, and the discount's time window and date range.
		MyCalendarDayActivity day = start(new Intent().putExtra("year", d.getYear()).putExtra("month", d.getMonthValue())
				.putExtra("day", d.getDayOfMonth()).putExtra("serviceDate", ymd(d)).putExtra("techId", TECH)
				.putExtra("secondCataLogId", 1008).putExtra("consumeTime", 60).putExtra("catalogName", "女士剪发")
				.putExtra("price", 8800).putExtra("disRate", 6600).putExtra("beginTime", "090000").putExtra("endTime", "120000")
				.putExtra("beginDate", "20260101").putExtra("endDate", "20301231"), MyCalendarDayActivity.class);
		settle();
		String text = screenText(day);
		assertTrue(text, text.contains(d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日\n10:00 - 11:00\n演示用户\n小李"));
		click(day, R.id.btn_start);
		// Item 11 gives hour 11, as the assertion below shows, so hour items line up with hours.
		drag((WheelView) day.findViewById(R.id.wheel_begin_time_hour), 11);
		click(day, R.id.btn_ok);
		Host.await(() -> shadowOf(day).peekNextStartedActivity() != null);
		Intent next = shadowOf(day).getNextStartedActivity();
		assertEquals(DialogAffirmOrder.class.getName(), next.getComponent().getClassName());
		// Minute 0 prints as "0". 11:00 is inside the 09:00 to 12:00 window, so the price is 6600.
		assertEquals("11:0 6600", next.getIntExtra("hour", 0) + ":" + next.getIntExtra("minute", 0) + " " + next.getIntExtra("actualPrice", 0));
		// 13:00 is past the window's 12:00 end, so the next order costs the full 8800.
		drag((WheelView) day.findViewById(R.id.wheel_begin_time_hour), 13);
		click(day, R.id.btn_ok);
		Host.await(() -> shadowOf(day).peekNextStartedActivity() != null);
		assertEquals(8800, shadowOf(day).getNextStartedActivity().getIntExtra("actualPrice", 0));
		// The right arrow moves to the next day, and the heading shows it without zero padding.
		click(day, R.id.btn_right);
		settle();
		LocalDate t = d.plusDays(1);
		assertEquals(t.getYear() + "年" + t.getMonthValue() + "月" + t.getDayOfMonth() + "日", ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
		// Minute item 1 gives :30 while the hour wheel stays on 13, which yields the 13:30 start
		// checked below.
		drag((WheelView) day.findViewById(R.id.wheel_begin_time_minute), 1);
		click(day, R.id.btn_ok);
		Host.await(() -> shadowOf(day).peekNextStartedActivity() != null);
		DialogAffirmOrder dlg = follow(day, DialogAffirmOrder.class);
		settle();
		String shown = screenText(dlg);
		// The end is the start plus the 60-minute consumeTime.
		assertTrue(shown, shown.contains(t + "\n13:30\n-\n14:30\n女士剪发"));
		int id = dlg.getIntent().getIntExtra("order", 0);
		click(dlg, R.id.btn_exit_ok);
		Host.await(dlg::isFinishing);
		// Confirmation moves this order to "05", with begin and end kept as HHmmss.
		assertEquals("05 133000-143000", stored(id).status + " " + stored(id).begin + "-" + stored(id).end);
	}

	/** The discount dates are checked against the day shown after the arrows, not the day the screen opened on. */
	@Test
	public void nextDayPastDiscountDatesIsFullPrice() {
		signedIn();
		LocalDate d = workday();
		// endDate equals the opened day, so the discount dates end there.
		MyCalendarDayActivity day = start(new Intent().putExtra("year", d.getYear()).putExtra("month", d.getMonthValue())
				.putExtra("day", d.getDayOfMonth()).putExtra("serviceDate", ymd(d)).putExtra("techId", TECH)
				.putExtra("secondCataLogId", 1008).putExtra("consumeTime", 60).putExtra("catalogName", "女士剪发")
				.putExtra("price", 8800).putExtra("disRate", 6600).putExtra("beginTime", "090000").putExtra("endTime", "120000")
				.putExtra("beginDate", "20260101").putExtra("endDate", ymd(d)), MyCalendarDayActivity.class);
		settle();
		click(day, R.id.btn_right);
		settle();
		click(day, R.id.btn_start);
		// 10:00 lies inside the time window. Only the next day falling past endDate removes the
		// discount.
		drag((WheelView) day.findViewById(R.id.wheel_begin_time_hour), 10);
		click(day, R.id.btn_ok);
		Host.await(() -> shadowOf(day).peekNextStartedActivity() != null);
		assertEquals(8800, shadowOf(day).getNextStartedActivity().getIntExtra("actualPrice", 0));
	}
}
