/*
 * Signs in, opens side menu item 10 and toggles the two SNS switches, checking the string
 * MySetting keeps per user id: one digit per switch, sina first, joined by a comma. Leaving for
 * menu 3 and coming back checks that the switches are set again from that string.
 */
package com.android.wyy.account;

import android.widget.CompoundButton;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SNS switches of menu 10 authorise, save per user and come back as saved. */
public class ShareSnsTest extends AccountTest {

	@Test
	public void switchesAuthoriseSaveAndRestore() {
		MainActivity main = launch();
		login(DEMO_MP, DEMO_PWD);
		String user = MySetting.getLoginResult(main).getUserId();
		menu(main, 10);
		CompoundButton sina = (CompoundButton) main.findViewById(R.id.sb_sns_sina);
		CompoundButton tencent = (CompoundButton) main.findViewById(R.id.sb_sns_tencent);
		assertFalse(sina.isChecked() || tencent.isChecked());
		sina.performClick();
		// Switching one on goes through an authorisation step, so the saved string is awaited;
		// switching sina off saves at once, giving "0,1" with no wait.
		Host.await(() -> "1,0".equals(MySetting.getShareSNS(main, user)));
		tencent.performClick();
		Host.await(() -> "1,1".equals(MySetting.getShareSNS(main, user)));
		sina.performClick();
		assertEquals("0,1", MySetting.getShareSNS(main, user));

		menu(main, 3);
		menu(main, 10);
		assertFalse(sina.isChecked());
		assertTrue(tencent.isChecked());
	}
}
