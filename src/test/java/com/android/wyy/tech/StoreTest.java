/*
 * Opens a technician's store from the homepage address row and checks its figures, its technicians
 * tab and its photos tab, then that booking there without login leads to the login screen.
 */
package com.android.wyy.tech;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.android.wyy.Host;
import com.android.wyy.activity.LocaleInfoActivity;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store of a technician, its technicians and photos. */
public class StoreTest extends TechCase {

	@Test
	public void storeShowsItsFiguresTechniciansAndPhotos() {
		TechnicianHomepageActivity home = homepage(101);
		click(home, R.id.relative_addr);
		LocaleInfoActivity store = follow(home, LocaleInfoActivity.class);
		awaitText(store, "漕河泾店");
		String s = screenText(store);
		assertTrue(s, s.contains("上海市徐汇区宜山路700号") && s.contains("地铁站旁"));
		// three technicians work there: 146 good of 159 reviews, 211 served, 4 works
		assertEquals("91%", text(store, R.id.tv_haopinglv));
		assertEquals("211", text(store, R.id.tv_finish));
		assertEquals("4", text(store, R.id.tv_zuoping));

		ViewPager pager = (ViewPager) store.findViewById(R.id.tabpager);
		click(store, R.id.jishi);
		// The grid is found inside the pager and read only after its adapter is set and all three
		// cells are laid out.
		GridView techs = (GridView) pager.findViewById(R.id.grid_view);
		Host.await(() -> techs.getAdapter() != null && techs.getChildCount() == 3);
		s = String.join(",", Host.texts(techs));
		assertTrue(s, s.contains("小李") && s.contains("小美") && s.contains("刘老师") && !s.contains("王师傅"));
		// Tapping the matching cell's rl_locale view opens that technician's homepage.
		for (int i = 0; i < 3; i++)
			if (Host.texts(techs.getChildAt(i)).contains("小美"))
				techs.getChildAt(i).findViewById(R.id.rl_locale).performClick();
		TechnicianHomepageActivity mei = follow(store, TechnicianHomepageActivity.class);
		awaitText(mei, "手部美甲");

		click(store, R.id.changsuo);
		GridView photos = (GridView) pager.findViewById(R.id.place_photo);
		Host.await(() -> photos.getAdapter() != null);
		// The place tab's adapter holds a single photo.
		assertEquals(1, photos.getAdapter().getCount());
	}

	@Test
	public void bookingFromTheStoreNeedsLogin() {
		TechnicianHomepageActivity home = homepage(103);
		click(home, R.id.relative_addr);
		LocaleInfoActivity store = follow(home, LocaleInfoActivity.class);
		awaitText(store, "徐家汇店");
		// Another technician's store shows only its own name.
		assertFalse(screenText(store).contains("漕河泾"));
		click(store, R.id.btn_yue);
		follow(store, LoginActivity.class);
	}
}
