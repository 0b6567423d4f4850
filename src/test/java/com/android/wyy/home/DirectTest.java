/*
 * Opens the district list and the two empty screens with start() instead of through another
 * screen. In the district test each filter click replaces the list's adapter. Each check therefore
 * waits until the adapter object differs from the one last seen, since reading earlier would give
 * the previous query's rows.
 */
package com.android.wyy.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.HaveBeenActivity;
import com.android.wyy.activity.JSListByShangquanActivity;
import com.android.wyy.activity.SearchListActivity;
import com.android.wyy.bean.JsSearchBean;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing starts, launched directly: the list by business district and the two empty screens. */
public class DirectTest extends HomeBase {

	private static String row(ListView list, int i) {
		// Items are JsSearchBean, identified by the technician's nickName.
		return ((JsSearchBean) list.getAdapter().getItem(i)).nickName;
	}

	@Test
	public void listByDistrictQueriesAroundTheUserByTypeAndSort() {
		launch();
		// Signed in before the list starts, since it queries around the user.
		login(DEMO_MP, DEMO_PWD);
		JSListByShangquanActivity a = start(new Intent(), JSListByShangquanActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list_view);
		Host.await(() -> list.getAdapter() != null);
		// the hairdressers around the saved position, nearest first
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小李", row(list, 0));
		ListAdapter first = list.getAdapter();
		click(a, R.id.relative_option_by_type);
		assertEquals(View.VISIBLE, a.findViewById(R.id.option_by_type).getVisibility());
		// Choosing a type hides the type panel, shows 按摩 in text_type and requeries, leaving only
		// 王师傅.
		click(a, R.id.anmo);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.option_by_type).getVisibility());
		assertEquals("按摩", ((TextView) a.findViewById(R.id.text_type)).getText().toString());
		Host.await(() -> list.getAdapter() != first);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王师傅", row(list, 0));
		ListAdapter anmo = list.getAdapter();
		click(a, R.id.meifa);
		Host.await(() -> list.getAdapter() != anmo);
		ListAdapter byTrade = list.getAdapter();
		click(a, R.id.relative_option_by_sort);
		click(a, R.id.pingjunkedanjia);
		// Sorting by 平均客单价 puts 小张 first, and tapping that row starts a screen with id 107.
		assertEquals("平均客单价", ((TextView) a.findViewById(R.id.sort_by_star_level)).getText().toString());
		Host.await(() -> list.getAdapter() != byTrade);
		assertEquals("小张", row(list, 0));
		list.performItemClick(null, 0, 0);
		assertEquals(107, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void emptyScreensShowTheirLayout() {
		// Both screens are only checked for a text of their layout.
		assertTrue(screenText(start(new Intent(), SearchListActivity.class)).contains("搜索结果"));
		assertTrue(screenText(start(new Intent(), HaveBeenActivity.class)).contains("约过的"));
	}
}
