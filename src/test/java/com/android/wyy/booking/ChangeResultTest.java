/*
 * Checks that a time change the server refuses leaves the paid order as it was, and that the
 * result screen says so. The hour screen for the paid 09:00 order loads first. Only then is a
 * clashing 10:00 booking put into the store, so the screen still offers that slot and the refusal
 * can come only from the server on submit. The result screen's button then leads to my
 * reservations.
 */
package com.android.wyy.booking;

import com.android.wyy.Host;
import com.android.wyy.activity.DialogAffirmOrder;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.android.wyy.activity.MyReservationActivity;
import com.android.wyy.activity.UpdateOrderSuccessActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new time taken by someone else meanwhile: the result screen shows the server's refusal and the order as it was. */
public class ChangeResultTest extends Booking {

	@Test
	public void takenNewTimeShowsRefusal() {
		MainActivity main = signedIn();
		LocalDate d = workday();
		Store.Order paid = order("06", 1008, d, "090000", "100000", 6600);
		MyCalendarDayHourActivity h = newTimeHours(main, paid.id, R.id.btn_option, d);
		// This is created after the hour screen has loaded, so the 10:00 slot still looks free.
		// userId 1002 makes it another user's booking.
		order("13", 1008, d, "100000", "110000", 6600).userId = 1002;
		slot(h, "10:00").findViewById(R.id.rl_yue_hour).performClick();
		DialogAffirmOrder dlg = follow(h, DialogAffirmOrder.class);
		settle();
		click(dlg, R.id.btn_exit_ok);
		// The submit finishes asynchronously, so the test waits until the dialog is finishing
		// before reading the store.
		Host.await(dlg::isFinishing);
		// Both the status and the start time are unchanged after the refusal.
		assertEquals("06 090000", paid.status + " " + paid.begin);
		UpdateOrderSuccessActivity done = follow(dlg, UpdateOrderSuccessActivity.class);
		settle();
		String text = screenText(done);
		assertTrue(text, text.contains(d + " 09:00~10:00"));
		// The server's refusal text comes last on the result screen, and the success text never
		// appears.
		assertTrue(text, text.endsWith("该时间段已被预约，请重新选择"));
		assertFalse(text, text.contains("修改成功"));
		click(done, R.id.btn_check_success_update);
		assertEquals(MyReservationActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}
}
