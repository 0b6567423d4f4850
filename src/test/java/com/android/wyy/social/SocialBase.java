package com.android.wyy.social;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;

import com.android.wyy.AppTest;
import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the social tests; a tall screen so that every row of a list is laid out. */
@Config(qualifiers = "h4000dp")
public abstract class SocialBase extends AppTest {

	/** The launcher (fresh pages), then the login of mp as the user does it. */
	protected MainActivity signedIn(String mp) {
		MainActivity.mMyShow = null;
		MainActivity main = launch();
		login(mp, DEMO_PWD);
		return main;
	}

	/** Logs in as mp in place of the saved login and waits until it is saved. */
	protected void switchTo(String mp) {
		login(mp, DEMO_PWD);
		Host.await(() -> mp.equals(MySetting.getLoginResult(RuntimeEnvironment.getApplication()).getWebName()));
	}

	/** The side menu item at pos (-1: the menu's header). */
	protected static void menu(MainActivity main, int pos) {
		ListView menu = main.findViewById(R.id.desktop_display);
		if (pos == -1)
			main.findViewById(R.id.desktop_top_layout).performClick();
		else
			menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
		Host.await(() -> true);
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The message of the alert shown last (progress dialogs left out), null when none. */
	protected static String alert() {
		String msg = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
				msg = String.valueOf(shadowOf((AlertDialog) d).getMessage());
		return msg;
	}

	/** Waits until the screen shows text. */
	protected static void awaitText(android.app.Activity a, String text) {
		Host.await(() -> screenText(a).contains(text));
	}

	/** The row of a list that shows text. */
	protected static View row(ListView lv, String text) {
		for (int i = 0; i < lv.getChildCount(); i++)
			if (String.join("\n", Host.texts(lv.getChildAt(i))).contains(text))
				return lv.getChildAt(i);
		throw new AssertionError("no row with " + text + " in " + Host.texts(lv));
	}

	/** Clicks the view id inside the row that shows text. */
	protected static void clickIn(ListView lv, String text, int id) {
		row(lv, text).findViewById(id).performClick();
		Host.await(() -> true);
	}
}
