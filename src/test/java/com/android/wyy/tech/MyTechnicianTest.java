/*
 * Checks the lists of technicians tied to a user: those booked, reached from side menu item 11 and
 * from the search screen's booked filter, and those praised, reached through menu item 5. Sort and
 * trade filters are changed by taps on the main screen and the results read back as nickname
 * lists. A user with no bookings gets a toast and no list.
 */
package com.android.wyy.tech;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.wyy.Host;
import com.android.wyy.activity.JsSearchActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyTechnicianActivity;
import com.android.wyy.activity.MyTechnicianPraiseActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.bean.JsSearchBean;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The technicians the user booked (menu 11 and its host screen), the technicians a user praised. */
public class MyTechnicianTest extends TechCase {

	/** Nick names of the shown rows, top down. */
	private static List<String> names(ListView list, int nameId) {
		// Children lacking nameId, such as header or footer views, are skipped; only laid-out
		// children are read, so rows scrolled off screen would be missing.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View name = list.getChildAt(i).findViewById(nameId);
			if (name != null)
				out.add(Host.texts(name).get(0));
		}
		return out;
	}

	@Test
	public void bookedTechniciansSortAndOpen() {
		MainActivity main = signIn();
		menu(main, 11);
		ListView list = (ListView) main.findViewById(R.id.js_list);
		// Waits for both the adapter's count and the laid-out names, since the list is filled
		// after a request returns.
		Host.await(() -> rowCount(list) == 3 && names(list, R.id.nick_name).size() == 3);
		// by level (the default): 小李 is the only level 5 of the three booked
		assertEquals("小李", names(list, R.id.nick_name).get(0));
		assertEquals(true, names(list, R.id.nick_name).containsAll(java.util.Arrays.asList("小美", "王师傅")));
		click(main, R.id.option_by_sort);
		// The sort popup's service-count option reorders the list and relabels the sort text.
		click(main, R.id.fuwucishu);
		Host.await(() -> names(list, R.id.nick_name).toString().equals("[王师傅, 小李, 小美]"));
		assertEquals("服务次数", text(main, R.id.text_sort));
		click(main, R.id.option_by_item);
		// The trade list lives in the popup window opened by the item option; each trade row is
		// tapped through its ll_layout view.
		ListView trades = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tradecode_display);
		Host.await(() -> trades.getChildCount() > 0);
		for (int i = 0; i < trades.getChildCount(); i++)
			if (Host.texts(trades.getChildAt(i)).contains("按摩"))
				trades.getChildAt(i).findViewById(R.id.ll_layout).performClick();
		// Filtering by the trade leaves the one booked technician of that trade.
		Host.await(() -> names(list, R.id.nick_name).toString().equals("[王师傅]"));
		assertEquals("按摩", text(main, R.id.text_type));
		clickRow(list, "王师傅");
		TechnicianHomepageActivity home = follow(main, TechnicianHomepageActivity.class);
		awaitText(home, "全身推拿");
		// the search list opened for the booked ones queries them, not all technicians
		ListView booked = (ListView) start(new Intent().putExtra("havebeen", true), JsSearchActivity.class).findViewById(R.id.js_list);
		Host.await(() -> rowCount(booked) > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = booked.getHeaderViewsCount(); i < booked.getCount() - booked.getFooterViewsCount(); i++)
			rows.add(((JsSearchBean) booked.getItemAtPosition(i)).nickName);
		assertEquals("[小李, 王师傅, 小美]", rows.toString());
	}

	@Test
	public void userWithoutBookingsIsTold() {
		launch();
		login("13800000002", DEMO_PWD);
		// The main screen is launched again after the login, so its grid is read from an activity
		// started under the second account.
		MainActivity main = launch();
		awaitText(main, "美发");
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		grid.getChildAt(0).findViewById(R.id.rl_locale).performClick();
		JsSearchActivity search = follow(main, JsSearchActivity.class);
		// The have_been button opens the booked screen, which for this user shows a toast and
		// hides its list.
		click(search, R.id.have_been);
		MyTechnicianActivity mine = follow(search, MyTechnicianActivity.class);
		Host.await(() -> "还没有约过的技师".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, mine.findViewById(R.id.js_list).getVisibility());
	}

	@Test
	public void praisedTechniciansAreListedWithTheirCounts() {
		MainActivity main = signIn();
		// Two technicians are praised first, so the praised list must hold exactly those two.
		for (int id : new int[] { 101, 103 }) {
			TechnicianHomepageActivity home = homepage(id);
			click(home, R.id.js_rl);
			awaitAlert("点赞成功");
		}
		menu(main, 5);
		click(main, R.id.ll_friends_head);
		MyTechnicianPraiseActivity praised = follow(main, MyTechnicianPraiseActivity.class);
		ListView list = (ListView) praised.findViewById(R.id.my_praise);
		Host.await(() -> names(list, R.id.technician_nickname).size() == 2);
		// 小李 has id 101 and was praised first, so the list puts the newest praise on top.
		assertEquals("[王师傅, 小李]", names(list, R.id.technician_nickname).toString());
		// Each row shows the technician's own praise count, 1 after the single praise above.
		assertEquals("1", Host.texts(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.praise_count)).get(0));
		// The second row is the technician praised first; its ll_zan view opens that homepage,
		// whose signature text is awaited.
		list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.ll_zan).performClick();
		TechnicianHomepageActivity home = follow(praised, TechnicianHomepageActivity.class);
		awaitText(home, "剪出你的风格");
	}
}
