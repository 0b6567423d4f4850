/*
 * Drives the order statistics screen against orders seeded in the server store and reads the total
 * and legend it renders. Three orders for today are created, in statuses 06, 07 and 05. The test
 * then switches the chart tab, changes the two date fields and finally opens the detail list.
 * rows() flattens each list row into its texts, so whole rows compare as strings.
 */
package com.android.wyy.pay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.AccountMyOrderActivity;
import com.android.wyy.activity.AccountMyOrderDetailActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;

/** Order statistics by trade (pie and bar chart, legend, total; tabs and picked dates) and the order detail list it opens. */
public class OrderStatsTest extends PayBase {

	private static List<String> rows(ListView list) {
		// A list with header or footer views wraps its adapter; unwrapping it reads only the data
		// rows.
		ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			out.add(String.join(" ", Host.texts(a.getView(i, null, list))));
		return out;
	}

	/** Sets the date of the picker that the date field id opens, as the user does. */
	private static void pick(Activity a, int id, LocalDate d) {
		click(a, id);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based while LocalDate months run 1 to 12, hence the
		// minus one.
		dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void paidOrdersOfTodaySummedByTradeAndListed() {
		String mp = "13800000002", today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		signedIn(mp);
		order(mp, "06", today, 6800);
		// This order gets a different technician and service from the helper's defaults, so the
		// legend and the detail list show two trades.
		Store.Order nails = order(mp, "07", today, 12800);
		nails.techId = 102;
		nails.serviceId = 1003;
		order(mp, "05", today, 9900);
		AccountMyOrderActivity stats = start(new Intent(), AccountMyOrderActivity.class);
		settle();
		click(stats, R.id.same_data);
		settle();
		TextView sum = (TextView) stats.findViewById(R.id.sum_money);
		ListView legend = (ListView) stats.findViewById(R.id.lv_account_display);
		// The status 05 order is left out of the total: 68 (status 06) plus 128 (status 07) gives
		// 196, and the 99 order adds nothing.
		assertEquals("196", sum.getText().toString());
		assertEquals("[美甲 ￥128, 美发 ￥68]", rows(legend).toString());

		// Switching tabs swaps the visible chart but must keep the same total.
		click(stats, R.id.btn_pie);
		settle();
		assertEquals(View.VISIBLE, stats.findViewById(R.id.bar).getVisibility());
		assertEquals(View.GONE, stats.findViewById(R.id.pie).getVisibility());
		assertEquals("196", sum.getText().toString());

		pick(stats, R.id.showDate, LocalDate.now().plusDays(1));
		// With the first date set to tomorrow no order falls in the range, so the total is 0 and
		// the legend is empty; setting today again restores 196.
		assertEquals("0 []", sum.getText() + " " + rows(legend));
		pick(stats, R.id.showDate, LocalDate.now());
		assertEquals("196", sum.getText().toString());
		// Setting the second date field to yesterday empties the range again.
		pick(stats, R.id.showDate1, LocalDate.now().minusDays(1));
		assertEquals("0", sum.getText().toString());

		click(stats, R.id.btn_striping);
		AccountMyOrderDetailActivity detail = follow(stats, AccountMyOrderDetailActivity.class);
		settle();
		// Each row shows its own order's service and technician, so the nails row differs from the
		// row built on the default order.
		assertEquals("[" + today + " 手部美甲 128 小美 漕河泾店, " + today + " 男士精剪 68 小李 漕河泾店]",
				rows((ListView) detail.findViewById(R.id.lv_detail)).toString());
	}
}
