/*
 * Lets a logged-in user replace the bound bank card. onCreate loads the login result, binds views
 * and listeners, then fires two POST requests whose callbacks fill the bank and region wheel
 * pickers and store the first entry's code in mineBank and cardCity. Scrolling a wheel updates
 * both the shown name and the stored code. The OK buttons set the shown name from the last
 * scrolled index. The code button requests an SMS, and the submit button validates the form,
 * encodes the saved pay password and posts the change, closing the screen on success. Each request
 * keeps its Qry callback in a static field that onDestroy clears.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.BankList;
import com.android.wyy.bean.BankProvince;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PasswordUtil;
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

/**
 * 修改银行卡信息
 */
public class BankCardChangeActivity extends BaseActivity {
	
	/**
	 * Self-references so the anonymous listeners and Qry callbacks can pass the activity or
	 * context without qualifying this.
	 */
	private Activity mActivity = this;			//Activity
	private Context context = this;
	/**
	 * Opened on the "Certification" file in onCreate; on submit the saved "a_pwd" pay password is
	 * read from it.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private ImageButton sidelips;				//返回

	private TextView aMinebank;					//所属
	private EditText aCard;						//新卡号
	private EditText aRecard;					//再次输入
	private TextView aCardcity;					//区域
	private TextView aPhone;					//手机
	private EditText aYzm;						//验证码
	private Button aGetYzm;						//获取验证码
	private Button aSure;						//确定

	// 所属银行选择器
	private RelativeLayout bankWheel;
	private Button btnOk;
	private Button btnCancle;

	// 银行卡所在地选择器
	private RelativeLayout bankWheelAddress;
	private Button btnOkAddress;
	private Button btnCancleAddress;
	
	/**
	 * Static, so it outlives this instance until onDestroy nulls it.
	 */
	static Qry<Object> qry = null;					//获取验证码提交参数
	String a_card;							//新卡号
	String a_recard;						//再次输入
	String cardCityText;					//区域（文字）
	String a_yzm;							//验证码
	String mineBankText;					//所属(文字）
	
	private LoginResult loginResult;
	/**
	 * Set from the selected province's provinceid, on download and after each wheel scroll, and
	 * sent as regaddress.
	 */
	String cardCity;						//区域（代码）
	String payPwd;
	String pasString;
	/**
	 * Set from the selected bank's bankCode, on download and after each wheel scroll, and sent as
	 * bankcode.
	 */
	String mineBank;						//所属（代码）
	
	/**
	 * newValue indexes listBankLists and newValueCity indexes listBankProvinces; each is reset to
	 * 0 when its list arrives.
	 */
	int newValue = 0;
	int newValueCity = 0;
	

	static Qry instanceBindList = null;
	private List<BankList> listBankLists;

	static Qry instanceBindProvince = null;
	private List<BankProvince> listBankProvinces;

