/*
 * Checks the signature page opened from a technician homepage, whose figures must match the
 * homepage's, and the phone dialog started directly with a technician id. The dialog finishes on
 * either button and starts the price list only from its own.
 */
package com.android.wyy.tech;

import android.content.Intent;
import android.widget.RatingBar;

import com.android.wyy.activity.DialogAboutPhone;
import com.android.wyy.activity.PriceListActivity;
import com.android.wyy.activity.PrivateLetterActivity;
import com.android.wyy.activity.SignatureActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signature page, the phone dialog. */
public class SignatureTest extends TechCase {

	@Test
	public void signaturePageShowsTheHomepagesFiguresAndCallsOrWrites() {
		TechnicianHomepageActivity home = homepage(101);
		click(home, R.id.signature);
		SignatureActivity sig = follow(home, SignatureActivity.class);
		String s = screenText(sig);
		assertTrue(s, s.contains("小李") && s.contains("￥148") && s.contains("剪出你的风格") && s.contains("十年发型设计经验"));
		assertEquals("90", text(sig, R.id.text_favorable_rate));
		// Compares the served count on both screens before pinning its value.
		assertEquals(text(home, R.id.tv_btm_haveServe), text(sig, R.id.text_have_service));
		assertEquals("120", text(sig, R.id.text_have_service));
		// The star rating must be exactly 5, with zero tolerance.
		assertEquals(5f, ((RatingBar) sig.findViewById(R.id.star_level)).getRating(), 0f);
		// Unlike the homepage, the signature page starts the call at once, with no confirmation
		// alert.
		click(sig, R.id.call);
		Intent call = shadowOf(sig).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000101", call.getDataString());
		click(sig, R.id.rela_sixin);
		assertEquals(101, follow(sig, PrivateLetterActivity.class).getIntent().getIntExtra("toUserId", 0));
	}

	@Test
	public void phoneDialogOpensThePriceListOrCloses() {
		DialogAboutPhone dialog = start(new Intent().putExtra("techId", 105), DialogAboutPhone.class);
		// clickText walks down the dialog's decor view to the view whose text equals the label and
		// taps it.
		clickText(dialog.getWindow().getDecorView(), "价目表");
		assertEquals(105, shadowOf(dialog).getNextStartedActivity().getIntExtra("techId", 0));
		assertTrue(dialog.isFinishing());
		// A fresh dialog is started for the second button, since the first is already finishing.
		DialogAboutPhone other = start(new Intent().putExtra("techId", 105), DialogAboutPhone.class);
		clickText(other.getWindow().getDecorView(), "确定");
		assertTrue(other.isFinishing());
		assertEquals(null, shadowOf(other).getNextStartedActivity());
	}
}
