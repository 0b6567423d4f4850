/*
 * Shows an order's payment summary from the launching intent, asks the server how much of the
 * price the user's balance can cover, and starts payment when the pay button is pressed. The query
 * result sets bala, and bala picks the route. If the balance covers the full price, the `thread`
 * runnable goes straight to the result screen. Otherwise run() fetches a tn, and the handler
 * passes it to the UnionPay plugin, whose outcome returns through onActivityResult. Every route
 * that ends in a result opens PaySuccessActivity with the order extras copied over. The back
 * button asks the server to close the order, and an ORDER_ACTION broadcast closes this screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.appDemo4.Alipay;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.QueryPubOrderInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.AlertDialogRejected;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Handler.Callback brings the worker thread's tn or error text back to the main thread; Runnable
 * is the tn fetch that partial-balance and no-balance payments start on a new thread.
 */
public class PayActivity extends Activity implements View.OnClickListener,Handler.Callback, Runnable{

	private static final String LOG_TAG = "PayActivity";
	private ImageButton back ;
	private RadioButton rb_credit_card;
	private RadioButton rb_balance;
	private TextView tv_balancePayPrice;
	private TextView tv_actualPayPrice;
	private TextView tv_order_id;
	private TextView tv_order_date;
	private TextView tv_trade_name;
	private TextView tv_tech_name;
	private TextView tv_store_addr;
	private TextView tv_price;
	private TextView tv_store_name;
	private Button pay;
	/**
	 * Raw "price" extra; payPrice is the same value parsed to a double, and that double is what
	 * gets compared with bala and forwarded as "price".
	 */
	public String mPayPrice;	//支付价格
	/**
	 * Set true only for a successful payment; the result dialog's button then finishes the
	 * activity.
	 */
	boolean  mPayResult;
	private QueryPubOrderInfo queryPubOrderInfo;
	public double payPrice;
	UtilApplication app;
	OrderReceiver receiver; //接受广播

	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
	 */
	private String mMode = "00";
	/**
	 * Rebuilt in onClick before each fetch, and read by both background runnables, so a run always
	 * uses the URL of the latest click.
	 */
	private String TN_URL_01 = "http://www.booking-service.example/pay/apply/1?balancePrice=0&webName=10000000000&token=YOUR_TOKEN";
	private String TN_URL_02 = "http://www.booking-service.example/pay/apply/1?balancePrice=0&webName=10000000000&token=YOUR_TOKEN";

	private Context mContext = null;
	private int mGoodsIdx = 0;
	private Handler mHandler = null;
	/**
	 * Shown only on the no-balance route and by mClickListener; handleMessage dismisses it
	 * whenever it is still showing.
	 */
	private ProgressDialog mLoadingDialog = null;
	
	Qry instanceQueryPubOrderInfo = null; //查询订单信息实例
	Qry instanceStatusPassOrder = null; //关闭订单请求实例
	
	String orderDateString;
	String beginTimesString;
	String endTimesString;
	/**
	 * Stays 0.0 until the order query answers, so a pay click before that takes the bala <= 0
	 * route and requests card payment with isBalancePay=0.
	 */
	double bala ;//余额可支付金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		app = (UtilApplication) this.getApplication();
		
		
		//注册意图过滤器
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		
		
		mContext = this;
		mHandler = new Handler(this);
		
		// The query is sent before the views are looked up, but its callback writes to
		// tv_balancePayPrice and tv_actualPayPrice, so its result must not be delivered before
		// findViewById has run. onResume sends the same query again, so the first launch issues
		// two.
		QueryPubOrderInfo(); //查询订单信息
		findViewById(); //查找控件
		setListener();//设置监听
		// Shows an AlertDialogRejected whose only button dismisses it.
		init();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// 内部类实现广播接收器
	public class OrderReceiver extends BroadcastReceiver
	{
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
		@Override
		public void onReceive (Context context, Intent intent)
		{
			// The filter already restricts delivery to this action; whoever sends it closes this
			// screen.
			if (intent.getAction().equals(ORDER_ACTION))
			{
				PayActivity.this.finish();
			}
			
		}
	}
	private void init() {
		new AlertDialogRejected.Builder(this)
		.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
		
	}

