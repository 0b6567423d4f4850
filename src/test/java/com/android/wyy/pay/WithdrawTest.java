/*
 * Exercises withdrawal from the account centre, where the withdraw button demands real-name
 * certification, then a bound card, then enough balance. certifiedWithCard walks both gates
 * through their screens, reads SMS codes from the store, and returns the main screen ready for
 * withdrawing. The tests then withdraw, run into the client and server checks, change the card,
 * and press withdraw before the wallet has loaded. Store balances and withdraw records show what
 * the server kept.
 */
package com.android.wyy.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.AccountCertificationActivity;
import com.android.wyy.activity.AccountRecordActivity;
import com.android.wyy.activity.AccountWithdrawActivity;
import com.android.wyy.activity.BankCardBundActivity;
import com.android.wyy.activity.BankCardChangeActivity;
import com.android.wyy.activity.BankCardManageActivity;
import com.android.wyy.activity.MainActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Gates of the account centre, bind a card, withdraw, records, card management, change the card. */
public class WithdrawTest extends PayBase {

	static final String CARD = "6222020200112233445";

	/** From the account page (menu 9): certification, then card binding, as the withdraw button's gates lead. */
	private MainActivity certifiedWithCard(String mp) {
		MainActivity main = signedIn(mp);
		menu(main, 9);
		settle();
		click(main, R.id.tixian);
		// The first gate shows a toast and opens the certification screen.
		assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
		AccountCertificationActivity cert = follow(main, AccountCertificationActivity.class);
		type(cert, R.id.name, "张三");
		type(cert, R.id.card, "310104199001011234");
		type(cert, R.id.pwd, "pay888");
		type(cert, R.id.repwd, "pay888");
		click(cert, R.id.sure);
		Host.await(cert::isFinishing);

		click(main, R.id.tixian);
		assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
		BankCardBundActivity bind = follow(main, BankCardBundActivity.class);
		settle();
		// Opening each picker and confirming without turning it takes its current entry, which
		// gives bank code 0102 and region 310000 below.
		click(bind, R.id.minebank);
		click(bind, R.id.btn_ok);
		click(bind, R.id.cardcity);
		click(bind, R.id.btn_ok_address);
		type(bind, R.id.card, CARD);
		type(bind, R.id.recard, CARD);
		click(bind, R.id.getYzm);
		// The alert masks the middle digits and keeps the first three and the last four, so
		// 13800000002 shows as 138****0002.
		awaitAlert("验证码已发送至" + mp.substring(0, 3) + "****" + mp.substring(7));
		type(bind, R.id.yzm, StubServer.store().smsCode(mp));
		click(bind, R.id.sure);
		Host.await(bind::isFinishing);
		Store.Account a = account(mp);
		assertEquals(CARD + " 0102 310000", a.cardNo + " " + a.bankCode + " " + a.regAddress);
		// The client also records the binding in the Certification preferences.
		assertTrue(bind.getSharedPreferences("Certification", Context.MODE_PRIVATE).getBoolean("isCardBund", false));
		return main;
	}

