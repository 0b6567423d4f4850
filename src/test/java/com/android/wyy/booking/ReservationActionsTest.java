/*
 * Taps the row buttons on my reservations for orders in each status and checks which screen each
 * one starts, with its extras. Orders are added to the store before the page opens. 9001, 9002 and
 * 9003 are the seeded orders. Rows on the finished tab are tapped only after btn_complete switches
 * to it.
 */
package com.android.wyy.booking;

import android.content.Intent;

import com.android.wyy.Host;
import com.android.wyy.activity.CommentActivity;
import com.android.wyy.activity.DialogAffirmOrder;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyReservation;
import com.android.wyy.activity.PayActivity;
import com.android.wyy.activity.QRcodeActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.activity.ToViewCommentActivity;
import com.android.wyy.activity.UpdateOrderActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each row's button opens the screen its status calls for. */
public class ReservationActionsTest extends Booking {

	/** A new order is confirmed in the dialog (ending after its item's time), a submitted one is paid. */
	@Test
	public void newOrderConfirmsAndSubmittedOnePays() {
		MainActivity main = signedIn();
		// A "01" order for service 1002 from 10:00 to 12:00 at 28800, shown as 288.
		Store.Order fresh = order("01", 1002, workday(), "100000", "120000", 28800);
		Store.Order unpaid = order("05", 1001, workday(), "140000", "150000", 6800);
		MyReservation page = reservations(main);
		tapRow(page, fresh.id, R.id.btn_option);
		DialogAffirmOrder dlg = follow(main, DialogAffirmOrder.class);
		settle();
		String text = screenText(dlg);
		assertTrue(text, text.contains("10:00\n-\n12:00\n烫发\n小李\n288\n漕河泾店"));
		click(dlg, R.id.btn_exit_ok);
		Host.await(dlg::isFinishing);
		// The end passed on after OK is the stored 12:00, two hours after the start.
		assertEquals("12:00", shadowOf(dlg).getNextStartedActivity().getStringExtra("endTime"));
		tapRow(page, unpaid.id, R.id.btn_option);
		// A "05" order goes straight to payment. There the start is the stored HHmmss, not the
		// 11:00 form the confirmation passes.
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.id, pay.getIntExtra("orderId", 0));
		assertEquals("68", pay.getStringExtra("price"));
		assertEquals("140000", pay.getStringExtra("beginTime"));
	}

	/** Paid, changed, confirmed, served, reviewed and refunded orders. */
	@Test
	public void otherStatusesOpenTheirScreens() {
		MainActivity main = signedIn();
		Store.Order paid = order("06", 1001, workday(), "100000", "110000", 6800);
		Store.Order changed = order("16", 1001, workday(), "120000", "130000", 6800);
		// passUser 1 is what turns payUpdateOrder on for a "16" order.
		changed.passUser = 1;
		Store.Order refused = order("14", 1001, workday(), "150000", "160000", 6800);
		refused.refundUser = 2;
		refused.backReason = "技师有事";
		MyReservation page = reservations(main);
		tapRow(page, paid.id, R.id.btn_option);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(paid.id, next.getIntExtra("updateOrderId", 0));
		// A paid "06" order opens the time change with payUpdateOrder false.
		assertFalse(next.getBooleanExtra("payUpdateOrder", false));
		tapRow(page, changed.id, R.id.btn_option);
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("payUpdateOrder", false));
		// On order 9001, btn_cancle opens the time change with payUpdateOrder true, while
		// btn_option opens its QR code.
		tapRow(page, 9001, R.id.btn_cancle);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(9001, next.getIntExtra("updateOrderId", 0));
		assertTrue(next.getBooleanExtra("payUpdateOrder", false));
		tapRow(page, 9001, R.id.btn_option);
		assertEquals(9001, follow(main, QRcodeActivity.class).getIntent().getIntExtra("orderId", 0));
		page.getView().findViewById(R.id.btn_complete).performClick();
		settle();
		// On the finished tab, the refused order leads to its technician's home page, 9002 to a
		// new review, and 9003 to its existing review.
		tapRow(page, refused.id, R.id.btn_option);
		assertEquals(TECH, follow(main, TechnicianHomepageActivity.class).getIntent().getIntExtra("id", 0));
		tapRow(page, 9002, R.id.btn_option);
		assertEquals(9002, follow(main, CommentActivity.class).getIntent().getIntExtra("orderId", 0));
		tapRow(page, 9003, R.id.btn_option);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(ToViewCommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(9003, next.getIntExtra("orderId", 0));
	}
}
