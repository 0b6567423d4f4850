/*
 * Drives the discount list reached from a technician's homepage through the item detail screen to
 * the booking, bespoke-order and phone actions, checking each screen's text and the extras each
 * tap sends. The private helper opens the homepage, taps its discount entry and waits for a given
 * text, so every test starts from a loaded list.
 */
package com.android.wyy.tech;

import android.content.Intent;
import android.widget.ListView;

import com.android.wyy.activity.DialogAffirmOrderYueActivity;
import com.android.wyy.activity.FavorableMessageActivity;
import com.android.wyy.activity.MyCalendarActivity;
import com.android.wyy.activity.ServerItemDetailActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A technician's discounts, a discounted item. */
public class DiscountTest extends TechCase {

	/**
	 * Returns only after shown appears on the list screen; with an empty string the wait ends at
	 * the first check, because contains("") is always true, so a caller passing it must wait on
	 * the list itself.
	 */
	private FavorableMessageActivity discounts(int techId, String shown) {
		TechnicianHomepageActivity home = homepage(techId);
		click(home, R.id.youhuimessage);
		FavorableMessageActivity list = follow(home, FavorableMessageActivity.class);
		awaitText(list, shown);
		return list;
	}

	@Test
	public void discountListLeadsToTheItemAndItsBooking() {
		signIn();
		FavorableMessageActivity list = discounts(101, "女士剪发");
		String s = screenText(list);
		assertTrue(s, s.contains("￥66.00/7.5折") && s.contains("2026-01-01~2030-12-31") && s.contains("09:00~12:00"));
		// Both discounted rows must be present, and another item name of the same technician must
		// not be listed at all.
		assertTrue(s, s.contains("烫发") && s.contains("￥216.00/7.5折") && s.contains("14:00~17:00") && !s.contains("男士精剪"));

		clickRow((ListView) list.findViewById(R.id.listview), "女士剪发");
		ServerItemDetailActivity item = follow(list, ServerItemDetailActivity.class);
		awaitText(item, "平日价：￥88.00");
		s = screenText(item);
		assertTrue(s, s.contains("女士剪发") && s.contains("￥66.00/7.5折") && s.contains("服务时长：60分钟"));
		assertTrue(s, s.contains("09:00~12:00，女士剪发享7.5折") && s.contains("首页显示：价格信息,优惠信息"));
		assertTrue(s, s.contains("优  惠  日：星期一，星期二，星期三，星期四，星期五"));

		click(item, R.id.btn_btm_wyy);
		Intent book = next(item, MyCalendarActivity.class);
		assertEquals(101, book.getIntExtra("techId", 0));
		assertEquals(1008, book.getIntExtra("secondCataLogId", 0));
		// Times travel as HHmmss, so the 09:00~12:00 window shown on screen becomes 090000 and
		// 120000; the dates likewise lose their dashes.
		assertEquals("090000", book.getStringExtra("beginTime"));
		assertEquals("120000", book.getStringExtra("endTime"));
		assertEquals("20260101", book.getStringExtra("beginDate"));
		assertEquals("20301231", book.getStringExtra("endDate"));
		// Prices travel in hundredths: the discounted ￥66.00 becomes 6600 and the ￥88.00 weekday
		// price 8800, and 6600 / 8800 = 0.75 is the 7.5折 shown.
		assertEquals(6600, book.getIntExtra("disRate", 0));
		assertEquals(8800, book.getIntExtra("price", 0));
		click(item, R.id.btn_btm_wyy_yue);
		assertEquals("小李", next(item, DialogAffirmOrderYueActivity.class).getStringExtra("nickName"));
		click(item, R.id.btn_btm_wyy_phone);
		assertEquals("tel:13900000101", shadowOf(item).getNextStartedActivity().getDataString());
	}

	@Test
	public void weekendMaskAndTechniciansWithoutDiscounts() {
		signIn();
		FavorableMessageActivity list = discounts(104, "足底按摩");
		assertTrue(screenText(list).contains("￥49.00/5.0折"));
		clickRow((ListView) list.findViewById(R.id.listview), "足底按摩");
		ServerItemDetailActivity item = follow(list, ServerItemDetailActivity.class);
		// The weekend discount days are listed with Sunday before Saturday.
		awaitText(item, "优  惠  日：星期日，星期六");

		FavorableMessageActivity none = discounts(107, "");
		ListView rows = (ListView) none.findViewById(R.id.listview);
		// The empty shown text gave no wait, so the adapter is awaited here; before it is set
		// rowCount would report 0 for a list not yet loaded.
		com.android.wyy.Host.await(() -> rows.getAdapter() != null);
		assertEquals(0, rowCount(rows));
		assertFalse(screenText(none).contains("折"));
	}
}
