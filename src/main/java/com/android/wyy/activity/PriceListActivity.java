/*
 * Lists a technician's service items and prices, grouped by top catalog, in an expandable list,
 * and opens PriceInfoActivity for a tapped item. onCreate reads the technician id, the booking
 * context and the top catalog to open. doQuery posts the technician id, and showResult builds
 * MyElistAdapter from the returned PriceListBean, expands the matching group and wires up child
 * clicks. A child click copies the chosen item's fields and the forwarded booking context into the
 * next screen's extras. Like PriceInfoActivity, this screen closes on the order broadcast or when
 * Constant.isResult is set on resume.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.wyy.adapter.MyElistAdapter;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.PriceListBean;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//服务项目和价目界面
public class PriceListActivity extends Activity implements Qry {

	private ImageButton back;
	private ExpandableListView eListView;
	private LoginResult loginResult;
	private int techUserId;
	/**
	 * Last parsed response; the click listener reads priceList when the click happens, so a newer
	 * response changes what each position maps to.
	 */
	private PriceListBean priceList;
	private List<PriceListBean.TopCatalogs> topCatalogs;
	int position;
	private int topCatalogId;
	private String jsNickName;
	private String storeAddr;
	private String storeName;
	private int year;
	private int month;
	private int day;
	private String dataString;
	boolean isYueTime;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_list);
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		loginResult = MySetting.getLoginResult(this);
		techUserId = this.getIntent().getIntExtra("techId", -1);
		isYueTime = this.getIntent().getBooleanExtra("isYueTime", isYueTime);
		dataString = this.getIntent().getStringExtra("serviceDate");
		year = this.getIntent().getIntExtra("year", 0);
		month = this.getIntent().getIntExtra("month", 0);
		day = this.getIntent().getIntExtra("day", 0);
		// The field's own initial value 0 is the default, so without the extra only groups whose
		// topCatalogId is 0 expand.
		topCatalogId = this.getIntent().getIntExtra("topCatalogId",
				topCatalogId);
		jsNickName = this.getIntent().getStringExtra("jsNickName");
		storeAddr = this.getIntent().getStringExtra("storeAddr");
		storeName = this.getIntent().getStringExtra("storeName");
		back = (ImageButton) findViewById(R.id.back);
		eListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// onStart queries again right after onCreate, so a first launch sends two requests and
		// builds the adapter twice.
		doQuery();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PriceListActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Reloading the login first lets a fresh login's credentials go into this query.
		loginResult = MySetting.getLoginResult(this);
		doQuery();
		super.onStart();
	}

	@Override
	public void doQuery() {
		String url = "https://www.api-host.example/secondCat/ua/querySecCatUserId";
		Map<String, Object> params = new HashMap<String, Object>();
		// Credentials go in only when logged in; techUserId is always sent and is -1 when the
		// extra was missing.
		if (loginResult != null) {
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
		}
		params.put("techUserId", techUserId);
		Type type = new TypeToken<JsonResp<PriceListBean>>() {
		}.getType();
		new HttpTaskProgressBar<PriceListBean>(this, this, type)
				.execute(new HttpReq("POST", url, params));
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		if (resp.isSuccess()) {// 成功
			priceList = (PriceListBean) resp.getData();
			// topCatalogs mirrors priceList.topCatalogs and is the list the expand loop below
			// iterates over.
			topCatalogs = priceList != null ? priceList.topCatalogs : null;

			// 展示服务项目及价格信息

			if (priceList != null && priceList.topCatalogs != null) {
				// 加载adapter
				MyElistAdapter adapter = new MyElistAdapter(this, priceList);
				// Every successful response sets a new adapter, which replaces the previous list.
				eListView.setAdapter(adapter);
				eListView.setGroupIndicator(null);// 去掉组指示箭头
				eListView.setDivider(new BitmapDrawable());// 去掉组分隔线
				eListView.setChildDivider(new BitmapDrawable());// 去掉子项分隔线
				eListView
						.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

							@Override
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id) {
								// Both branches open PriceInfoActivity with the same item fields.
								// Only booking by time adds the date context and isYueTime, so
								// otherwise the next screen sees isYueTime as false and the dates
								// at their defaults.
								if (isYueTime) {
									Intent intent = new Intent(
											PriceListActivity.this,
											PriceInfoActivity.class);
									intent.putExtra("techId", techUserId);
									// groupPosition and childPosition are used directly as indexes
									// into topCatalogs and that group's secondCatlog list.
									intent.putExtra(
											"secondCataLogId",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).secondCatalogId);
									intent.putExtra(
											"catalogName",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).catalogName);
									intent.putExtra(
											"price",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).price);
									intent.putExtra(
											"getChangeTime",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).getChangeTime);
									intent.putExtra(
											"consumeTime",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).consumeTime);
									intent.putExtra("jsNickName", jsNickName);
									intent.putExtra("storeAddr", storeAddr);
									intent.putExtra("storeName", storeName);
									intent.putExtra("year", year);
									intent.putExtra("month", month);
									intent.putExtra("day", day);
									intent.putExtra("serviceDate", dataString);
									intent.putExtra("isYueTime", isYueTime);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											PriceListActivity.this,
											PriceInfoActivity.class);
									intent.putExtra("techId", techUserId);
									intent.putExtra(
											"secondCataLogId",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).secondCatalogId);
									intent.putExtra(
											"catalogName",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).catalogName);
									intent.putExtra(
											"price",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).price);
									intent.putExtra(
											"getChangeTime",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).getChangeTime);
									intent.putExtra(
											"consumeTime",
											priceList.topCatalogs
													.get(groupPosition).secondCatlog
													.get(childPosition).consumeTime);
									intent.putExtra("jsNickName", jsNickName);
									intent.putExtra("storeAddr", storeAddr);
									intent.putExtra("storeName", storeName);
									startActivity(intent);
								}
								// Returning true marks the click as handled.
								return true;
							}
						});
				// Every group whose id equals topCatalogId is expanded; if none match, all groups
				// stay collapsed.
				for (int i = 0; i < topCatalogs.size(); i++) {
					if (topCatalogId == topCatalogs.get(i).topCatalogId) {
						Log.d("wyy-------------------iiiiiiiiii", i + "");
						eListView.expandGroup(i);
					}
				}

			} else {
				// A successful response with no catalogs shows this toast; an unsuccessful
				// response shows nothing.
				Toast.makeText(getApplicationContext(), "该技师无价目信息",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	@Override
	public void showRS(String resp) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same shared-flag check as PriceInfoActivity: close if the flag is set, then clear it.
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
			// Registered in onCreate and unregistered in onDestroy; the order action closes this
			// list screen as well.
			if (intent.getAction().equals(OrderReceiver.ORDER_ACTION)) {
				PriceListActivity.this.finish();
			}
		}
	}

}
