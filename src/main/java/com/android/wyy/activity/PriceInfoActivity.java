/*
 * Shows the price, discount and technician statistics for one service item chosen on the previous
 * screen, then hands the booking on to a calendar screen. Item details arrive as intent extras in
 * onCreate. doQuery posts the item id, plus login credentials when present, and showResult fills
 * the views from the returned Ferential, storing any discount in ferentialNew and disRate. onClick
 * reads that stored state, so the calendar screen receives the discount window only after a
 * successful query. The screen closes itself on the order broadcast, or when the shared
 * Constant.isResult flag is set on resume.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.Ferential;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PriceInfoActivity extends Activity implements View.OnClickListener,
		Qry {

	private ImageButton back;
	private Button btn_wyy;
	/**
	 * Null when no one is logged in; onClick uses null to send the user to LoginActivity, and
	 * onStart reloads it so a login made there is picked up on return.
	 */
	private LoginResult mLoginResult;
	private TextView tv_price_normal;// 价格
	private TextView tv_price;
	private TextView tv_getChangeTime;
	private TextView tv_remarks;
	private TextView tv_good_review, tv_server_already, tv_show_count,
			tv_discount_message;
	/**
	 * Forwarded unchanged to the calendar screens; doQuery does not send it.
	 */
	private int techId;
	private int secondCataLogId;

	private String catalogName;

	private int price;
	private String getChangeTime;
	private int consumeTime;
	private String jsNickName;

	private String storeAddr;

	private String storeName;

	/**
	 * Read from the same secondCataLogId extra as secondCataLogId; this copy is the one doQuery
	 * sends to the server.
	 */
	private int secCataCogId;

	private TextView tv_catalogName, datemoney;

	private RelativeLayout rl_show;
	private TextView tv_discount;
	private LinearLayout ll_show_line, ll_show;
	private TextView tv_show;
	private int year;
	private int month;
	private int day;
	private String dataString;
	boolean isYueTime;
	OrderReceiver receiver;
	/**
	 * Raw disCount of the current discount, copied in showResult and forwarded as the disRate
	 * extra; it stays 0 until a discount is received.
	 */
	int disRate;
	/**
	 * Set only in showResult when the response has both a discount and a project; a non-null value
	 * is what makes onClick add the beginTime, endTime, beginDate and endDate extras.
	 */
	Ferential.FerentialNew ferentialNew;
	/**
	 * Last parsed response data, replaced on every successful query; it can be null.
	 */
	Ferential f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_info);
		// Registered here and unregistered in onDestroy; the two calls must stay paired over the
		// activity's lifetime.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		// Missing int extras fall back to -1, or to 0 for the date parts, and onClick forwards
		// those values as they are.
		techId = this.getIntent().getIntExtra("techId", -1);
		// The field's own initial value is the default, so a missing extra means false.
		isYueTime = this.getIntent().getBooleanExtra("isYueTime", isYueTime);
		dataString = this.getIntent().getStringExtra("serviceDate");
		year = this.getIntent().getIntExtra("year", 0);
		month = this.getIntent().getIntExtra("month", 0);
		day = this.getIntent().getIntExtra("day", 0);
		secondCataLogId = this.getIntent().getIntExtra("secondCataLogId", -1);
		catalogName = this.getIntent().getStringExtra("catalogName");
		price = this.getIntent().getIntExtra("price", -1);
		getChangeTime = this.getIntent().getStringExtra("getChangeTime");
		consumeTime = this.getIntent().getIntExtra("consumeTime", -1);
		jsNickName = this.getIntent().getStringExtra("jsNickName");
		storeAddr = this.getIntent().getStringExtra("storeAddr");
		storeName = this.getIntent().getStringExtra("storeName");
		secCataCogId = this.getIntent().getIntExtra("secondCataLogId", -1);

		// Views are looked up before the query starts because showResult writes to them.
		findViewById();
		setListener();

		mLoginResult = MySetting.getLoginResult(this);
		// onStart runs right after onCreate and queries again, so a first launch sends two
		// requests and showResult runs for each.
		doQuery();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Reloading the login before querying lets credentials gained on another screen go into
		// this request.
		mLoginResult = MySetting.getLoginResult(this);
		doQuery();

		super.onStart();
	}

	/**
	 * 实例化控件
	 */
	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		btn_wyy = (Button) findViewById(R.id.btn_wyy);
		tv_catalogName = (TextView) findViewById(R.id.tv_catalogName);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_normal = (TextView) findViewById(R.id.tv_price_normal);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		datemoney = (TextView) findViewById(R.id.datemoney);
		tv_discount_message = (TextView) findViewById(R.id.tv_discount_message);
		tv_getChangeTime = (TextView) findViewById(R.id.tv_getChangeTime);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		tv_good_review = (TextView) findViewById(R.id.tv_good_review);
		tv_server_already = (TextView) findViewById(R.id.tv_server_already);
		tv_show_count = (TextView) findViewById(R.id.tv_show_count);
		rl_show = (RelativeLayout) findViewById(R.id.rl_show);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		ll_show_line = (LinearLayout) findViewById(R.id.ll_show_line);
		tv_show = (TextView) findViewById(R.id.tv_show);

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		back.setOnClickListener(this);
		btn_wyy.setOnClickListener(this);
	}

	/**
	 * 修改UI效果
	 */
	private void initView() {

		// Fills the views from the intent extras and the last response; it reads f.secondCatlog,
		// so it needs a non-null f that has a project.
		tv_catalogName.setText(catalogName);
		tv_price_normal.setText("￥" + MoneyUtil.coin2Money(price));
		tv_price.setText(MoneyUtil.coin2Money(price) + "");
		tv_getChangeTime.setText(getChangeTime);
		tv_remarks.setText(f.secondCatlog.getRemarks());
		tv_discount_message.setText("优惠：暂无");

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_wyy:
			// Without a login the button opens LoginActivity; coming back triggers onStart, which
			// reloads mLoginResult.
			if (mLoginResult == null) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);

			} else {

				// The hour-level calendar also receives isYueTime and the date chosen earlier
				// (serviceDate, year, month, day); the plain calendar receives neither.
				if (isYueTime) {
					intent.setClass(this, MyCalendarDayHourActivity.class);
					intent.putExtra("techId", techId);
					intent.putExtra("secondCataLogId", secondCataLogId);
					intent.putExtra("consumeTime", consumeTime);
					intent.putExtra("jsNickName", jsNickName);
					intent.putExtra("storeAddr", storeAddr);
					intent.putExtra("storeName", storeName);
					intent.putExtra("catalogName", catalogName);
					// The discount window and rate are passed only after a successful query has
					// stored a discount.
					if (ferentialNew != null) {
						intent.putExtra("beginTime", ferentialNew.beginTime);
						intent.putExtra("endTime", ferentialNew.endTime);
						intent.putExtra("beginDate", ferentialNew.beginDate);
						// The endDate extra is filled from the endData field.
						intent.putExtra("endDate", ferentialNew.endData);
						intent.putExtra("disRate", disRate);
						Log.d("disRatedisRatedisRatedisRate", disRate + "");
					}
					intent.putExtra("price", price);
					intent.putExtra("isYueTime", isYueTime);

					intent.putExtra("serviceDate", dataString);
					intent.putExtra("year", year);
					intent.putExtra("month", month);
					intent.putExtra("day", day);
					Log.d("pricepricepricepriceprice", price + "");
					startActivity(intent);
				} else {
					intent.setClass(this, MyCalendarActivity.class);
					intent.putExtra("techId", techId);
					intent.putExtra("secondCataLogId", secondCataLogId);
					intent.putExtra("consumeTime", consumeTime);
					intent.putExtra("jsNickName", jsNickName);
					intent.putExtra("storeAddr", storeAddr);
					intent.putExtra("storeName", storeName);
					intent.putExtra("catalogName", catalogName);
					if (ferentialNew != null) {
						intent.putExtra("beginTime", ferentialNew.beginTime);
						intent.putExtra("endTime", ferentialNew.endTime);
						intent.putExtra("beginDate", ferentialNew.beginDate);
						intent.putExtra("endDate", ferentialNew.endData);
						intent.putExtra("disRate", disRate);
						Log.d("disRatedisRatedisRatedisRate", disRate + "");
					}
					intent.putExtra("price", price);
					Log.d("pricepricepricepriceprice", price + "");
					startActivity(intent);
				}

			}
			break;
		default:
			break;
		}
	}

	// 查询优惠与视频个数
	@Override
	public void doQuery() {
		String url = "https://www.api-host.example/ferenNewCat/ua/queryferenUser";
		Map<String, Object> params = new HashMap<String, Object>();
		// Credentials are added only when logged in; the item id is sent either way.
		if (mLoginResult != null) {
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());

		}
		params.put("secCataCogId", secCataCogId);
		// The type token makes the task parse the reply as JsonResp<Ferential>, and showResult
		// casts its data back to Ferential.
		Type type = new TypeToken<JsonResp<Ferential>>() {
		}.getType();
		new HttpTaskProgressBar<Ferential>(this, this, type)
				.execute(new HttpReq("POST", url, params));
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		if (resp.isSuccess()) {// 成功
			f = (Ferential) resp.getData();
			if (f != null) {
				if (f.ferentialNew != null) {// 判断运营商是否设置优惠
					// A discount without a project returns at once, so this response leaves the
					// name, remarks, normal price and statistics unfilled.
					if (f.secondCatlog == null) {//如果有新优惠没有新项目就返回空
						return;
					}
						rl_show.setVisibility(View.VISIBLE);
						tv_show.setVisibility(View.VISIBLE);
						ll_show_line.setVisibility(View.VISIBLE);
						ll_show.setVisibility(View.VISIBLE);
						datemoney.setVisibility(View.VISIBLE);
						ferentialNew = f.ferentialNew;
						// disCount divided by 100 and kept to two places is used only for the log;
						// the view gets coin2Money(disCount) below, the same conversion used for
						// the normal price.
						String disCountTate = String.format("%.2f",
								f.ferentialNew.disCount / 100f);
						Log.d("disCountTate+disCountTate:",
								disCountTate);
						disRate = f.ferentialNew.disCount;
						// disCountRate times ten is shown with one decimal; for example, 0.85
						// becomes 8.5, which is read as the 折 figure.
						tv_discount.setText(String.format("%.1f",
								f.ferentialNew.disCountRate * 10));
						tv_price.setText(MoneyUtil
								.coin2Money(f.ferentialNew.disCount));
						// Joins the start~end dates from transition, then the start~end times from
						// DateUtil.decodeTime, then the project name and rate; the date pair and
						// the time pair sit side by side with no separator.
						tv_discount_message.setText("优惠："
								+ transition(f.ferentialNew.beginDate)
								+ "~"
								+ transition(f.ferentialNew.endData)
								+ DateUtil.decodeTime(f.ferentialNew.beginTime)
								+ "~"
								+ DateUtil.decodeTime(f.ferentialNew.endTime)
								+ "，"
								+ f.secondCatlog.getCatalogName()
								+ "享"
								+ String.format("%.1f",
										f.ferentialNew.disCountRate * 10) + "折");
						Log.d("wyy------>ferentialNew.beginTime",
								DateUtil.decodeTime(f.ferentialNew.beginTime));
						Log.d("wyy------>ferentialNew.endTime",
								DateUtil.decodeTime(f.ferentialNew.endTime));
				} else {
					// Without a discount the discount rows are hidden and the normal price text is
					// enlarged to size 20.
					ll_show.setVisibility(View.GONE);
					ll_show_line.setVisibility(View.GONE);
					tv_show.setVisibility(View.GONE);
					datemoney.setVisibility(View.GONE);
					rl_show.setVisibility(View.VISIBLE);
					tv_price_normal.setTextSize(20);
					tv_discount_message.setText("优惠：暂无");
				}
			}
			// Runs for every successful response, including one where f is null, unless the early
			// return above was taken.
			tv_catalogName.setText(catalogName);
			tv_getChangeTime.setText(getChangeTime);
			if (f != null && f.secondCatlog != null) {
				if (f.secondCatlog.getRemarks() != null) {
					tv_remarks.setText(f.secondCatlog.getRemarks());
				} else {
					// Fallback text shown when the project has no remarks.
					tv_remarks.setText("请在“我要约”客户端上直接预约");
				}

			}

			// The normal price always comes from the intent's price, not from the response.
			tv_price_normal.setText("￥" + MoneyUtil.coin2Money(price));

			// Statistics are filled only when the response has techMap; otherwise the views keep
			// their previous text.
			if (f != null && f.techMap != null) {
				tv_good_review.setText(f.techMap.goodReview); // 好评
				tv_server_already.setText(f.techMap.TechCount + ""); // 已服务
				tv_show_count.setText(f.techMap.opusSum + ""); // 视频个数
			}

		} else {// 失败
			// 显示错误信息
			Toast.makeText(getApplicationContext(), resp.getMsg(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showRS(String resp) {
	}

	/**
	 * Turns an eight-character year-month-day digit string into 年/月/日 text, dropping a leading
	 * zero from month and day: month 03 with day 15 gives ...年3月15日, and month 11 with day 05
	 * gives ...年11月5日. Input shorter than eight characters makes substring throw
	 * StringIndexOutOfBoundsException, and non-digit month or day characters make parseInt throw
	 * NumberFormatException.
	 */
	private String transition(String data) {
		String rs = "";
		if (Integer.parseInt(data.substring(6, 8)) >= 10) {
			if (Integer.parseInt(data.substring(4, 6)) >= 10) {
				rs = data.substring(0, 4) + "年" + data.substring(4, 6) + "月"
						+ data.substring(6, 8) + "日";
			} else {
				rs = data.substring(0, 4) + "年" + data.substring(5, 6) + "月"
						+ data.substring(6, 8) + "日";
			}
		} else {
			if (Integer.parseInt(data.substring(4, 6)) >= 10) {
				rs = data.substring(0, 4) + "年" + data.substring(4, 6) + "月"
						+ data.substring(7, 8) + "日";
			} else {
				rs = data.substring(0, 4) + "年" + data.substring(5, 6) + "月"
						+ data.substring(7, 8) + "日";
			}
		}
		Log.i("date", rs);
		return rs;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Constant.isResult is shared static state; this screen closes if it is set and then
		// clears it, so a screen resuming later sees false.
		if (Constant.isResult) {
			this.finish();
		}
		Constant.isResult = false;
	}

	// 订单广播接收器，收到后关闭界面
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the enclosing screen when the order action arrives; the filter built in
			// onCreate admits only this action.
			if (intent.getAction().equals(OrderReceiver.ORDER_ACTION)) {
				PriceInfoActivity.this.finish();
			}
		}
	}
}
