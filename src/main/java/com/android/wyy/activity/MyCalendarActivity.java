/*
 * Shows a month calendar of a technician's service days and sends a tap on a bookable day to the
 * next booking screen. onCreate reads the booking context from the launching intent, works out the
 * current yyyyMM and requests that month. It then builds the calendar view, whose month-change
 * callback requests each newly shown month. showResult keeps the returned list in data and turns
 * each entry into a DATE/STATE/NUMBER/FREE map for the view, and a cell click searches that same
 * list for the tapped day's status. An ORDER_ACTION broadcast, or Constant.isResult on resume,
 * closes the screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.wyy.bean.CalendarCellBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.widget.calendar.IMyCalendarView;
import com.android.wyy.widget.calendar.MyCalendarHourView;
import com.android.wyy.widget.calendar.MyCalendarView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCalendarActivity extends Activity{
	/**
	 * When true it is forwarded as payUpdateOrder; otherwise the launching intent's updateOrder
	 * flag is forwarded instead.
	 */
	boolean payUpdateOrder;
	private Activity mActivity;
	OrderReceiver receiver;
	private Context mContext;
	private LoginResult mLoginResult;
	/**
	 * Chooses which screen a tap on a bookable day opens: PriceListActivity when true,
	 * MyCalendarDayHourActivity when false.
	 */
	boolean isYueTime;
	private int techId;
	private String jsNickName;
	private String storeAddr;
	private String storeName;
	private MyCalendarView view;
	private ImageView back;
	/**
	 * Month key in yyyyMM form, with the month zero-padded, sent as orderDateMonth for the first
	 * request.
	 */
	private String currDate;
	private int currMonth;
	private int secondCataLogId;
	private int consumeTime;
	private String catalogName;
	private String beginTime;
	private String endTime;
	private String beginDate;
	private String endDate;
	private int disRate;
	private int price;
	private int currYear;
	/**
	 * Holds only the most recently fetched month, because each response replaces it, so cell
	 * clicks are matched against that month alone.
	 */
	private List<CalendarCellBean> data;
	/**
	 * Reset to "" before every cell lookup, so a day missing from data matches none of the status
	 * branches and the click does nothing.
	 */
	String statuString;
	ArrayList<HashMap<String, Object>> al;
	String dataString; 
	int issue;
	int secondCataLogIdTime;
	CalendarCellBean calendarCellBean;
	/**
	 * Closes this activity when an ORDER_ACTION broadcast arrives; it is registered in onCreate
	 * and unregistered in onDestroy.
	 */
	public class OrderReceiver extends BroadcastReceiver{

		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
	
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_my_calendar);
		
		// This registration must stay paired with the unregisterReceiver call in onDestroy.
		receiver = new OrderReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter2);
		mContext = this;
		mActivity = this;
		mLoginResult = MySetting.getLoginResult(mContext);
		
		// For isYueTime, disRate, price and payUpdateOrder the default is the field's own starting
		// value: false or 0.
		isYueTime =getIntent().getBooleanExtra("isYueTime", isYueTime);
		techId = getIntent().getIntExtra("techId", 0);
		secondCataLogId = getIntent().getIntExtra("secondCataLogId", -1);
		consumeTime = getIntent().getIntExtra("consumeTime", -1);
		jsNickName = getIntent().getStringExtra("jsNickName");
		storeAddr = getIntent().getStringExtra("storeAddr");
		storeName = getIntent().getStringExtra("storeName");
		catalogName = getIntent().getStringExtra("catalogName");
		beginTime = getIntent().getStringExtra("beginTime");
		endTime = getIntent().getStringExtra("endTime");
		beginDate = getIntent().getStringExtra("beginDate");
		endDate = getIntent().getStringExtra("endDate");
		disRate =getIntent().getIntExtra("disRate", disRate);
		price =getIntent().getIntExtra("price", price);
		payUpdateOrder =getIntent().getBooleanExtra("payUpdateOrder", payUpdateOrder);
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Must run before the first getDateInfo call, because it fills currDate and currMonth.
		getCurrDate();
		//请求数据
		getDateInfo(techId, currDate, currMonth);
		
		view = new MyCalendarView(this, new  IMyCalendarView() {
			
			@Override
			public List<HashMap<String, Object>> onCalendarMonthChange(int year,
					int month) {
				//有新月份的时候重新请求数据
				if (month<10) {
					// Pads the month so the key stays yyyyMM: month 7 gives the year followed by
					// "07", and month 11 gives the year followed by "11".
					getDateInfo(techId, year+"0"+month, month);
				}else{
					getDateInfo(techId, year+""+month, month);
				}
			
				// The result is not used to fill the month; the data reaches the view later
				// through setCurrentMonthData in showResult.
				return null;
			}
			
			@Override
			public void onCalendarDayChange(int year, int month, int day,
					MyCalendarHourView hourView) {
			}
			
			@Override
			public void onCalendarCellClick(int year, int month, int day) {
				
				// Builds a yyyyMMdd string in the same form as serverDate, so the equals test
				// below can match.
				String curDATE=getDate(year, month, day);
				Log.d("curDATE", curDATE);
				statuString="";
				if (data != null) {
					// The loop never breaks, so if several entries share a date, the last match
					// sets the fields.
					for (int i = 0; i < data.size(); i++) {
						CalendarCellBean nBean = data.get(i);
						if (nBean.serverDate.equals(curDATE)) {
							statuString =nBean.status;
							dataString = nBean.serverDate;
							issue = nBean.issue;
							secondCataLogIdTime = nBean.secondCataLogId;
						}
					}
				}
					// "01" means bookable; "02" and "03" show the same alert, and any other code
					// does nothing.
					if(statuString.equals("01")){//可预约
						if (isYueTime) {
							Intent intent = new Intent(MyCalendarActivity.this, PriceListActivity.class);
							intent.putExtra("year", year);
							intent.putExtra("month", month);
							intent.putExtra("day", day);
							intent.putExtra("techId", techId);
							intent.putExtra("jsNickName", jsNickName);
							intent.putExtra("storeAddr", storeAddr);
							intent.putExtra("storeName", storeName);
							intent.putExtra("isYueTime", isYueTime);
							intent.putExtra("serviceDate", dataString);
							startActivity(intent);
						}else{
							Intent intent = new Intent(MyCalendarActivity.this, MyCalendarDayHourActivity.class);
							intent.putExtra("year", year);
							intent.putExtra("month", month);
							intent.putExtra("day", day);
							intent.putExtra("techId",techId);
							intent.putExtra("secondCataLogId",secondCataLogId);
							intent.putExtra("consumeTime",consumeTime);
							intent.putExtra("jsNickName", jsNickName);
							intent.putExtra("storeAddr", storeAddr);
							intent.putExtra("storeName", storeName);
							intent.putExtra("catalogName", catalogName);
							intent.putExtra("disRate", disRate);
							Log.d("disRate", disRate+"");
							intent.putExtra("price", price);
							Log.d("price", price+"");
							intent.putExtra("beginTime", beginTime);
							intent.putExtra("endTime", endTime);
							intent.putExtra("beginDate", beginDate);
							intent.putExtra("endDate", endDate);
							intent.putExtra("serviceDate", dataString);
							intent.putExtra("issue", issue);
							
							// The update-order extras are copied from the launching intent, with
							// -1, false and 0 as defaults when absent.
							intent.putExtra("updateOrderId", getIntent().getIntExtra("updateOrderId", -1));
							Log.e("TAG", "updateOrderId---->"+getIntent().getIntExtra("updateOrderId", -1));
							
							if (payUpdateOrder) {
								intent.putExtra("payUpdateOrder", payUpdateOrder);
								Log.e("TAG", "---->payUpdateOrder---->"+payUpdateOrder);
							}else{
								intent.putExtra("updateOrder", getIntent().getBooleanExtra("updateOrder", false));
								Log.e("TAG", "---->updateOrder---->"+getIntent().getBooleanExtra("updateOrder", false));
							}
							intent.putExtra("updateOrderPrice", getIntent().getIntExtra("updateOrderPrice", 0));
							Log.e("TAG", "---->queryPubOrderInfo.orderPrice---->"+getIntent().getIntExtra("updateOrderPrice", 0));
							
							startActivity(intent);
						}
					}else if(statuString.equals("02")){//不可预约
						DlgUtil.alert("该时间段不可预约，请重新选择", mActivity, false);
					}
					else if(statuString.equals("03")){//不可预约
						DlgUtil.alert("该时间段不可预约，请重新选择", mActivity, false);
					}
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	//网络请求数据
	private void getDateInfo(long techUserId,String orderDateMonth, final int month) {

		String url = "https://www.calendar-service.example/userOrder/ua/queryServiceDateCountUserId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("techUserId", techUserId);
		params.put("orderDateMonth", orderDateMonth);
		// Of this callback, only showResult does any work.
		instanceGetMyAppointmentByMonth = new Qry() {

			@Override
			public void doQuery() {
			}

			@Override
			public void showResult(JsonResp result) {

				// data is replaced even on a failed response. A null data skips everything,
				// including the error alert.
				data = (List <CalendarCellBean>)result.getData();
				if (data!=null) {
					if (result.isSuccess()) {
						al = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < data.size(); i++) {
							map = new HashMap<String, Object>();
							map.put("DATE", transition(data.get(i).serverDate));
							// Maps status to STATE as 01→1, 02 and 03→2, 04→4, and logs any other
							// code before mapping it to 2.
							if (data.get(i).status.equals("01")) {
								map.put("STATE", 1);
							}else if(data.get(i).status.equals("02")){
								map.put("STATE", 2);
							}else if(data.get(i).status.equals("03")){
								map.put("STATE", 2);
							}else if(data.get(i).status.equals("04")){
								map.put("STATE", 4);
							}else{map.put("STATE", 2);
							Log.e("wyy", "unknown status");
							}
							map.put("NUMBER", data.get(i).issue);
							map.put("FREE", data.get(i).countuserId);
							// The cast holds because map is always assigned a new HashMap just
							// above.
							al.add((HashMap<String, Object>) map);
						}
						view.setCurrentMonthData(Integer.parseInt(orderDateMonth.substring(0, 4)), month, al);
					}else{
						DlgUtil.alert(result.getMsg(),mActivity,false);
					}
				}
			}

			@Override
			public void showRS(String rs) {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};

		// The TypeToken keeps the generic type, so the body is parsed as JsonResp holding a List
		// of CalendarCellBean.
		Type returnType = new TypeToken<JsonResp<List<CalendarCellBean>>>() {}.getType();
		
		HttpTaskProgressBar<List<CalendarCellBean>> monthTask = new HttpTaskProgressBar<List<CalendarCellBean>>(
				mActivity, instanceGetMyAppointmentByMonth,
				returnType);
		monthTask.execute(new HttpReq("POST", url, params));
	}
	
	 /**
	  * Turns yyyyMMdd into yyyy-M-d by dropping a leading zero from the month and the day. For
	  * example, ending "0305" gives "-3-5" and ending "1205" gives "-12-5". The input needs at
	  * least eight leading digits, or substring or parseInt throws.
	  */
	 private String transition(String data){
		 String rs;
		 if(Integer.parseInt(data.substring(6, 8))>=10){
			 if (Integer.parseInt(data.substring(4, 6)) >=10) {
				 rs = data.substring(0,4)+"-"+data.substring(4, 6)+"-"+data.substring(6, 8);
			}else {
				rs = data.substring(0,4)+"-"+data.substring(5, 6)+"-"+data.substring(6, 8);
			}
		 }else{
			 if (Integer.parseInt(data.substring(4, 6)) >=10) {
				rs = data.substring(0,4)+"-"+data.substring(4, 6)+"-"+data.substring(7, 8);
			}else {
				rs = data.substring(0,4)+"-"+data.substring(5, 6)+"-"+data.substring(7, 8);
			}
		 }
		 Log.i("date", rs);
		 return rs;
	 }
	/**
	 * Reused across loop iterations in showResult, with a fresh HashMap assigned on each pass.
	 */
	Map<String, Object> map;
	
	private void getCurrDate(){
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so values below 9 are months 1 to 9, which get a leading
		// zero.
		if (cal.get(Calendar.MONTH)<9) {
			
			currDate = cal.get(Calendar.YEAR)+"0"+(cal.get(Calendar.MONTH)+1);
		}else{
			currDate = cal.get(Calendar.YEAR)+""+(cal.get(Calendar.MONTH)+1);
		}
		currMonth = cal.get(Calendar.MONTH)+1;
		currYear = cal.get(Calendar.YEAR);
	}
	
	/**
	 * Zero-pads month and day to two digits each: month 3, day 14 gives the year followed by
	 * "0314".
	 */
	private String getDate(int year, int month,int day){
		String date;
		if (month<10) {
			if (day<10) {
				date = year+"0"+month+"0"+day;
			}else{
				date = year+"0"+month+""+day;
			}
		}else{
			if (day<10) {
				date = year+""+month+"0"+day;
			}else{
				date = year+""+month+""+day;
			}
		}
		return date;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the global Constant.isResult flag is set when this screen comes back to the front,
		// the screen closes itself.
		if (Constant.isResult) {
			finish();
		}
	}
	
	/**
	 * Holds the callback of the latest month request; each getDateInfo call replaces it.
	 */
	Qry instanceGetMyAppointmentByMonth = null;

}
