/*
 * Moves the seeded confirmed order 9001 to 14:00 on a workday and checks both the stored order and
 * the result screen. The hour screen is reached through the row's btn_cancle, the confirmation
 * dialog's OK submits, and the test waits for the dialog to finish before reading the store.
 */
package com.android.wyy.booking;

import com.android.wyy.Host;
import com.android.wyy.activity.DialogAffirmOrder;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.android.wyy.activity.UpdateOrderSuccessActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A confirmed order moved to a new time waits for the technician again (also the change result's success pane). */
public class ConfirmNewTimeTest extends Booking {

	@Test
	public void confirmedOrderGetsNewTime() {
		MainActivity main = signedIn();
		LocalDate d = workday();
		MyCalendarDayHourActivity h = newTimeHours(main, 9001, R.id.btn_cancle, d);
		slot(h, "14:00").findViewById(R.id.rl_yue_hour).performClick();
		DialogAffirmOrder dlg = follow(h, DialogAffirmOrder.class);
		settle();
		click(dlg, R.id.btn_exit_ok);
		Host.await(dlg::isFinishing);
		Store.Order o = stored(9001);
		// After the change, the date, begin and end follow the new slot, the status becomes "16",
		// and passUser is 1.
		assertEquals(ymd(d) + " 140000 150000 16 1", o.date + " " + o.begin + " " + o.end + " " + o.status + " " + o.passUser);
		UpdateOrderSuccessActivity done = follow(dlg, UpdateOrderSuccessActivity.class);
		settle();
		String text = screenText(done);
		// The success pane lists the id, the price 68, the order's creation time, and then the new
		// date with its hour range.
		assertTrue(text, text.contains("9001\n68\n2026-12-10 09:30:00\n" + d + " 14:00~15:00"));
		assertTrue(text, text.contains("修改成功"));
	}
}