	private void findViewById() {
		
		back = (ImageButton) this.findViewById(R.id.back);
		pay = (Button) this.findViewById(R.id.pay);
		rb_credit_card = (RadioButton) this.findViewById(R.id.rb_credit_card);
		rb_balance = (RadioButton) this.findViewById(R.id.rb_balance);
		tv_balancePayPrice = (TextView) this.findViewById(R.id.tv_balancePayPrice);
		tv_actualPayPrice = (TextView) this.findViewById(R.id.tv_actualPayPrice);
		tv_order_id = (TextView) this.findViewById(R.id.tv_order_id);
		tv_order_date = (TextView) this.findViewById(R.id.tv_order_date);
		tv_trade_name = (TextView) this.findViewById(R.id.tv_trade_name);
		tv_tech_name = (TextView) this.findViewById(R.id.tv_tech_name);
		tv_store_name = (TextView) this.findViewById(R.id.tv_store_name);
		tv_store_addr = (TextView) this.findViewById(R.id.tv_store_addr);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		
		// A missing orderId falls back to 0, and every request and forwarded intent in this class
		// uses the same default.
		tv_order_id.setText(getIntent().getIntExtra("orderId", 0)+"");
		// This line needs "price" to be a non-null whole-number string, e.g. "120" shows ￥120. The
		// next line's parseDouble would also accept decimals.
		tv_price.setText("￥" + Integer.parseInt(getIntent().getStringExtra("price")));
		mPayPrice = getIntent().getStringExtra("price");
		payPrice = Double.parseDouble(mPayPrice);
		
		Log.d("wyy---------payPrice--------payPrice-------->", payPrice+"");
		Log.d("wyy---------PayActivity----------------->", getIntent().getStringExtra("orderDate"));
		Log.d("wyy---------PayActivity----------------->", getIntent().getStringExtra("beginTime"));
		Log.d("wyy---------PayActivity----------------->", getIntent().getStringExtra("endTime"));
		// The decoded forms go only into the intent that run() sends when payment succeeds without
		// a tn; every other route forwards the raw extras.
		orderDateString = DateUtil.decodeDate(getIntent().getStringExtra("orderDate"));
		beginTimesString = DateUtil.decodeTimes(getIntent().getStringExtra("beginTime"));
		endTimesString = DateUtil.decodeTimes(getIntent().getStringExtra("endTime"));
		// Displayed as "date begin~end" from the raw, undecoded extras.
		tv_order_date.setText(getIntent().getStringExtra("orderDate")+" "+getIntent().getStringExtra("beginTime")+"~"+getIntent().getStringExtra("endTime"));
		tv_trade_name.setText(getIntent().getStringExtra("tradeName"));
		tv_store_name.setText(getIntent().getStringExtra("storeName"));
		tv_store_addr.setText(getIntent().getStringExtra("storeAdress"));
		tv_tech_name.setText(DateUtil.getStringNameNick(getIntent().getStringExtra("techName")));
		
		
	}
	
	private void setListener() {
		back.setOnClickListener(this);
		pay.setOnClickListener(this);
		chooseRB();
	}

