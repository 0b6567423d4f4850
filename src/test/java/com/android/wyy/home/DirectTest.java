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
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Screens nothing starts, launched directly: A20 and A21. */
public class DirectTest extends HomeBase {

	@Test
	public void listByDistrictRelabelsAndResends() {
		login(DEMO_MP, DEMO_PWD);
		JSListByShangquanActivity a = start(new Intent(), JSListByShangquanActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list_view);
		Host.await(() -> list.getAdapter() != null);
		// its fixed query (10 m around 81.409465, 31.202888) finds nobody
		assertEquals(0, list.getAdapter().getCount());
		ListAdapter first = list.getAdapter();
		click(a, R.id.relative_option_by_type);
		assertEquals(View.VISIBLE, a.findViewById(R.id.option_by_type).getVisibility());
		click(a, R.id.anmo);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.option_by_type).getVisibility());
		assertEquals("按摩", ((TextView) a.findViewById(R.id.text_type)).getText().toString());
		Host.await(() -> list.getAdapter() != first);
		click(a, R.id.relative_option_by_sort);
		click(a, R.id.fuwucishu);
		assertEquals("服务次数", ((TextView) a.findViewById(R.id.sort_by_star_level)).getText().toString());
	}

	@Test
	public void emptyScreensShowTheirLayout() {
		assertTrue(screenText(start(new Intent(), SearchListActivity.class)).contains("搜索结果"));
		assertTrue(screenText(start(new Intent(), HaveBeenActivity.class)).contains("约过的"));
	}
}
