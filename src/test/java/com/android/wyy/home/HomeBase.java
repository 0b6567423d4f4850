package com.android.wyy.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.wyy.AppTest;
import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.util.MySetting;


import static org.junit.Assert.assertNotNull;

/** Helpers of the home and search tests: tap what shows a text, as a finger would. */
public abstract class HomeBase extends AppTest {

	static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Clicks the nearest clickable view holding text, or its row in a list or grid. */
	static void tap(View root, String text) {
		Host.await(() -> withText(root, text) != null);
		View v = withText(root, text);
		while (true) {
			assertNotNull("nothing to tap for " + text, v);
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				break;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		Host.await(() -> true);
	}

	/** The home page once its trade grid and its city (Shanghai, from the GPS) have loaded. */
	protected MainActivity home() {
		MainActivity main = launch();
		awaitText(main, "更多");
		Host.await(() -> MySetting.getCurrentCity(main) != null);
		return main;
	}

	static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	static void awaitText(Activity a, String text) {
		Host.await(() -> screenText(a).contains(text));
	}
}
