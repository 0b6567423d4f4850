/*
 * Shows the price and discount details of one service item and lets the user call, chat with or
 * book the technician who offers it. onCreate reads the technician data and secCataCogId from the
 * launching intent, binds the views and listeners, then POSTs a query through HttpTaskProgressBar.
 * The anonymous Qry's showResult keeps the response in mServerItemDetailInfo and fills the text
 * views, with a different layout when the response has no ferentialNew discount data. Each of the
 * three bottom buttons sends a user with no stored login result to LoginActivity. The booking
 * button also needs the loaded details, which it passes on to MyCalendarActivity after
 * reformatting the dates and times.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.ServerItemDetailInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerItemDetailActivity extends BaseActivity{

	private Activity mActivity = this;
	private ImageButton back;
	private TextView tv_item_name; // 服务项目
	private TextView tv_price; // 优惠价格
	private TextView tv_pingri_price; // 平日价格
	private TextView tv_youhui_time; // 优惠时段
	private TextView tv_server_shichang; // 服务时长
	private TextView tv_youhui_date; // 优惠日期
	private TextView tv_shouye_show; // 首页显示
	private TextView tv_nickname; // 服务技师
	private Button btn_btm_wyy_phone; // 商家电话
	private Button btn_btm_wyy_yue; //约聊
	private Button btn_btm_wyy;//我要约
	
	/**
	 * Stays 0 unless the launching intent supplies techId.
	 */
	private int techUserId ; // 技师id 
	private String techPhone ;// 技师电话
	private String jsNickName; // 技师名字
	private String storeAddr ; // 技师地址
	private String storeName ; //技师店名
	private int secCataCogId; // 二级目录id  

	private ServerItemDetailInfo mServerItemDetailInfo;
	private LoginResult mLoginResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_detail);
		
		// Read only here, so a login made after this screen opened is not seen by the buttons
		// until the activity is created again.
		mLoginResult = MySetting.getLoginResult(mActivity);
		// The field's current value, 0, is the fallback when the intent has no techId extra.
		techUserId = getIntent().getIntExtra("techId", techUserId);
		techPhone = getIntent().getStringExtra("techPhone");
		jsNickName = getIntent().getStringExtra("jsNickName");
		storeAddr = getIntent().getStringExtra("storeAddr");
		storeName = getIntent().getStringExtra("storeName");
		secCataCogId = getIntent().getIntExtra("secCataCogId", secCataCogId);
		
		// Views must be bound before the request starts, because showResult writes into them.
		findViewById();
		setListener();
		// The request reads the web name and token from mLoginResult when a stored login result
		// is present.
		ServerItemDetail();
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		btn_btm_wyy_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				Intent intent=new Intent();
				if(mLoginResult==null){
					intent.setClass(ServerItemDetailActivity.this, LoginActivity.class);
					ServerItemDetailActivity.this.startActivity(intent);
				}else{
	                // 直接拨打技师电话
	                Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + techPhone));
	                ServerItemDetailActivity.this.startActivity(callIntent);
				}
            }
		});
		btn_btm_wyy_yue.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				if(mLoginResult==null){
					intent.setClass(ServerItemDetailActivity.this, LoginActivity.class);
					ServerItemDetailActivity.this.startActivity(intent);
				}else{
					intent.setClass(ServerItemDetailActivity.this, DialogAffirmOrderYueActivity.class);
					intent.putExtra("techId", techUserId);
					intent.putExtra("nickName", jsNickName);
					ServerItemDetailActivity.this.startActivity(intent);
					
				}
			}
		});
		btn_btm_wyy.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				if (mLoginResult == null) {
					intent.setClass(ServerItemDetailActivity.this, LoginActivity.class);
					ServerItemDetailActivity.this.startActivity(intent);
				} else if (mServerItemDetailInfo != null) {
					intent.setClass(ServerItemDetailActivity.this, MyCalendarActivity.class);
					intent.putExtra("techId", techUserId);
					intent.putExtra("secondCataLogId",mServerItemDetailInfo.secondCatlog.secondCatalogId);
					intent.putExtra("consumeTime",mServerItemDetailInfo.secondCatlog.consumeTime);
					intent.putExtra("jsNickName", jsNickName);
					intent.putExtra("storeAddr", storeAddr);
					intent.putExtra("storeName", storeName);
					intent.putExtra("catalogName", mServerItemDetailInfo.secondCatlog.catalogName);
					// The discount window and price are added only when the item has discount
					// data; otherwise MyCalendarActivity gets just the base item extras and the
					// price.
					if (mServerItemDetailInfo.ferentialNew != null) {
						String beginTime = mServerItemDetailInfo.ferentialNew.beginTime;
						// Times go out as hhmmss strings and dates as yyyyMMdd strings, built by
						// transitionTime and transitionData.
						intent.putExtra("beginTime", transitionTime(beginTime));
						Log.d("beginTime", transitionTime(mServerItemDetailInfo.ferentialNew.beginTime));
						String endTime = mServerItemDetailInfo.ferentialNew.endTime;
						intent.putExtra("endTime", transitionTime(endTime));
						Log.d("endTime", transitionTime(mServerItemDetailInfo.ferentialNew.beginTime));
						intent.putExtra("beginDate", transitionData(mServerItemDetailInfo.ferentialNew.beginDate));
						Log.d("beginDate", transitionData(mServerItemDetailInfo.ferentialNew.beginDate));
						intent.putExtra("endDate", transitionData(mServerItemDetailInfo.ferentialNew.endData));
						Log.d("endDate", transitionData(mServerItemDetailInfo.ferentialNew.endData));
						intent.putExtra("disRate", mServerItemDetailInfo.ferentialNew.disCount);
						Log.d("disRatedisRatedisRatedisRate", mServerItemDetailInfo.ferentialNew.disCount+"");
						
					}
					intent.putExtra("price", mServerItemDetailInfo.secondCatlog.price);
					Log.d("pricepricepricepriceprice", mServerItemDetailInfo.secondCatlog.price+"");
					ServerItemDetailActivity.this.startActivity(intent);
				}
			}
		});
		
		
	}
	// 将数据转换为需要的格式
	private String transitionData(String data){
		// Expects a yyyy-MM-dd shaped string and keeps characters 0–3, 5–6 and 8–9, dropping the
		// separators at 4 and 7; a string shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		String beginTimeYear = data.substring(0, 4);
		String beginTimeMonth = data.substring(5, 7);
		String beginTimeDay = data.substring(8, 10);
		String rs=beginTimeYear+beginTimeMonth+beginTimeDay;
		Log.d("date", rs);
		return rs;
		
	}
	// 将时间转换为需要的格式 
	private String transitionTime(String data){
		
		Log.d("datadata", data);
		// Takes hours and minutes and forces the seconds to 00, e.g. "14:05" splits into "14" and
		// "05" and becomes "140500"; input without a colon throws ArrayIndexOutOfBoundsException.
		String[] timeStrings =  data.split(":");
		return timeStrings[0]+timeStrings[1] + "00";
		
	}
	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		tv_item_name = (TextView) findViewById(R.id.tv_item_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_pingri_price = (TextView) findViewById(R.id.tv_pingri_price);
		tv_youhui_time = (TextView) findViewById(R.id.tv_youhui_time);
		tv_server_shichang = (TextView) findViewById(R.id.tv_server_shichang);
		tv_youhui_date = (TextView) findViewById(R.id.tv_youhui_date);
		tv_shouye_show = (TextView) findViewById(R.id.tv_shouye_show);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		btn_btm_wyy_phone = (Button) findViewById(R.id.btn_btm_wyy_phone);
		btn_btm_wyy_yue = (Button) findViewById(R.id.btn_btm_wyy_yue);
		btn_btm_wyy = (Button) findViewById(R.id.btn_btm_wyy);
	}


	/**
	 * 服务详情页面
	 */
	static Qry<ServerItemDetailInfo> instance = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	public void ServerItemDetail() {
		String url = "https://www.service-host.example/ferenNewCat/ua/queryferenId";
		Map<String, Object> params = new HashMap<String, Object>();
		// webName and token are sent only when a login result exists; secCataCogId is always sent.
		if (mLoginResult != null) {
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
		}
		params.put("secCataCogId", secCataCogId);

		instance = new Qry<ServerItemDetailInfo>() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<ServerItemDetailInfo> resp) {
				if (resp != null && resp.isSuccess()) {
					mServerItemDetailInfo = resp.getData();
					
					// Later checks overwrite earlier ones: the price flag sets the price label,
					// the discount flag replaces it with the discount label, and both flags equal
					// to "1" give the combined label.
					String mishow = "";
					tv_item_name.setText(mServerItemDetailInfo.secondCatlog.catalogName);
					if (mServerItemDetailInfo.ferentialNew != null) {
						// Shows the discounted amount followed by the discount rate, both
						// formatted by MoneyUtil.
						tv_price.setText("￥" + MoneyUtil.int2Money(mServerItemDetailInfo.ferentialNew.disCount) + "/" + MoneyUtil.discount2Money(mServerItemDetailInfo.ferentialNew.disCountRate) + "折");
						tv_pingri_price.setText("平日价：￥" + MoneyUtil.int2Money(mServerItemDetailInfo.secondCatlog.price));
						tv_youhui_time.setText(mServerItemDetailInfo.ferentialNew.beginDate + "~" + mServerItemDetailInfo.ferentialNew.endData + "\n"
								 + mServerItemDetailInfo.ferentialNew.beginTime + "~" + mServerItemDetailInfo.ferentialNew.endTime + "，" + mServerItemDetailInfo.secondCatlog.catalogName + "享" + MoneyUtil.discount2Money(mServerItemDetailInfo.ferentialNew.disCountRate) + "折");
						tv_server_shichang.setText("服务时长：" + mServerItemDetailInfo.secondCatlog.getChangeTime);
						tv_youhui_date.setText("优  惠  日：" + ResolvedisCountDay(mServerItemDetailInfo.ferentialNew.disCountDay));
						if (mServerItemDetailInfo.secondCatlog.isShow.equals("1")) {
							mishow = "价格信息";
						}
						if (mServerItemDetailInfo.ferentialNew.isShow.equals("1")) {
							mishow = "优惠信息";
						}
						if (mServerItemDetailInfo.secondCatlog.isShow.equals("1") && mServerItemDetailInfo.ferentialNew.isShow.equals("1")) {
							mishow = "价格信息,优惠信息";
						}
						tv_shouye_show.setText("首页显示：" + mishow);
						tv_nickname.setVisibility(View.VISIBLE);
					} else {
						tv_pingri_price.setText("平日价：￥" + MoneyUtil.int2Money(mServerItemDetailInfo.secondCatlog.price));

						tv_server_shichang.setText("服务时长：" + mServerItemDetailInfo.secondCatlog.getChangeTime);
						tv_youhui_date.setText("优  惠  日：");
						if (mServerItemDetailInfo.secondCatlog.isShow.equals("1")) {
							mishow = "价格信息";
						}
						tv_shouye_show.setText("首页显示：" + mishow);
						tv_nickname.setVisibility(View.GONE);
					}

				} else {
					// A null response shows a no-response alert; a failed response shows the
					// server's own message.
					if (resp == null) {
						DlgUtil.alert("服务器未响应", mActivity, true);
					} else {
						DlgUtil.alert(resp.getMsg(), mActivity, true);
					}
				}
			}

			@Override
			public void showRS(String resp) {

			}
		};

		// A TypeToken keeps the generic type JsonResp<ServerItemDetailInfo>, which would otherwise
		// be erased, so the response can be parsed into it.
		Type type = new TypeToken<JsonResp<ServerItemDetailInfo>>() {
		}.getType();
		new HttpTaskProgressBar<ServerItemDetailInfo>(mActivity, instance,
				type).execute(new HttpReq("POST", url, params));
	}
	
	
	/**
	 * Reads a 7-character flag string where position 0 is Sunday through position 6 Saturday; each
	 * "1" adds that weekday, and the names are joined by a full-width comma. For example,
	 * "0100010" gives Monday and Friday. Any other character counts as not selected, all zeros
	 * give an empty string, and a string of any other length is returned unchanged.
	 */
	public static String ResolvedisCountDay(String disCountDay) {
		String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		String s;
		if (disCountDay.length() == 7) {
			List<String> disCountDayreturnl = new ArrayList<String>();
			int i;
			String mdisCountDay = disCountDay;
			for (i = 0; i < 7; i++) {
				if (mdisCountDay.substring(0, 1).equals("1")) {
					disCountDayreturnl.add(week[i]);
				}
				// Drops the first character each pass, so substring(0, 1) always reads the flag
				// for day i.
				mdisCountDay = mdisCountDay.substring(1);
			}
			s = "";
			for (i = 0; i < disCountDayreturnl.size(); i++) {
				s = s + disCountDayreturnl.get(i);
				// Adds a comma between names only, never after the last one.
				if (i != disCountDayreturnl.size() - 1) {
					s = s + "，";
				}
			}
			return s;
		}
		return disCountDay;
	}
	

}
