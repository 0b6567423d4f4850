package com.android.wyy.tech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.AppTest;
import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the technician / store / works tests. */
abstract class TechCase extends AppTest {


	/** Starts the app and logs in as the demo user. */
	protected MainActivity signIn() {
		MainActivity main = launch();
		login(DEMO_MP, DEMO_PWD);
		return main;
	}

	/** The homepage as the lists open it (int extra "id"), once its data is shown. */
	protected TechnicianHomepageActivity homepage(int techId) {
		TechnicianHomepageActivity a = start(new Intent().putExtra("id", techId), TechnicianHomepageActivity.class);
		Host.await(() -> text(a, R.id.js_nick_name).length() > 0);
		return a;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens side menu item pos as a tap on it does. */
	protected static void menu(MainActivity main, int pos) {
		((ListView) main.findViewById(R.id.desktop_display)).performItemClick(null, pos, pos);
		Host.await(() -> true);
	}

	/** Taps the row of an AdapterView that shows s (the row must be laid out). */
	protected static void clickRow(AdapterView<?> list, String s) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (Host.texts(list.getChildAt(i)).contains(s)) {
				int pos = list.getFirstVisiblePosition() + i;
				if (list.getChildAt(i).hasOnClickListeners())
					list.getChildAt(i).performClick();
				else
					list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
				Host.await(() -> true);
				return;
			}
		throw new AssertionError("no row " + s);
	}

	/** The intent from has just sent, checked to open cls (for screens not opened further). */
	protected static Intent next(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + cls.getSimpleName() + ", started " + next);
		return next;
	}

	/** Rows of a list view (headers and footers left out). */
	protected static int rowCount(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Clicks the view under root whose text is s. */
	protected static void clickText(View root, String s) {
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
			root.performClick();
			Host.await(() -> true);
			return;
		}
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (Host.texts(((ViewGroup) root).getChildAt(i)).contains(s)) {
					clickText(((ViewGroup) root).getChildAt(i), s);
					return;
				}
	}

	/** The message of the newest alert (progress dialogs left out), null when none. */
	protected static String alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing())
				return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
		return null;
	}

	/** Waits until the newest alert says msg. */
	protected static void awaitAlert(String msg) {
		Host.await(() -> msg.equals(alert()));
	}

	/** Waits until the screen shows s. */
	protected static void awaitText(Activity a, String s) {
		Host.await(() -> screenText(a).contains(s));
	}
}
