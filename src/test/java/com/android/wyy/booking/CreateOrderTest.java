/*
 * Taps a free 10:00 slot and inspects the order the server made and the Intent that opens its
 * confirmation. The Intent's "order" extra is the id used to fetch the stored order.
 */
package com.android.wyy.booking;

import android.content.Intent;

import com.android.wyy.activity.DialogAffirmOrder;
import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.android.wyy.Host;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a free slot makes the order on the server and opens its confirmation. */
public class CreateOrderTest extends Booking {

	@Test
	public void freeSlotCreatesOrder() {
		signedIn();
		LocalDate d = workday();
		MyCalendarDayHourActivity h = hours(calendar(), d);
		slot(h, "10:00").findViewById(R.id.rl_yue_hour).performClick();
		// peek leaves the Intent queued so that the next line can take it.
		Host.await(() -> shadowOf(h).peekNextStartedActivity() != null);
		Intent next = shadowOf(h).getNextStartedActivity();
		assertEquals(DialogAffirmOrder.class.getName(), next.getComponent().getClassName());
		Store.Order o = stored(next.getIntExtra("order", 0));
		// A freshly made order has status "01".
		assertEquals("01", o.status);
		assertEquals(1008, o.serviceId);
		assertEquals(ymd(d), o.date);
		// The store keeps times as HHmmss, so 10:00 is "100000".
		assertEquals("100000", o.begin);
		// 6600 is the discounted price, since 10:00 falls inside the discount window.
		assertEquals(6600, o.actualPrice);
		assertEquals(6600, next.getIntExtra("actualPrice", 0));
		assertEquals(10, next.getIntExtra("hour", 0));
		assertEquals(d.getDayOfMonth(), next.getIntExtra("day", 0));
	}
}
