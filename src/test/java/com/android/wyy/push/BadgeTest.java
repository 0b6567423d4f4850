/*
 * Sends pushes and letters to the signed-in user through the server and checks the unread badges
 * on the Messages page (menu row 4), the bill page (row 6) and the side menu's new mark. Each of
 * these pages has a left and a right badge. Type 10102 lights the right badge on Messages and
 * 10213 the right one on the bill page, while letters light the left badge on Messages. Tapping a
 * page's tab clears its badge, and the page is opened again through menu() before each check.
 */
package com.android.wyy.push;

import android.view.View;
import android.widget.ListView;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.StubServer;

import static org.junit.Assert.assertEquals;

/** Each push type lights its page's badge; the menu shows unread letters until their tab is opened. */
public class BadgeTest extends PushBase {

	@Test
	public void typesLightTheirBadges() {
		MainActivity main = signedIn();
		StubServer.push(account(), 0, "10102", "系统通知");
		StubServer.push(account(), 0, "10213", "订单已取消");
		// Both pushes must reach the service before any page is opened, or the badges would be
		// read too early.
		Host.await(() -> PushService.msgs.size() == 2);
		menu(main, 4);
		assertEquals(View.GONE, MainActivity.mMessages.img_left_new.getVisibility());
		assertEquals(View.VISIBLE, MainActivity.mMessages.img_right_new.getVisibility());
		// opening a tab clears its messages for the user signed in after the pages were built
		click(main, R.id.msg_system);
		menu(main, 4);
		assertEquals(View.GONE, MainActivity.mMessages.img_right_new.getVisibility());
		MainActivity.mRoot.performClick();
		assertEquals(View.GONE, newMark(main));
		menu(main, 6);
		assertEquals(View.GONE, MainActivity.mMyBill.img_left_new.getVisibility());
		assertEquals(View.VISIBLE, MainActivity.mMyBill.img_right_new.getVisibility());
		click(main, R.id.btn_complete);
		menu(main, 6);
		assertEquals(View.GONE, MainActivity.mMyBill.img_right_new.getVisibility());
	}

	@Test
	public void unreadLettersShowUntilTabOpened() throws Exception {
		// reopened() destroys the first launcher and builds a new one, so these letters arrive at
		// a fresh MainActivity while the already started service runs on.
		MainActivity main = reopened();
		letterFromDemo("一");
		letterFromDemo("二");
		Host.await(() -> PushService.msgs.size() == 2);
		MainActivity.mRoot.performClick();
		assertEquals(View.VISIBLE, newMark(main));
		menu(main, 4);
		// The friend row's count view exists only once the conversation list has loaded, and may
		// be empty at first.
		Host.await(() -> main.findViewById(R.id.friendinfo_item_msg_count) != null
				&& !Host.texts(main.findViewById(R.id.friendinfo_item_msg_count)).isEmpty());
		// Two letters from the one sender give a count of "2".
		assertEquals("2", Host.texts(main.findViewById(R.id.friendinfo_item_msg_count)).get(0));
		assertEquals(View.VISIBLE, MainActivity.mMessages.img_left_new.getVisibility());
		click(main, R.id.msg_friend);
		assertEquals(View.GONE, MainActivity.mMessages.img_left_new.getVisibility());
		MainActivity.mRoot.performClick();
		assertEquals(View.GONE, newMark(main));
	}

	/** The new-message mark of the side menu's Messages row. */
	private static int newMark(MainActivity main) {
		// getView with a null convertView builds a fresh row from the adapter's current data
		// instead of reading a row already on screen.
		ListView list = (ListView) main.findViewById(R.id.desktop_display);
		return list.getAdapter().getView(4, null, list).findViewById(R.id.isShowNew).getVisibility();
	}
}
