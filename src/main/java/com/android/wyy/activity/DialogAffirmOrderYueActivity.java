/*
 * Confirmation dialog for placing a simple order with a provider. It shows the provider's nickname
 * from the intent, and on OK it posts the logged-in user's web name, token and the provider id. A
 * success reply shows the server message in an alert and closes the dialog, while a reply asking
 * the user to log in opens LoginActivity. An ORDER_ACTION broadcast, the cancel button or any
 * touch that no view consumes also closes the dialog.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DialogAffirmOrderYueActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout ll_affirm_order;
	private TextView tv_serve_tech;// 约见卖家
	private Button btn_exit_cancel, btn_exit_ok;
	private LoginResult mLoginResult;
	private String nickName;
	int orderId;
	private int techId;
	/**
	 * Gives the anonymous callback a direct reference to this activity for the alert and finish
	 * calls.
	 */
	private Activity mActivity = this;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_affirm_order_yue);
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		mLoginResult = MySetting.getLoginResult(this);
		Intent intent = getIntent();
		nickName = intent.getStringExtra("nickName");
		// The default is the field's initial value, so a missing extra posts 0 as the provider id.
		techId = intent.getIntExtra("techId", techId);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		ll_affirm_order = (LinearLayout) findViewById(R.id.ll_exit_layout);// 确认订单
		btn_exit_cancel = (Button) findViewById(R.id.btn_exit_cancel);
		btn_exit_ok = (Button) findViewById(R.id.btn_exit_ok);
		tv_serve_tech = (TextView) findViewById(R.id.tv_serve_tech);
	}

	private void setListener() {
		ll_affirm_order.setOnClickListener(this);
		btn_exit_cancel.setOnClickListener(this);
		btn_exit_ok.setOnClickListener(this);
	}

	private void initView() {
		tv_serve_tech.setText(DateUtil.getStringNameNick(nickName));
	}

	/**
	 * Only touches that no view consumed land here; the layout's own click listener keeps taps on
	 * the dialog body from closing it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish(); // 销毁当前Activity
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_exit_layout:// 约单弹出框.....
			Toast.makeText(getApplicationContext(), "点击窗口外部关闭窗口",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_exit_ok:
			createOrder();
			break;
		case R.id.btn_exit_cancel:// 约单选择取消
			finish();
			break;
		}
	}

	/**
	 * Only the provider id is sent; the reply body is read just for its success flag and message.
	 */
	private void createOrder() {
		String url = "https://www.order-service.example/userOrder/ua/saveSimplePubOrder";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("techUserId", techId);// 服务者ID
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		Qry qry = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					DlgUtil.alert(resp.getMsg(),
							DialogAffirmOrderYueActivity.this.mActivity, false);
					mActivity.finish();
				} else if (resp.getMsg().equals("请登录")) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void showRS(String rs) {

			}
		};
		new HttpTaskProgressBar<Object>(this, qry, type).execute(new HttpReq(
				"POST", url, params));
	}

	/**
	 * Inner, non-static class, so finish() closes this dialog whenever a broadcast with
	 * ORDER_ACTION arrives.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(OrderReceiver.ORDER_ACTION)) {
				finish();
			}
		}
	};

}
