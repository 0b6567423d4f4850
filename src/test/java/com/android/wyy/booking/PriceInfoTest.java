/*
 * Opens the service page for a signed-in user and for a guest. For the user it checks the price
 * and discount text, then the extras passed on to the month calendar. For the guest, 我要约 leads to
 * the login screen instead.
 */
package com.android.wyy.booking;

import android.content.Intent;

import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MyCalendarActivity;
import com.android.wyy.activity.PriceInfoActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A service with its discount; 我要约 opens the month calendar, or the login for a guest. */
public class PriceInfoTest extends Booking {

	@Test
	public void serviceShowsDiscountAndOpensCalendar() {
		signedIn();
		PriceInfoActivity info = priceInfo();
		String text = screenText(info);
		// The page shows the name, the discounted 66, the normal ￥88 and the 7.5 rate.
		assertTrue(text, text.contains("女士剪发\n66\n￥88\n7.5"));
		// The discount line spells out the date range and the 09:00 to 12:00 window, the latter as
		// morning and afternoon hours.
		assertTrue(text, text.contains("优惠：2026年1月1日~2030年12月31日上午09点00分~下午12点00分，女士剪发享7.5折"));
		click(info, R.id.btn_wyy);
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(MyCalendarActivity.class.getName(), next.getComponent().getClassName());
		// The price, the discount, the window start and the end date all pass on to the calendar.
		assertEquals(6600, next.getIntExtra("disRate", 0));
		assertEquals(8800, next.getIntExtra("price", 0));
		assertEquals("090000", next.getStringExtra("beginTime"));
		assertEquals("20301231", next.getStringExtra("endDate"));
	}

	@Test
	public void guestIsSentToLogin() {
		// launch without signing in leaves the user a guest.
		launch();
		PriceInfoActivity info = priceInfo();
		click(info, R.id.btn_wyy);
		follow(info, LoginActivity.class);
	}
}
