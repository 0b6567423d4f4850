/*
 * Switches the reservations page with btn_complete, taps order 9003's option button and checks
 * that the review text is on the screen that follows.
 */
package com.android.wyy.booking;

import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyReservation;
import com.android.wyy.activity.ToViewCommentActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** A reviewed order's 查看点评 shows that review. */
public class ViewReviewTest extends Booking {

	@Test
	public void reviewOfOrderIsShown() {
		MainActivity main = signedIn();
		MyReservation page = reservations(main);
		// Clicked and settled first, so that tapRow searches the list this click loads.
		page.getView().findViewById(R.id.btn_complete).performClick();
		settle();
		tapRow(page, 9003, R.id.btn_option);
		ToViewCommentActivity v = follow(main, ToViewCommentActivity.class);
		settle();
		String text = screenText(v);
		assertTrue(text, text.contains("做得很精致，颜色也很正"));
	}
}
