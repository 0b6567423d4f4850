/*
 * Lets a logged-in user bind a bank card. It loads a bank list and a province list from the server
 * into two wheel pickers, then collects a bank, the card number typed twice, a province and an SMS
 * code, and posts them with the encoded payment passwords. The chosen bank code and province id
 * are kept in mineBank and cardCity; each is set when its list loads and updated whenever its
 * wheel stops scrolling. Each request is a Qry callback held in a static field and run by
 * HttpTaskProgressBar. A successful bind records the card in the "Certification" preferences and
 * closes the screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class BankCardBundActivity extends BaseActivity {
	private Activity mActivity = this;
	private Context context = this;

	private ImageButton sidelips;// 侧滑
	private EditText aCard, aRecard, aYzm;//银行卡，重复输入银行卡、验证码
	private TextView aMinebank, aCardcity, aPhone;//银行、所在地、电话号码
	private Button aSure, aGetYzm; //确定绑定、获取验证码
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private RelativeLayout bankWheel, bankWheelAddress;// 银行选择
	private LoginResult loginResult;
	private Button btnOk, btnCancle, btnOkAddress, btnCancleAddress;

	/**
	 * Trimmed copies of the form, taken again on every submit press; pasString and payOkString
	 * hold the encoded payment passwords sent to the server.
	 */
	String a_card, a_recard, a_yzm, mineBankText, cardCityText, pasString,
			payOkString;
	String payPwd, payPwdOK;
	/**
	 * Server codes for the chosen bank and province, not their display names; both stay null until
	 * their list loads successfully.
	 */
	String mineBank, cardCity;

	/**
	 * Wheel positions into listBankLists and listBankProvinces, reset to 0 whenever a list loads
	 * and read by the matching OK button.
	 */
	int newValue = 0, newValueCity = 0;
	private List<BankList> listBankLists;
	private List<BankProvince> listBankProvinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bankcardbund_info);

		// Keeps the keyboard closed when the screen opens, so the form is visible before any field
		// is tapped.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Supplies the webName and token sent with every request below.
		loginResult = MySetting.getLoginResult(context);

		// The same preferences file supplies the payment passwords on submit and receives the bind
		// result on success.
		sharedPreferences = this.getSharedPreferences("Certification",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		// Views must be looked up before listeners are attached to them, and before the downloads
		// whose callbacks fill them.
		findViewById();
		setListener();
		downloadBankList(mActivity);// 获取银行列表
		downloadBankProvince(mActivity);// 省份列表
	}

	private void findViewById() {
		this.sidelips = (ImageButton) this.findViewById(R.id.back);
		this.aMinebank = (TextView) this.findViewById(R.id.minebank);
		this.aCard = (EditText) this.findViewById(R.id.card);
		this.aRecard = (EditText) this.findViewById(R.id.recard);
		this.aCardcity = (TextView) this.findViewById(R.id.cardcity);
		this.aPhone = (TextView) this.findViewById(R.id.tv_phone);
		this.aYzm = (EditText) this.findViewById(R.id.yzm);
		this.aGetYzm = (Button) this.findViewById(R.id.getYzm);
		this.aSure = (Button) this.findViewById(R.id.sure);
		this.bankWheel = (RelativeLayout) this.findViewById(R.id.layout_wheel);
		this.btnOk = (Button) this.findViewById(R.id.btn_ok);
		this.btnCancle = (Button) this.findViewById(R.id.btn_cancle);
		this.bankWheelAddress = (RelativeLayout) this
				.findViewById(R.id.layout_wheel_address);
		this.btnOkAddress = (Button) this.findViewById(R.id.btn_ok_address);
		this.btnCancleAddress = (Button) this
				.findViewById(R.id.btn_cancle_address);

		// Without a login result the phone label is left as laid out.
		if (loginResult != null) {
			String phone = phoneString(loginResult.getWebName());
			aPhone.setText(phone);
		}

	}

	/**
	 * 截取手机号
	 */
	public String phoneString(String phoneNumber) {
		// Expects at least 11 characters and keeps the first three and the characters at indices 8
		// to 10, for example "12345678901" becomes "123*****901"; shorter input makes substring
		// throw StringIndexOutOfBoundsException.
		String phoneNumberTop = phoneNumber.substring(0, 3);
		String phoneNumberBeffer = phoneNumber.substring(8, 11);

		return phoneNumberTop + "*****" + phoneNumberBeffer;
	}

	private void setListener() {

		/**
		 * 返回
		 */

		sidelips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Closes the keyboard before finishing so it does not stay open over the previous
				// screen.
				imm.hideSoftInputFromWindow(aMinebank.getWindowToken(), 0);
				finish();

			}
		});
		/**
		 * 显示银行列表
		 */
		aMinebank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one picker is shown at a time; opening the bank wheel hides the province
				// wheel.
				bankWheel.setVisibility(View.VISIBLE);
				bankWheelAddress.setVisibility(View.GONE);
			}
		});

		/**
		 * 银行列表选择
		 */
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bankWheel.setVisibility(View.GONE);
				bankWheelAddress.setVisibility(View.GONE);
				// The list is null until the bank download succeeds; newValue is the position
				// where the wheel last stopped.
				if (listBankLists != null) {
					aMinebank.setText(listBankLists.get(newValue).getBankName());
				}

			}
		});

		/**
		 * 取消银行列表选择
		 */
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bankWheel.setVisibility(View.GONE);
				bankWheelAddress.setVisibility(View.GONE);
				// An empty label makes the submit check ask for a bank again.
				aMinebank.setText("");

			}
		});

		/**
		 * 显示银行地址列表
		 */
		aCardcity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(aCardcity.getWindowToken(), 0);
				bankWheelAddress.setVisibility(View.VISIBLE);
				bankWheel.setVisibility(View.GONE);
			}
		});

		/**
		 * 银行地址列表选择
		 */
		btnOkAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bankWheelAddress.setVisibility(View.GONE);
				bankWheel.setVisibility(View.GONE);
				if (listBankProvinces != null) {
					aCardcity.setText(listBankProvinces.get(newValueCity)
							.getProvincename());
				}

			}
		});

		/**
		 * 取消银行地址列表选择
		 */
		btnCancleAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bankWheelAddress.setVisibility(View.GONE);
				bankWheel.setVisibility(View.GONE);
				// An empty label makes the submit check ask for a location again.
				aCardcity.setText("");

			}
		});

		/**
		 * 获取验证码
		 */
		aGetYzm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String url = "https://www.bindcard.example/pubBindCard/sendBindCardMsg";
	
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("webName", loginResult.getWebName());
				// The message type is sent as the integer shown, unchanged.
				params.put("msgType", 11);
				
				qry = new Qry<Object>() {

					@Override
					public void doQuery() {
					}

					@Override
					public boolean showSuggestMsg() {
						return false;
					}

					@Override
					public void showRS(String rs) {
					}

					@Override
					public void showResult(JsonResp resp) {
						// Both outcomes show the server's message in the same alert; success does
						// not change the form.
						if (resp.isSuccess()) {
							DlgUtil.alert(resp.getMsg(), mActivity, false);
						} else {
							DlgUtil.alert(resp.getMsg(), mActivity, false);
						}
					}
				};
				// The anonymous TypeToken subclass keeps the generic type so the response can be
				// parsed into JsonResp.
				Type type = new TypeToken<JsonResp<Object>>() {}.getType();
				new HttpTaskProgressBar<Object>(mActivity, qry, type).execute(new HttpReq("POST", url, params));
			}
		});

		/**
		 * 确定
		 */
		aSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mineBankText = aMinebank.getText().toString().trim();
				a_card = aCard.getText().toString().trim();
				a_recard = aRecard.getText().toString().trim();
				cardCityText = aCardcity.getText().toString().trim();
				a_yzm = aYzm.getText().toString().trim();

				// Checks run in this order and only the first failing one is reported, so the user
				// fixes one field per press.
				if (mineBankText.equals("")) {
					DlgUtil.alert("请选择所属银行", mActivity, false);
				} else if (a_card.equals("")) {
					DlgUtil.alert("请输入您的银行卡号", mActivity, false);
				} else if (a_recard.equals("")) {
					DlgUtil.alert("请再次输入您的银行卡号", mActivity, false);
				} else if (!a_recard.equals(a_card)) {
					DlgUtil.alert("两次输入银行卡号不一致", mActivity, false);
				} else if (cardCityText.equals("")) {
					DlgUtil.alert("请选择银行卡所在地", mActivity, false);
				} else if (a_yzm.equals("")) {
					DlgUtil.alert("请输入您的验证码", mActivity, false);
				} else if (a_yzm.length() < 6) {
					DlgUtil.alert("验证码长度为6位", mActivity, false);
				} else {
					// If a key is absent, the fallback is the field's current value, which starts
					// as null; trim then throws inside the try, and the catch shows the failure
					// alert.
					payPwd = sharedPreferences.getString("a_pwd", payPwd);
					payPwdOK = sharedPreferences.getString("a_repwd", payPwdOK);
					try {
						// Both passwords are encoded before sending; any exception stops the
						// submit before a request is made.
						pasString = PasswordUtil.encode(context, payPwd.trim());
						payOkString = PasswordUtil.encode(context,
								payPwdOK.trim());
					} catch (Exception e) {
						e.printStackTrace();
						DlgUtil.alert("支付密码获取失败", mActivity, false);
						return;
					}
					// Sends the bank and province codes rather than the label texts, plus the
					// fixed card type "01".
					downloadModSet(mActivity, a_card, a_recard, mineBank, "01",
							cardCity, pasString, payOkString);
				}
			}
		});
	}

	/**
	 * 获取银行列表
	 */
	private void downloadBankList(Activity ctx) {

		String url = "https://www.bindcard.example/pubBindCard/BankList";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());

		instanceBindList = new Qry<List<BankList>>() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String rs) {

			}

			@Override
			public void showResult(JsonResp resp) {
				// When data is null nothing is shown, not even an error alert, and the wheel stays
				// empty.
				listBankLists = (List<BankList>) resp.getData();
				if (listBankLists != null) {

					if (resp.isSuccess()) {
						int size = listBankLists.size();
						String[] bankLists = new String[size];
						for (int i = 0; i < bankLists.length; i++) {
							bankLists[i] = listBankLists.get(i).getBankName();
						}
						// Preselects the first bank, so mineBank has a code even if the user never
						// scrolls.
						newValue = 0;
						mineBank = listBankLists.get(newValue).getBankCode();
						WheelView wv = (WheelView) mActivity
								.findViewById(R.id.wheel_bank);
						wv.setAdapter(new ArrayWheelAdapter<String>(bankLists));
						wv.setCurrentItem(0);
						wv.addScrollingListener(new OnWheelScrollListener() {

							@Override
							public void onScrollingStarted(WheelView wheel) {

							}

							@Override
							public void onScrollingFinished(WheelView wheel) {
								// Scrolling alone updates the label and the code, so the OK button
								// only needs to hide the picker.
								newValue = wheel.getCurrentItem();
								aMinebank.setText(listBankLists.get(newValue)
										.getBankName());
								mineBank = listBankLists.get(newValue)
										.getBankCode();

							}
						});
					} else {
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}};		
		
		Type type = new TypeToken<JsonResp<List<BankList>>>() {}.getType();
		new HttpTaskProgressBar<List<BankList>>(ctx, instanceBindList, type).execute(new HttpReq("POST", url, params));
	}

	/**
	 * 地址列表
	 */
	private void downloadBankProvince(Activity ctx) {

		String url = "https://www.bindcard.example/general/searchProvince";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());

		instanceBindProvince = new Qry<List<BankProvince>>() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String rs) {

			}

			@Override
			public void showResult(JsonResp resp) {
				// Same flow as the bank list: a null list leaves the province wheel empty and
				// shows no alert.
				listBankProvinces = (List<BankProvince>) resp.getData();
				if (listBankProvinces != null) {

					if (resp.isSuccess()) {
						String[] bankProvinces = new String[listBankProvinces
								.size()];
						for (int i = 0; i < bankProvinces.length; i++) {
							bankProvinces[i] = listBankProvinces.get(i)
									.getProvincename();
						}
						// Preselects the first province so cardCity is set before any scroll.
						newValueCity = 0;
						cardCity = listBankProvinces.get(newValueCity).getProvinceid();
						WheelView wv = (WheelView) mActivity
								.findViewById(R.id.wheel_bank_address);
						wv.setAdapter(new ArrayWheelAdapter<String>(
								bankProvinces));
						wv.setCurrentItem(0);
						wv.addScrollingListener(new OnWheelScrollListener() {

							@Override
							public void onScrollingStarted(WheelView wheel) {

							}

							@Override
							public void onScrollingFinished(WheelView wheel) {
								// Keeps the position, the label and the province id in step on
								// every stop of the wheel.
								newValueCity = wheel.getCurrentItem();
								aCardcity.setText(listBankProvinces.get(
										newValueCity).getProvincename());
								cardCity = listBankProvinces.get(newValueCity)
										.getProvinceid();

							}
						});
					} else {
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}
		};
		Type type = new TypeToken<JsonResp<List<BankProvince>>>() {}.getType();
		new HttpTaskProgressBar<List<BankProvince>>(ctx, instanceBindProvince, type).execute(new HttpReq("POST", url, params));
	}

	/**
	 * 确认绑定银行卡
	 */
	private void downloadModSet(Activity ctx, String cardno, String cardnoOK,
			String bankcode, String cardtype, String regaddress, String payPwd,
			String payPwdOK) {

		String url = "https://www.bindcard.example/pubBindCard/bindCard";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("cardno", cardno);// 卡号
		params.put("cardnoOK", cardnoOK);// 重复卡号
		params.put("bankcode", bankcode);// 所属银行
		params.put("cardtype", cardtype);// 卡类型固定值
		params.put("regaddress", regaddress);// 银行卡所在地
		params.put("payPwd", payPwd);// 支付密码
		params.put("payPwdOK", payPwdOK);// 重复支付密码

		instanceBindCard = new Qry<JsonResp>() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String rs) {

			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				// On success the bound state and card number are saved with a synchronous commit,
				// the keyboard is closed and the screen finishes.
				if (resp.isSuccess()) {
					editor.putBoolean("isCardBund", true);
					editor.putString("isAcard", a_card);
					editor.commit();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(aYzm.getWindowToken(), 0);
					finish();
				} else {
					// On failure the server message is shown and both card fields are cleared,
					// while bank, location and code stay as entered.
					Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG)
							.show();
					aCard.setText("");
					aRecard.setText("");
				}

			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instanceBindCard, type).execute(new HttpReq("POST", url, params));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static callbacks so they no longer reference this activity or its views after
		// it is destroyed.
		qry = null;
		instanceBindList = null;
		instanceBindProvince = null;
		instanceBindCard = null;
	}

	/**
	 * The four callbacks are static, so each holds the most recent request of its kind across
	 * instances until onDestroy clears all four.
	 */
	static Qry<Object> qry = null;
	static Qry<List<BankList>> instanceBindList = null;
	static Qry<List<BankProvince>> instanceBindProvince = null;
	static Qry<JsonResp> instanceBindCard = null;

}