	private static void fill(Activity w, String money, String pwd, String code) {
		type(w, R.id.money, money);
		type(w, R.id.pwd, pwd);
		type(w, R.id.yzm, code);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void withdrawAfterCertificationAndCardThenSeeRecord() {
		MainActivity main = certifiedWithCard(DEMO_MP);
		click(main, R.id.tixian);
		AccountWithdrawActivity w = follow(main, AccountWithdrawActivity.class);
		// The card number keeps its first and last four digits and masks the rest.
		Host.await(() -> text(w, R.id.card_number).equals("6222 **** **** 3445"));
		assertEquals("100", text(w, R.id.balance));
		click(w, R.id.getYzm);
		awaitAlert("验证码已发送至138****0000");
		fill(w, "50.5", "pay888", StubServer.store().smsCode(DEMO_MP));
		// For 50.5 the screen shows a fee of 2.0 before anything is sent.
		assertEquals("2.0", text(w, R.id.poundage_money));
		click(w, R.id.tixian);
		Host.await(w::isFinishing);
		// The balance loses the full 50.5 yuan: 10000 minus 5050 fen is 4950.
		assertEquals(4950, account(DEMO_MP).balance);

		AccountRecordActivity rec = follow(w, AccountRecordActivity.class);
		settle();
		ListView list = (ListView) rec.findViewById(R.id.order_display);
		assertEquals(1, list.getAdapter().getCount());
		String row = String.join(" ", Host.texts(list.getAdapter().getView(0, null, list)));
		// The record shows the amount 50, the fee 2 and the 48 paid out, in whole yuan, with the
		// bank name, the masked card and a pending state.
		assertTrue(row, row.contains("￥50 ￥2 ￥48 工商银行 6222 **** **** 3445 审核中"));
	}

	@Test
	public void withdrawChecksAmountPasswordAndServerRules() {
		MainActivity main = certifiedWithCard(DEMO_MP);
		click(main, R.id.tixian);
		AccountWithdrawActivity w = follow(main, AccountWithdrawActivity.class);
		settle();
		click(w, R.id.getYzm);
		awaitAlert("验证码已发送至138****0000");
		String code = StubServer.store().smsCode(DEMO_MP);
		// The amount typed last keeps the focus, so its fee is not shown yet.
		type(w, R.id.pwd, "pay888");
		type(w, R.id.yzm, code);
		type(w, R.id.money, "500");
		click(w, R.id.tixian);
		// The amount is refused even though no fee has been calculated for it.
		awaitAlert("余额不足");
		// Each case breaks one rule: more than two decimal places, a password too short for the 6
		// to 16 character format, a wrong password, and an amount above the balance.
		String[][] cases = { { "12.345", "pay888", "小数点后不超过2位" }, { "50", "123", "支付密码由6~16位数字和英文组成" },
				{ "50", "pay999", "支付密码错误" }, { "500", "pay888", "余额不足" } };
		for (String[] c : cases) {
			fill(w, c[0], c[1], code);
			click(w, R.id.tixian);
			awaitAlert(c[2]);
		}
		// No case went through: the balance is untouched and there is no withdraw record.
		assertEquals(10000, account(DEMO_MP).balance);
		assertTrue(StubServer.store().withdraws.isEmpty());
	}

	@Test
	public void emptyWalletCannotWithdrawAndCardIsChanged() {
		String mp = "13800000002";
		MainActivity main = certifiedWithCard(mp);
		click(main, R.id.tixian);
		// This user's balance is 0, so the button stops at the balance gate with an alert instead
		// of opening the withdraw screen.
		assertEquals("余额不足", alert());

		click(main, R.id.modi_tixian_card);
		BankCardManageActivity manage = follow(main, BankCardManageActivity.class);
		Host.await(() -> text(manage, R.id.card_number).equals("6222 **** **** 3445"));
		click(manage, R.id.change_card);
		BankCardChangeActivity change = follow(manage, BankCardChangeActivity.class);
		settle();
		click(change, R.id.minebank);
		click(change, R.id.btn_ok);
		click(change, R.id.cardcity);
		click(change, R.id.btn_ok_address);
		type(change, R.id.card, "6228480000111122223");
		type(change, R.id.recard, "6228480000111122223");
		click(change, R.id.getYzm);
		awaitAlert("验证码已发送至138****0002");
		// The server refuses a wrong code, and the card only changes once the code that was sent
		// is typed.
		type(change, R.id.yzm, "000000");
		click(change, R.id.sure);
		awaitAlert("验证码错误");
		type(change, R.id.yzm, StubServer.store().smsCode(mp));
		click(change, R.id.sure);
		Host.await(change::isFinishing);
		assertEquals("银行卡修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6228480000111122223", account(mp).cardNo);
	}

	@Test
	public void withdrawButtonBeforeWalletIsLoadedDoesNotCrash() {
		MainActivity main = signedIn(DEMO_MP);
		// Marking both gates as passed in preferences skips them, so the button goes straight to
		// the balance check.
		main.getSharedPreferences("Certification", Context.MODE_PRIVATE).edit().putBoolean("isCertification", true)
				.putBoolean("isCardBund", true).commit();
		// An invalid token makes the wallet request fail, so the balance never loads; the button
		// must still answer with the balance alert.
		account(DEMO_MP).token = "expired";
		menu(main, 9);
		settle();
		click(main, R.id.tixian);
		assertEquals("余额不足", alert());
	}
}
