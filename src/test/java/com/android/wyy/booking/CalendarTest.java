/*
 * Drives the month calendar screen in Robolectric tests built on the shared Booking base and its
 * stub server. Each test signs in, opens the calendar, and reads a day cell's text before clicking
 * it. Robolectric's shadow records the Intent that the click would start, so the tests check that
 * Intent's target and extras rather than running the next screen. One test walks the whole path
 * from the technician home page through the price list and service page. Another marks a day off
 * in the stub store before the calendar loads, so that store change has to come first.
 */
package com.android.wyy.booking;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.wyy.activity.MyCalendarActivity;
import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.android.wyy.activity.PriceInfoActivity;
import com.android.wyy.activity.PriceListActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The month calendar shows each day's free slots; a free day opens its time slots. */
public class CalendarTest extends Booking {

	@Test
	public void freeDayOpensItsSlots() {
		signedIn();
		MyCalendarActivity cal = calendar();
		LocalDate d = workday();
		View cell = cell(cal, d);
		// The cell reads as the day number, a space, and the count of free slots. A 09:00 to 21:00
		// window cut into one-hour slots gives 12.
		assertEquals(d.getDayOfMonth() + " 12", cellText(cell)); // 09:00-21:00, one-hour slots
		cell.performClick();
		// getNextStartedActivity removes the recorded Intent from the queue, so it can be read
		// only once.
		Intent next = shadowOf(cal).getNextStartedActivity();
		assertEquals(MyCalendarDayHourActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ymd(d), next.getStringExtra("serviceDate"));
		assertEquals(d.getDayOfMonth(), next.getIntExtra("day", 0));
		assertEquals(1008, next.getIntExtra("secondCataLogId", 0));
		assertEquals(6600, next.getIntExtra("disRate", 0));
	}

	/** 预约时间 on the home page: the day first, then the service, then its slots. */
	@Test
	public void dayFirstGoesThroughPriceList() {
		signedIn();
		TechnicianHomepageActivity home = techHome();
		click(home, R.id.yuyue_time);
		MyCalendarActivity cal = follow(home, MyCalendarActivity.class);
		settle();
		LocalDate d = workday();
		cell(cal, d).performClick();
		PriceListActivity list = follow(cal, PriceListActivity.class);
		settle();
		// Item 0 of group 0 is the first service of the open group, which the price list shows at
		// ￥68. That is why the 20:00 slot later shows that price.
		tapItem(list, 0, 0);
		PriceInfoActivity info = follow(list, PriceInfoActivity.class);
		settle();
		click(info, R.id.btn_wyy);
		MyCalendarDayHourActivity h = follow(info, MyCalendarDayHourActivity.class);
		settle();
		// The heading is the chosen day as a two-digit month and day, so 3 May reads 05月03日. The
		// day picked in the calendar survives the detour through the price list and the service
		// screen.
		assertEquals(String.format("%02d月%02d日", d.getMonthValue(), d.getDayOfMonth()), ((TextView) h.findViewById(R.id.tv_today)).getText().toString());
		assertEquals("￥68", ((TextView) slot(h, "20:00").findViewById(R.id.tv_right)).getText().toString());
	}

	@Test
	public void dayOffIsRefused() {
		signedIn();
		LocalDate d = workday();
		// The day off goes into the store before the calendar opens, so the month it loads already
		// carries it.
		StubServer.store().tech(TECH).offDates.add(ymd(d));
		MyCalendarActivity cal = calendar();
		View cell = cell(cal, d);
		// A day off shows "-" in place of a slot count.
		assertEquals(d.getDayOfMonth() + " -", cellText(cell));
		cell.performClick();
		// No screen is started, and the refusal comes only as an alert.
		assertNull(shadowOf(cal).getNextStartedActivity());
		assertEquals("该时间段不可预约，请重新选择", alert());
	}

	@Test
	public void arrowsChangeMonth() {
		signedIn();
		MyCalendarActivity cal = calendar();
		// Starts at day 2 of next month and steps past Saturday and Sunday (day-of-week values 6
		// and 7). If day 2 is a Saturday, for example, the loop stops at day 4, a Monday.
		LocalDate n = LocalDate.now().plusMonths(1).withDayOfMonth(2);
		while (n.getDayOfWeek().getValue() > 5)
			n = n.plusDays(1);
		// A next-month cell already reads 12 slots and the heading names next month, so the
		// calendar as opened shows next month.
		assertEquals(n.getDayOfMonth() + " 12", cellText(cell(cal, n)));
		assertEquals(n.getYear() + "年" + n.getMonthValue() + "月", ((TextView) cal.findViewById(R.id.tv_date)).getText().toString());
		// The left arrow steps back one month, to the current one.
		click(cal, R.id.btn_left);
		settle();
		LocalDate now = LocalDate.now();
		assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", ((TextView) cal.findViewById(R.id.tv_date)).getText().toString());
	}
}
