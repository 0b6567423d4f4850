/*
 * Checks the account centre's wallet display and the invite-code redemption that adds to the
 * balance. Codes are redeemed both from the centre's button and from side menu row 0. The store
 * keeps balances in fen while the screens show yuan, so 10000 appears as 100.00.
 */
package com.android.wyy.pay;

import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.AccountManagementActivity;
import com.android.wyy.activity.AccountRecordActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.RedPacketActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Account centre (menu 9, and its screen from the records' back) and invite codes, from the centre and from the red packet page (menu 0). */
public class WalletTest extends PayBase {

	@Test
	public void accountCentreShowsWalletAndRedeemsCode() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 9);
		Host.await(() -> screenText(main).contains("100.00") && screenText(main).contains(DEMO_MP));
		assertTrue(screenText(main), screenText(main).contains("演示用户"));
		click(main, R.id.modi_tixian_order);
		// The cash withdrawal button here only answers with an alert.
		assertEquals("该功能暂未开放", alert());

		click(main, R.id.red_packet);
		RedPacketActivity red = follow(main, RedPacketActivity.class);
		type(red, R.id.red_packet, "HB2024B");
		click(red, R.id.btn_ok);
		Host.await(() -> "恭喜您成功充值".equals(((TextView) red.findViewById(R.id.tv_name)).getText().toString()));
		// Redeeming the code adds 5000 fen to the starting 10000.
		assertEquals(15000, account(DEMO_MP).balance);

		click(main, R.id.modi_tixian_record);
		AccountRecordActivity records = follow(main, AccountRecordActivity.class);
		click(records, R.id.back);
		AccountManagementActivity centre = follow(records, AccountManagementActivity.class);
		// Reopened from the records' back button, the centre reloads and shows 150.00.
		Host.await(() -> screenText(centre).contains("150.00"));
	}

	@Test
	public void redPacketPageRefusesEmptyUsedAndUnknownCodes() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 0);
		TextView result = (TextView) main.findViewById(R.id.tv_name);
		click(main, R.id.btn_ok);
		assertEquals("请输入您的激活码", alert());
		String[][] cases = { { "HB2024A", "恭喜您成功充值" }, { "HB2024A", "该激活码已使用过" }, { "NOPE", "充值失败" } };
		for (String[] c : cases) {
			// Clearing the result first makes the wait below see this code's answer and not the
			// previous one.
			result.setText("");
			type(main, R.id.red_packet, c[0]);
			click(main, R.id.btn_ok);
			Host.await(() -> result.getText().length() > 0);
			assertEquals(c[0], c[1], result.getText().toString());
		}
		// Only the first use of the code counts: 10000 plus 2000.
		assertEquals(12000, account(DEMO_MP).balance);
	}
}