	@Override
	protected void onResume() {
		super.onResume();
		QueryPubOrderInfo(); //查询订单信息
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId())
		{
			case R.id.back:
				// The close request is asynchronous and nothing waits for its answer; the activity
				// finishes right away.
				this.PersonalStatusPassOrder(getIntent().getIntExtra("orderId", 0)); //通知服务器关闭订单后返回
				finish();
				
				break;
			case R.id.pay:
				// Stores the click time in the shared application object on every pay attempt.
				app.payTime = System.currentTimeMillis();
				// The route depends only on bala, never on the radio buttons. With payPrice 100:
				// bala 100 or more takes this branch; bala 30 takes the next (both send
				// isBalancePay=1); bala 0 takes the last (isBalancePay=0).
				if(bala>=payPrice){
					final LoginResult loginResult = MySetting.getLoginResult(PayActivity.this);
					TN_URL_01 = String.format("%s/pay/apply/%d?isBalancePay=%d&webName=%s&token=%s", "https://www.booking-service.example" , getIntent().getIntExtra("orderId", 0), 1, loginResult.getWebName(),loginResult.getToken());
					Log.d("wyy---->rb_balance---->", maskToken(TN_URL_01));
					Log.d("wyy---->bala---->", bala+"");
					// Starts the `thread` field, which skips the tn and the plugin and opens the
					// result screen from the server reply alone.
					new Thread(thread).start();
				}else if(bala>0 && bala<payPrice){
					final LoginResult loginResult = MySetting.getLoginResult(PayActivity.this);
					TN_URL_01 = String.format("%s/pay/apply/%d?isBalancePay=%d&webName=%s&token=%s", "https://www.booking-service.example" , getIntent().getIntExtra("orderId", 0), 1, loginResult.getWebName(),loginResult.getToken());
					Log.d("wyy---->rb_balance---->", maskToken(TN_URL_01));
					Log.d("wyy---->bala---->", bala+"");
					// Runs this activity's run() on a new thread to get a tn for the part the
					// balance does not cover; no loading dialog is shown here.
					new Thread(this).start();
					
				}else if(bala <= 0){
					final LoginResult loginResult = MySetting.getLoginResult(PayActivity.this);
					TN_URL_01 = String.format("%s/pay/apply/%d?isBalancePay=%d&webName=%s&token=%s", "https://www.booking-service.example" , getIntent().getIntExtra("orderId", 0), 0, loginResult.getWebName(),loginResult.getToken());
					Log.d("wyy---->rb_credit_card---->", maskToken(TN_URL_01));
					// handleMessage dismisses this dialog once run() reports back.
					mLoadingDialog = ProgressDialog.show(mContext,"", "正在努力的获取tn中,请稍候...", true);
					new Thread(this).start();
				}
				
				break;
		}
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Without result data there is no pay_result to read, so nothing is shown.
		if (data == null) {
			return;
		}
		String msg = "";
		mPayResult = false;
		// The plugin's outcome is one of success, fail or cancel, compared without regard to case.
		String payResult = data.getExtras().getString("pay_result");
		// Success forwards the order with isSuccess=true and closes this screen.
		if( payResult.equalsIgnoreCase("success") ) 
		{
			msg = "支付成功！";
			mPayResult = true;
			Intent intent = new Intent();
			intent.setClass(mContext, PaySuccessActivity.class);
			intent.putExtra("isSuccess", true);
			intent.putExtra("orderId", getIntent().getIntExtra("orderId", 0));
			intent.putExtra("price", payPrice);
			intent.putExtra("orderDate", getIntent().getStringExtra("orderDate"));
			intent.putExtra("beginTime", getIntent().getStringExtra("beginTime"));
			intent.putExtra("endTime", getIntent().getStringExtra("endTime"));
			intent.putExtra("storeName", getIntent().getStringExtra("storeName"));
			intent.putExtra("storeAdress", getIntent().getStringExtra("storeAdress"));
			intent.putExtra("tradeName", getIntent().getStringExtra("tradeName"));
			intent.putExtra("techName", getIntent().getStringExtra("techName"));
			mContext.startActivity(intent);
			this.finish();
		}
		else if(payResult.equalsIgnoreCase("fail")) 
		{
			Intent intent = new Intent();
			intent.setClass(mContext, PaySuccessActivity.class);
			intent.putExtra("orderId", getIntent().getIntExtra("orderId", 0));
			intent.putExtra("price", payPrice);
			intent.putExtra("orderDate", getIntent().getStringExtra("orderDate"));
			intent.putExtra("beginTime", getIntent().getStringExtra("beginTime"));
			intent.putExtra("endTime", getIntent().getStringExtra("endTime"));
			intent.putExtra("storeName", getIntent().getStringExtra("storeName"));
			intent.putExtra("storeAdress", getIntent().getStringExtra("storeAdress"));
			intent.putExtra("tradeName", getIntent().getStringExtra("tradeName"));
			intent.putExtra("techName", getIntent().getStringExtra("techName"));
			intent.putExtra("techUserID",getIntent().getIntExtra("techUserID", 0));
			mContext.startActivity(intent);
			this.finish();
			
		} 
		else if(payResult.equalsIgnoreCase("cancel")) 
		{
			msg = "用户取消了支付";
		}
		// Shown for every outcome, even right after finish(). For fail or an unknown value msg
		// stays empty; for cancel it carries the cancel text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mPayResult) finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 辅助方法，让两个支付方式单选按钮互斥
	 */
	private void chooseRB() {
		// Each listener only unchecks the other button when its own becomes checked, so at most
		// one stays checked; unchecking never re-checks the other.
		rb_credit_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {          
			  @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					rb_balance.setChecked(false);
				}           
			  }});    

		rb_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {           
			  @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {   
				if(isChecked) {
					rb_credit_card.setChecked(false);
				}           
			  }});
	}

	// 日志中隐藏token
	private static String maskToken(String url) {
		// Drops everything from "token=" onward, so "a?x=1&token=abc&y=2" becomes
		// "a?x=1&token=***" and later parameters vanish from the log. A URL without a token is
		// returned unchanged.
		int index = url.indexOf("token=");
		return index < 0 ? url : url.substring(0, index) + "token=***";
	}

	/**
	 * Used only when the balance covers the full price: it posts the apply request and turns the
	 * server's success flag directly into the result screen.
	 */
	private Thread thread = new Thread(new Runnable(){
		@Override
		public void run() {
			java.io.ByteArrayOutputStream baos;
			try {
				String sookHtml = TN_URL_01;
				Log.d(LOG_TAG, maskToken(sookHtml));
				final URL myURL = new URL(sookHtml);
				final URLConnection ucon = myURL.openConnection();
				ucon.setConnectTimeout(120000);
				// extracting data from resource
				final InputStream is = ucon.getInputStream();
				int ch;
				baos = new java.io.ByteArrayOutputStream();
				// Copies the body one byte at a time; baos.toString() then decodes it with the
				// platform default charset.
				while ((ch = is.read()) != -1) {
					baos.write(ch);
				}
				final Gson gson = new Gson();
				final String json = baos.toString();
				Log.d(LOG_TAG, json);
				// mResult is shared with run() and never reset, so if this fetch throws, the
				// checks below see whatever an earlier fetch left, or null.
				mResult = gson.fromJson(json, HttpResult.class);
				is.close();
				baos.close();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// A null result ends silently, with no message to the user.
			if(mResult!=null){
				if(mResult.success==true){
					Intent intent = new Intent();
					intent.setClass(mContext, PaySuccessActivity.class);
					intent.putExtra("isSuccess", true);
					intent.putExtra("orderId", getIntent().getIntExtra("orderId", 0));
					intent.putExtra("price", payPrice);
					intent.putExtra("orderDate", getIntent().getStringExtra("orderDate"));
					intent.putExtra("beginTime", getIntent().getStringExtra("beginTime"));
					intent.putExtra("endTime", getIntent().getStringExtra("endTime"));
					intent.putExtra("storeName", getIntent().getStringExtra("storeName"));
					intent.putExtra("storeAdress", getIntent().getStringExtra("storeAdress"));
					intent.putExtra("tradeName", getIntent().getStringExtra("tradeName"));
					intent.putExtra("techName", getIntent().getStringExtra("techName"));
					mContext.startActivity(intent);
					PayActivity.this.finish();
				
					
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, PaySuccessActivity.class);
					intent.putExtra("orderId", getIntent().getIntExtra("orderId", 0));
					intent.putExtra("price", payPrice);
					intent.putExtra("orderDate", getIntent().getStringExtra("orderDate"));
					intent.putExtra("beginTime", getIntent().getStringExtra("beginTime"));
					intent.putExtra("endTime", getIntent().getStringExtra("endTime"));
					intent.putExtra("storeName", getIntent().getStringExtra("storeName"));
					intent.putExtra("storeAdress", getIntent().getStringExtra("storeAdress"));
					intent.putExtra("tradeName", getIntent().getStringExtra("tradeName"));
					intent.putExtra("techName", getIntent().getStringExtra("techName"));
					intent.putExtra("techUserID",getIntent().getIntExtra("techUserID", 0));
					mContext.startActivity(intent);
				}
				
			}
		}});
	
	
	/**
	 * 支付申请接口返回的数据结构，声明仅用于JSON转换
	 *
	 */
	static class HttpResult {
		String msg;
		boolean success;
		Order data;

		static class Order {
			String tn;
			int orderId;
		}
	}
	HttpResult mResult = null;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold an Integer, or the cast throws before the dialog
            // appears.
            mGoodsIdx = (Integer) v.getTag();
            mLoadingDialog = ProgressDialog.show(mContext,"", "正在努力的获取tn中,请稍候...", true);
            new Thread(PayActivity.this).run();
        }
    };
	
	@Override
	public void run() {
		
		java.io.ByteArrayOutputStream baos;
		String sookHtml;
    	
    	try{
			sookHtml = TN_URL_01;
	    	Log.d(LOG_TAG, maskToken(sookHtml));
    		
			final URL myURL = new URL(sookHtml);
		    final URLConnection ucon = myURL.openConnection();
		    ucon.setConnectTimeout(120000);

		    // extracting data from resource
		    final InputStream is = ucon.getInputStream();
		    int ch;
		    baos = new java.io.ByteArrayOutputStream();
		    while ((ch = is.read()) != -1) {
		        baos.write(ch);
		    }
		    final Gson gson = new Gson();
			final String json = baos.toString();
			Log.d(LOG_TAG, json);
			mResult = gson.fromJson(json, HttpResult.class);
		    is.close();
		    baos.close();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	// No parsed reply: arg1=1 makes handleMessage show the failure text as an alert.
    	if (mResult == null) {
			Message msg = mHandler.obtainMessage();
			msg.arg1 = 1;
			msg.obj = "获取tn失败！";
			mHandler.sendMessage(msg);
		}
    	else if (mResult != null)
    	{
    		
    		// success with data sends the tn (arg1=0) to start the plugin. success without data
    		// means no tn is needed, so the order goes straight to the result screen with the
    		// decoded date and times. success=false sends the server's msg as an error (arg1=1).
    		if(mResult.success == true){
    			if(mResult.data!=null){
					String tn = mResult.data.tn;
					Message msg = mHandler.obtainMessage();
					msg.arg1 = 0;
					msg.obj = tn;
					mHandler.sendMessage(msg);
				}
				else{
					DlgUtil.alert(mResult.msg, PayActivity.this, false);
					Intent intent = new Intent();
					intent.setClass(mContext, PaySuccessActivity.class);
					intent.putExtra("isSuccess", true);
					intent.putExtra("orderId", getIntent().getIntExtra("orderId", 0));
					intent.putExtra("price", payPrice);
					intent.putExtra("orderDate", orderDateString);
					intent.putExtra("beginTime", beginTimesString);
					intent.putExtra("endTime", endTimesString);
					intent.putExtra("storeName", getIntent().getStringExtra("storeName"));
					intent.putExtra("storeAdress", getIntent().getStringExtra("storeAdress"));
					intent.putExtra("tradeName", getIntent().getStringExtra("tradeName"));
					intent.putExtra("techName", getIntent().getStringExtra("techName"));
					intent.putExtra("techUserID", getIntent().getIntExtra("techUserID", 0));
					mContext.startActivity(intent);
				
					finish();
					
				}
    				
    			
    		}else{
    			
    			Message msg = mHandler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = mResult.msg; 
				mHandler.sendMessage(msg);
    			
    		}
    	}
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread. arg1=1 shows msg.obj as an alert; otherwise a non-empty tn
		// starts the plugin, and a null or empty tn, e.g. "", brings up the network-failure
		// dialog.
		Log.e(LOG_TAG, " " + msg.obj);
		if (mLoadingDialog != null && mLoadingDialog.isShowing())
		{
			mLoadingDialog.dismiss();
		}
		if (msg.arg1 == 1) {
			DlgUtil.alert((String) msg.obj,this, true);
		}
		else if(msg.obj != null && ((String) msg.obj).length() != 0)
		{
			String tn = (String) msg.obj;
			// A return of PLUGIN_NEED_UPGRADE (2) or PLUGIN_NOT_INSTALLED (-1) offers to install
			// the plugin; any other value is only logged.
			int ret = UPPayAssistEx.startPay(this, null, null, tn, mMode);
			if(ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				Log.e(LOG_TAG, " plugin not found or need upgrade!!!");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setTitle("提示");
    			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
 				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										UPPayAssistEx.installUPPayPlugin(mContext);
										dialog.dismiss();
									}
								});
    			
    			builder.setPositiveButton("取消", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
    			});
    			builder.create().show();
			}
			Log.e(LOG_TAG, "" + ret);
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		
		
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler built with a callback.
		return false;
	}
	/**
	 * Shows the Alipay outcome: 0 is success and closes the screen after the dialog, a positive
	 * value is failure, and a negative value leaves the message empty.
	 */
	private void payByAlipay(String orderId)
	{
		Alipay alipay = new Alipay(this, orderId, new Alipay.IAlipayCallback() {				
			@Override
			public void onPayResult(int result) {
				String msg = "";
				mPayResult = false;
				if (result == 0)
				{
					msg = "支付成功！";
					mPayResult = true;
				}
				else if (result > 0)
				{
					msg = "支付失败！";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
	    		builder.setTitle("支付结果通知");
	    		builder.setMessage(msg);
	    		builder.setInverseBackgroundForced(true);
	    		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (mPayResult) finish();
							}
						});
	    		builder.create().show();
			}
		});
		alipay.startPay();
	}
	
	// 获取预约用户订单的预订信息
		private void QueryPubOrderInfo() {
			// Posts webName, token and orderId, and has Gson read the reply as a JsonResp wrapping
			// QueryPubOrderInfo.
			String url = "https://www.booking-service.example/userOrder/ua/queryPubOrderInfo";
			final Map<String, Object> params = new HashMap<String, Object>();
			LoginResult mLoginResult = MySetting.getLoginResult(getApplicationContext());
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
			params.put("orderId", getIntent().getIntExtra("orderId", 0));
			// 构造返回的类型
			java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<JsonResp<QueryPubOrderInfo>>() {
			}.getType();
			instanceQueryPubOrderInfo = new Qry<QueryPubOrderInfo>() {
				
				@Override
				public boolean showSuggestMsg() {
					return false;
				}
				
				@Override
				public void showRS(String resp) {
				}
				
				@Override
				public void showResult(JsonResp<QueryPubOrderInfo> resp) {
					queryPubOrderInfo = resp.getData();
					// If the reply has no data, nothing is shown, not even the server's message.
					if(queryPubOrderInfo!=null)
					{
						if (resp.isSuccess()) {
							// bala is set only here. Both amounts are multiplied by 100 before
							// MoneyUtil.coin3Money formats them. With payPrice 100 and balance 30
							// the label reads the formatted 70; with balance 150 it reads "0.00元".
							bala = queryPubOrderInfo.balancePayPrice;
							tv_balancePayPrice.setText(MoneyUtil.coin3Money(queryPubOrderInfo.balancePayPrice*100)+"元");
							if(payPrice>=bala){
								Log.d("payPrice:", payPrice+"");
								Log.d("bala:", bala+"");
								
								double pay = payPrice - bala;
								tv_actualPayPrice.setText(MoneyUtil.coin3Money(pay*100)+"元");
							}else{
								tv_actualPayPrice.setText("0.00元");
							}
						} else {
							// 查询不成功时提示
							Toast.makeText(getApplicationContext(), resp.getMsg(), 0).show();
							
						}
					}
					
				}
				
				@Override
				public void doQuery() {
				}
			};
			new HttpTaskProgressBar<QueryPubOrderInfo>(this, instanceQueryPubOrderInfo, type)
					.execute(new HttpReq[] { new HttpReq("POST", url, params) });
		}
		
		//提交关闭订单请求
		private void PersonalStatusPassOrder(final int orderId){
			// Sends a close request for the order; the reply's success flag is read and discarded,
			// so a failure is never reported.
			String url = "https://www.booking-service.example/userOrder/ua/updatePubOrderClosedBySubmit";
			final Map<String, Object> params = new HashMap<String, Object>();
			LoginResult mLoginResult = MySetting.getLoginResult(getApplicationContext());
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
			params.put("orderId", orderId);
			instanceStatusPassOrder = new Qry<Object>() {
				@Override
				public boolean showSuggestMsg() {
					return false;
				}
				
				@Override
				public void showRS(String resp) {
				}
				
				@Override
				public void showResult(JsonResp<Object> resp) {
					resp.isSuccess();
				}

				@Override
				public void doQuery() {
				}
			};
			java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<JsonResp<Object>>() {
			}.getType();
			new HttpTask<Object>(this, instanceStatusPassOrder, type)
					.execute(new HttpReq[] { new HttpReq("POST", url, params) });
		}
}
