/*
 * Each case starts from a home page whose trade grid and city have loaded. It reaches
 * JsSearchActivity through a grid tile, the 更多 chooser, the nearby popup, a keyword or a business
 * district, then checks the technicians listed by nickname in adapter order. list() follows to the
 * new list and waits for an exact names string, so a check passes only once the query's answer is
 * shown. Filters applied on an open list are checked with the same names() wait. The last case
 * stops the stub server to reach the error path.
 */
package com.android.wyy.home;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.JsSearchActivity;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MapActivity;
import com.android.wyy.activity.SearchByKeyWordsActivity;
import com.android.wyy.activity.SelectionSortActivity;
import com.android.wyy.activity.ShangquanActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.bean.JsSearchBean;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the home page to the technician list and its filters (a phone screen tall enough for the whole trade grid). */
@Config(qualifiers = "w360dp-h780dp")
public class SearchTest extends HomeBase {

	private static String text(JsSearchActivity js, int id) {
		return ((TextView) js.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		// The application's latest popup window: the nearby popup or the list's trade popup,
		// whichever was opened last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the home "nearby" popup and taps one of its rows. */
	private static void nearby(MainActivity main, String row) {
		click(main, R.id.nearby);
		// Checked on both sides of the tap: the popup shows after the click and goes away once a
		// row is chosen.
		assertTrue(popup().isShowing());
		tap(popup().getContentView(), row);
		assertFalse(popup().isShowing());
	}

	/** The technicians the list holds, in its order (rows below the screen too). */
	static String names(android.app.Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		// Reads the adapter rather than child views, so rows below the screen count too. A hidden
		// list or one with no adapter gives "", which the unreachable-server case relies on.
		for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof JsSearchBean)
				sb.append(sb.length() > 0 ? "," : "").append(((JsSearchBean) list.getAdapter().getItem(i)).nickName);
		return sb.toString();
	}

	private static String names(JsSearchActivity js) {
		return names(js, R.id.js_list);
	}

	private JsSearchActivity list(android.app.Activity from, String names) {
		JsSearchActivity js = follow(from, JsSearchActivity.class);
		try {
			Host.await(() -> names.equals(names(js)));
		} catch (AssertionError e) {
			throw new AssertionError(names(js) + " / " + screenText(js));
		}
		return js;
	}

	@Test
	public void tradeTileListsItsTechniciansAndOpensOne() {
		MainActivity main = home();
		// more than 8 trades: the first 8 and "更多"
		String grid = screenText(main);
		// 陪驾 shows but 翻译 does not, which is how the grid's cut to eight tiles plus 更多 is seen.
		assertTrue(grid, grid.contains("陪驾") && !grid.contains("翻译"));
		tap(main, "美发");
		JsSearchActivity js = list(main, "小李,小张");
		// text_type shows the trade with two spaces inside, "美  发".
		assertEquals("美  发", text(js, R.id.text_type));
		tap(js, "小李");
		Intent next = shadowOf(js).getNextStartedActivity();
		assertEquals(TechnicianHomepageActivity.class.getName(), next.getComponent().getClassName());
		// Tapping 小李 starts TechnicianHomepageActivity with id 101.
		assertEquals(101, next.getIntExtra("id", 0));
	}

	@Test
	public void moreTileOpensTheFullChooser() {
		MainActivity main = home();
		tap(main, "更多");
		SelectionSortActivity sort = follow(main, SelectionSortActivity.class);
		tap(sort, "美甲");
		// Choosing a trade closes the chooser, and the list opens from it.
		assertTrue(sort.isFinishing());
		list(sort, "小美");
	}

	@Test
	public void nearbyPopupSearchesWithinTheDistance() {
		MainActivity main = home();
		nearby(main, "500米");
		// the saved GPS (121.40381, 31.204308): three technicians within 500 m, nearest first
		JsSearchActivity js = list(main, "小美,小李,刘老师");
		// Reached from the popup, the label reads just "500", while the list's own distance panel
		// sets 附近500米.
		assertEquals("500", text(js, R.id.text_distance));
	}

	@Test
	public void keywordSearchKeepsTheHistory() {
		MainActivity main = home();
		click(main, R.id.search);
		SearchByKeyWordsActivity kw = follow(main, SearchByKeyWordsActivity.class);
		for (String word : new String[] { "烫发", "推拿", "烫发" }) {
			EditText input = (EditText) kw.findViewById(R.id.input);
			input.setText(word);
			// Both halves of an Enter press are sent, and each word must start a search carrying
			// it as keyWord.
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			Intent next = shadowOf(kw).getNextStartedActivity();
			assertEquals(word, next.getStringExtra("keyWord"));
		}
		// 烫发, searched twice, is stored once, keeping first-use order.
		assertEquals("烫发,推拿",
				kw.getSharedPreferences("keyWords", Context.MODE_PRIVATE).getString("keyword", null));
		// the history shows on the next visit; a row searches its word
		SearchByKeyWordsActivity again = start(new Intent(), SearchByKeyWordsActivity.class);
		tap(again, "推拿");
		list(again, "王师傅");
	}

	@Test
	public void businessDistrictPicker() {
		MainActivity main = home();
		nearby(main, "商圈");
		ShangquanActivity cbd = follow(main, ShangquanActivity.class);
		awaitText(cbd, "漕河泾");
		tap(cbd, "长宁区");
		awaitText(cbd, "中山公园");
		// Picking 长宁区 replaces the right-hand list: its districts come in and 漕河泾 goes.
		assertFalse(screenText(cbd).contains("漕河泾"));
		tap(cbd, "徐汇区");
		tap(cbd, "徐家汇");
		// Choosing 徐家汇 closes the picker and opens the list for that district.
		assertTrue(cbd.isFinishing());
		JsSearchActivity js = list(cbd, "陈师傅,小张,王师傅");
		assertEquals("商圈", text(js, R.id.text_distance));
		// a city that has no districts: both lists stay empty
		StubServer.store().city("AR310100").cantons.clear();
		nearby(main, "商圈");
		ShangquanActivity none = follow(main, ShangquanActivity.class);
		ListView cantons = none.findViewById(R.id.left_list);
		Host.await(() -> cantons.getAdapter() != null);
		assertEquals(0, cantons.getAdapter().getCount() + ((ListView) none.findViewById(R.id.right_list)).getAdapter().getCount());
	}

	@Test
	public void distanceSortAndTradeFiltersRequery() {
		MainActivity main = home();
		nearby(main, "全部");
		JsSearchActivity js = list(main, "小美,小李,刘老师,陈师傅,小张,王师傅");
		// Cheapest average price first, then only within 500 m
		click(js, R.id.option_by_sort);
		tap(js, "平均客单价");
		// Sorting by 平均客单价 reorders all six, and the 500-metre filter then keeps three of them.
		Host.await(() -> names(js).equals("小张,陈师傅,小美,小李,王师傅,刘老师"));
		assertEquals("平均客单价", text(js, R.id.text_sort));
		click(js, R.id.option_by_distance);
		click(js, R.id.five_handred);
		Host.await(() -> names(js).equals("小美,小李,刘老师"));
		assertEquals("附近500米", text(js, R.id.text_distance));
		// The trade popup
		click(js, R.id.option_by_item);
		tap(popup().getContentView(), "美甲");
		// The trade popup narrows the same list to 小美 and labels it 美甲.
		Host.await(() -> names(js).equals("小美"));
		assertEquals("美甲", text(js, R.id.text_type));
	}

	@Test
	public void mapShowsTheListAndSideLinksLeave() {
		MainActivity main = home();
		nearby(main, "1000米");
		JsSearchActivity js = list(main, "小美,小李,刘老师");
		click(js, R.id.map);
		MapActivity map = follow(js, MapActivity.class);
		// The map heads its content with the number of technicians on the list, here 3.
		assertTrue(screenText(map), screenText(map).contains("附近共3位技师"));
		assertTrue(screenText(map).contains("刘老师"));
		// "约过的" needs a login
		click(js, R.id.option_by_distance);
		click(js, R.id.have_been);
		follow(js, LoginActivity.class);
		// 约过的 needs a login, so it starts LoginActivity and leaves the list open. 商圈, by contrast,
		// finishes the list before opening ShangquanActivity.
		assertFalse(js.isFinishing());
		click(js, R.id.choose_by_shangquan);
		assertTrue(js.isFinishing());
		ShangquanActivity cbd = follow(js, ShangquanActivity.class);
		click(cbd, R.id.back);
		JsSearchActivity back = follow(cbd, JsSearchActivity.class);
		// Back from the district picker reopens the list with an empty trade.
		assertEquals("", back.getIntent().getStringExtra("trade"));
	}

	@Test
	public void unreachableServerShowsTheErrorAndNoMap() {
		MainActivity main = home();
		// The server stops after home has loaded, so only the list's query fails.
		StubServer.stop();
		nearby(main, "全部");
		JsSearchActivity js = follow(main, JsSearchActivity.class);
		// the client's error message, the list hidden, and the map refused
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("通讯异常("));
		// The failed query leaves no names, and the map button toasts instead of starting
		// MapActivity.
		assertEquals("", names(js));
		click(js, R.id.map);
		assertEquals("列表为空，无法在地图显示", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(js).getNextStartedActivity());
	}
}
