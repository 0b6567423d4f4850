/*
 * Drives MainActivity's side menu, the curve menu behind ugc, and the back key. Pages are checked
 * by identity: page() reads a page object from a MainActivity field by reflection and calls its
 * getView. That view is expected as child 1 of the static mRoot, whose getScreenState tells the
 * menu from the page.
 */
package com.android.wyy.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.android.wyy.Host;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyShowActivity;
import com.android.wyy.activity.MyTechnicianActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Side menu, curve menu, exit. */
public class MenuTest extends HomeBase {

	/** The page object MainActivity keeps in that field. */
	private static View page(MainActivity main, String field) throws Exception {
		// setAccessible lets a private field be read, and getView is called reflectively because
		// the field's type is not named here.
		Field f = MainActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		Object p = f.get(main);
		return (View) p.getClass().getMethod("getView").invoke(p);
	}

	@Test
	public void eachMenuPositionOpensItsPage() throws Exception {
		login(DEMO_MP, DEMO_PWD);
		MainActivity main = launch();
		ListView menu = (ListView) main.findViewById(R.id.desktop_display);
		// Twelve entries, one per menu position, with positions 1 and 2 both opening
		// mMainSearchpage.
		String[] fields = { "mRedPacket", "mMainSearchpage", "mMainSearchpage", "mMyShow", "mMessages", "mFriends",
				"mMyBill", "mPersonalInfo", "mPwdManagement", "mAccountManagement", "mShareSNS", "mMyTechnician" };
		assertEquals(fields.length, menu.getAdapter().getCount());
		for (int pos = 0; pos < fields.length; pos++) {
			// Every position is clicked after mRoot.close(), so each check follows from that
			// position's click alone.
			MainActivity.mRoot.close();
			menu.performItemClick(null, pos, pos);
			Host.await(() -> true);
			assertSame("menu " + pos, page(main, fields[pos]), MainActivity.mRoot.getChildAt(1));
			assertEquals(0, MainActivity.mRoot.getScreenState());
		}
		click(main, R.id.desktop_top_layout);
		assertSame(page(main, "mPersonalPage"), MainActivity.mRoot.getChildAt(1));
		// a page's menu button slides it away to show the menu
		menu.performItemClick(null, 8, 8);
		click(main, R.id.rl_back);
		assertEquals(1, MainActivity.mRoot.getScreenState());
	}

	@Test
	public void myShowOpensInAMainScreenStartedAgain() throws Exception {
		MainActivity first = launch();
		((ListView) first.findViewById(R.id.desktop_display)).performItemClick(null, 3, 3);
		Host.await(() -> true);
		// SetActivity, LoginActivity and the pay screens start a new MainActivity
		MainActivity main = launch();
		((ListView) main.findViewById(R.id.desktop_display)).performItemClick(null, 3, 3);
		Host.await(() -> true);
		assertSame(page(main, "mMyShow"), MainActivity.mRoot.getChildAt(1));
	}

	private static void ugc(MainActivity main, int item) {
		click(main, R.id.ugc);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ugc_layout).getVisibility());
		click(main, item);
		// idleFor runs main-looper tasks posted up to 600 ms ahead, which the plain await would
		// leave waiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Host.await(() -> true);
	}

	@Test
	public void pagesNeedingLoginSendAGuestToLogin() {
		// A guest, never logged in: the header and position 9 (mAccountManagement in the table
		// above) both start LoginActivity.
		MainActivity main = launch();
		main.findViewById(R.id.desktop_top_layout).performClick();
		follow(main, LoginActivity.class);
		((ListView) main.findViewById(R.id.desktop_display)).performItemClick(null, 9, 9);
		follow(main, LoginActivity.class);
	}

	@Test
	public void curveMenuOpensItsScreens() {
		MainActivity main = launch();
		ugc(main, R.id.ugc_photo);
		follow(main, MyShowActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.ugc_layout).getVisibility());
		// ugc_photo needs no login, but ugc_record starts LoginActivity for a guest and
		// MyTechnicianActivity once logged in.
		ugc(main, R.id.ugc_record);
		follow(main, LoginActivity.class);
		login(DEMO_MP, DEMO_PWD);
		ugc(main, R.id.ugc_record);
		follow(main, MyTechnicianActivity.class);
		ugc(main, R.id.ugc_voice);
		// ugc_voice starts no screen. It shows the search page in mRoot and hides ugc_layout.
		assertSame(MainActivity.mMainSearchpage.getView(), MainActivity.mRoot.getChildAt(1));
		assertEquals(View.GONE, main.findViewById(R.id.ugc_layout).getVisibility());
	}

	@Test
	public void backAsksThenExits() {
		MainActivity main = launch();
		// onKeyDown returns true, consuming back, and shows the confirm dialog instead of
		// finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定退出吗？", shadowOf(dlg).getTitle().toString());
		dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.await(() -> true);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only the positive button of that dialog finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(main::isFinishing);
	}
}
