/*
 * Checks the technician's price list from the home page. The first test checks the open group's
 * rows and which service a tap opens. The second empties the technician's services in the store
 * after the home page is up but before the list opens, so the list loads with nothing in it.
 */
package com.android.wyy.booking;

import android.content.Intent;

import com.android.wyy.activity.PriceInfoActivity;
import com.android.wyy.activity.PriceListActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A technician's price list, from his home page, opens a service. */
public class PriceListTest extends Booking {

	@Test
	public void listShowsPricesAndOpensService() {
		signedIn();
		PriceListActivity list = priceList();
		String text = screenText(list);
		// 剪发 (the row tapped) is open: 男士精剪 68, 女士剪发 88 struck and 66; 烫染 stays closed
		assertTrue(text, text.contains("男士精剪\n60分钟\n￥68\n女士剪发\n60分钟\n￥88\n/\n￥66\n优惠\n烫染"));
		// 烫发 belongs to the closed 烫染 group, so it is not shown.
		assertFalse(text, text.contains("烫发"));
		// Item 1 of group 0 is the second row of the open group, which is service 1008 at 8800 for
		// 60 minutes.
		tapItem(list, 0, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(PriceInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1008, next.getIntExtra("secondCataLogId", 0));
		assertEquals(8800, next.getIntExtra("price", 0));
		assertEquals(60, next.getIntExtra("consumeTime", 0));
		assertEquals("小李", next.getStringExtra("jsNickName"));
	}

	@Test
	public void technicianWithoutServicesSaysSo() {
		signedIn();
		TechnicianHomepageActivity home = techHome();
		// The services are removed only now, so the home page has already loaded but the price
		// list finds none.
		StubServer.store().services.removeIf(v -> v.techId == TECH);
		click(home, R.id.btn_btm_wyy);
		follow(home, PriceListActivity.class);
		settle();
		assertEquals("该技师无价目信息", toast());
	}
}
