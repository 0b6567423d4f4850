/*
 * Lets the user pick a province, city and county on three linked wheels, post the chosen codes to
 * the server and return the picked text to the caller. Tapping the city field opens the picker
 * panel and fetches the whole province, city and county tree over HTTP into areas. The scroll
 * callback then rebuilds the lower wheels from the indexes currProId, currCityId and currAreaId.
 * Confirming the panel copies the names into the field and the codes into provinceid, areaid and
 * cantoncode, which the submit button sends with the login credentials. A broadcast with the order
 * action closes the screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.wyy.bean.AreaBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.UserLogin;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.widget.wheel.ArrayWheelAdapter;
import com.android.wyy.widget.wheel.OnWheelScrollListener;
import com.android.wyy.widget.wheel.WheelView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModCityActivity extends BaseActivity implements View.OnClickListener, OnWheelScrollListener {

	private ImageButton back;
	private Activity mActivity = this;
	
	private TextView city;
	private WheelView wv_province;
	private WheelView wv_city;
	private WheelView wv_area;
	private Button btn_ok;
	
	private List<AreaBean> areas;
	private String[] provinces;
	
	/**
	 * Indexes into areas, into that province's proAreaList and into that city's proCantonList.
	 * When a higher wheel changes, the lower ones are reset to 0 so they stay inside the new,
	 * possibly shorter, lists.
	 */
	private int currProId = 0;
	private int currCityId = 0;
	private int currAreaId = 0;
	
	private LoginResult loginResult;
	Qry<List<AreaBean>> qry;
	
	View btn_ok_address, btn_cancel_address, layout;
	Qry<UserLogin> instance = null;
	OrderReceiver receiver;
	/**
	 * Set by the confirm button and read by the upload. areaid is also overwritten while the city
	 * wheel labels are built.
	 */
	String provinceid, areaid, cantoncode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mod_city);
		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		loginResult = MySetting.getLoginResult(mActivity);
		findViewById();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void findViewById(){
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		city = (TextView) findViewById(R.id.city);
		wv_province = (WheelView) findViewById(R.id.wv_province);
		wv_province.setVisibleItems(5);
		wv_province.setCyclic(true);
		wv_province.addScrollingListener(this);
		wv_city = (WheelView) findViewById(R.id.wv_city);
		wv_city.setVisibleItems(5);
		wv_city.setCyclic(true);
		wv_city.addScrollingListener(this);
		wv_area = (WheelView) findViewById(R.id.wv_area);
		wv_area.setVisibleItems(5);
		wv_area.setCyclic(true);
		wv_area.addScrollingListener(this);
		city.setEnabled(true);
		city.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.submit);
		btn_ok.setOnClickListener(this);
		
		layout = findViewById(R.id.layout);
		
		btn_cancel_address = findViewById(R.id.btn_cancel_address);  
		btn_cancel_address.setOnClickListener(this);
		
		btn_ok_address = findViewById(R.id.btn_ok_address);  
		btn_ok_address.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok_address:
			// If no tree has loaded yet, confirming does nothing and the panel stays open.
			if(areas != null && areas.size() > 0){
				//设置地址
				String address = areas.get(currProId).proAreaList.get(currCityId).areaName+" "+areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(currAreaId).cantonName;
				//取code
				provinceid = areas.get(currProId).provinceId;// 省
				areaid = areas.get(currProId).proAreaList.get(currCityId).areaId;// 市
				cantoncode = areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(
																currAreaId).cantonCode;// 县
				// The field gets the full city and county names, not the wheel labels, which may
				// be cut to three characters.
				city.setText(address);
				layout.setVisibility(View.GONE);
			}
			
			break;
		//上传所在城市	
		case R.id.submit:
			// Empty text is taken to mean no place has been confirmed, so nothing is uploaded.
			if(city.getText() == null || city.getText().toString().equals("")){
				DlgUtil.alert("请选择所在城市！", mActivity, false);
			}else{
				UploadmineIntroduction();
				// 点击提交，隐藏输入法
				InputMethodManager imma = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imma.hideSoftInputFromWindow(city.getWindowToken(), 0);
			}
			break;
		case R.id.back:
			// RESULT_CANCELED tells the caller nothing changed. The keyboard is hidden before the
			// screen finishes.
			this.setResult(Activity.RESULT_CANCELED);
			// 点击返回，隐藏输入法
			InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(city.getWindowToken(), 0);
			mActivity.finish();
			break;
		case R.id.btn_cancel_address:
			layout.setVisibility(View.GONE);
			break;
		case R.id.city:
			layout.setVisibility(View.VISIBLE);
			// Clearing an existing list makes the size check below pass, so every tap on the field
			// fetches the tree again. While that fetch runs, onScrollingFinished sees an empty
			// list and returns early.
			if (areas != null) {
				areas.clear();
			}
			if (areas == null || areas.size() == 0) {
				String url = "https://www.app-server.example/general/ua/queryProvinceAreaCantonBynationId";
				Map<String, Object> options = new HashMap<String, Object>();
				// webName and token come from the stored login result and go with every request on
				// this screen.
				options.put("webName", loginResult.getWebName());
				options.put("token", loginResult.getToken());
				options.put("nationId", "NL00000037");
				
				// The anonymous TypeToken subclass keeps the full generic type, so the JSON parser
				// can build a JsonResp holding a List of AreaBean.
				Type type = new TypeToken<JsonResp<List<AreaBean>>>() {}.getType();
				qry = new Qry<List<AreaBean>>() {
					@SuppressWarnings("null")
					public void showResult(
							JsonResp<List<AreaBean>> simpleResp) {
						// On success, all three wheels are filled from the tree at the current
						// indexes, which keep their values from earlier scrolling.
						if (simpleResp.isSuccess()) {
							areas = simpleResp.getData();
							provinces = new String[areas.size()];
							for (int i = 0; i < provinces.length; i++) {
								// Labels longer than three characters are cut to their first three
								// characters plus "...", so a five-character name shows three
								// characters and "...". Names of three characters or fewer pass
								// through unchanged.
								if(areas.get(i).provinceName.length()>3){
									provinces[i] = areas.get(i).provinceName.substring(0, 3)+"...";
								}else{
									provinces[i] = areas.get(i).provinceName;
								}
							}
							wv_province.setAdapter(new ArrayWheelAdapter<String>(provinces));
							String[] citys = new String[areas.get(currProId).proAreaList.size()];
							for (int i = 0; i < citys.length; i++) {
								if(areas.get(currProId).proAreaList.get(i).areaName.length()>3){
									citys[i] = areas.get(currProId).proAreaList.get(i).areaName.substring(0, 3)+"...";
								}else{
									citys[i] = areas.get(currProId).proAreaList.get(i).areaName;
								}
								areaid = areas.get(currProId).proAreaList.get(i).areaId;
							}
							wv_city.setAdapter(new ArrayWheelAdapter<String>(citys));
							// When there is only one city, the wheel is not cyclic, so that single
							// entry does not wrap around.
							if(citys.length == 1)
								wv_city.setCyclic(false);
							else
								wv_city.setCyclic(true);
							String[] areas1 = new String[areas.get(currProId).proAreaList.get(currCityId).proCantonList
									.size()];
							for (int i = 0; i < areas1.length; i++) {
								if(areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName.length()>3){
									areas1[i] = areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName.substring(0, 3)+"...";
								}else{
									areas1[i] = areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName;
								}
								
							}
							wv_area.setAdapter(new ArrayWheelAdapter<String>(areas1));
						} else {
							DlgUtil.alert(simpleResp.getMsg(), mActivity, true);
						}
					}

					public boolean showSuggestMsg() {
						return false;
					}

					public void doQuery() {
					}

					public void showRS(String str) {
					}
				};
				// HttpTaskProgressBar sends the POST and hands the parsed response to
				// qry.showResult.
				new HttpTaskProgressBar<List<AreaBean>>(mActivity, qry,
						type).execute(new HttpReq("POST", url, options, false, false));
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key gives the same cancelled result as the back button, without hiding the
		// keyboard.
		this.setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	//上传所选的省、市、县
		private void UploadmineIntroduction() {
			String url = "https://www.app-server.example/user/modProvinceById";
			Map<String, Object> options = new HashMap<String, Object>();
			options.put("webName", loginResult.getWebName());
	 		options.put("token", loginResult.getToken());
	 		options.put("provinceid", provinceid);
	 		options.put("areaid", areaid);
	 		options.put("cantoncode", cantoncode);
			instance = new Qry<UserLogin>() {
				public void showResult(
						JsonResp<UserLogin> simpleResp) {
					if (simpleResp != null && simpleResp.isSuccess()) {
						Bundle bundle = new Bundle();
						bundle.putString("city", city.getText().toString());
						Intent intent = new Intent();
						intent.putExtras(bundle);
						ModCityActivity.this.setResult(Activity.RESULT_OK,intent);
						mActivity.finish();
					}else if (simpleResp == null) {
						return;
					}else if (simpleResp.getMsg().equals("请登录")) {
						Intent intent = new Intent(ModCityActivity.this,LoginActivity.class);
						startActivity(intent);
					}else {
						DlgUtil.alert(simpleResp.getMsg(), mActivity, false);
					}
				}

				public boolean showSuggestMsg() {
					return false;
				}

				public void doQuery() {
				}

				public void showRS(String str) {
				}
			};
			Type type = new TypeToken<JsonResp<UserLogin>>(){}.getType();
			new HttpTaskProgressBar<UserLogin>(mActivity,
					instance, type).execute(new HttpReq("POST", url,
					options));
		}
		
		
		public class OrderReceiver extends BroadcastReceiver {
			/**
			 * This is the same action string as MoneyActivity's receiver, so one broadcast closes
			 * both screens.
			 */
			public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ORDER_ACTION)) {
					ModCityActivity.this.finish();
				}
			}
		}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// While the picker reloads, the list is empty and the wheels still show the old names.
		if (areas == null || areas.size() == 0) {
			return;
		}
		// The wheel's view id tells which of the three wheels stopped. Each level only rebuilds
		// the levels below it.
		switch (wheel.getId()) {
		case R.id.wv_province:
			// For example, if the province wheel stops on index 4, the city wheel is rebuilt from
			// province 4's cities. Then the county wheel is rebuilt from that province's first
			// city.
			currProId = wheel.getCurrentItem();
			String[] citys = new String[areas.get(currProId).proAreaList.size()];
			for (int i = 0; i < citys.length; i++) {
				if(areas.get(currProId).proAreaList.get(i).areaName.length()>3){
					citys[i] = areas.get(currProId).proAreaList.get(i).areaName.substring(0, 3)+"...";
				}else{
					citys[i] = areas.get(currProId).proAreaList.get(i).areaName;
				}
				areaid = areas.get(currProId).proAreaList.get(i).areaId;
			}
			wv_city.setAdapter(new ArrayWheelAdapter<String>(citys));
			wv_city.setCurrentItem(0);
			// Lists shorter than the five visible rows are made non-cyclic. Lists of five or more
			// wrap around.
			if(citys.length < 5)
				wv_city.setCyclic(false);
			else
				wv_city.setCyclic(true);
			// This reset must come before the county loop below, because that loop indexes
			// proAreaList by currCityId. An old index could be past the end of the new province's
			// city list.
			currCityId = 0;
			String[] areas1 = new String[areas.get(currProId).proAreaList.get(
					currCityId).proCantonList.size()];
			for (int i = 0; i < areas1.length; i++) {
				//县名超过3个字时截断
				if(areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName.length()>3){
					areas1[i] = areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName.substring(0, 3)+"...";
				}else{
					areas1[i] = areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName;
				}
			}
			wv_area.setAdapter(new ArrayWheelAdapter<String>(areas1));
			wv_area.setCurrentItem(0);
			if(areas1.length < 5)
				wv_area.setCyclic(false);
			else
				wv_area.setCyclic(true);
			currAreaId = 0;
			break;
		case R.id.wv_city:
			// Changing the city keeps the province index and rebuilds only the county wheel from
			// the new city.
			currCityId = wheel.getCurrentItem();
			String[] areas2 = new String[areas.get(currProId).proAreaList
					.get(currCityId).proCantonList.size()];
			for (int i = 0; i < areas2.length; i++) {
				if(areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName.length()>3){
					areas2[i] = areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName.substring(0, 3)+"...";
				}else{
					areas2[i] = areas.get(currProId).proAreaList.get(currCityId).proCantonList.get(i).cantonName;
				}
			}
			wv_area.setAdapter(new ArrayWheelAdapter<String>(areas2));
			wv_area.setCurrentItem(0);
			if(areas2.length < 5)
				wv_area.setCyclic(false);
			else
				wv_area.setCyclic(true);
			
			currAreaId = 0;
			break;
		case R.id.wv_area:
			// A county change only records its index, which the confirm button reads.
			currAreaId = wheel.getCurrentItem();
			break;
		}
	}
}
