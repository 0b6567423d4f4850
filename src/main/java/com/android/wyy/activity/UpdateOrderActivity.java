/*
 * Shows one booked order's details, fetched from the server, and offers two actions, rescheduling
 * and cancelling, each behind a confirmation dialog. onCreate registers a receiver that closes the
 * screen on the order broadcast and reads the payUpdateOrder flag. It then binds views and
 * listeners and posts the "updateOrderId" extra with the saved login credentials. The reply is
 * kept in queryPubOrderInfo, which the reschedule dialog later reads to build the extras for
 * MyCalendarActivity. Cancelling posts the same order id to a status endpoint and, on success,
 * opens MyReservationActivity and finishes.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.QueryPubOrderInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UpdateOrderActivity extends BaseActivity{
	/**
	 * Passed as the context of the cancel request in PersonalOrderStatus.
	 */
	private Activity mActivity = this;
	private Context mContext = this;
	
	private ImageButton aboutBack;
	private TextView title;
	private TextView tv_order_id;
	private TextView tv_price;
	private LinearLayout ll_pay_show;
	private TextView tv_pay_date;
	private TextView tv_order_date;
	private TextView tv_store_name;
	private TextView tv_store_addr;
	private TextView tv_trade;
	private TextView tv_tech_name;
	
	Button btn_update_order;
	Button btn_cancle_order;
	
	/**
	 * Set by the order-info reply; null until that reply arrives or when it carries no data, which
	 * is why the reschedule confirm button checks it.
	 */
	private QueryPubOrderInfo queryPubOrderInfo;
	
	Qry instanceQueryPubOrderInfo = null; 
	
	boolean isSuccess;
	
	/**
	 * Copied from the launching intent in onCreate (false when the extra is absent); it decides
	 * which flag the reschedule request passes to MyCalendarActivity.
	 */
	boolean payUpdateOrder;
	
	UtilApplication app;
	OrderReceiver receiver;
	
	/**
	 * Closes this screen when a broadcast with ORDER_ACTION arrives; it is registered in onCreate
	 * and unregistered in onDestroy, so it only acts while the activity is alive.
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

	//响应“取消订单”
	Qry instanceOrderStatus=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_order);
		
		app = (UtilApplication) getApplication();
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		// Registered before the order request is sent, so a broadcast arriving while details load
		// still closes the screen; onDestroy must undo this registration or the receiver leaks.
		registerReceiver(receiver, filter);
		// Passing the field itself as the default keeps its initial false when the extra is
		// missing.
		payUpdateOrder=getIntent().getBooleanExtra("payUpdateOrder", payUpdateOrder);
		findViewById();
		setListener();
		// Runs last because the reply handler writes into the views that findViewById binds.
		QueryPubOrderInfo();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; leaving it out leaks the receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Binds every widget the listeners and the reply handler use, so it must run before
	 * setListener and before any reply reaches showResult.
	 */
	private void findViewById() {
		aboutBack = (ImageButton) findViewById(R.id.about_back);
		title = (TextView) findViewById(R.id.title);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ll_pay_show = (LinearLayout) findViewById(R.id.ll_pay_show);
		tv_pay_date = (TextView) findViewById(R.id.tv_pay_date);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_addr = (TextView) findViewById(R.id.tv_store_addr);
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_tech_name = (TextView) findViewById(R.id.tv_tech_name);
		
		btn_update_order = (Button) findViewById(R.id.btn_update_order);
		btn_cancle_order = (Button) findViewById(R.id.btn_cancle_order);
	}

	private void setListener() {
		aboutBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UpdateOrderActivity.this.finish();
			}
		});

		// Reschedule flow: a custom confirmation dialog, then MyCalendarActivity with the
		// technician, first category and order id as extras.
		btn_update_order.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					RelativeLayout dialog_layout = (RelativeLayout) LayoutInflater
							.from(UpdateOrderActivity.this).inflate(R.layout.update_order_dialog, null);
					
					final Dialog dialog = new AlertDialog.Builder(UpdateOrderActivity.this).create();
					// show() comes before setContentView because AlertDialog installs its own
					// layout when shown, which would replace content set earlier.
					dialog.show();
					dialog.getWindow().setContentView(dialog_layout); 
					
					TextView content = (TextView)dialog_layout.findViewById(R.id.content);
					content.setText("您确认修改服务时间？\n修改后，请等待技师确认。");
					
					TextView btnCancel = (TextView) dialog_layout
							.findViewById(R.id.dialog_cancel);
					btnCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();//关闭dialog
						}
					});
					TextView btnOK = (TextView) dialog_layout
							.findViewById(R.id.dialog_ok);
					btnOK.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Until the order details have loaded there is nothing to pass on, so
							// OK only closes the dialog.
							if (queryPubOrderInfo == null) {
								dialog.dismiss();
								return;
							}
							Intent intent = new Intent();
							intent.setClass(UpdateOrderActivity.this,
									MyCalendarActivity.class);
							
							intent.putExtra("techId", queryPubOrderInfo.techUserId);    //技师id
							// Takes the secondCatalogId of the first cataLogNameList entry, so the
							// list is expected to hold at least one item.
							intent.putExtra("secondCataLogId", queryPubOrderInfo.cataLogNameList.get(0).secondCatalogId);    //技师二级目录id
							intent.putExtra("jsNickName", queryPubOrderInfo.nickName); //技师昵称
							intent.putExtra("updateOrderId", queryPubOrderInfo.orderId); //修改订单的id
							// Exactly one flag goes to the calendar: payUpdateOrder when this
							// screen was opened with it, otherwise updateOrder=true.
							if (payUpdateOrder) {
								intent.putExtra("payUpdateOrder", payUpdateOrder);
								Log.e("TAG", "---->payUpdateOrder---->" +payUpdateOrder);
							}else {
								intent.putExtra("updateOrder", true);
								Log.e("TAG", "---->updateOrder---->" +true);
							}
							String updateOrderPrice = queryPubOrderInfo.price;    //订单价格
							// The price field is text and is expected to hold a whole number, e.g.
							// "120" becomes 120.
							int orderPrice=Integer.parseInt(updateOrderPrice);
							intent.putExtra("updateOrderPrice", orderPrice);
							
							Log.e("TAG", "queryPubOrderInfo.orderPrice---->" + orderPrice);
							Log.e("TAG", "queryPubOrderInfo.updateOrderId---->" + queryPubOrderInfo.orderId);
							Log.e("TAG", "queryPubOrderInfo.techUserId---->" + queryPubOrderInfo.techUserId);
							Log.e("TAG", "secondCataLogId---->" + queryPubOrderInfo.cataLogNameList.get(0).secondCatalogId);
							
							startActivity(intent);
							// Only the dialog closes; this screen stays underneath until back is
							// pressed or the order broadcast arrives.
							dialog.dismiss();//关闭dialog
						}
							
						
					});
					
					
				}
			});
		
		// Cancel flow: a confirmation dialog whose OK button sends the cancel request through
		// PersonalOrderStatus.
		btn_cancle_order.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RelativeLayout dialog_layout = (RelativeLayout) LayoutInflater
						.from(UpdateOrderActivity.this).inflate(R.layout.update_order_dialog, null);
				
				final Dialog dialog = new AlertDialog.Builder(UpdateOrderActivity.this).create();
				dialog.show();
				dialog.getWindow().setContentView(dialog_layout);  
				
				TextView content = (TextView)dialog_layout.findViewById(R.id.content);
				content.setText("您确认取消此订单？如确认取消,您的退款将直接返还至您的支付银行卡中。");
				
				TextView btnCancel = (TextView) dialog_layout
						.findViewById(R.id.dialog_cancel);
				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();//关闭dialog
					}
				});
				
				TextView btnOK = (TextView) dialog_layout
						.findViewById(R.id.dialog_ok);
				btnOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 // Uses the same "updateOrderId" extra the details were fetched with, 0
						 // when absent; the dialog stays open, and a successful reply finishes the
						 // whole activity.
						 PersonalOrderStatus(mActivity,getIntent().getIntExtra("updateOrderId", 0));
					}
						
					
				});
				
			}
		});
		
	}
	
	/*
	 * 待确认之后的订单详情页
	 */
	private void QueryPubOrderInfo() {
		
		// Posts webName, token and orderId to the order-info endpoint; HttpTaskProgressBar sends
		// the request and hands the reply, parsed by the type below, to the Qry's showResult.
		String contextPath = "https://www.orders.example/userOrder/ua/queryPubOrderInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		LoginResult mLoginResult = MySetting
				.getLoginResult(getApplicationContext());

			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
			params.put("orderId", getIntent().getIntExtra("updateOrderId", 0));
			
			// The TypeToken keeps the generic argument, so the reply's data is parsed into a
			// QueryPubOrderInfo that showResult can cast.
			Type type = new TypeToken<JsonResp<QueryPubOrderInfo>>(){}.getType();

			instanceQueryPubOrderInfo = new Qry() {
				@Override
				public void doQuery() {

				}

				@Override
				public void showResult(JsonResp resp) {
					// The field is overwritten on every reply; when the data is null neither
					// branch runs, so no toast appears even on failure.
					queryPubOrderInfo = (QueryPubOrderInfo) resp.getData();
					if (queryPubOrderInfo != null) {
						if (resp.isSuccess()) {
							
							tv_order_id.setText(queryPubOrderInfo.orderId + "");
							tv_price.setText(queryPubOrderInfo.price + "");
							
							String orderDateString = DateUtil.decodeDate(queryPubOrderInfo.orderDate);
							String orderBeginString = queryPubOrderInfo.orderBeginTime;
							// For a time shaped "yyyy-MM-dd HH:mm:ss", characters 11 up to 16 are
							// "HH:mm", so the row reads "<date> HH:mm~HH:mm".
							String beginTime = orderBeginString.substring(11, 16);
							String orderEndnString = queryPubOrderInfo.orderEndTime;
							String endTime = orderEndnString.substring(11, 16);
							tv_order_date.setText(orderDateString + " " + beginTime + "~"
									+ endTime);
							
							tv_trade.setText(queryPubOrderInfo.cataLogName);
							tv_store_name.setText(queryPubOrderInfo.storeName);
							tv_store_addr.setText(queryPubOrderInfo.storeAdress);
							
							tv_tech_name.setText(queryPubOrderInfo.nickName);
							// "[.]" matches a literal dot, so only the text before the first dot
							// is shown, e.g. "yyyy-MM-dd HH:mm:ss.S" becomes "yyyy-MM-dd
							// HH:mm:ss"; with no dot the whole string stays.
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
			new HttpTaskProgressBar<Object>(UpdateOrderActivity.this,
					instanceQueryPubOrderInfo, type).execute(new HttpReq(
					"POST", contextPath, params));
	}
	
	/*
	 * 响应“取消订单”
	 */
	private void PersonalOrderStatus(Activity ctx,int OrderId) {

		// Cancel request: the reply is parsed as JsonResp<Object> because only its success flag
		// and message are used.
		String contextPath = "https://www.orders.example/userOrder/ua/updatePubOrderStatusUserBack";
		Map<String, Object> params = new HashMap<String, Object>();
		LoginResult mLoginResult = MySetting
				.getLoginResult(getApplicationContext());

		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("orderId", OrderId);

		instanceOrderStatus=new Qry() {
		
			public void doQuery() {
			}

			
			public void showResult(JsonResp resp) {
				// On success it moves to the reservation list and closes this screen; on failure
				// the server message is shown in an alert and the screen stays.
				if (resp.isSuccess()) {
					Intent intent = new Intent();
					intent.setClass(UpdateOrderActivity.this,
							MyReservationActivity.class);
					startActivity(intent);
					finish();
					
				}else{
					DlgUtil.alert(resp.getMsg(),UpdateOrderActivity.this, false);
				}
				
			}

		
			public void showRS(String resp) {
			}

			
			public boolean showSuggestMsg() {
			
				return false;
			}

		};
		
		Type type = new TypeToken<JsonResp<Object>>(){}.getType();
		new HttpTaskProgressBar<Object>(ctx, instanceOrderStatus, type).execute(new HttpReq("POST", contextPath, params));	
	}
	
}
