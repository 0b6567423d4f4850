/*
 * Walks the payment flow from the reservation list through the pay screen to the result screen.
 * Orders are seeded in the server store, and the UnionPay answer is set through
 * UPPayAssistEx.setResultForTest. The wallet covers what it can and the rest goes to UnionPay, so
 * each test picks a price against the user's balance: 68 against 100, 168 against 100, and 68
 * against an empty wallet. After each press the assertions read the order status and balance
 * straight from the store.
 */
package com.android.wyy.pay;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyReservationActivity;
import com.android.wyy.activity.PayActivity;
import com.android.wyy.activity.PayByCreditCardActivity;
import com.android.wyy.activity.PayBybBlanceActivity;
import com.android.wyy.activity.PaySuccessActivity;
import com.android.wyy.activity.PaymentFailureActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.bean.OrderInfoBean;
import com.android.wyy.util.AlertDialogRejected;
import com.sylerix.wyy.R;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay screen, pay, UnionPay answer, result screen, second pay screen, placeholders. */
public class PayTest extends PayBase {

	static final String DAY = "20301231";

	@After
	public void unpaidAgain() {
		// Resets the UnionPay answer after each test, so an answer one test sets does not carry
		// into the next.
		UPPayAssistEx.setResultForTest("fail");
	}

