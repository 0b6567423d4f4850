/*
 * Each case reaches the price picker as a user would. The home nearby popup opens the full list,
 * and that list's 价格 link closes it and opens MoneyChooseActivity. There a trade and a catalogue
 * open MoneyActivity for the range. finish() presses the finish button and waits until the
 * reopened list holds exactly the expected names, so every range is judged by what the query
 * returns.
 */
package com.android.wyy.home;

import android.widget.EditText;

import com.android.wyy.Host;
import com.android.wyy.activity.JsSearchActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MoneyActivity;
import com.android.wyy.activity.MoneyChooseActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The price-range search, from the list's "价格" link. */
@Config(qualifiers = "w360dp-h780dp")
public class PriceTest extends HomeBase {

	/** Home → nearby "全部" → the list's "价格" link → the trade/catalogue picker. */
	private MoneyChooseActivity picker() {
		MainActivity main = home();
		click(main, R.id.nearby);
		tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部");
		JsSearchActivity js = follow(main, JsSearchActivity.class);
		click(js, R.id.option_by_distance);
		click(js, R.id.choose_by_money);
		// The list closes when the price link is taken, so a fresh list is started afterwards.
		assertTrue(js.isFinishing());
		MoneyChooseActivity choose = follow(js, MoneyChooseActivity.class);
		awaitText(choose, "剪发");
		return choose;
	}

	private JsSearchActivity finish(MoneyActivity money, String names) {
		click(money, R.id.btn_finish);
		assertTrue(money.isFinishing());
		JsSearchActivity js = follow(money, JsSearchActivity.class);
		Host.await(() -> names.equals(SearchTest.names(js, R.id.js_list)));
		return js;
	}

	@Test
	public void presetRangeOfACatalogue() {
		MoneyChooseActivity choose = picker();
		tap(choose, "烫染");
		MoneyActivity money = follow(choose, MoneyActivity.class);
		// 烫染 opens the range screen with trade "1101".
		assertEquals("1101", money.getIntent().getStringExtra("trade"));
		tap(money, "200-299元");
		// The 200-299元 preset leaves only 小李, and the reopened list labels its filter 价格筛选.
		JsSearchActivity js = finish(money, "小李");
		assertEquals("价格筛选", ((android.widget.TextView) js.findViewById(R.id.text_distance)).getText().toString());
	}

	@Test
	public void typedRangeAndOtherTrade() {
		MoneyChooseActivity choose = picker();
		tap(choose, "按摩");
		// 全身按摩 appears only once 按摩's catalogues have loaded, hence the wait.
		awaitText(choose, "全身按摩");
		tap(choose, "全身按摩");
		MoneyActivity money = follow(choose, MoneyActivity.class);
		// prices typed after a preset win over it
		tap(money, "200-299元");
		((EditText) money.findViewById(R.id.et_money_from)).setText("100");
		((EditText) money.findViewById(R.id.et_money_to)).setText("200");
		// The typed 100–200 overrides the preset, so minMoney is "100" and only 王师傅 is listed.
		assertEquals("100", finish(money, "王师傅").getIntent().getStringExtra("minMoney"));
		// back from the picker reopens the whole list
		click(choose, R.id.back);
		assertEquals("", follow(choose, JsSearchActivity.class).getIntent().getStringExtra("trade"));
	}

	@Test
	public void missingOrReversedRangeIsRefused() {
		MoneyChooseActivity choose = picker();
		tap(choose, "剪发");
		MoneyActivity money = follow(choose, MoneyActivity.class);
		click(money, R.id.btn_finish);
		// Checked in this order: no minimum, no maximum, then a maximum below the minimum (50 <
		// 100). Each shows its dialog and starts no screen.
		assertEquals("请输入最小价格", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) money.findViewById(R.id.et_money_from)).setText("100");
		click(money, R.id.btn_finish);
		assertEquals("请输入最大价格", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) money.findViewById(R.id.et_money_to)).setText("50");
		click(money, R.id.btn_finish);
		assertEquals("请输入正确价格区间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(money).getNextStartedActivity());
	}
}
