/*
 * Builds MyBill and PersonalFriendInfoActivity by hand on the launcher, opens each page's view in
 * the launcher's FlipperLayout and presses its back button. Each page gets the launcher as its
 * open listener, which lets back reach the flipper. After each press the flipper's screen state
 * must be 1.
 */
package com.android.wyy.profile;

import android.view.ViewGroup;

import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyBill;
import com.android.wyy.activity.PersonalFriendInfoActivity;
import com.android.wyy.widget.FlipperLayout;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The two pages nothing constructs; shown in the launcher's flipper, their back button opens the side menu. */
public class PagesTest extends ProfileBase {

	@Test
	public void backOfUnusedPagesOpensMenu() {
		MainActivity main = launch();
		// The flipper is the first child of the activity's content view.
		FlipperLayout root = (FlipperLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		MyBill bill = new MyBill(main);
		bill.setOnOpenListener(main);
		root.open(bill.getView());
		bill.getView().findViewById(R.id.back).performClick();
		assertEquals(1, root.getScreenState());
		PersonalFriendInfoActivity friend = new PersonalFriendInfoActivity(main);
		friend.setOnOpenListener(main);
		root.open(friend.getView());
		friend.getView().findViewById(R.id.back).performClick();
		assertEquals(1, root.getScreenState());
	}
}
