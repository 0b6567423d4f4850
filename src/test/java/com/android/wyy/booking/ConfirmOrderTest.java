/*
 * Books the 11:00 slot, reads what the confirmation dialog shows, and presses OK. It checks that
 * the stored order advances and that the payment screen receives the order's id, price, date and
 * start. The dialog's "order" extra links what is shown to the stored order.
 */
package com.android.wyy.booking;

import android.content.Intent;

import com.android.wyy.Host;
import com.android.wyy.activity.DialogAffirmOrder;
import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.android.wyy.activity.PayActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The confirmation shows the new order as the server has it; OK submits it and goes to payment. */
public class ConfirmOrderTest extends Booking {

	@Test
	public void confirmSubmitsAndOpensPayment() {
		signedIn();
		LocalDate d = workday();
		MyCalendarDayHourActivity h = hours(calendar(), d);
		slot(h, "11:00").findViewById(R.id.rl_yue_hour).performClick();
		// The slot click creates the order asynchronously. peekNextStartedActivity waits without
		// removing the Intent, so follow can still take it.
		Host.await(() -> shadowOf(h).peekNextStartedActivity() != null);
		DialogAffirmOrder dlg = follow(h, DialogAffirmOrder.class);
		settle();
		String text = screenText(dlg);
		// The end time is one hour after the start, and the price shows 66 for the stored 6600.
		assertTrue(text, text.contains(d + "\n11:00\n-\n12:00\n女士剪发\n小李\n66\n漕河泾店\n上海市徐汇区宜山路700号"));
		int id = dlg.getIntent().getIntExtra("order", 0);
		click(dlg, R.id.btn_exit_ok);
		Host.await(dlg::isFinishing);
		// OK moves the order from "01", its status on creation, to "05".
		assertEquals("05", stored(id).status);
		Intent pay = shadowOf(dlg).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(id, pay.getIntExtra("orderId", 0));
		assertEquals("66", pay.getStringExtra("price"));
		// The date passed to payment is ISO form (yyyy-MM-dd), not the compact ymd form kept in
		// the store.
		assertEquals(d.toString(), pay.getStringExtra("orderDate"));
		assertEquals("11:00", pay.getStringExtra("beginTime"));
	}
}
