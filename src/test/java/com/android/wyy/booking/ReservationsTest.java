/*
 * Checks which orders my reservations lists on each tab and what a row shows. A "02" order is
 * added first, and rows are found by order id before and after btn_complete switches to the
 * finished tab.
 */
package com.android.wyy.booking;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyReservation;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** My reservations (side menu) list the orders under way and, on the other tab, the finished ones. */
public class ReservationsTest extends Booking {

	@Test
	public void tabsListOrdersByStatus() {
		MainActivity main = signedIn();
		Store.Order closed = order("02", 1001, workday(), "130000", "140000", 6800);
		MyReservation page = reservations(main);
		// These are all the texts in row 9001, joined by spaces in view order, ending with its two
		// button labels.
		assertEquals("9001 ￥68 2027-01-15 10:00 - 11:00 漕河泾店上海市徐汇区宜山路700号 男士精剪 小李 2026-12-10 09:30:00 修改订单 预约凭证",
				String.join(" ", Host.texts(row(page, 9001))));
		// 9002 is not listed on the first tab.
		assertNull(row(page, 9002));
		page.getView().findViewById(R.id.btn_complete).performClick();
		settle();
		// 9002 offers a review while 9003 offers to view one.
		assertEquals("我要点评", String.join(" ", Host.texts(row(page, 9002).findViewById(R.id.btn_option))));
		assertEquals("查看点评", String.join(" ", Host.texts(row(page, 9003).findViewById(R.id.btn_option))));
		// The "02" order is not listed on the finished tab.
		assertNull(row(page, closed.id));
		assertNull(row(page, 9001));
	}
}
