/*
 * Shows the logged-in account's order statistics for a chosen date range in a list, which it loads
 * by POST from the server. onCreate works out this week's and this year's bounds from one shared
 * Calendar c, shows the year range and runs the first query. The day, week, month and year tabs
 * each show one underline layout, rewrite the two date labels and query again. Tapping either
 * label posts a message to saleHandler, which opens a managed DatePickerDialog. The picked date
 * overwrites the shared mYear, mMonth and mDay fields and one label. Results come back through a
 * Qry callback that replaces the list adapter.
 */
package com.android.wyy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.adapter.MyAccountDetailAdapter;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.Ulist;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.view.XListView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AccountMyOrderDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private RelativeLayout data, week, month, year;
	/**
	 * c is shared and moved by setDateYear and by the month tab, so each range is computed from
	 * wherever the previous step left it.
	 */
	public Calendar c;  
    private TextView showDateStart;  
    private TextView showDateEnd;  
    private ImageButton back, btnStriping;
    private XListView lvDetail;
    /**
     * These start as today. Either picker overwrites all three, and the day tab, the month tab and
     * both pickers read them afterwards.
     */
    private int mYear, mMonth, mDay;
    private LinearLayout all_line, haoping_line, zhongping_line, chaping_line;
    private List<Ulist> listUlists;
    private MyAccountDetailAdapter mMyAccountAdapter;
	private LoginResult loginResult;
	private Activity mActivity = AccountMyOrderDetailActivity.this;
	private Context mContext = AccountMyOrderDetailActivity.this;
	private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_DATAPICK_END = 3;
    private static final int DATE_DIALOG_ID_END = 2;
    public LayoutInflater mInflater = null;
	/**
	 * Static, so it is not tied to one instance; onDestroy sets it back to null.
	 */
	static Qry instanceUlist = null;
    private SimpleDateFormat sdf = null;
    String startDate;
    String endDate;
	/**
	 * Nothing in this class changes it, so every query asks for page 1.
	 */
	int currPage = 1;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_myorder_info_detail);
		//取得登录的信息
		loginResult = MySetting.getLoginResult(this);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		findViewById();
        // Today's date is copied into mYear/mMonth/mDay before setDateYear moves c.
        // The day tab and both pickers start from these copies.
        c = Calendar.getInstance();  
        mYear = c.get(Calendar.YEAR);  
        mMonth = c.get(Calendar.MONTH);  
        mDay = c.get(Calendar.DAY_OF_MONTH);  
        
        //获取本周的开始日期和结束日期
        setDateWeek();
        //获取该年的开始日期和结束日期
        setDateYear();
        
        //处理layout颜色
        resetLine();
        // chaping_line is the year tab's underline, which matches the year range that setDateYear
        // just wrote into the labels.
        chaping_line.setVisibility(View.VISIBLE);
        //查询统计
		personalOrderUlist(mActivity, currPage, showDateStart.getText().toString(), showDateEnd.getText().toString());
	}  
	
	/**
	 * Also creates sdf, which setDateYear and the month tab format with, so it must run before
	 * them. Example: on Wednesday 2024-06-12 startDate is 2024-06-10 and endDate is 2024-06-16; on
	 * Sunday 2024-06-16 the result is the same pair, because Sunday closes the Monday-first week.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setDateWeek(){
		//获取本周的开始日期和结束日期
        sdf = new SimpleDateFormat("yyyy-MM-dd");  
        // Setting DAY_OF_WEEK stays inside the current week, which here always starts on Monday.
        Calendar w = (Calendar) c.clone();
        w.setFirstDayOfWeek(Calendar.MONDAY);
        w.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);  
        startDate = sdf.format(w.getTime());
        
        // With Monday as the first day of week, Sunday is the last day of the same week.
        w.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);  
        // c itself stays on today, and setDateYear continues from it.
        endDate = sdf.format(w.getTime()); // 本周日的日期
	}
	
	/**
	 * Writes the range of the year that c currently sits in to both labels and leaves c on that
	 * year's last day. Example: from 2024-06-15, day 1 gives 2024-01-01, adding a year gives
	 * 2025-01-01, and stepping back one day gives 2024-12-31. Running it again from 2024-12-31
	 * gives the same year.
	 */
	private void setDateYear(){
		//获取该年的开始日期和结束日期
    	//设置为该年的第一天
        c.set(Calendar.DAY_OF_YEAR, 1);  
        showDateStart.setText(sdf.format(c.getTime()));
        
        //先增加年份，然后设置为第一天，最后再减去一天
        c.add(Calendar.YEAR, 1); 
        c.set(Calendar.DAY_OF_YEAR, 1);  
        c.add(Calendar.DAY_OF_YEAR, -1);
        showDateEnd.setText(sdf.format(c.getTime()));  
	}
    
    /**
     * Formats mYear, mMonth and mDay as yyyy-MM-dd into the start label. It adds 1 to the
     * zero-based month and pads single digits: mYear 2024, mMonth 2 and mDay 5 give 2024-03-05.
     */
    private void updateDisplay() {  
        showDateStart.setText(new StringBuilder().append(mYear).append("-")  
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")  
                .append((mDay < 10) ? "0" + mDay : mDay));  
    }
    
    /**
     * Same format as updateDisplay, but written to the end label.
     */
    private void updateDisplayEnd() {  
        showDateEnd.setText(new StringBuilder().append(mYear).append("-")  
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")  
                .append((mDay < 10) ? "0" + mDay : mDay));  
    }
    
    /**
     * Stores the picked date in the shared fields, so the end picker and the day and month tabs
     * also see it afterwards.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {  
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
            mYear = year;  
            mMonth = monthOfYear;  
            mDay = dayOfMonth;  
            updateDisplay();  
        }  
    };
    
    private DatePickerDialog.OnDateSetListener mDateSetListenerEnd = new DatePickerDialog.OnDateSetListener() {  
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
            mYear = year;  
            mMonth = monthOfYear;  
            mDay = dayOfMonth;  
            updateDisplayEnd();  
        }  
    };
    
    /**
     * A new Message's what is 0, the same as SHOW_DATAPICK, so any message that is not
     * SHOW_DATAPICK_END opens the start picker.
     */
    @SuppressLint("HandlerLeak")  
    Handler saleHandler = new Handler() {  
  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case SHOW_DATAPICK:  
                showDialog(DATE_DIALOG_ID);  
                break;  
            case SHOW_DATAPICK_END:
            	showDialog(DATE_DIALOG_ID_END);  
                break;  
            }  
        }  
  
    };
  
    /**
     * Android calls this once per dialog id and then reuses the dialog, so the dates shown later
     * come from onPrepareDialog.
     */
    @Override  
    protected Dialog onCreateDialog(int id) {  
        switch (id) {  
	        case DATE_DIALOG_ID:  
	            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);  
	        case DATE_DIALOG_ID_END:
	        	return new DatePickerDialog(this, mDateSetListenerEnd, mYear, mMonth, mDay);  
        }  
        return null;  
    }  
  
    /**
     * Runs before every showing and resets the reused picker to the shared fields, so each picker
     * opens on the date last picked in either one.
     */
    @Override  
    protected void onPrepareDialog(int id, Dialog dialog) {  
        switch (id) {  
	        case DATE_DIALOG_ID:  
	            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);  
	            break;  
	        case DATE_DIALOG_ID_END:
	        	((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);  
            	break;  
        }  
    }
    
	/** 绑定控件和监听事件，先获取View的实例再调用监听事件*/  
	private void findViewById() {
		back = (ImageButton)findViewById(R.id.back);
		showDateStart = (TextView) findViewById(R.id.showDate);
		showDateEnd = (TextView) findViewById(R.id.showDate1);
		btnStriping = (ImageButton)findViewById(R.id.btn_striping);
		all_line = (LinearLayout)findViewById(R.id.all_line);
		haoping_line = (LinearLayout)findViewById(R.id.haoping_line);
		zhongping_line = (LinearLayout)findViewById(R.id.zhongping_line);
		chaping_line = (LinearLayout)findViewById(R.id.chaping_line);
		data = (RelativeLayout)findViewById(R.id.same_data);
		week = (RelativeLayout)findViewById(R.id.same_week);
		month = (RelativeLayout)findViewById(R.id.same_month);
		year = (RelativeLayout)findViewById(R.id.same_year);
		lvDetail = (XListView)findViewById(R.id.lv_detail);
		back.setOnClickListener(this);
		btnStriping.setOnClickListener(this);
		data.setOnClickListener(this);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		year.setOnClickListener(this);
		// Neither label opens its dialog directly; both go through saleHandler.
		showDateStart.setOnClickListener(new DateButtonOnClickListener());
		showDateEnd.setOnClickListener(new DateOnClickListener());
	}
	
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
			case R.id.back:
				this.finish();
				break;
			case R.id.btn_striping:
				Intent intent = new Intent();
				intent.setClass(mContext, AccountMyOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.same_data:
				//处理layout颜色
		        resetLine();
		        all_line.setVisibility(View.VISIBLE);
				//将时间改变为当前时间
				updateDisplay();
				updateDisplayEnd();
		        //查询统计
				personalOrderUlist(mActivity, currPage, showDateStart.getText().toString(), showDateEnd.getText().toString());
				break;
			case R.id.same_week:
				//处理layout颜色
		        resetLine();
		        haoping_line.setVisibility(View.VISIBLE);
				//将时间改变为本周时间
		        showDateStart.setText(startDate);
		        showDateEnd.setText(endDate);
		        //查询统计
				personalOrderUlist(mActivity, currPage, startDate, endDate);
				break;
			case R.id.same_month:
				//处理layout颜色
		        resetLine();
		        zhongping_line.setVisibility(View.VISIBLE);
				//将时间改变为本月时间     
			    //先设置年份  
				c.set(Calendar.YEAR, mYear);   
				//然后设置月份
			    c.set(Calendar.MONTH, mMonth + 1);
			    //然后设置为该月的第一天  
			    c.set(Calendar.DAY_OF_MONTH, 1);  
			    //先增加月份，然后设置为该月的第一天，最后再减去一天
			    c.add(Calendar.DAY_OF_MONTH, -1);
			    String lastDate = sdf.format(c.getTime());
			    // Leaves c on the first of the month, and the year tab then works from c's year.
			    c.set(Calendar.DAY_OF_MONTH, 1);  
			    String firstDate = sdf.format(c.getTime());
			    showDateStart.setText(firstDate);
			    showDateEnd.setText(lastDate);
			    //查询统计
				personalOrderUlist(mActivity, currPage, firstDate, lastDate);
				break;
			// setDateYear starts from c, whose year the month tab may have set to mYear.
			case R.id.same_year:
				//处理layout颜色
		        resetLine();
		        chaping_line.setVisibility(View.VISIBLE);
				//将时间改变为本年时间
		        setDateYear();
		        //查询统计
				personalOrderUlist(mActivity, currPage, showDateStart.getText().toString(), showDateEnd.getText().toString());
				break;
		}
	}
	
	/**
	 * Hides all four tab underlines; each caller then shows the one for its own tab.
	 */
	private void resetLine(){
        all_line.setVisibility(View.INVISIBLE);
        haoping_line.setVisibility(View.INVISIBLE);
        zhongping_line.setVisibility(View.INVISIBLE);
        chaping_line.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Clears the static callback, which holds references to this activity's views and fields.
		instanceUlist = null;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	//查询个人账号统计信息
	private void personalOrderUlist(Activity ctx, int currPage, String startTime, String endTime) {
		// The page number goes at the end of the path. startTime and endTime are yyyy-MM-dd
		// strings, taken from the labels or the week fields.
		String pageURL = "https://www.shop.example/orderP/uList/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		
		// Stored in the static field before the task starts, replacing any earlier callback.
		instanceUlist = new Qry() {
			@SuppressLint("InflateParams")
			@SuppressWarnings("unchecked")
			@Override
			public void doQuery() {}
			
			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// On failure nothing is shown and the old adapter stays. On success the list is
				// replaced, not appended to.
				if (resp.isSuccess()){
					listUlists = (List<Ulist>) resp.getData();
					mMyAccountAdapter = new MyAccountDetailAdapter(mActivity, listUlists);
					lvDetail.setAdapter(mMyAccountAdapter);
				}
			}
			
			@Override
			public void showRS(String resp) {}
		};
		
		// Gson's TypeToken keeps the generic type, so the response's data is parsed as
		// List<Ulist>.
		Type type = new TypeToken<JsonResp<List<Ulist>>>(){}.getType();
		HttpTaskProgressBar<List<Ulist>> task = new HttpTaskProgressBar<List<Ulist>>(ctx, instanceUlist, type);
		task.execute(new HttpReq("POST", pageURL, params));
	}

	class DateButtonOnClickListener implements View.OnClickListener {  
        @Override  
        public void onClick(View v) {  
            Message msg = new Message();  
            // If v is not the start label, what stays 0, which still means SHOW_DATAPICK.
            if (showDateStart.equals(v)) {  
                msg.what = SHOW_DATAPICK;  
            }  
            saleHandler.sendMessage(msg);  
        }  
    }
	
	class DateOnClickListener implements View.OnClickListener {  
        @Override  
        public void onClick(View v) {  
            Message msg = new Message();  
            // If v is not the end label, what stays 0 and the start picker opens instead.
            if (showDateEnd.equals(v)) {  
                msg.what = SHOW_DATAPICK_END;  
            }  
            saleHandler.sendMessage(msg);  
        }  
    }
}
