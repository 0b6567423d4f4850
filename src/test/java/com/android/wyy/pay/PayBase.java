package com.android.wyy.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.android.wyy.AppTest;
import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.sylerix.wyy.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The payment tests' start: the launcher with a user signed in, the side menu, dialogs, server data. */
abstract class PayBase extends AppTest {


	protected MainActivity signedIn(String mp) {
		MainActivity main = launch();
		login(mp, DEMO_PWD);
		return main;
	}

	/** A side menu row, as Desktop numbers them. */
	protected static void menu(MainActivity main, int pos) {
		ListView list = (ListView) main.findViewById(R.id.desktop_display);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Host.await(() -> true);
	}

	/** The message of the last alert shown (progress dialogs left out). */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Waits until no call's progress dialog is showing any more. */
	protected static void settle() {
		Host.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	protected static void awaitAlert(String msg) {
		Host.await(() -> msg.equals(alert()));
	}

	protected static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		e.setText(text);
	}

	protected static Store.Account account(String mp) {
		return StubServer.store().accountByName(mp);
	}

	/** An order of that user for service 1001 (technician 101) costing fen, on day yyyyMMdd, in the given status. */
	protected static Store.Order order(String mp, String status, String day, int fen) {
		Store st = StubServer.store();
		synchronized (st) {
			Store.Order o = new Store.Order();
			o.id = st.nextId();
			o.userId = account(mp).id;
			o.techId = 101;
			o.serviceId = 1001;
			o.shopId = 2;
			o.price = o.actualPrice = fen;
			o.date = day;
			o.begin = "100000";
			o.end = "110000";
			o.status = status;
			o.created = Store.now();
			st.orders.add(o);
			return o;
		}
	}
}
