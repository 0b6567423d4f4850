/*
 * Checks the links of a signed-in technician homepage: the more menu's popup items, the call
 * confirmation, and the price list, calendar and booking screens. Each tap is followed by next,
 * which takes the one intent the homepage just started and checks its target class, so the extras
 * read afterwards belong to that tap.
 */
package com.android.wyy.tech;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.wyy.Host;
import com.android.wyy.activity.DialogAffirmOrderYueActivity;
import com.android.wyy.activity.MyCalendarActivity;
import com.android.wyy.activity.PersonalGroupingActivity;
import com.android.wyy.activity.PersonalPrivateLetterActivity;
import com.android.wyy.activity.PriceListActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more menu, the call, the homepage's booking links. */
public class LinksTest extends TechCase {

	/**
	 * Reads the application's newest popup window, so it must run right after the tap that shows
	 * the menu; it fails when that popup is no longer showing.
	 */
	private static View menuItem(int id) {
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu.getContentView().findViewById(id);
	}

	@Test
	public void moreMenuGroupsWritesAndBlacklists() {
		signIn();
		TechnicianHomepageActivity home = homepage(101);
		click(home, R.id.user_add_group);
		// The menu is opened again before each item, since menuItem reads only the latest popup
		// and asserts that it is showing.
		menuItem(R.id.btn_grouping).performClick();
		assertEquals(101, next(home, PersonalGroupingActivity.class).getIntExtra("followuserid", 0));

		click(home, R.id.user_add_group);
		menuItem(R.id.btn_msg).performClick();
		Intent letter = next(home, PersonalPrivateLetterActivity.class);
		assertEquals(1001L, letter.getLongExtra("fromUserId", 0));
		assertEquals(101L, letter.getLongExtra("toUserId", 0));
		// The letter's reId joins the technician id and the user id with an underscore: 101 and
		// 1001 give 101_1001.
		assertEquals("101_1001", letter.getStringExtra("reId"));
		assertEquals("小李", letter.getStringExtra("nickNameToTerch"));

		click(home, R.id.user_add_group);
		menuItem(R.id.btn_add_blacklist).performClick();
		// Blacklisting hides the menu group as INVISIBLE, not GONE, and the store gains a record
		// pairing the user with the technician.
		Host.await(() -> home.findViewById(R.id.ll_add_group).getVisibility() == View.INVISIBLE);
		assertTrue(StubServer.store().blacks.stream().anyMatch(b -> b.userId == 1001 && b.blackId == 101));
	}

	@Test
	public void callAsksFirstThenDialsTheTechnician() {
		signIn();
		TechnicianHomepageActivity home = homepage(103);
		click(home, R.id.call);
		// The tap first shows a confirmation alert with the number; nothing is started yet.
		assertEquals("您确定要拨打该电话:13900000103", alert());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the button's click run before the started intent is read.
		Host.await(() -> true);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000103", call.getDataString());
	}

	@Test
	public void bookingLinksCarryTheTechnicianAndItem() {
		signIn();
		TechnicianHomepageActivity home = homepage(101);
		click(home, R.id.rl2);
		Intent prices = next(home, PriceListActivity.class);
		assertEquals(101, prices.getIntExtra("techId", 0));
		// rl2 and rl3 open the price lists of the technician's first and second top catalogs, 11
		// and 12 here, with the store name attached.
		assertEquals(11, prices.getIntExtra("topCatalogId", 0));
		assertEquals("漕河泾店", prices.getStringExtra("storeName"));
		click(home, R.id.rl3);
		assertEquals(12, next(home, PriceListActivity.class).getIntExtra("topCatalogId", 0));
		click(home, R.id.btn_btm_wyy);
		assertEquals("小李", next(home, PriceListActivity.class).getStringExtra("jsNickName"));
		click(home, R.id.yuyue_time);
		Intent calendar = next(home, MyCalendarActivity.class);
		assertTrue(calendar.getBooleanExtra("isYueTime", false));
		assertEquals(101, calendar.getIntExtra("techId", 0));
		click(home, R.id.rela_have_service);
		Intent yue = next(home, DialogAffirmOrderYueActivity.class);
		assertEquals(101, yue.getIntExtra("techId", 0));
		assertEquals("小李", yue.getStringExtra("nickName"));
		// a technician with one item has no second price row to open
		TechnicianHomepageActivity zhang = homepage(107);
		click(zhang, R.id.rl2);
		// A technician with one item has no second catalog, so the tap starts nothing and the next
		// intent is null.
		assertEquals(null, shadowOf(zhang).getNextStartedActivity());
	}
}
