package com.android.wyy.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.AppTest;
import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.sylerix.wyy.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** The profile tests' start: the launcher with the demo user signed in, the side menu, dialogs. */
abstract class ProfileBase extends AppTest {

	/** The launcher, then the demo login as the user does it. */
	protected MainActivity signedIn() {
		MainActivity main = launch();
		login(DEMO_MP, DEMO_PWD);
		return main;
	}

	/** A side menu row (position as in Desktop), or the menu's header for -1. */
	protected static void menu(MainActivity main, int pos) {
		if (pos == -1) {
			click(main, R.id.desktop_top_layout);
		} else {
			ListView list = (ListView) main.findViewById(R.id.desktop_display);
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		}
		Host.await(() -> true);
	}

	/** The message of the last alert shown (progress dialogs left out). */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps row i of the last list dialog. */
	protected static void item(int i) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		Host.await(() -> true);
	}

	/** The next screen a has asked for (not started). */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The device's media provider as far as a camera intent needs it: a file handed to the camera is
	 *  scanned and keeps its own Uri. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}
}
