/*
 * Starts both placeholder activities directly with an empty intent, since no screen of the app
 * leads to them, and checks that each one's back button finishes it.
 */
package com.android.wyy.account;

import android.content.Intent;

import com.android.wyy.activity.ChangePayPwdActivity;
import com.android.wyy.activity.FindPayPwdActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The two placeholder screens (nothing starts them) close with their back button. */
public class PlaceholderTest extends AccountTest {

	@Test
	public void backClosesPlaceholders() {
		ChangePayPwdActivity change = start(new Intent(), ChangePayPwdActivity.class);
		click(change, R.id.back);
		assertTrue(change.isFinishing());
		FindPayPwdActivity find = start(new Intent(), FindPayPwdActivity.class);
		click(find, R.id.back);
		assertTrue(find.isFinishing());
	}
}
