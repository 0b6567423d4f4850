package com.android.wyy.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.android.wyy.AppTest;
import com.android.wyy.activity.MainActivity;
import com.sylerix.wyy.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests. */
public abstract class AccountTest extends AppTest {


	/** Opens side menu item pos as a tap on it would. */
	static void menu(MainActivity main, int pos) {
		ListView list = (ListView) main.findViewById(R.id.desktop_display);
		list.performItemClick(null, pos, pos);
		com.android.wyy.Host.await(() -> true);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The message of the last alert shown, null when none (progress dialogs left out). */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** True when no call is under way (every progress dialog closed). */
	static boolean idle() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return false;
		return true;
	}

	/** Presses the positive button of the last alert. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		com.android.wyy.Host.await(() -> true);
	}
}
