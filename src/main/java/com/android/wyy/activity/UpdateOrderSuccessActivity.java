/*
 * Shows the result of a reschedule request and the order it concerns. The "updateSuccess" extra
 * picks the success panel or the failure panel, which shows the "msg" extra. Independently, the
 * order named by the "orderId" extra is fetched and its fields fill the detail views, as on the
 * order details screen. A receiver closes the screen on the order broadcast, and the two buttons
 * lead to the reservation list or back to MainActivity.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.QueryPubOrderInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UpdateOrderSuccessActivity extends BaseActivity{
	private Activity mActivity = this;
	private Context mContext = this;
	
	private ImageButton aboutBack;
	private TextView tv_order_id;
	private TextView tv_price;
	private TextView tv_pay_date;
	private TextView tv_order_date;
	private TextView tv_store_name;
	private TextView tv_store_addr;
	private TextView tv_trade;
	private TextView tv_tech_name;

	private LinearLayout rl_update_success;
	private LinearLayout rl_update_faild;
	
	Button btn_check_success_update;
	Button btn_continue_success_update;
	
	private QueryPubOrderInfo queryPubOrderInfo;
	
	Qry instanceQueryPubOrderInfo = null; 
	
	/**
	 * Read from the "orderId" extra in onCreate before the details request is built; 0 when the
	 * extra is absent.
	 */
	int orderId;
	
	/**
	 * Copied from the launching intent; false when the extra is missing, which selects the failure
	 * panel.
	 */
	boolean updateSuccess;
	
	private TextView tv_update_faild;
	
	UtilApplication app;
	OrderReceiver receiver;
	/**
	 * Finishes this screen when ORDER_ACTION is broadcast; it lives only between registration in
	 * onCreate and unregistration in onDestroy.
	 */
	public class OrderReceiver extends BroadcastReceiver{
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ORDER_ACTION)){
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_order_success);

		app = (UtilApplication) getApplication();
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		// Must be set before QueryPubOrderInfo runs, since that method puts this field into the
		// request.
		orderId = getIntent().getIntExtra("orderId", 0);
		Log.e("TAG", "---->orderId---->" + orderId);
		
		findViewById();
		setListener();
		QueryPubOrderInfo();
		
		// The panel choice depends only on the intent, not on the details reply.
		updateSuccess=getIntent().getBooleanExtra("updateSuccess", updateSuccess);
		if (updateSuccess) {
			rl_update_faild.setVisibility(View.GONE);
			rl_update_success.setVisibility(View.VISIBLE);
		}else {
			rl_update_success.setVisibility(View.GONE);
			rl_update_faild.setVisibility(View.VISIBLE);
			// Shows the failure text from the "msg" extra; a missing extra leaves the text empty.
			tv_update_faild.setText(getIntent().getStringExtra("msg"));
			
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Binds the detail views plus both panels and buttons; it has to run before the panel choice
	 * in onCreate and before showResult fills the views.
	 */
	private void findViewById() {
		aboutBack = (ImageButton) findViewById(R.id.about_back);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_pay_date = (TextView) findViewById(R.id.tv_pay_date);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_addr = (TextView) findViewById(R.id.tv_store_addr);
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_tech_name = (TextView) findViewById(R.id.tv_tech_name);
		
		rl_update_success = (LinearLayout) findViewById(R.id.rl_update_success);
		rl_update_faild = (LinearLayout) findViewById(R.id.rl_update_faild);
		btn_check_success_update = (Button) findViewById(R.id.btn_check_success_update);
		btn_continue_success_update = (Button) findViewById(R.id.btn_continue_success_update);
		
		tv_update_faild = (TextView) findViewById(R.id.tv_update_faild);
	}

	private void setListener() {
		aboutBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UpdateOrderSuccessActivity.this.finish();
			}
		});

		// Opens the reservation list and closes this screen.
		btn_check_success_update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UpdateOrderSuccessActivity.this,
						MyReservationActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		btn_continue_success_update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UpdateOrderSuccessActivity.this,
						MainActivity.class);
				// CLEAR_TOP closes any activities above an existing MainActivity in the task and
				// brings it forward; this screen then finishes as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				
			}
		});
	}
	
	/**
	 * Same order-info request as the details screen, keyed by the orderId field rather than an
	 * intent extra.
	 */
	private void QueryPubOrderInfo() {
		
		String contextPath = "https://www.orders.example/userOrder/ua/queryPubOrderInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		LoginResult mLoginResult = MySetting
				.getLoginResult(getApplicationContext());

			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
			params.put("orderId", orderId);
			
			Type type = new TypeToken<JsonResp<QueryPubOrderInfo>>(){}.getType();

			instanceQueryPubOrderInfo = new Qry() {
				@Override
				public void doQuery() {

				}

				@Override
				public void showResult(JsonResp resp) {
					// Null data skips all updates, so the views keep their layout defaults and no
					// toast is shown.
					queryPubOrderInfo = (QueryPubOrderInfo) resp.getData();
					if (queryPubOrderInfo != null) {
						if (resp.isSuccess()) {
							
							tv_order_id.setText(queryPubOrderInfo.orderId + "");
							tv_price.setText(queryPubOrderInfo.price + "");
							
							String orderDateString = DateUtil.decodeDate(queryPubOrderInfo.orderDate);
							String orderBeginString = queryPubOrderInfo.orderBeginTime;
							// For a time shaped "yyyy-MM-dd HH:mm:ss", characters 11 up to 16 give
							// "HH:mm" for the start and end of the slot.
							String beginTime = orderBeginString.substring(11, 16);
							String orderEndnString = queryPubOrderInfo.orderEndTime;
							String endTime = orderEndnString.substring(11, 16);
							tv_order_date.setText(orderDateString + " " + beginTime + "~"
									+ endTime);
							
							tv_trade.setText(queryPubOrderInfo.cataLogName);
							tv_store_name.setText(queryPubOrderInfo.storeName);
							tv_store_addr.setText(queryPubOrderInfo.storeAdress);
							
							tv_tech_name.setText(queryPubOrderInfo.nickName);
							// Keeps the text before the first literal dot, dropping any fractional
							// seconds; a value without a dot is shown whole.
							String[] pay = queryPubOrderInfo.payNotifyTimeStamp.split("[.]");
							tv_pay_date.setText(pay[0]);
							
						}else {
							Toast.makeText(getApplicationContext(),
									resp.getMsg(),Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void showRS(String resp) {

				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}
			};
			new HttpTaskProgressBar<Object>(UpdateOrderSuccessActivity.this,
					instanceQueryPubOrderInfo, type).execute(new HttpReq(
					"POST", contextPath, params));
	}
	
	
}