	/** My reservations (menu 6), the order's "去付款" button, the pay screen; its notice read and closed. */
	private PayActivity payScreen(MainActivity main, Store.Order o) {
		menu(main, 6);
		settle();
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// Scans the adapter rather than the visible children, so the order is found wherever it
		// sits; each data item must be an OrderInfoBean.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((OrderInfoBean) list.getAdapter().getItem(i)).orderId == o.id) {
				View row = list.getAdapter().getView(i, null, list);
				TextView option = (TextView) row.findViewById(R.id.btn_option);
				assertEquals("去付款", option.getText().toString());
				option.performClick();
			}
		PayActivity pay = follow(main, PayActivity.class);
		// The pay screen opens a notice dialog first; get() fails the test if none is showing.
		Dialog notice = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialogRejected).findFirst().get();
		assertTrue(String.join(" ", Host.texts(notice.getWindow().getDecorView())).contains("请核对订单信息"));
		// The notice is confirmed and the resulting call awaited before the screen is handed back.
		notice.findViewById(R.id.positiveButton).performClick();
		settle();
		return pay;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletPaysWholeOrder() {
		MainActivity main = signedIn(DEMO_MP);
		Store.Order o = order(DEMO_MP, "05", DAY, 6800);
		PayActivity pay = payScreen(main, o);
		// Price 68 against a balance of 100: the wallet pays all 68.00 and 0.00 is left for
		// UnionPay.
		assertEquals("￥68 68.00元 0.00元", text(pay, R.id.tv_price) + " " + text(pay, R.id.tv_balancePayPrice) + " " + text(pay, R.id.tv_actualPayPrice));
		// The first press fails (the order cannot be paid at that moment), the second pays.
		o.status = "02";
		// With status 02 the server refuses, and the screen then starts its result screen with
		// isSuccess false.
		click(pay, R.id.pay);
		Host.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertFalse(shadowOf(pay).getNextStartedActivity().getBooleanExtra("isSuccess", false));
		o.status = "05";
		click(pay, R.id.pay);
		Host.await(pay::isFinishing);
		assertEquals("06", o.status);
		// 10000 fen minus 6800 leaves 3200.
		assertEquals(3200, account(DEMO_MP).balance);

		PaySuccessActivity done = follow(pay, PaySuccessActivity.class);
		assertEquals("付款成功", text(done, R.id.title));
		assertEquals(View.VISIBLE, done.findViewById(R.id.rl_pay_success).getVisibility());
		assertEquals(String.valueOf(o.id) + " 68", text(done, R.id.tv_order_id) + " " + text(done, R.id.tv_price));
		// The shown payment time must end up equal to the time the store gave the order.
		Host.await(() -> text(done, R.id.tv_pay_date).equals(o.payTime));
		click(done, R.id.btn_check_success);
		follow(done, MyReservationActivity.class);
	}

	@Test
	public void unionPayPartAnswersUnpaid() {
		MainActivity main = signedIn(DEMO_MP);
		Store.Order o = order(DEMO_MP, "05", DAY, 16800);
		PayActivity pay = payScreen(main, o);
		// Price 168 against 100: the wallet shows 100.00 and UnionPay the remaining 68.00.
		assertEquals("100.00元 68.00元", text(pay, R.id.tv_balancePayPrice) + " " + text(pay, R.id.tv_actualPayPrice));
		click(pay, R.id.pay);
		Host.await(pay::isFinishing);
		// With the UnionPay answer left at fail, the order stays 05 but keeps a transaction
		// number, and the wallet part is not taken, so the balance stays 10000.
		assertEquals("05", o.status);
		assertNotNull(o.tn);
		assertEquals(10000, account(DEMO_MP).balance);

		PaySuccessActivity failed = follow(pay, PaySuccessActivity.class);
		assertEquals("付款失败", text(failed, R.id.title));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.rl_pay_faild).getVisibility());
		// the order, unpaid, has no payment time: the attempt's time stays
		String tried = text(failed, R.id.tv_pay_date);
		settle();
		assertTrue(tried, tried.startsWith("20") && tried.equals(text(failed, R.id.tv_pay_date)));
		click(failed, R.id.btn_continue_faild);
		Intent next = shadowOf(failed).getNextStartedActivity();
		assertEquals(TechnicianHomepageActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void cancelledPaymentStaysAndBackClosesOrder() {
		String mp = "13800000002";
		MainActivity main = signedIn(mp);
		Store.Order o = order(mp, "05", DAY, 6800);
		PayActivity pay = payScreen(main, o);
		// This user's wallet is empty, so the whole 68.00 goes to UnionPay.
		assertEquals("0.00元 68.00元", text(pay, R.id.tv_balancePayPrice) + " " + text(pay, R.id.tv_actualPayPrice));
		UPPayAssistEx.setResultForTest("cancel");
		click(pay, R.id.pay);
		awaitAlert("用户取消了支付");
		assertEquals("05", o.status);
		// Back from the pay screen closes the unpaid order, which the server marks 02, and
		// finishes the screen.
		click(pay, R.id.back);
		Host.await(() -> "02".equals(o.status));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void secondPayScreenShowsOrderAndUnpaidAnswer() {
		String mp = "13800000002";
		signedIn(mp);
		Store.Order o = order(mp, "05", DAY, 6800);
		PayBybBlanceActivity pay = start(new Intent().putExtra("orderId", o.id).putExtra("techName", "小李"), PayBybBlanceActivity.class);
		settle();
		// This screen formats amounts with one decimal place or none, unlike the first pay screen.
		assertEquals("￥68 0.0元 68元 68.0元 男士精剪 小李", text(pay, R.id.tv_price) + " " + text(pay, R.id.tv_balancePayPrice) + " "
				+ text(pay, R.id.tv_actualPayPrice) + " " + text(pay, R.id.tv_actualPrice) + " " + text(pay, R.id.tv_trade_name) + " "
				+ text(pay, R.id.tv_tech_name));
		// An empty wallet and the fail answer give an alert, and the order stays 05.
		click(pay, R.id.pay);
		awaitAlert("支付失败！");
		assertEquals("05", o.status);
		// With the wallet topped up it covers the whole price: the server pays, no UnionPay.
		account(mp).balance = 6800;
		click(pay, R.id.pay);
		awaitAlert("支付成功！");
		assertEquals("06 0", o.status + " " + account(mp).balance);
	}

	@Test
	public void placeholderScreensShowTheirLayouts() {
		assertTrue(screenText(start(new Intent(), PayByCreditCardActivity.class)).contains("银行卡支付"));
		assertTrue(screenText(start(new Intent(), PaymentFailureActivity.class)).contains("支付失败"));
	}
}
