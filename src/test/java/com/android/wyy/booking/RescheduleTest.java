/*
 * Reschedules a paid 09:00 order priced at 6600 from its hour screen. A slot at another price is
 * refused with an alert. A slot at the same price opens the confirmation for the same order,
 * flagged as an update, and adds no order to the store.
 */
package com.android.wyy.booking;

import android.content.Intent;

import com.android.wyy.activity.DialogAffirmOrder;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing a paid order's time: only a slot of the order's price is taken, and no new order is made. */
public class RescheduleTest extends Booking {

	@Test
	public void newSlotMustKeepThePrice() {
		MainActivity main = signedIn();
		LocalDate d = workday();
		Store.Order paid = order("06", 1008, d, "090000", "100000", 6600);
		MyCalendarDayHourActivity h = newTimeHours(main, paid.id, R.id.btn_option, d);
		// 13:00 is outside the 09:00 to 12:00 discount window, so its 8800 differs from the
		// order's 6600 and is refused.
		slot(h, "13:00").findViewById(R.id.rl_yue_hour).performClick();
		assertEquals("金额不对，请重新选择", alert());
		assertNull(shadowOf(h).getNextStartedActivity());
		// The order count is taken before the valid tap so it can show that no order gets added.
		int orders = StubServer.store().orders.size();
		// 11:00 is inside the window, so it costs 6600 and matches the order.
		slot(h, "11:00").findViewById(R.id.rl_yue_hour).performClick();
		Intent next = shadowOf(h).getNextStartedActivity();
		assertEquals(DialogAffirmOrder.class.getName(), next.getComponent().getClassName());
		assertEquals(paid.id, next.getIntExtra("order", 0));
		assertTrue(next.getBooleanExtra("updateOrder", false));
		assertEquals(11, next.getIntExtra("hour", 0));
		assertEquals(orders, StubServer.store().orders.size());
	}
}
