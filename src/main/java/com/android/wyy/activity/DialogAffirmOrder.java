/*
 * Confirmation dialog for booking an appointment with a provider. It reads the schedule and order
 * details from the launching intent, asks the server for the order's published info and fills the
 * text views from that reply. On OK it sends one of three POST requests, chosen by intent flags:
 * the submit path opens PayActivity with the displayed texts, and both reschedule paths open
 * UpdateOrderSuccessActivity. Each request builds a Qry callback that HttpTask or
 * HttpTaskProgressBar runs against a JsonResp type token. The dialog closes on an ORDER_ACTION
 * broadcast or on any touch that no view consumes.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.QueryPubOrderInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DialogAffirmOrder extends Activity implements View.OnClickListener {
	private LinearLayout ll_affirm_order;
	private TextView tv_order_date, tv_begin_time, tv_end_time, tv_order_trade,  tv_serve_tech,
			tv_order_price, tv_store_name, tv_store_addr;
	private Button btn_exit_cancel, btn_exit_ok;
	private LoginResult mLoginResult;
	private String brandName;
	private String nickName;
	private String storeName;
	private String storeAdress;
	private int year, month, day, hour, minute;
	private int consumeTime;// 历时分钟
	int orderId;
	private QueryPubOrderInfo queryPubOrderInfo;
	private int techId;
	private int secondCataLogId;
	private int actualPrice;
	/**
	 * Order id from the intent; it is sent in the info query and both reschedule requests, and is
	 * always the id passed on to PayActivity and UpdateOrderSuccessActivity.
	 */
	int order;
	/**
	 * Alternative id submitted in place of order when the status flag is set.
	 */
	private int issue;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_affirm_order);
		// Registered here and unregistered in onDestroy; the two calls must stay paired for the
		// receiver's lifetime to match the dialog's.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		mLoginResult = MySetting.getLoginResult(this);
		Intent intent = getIntent();
		brandName = intent.getStringExtra("brandName");
		nickName = intent.getStringExtra("nickName");
		// Extras whose default is the field itself fall back to that field's initial value, 0 or
		// false, since nothing has been assigned yet.
		actualPrice = intent.getIntExtra("actualPrice", actualPrice);
		storeName = intent.getStringExtra("storeName");
		storeAdress = intent.getStringExtra("storeAdress");
		// Becomes -1 when the extra is absent, and is forwarded to PayActivity as techUserID.
		techId = intent.getIntExtra("techId", -1);
		secondCataLogId = intent.getIntExtra("secondCataLogId",
				secondCataLogId);
		year = intent.getIntExtra("year", 2013);
		month = intent.getIntExtra("month", 8);
		day = intent.getIntExtra("day", 21);
		hour = intent.getIntExtra("hour", 14);
		minute = intent.getIntExtra("minute", 21);
		consumeTime = intent.getIntExtra("consumeTime", 60);// 单位：分钟
		issue = intent.getIntExtra("issue", issue);
		order = intent.getIntExtra("order", order);
		// These three flags decide which request the OK button sends; see onClick for their
		// priority.
		isStatus = intent.getBooleanExtra("status", isStatus);
		updateOrder = intent.getBooleanExtra("updateOrder", updateOrder);
		payUpdateOrder=intent.getBooleanExtra("payUpdateOrder", payUpdateOrder);
		Log.e("TAG", "---->payUpdateOrder"+payUpdateOrder);
		Log.e("TAG", "---->getOrderDate(year, month, day)---->"+getOrderDate(year, month, day));
		findViewById();
		setListener();
		// Must run after the intent is read and the views are bound, because the request uses
		// order and its callback writes straight into the views.
		QueryPubOrderInfo();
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
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_order_trade = (TextView) findViewById(R.id.tv_order_trade);
		tv_serve_tech = (TextView) findViewById(R.id.tv_serve_tech);
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_addr = (TextView) findViewById(R.id.tv_store_addr);
	}

	private void setListener() {
		ll_affirm_order.setOnClickListener(this);
		btn_exit_cancel.setOnClickListener(this);
		btn_exit_ok.setOnClickListener(this);
	}

	/**
	 * Fills every view from the intent extras alone, converting actualPrice through
	 * MoneyUtil.coin2Money. The end time is computed by getEndTime and then re-padded.
	 */
	private void initView() {
		tv_order_date.setText(getDate(year, month, day));
		tv_begin_time.setText(getHour(hour, minute));
		// getEndTime returns unpadded "H:M", so it is split and passed through getHour again;
		// 14:21 plus 60 minutes gives "15:21".
		String[] iStrings = getEndTime(hour, minute, consumeTime).split(":");
		int ihour = Integer.parseInt(iStrings[0]);
		int iminute = Integer.parseInt(iStrings[1]);
		tv_end_time.setText(getHour(ihour, iminute));
		tv_order_trade.setText(brandName);
		tv_serve_tech
				.setText(DateUtil.getStringNameNick(nickName));
		tv_order_price.setText(new StringBuilder().append(
				MoneyUtil.coin2Money(actualPrice)).toString());
		tv_store_name.setText(storeName);
		tv_store_addr.setText(storeAdress);
	}

	/**
	 * Builds a dash-separated date, zero-padding month and day below 10. For example, month 3 and
	 * day 7 give the year followed by "-03-07"; values of 10 or more are appended as they are.
	 */
	private String getDate(int year, int month, int day) {
		String date;
		if (month < 10) {
			if (day < 10) {
				date = new StringBuilder().append(year).append("-").append("0")
						.append(month).append("-").append("0").append(day)
						.toString();
			} else {
				date = new StringBuilder().append(year).append("-").append("0")
						.append(month).append("-").append(day)
						.toString();
			}
		} else {
			if (day < 10) {
				date = new StringBuilder().append(year).append("-")
						.append(month).append("-").append("0").append(day)
						.toString();
			} else {
				date = new StringBuilder().append(year).append("-")
						.append(month).append("-").append(day)
						.toString();
			}
		}
		return date;
	}

	/**
	 * Zero-pads hour and minute below 10: (9, 5) gives "09:05" and (14, 30) gives "14:30".
	 */
	private String getHour(int hour, int minute) {
		String date;
		if (hour < 10) {
			if (minute < 10) {
				date = "0" + hour + ":0" + minute;
			} else {
				date = "0" + hour + ":" + minute;
			}
		} else {
			if (minute < 10) {
				date = hour + ":0" + minute;
			} else {
				date = hour + ":" + minute;
			}
		}
		return date;
	}

	/**
	 * The activity only receives touches that no view consumed. The layout consumes its own
	 * clicks, so only touches elsewhere close the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish(); // 销毁当前Activity
		return true;
	}

	boolean isStatus;
	boolean updateOrder;
	boolean payUpdateOrder;

	/**
	 * OK checks the flags in a fixed order and the first true one wins: updateOrder, then
	 * payUpdateOrder, then isStatus; the submit request with order is the fallback.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Taps on the dialog body are absorbed here and only show a hint to tap outside, so they
		// never reach onTouchEvent.
		case R.id.ll_exit_layout://交易弹出框.....
			Toast.makeText(getApplicationContext(), "点击窗口外部关闭窗口",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_exit_ok:
			// Both reschedule requests send order together with the compact yyyyMMdd date from
			// getOrderDate.
			if (updateOrder) {
				Log.e("TAG", "---->06---->updateOrder"+updateOrder);
				updateOrderTime(order, getOrderDate(year, month, day));//修改订单
			} else if(payUpdateOrder){
				Log.e("TAG", "---->13---->payUpdateOrder"+payUpdateOrder);
				updateOrderTimeOrder(order, getOrderDate(year, month, day));
			}else if (isStatus) {
				PersonalStatusPassOrder(issue);// 支付
			} else {
				PersonalStatusPassOrder(order);// 支付
			}
			break;
		case R.id.btn_exit_cancel:
			finish();
			break;
		}
	}

	/**
	 * Works in minutes since midnight. For 14:21 plus 60, all = 921, which gives "15:21". The
	 * result has no padding and does not wrap, so 23:30 plus 60 gives "24:30".
	 */
	private String getEndTime(int hour, int minute, int consumeTime) {
		int all = hour * 60 + minute + consumeTime;
		return new StringBuilder().append(all/ 60).append(":")
				.append(all % 60).toString();
	}

	
	/**
	 * Builds an HHmmss string with seconds fixed at "00": (9, 5) gives "090500" and (14, 30) gives
	 * "143000".
	 */
	private String getOrderBeginTime(int hour, int minute) {
		String orderDate;
		if (hour < 10) {
			if(minute<10){
				orderDate = "0" + hour + "0" + minute + "00";
			}else{
				orderDate = "0" + hour + minute + "00";
			}
		} else {
			if(minute<10){
				orderDate = new StringBuilder().append(hour).append("0")
						.append(minute).append("00").toString();
			}else{
				orderDate = new StringBuilder().append(hour).append(minute)
						.append("00").toString();
			}
		}
		return orderDate;
	}

	/**
	 * Builds yyyyMMdd with no separators, zero-padding month and day; month 3 and day 7 give the
	 * year followed by "0307".
	 */
	private String getOrderDate(int year, int month, int day) {
		String orderDate;
		if (month < 10) {
			if (day < 10) {
				orderDate = new StringBuilder().append(year).append("0")
						.append(month).append("0").append(day).toString();
			} else {
				orderDate = new StringBuilder().append(year).append("0")
						.append(month).append(day).toString();
			}
		} else {
			if (day < 10) {
				orderDate = new StringBuilder().append(year).append(month)
						.append("0").append(day).toString();
			} else {
				orderDate = new StringBuilder().append(year).append(month)
						.append(day).toString();
			}
		}
		return orderDate;
	}

	/**
	 * Holds the callback for the submit request until HttpTask delivers the reply.
	 */
	Qry instanceStatusPassOrder = null;// 下订单

	/**
	 * Posts webName, token and the given id. On success the displayed texts are forwarded to
	 * PayActivity; on failure the server message is toasted. Both outcomes close the dialog.
	 */
	private void PersonalStatusPassOrder(int oId) {
		String url = "https://www.order-service.example/userOrder/ua/updatePubOrderSubmitStatusPass";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("orderId", oId);
		instanceStatusPassOrder = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// Values are read back from the views, so PayActivity gets whatever the info query
				// or the intent last put there.
				if (resp.isSuccess()) {
					Intent intent = new Intent(DialogAffirmOrder.this,
							PayActivity.class);
					intent.putExtra("orderId", order);// 订单号
					intent.putExtra("price",
							tv_order_price.getText().toString());// 实际价格
					intent.putExtra("orderDate",
							tv_order_date.getText().toString());// 约见日期
					intent.putExtra("beginTime",
							tv_begin_time.getText().toString());// 约见时间
					intent.putExtra("endTime", tv_end_time.getText().toString());// 结束时间
					intent.putExtra("storeName",
							tv_store_name.getText().toString());// 门店名称
					intent.putExtra("storeAdress",
							tv_store_addr.getText().toString());// 门店地址
					intent.putExtra("tradeName",
							tv_order_trade.getText().toString());// 交易项目
					intent.putExtra("techName",
							tv_serve_tech.getText().toString());// 服务者
					intent.putExtra("techUserID", techId);// 用户ID
					startActivity(intent);
					// Clears the shared Constant.isResult flag before this dialog closes.
					Constant.isResult = false;
					finish();
				} else {
					Toast.makeText(getApplicationContext(), resp.getMsg(),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void showRS(String rs) {

			}

		};
		// The reply body is typed as Object because only the success flag and the message are
		// read.
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		new HttpTask<Object>(DialogAffirmOrder.this, instanceStatusPassOrder,
				type).execute(new HttpReq("POST", url, params));
	}

	Qry instanceQueryPubOrderInfo = null;

	/**
	 * Reads a fresh LoginResult from the application context into a local variable that shadows
	 * the field.
	 */
	private void QueryPubOrderInfo() {// 根绝数据返回的情况显示订单
										// 显示弹出框，对弹出框塞数据
		String url = "https://www.order-service.example/userOrder/ua/queryPubOrderInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		LoginResult mLoginResult = MySetting
				.getLoginResult(getApplicationContext());
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("orderId", order);
		Type type = new TypeToken<JsonResp<QueryPubOrderInfo>>() {
		}.getType();
		instanceQueryPubOrderInfo = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// If data is null, nothing is shown, not even the error toast. On success the date
				// and times still come from the intent, while trade, price and store come from the
				// reply; the price is shown raw, not through coin2Money.
				queryPubOrderInfo = (QueryPubOrderInfo) resp.getData();
				if (queryPubOrderInfo != null) {
					if (resp.isSuccess()) {
						tv_order_date.setText(getDate(year, month, day));
						tv_begin_time.setText(getHour(hour, minute));
						String[] iStrings = getEndTime(hour, minute,
								consumeTime).split(":");
						int ihour = Integer.parseInt(iStrings[0]);
						int iminute = Integer.parseInt(iStrings[1]);
						tv_end_time.setText(getHour(ihour, iminute));
						tv_order_trade.setText(queryPubOrderInfo.cataLogName);
						tv_serve_tech.setText(DateUtil
								.getStringNameNick(nickName));
						tv_order_price.setText(new StringBuilder().append(
								queryPubOrderInfo.price).toString());
						tv_store_name.setText(queryPubOrderInfo.storeName);
						tv_store_addr.setText(queryPubOrderInfo.storeAdress);
					} else {
						Toast.makeText(getApplicationContext(), resp.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void showRS(String rs) {

			}
		};
		// Uses the progress-bar task, unlike the submit request.
		new HttpTaskProgressBar<Object>(this, instanceQueryPubOrderInfo, type)
				.execute(new HttpReq("POST", url, params));
	}

	Qry instanceConfirm = null;

	/**
	 * Posts to the status-06 reschedule endpoint with the new date and begin time. On success it
	 * opens UpdateOrderSuccessActivity with updateSuccess set to true; on failure it opens the
	 * same screen with the server message and no updateSuccess extra.
	 */
	private void updateOrderTime(int orderId, String orderDate) {
		String url = "https://www.order-service.example/userOrder/ua/modOrderDateBeginTimeByOrderIdStatus06";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("orderId", orderId);
		params.put("orderDate", orderDate);
		params.put("orderBeginTime", getOrderBeginTime(hour, minute));
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		instanceConfirm = new Qry() {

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
					Intent intent1 = new Intent(DialogAffirmOrder.this,
							UpdateOrderSuccessActivity.class);
					intent1.putExtra("updateSuccess", true);
					intent1.putExtra("orderId", order);
					Log.e("TAG", "order---->" + order);
					startActivity(intent1);
					finish();
				} else {
					Intent intent1 = new Intent(DialogAffirmOrder.this,
							UpdateOrderSuccessActivity.class);
					intent1.putExtra("orderId", order);
					intent1.putExtra("msg", resp.getMsg());
					Log.e("TAG", "order---->" + order);
					startActivity(intent1);
					finish();
					finish();
				}
			}

			@Override
			public void showRS(String rs) {

			}
		};
		new HttpTaskProgressBar<Object>(this, instanceConfirm, type).execute(new HttpReq("POST", url, params));
	}

	Qry instance = null;

	/**
	 * Same request and reply handling as updateOrderTime, but posted to the status-13 endpoint;
	 * onClick picks this path when payUpdateOrder is set and updateOrder is not.
	 */
	private void updateOrderTimeOrder(int orderId, String orderDate) {
		String url = "https://www.order-service.example/userOrder/ua/modOrderDateBeginTimeByOrderIdStatus13";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("orderId", orderId);
		params.put("orderDate", orderDate);
		params.put("orderBeginTime", getOrderBeginTime(hour, minute));
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		instance = new Qry() {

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
					Intent intent1 = new Intent(DialogAffirmOrder.this,
							UpdateOrderSuccessActivity.class);
					intent1.putExtra("updateSuccess", true);
					intent1.putExtra("orderId", order);
					Log.e("TAG", "order---->" + order);
					startActivity(intent1);
					finish();
				} else {
					Intent intent1 = new Intent(DialogAffirmOrder.this,
							UpdateOrderSuccessActivity.class);
					intent1.putExtra("orderId", order);
					intent1.putExtra("msg", resp.getMsg());
					Log.e("TAG", "order---->" + order);
					startActivity(intent1);
					finish();
					finish();
				}
			}

			@Override
			public void showRS(String rs) {

			}
		};
		new HttpTaskProgressBar<Object>(this, instance, type).execute(new HttpReq("POST", url, params));
	}
	
	/**
	 * Inner, non-static class, so finish() closes the enclosing dialog whenever a broadcast with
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
