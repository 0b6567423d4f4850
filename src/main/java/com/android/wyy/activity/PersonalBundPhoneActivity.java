/*
 * Lets a logged-in user bind a new mobile number in two steps: one button posts the typed number
 * to request an SMS code, and the submit button validates the number and code and then posts them
 * as an update to the user's "MP" field. The login result read in onCreate supplies the webName
 * and token for the update and the stored number used to reject duplicates. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy closes the screen when the order action
 * arrives. The back button and the system back key both set result 0 and finish.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.UserInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalBundPhoneActivity extends Activity {

	private Context mContext = this;
	private Activity mActivity = this;
	private ImageButton sidelips;
	private EditText pPhone;
	private EditText pAuthCode;
	private Button getYZM;
	private Button pSubmit;
	private LoginResult loginResult;
	OrderReceiver receiver;
	/**
	 * Expected phone length of 11 digits, checked on submit after the format test.
	 */
	private static final int NUMBERPHONR = 11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bund_phone);
		receiver =new OrderReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		// This registration must be matched by unregisterReceiver in onDestroy, or the receiver
		// stays registered after the screen closes.
		this.registerReceiver(receiver, filter);
		// Cached login used both for the duplicate-number check on submit and for the webName and
		// token sent with the update.
		loginResult = MySetting.getLoginResult(mContext);
		findViewById();
		setListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	private void findViewById() {
		sidelips = (ImageButton) findViewById(R.id.back);	
		pPhone = (EditText) findViewById(R.id.phonenumber);
		pAuthCode = (EditText) findViewById(R.id.yzm);
		getYZM = (Button)findViewById(R.id.getYzm);
		pSubmit = (Button)findViewById(R.id.submit);
	}

	private void setListener() {
		// 返回键监听
		sidelips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result code 0 tells the caller that no number was bound, matching onBackPressed.
				setResult(0);
				finish();		
			}
			
		});
		// 获取验证码，判断手机号码是否为空
		getYZM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取手机号码
				String str_mp = pPhone.getText().toString().trim();
					// The checks stop at the first failure: an empty field, then a bad format;
					// only a valid number leads to the SMS request.
					if (str_mp.equals(""))
					{
						DlgUtil.alert("请输入手机号码", PersonalBundPhoneActivity.this, false);			
					}
					else if (!isMobileNO(str_mp))
					{
						DlgUtil.alert("手机格式不正确", PersonalBundPhoneActivity.this, false);
					}else {	
						// The Qry bundles the request and its callbacks; doQuery is invoked right
						// below and hands this Qry to HttpTaskProgressBar so the response comes
						// back through these callbacks.
						Qry<Object> qry = new Qry<Object>() {
							@Override
							public boolean showSuggestMsg() {
								return false;
							}

							@Override
							public void showResult(JsonResp<Object> resp) {
								// Whatever message the server returns is shown in a dialog, with
								// no separate handling for success or failure.
								DlgUtil.alert(resp.getMsg(), PersonalBundPhoneActivity.this, false);
							}
							@Override
							public void doQuery() {
								String url = "https://www.app.example/Reg/ua/sendSn";
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("mp",pPhone.getText().toString().trim());
								Type type = new TypeToken<JsonResp<Object>>() {
								}.getType();
								new HttpTaskProgressBar<>(PersonalBundPhoneActivity.this,
										this, type).execute(new HttpReq("POST", url, params));
							}
							@Override
							public void showRS(String resp) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(resp);
									String msg = jsonObject.getString("msg");
									DlgUtil.alert(msg, PersonalBundPhoneActivity.this, false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						qry.doQuery();						
					}
			}
		});
		//点击提交时，判断提交的手机号码和验证码是否符合条件
		pSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取手机号码和验证码
				String str_mp = pPhone.getText().toString().trim();
				String str_yzm = pAuthCode.getText().toString().trim();
						// Checks run in order and stop at the first failure; for example, a number
						// equal to the stored mp is reported as already existing before its format
						// is checked.
						if (str_mp.equals(""))
						{
							DlgUtil.alert("请输入手机号码", PersonalBundPhoneActivity.this, false);			
						}
						else if (loginResult != null&&str_mp.equals(loginResult.getMp())) {
							DlgUtil.alert("您输入的手机号码已存在，请重新输入！", PersonalBundPhoneActivity.this, false);
						}
						else if (!isMobileNO(str_mp))
						{
							DlgUtil.alert("手机格式不正确", PersonalBundPhoneActivity.this.mActivity, false);
						}
						else if (str_mp.length()<NUMBERPHONR) {
							DlgUtil.alert("您输入的手机号码有误，请确认后重新输入！", PersonalBundPhoneActivity.this, false);
						}
						else if (str_mp.length()>NUMBERPHONR) {
							DlgUtil.alert("只能输入11位！", PersonalBundPhoneActivity.this, false);
						}
						else if (str_yzm.equals(""))
						{
							DlgUtil.alert("请输入短信验证码", PersonalBundPhoneActivity.this, false);
						} 
						else if (str_yzm.length()<6)
						{
							DlgUtil.alert("验证码长度为6位", PersonalBundPhoneActivity.this, false);
						}		
						else {								
							// "MP" is the column name sent to the server, naming the user field
							// that receives the new number.
							downloadParticularPhoto(mActivity, "MP",str_mp,str_yzm);
							// 隐藏输入框
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(pAuthCode.getWindowToken(),
									0);
						}
			}
		});
	}
	/**
	 * 判断手机号码格式是否正确
	 */
	public boolean isMobileNO(String mobiles) {
		// matches() must cover the whole string: "13912345678" passes, while "12912345678" (second
		// digit out of 3–8) and "1391234567" (10 digits) fail.
		Pattern p = Pattern
				.compile("^[1][3-8]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}
	/**
	 * 返回按钮返回监听
	 */
	@Override
	public void onBackPressed() {
		setResult(0);
		finish();
	}
	/**
	 * 上传返回的列名，手机号码，验证码
	 * @param ctx
	 * @param columnName
	 * @param columnValue
	 * @param verifycode
	 */
	private void downloadParticularPhoto(Activity ctx,String columnName,String columnValue,String verifycode) {
		String url = "https://www.app.example/user/modUserInfoById";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("columnName", columnName);
		params.put("columnValue",columnValue);
		params.put("verifycode",verifycode);
		// Kept in a field; only showResult does any work, and doQuery and showRS are left empty
		// because HttpTaskProgressBar is started directly below.
		instanceModUserPhoto = new Qry<UserInfo>() {

			@Override
			public void showRS(String resp) {
			}
			@Override
			public void doQuery() {
			}
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			@Override
			public void showResult(JsonResp<UserInfo> resp) {
				if (resp.isSuccess()) {
					UserInfo userLogin = resp.getData();
					// The screen closes only when the response succeeds and carries user data; a
					// success with null data shows nothing and stays open.
					if (userLogin != null) {
						Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
						mActivity.finish();
					}
				}else {
					Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

		};
		Type type = new TypeToken<JsonResp<UserInfo>>() {
		}.getType();
		new HttpTaskProgressBar<>(
				this, instanceModUserPhoto, type).execute(new HttpReq("POST", url, params));
	}
	Qry<UserInfo> instanceModUserPhoto = null;
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();        
		    // Any broadcast with the order action closes this screen.
		    if(action.equals(ORDER_ACTION)){        
		      finish();
		    }            
		}
	}
}