	static Qry<JsonResp> instanceBindCard = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.account_bankcardchange_info);
		// Keeps the keyboard closed when the screen opens, until the user taps an input field.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 

		// Must be loaded before findViewById, which formats the phone from webName, and before the
		// downloads, which send webName and token.
		loginResult = MySetting.getLoginResult(context);
		sharedPreferences = getSharedPreferences("Certification",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		findViewById();
		setListener();
		
		// 初始化银行列表选择器
		downloadBankList(mActivity);
		// 初始化地区列表
		downloadBankProvince(mActivity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static fields would otherwise keep the anonymous callbacks, and the activity they
		// capture, after destruction.
		qry = null;
		instanceBindList = null;
		instanceBindProvince = null;
		instanceBindCard = null;
	}

	private void setListener() {
		sidelips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//银行响应事件
		aMinebank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one picker is visible at a time; opening one hides the other.
				bankWheel.setVisibility(View.VISIBLE);
				bankWheelAddress.setVisibility(View.GONE);
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankWheel.setVisibility(View.GONE);
				bankWheelAddress.setVisibility(View.GONE);
				// The list is null before the download answers or when it carried no data, so OK
				// then only closes the picker.
				if (listBankLists != null)
					aMinebank.setText(listBankLists.get(newValue)
							.getBankName());
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankWheel.setVisibility(View.GONE);
				bankWheelAddress.setVisibility(View.GONE);
				// Clearing the text makes the submit check ask for a bank again.
				aMinebank.setText("");
			}
		});
		
		//地区响应事件
		aCardcity.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//EditText弹出后，系统自带键盘关闭“代码块”
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(aCardcity.getWindowToken(),0);
				
				bankWheelAddress.setVisibility(View.VISIBLE);
				bankWheel.setVisibility(View.GONE);
			}
		});
		btnOkAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankWheelAddress.setVisibility(View.GONE);
				bankWheel.setVisibility(View.GONE);
				if (listBankProvinces != null)
					aCardcity.setText(listBankProvinces.get(
							newValueCity).getProvincename());
			}
		});
		btnCancleAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankWheelAddress.setVisibility(View.GONE);
				bankWheel.setVisibility(View.GONE);
				aCardcity.setText("");
			}
		});
		
		//获取验证码响应事件
		aGetYzm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Asks the server to send a verification SMS for this account's webName; the reply
				// message is shown in a dialog on both success and failure.
				String url = "https://www.cardbind.example/pubBindCard/sendBindCardMsg";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("webName", loginResult.getWebName());
				// The same message type is later sent as the string "12" with the change request.
				params.put("msgType", 12);
				
				qry = new Qry<Object>() {

					@Override
					public void doQuery() {
					}

					@Override
					public boolean showSuggestMsg() {
						return false;
					}

					@Override
					public void showResult(JsonResp resp) {
						if (resp.isSuccess()) {
							DlgUtil.alert(resp.getMsg(), mActivity,
									false);
						} else {
							DlgUtil.alert(resp.getMsg(), mActivity,
									false);
						}
					}

					@Override
					public void showRS(String token) {
					}
				};
				// TypeToken keeps the generic type JsonResp<Object> at runtime, which a class
				// literal cannot express because of erasure.
				Type type = new TypeToken<JsonResp<Object>>() {
				}.getType();
				new HttpTaskProgressBar<Object>(mActivity, qry,
						type).execute(new HttpReq[]{new HttpReq("POST", url, params)});
			}
		});
		
		//确定响应事件
		aSure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Values are re-read and trimmed on every tap, so whitespace-only entries count as
				// empty.
				mineBankText = aMinebank.getText().toString().trim();
				a_card = aCard.getText().toString().trim();
				a_recard = aRecard.getText().toString().trim();
				cardCityText = aCardcity.getText().toString().trim();
				a_yzm = aYzm.getText().toString().trim();
				
				// Checks run in order and the first failure shows an alert and sends nothing; for
				// example card "6222" and repeat "6223" are both non-empty and reach the mismatch
				// alert.
				if (mineBankText.equals("")) {
					DlgUtil.alert("请选择所属银行",mActivity, false);
				} else if (a_card.equals("")) {
					DlgUtil.alert("请输入您的银行卡号",mActivity, false);
				} else if (a_recard.equals("")) {
					DlgUtil.alert("请再次输入您的银行卡号",mActivity, false);
				} else if (!a_recard.equals(a_card)) {
					DlgUtil.alert("两次输入银行卡号不一致",mActivity, false);
				} else if (cardCityText.equals("")) {
					DlgUtil.alert("请选择银行卡所在地",mActivity, false);
				} else if (a_yzm.equals("")) {
					DlgUtil.alert("请输入您的验证码",mActivity, false);
				} else if (a_yzm.length() < 6) {
					DlgUtil.alert("验证码长度为6位",mActivity, false);
				} else {
					// The default is the payPwd field, which is null until set, so with no saved
					// "a_pwd" the trim below throws NullPointerException, caught to show the alert
					// and return before any request.
					payPwd = sharedPreferences.getString("a_pwd",
							payPwd);
					try {
						pasString = PasswordUtil.encode(context,
								payPwd.trim());
					} catch (Exception e) {
						e.printStackTrace();
						DlgUtil.alert("支付密码获取失败", mActivity, false);
						return;
					}
					// Both card entries are equal by now; mineBank and cardCity are the codes
					// captured from the wheels, not the display text.
					downloadModSet(mActivity,a_card,a_recard, mineBank,
							"01", cardCity, pasString,"12",a_yzm);
				}
			}
		});
	}
		

	/**
	 * 下载银行列表
     */
	private void downloadBankList(Activity ctx) {
		String url = "https://www.cardbind.example/pubBindCard/BankList";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());

		instanceBindList = new Qry() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// Unchecked cast of the parsed data; a null list returns silently, with no alert
				// even when the request failed.
				listBankLists = (List<BankList>) resp.getData();
				if (null == listBankLists)
					return;
				if (resp.isSuccess()) {

					// Names are copied in list order, so wheel index i maps to
					// listBankLists.get(i); three banks give a three-item wheel.
					int size = listBankLists.size();
					String[] bankLists = new String[size];
					for (int i = 0; i < bankLists.length; i++) {
						bankLists[i] = listBankLists.get(i)
								.getBankName();
					}
					// 初始化银行代码
					newValue = 0;
					// Preselects the first bank's code while the bank text stays empty until the
					// user scrolls or presses OK.
					mineBank = listBankLists.get(
							newValue).getBankCode();
					WheelView wv = (WheelView) mActivity
							.findViewById(R.id.wheel_bank);
					wv.setAdapter(new ArrayWheelAdapter<String>(bankLists));
					wv.setCurrentItem(newValue);
					// A new listener is added each time this callback handles a successful
					// response.
					wv.addScrollingListener(new OnWheelScrollListener() {
						@Override
						public void onScrollingStarted(WheelView wheel) {
						}

						@Override
						public void onScrollingFinished(WheelView wheel) {
							// Reads the settled index only after scrolling ends, taking name and
							// code from the same entry.
							newValue = wheel.getCurrentItem();
							aMinebank.setText(listBankLists.get(
									newValue).getBankName());
							mineBank = listBankLists.get(
									newValue).getBankCode();
						}
					});

				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void showRS(String ret) {
			}
		};
		Type type = new TypeToken<JsonResp<List<BankList>>>() {
		}.getType();
		new HttpTaskProgressBar(ctx, instanceBindList,
				type).execute(new HttpReq[] {new HttpReq("POST", url, params)});
	}
	
	
	
	/**
	 * 下载地区列表
	 */
	private void downloadBankProvince(Activity ctx) {
		String url = "https://www.cardbind.example/general/searchProvince";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());

		instanceBindProvince = new Qry() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {

				// Same pattern as the bank list: a null list returns silently, otherwise province
				// names fill the region wheel by index.
				listBankProvinces = (List<BankProvince>) resp.getData();
				if (null == listBankProvinces)
					return;

				if (resp.isSuccess()) {
					String[] bankProvinces = new String[listBankProvinces
							.size()];
					for (int i = 0; i < bankProvinces.length; i++) {
						bankProvinces[i] = listBankProvinces.get(i)
								.getProvincename();
					}
					// 初始化区域
					newValueCity = 0;
					// Preselects the first province's id as the region code before the user picks
					// one.
					cardCity = listBankProvinces.get(
							newValueCity).getProvinceid();
					WheelView wv = (WheelView) mActivity
							.findViewById(R.id.wheel_bank_address);
					wv.setAdapter(new ArrayWheelAdapter<String>(bankProvinces));
					wv.setCurrentItem(newValueCity);
					wv.addScrollingListener(new OnWheelScrollListener() {
						@Override
						public void onScrollingStarted(WheelView wheel) {
						}

						@Override
						public void onScrollingFinished(WheelView wheel) {
							// Takes the settled index so the shown province name and the region
							// code stay from the same entry.
							newValueCity = wheel.getCurrentItem();
							aCardcity.setText(listBankProvinces.get(
									newValueCity).getProvincename());
							cardCity = listBankProvinces.get(
									newValueCity).getProvinceid();
						}
					});

				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void showRS(String ret) {
			}
		};
		Type type = new TypeToken<JsonResp<List<BankProvince>>>() {
		}.getType();
		new HttpTaskProgressBar(ctx, instanceBindProvince,
				type).execute(new HttpReq[] {new HttpReq("POST", url, params)});
	}
	
	
	
	/**
	 * 修改银行卡
	 * @param ctx(Activity),cardno(新银行卡号),cardnoOK（再次输入银行卡），bankcode(所属银行编码)
	 * @param cardtype(银行卡类型，01),regaddress（所属区域编码）,payPwd（支付密码),msgType(短信类型12),verifycode（手机验证码）
	 */
	private void downloadModSet(final Activity ctx, String cardno,String cardnoOK,String bankcode, String cardtype, String regaddress, String payPwd, String msgType, String verifycode) {
		// Sends the token, new card, bank and region codes, encoded pay password and SMS code;
		// success shows a toast and finishes, failure shows a dialog and keeps the form.
		String url = "https://www.cardbind.example/pubBindCard/modBankcard";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("cardno", cardno);
		params.put("cardnoOK", cardnoOK);
		params.put("bankcode", bankcode);
		params.put("cardtype", cardtype);
		params.put("regaddress",regaddress);
		params.put("payPwd", payPwd);
		params.put("msgType", msgType);
		params.put("verifycode", verifycode);
		

		instanceBindCard = new Qry<JsonResp>() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					// The application context lets the toast stay on screen after finish() removes
					// this activity.
					Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_LONG).show();
					finish();
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void showRS(String token) {

			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar(ctx, instanceBindCard, type)
				.execute(new HttpReq[]{new HttpReq("POST",url, params,false,false)});
	}
	
	
	
	private void findViewById() {
		
		sidelips = (ImageButton) findViewById(R.id.back);
		aMinebank = (TextView) findViewById(R.id.minebank);
		aCard = (EditText) findViewById(R.id.card);
		aRecard = (EditText) findViewById(R.id.recard);
		aCardcity = (TextView) findViewById(R.id.cardcity);
		aPhone = (TextView) findViewById(R.id.tv_phone);
		aYzm = (EditText) findViewById(R.id.yzm);
		aGetYzm = (Button) findViewById(R.id.getYzm);
		aSure = (Button) findViewById(R.id.sure);

		bankWheel = (RelativeLayout) findViewById(R.id.layout_wheel);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancle = (Button) findViewById(R.id.btn_cancle);

		bankWheelAddress = (RelativeLayout) findViewById(R.id.layout_wheel_address);
		btnOkAddress = (Button) findViewById(R.id.btn_ok_address);
		btnCancleAddress = (Button) findViewById(R.id.btn_cancle_address);

		// The account's webName is shown, masked, as the phone number.
		String phone = phoneString(loginResult
                .getWebName());
		aPhone.setText(phone);
	}

	/**
	 * Keeps characters 0 to 2 and 8 to 10 and puts five asterisks between them, so "12345678901"
	 * becomes "123*****901"; input shorter than 11 characters throws
	 * StringIndexOutOfBoundsException, and characters after index 10 are dropped.
	 */
	public String phoneString(String phoneNumber) {
		StringBuilder phoneString = null;
		String phoneNumberTop = phoneNumber.substring(0, 3);
		String phoneNumberBeffer = phoneNumber.substring(8, 11);

		phoneString = new StringBuilder(phoneNumberTop);
		phoneString.append("*****");
		phoneString.append(phoneNumberBeffer);
		return phoneString.toString();
	}

}
