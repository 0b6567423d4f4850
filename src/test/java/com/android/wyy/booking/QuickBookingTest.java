/*
 * Sends a booking without a time from the technician's home page and checks the stored order. The
 * test reads the newest order in the store.
 */
package com.android.wyy.booking;

import com.android.wyy.activity.DialogAffirmOrderYueActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 约一下 from a technician's home page sends a booking without a time. */
public class QuickBookingTest extends Booking {

	@Test
	public void quickBookingIsSent() {
		signedIn();
		TechnicianHomepageActivity home = techHome();
		click(home, R.id.rela_have_service);
		DialogAffirmOrderYueActivity yue = follow(home, DialogAffirmOrderYueActivity.class);
		assertTrue(screenText(yue).contains("小李"));
		click(yue, R.id.btn_exit_ok);
		settle();
		// After the alert, the dialog screen is already finishing.
		assertEquals("约单已发送，请等待技师联系您", alert());
		assertTrue(yue.isFinishing());
		Store.Order o = StubServer.store().orders.get(StubServer.store().orders.size() - 1);
		// The new order belongs to user 1001 and this technician, with status "11".
		assertEquals("1001 101 11", o.userId + " " + o.techId + " " + o.status);
	}
}
