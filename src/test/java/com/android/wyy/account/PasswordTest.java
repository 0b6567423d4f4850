/*
 * Exercises the password screens opened from side menu item 8 after the demo login, checking the
 * alerts and toasts the app shows and the password hashes the stub store holds, compared through
 * Store.md5. Every test begins with openMenu, which assigns main; getCode types the demo number
 * and waits for the code-sent alert, after which the store's smsCode returns the code the server
 * expects. wrong derives a code certain to differ, so a failing attempt can be driven before the
 * right one.
 */
package com.android.wyy.account;

import android.content.Context;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.AccountCertificationActivity;
import com.android.wyy.activity.ChangePwdActivity;
import com.android.wyy.activity.FindLoginPwdActivity;
import com.android.wyy.activity.FindPwdActivity;
import com.android.wyy.activity.MainActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Password menu (menu 8) with its certification gate; finding passwords by SMS code; changing them. */
public class PasswordTest extends AccountTest {

	/**
	 * Assigned by openMenu; the tests use it to open screens and read preferences afterwards.
	 */
	private MainActivity main;

	/**
	 * Looked up on each call, so assertions see the account fields the server has just changed.
	 */
	private Store.Account demo() {
		return StubServer.store().accountByName(DEMO_MP);
	}

	private void openMenu() {
		main = launch();
		login(DEMO_MP, DEMO_PWD);
		menu(main, 8);
	}

	/**
	 * The code is sent by a background call, so the alert is awaited before any test reads smsCode
	 * for this number.
	 */
	private void getCode(android.app.Activity a) {
		type(a, R.id.mp, DEMO_MP);
		click(a, R.id.getYzm);
		Host.await(() -> "验证码已发送".equals(alert()));
	}

	/**
	 * For example wrong("000000") gives "111111" and wrong("482913") gives "000000", so the result
	 * never equals code.
	 */
	private static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void payPasswordNeedsCertificationThenChanges() {
		openMenu();
		click(main, R.id.change_pay_pwd);
		// A freshly signed-in demo account is not certified, so the pay-password button shows this
		// alert; confirming it leads to the certification screen.
		assertEquals("您还未实名认证,请先认证后再进行设置", alert());
		confirm();
		AccountCertificationActivity cert = follow(main, AccountCertificationActivity.class);
		type(cert, R.id.name, "张三");
		type(cert, R.id.card, "310101199001011234");
		type(cert, R.id.pwd, "pay123");
		type(cert, R.id.repwd, "pay123");
		click(cert, R.id.sure);
		Host.await(cert::isFinishing);
		// "03" is the status certification leaves in the store; findPayPasswordBySmsCode sets the
		// same value directly to start from a certified account.
		assertEquals("03", demo().checkStatus);
		// The default is false, so only a stored true passes.
		assertTrue(main.getSharedPreferences("Certification", Context.MODE_PRIVATE).getBoolean("isCertification", false));

		// Now that the account is certified, the same button opens the change screen directly
		// instead of the alert.
		click(main, R.id.change_pay_pwd);
		ChangePwdActivity change = follow(main, ChangePwdActivity.class);
		assertEquals("修改支付密码", ((TextView) change.findViewById(R.id.title)).getText().toString());
		type(change, R.id.pwd, "pay123");
		type(change, R.id.newPwd, "pay456");
		type(change, R.id.confrimPwd, "pay456");
		click(change, R.id.save);
		Host.await(change::isFinishing);
		assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.md5("pay456"), demo().payPwd);
	}

	@Test
	public void changeLoginPasswordChecksBothEntriesAndOldPassword() {
		openMenu();
		click(main, R.id.change_login_wd);
		ChangePwdActivity change = follow(main, ChangePwdActivity.class);
		type(change, R.id.pwd, "000000");
		type(change, R.id.newPwd, "abc123");
		type(change, R.id.confrimPwd, "abc124");
		click(change, R.id.save);
		// The mismatch is caught on the device: the alert is checked with no await.
		assertEquals("两次输入密码不一致", alert());
		type(change, R.id.confrimPwd, "abc123");
		click(change, R.id.save);
		// A wrong old password is known only to the server, so this alert is awaited.
		Host.await(() -> "原密码错误".equals(alert()));
		type(change, R.id.pwd, DEMO_PWD);
		click(change, R.id.save);
		Host.await(change::isFinishing);
		assertEquals(Store.md5("abc123"), demo().pwd);
	}

	@Test
	public void findLoginPasswordBySmsCode() {
		openMenu();
		click(main, R.id.find_login_pwd);
		FindLoginPwdActivity find = follow(main, FindLoginPwdActivity.class);
		// Ten digits, refused on the device before any code is requested.
		type(find, R.id.mp, "1380000000");
		click(find, R.id.getYzm);
		assertEquals("您输入的手机格式不正确", alert());
		getCode(find);
		type(find, R.id.new_pwd, "abc123");
		type(find, R.id.new_pwd_check, "abc123");
		type(find, R.id.yzm, wrong(StubServer.store().smsCode(DEMO_MP)));
		click(find, R.id.submit);
		Host.await(() -> "验证码错误".equals(alert()));
		// The refused code leaves the stored hash at the old password.
		assertEquals(Store.md5(DEMO_PWD), demo().pwd);
		type(find, R.id.yzm, StubServer.store().smsCode(DEMO_MP));
		click(find, R.id.submit);
		Host.await(find::isFinishing);
		assertEquals("登录密码已重置", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.md5("abc123"), demo().pwd);
	}

	@Test
	public void findPayPasswordBySmsCode() {
		// Set before the screens open, so the menu treats the demo account as certified.
		demo().checkStatus = "03";
		openMenu();
		click(main, R.id.find_pay_pwd);
		FindPwdActivity find = follow(main, FindPwdActivity.class);
		assertEquals("找回支付密码", ((TextView) find.findViewById(R.id.title)).getText().toString());
		getCode(find);
		type(find, R.id.pwd, "pay789");
		type(find, R.id.confrimPwd, "pay789");
		type(find, R.id.yzm, wrong(StubServer.store().smsCode(DEMO_MP)));
		click(find, R.id.save);
		// On this screen a wrong code is reported as a toast, not an alert.
		Host.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// the screen stays, so the code can be corrected
		assertFalse(find.isFinishing());

		click(main, R.id.find_pay_pwd);
		FindPwdActivity again = follow(main, FindPwdActivity.class);
		type(again, R.id.pwd, "pay789");
		type(again, R.id.confrimPwd, "pay789");
		type(again, R.id.yzm, StubServer.store().smsCode(DEMO_MP));
		// No new code is requested here: the code sent for the first screen is still the one the
		// store holds, and the server accepts it.
		type(again, R.id.mp, DEMO_MP);
		click(again, R.id.save);
		Host.await(again::isFinishing);
		assertEquals("支付密码已重置", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.md5("pay789"), demo().payPwd);
	}
}
