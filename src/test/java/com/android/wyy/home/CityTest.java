package com.android.wyy.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.CityChooseActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.util.DBManager;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city list, the current city from GPS, its ads, and choosing another city. */
public class CityTest extends HomeBase {

	private static int ads(MainActivity main) {
		ViewPager p = (ViewPager) main.findViewById(R.id.gallery_top_of_week);
		return p.getAdapter() == null ? 0 : p.getAdapter().getCount();
	}

	private static String label(MainActivity main) {
		return ((TextView) main.findViewById(R.id.city_name)).getText().toString();
	}

	@Test
	public void gpsCityThenChosenCity() {
		MainActivity main = launch();
		// The city table is filled, the GPS city (Shanghai) becomes current, its two ads load
		Host.await(() -> ads(main) == 2);
		assertEquals("上海", label(main));
		assertEquals("AR310100", MySetting.getCurrentCity(main).areaId);
		assertEquals("上海", MySetting.getGPSLocationCity(main).areaName);

		// Choose Beijing in CityChooseActivity, whose rows are the server's 5 cities from T_City
		choose(main, "北京");
		Host.await(() -> ads(main) == 1 && MySetting.getSavedGPSLocation(main).get("lat") > 39);
		assertEquals("北京", label(main));
		assertEquals("010", MySetting.getCurrentCity(main).areaCode);
		assertEquals(116.40, MySetting.getSavedGPSLocation(main).get("lng"), 0.01);
		// "重新定位" puts the default position back
		choose(main, "重新定位");
		assertEquals(31.204308, MySetting.getSavedGPSLocation(main).get("lat"), 0.0001);
	}

	/** Taps the city label, picks that row in CityChooseActivity and hands its result back. */
	private void choose(MainActivity main, String city) {
		click(main, R.id.city_name);
		CityChooseActivity choose = follow(main, CityChooseActivity.class);
		assertEquals(6, ((ListView) choose.findViewById(R.id.city_list)).getAdapter().getCount());
		tap(choose, city);
		assertTrue(choose.isFinishing());
		shadowOf(main).receiveResult(new Intent(main, CityChooseActivity.class), shadowOf(choose).getResultCode(),
				shadowOf(choose).getResultIntent());
		Host.await(() -> true);
	}

	@Test
	public void gpsCityDiffersFromChosenAsksToSwitch() {
		MainActivity first = launch();
		Host.await(() -> MySetting.getCurrentCity(first) != null);
		MySetting.saveCurrentCity(first, "AR110100", "北京", "010");
		// the next start finds the city table filled and the GPS in Shanghai: "切换" makes Shanghai current
		MainActivity main = launch();
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "是否切换到城市：上海".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> ads(main) == 2);
		assertEquals("上海", label(main));
		assertEquals("AR310100", MySetting.getCurrentCity(main).areaId);
		assertTrue(new java.io.File(DBManager.DB_PATH, DBManager.DB_NAME).exists());
	}
}
