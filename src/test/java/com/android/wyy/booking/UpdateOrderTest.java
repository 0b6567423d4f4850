/*
 * Walks order 9001 from the reservations list into its detail screen and through both of that
 * screen's actions. It first removes the order from the stub store to see the screen when the
 * server no longer knows it. Then it puts the order back and checks the loaded details, the extras
 * 修改订单 passes to the calendar, and the stored status and list row after 取消订单.
 */
package com.android.wyy.booking;

import android.content.Intent;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyCalendarActivity;
import com.android.wyy.activity.MyReservation;
import com.android.wyy.activity.MyReservationActivity;
import com.android.wyy.activity.UpdateOrderActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A confirmed order's details; 修改订单 goes to the calendar for a new time, 取消订单 cancels it for a refund. */
public class UpdateOrderTest extends Booking {

	@Test
	public void detailsThenChangeOrCancel() {
		MainActivity main = signedIn();
		MyReservation page = reservations(main);
		// while the order is gone from the server its details don't load, and 修改订单 has nothing to change
		Store.Order o = stored(9001);
		// The index is kept so that the order goes back to its old position in the store's list.
		int at = StubServer.store().orders.indexOf(o);
		StubServer.store().orders.remove(o);
		tapRow(page, 9001, R.id.btn_cancle);
		UpdateOrderActivity missing = follow(main, UpdateOrderActivity.class);
		settle();
		click(missing, R.id.btn_update_order);
		confirmDialog();
		// With no order loaded, confirming 修改订单 starts no screen.
		assertNull(shadowOf(missing).getNextStartedActivity());
		StubServer.store().orders.add(at, o);
		tapRow(page, 9001, R.id.btn_cancle);
		UpdateOrderActivity up = follow(main, UpdateOrderActivity.class);
		settle();
		String text = screenText(up);
		// The details must appear as consecutive newline-separated texts in this order: id, price,
		// the two times, shop, address, service and technician.
		assertTrue(text, text.contains("9001\n68\n2026-12-10 09:30:00\n2027-01-15 10:00~11:00\n漕河泾店\n上海市徐汇区宜山路700号\n男士精剪\n小李"));
		click(up, R.id.btn_update_order);
		confirmDialog();
		Intent cal = shadowOf(up).getNextStartedActivity();
		assertEquals(MyCalendarActivity.class.getName(), cal.getComponent().getClassName());
		assertEquals(TECH, cal.getIntExtra("techId", 0));
		assertEquals(1001, cal.getIntExtra("secondCataLogId", 0));
		assertEquals(9001, cal.getIntExtra("updateOrderId", 0));
		assertEquals(68, cal.getIntExtra("updateOrderPrice", 0));
		// The extras carry the technician, catalogue 1001, the order id and its price 68, together
		// with the payUpdateOrder flag.
		assertTrue(cal.getBooleanExtra("payUpdateOrder", false));
		click(up, R.id.btn_cancle_order);
		confirmDialog();
		// The store is read only once the screen finishes, after the cancel reply has been
		// handled: status "14" and refundUser 1.
		Host.await(up::isFinishing);
		assertEquals("14", stored(9001).status);
		assertEquals(1, stored(9001).refundUser);
		MyReservationActivity list = follow(up, MyReservationActivity.class);
		// btn_complete on the reopened list shows the row, whose texts must end with 用户主动取消 退款中.
		click(list, R.id.btn_complete);
		settle();
		String r = String.join(" ", Host.texts(row(list.getWindow().getDecorView(), 9001)));
		assertTrue(r, r.endsWith("用户主动取消 退款中"));
	}
}
