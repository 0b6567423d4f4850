/*
 * Three cases each set up server state in the stub store and then drive the screens, checking that
 * the server's refusal reaches the user as a toast or a cell label and changes nothing. All start
 * signed in, and settle lets pending answers arrive before anything is read.
 */
package com.android.wyy.booking;

import android.view.View;

import com.android.wyy.Host;
import com.android.wyy.activity.DialogAffirmOrder;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyCalendarActivity;
import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The server's booking rules as the app meets them: a taken slot, a full day, a time gone by. */
public class StatusRulesTest extends Booking {

	@Test
	public void slotTakenMeanwhileIsRefused() {
		signedIn();
		LocalDate d = workday();
		MyCalendarDayHourActivity h = hours(calendar(), d);
		// The 10:00–11:00 order ("100000" to "110000") is stored only after the hour page has
		// loaded, so the page still offers that slot and only the server can refuse it.
		order("13", 1008, d, "100000", "110000", 6600).userId = 1002;
		// Counted before the tap, so the last check proves that the refusal stored no order.
		int orders = StubServer.store().orders.size();
		slot(h, "10:00").findViewById(R.id.rl_yue_hour).performClick();
		settle();
		assertEquals("该时间段已被预约，请重新选择", toast());
		assertNull(shadowOf(h).getNextStartedActivity());
		assertEquals(orders, StubServer.store().orders.size());
	}

	@Test
	public void fullDayShowsFullAndOpensNothing() {
		signedIn();
		LocalDate d = workday();
		for (int hour = 9; hour < 21; hour++)
			order("13", 1001, d, String.format("%02d0000", hour), String.format("%02d0000", hour + 1), 6800).userId = 1002;
		MyCalendarActivity cal = calendar();
		View cell = cell(cal, d);
		assertEquals(d.getDayOfMonth() + " 满", cellText(cell));
		cell.performClick();
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void orderWhoseTimePassedIsNotSubmitted() {
		MainActivity main = signedIn();
		Store.Order late = order("01", 1008, LocalDate.now(), "000000", "010000", 6600);
		tapRow(reservations(main), late.id, R.id.btn_option);
		DialogAffirmOrder dlg = follow(main, DialogAffirmOrder.class);
		settle();
		click(dlg, R.id.btn_exit_ok);
		// The toast is read only once the dialog finishes, and the order keeping status "01" shows
		// it was never submitted.
		Host.await(dlg::isFinishing);
		assertEquals("预约时间已过，请重新预约", toast());
		assertEquals("01", late.status);
	}
}
