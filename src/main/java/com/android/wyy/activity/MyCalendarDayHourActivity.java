/*
 * Shows a technician's bookable time slots for one of three days in a row and lets the user pick
 * one, either to book a new order or to move or re-pay an existing one. onCreate reads the booking
 * context from the launching intent, registers a receiver that closes the screen, and calls
 * doQuery for the start date. Each of the three date tabs calls getOrderInfo for its day. Both
 * queries post to the same endpoint, and on success they install a MyYueHourAdapter built from the
 * returned detail list. Clicks in the adapter write the shared fields intent, beginTime and
 * year1/month1/day1, which createOrder and its callback read later.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.TechScheduleBean;
import com.android.wyy.bean.TechScheduleBean.TechIssueServiceDetailList;
import com.android.wyy.bean.TechScheduleBean.TechIssueServiceDetailList.TechOrderCanTime;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DateTools;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.view.XListView;
import com.android.wyy.view.XListView.IXListViewListener;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCalendarDayHourActivity extends Activity implements Qry, IXListViewListener{
	
	int btime,etime,cdate,shtime,estime, bDate,eDate;
	/**
	 * Hour and minute strings of the slot clicked last; the click handler sets it before
	 * createOrder reads it through getOrderBeginTime.
	 */
	String[] beginTime;
	/**
	 * Year, month and day substrings of the clicked slot's orderTime, taken from characters 0–3,
	 * 4–5 and 6–7.
	 */
	String year1,month1,day1;
	/**
	 * Id returned in the data of a successful save-order reply; it is put on the shared intent as
	 * "order".
	 */
	private int order;

	/**
	 * Price of the row bound most recently by getView, as disCount or the base price divided by
	 * 100 with integer division; rows without pubPreferentialNew leave it unchanged.
	 */
	int uOrderPrice;
	/**
	 * Price passed in as "updateOrderPrice" (0 when absent); in update mode a slot is clickable
	 * only when uOrderPrice equals it.
	 */
	int updateOrderPrice;

	private Activity mActivity;
	private Context mContext = this;
	private LoginResult mLoginResult;
	private int techUserID;
	private String serviceDate;
	private TechScheduleBean mTechScheduleBean;
	private XListView listview;
	private LinearLayout iv_line_1;
	private int year,month,day;
	private int hour,minute;
	private int secondCataLogId;
	private int consumeTime;
	boolean isYueTime;
	/**
	 * Built by a slot click; createOrder's success callback adds "order" to this same object and
	 * starts it, so it always refers to the most recent click.
	 */
	private Intent intent;
	private String  jsNickName,storeAddr,storeName,catalogName,beginTimeString,endTimeString,beginDateString,endDateString;
	private int   price,disRate;
	/**
	 * When this or payUpdateOrder is true, getView switches to the update path, which opens
	 * DialogAffirmOrder directly with updateOrderId instead of saving a new order.
	 */
	boolean updateOrder;
	private TextView tv_today;
	private TextView tv_tomorrow;
	int updateOrderId;
	/**
	 * today, tomorrow and theDayAfterTomorrow each hold {year, two-digit month, two-digit day};
	 * joined, they form the yyyyMMdd serviceDate for that tab.
	 */
	private String[] today;
	private String[] tomorrow;
	private String[] theDayAfterTomorrow;
	private TextView tv_day_after_tomorrow;
	private ImageButton back;
	private int orderId = 18;
	OrderReceiver receiver;
	boolean payUpdateOrder;
	/**
	 * The receiver is registered first, so an order broadcast can close this screen while it is
	 * still running.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=this;
		super.setContentView(R.layout.my_calendar_day_hour);
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		
		mLoginResult=MySetting.getLoginResult(this);
		Intent intent = getIntent();
		year = intent.getIntExtra("year", 0);
		month = intent.getIntExtra("month", 0);
		day = intent.getIntExtra("day", 0);
		techUserID = intent.getIntExtra("techId", 0);
		// The defaults are the fields' current values (false for the booleans, 0 for price and
		// disRate), because nothing has assigned them yet.
		isYueTime = intent.getBooleanExtra("isYueTime", isYueTime);
		secondCataLogId = intent.getIntExtra("secondCataLogId", 0);
		// consumeTime is -1 when the extra is missing.
		consumeTime = intent.getIntExtra("consumeTime", -1);
		jsNickName = intent.getStringExtra("jsNickName");
		storeAddr = intent.getStringExtra("storeAddr");
		storeName = intent.getStringExtra("storeName");
		catalogName = intent.getStringExtra("catalogName");
		price = intent.getIntExtra("price", price);
		disRate = intent.getIntExtra("disRate", disRate);
		beginTimeString = intent.getStringExtra("beginTime");
		endTimeString = intent.getStringExtra("endTime");
		beginDateString = intent.getStringExtra("beginDate");
		endDateString = intent.getStringExtra("endDate");
		serviceDate = intent.getStringExtra("serviceDate");
		// updateOrderId is -1 when no order is being changed; in update mode it is forwarded as
		// "order".
		updateOrderId = getIntent().getIntExtra("updateOrderId", -1);
		updateOrder = intent.getBooleanExtra("updateOrder",updateOrder);
		Log.e("TAG", "updateOrderId---->updateOrderId---->"+updateOrderId);
		payUpdateOrder = intent.getBooleanExtra("payUpdateOrder",payUpdateOrder);
		Log.e("TAG", "payUpdateOrder---->payUpdateOrder---->"+payUpdateOrder);
		updateOrderPrice = getIntent().getIntExtra("updateOrderPrice", 0);
		Log.e("TAG", "---->updateOrderPrice---->updateOrderPrice---->"+updateOrderPrice);
		Log.d("price----price----price", price+"");
		Log.d("disRate----disRate----disRate", disRate+"");
		listview = (XListView) findViewById(R.id.lv_calendar);
		tv_today = (TextView) mActivity.findViewById(R.id.tv_today);
		tv_tomorrow = (TextView) findViewById(R.id.tv_tomorrow);
		tv_day_after_tomorrow = (TextView) findViewById(R.id.tv_day_after_tomorrow);
		iv_line_1 = (LinearLayout) findViewById(R.id.iv_line_1);
		// Both pull gestures are switched off, which is why onRefresh and onLoadMore at the end
		// are empty.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		// The first load uses only year, month and day, so it can run before the tab arrays are
		// built; its reply is handled later by showResult.
		doQuery();
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		// Month and day are zero-padded to two digits, e.g. month 3 and day 7 become "03" and
		// "07".
		today = new String[3];
		today[0] = year + "";
		if (month > 9) {
			today[1] = month + "";
		} else {
			today[1] = "0" + month;
		}

		if (day > 9) {
			today[2] = day + "";
		} else {
			today[2] = "0" + day;
		}

		// The month is passed to DateTools.getMillis minus one, and the next two days are reached
		// by adding whole days in milliseconds to that instant.
		long next = DateTools.getMillis(year + "-" + (month-1) + "-" + day);

		// one day in milliseconds
		long next2 = next + 86400000L;

		long next3 = next2 + 86400000L;
		// DateTools.getDate output is split on "-", and parts 1 and 2 are used as month and day
		// for the labels and as part of the request date.
		tomorrow = DateTools.getDate(next2).split("-");
		theDayAfterTomorrow = DateTools.getDate(next3).split("-");
		
		tv_today.setText(today[1] + "月" + today[2] + "日");
		tv_tomorrow.setText(tomorrow[1] + "月" + tomorrow[2] + "日");
		tv_day_after_tomorrow.setText(theDayAfterTomorrow[1] + "月" + theDayAfterTomorrow[2] + "日");

		tv_today.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab highlights itself, resets the other two, and drops the old schedule;
				// getOrderInfo's callback sets mTechScheduleBean again on success.
				tv_today.setTextColor(Color.WHITE);
				tv_today.setBackgroundResource(R.drawable.time_bj_select);
				tv_tomorrow.setTextColor(Color.BLACK);
				tv_tomorrow.setBackgroundResource(R.drawable.time_bj);
				tv_day_after_tomorrow.setTextColor(Color.BLACK);
				tv_day_after_tomorrow.setBackgroundResource(R.drawable.time_bj);
				if (mTechScheduleBean != null) {
					mTechScheduleBean = null;
				}
				// Concatenation gives the yyyyMMdd form, e.g. "…0307" for month 3, day 7.
				getOrderInfo(today[0] + today[1] + today[2]);
			}
		});

		tv_tomorrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_today.setTextColor(Color.BLACK);
				tv_today.setBackgroundResource(R.drawable.time_bj);
				tv_tomorrow.setTextColor(Color.WHITE);
				tv_tomorrow.setBackgroundResource(R.drawable.time_bj_select);
				tv_day_after_tomorrow.setTextColor(Color.BLACK);
				tv_day_after_tomorrow.setBackgroundResource(R.drawable.time_bj);
				if (mTechScheduleBean != null) {
					mTechScheduleBean = null;
				}
				getOrderInfo(tomorrow[0] + tomorrow[1] + tomorrow[2]);
			}
		});

		tv_day_after_tomorrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_today.setTextColor(Color.BLACK);
				tv_today.setBackgroundResource(R.drawable.time_bj);
				tv_tomorrow.setTextColor(Color.BLACK);
				tv_tomorrow.setBackgroundResource(R.drawable.time_bj);
				tv_day_after_tomorrow.setTextColor(Color.WHITE);
				tv_day_after_tomorrow.setBackgroundResource(R.drawable.time_bj_select);
				if (mTechScheduleBean != null) {
					mTechScheduleBean = null;
				}
				getOrderInfo(theDayAfterTomorrow[0] + theDayAfterTomorrow[1] + theDayAfterTomorrow[2]);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// This undoes the registerReceiver call made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	
	/**
	 * Lists the slots of only the first detail entry, merged in morning, afternoon, night order,
	 * and places a period header on the first row of each period it reaches.
	 */
	private class MyYueHourAdapter extends BaseAdapter{
		
		private Context mContext;
		List<TechScheduleBean.TechIssueServiceDetailList>  list;
		private static final int MORNING=0;
		private static final int AFTERNOON=1;
		private static final int EVENING=2;
		private static final int NONE=-1;
		/**
		 * timeIndex is the period whose header is still due; it only moves forward: MORNING, then
		 * AFTERNOON, then EVENING, then NONE. isInitTimeIndexFlag makes the first bound row choose
		 * the starting period.
		 */
		private int timeIndex = NONE;
		private boolean isInitTimeIndexFlag;
		List<TechScheduleBean.Day> allDay;
		/**
		 * Callers pass only non-empty lists, since initData reads list.get(0).
		 */
		public MyYueHourAdapter(Context mContext,
				List<TechScheduleBean.TechIssueServiceDetailList>  list) {
			super();
			this.mContext = mContext;
			this.list = list;
			Log.e("TAG", "111-->");
			initData();
		}
		/**
		 * Builds allDays for every entry whose techOrderCanTime is non-null, skipping null or
		 * empty periods. If the first entry ends up with no slots, allDay stays null and getCount
		 * returns 0.
		 */
		private void initData(){
			Log.e("TAG", "222-->");
			if(allDay!=null){
				allDay=null;
			}
			for(TechIssueServiceDetailList data:list){
				TechOrderCanTime techOrderCanTime = data.techOrderCanTime;
				if(techOrderCanTime!=null){
					data.allDays = new ArrayList<TechScheduleBean.Day>();
					if(techOrderCanTime.morning != null && techOrderCanTime.morning.size() > 0) data.allDays.addAll(techOrderCanTime.morning);
					if(techOrderCanTime.afternoon != null && techOrderCanTime.afternoon.size() > 0) data.allDays.addAll(techOrderCanTime.afternoon);
					if(techOrderCanTime.night != null && techOrderCanTime.night.size() > 0) data.allDays.addAll(techOrderCanTime.night);
				}
			}
			// Only the first entry's slots feed the adapter; list.get(0) also supplies price,
			// issue and consumeTime in getView.
			if(list.get(0).allDays!=null&&list.get(0).allDays.size()>0){
				allDay = list.get(0).allDays;
			}
			Log.e("TAG", "333-->");
		}
		
		@Override
		public int getCount() {
			return allDay!=null?allDay.size():0;
		}

		@Override
		public Object getItem(int position) {
			// This assumes allDay is non-null, which holds whenever getCount reported rows.
			return allDay.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder pattern: child views are looked up once per inflated row and reused
			// through the view's tag.
			ViewHolder holder = null;
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_calendar_day_hour_list, null);
				holder = new ViewHolder();
				holder.gone_view=convertView.findViewById(R.id.gone_view);
				holder.rl_yue_hour=(RelativeLayout) convertView.findViewById(R.id.rl_yue_hour);
				holder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
				holder.imageView2=(ImageView) convertView.findViewById(R.id.imageView2);
				holder.tv_left=(TextView) convertView.findViewById(R.id.tv_left);
				holder.tv_center=(TextView) convertView.findViewById(R.id.tv_center);
				holder.tv_right=(TextView) convertView.findViewById(R.id.tv_right);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Header views are hidden on every bind, because a recycled row may still show another
			// row's header.
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
			holder.gone_view.setVisibility(View.GONE);
			if(allDay!=null&&allDay.size()>0){
				// orderTime must be 13 characters: yyyyMMdd at 0–7, then HH at 9–10 and mm at
				// 11–12. For example, "14" and "30" give the label "14:30".
				if(allDay.get(position).orderTime!=null&&allDay.get(position).orderTime.length()==13){
					holder.tv_left.setText(allDay.get(position).orderTime.substring(9, 11)+":"+allDay.get(position).orderTime.substring(11, 13));
					String[] begins = (allDay.get(position).orderTime.substring(9, 11)+":"+allDay.get(position).orderTime.substring(11, 13)).split(":");
					// The start is converted to minutes after midnight, e.g. 14:30 gives 14*60+30
					// = 870, which is in the 720–1139 afternoon range. A slot at 0 (00:00) or 1439
					// (23:59) matches no branch, so it gets no header logic.
					int beginTime=Integer.parseInt(begins[0])*60+Integer.parseInt(begins[1]);
					// 00:00-12:00
					if(beginTime>0&&beginTime<720){

						// Only the first row bound sets the starting period, so a list that begins
						// in the afternoon never shows a morning header.
						if(!isInitTimeIndexFlag){
							isInitTimeIndexFlag = true ;
							timeIndex = MORNING;
						}
						// A row that has already received a header keeps showing it when it is
						// rebound after scrolling, even though timeIndex has moved past that
						// period.
						if(allDay.get(position).isShowTimeFlag){
							showTimeFlagLayout(holder);
							holder.imageView1.setImageResource(R.drawable.morning_pic);
							holder.imageView2.setImageResource(R.drawable.morning_txt);
						}

						// The header goes on the first row of the period while timeIndex still
						// points at that period. Because timeIndex only advances one step, a list
						// with morning and night slots but no afternoon shows no night header.
						if(timeIndex==MORNING){
							timeIndex= AFTERNOON;
							showTimeFlagLayout(holder);
							holder.imageView1.setImageResource(R.drawable.morning_pic);
							holder.imageView2.setImageResource(R.drawable.morning_txt);
							allDay.get(position).isShowTimeFlag=true;
						}
					}
					// 12:00-19:00
					else if(beginTime>=720&&beginTime<1140){

						if(!isInitTimeIndexFlag){
							isInitTimeIndexFlag = true ;
							timeIndex = AFTERNOON;
						}
						if(allDay.get(position).isShowTimeFlag){
							showTimeFlagLayout(holder);
							holder.imageView1.setImageResource(R.drawable.afternoon_pic);
							holder.imageView2.setImageResource(R.drawable.afternoon_txt);
						}

						if(timeIndex==AFTERNOON){
							timeIndex= EVENING;
							showTimeFlagLayout(holder);
							holder.imageView1.setImageResource(R.drawable.afternoon_pic);
							holder.imageView2.setImageResource(R.drawable.afternoon_txt);
							allDay.get(position).isShowTimeFlag=true;
						}
					}
					// 19:00-23:59
					else if(beginTime>=1140&&beginTime<1439){

						if(!isInitTimeIndexFlag){
							isInitTimeIndexFlag = true ;
							timeIndex = EVENING;
						}
						if(allDay.get(position).isShowTimeFlag){
							showTimeFlagLayout(holder);
							holder.imageView1.setImageResource(R.drawable.night_pic);
							holder.imageView2.setImageResource(R.drawable.night_txt);
						}

						if(timeIndex==EVENING){
							timeIndex= NONE;
							showTimeFlagLayout(holder);
							holder.imageView1.setImageResource(R.drawable.night_pic);
							holder.imageView2.setImageResource(R.drawable.night_txt);
							allDay.get(position).isShowTimeFlag=true;
						}
					}
				}
				
				// With disCount > 0, the base price is struck through in the centre, and the right
				// shows the discount and its rate times ten, e.g. a rate of 0.8 gives "8.0折".
				if(allDay.get(position).pubPreferentialNew!=null){
					if(allDay.get(position).pubPreferentialNew.disCount>0){
						holder.tv_center.setVisibility(View.VISIBLE);
						holder.tv_center.setText("平日价："+"￥"+MoneyUtil.coin2Money(list.get(0).price));
						// setFlags replaces all paint flags, so strike-through and anti-alias are
						// the only ones left.
						holder.tv_center.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
						holder.tv_right.setText("￥"+MoneyUtil.coin2Money(allDay.get(position).pubPreferentialNew.disCount)+"/"+String.format("%.1f",allDay.get(position).pubPreferentialNew.disCountRate*10f)+"折");
						// Integer division drops cents, e.g. a disCount of 12345 gives 123.
						uOrderPrice = allDay.get(position).pubPreferentialNew.disCount/100;
						Log.e("TAG", "---->uOrderPrice---->"+uOrderPrice);
					}else{
						holder.tv_center.setVisibility(View.GONE);
						holder.tv_right.setText("￥"+MoneyUtil.coin2Money(list.get(0).price));
						uOrderPrice = list.get(0).price/100;
						Log.e("TAG", "---->uOrderPrice---->uOrderPrice---->"+uOrderPrice);
					}
				}
				// New-booking mode: neither update flag was passed in.
				if(!updateOrder&&!payUpdateOrder){
					// status must be non-null. Rows whose status is neither "01" nor "02" get no
					// background or listener here, so a recycled view keeps what its previous row
					// set.
					if(allDay.get(position).status.equals("01")){
						holder.rl_yue_hour.setBackgroundResource(R.drawable.calendar_item_bg_white);
						holder.rl_yue_hour.setClickable(true);
						holder.rl_yue_hour.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// The intent is stored in the field rather than started here;
								// createOrder's success callback adds the order id and starts it.
								intent = new Intent(MyCalendarDayHourActivity.this, DialogAffirmOrder.class);
								if(allDay.get(position).pubPreferentialNew!=null){
									// actualPrice is added only when the slot has
									// pubPreferentialNew, using the discount if it is positive and
									// the rate is above -1, otherwise the base price.
									if(allDay.get(position).pubPreferentialNew.disCount>0&&allDay.get(position).pubPreferentialNew.disCountRate>-1){
										intent.putExtra("actualPrice", allDay.get(position).pubPreferentialNew.disCount);
									}else{
										intent.putExtra("actualPrice", list.get(0).price);
									}
								}
								// The parsed parts go into fields, because createOrder reads
								// beginTime from the field to build orderBeginTime.
								if(allDay.get(position).orderTime!=null){
									year1 = allDay.get(position).orderTime.substring(0,4);
									month1 = allDay.get(position).orderTime.substring(4,6);
									day1 = allDay.get(position).orderTime.substring(6,8);
									beginTime = (allDay.get(position).orderTime.substring(9, 11)+":"+allDay.get(position).orderTime.substring(11, 13)).split(":");
									intent.putExtra("hour", Integer.parseInt(beginTime[0]));
									intent.putExtra("minute", Integer.parseInt(beginTime[1]));
									intent.putExtra("year", Integer.parseInt(year1));
									intent.putExtra("month", Integer.parseInt(month1));
									intent.putExtra("day", Integer.parseInt(day1));
								}
								intent.putExtra("brandName", catalogName);
								intent.putExtra("nickName", jsNickName);
								intent.putExtra("storeName", storeName);
								intent.putExtra("storeAdress", storeAddr);
								intent.putExtra("techId", techUserID);
								intent.putExtra("secondCataLogId", secondCataLogId);
								intent.putExtra("issue", list.get(0).issue);
								if(mTechScheduleBean!=null){
									Log.d("mTechScheduleBean", list.get(0).issue+"");
								}
								intent.putExtra("consumeTime", list.get(0).consumeTime);
								// The slot's date is re-padded to yyyyMMdd by getOrderDate and
								// sent with the first entry's issue.
								createOrder(list.get(0).issue,getOrderDate(Integer.parseInt(year1), Integer.parseInt(month1), Integer.parseInt(day1)));
							}
						});
					}else if(allDay.get(position).status.equals("02")){
						holder.rl_yue_hour.setBackgroundResource(R.drawable.calendar_item_bg_white1);
						holder.rl_yue_hour.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								DlgUtil.alert("该时间段不可预约，请重新选择", mActivity, false);
							}
						});
					}
				}else{
					// Update mode needs an open ("01") slot whose price, computed just above as
					// uOrderPrice, equals the price passed in, e.g. 123 against 12345/100. An open
					// slot with another price falls to the last branch and shows an alert.
					if(allDay.get(position).status.equals("01")&&updateOrderPrice==uOrderPrice){
						holder.rl_yue_hour.setBackgroundResource(R.drawable.calendar_item_bg_white);
						holder.rl_yue_hour.setClickable(true);
						holder.rl_yue_hour.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								intent = new Intent(MyCalendarDayHourActivity.this, DialogAffirmOrder.class);
								if(allDay.get(position).pubPreferentialNew!=null){
									if(allDay.get(position).pubPreferentialNew.disCount>0&&allDay.get(position).pubPreferentialNew.disCountRate>-1){
										intent.putExtra("actualPrice", allDay.get(position).pubPreferentialNew.disCount);
									}else{
										intent.putExtra("actualPrice", list.get(0).price);
									}
								}
								if(allDay.get(position).orderTime!=null){
									year1 = allDay.get(position).orderTime.substring(0,4);
									month1 = allDay.get(position).orderTime.substring(4,6);
									day1 = allDay.get(position).orderTime.substring(6,8);
									beginTime = (allDay.get(position).orderTime.substring(9, 11)+":"+allDay.get(position).orderTime.substring(11, 13)).split(":");
									intent.putExtra("hour", Integer.parseInt(beginTime[0]));
									intent.putExtra("minute", Integer.parseInt(beginTime[1]));
									intent.putExtra("year", Integer.parseInt(year1));
									intent.putExtra("month", Integer.parseInt(month1));
									intent.putExtra("day", Integer.parseInt(day1));
								}
								intent.putExtra("brandName", catalogName);
								intent.putExtra("nickName", jsNickName);
								intent.putExtra("storeName", storeName);
								intent.putExtra("storeAdress", storeAddr);
								intent.putExtra("techId", techUserID);
								intent.putExtra("secondCataLogId", secondCataLogId);
								intent.putExtra("issue", list.get(0).issue);
								if(mTechScheduleBean!=null){
									Log.d("mTechScheduleBean", list.get(0).issue+"");
								}
								intent.putExtra("consumeTime", list.get(0).consumeTime);
								// No new order is saved in this mode; the existing order id and
								// both flags go straight to DialogAffirmOrder.
								intent.putExtra("order", updateOrderId);
								Log.e("TAG", "---->updateOrderId---->"+updateOrderId);
								intent.putExtra("updateOrder", updateOrder);
								Log.e("TAG", "---->updateOrder---->"+updateOrder);
								intent.putExtra("payUpdateOrder", payUpdateOrder);
								Log.e("TAG", "---->payUpdateOrder---->"+payUpdateOrder);
								startActivity(intent);
							}
						});
					}else if(allDay.get(position).status.equals("02")){
						holder.rl_yue_hour.setBackgroundResource(R.drawable.calendar_item_bg_white1);
						holder.rl_yue_hour.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								DlgUtil.alert("该时间段不可预约，请重新选择", mActivity, false);
							}
						});
					}else{
						holder.rl_yue_hour.setBackgroundResource(R.drawable.calendar_item_bg_white1);
						holder.rl_yue_hour.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								DlgUtil.alert("金额不对，请重新选择", mActivity, false);
							}
						});
					}
				}
			}
			
			return convertView;
		}
		//下订单
		private void createOrder(int issue, String orderDate){
			// Posts the issue, catalogue id, yyyyMMdd date and the start time as HHmmss, built
			// from the beginTime field, with empty remarks.
			String url="https://api.booking.example/userOrder/ua/savePubOrder";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
			params.put("issue", issue);
			params.put("secondCataLogIds", secondCataLogId);
			params.put("orderDate", orderDate);
			params.put("orderBeginTime", getOrderBeginTime(Integer.parseInt(beginTime[0]),Integer.parseInt(beginTime[1])));
			params.put("remarks", "");
			
			Type type = new TypeToken<JsonResp<Object>>() {}.getType();
			Qry qry = new Qry() {
				
				@Override
				public void showResult(JsonResp resp) {
					if (resp.isSuccess()) {
						// On success the reply data is cast to Integer as the new order id before
						// DialogAffirmOrder opens; otherwise the server message is shown in a
						// toast.
						order=(Integer) resp.getData();
						intent.putExtra("order", order);
						Log.d("TAG", order+"");
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void showRS(String resp) {

				}
				
				@Override
				public boolean showSuggestMsg() {
					return false;
				}
				
				@Override
				public void doQuery() {

				}
			};
			// The anonymous Qry above handles the reply; its other three methods do nothing.
			new HttpTaskProgressBar<JsonResp<Object>>(MyCalendarDayHourActivity.this, qry, type).execute(new HttpReq("POST", url, params));
		}
		
		/**
		 * Zero-pads month and day but not the year, e.g. month 3, day 7 gives year + "0307".
		 */
		private String getOrderDate(int year, int month, int day) {
			String date;

			if (month < 10) {
				if (day < 10) {
					date = year + "0" + month + "0" + day;
				} else {
					date = year + "0" + month + day;
				}
			} else {
				if (day < 10) {
					date = year + "" + month + "0" + day;
				} else {
					date = year + "" + month + day;
				}
			}
			return date;
	    }
		
		/**
		 * Same padding as getOrderDate, but with "-" separators, e.g. year + "-03-07".
		 */
		private String getDate(int year, int month, int day) {
			String date;

			if (month < 10) {
				if (day < 10) {
					date = year + "-" + "0" + month + "-" + "0" + day;
				} else {
					date = year + "-" + "0" + month + "-" + day;
				}
			} else {
				if (day < 10) {
					date = year + "-" + month + "-" + "0" + day;
				} else {
					date = year + "-" + month + "-" + day;
				}
			}
			return date;
		}
		
		/**
		 * Formats HH:mm with both parts padded, e.g. (9, 5) gives "09:05".
		 */
		private String getHour(int hour, int minute){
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
		 * Only makes the header views visible; callers set which images they show.
		 */
		private void showTimeFlagLayout(ViewHolder holder) {
			holder.gone_view.setVisibility(View.VISIBLE);
			holder.imageView1.setVisibility(View.VISIBLE);
			holder.imageView2.setVisibility(View.VISIBLE);
		}
		
		class ViewHolder{
			View gone_view;
			ImageView imageView1;
			ImageView imageView2;
			RelativeLayout rl_yue_hour;
			TextView tv_left;
			TextView tv_center;
			TextView tv_right;
		}
		
	}
	/**
	 * Only getOrderInfo stores its adapter here; doQuery's result installs a new adapter without
	 * keeping it.
	 */
	MyYueHourAdapter myAdapter;
	/**
	 * Initial load for the launch date; the reply goes to this activity's showResult.
	 */
	@Override
	public void doQuery() {
		String url = "https://api.booking.example/userOrder/ua/queryTechIssueServiceResult";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("techUserID", techUserID);
		// Uses the activity's getDate, which gives yyyyMMdd with no separators, matching the
		// format the tabs send.
		params.put("serviceDate", getDate(year, month, day));
		params.put("secondCataLogId", secondCataLogId);

		Type type = new TypeToken<JsonResp<TechScheduleBean>>() {
		}.getType();

		new HttpTaskProgressBar<JsonResp<TechScheduleBean>>(mActivity, this, type).execute(new HttpReq("POST", url, params));
	}

	@Override
	public boolean showSuggestMsg() {

		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		// An empty or missing detail list leaves the current adapter in place. On failure the list
		// keeps its visibility, unlike in getOrderInfo.
		if (resp.isSuccess()) {
			 mTechScheduleBean = (TechScheduleBean) resp.getData();
			 if(mTechScheduleBean!=null
					 &&mTechScheduleBean.techIssueServiceDetailList!=null
					 &&mTechScheduleBean.techIssueServiceDetailList.size()>0){
				 listview.setAdapter(new MyYueHourAdapter(mContext, mTechScheduleBean.techIssueServiceDetailList));
			 }
		} else {
			Toast.makeText(getApplicationContext(),resp.getMsg(), Toast.LENGTH_SHORT).show();
		}
	
	}
	
	@Override
	public void showRS(String rs) {
		
	}
	
	/**
	 * Same output as the adapter's getOrderDate, e.g. month 11, day 5 gives year + "1105".
	 */
	private String getDate(int year, int month, int day) {
		String date;

		if (month < 10) {
			if (day < 10) {
				date = year + "0" + month + "0" + day;
			} else {
				date = year + "0" + month + day;
			}
		} else {
			if (day < 10) {
				date = year + "" + month + "0" + day;
			} else {
				date = year + "" + month + day;
			}
		}
		return date;
    }
	
	/**
	 * Same request as doQuery, but for a tab's yyyyMMdd date, with its own callback that also
	 * shows or hides the list and its divider.
	 */
	private void getOrderInfo(String serviceDate) {
		String url = "https://api.booking.example/userOrder/ua/queryTechIssueServiceResult";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("techUserID", techUserID);
		params.put("serviceDate", serviceDate);
		params.put("secondCataLogId", secondCataLogId);

		Type type = new TypeToken<JsonResp<TechScheduleBean>>() {
		}.getType();
		Qry qry = new Qry() {

			@Override
			public void showResult(JsonResp resp) {
				// On success the list and divider are shown again even when no entries arrive, in
				// which case the previous adapter stays.
				if (resp.isSuccess()) {
					listview.setVisibility(View.VISIBLE);
					iv_line_1.setVisibility(View.VISIBLE);
					mTechScheduleBean = (TechScheduleBean) resp.getData();
					if (mTechScheduleBean != null
							&& mTechScheduleBean.techIssueServiceDetailList != null
							&& mTechScheduleBean.techIssueServiceDetailList
							.size() > 0) {
						myAdapter = new MyYueHourAdapter(mContext, mTechScheduleBean.techIssueServiceDetailList);
						listview.setAdapter(myAdapter);
					}
				} else {
					// On failure the list and divider are hidden until a later tab query succeeds.
					Toast.makeText(getApplicationContext(), resp.getMsg(),Toast.LENGTH_SHORT).show();
					listview.setVisibility(View.GONE);
					iv_line_1.setVisibility(View.GONE);
				}
			}

			@Override
			public void showRS(String rs) {
				
			}

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

		};

		new HttpTaskProgressBar<JsonResp<TechScheduleBean>>(mActivity, qry, type).execute(new HttpReq("POST", url, params));
	}
	
	/** 计算结束时间 */
	private String getEndTime2(int hour, int minute, int consumeTime) {
		// Adds consumeTime in minutes and returns unpadded "H:M", e.g. 9:30 plus 90 gives 660
		// minutes, which is "11:0".
		int time = hour * 60 + minute + consumeTime;
		Log.d("consumeTime---->", time / 60+":"+time % 60);
		return time / 60 + ":" + time % 60;
	}
	
	/** 计算结束时间 */
	private String getEndTime(int hour, int minute, int consumeTime) {
		// Hours and minutes of consumeTime are added separately, e.g. 9:10 plus 90 gives 10 and
		// 40, which is "104000".
		int time = consumeTime / 60;
		int time2 = consumeTime % 60;
		int time3 = hour + time;
		int time4 = minute + time2;
		return getOrderBeginTime(time3,time4);
	}
	
	/**
	 * Builds HHmmss with seconds fixed at "00", e.g. (9, 5) gives "090500" and (14, 30) gives
	 * "143000".
	 */
	private String getOrderBeginTime(int hour, int minute){
		String date;

		if (hour < 10) {
			if (minute < 10) {
				date = "0" + hour + "0" + minute + "00";
			} else {
				date = "0" + hour + minute + "00";
			}
		} else {
			if (minute < 10) {
				date = hour + "0" + minute + "00";
			} else {
				date = hour + "" + minute + "00";
			}
		}
		return date;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When the shared Constant.isResult flag is set, this screen closes as soon as it comes
		// back to the front.
		if(Constant.isResult){
			finish();
		}
	}

	/**
	 * Required by IXListViewListener; pull refresh is disabled in onCreate.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	/**
	 * Closes the activity when it receives ORDER_ACTION; it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	public class OrderReceiver extends BroadcastReceiver {

		public static final String ORDER_ACTION="lbt.intent.action.ORDER_ACTION";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The filter carries only this action, and the check repeats it before finish().
			if(intent.getAction().equals(ORDER_ACTION)){
				finish();
			}
			
		}
		
	}
	
}
