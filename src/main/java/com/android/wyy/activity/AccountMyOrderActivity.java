/*
 * Shows the signed-in user's order totals for a date range as either a pie or a bar chart, with a
 * total and a list of trade names and amounts. The range comes from four tabs (one day, week,
 * month, year) or from two date-picker dialogs that a Handler message opens. Each change writes
 * the range into the two date TextViews and calls personalOrderUtotal, which POSTs it with the
 * login's webName and token and fills the chart, total and list when the response arrives. The
 * shared Calendar c, the picked mYear/mMonth/mDay and the precomputed week range carry state
 * between these paths. isPie decides which chart a response fills.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.Utotal;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.map.util.Utility;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.view.BarChartView;
import com.android.wyy.view.PieChartView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountMyOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity maActivity;
	private Context maContext;
	private LoginResult loginResult;

	private ImageButton back;
	private TextView showDateEnd; // 日期选择控件结束

	// 一个LayoutInflater实例
	public LayoutInflater mInflater;

	private ListView lvDispLayout;

	private Utotal utotal;
	private List<Utotal.ProfitList> listProfitLists;

	private LinearLayout all_line;
	private LinearLayout haoping_line;
	private LinearLayout zhongping_line;
	private LinearLayout chaping_line;

	private RelativeLayout data;
	private RelativeLayout week;
	private RelativeLayout month;
	private RelativeLayout year;

	private ImageButton btnStriping;
	private ImageButton btnPie;
	private ImageButton btnCylinder;

	private TextView showDateStart; // 日期选择控件开始

	/**
	 * true sends each response into pcv (the pie); false sends it into br (the bar chart). It
	 * starts true, so the first load draws the pie.
	 */
	boolean isPie=true;
	private TextView sumMoney;
	private AccountOrderAdapter accountOrderAdapter;
	PieChartView pcv;
	BarChartView br;
	
	
	
	/**
	 * Week range in yyyy-MM-dd form. setDateWeek computes it once in onCreate, and the week tab
	 * reuses it as is.
	 */
	String startDate;
	String endDate;
	/**
	 * Month range, last written by the month tab.
	 */
	String lastDate;
	String firstDate;
	/**
	 * Month is zero-based as in Calendar. These hold today at start and then the date last picked
	 * in either dialog; they seed both dialogs, the one-day tab and the month tab.
	 */
	private int mYear;  
	private int mMonth;  
	private int mDay;  

	private int mWeek;  


	/**
	 * SHOW_DATAPICK is 0, which is also the default what of a new Message, so a message with
	 * nothing set opens the start picker.
	 */
	private static final int SHOW_DATAPICK = 0;  
	private static final int DATE_DIALOG_ID = 1; 
	
	private static final int SHOW_DATAPICK_END = 3;  
	private static final int DATE_DIALOG_ID_END = 2; 
	
	private SimpleDateFormat sdf;
	/**
	 * Holds the callback of the latest request. The anonymous Qry keeps a reference to this
	 * activity, which is why onDestroy clears this static field.
	 */
	static Qry<Utotal> instanceUtotal = null;
	private  int currIndex;
	 /** 
     * 获得当前日期 
     */  
    public Calendar c = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maActivity = this;
		maContext = this;
		setContentView(R.layout.account_myorder_info);
		loginResult = MySetting.getLoginResult(this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// Also wires the click listeners and itself calls setListener; the second call below just
		// replaces the back listener.
		findViewById();
		setListener();
		// 获取当前时间
		c = Calendar.getInstance();  
		mYear = c.get(Calendar.YEAR); //获取当前年份  
		mMonth = c.get(Calendar.MONTH);//获取当前月份  
		mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码  
		
		setDateWeek();
		setDateYear();
		resetLine();
		// The initial range is the whole current year, so the year tab's underline is the one
		// shown.
		chaping_line.setVisibility(View.VISIBLE);
		if (isPie) {
			this.personalOrderUtotal(maActivity, showDateStart.getText().toString(), showDateEnd.getText().toString());
		}else{
			this.personalOrderUtotal(maActivity, showDateStart.getText().toString(), showDateEnd.getText().toString());
		}
		
	}

	@Override
	protected void onDestroy() {
		// Drops the static reference so the finished activity is not kept reachable through the
		// callback.
		instanceUtotal = null;
		super.onDestroy();
	}

	/**
	 * Moves the shared calendar to the Monday of the current week, so the range runs Monday to the
	 * following Sunday. c is then put back on today, which setDateYear then reads. It also creates sdf, so it must run before setDateYear.
	 */
	private void setDateWeek() {
		sdf=new SimpleDateFormat("yyyy-MM-dd");
		// When the week starts on Sunday, setting MONDAY on a Sunday would land on the next day.
		// Stepping back to Saturday first keeps a Sunday in the week that ends on it.
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		startDate=sdf.format(c.getTime());
		// Adding a week and then setting SUNDAY resolves within the calendar's week. With Sunday
		// as the first day of the week, this lands six days after startDate.
		c.add(Calendar.WEEK_OF_MONTH,1);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		endDate=sdf.format(c.getTime());
		// Restores today's date; the time of day is unchanged.
		c.set(mYear, mMonth, mDay);
	}
	/**
	 * Sets the range from 1 January to 31 December of the year c currently holds, and leaves c on
	 * 31 December. After setDateWeek that is the current year.
	 */
	private void setDateYear() {
		c.set(Calendar.DAY_OF_YEAR, 1);
		showDateStart.setText(sdf.format(c.getTime())); 
		
		c.add(Calendar.YEAR,1);
		c.set(Calendar.DAY_OF_YEAR, 1);
		// Day 1 of the next year minus one day gives 31 December, for both 365- and 366-day years.
		c.add(Calendar.DAY_OF_YEAR, -1);
		showDateEnd.setText(sdf.format(c.getTime())); 
	}
	/***日期控件***/
	private void setDateTime() {
		// This local c shadows the field, so the shared calendar is not moved. Only the fields and
		// the start text are reset to today.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); //获取当前年份  
		mMonth = c.get(Calendar.MONTH);//获取当前月份  
		mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码 
		updateDisplay();
	}

	/**
	 * 更新日期显示
	 */
	private void updateDisplay() {
		// Adds 1 to the zero-based month and pads both parts to two digits, matching sdf's
		// yyyy-MM-dd. For example, mMonth 2 and mDay 5 give "-03-05".
		showDateStart.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10?("0" + (mMonth + 1)):(mMonth + 1))
				.append("-").append((mDay) < 10?("0" + (mDay)):(mDay))
				);
	}
	/**
	 * 更新日期结束显示
	 */
	private void updateDisplayEnd() {
		// Uses the same fields as updateDisplay, so on the one-day tab both ends show the same
		// date.
		showDateEnd.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10?("0" + (mMonth + 1)):(mMonth + 1))
				.append("-").append((mDay) < 10?("0" + (mDay)):(mDay)));  
	}
	/** 
	 * 日期控件的事件 
	 */  
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {  
		public void onDateSet(DatePicker view, int year, int monthOfYear,  
				int dayOfMonth) {  
			// Overwrites the shared date fields, so the month tab and the next dialog start from
			// the picked date. Only the start text changes, and the end text keeps its value for
			// the refetch.
			mYear = year;  
			mMonth = monthOfYear;  
			mDay = dayOfMonth;  
			updateDisplay();  
			personalOrderUtotal(maActivity, showDateStart.getText().toString(), showDateEnd.getText().toString());
		}  
	};
	/** 
	 * 日期控件的事件 结束
	 */  
	private DatePickerDialog.OnDateSetListener mDateSetListenerEnd = new DatePickerDialog.OnDateSetListener() {  
		public void onDateSet(DatePicker view, int year, int monthOfYear,  
				int dayOfMonth) {  
			// Same as the start listener, but writes only the end text.
			mYear = year;  
			mMonth = monthOfYear;  
			mDay = dayOfMonth;  
			updateDisplayEnd();  
			personalOrderUtotal(maActivity, showDateStart.getText().toString(), showDateEnd.getText().toString());
		}  
	}; 

	// 当Activity调用showDialog函数时会触发该函数
	@Override
	protected Dialog onCreateDialog(int id) {
		// Under showDialog this runs once per id and the dialog is cached. Any other id returns
		// null.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:         
			dialog = new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay);  
			break;
		case DATE_DIALOG_ID_END:        
			dialog =  new DatePickerDialog(this,mDateSetListenerEnd,mYear,mMonth,mDay);  
			break;
		
		}
		return dialog;
	} // end onCreateDialog
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		// Runs on every show, so a cached dialog opens at the current fields rather than the date
		// it was created with. Both dialogs read the same fields, so the end picker opens at the
		// date last picked in the start one.
		switch(id) { 
		case DATE_DIALOG_ID:
			((DatePickerDialog)dialog).updateDate(mYear, mMonth, mDay);  
		break;         
		
		case DATE_DIALOG_ID_END:
			((DatePickerDialog)dialog).updateDate(mYear, mMonth, mDay);  
		break;

		}
	} 
	/**初始化控件**/
	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		showDateStart=(TextView)findViewById(R.id.showDate);
		showDateEnd=(TextView)findViewById(R.id.showDate1);
		btnStriping = (ImageButton) findViewById(R.id.btn_striping);
		btnPie = (ImageButton) findViewById(R.id.btn_pie);
		btnCylinder = (ImageButton) findViewById(R.id.btn_cylinder);
		all_line=(LinearLayout)findViewById(R.id.all_line);
		haoping_line=(LinearLayout)findViewById(R.id.haoping_line);
		zhongping_line=(LinearLayout)findViewById(R.id.zhongping_line);
		chaping_line=(LinearLayout)findViewById(R.id.chaping_line);
		
		lvDispLayout = (ListView) findViewById(R.id.lv_account_display);
		data=(RelativeLayout)findViewById(R.id.same_data);
		week=(RelativeLayout)findViewById(R.id.same_week);
		month=(RelativeLayout)findViewById(R.id.same_month);
		year=(RelativeLayout)findViewById(R.id.same_year);
		
		
		btnStriping.setOnClickListener(this);
		btnPie.setOnClickListener(this);
		btnCylinder.setOnClickListener(this);
		data.setOnClickListener(this);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		year.setOnClickListener(this);
		sumMoney = (TextView) findViewById(R.id.sum_money);
		 pcv=(PieChartView)findViewById(R.id.pie);
		 br=(BarChartView)findViewById(R.id.bar);
		 
		 showDateStart.setOnClickListener(new DateButtonOnClickListener());//开始日期
		 showDateEnd.setOnClickListener(new DateOnClickListener());	//结束日期
		setListener();
	}
	public void onClick(View arg0) {
		// Each tab hides all underlines with resetLine, shows its own, writes a range into the
		// date views and refetches.
		int id = arg0.getId();
		switch (id) {
		case R.id.btn_striping:
			// No range is passed to the detail screen.
			Intent intent = new Intent();
			intent.setClass(maContext, AccountMyOrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_pie:
			// Switches to the bar chart and swaps this button for btn_cylinder. isPie is set
			// before the fetch so the response fills br; the range goes back to a whole year.
			resetLine();
			chaping_line.setVisibility(View.VISIBLE);
			btnCylinder.setVisibility(View.VISIBLE);
			btnPie.setVisibility(View.GONE);
			pcv.setVisibility(View.GONE);
			br.setVisibility(View.VISIBLE);
			isPie=false;
			setDateYear();
			this.personalOrderUtotal(maActivity, showDateStart.getText().toString(), showDateEnd.getText().toString());
			break;
		case R.id.btn_cylinder:
			resetLine();
			chaping_line.setVisibility(View.VISIBLE);
			btnCylinder.setVisibility(View.GONE);
			btnPie.setVisibility(View.VISIBLE);
			br.setVisibility(View.GONE);
			pcv.setVisibility(View.VISIBLE);
			isPie=true;
			setDateYear();
			this.personalOrderUtotal(maActivity, showDateStart.getText().toString(), showDateEnd.getText().toString());
			break;
		case R.id.same_data:
			resetLine();
			all_line.setVisibility(View.VISIBLE);
			// A single-day range built from mYear/mMonth/mDay: today, or the date last picked.
			updateDisplay();
			updateDisplayEnd();
			this.personalOrderUtotal(maActivity, showDateStart.getText().toString(), showDateEnd.getText().toString());
			break;
		case R.id.same_week:
			resetLine();
			haoping_line.setVisibility(View.VISIBLE);
			// Uses the week computed in onCreate; picked dates do not move it.
			showDateStart.setText(startDate);
			showDateEnd.setText(endDate);
			pcv.invalidate();
			this.personalOrderUtotal(maActivity, startDate, endDate);
			break;
		case R.id.same_month:
			resetLine();
			zhongping_line.setVisibility(View.VISIBLE);
			
			// All fields are set before the calendar recomputes, so c's current day never
			// overflows into the next month. Trace: mMonth 1 (February) in a leap year sets March
			// 1, minus one day gives 29 February, and DATE 1 gives 1 February. With mMonth 11,
			// month 12 rolls leniently into January of the next year, giving 31 December.
			c.set(Calendar.YEAR,mYear);
			c.set(Calendar.MONTH,mMonth+1);
			c.set(Calendar.DATE,1);
			c.add(Calendar.DAY_OF_MONTH,-1);
			lastDate=sdf.format(c.getTime());
			c.set(Calendar.DATE,1);
			firstDate=sdf.format(c.getTime());
			showDateStart.setText(firstDate);
			showDateEnd.setText(lastDate);
			this.personalOrderUtotal(maActivity, firstDate, lastDate);
			break;
		case R.id.same_year:
			resetLine();
			chaping_line.setVisibility(View.VISIBLE);
			// setDateYear reads c's year. After onCreate that is the current year, but after the
			// month tab it is mYear, the year of the date last picked.
			setDateYear();
			this.personalOrderUtotal(maActivity, showDateStart.getText().toString(), showDateEnd.getText().toString());
			break;
		default:
			break;
		}
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void resetLine(){
		// The underlines map to the tabs as all_line for one day, haoping_line for week,
		// zhongping_line for month and chaping_line for year.
		all_line.setVisibility(View.INVISIBLE);
		haoping_line.setVisibility(View.INVISIBLE);
		zhongping_line.setVisibility(View.INVISIBLE);
		chaping_line.setVisibility(View.INVISIBLE);
	}
	// 用Json查询（个人）订单汇总
	private void personalOrderUtotal(final Activity ctx, String startTime,String endTime) {
		String url = "https://www.service.example/orderP/uTotal";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("startTime", startTime);
		params.put("endTime", endTime);

		// Replaces the static callback; each HttpTaskProgressBar is given its own callback when it
		// is built.
		instanceUtotal = new Qry<Utotal>() {
			
			@Override
			public void showResult(JsonResp<Utotal> resp) {
				// Null data shows the server message if there is one. A success with a profitList
				// redraws everything. A success without a profitList leaves the screen unchanged.
				utotal = resp.getData();
				if (utotal != null) {
					if (resp.isSuccess()) {
						utotal = resp.getData();
						if (utotal.profitList != null) {
							listProfitLists = utotal.profitList;
							String[] coloStrings=new String[listProfitLists.size()];
							int[] cr=new int[listProfitLists.size()];
							for(int i=0,j=listProfitLists.size();i<j;i++){
								coloStrings[i]=listProfitLists.get(i).color.toString();
								// Color.parseColor throws IllegalArgumentException for a string it
								// cannot parse, such as one that is not #RRGGBB or #AARRGGBB.
								cr[i]=Color.parseColor(coloStrings[i]);
							}
							float[] money=new float[listProfitLists.size()];
							for(int i=0,j=listProfitLists.size();i<j;i++){
								double mm=listProfitLists.get(i).actualPrice;
								// The cast applies to mm before the float division by 100, so an
								// actualPrice of 12345 becomes 123.45.
								money[i]=(float)mm/100;
							}
							String[] titile=new String[listProfitLists.size()];
							for(int i=0,j=listProfitLists.size();i<j;i++){
								String titString=listProfitLists.get(i).tradeName.toString();
								titile[i]=titString;
							}
							// Reads isPie when the response arrives, not when the request was
							// sent.
							if (isPie) {
								pcv.setDataCount(listProfitLists.size());
								pcv.setColor(cr);
								pcv.setData(money);
								pcv.setDataTitle(titile);
								pcv.setSpecial(4);
								sumMoney.setText(String.valueOf(MoneyUtil.coin2Money(utotal.priceSum)));
								pcv.refreshDrawableState();
								pcv.invalidate();
							}else{
								// A single group holds every value, one bar per trade.
								br.setGroupCount(1);
								br.setDataCount(listProfitLists.size());
								br.setGroupData(0,money);
								br.setMoney(money);
								br.setBarColor(cr);
								br.setDataTitle(titile);
								sumMoney.setText(String.valueOf(MoneyUtil.coin2Money(utotal.priceSum)));
								br.refreshDrawableState();
								br.invalidate();
							}
							
							// A new adapter is built for each response, over the same list the
							// charts were built from.
							accountOrderAdapter = new AccountOrderAdapter(maContext, listProfitLists);
							lvDispLayout.setAdapter(accountOrderAdapter);
							Utility u=new Utility();
							u.setListViewHeightBasedOnChildren(lvDispLayout);  
							accountOrderAdapter.notifyDataSetChanged();
							
						}
					} else if (resp.getMsg() != null && resp.getMsg().length() > 0) {
						// An alert appears only when the message is non-empty.
						DlgUtil.alert(resp.getMsg(), maActivity, false);
					}
				} else {
					if (resp.getMsg() != null && resp.getMsg().length() > 0) {
						DlgUtil.alert(resp.getMsg(), maActivity, false);
					}
				}
			}

			/**
			 * 用字符串查询返回的结果
			 */
			@Override
			public void showRS(String resp) {

			}

			/**
			 * 返回是否为提示性的信息
			 */
			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			/**
			 * 查询前的处理
			 */
			@Override
			public void doQuery() {
			}
		};

		// TypeToken keeps the generic type that erasure would drop, so Gson can parse the body
		// into JsonResp<Utotal>.
		Type type = new TypeToken<JsonResp<Utotal>>() {
		}.getType();

		HttpTaskProgressBar<Utotal> wt = new HttpTaskProgressBar<Utotal>(ctx,
				instanceUtotal, type);

		// The result reaches the screen only through instanceUtotal.showResult.
		wt.execute(new HttpReq("POST", url, params));
	}

	/**
	 *  Adapter
	 * 
	 */
	private class AccountOrderAdapter extends BaseAdapter {

		private Context mContext;
		private List<Utotal.ProfitList> listProfitLists;

		public AccountOrderAdapter(Context context, List<Utotal.ProfitList> listProfitLists) {
			mContext = context;
			// Keeps the caller's list reference; it does not build a list of its own.
			this.listProfitLists = listProfitLists;
		}

		@Override
		public int getCount() {
			return listProfitLists.size();
		}

		@Override
		public Object getItem(int position) {
			return listProfitLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates and looks up the row views only when there is no recycled row; a recycled
			// row reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.account_myorder_info_listview, null);

				holder = new ViewHolder();
				holder.ivPaImageView = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.tvItemName = (TextView) convertView
						.findViewById(R.id.tv_item_name);

				holder.tvPriceMoney = (TextView) convertView
						.findViewById(R.id.tv_transaction_amount);
				
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			Utotal.ProfitList profitLists = listProfitLists.get(position);
			// Uses the same color string as the chart, so each row's swatch matches its slice or
			// bar.
			holder.ivPaImageView.setBackgroundColor(Color.parseColor(profitLists.color));
			holder.tvItemName.setText(profitLists.tradeName);
			// Unlike the chart's division by 100, the amount here goes through
			// MoneyUtil.coin2Money and gets a "￥" prefix.
			holder.tvPriceMoney.setText("￥"+MoneyUtil.coin2Money(profitLists.actualPrice));
			
			return convertView;
		}

	}

	class ViewHolder {

		ImageView ivPaImageView;
		
		TextView tvItemName;
		
		TextView tvPriceMoney;
		
		
	}

	class DateButtonOnClickListener implements View.OnClickListener {   
		public void onClick(View v) {  
			Message msg = new Message();  
			if (showDateStart.equals(v)) {  
				msg.what = SHOW_DATAPICK;  
			}  
			
			// Goes through saleHandler instead of calling showDialog directly; the underlines are
			// then cleared because a custom range matches no tab.
			saleHandler.sendMessage(msg);  
			resetLine();
		}  
    }
	class DateOnClickListener implements View.OnClickListener {   
		public void onClick(View v) {  
			Message msg = new Message();  
			// If v is not showDateEnd, what stays 0 and the start picker opens instead. This
			// listener is attached only to showDateEnd.
			if (showDateEnd.equals(v)) {  
				msg.what = SHOW_DATAPICK_END;  
			}  
			
			saleHandler.sendMessage(msg);  
			resetLine();
		}  
    }
	
	// 根据消息打开开始或结束日期选择框
	Handler saleHandler = new Handler() {   
		public void handleMessage(Message msg) {   
			switch (msg.what) {   
				case SHOW_DATAPICK:   
					AccountMyOrderActivity.this.showDialog(DATE_DIALOG_ID);
					break;
				case SHOW_DATAPICK_END:   
					AccountMyOrderActivity.this.showDialog(DATE_DIALOG_ID_END);
					break;
				
			}   
		}   
	}; 
}
