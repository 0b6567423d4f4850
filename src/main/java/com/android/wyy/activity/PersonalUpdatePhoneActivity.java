/*
 * Lets a logged-in user change their phone number. The code button checks the typed number and
 * posts it to request a verification code. The submit button checks the number and code and posts
 * them, with the stored web name and token, to update the "MP" column. Both requests are Qry
 * callbacks handed to HttpTaskProgressBar; a successful update that returns user data deletes the
 * saved login and opens LoginActivity. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, closes the screen when ORDER_ACTION arrives.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

public class PersonalUpdatePhoneActivity extends BaseActivity {
	
	private Context mContext=this;
	private Activity mActivity=this;
	private Button getYZM,pSubmit;
	private ImageButton sidelips;
	private LoginResult loginResult;
	private EditText pPhone,pAuthCode;
	private static final int NUMBERPHONR = 11;
	OrderReceiver receiver;
	/**
	 * Holds the callback built by the latest submit; each submit replaces it with a new instance.
	 */
	Qry<UserInfo> instanceModUserPhoto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_update_phone);

		// Registration here must stay paired with unregisterReceiver in onDestroy, which throws
		// IllegalArgumentException for a receiver that was never registered.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		// Read once at creation; submit calls getMp, getWebName and getToken on it, so a null
		// result here makes the submit click throw.
		loginResult = MySetting.getLoginResult(mContext);
		findViewById();
		setListener();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById(){
		sidelips=(ImageButton)findViewById(R.id.back);
		pPhone=(EditText)findViewById(R.id.phonenumber);
		pAuthCode=(EditText)findViewById(R.id.yzm);
		getYZM=(Button)findViewById(R.id.getYzm);
		pSubmit=(Button)findViewById(R.id.submit);	
	}
	
	/**
	 * 设置按钮
	 */
	private void setListener(){
		sidelips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the keyboard through the code field's window token before the screen
				// closes.
				InputMethodManager imm = (InputMethodManager) 
			    		   getSystemService(Context.INPUT_METHOD_SERVICE);
			    		    imm.hideSoftInputFromWindow(
			    		      pAuthCode.getWindowToken(), 0);
				// A result code of 0 equals RESULT_CANCELED, telling the caller the number was not
				// changed.
				setResult(0);
				finish();
			}
		});
		
		/**
		 * 获取验证码
		 */
	    getYZM.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String str_mp = pPhone.getText().toString().trim(); 
					 // The blank check runs first so empty input gets its own message instead of
					 // the format error.
					 if (str_mp.equals("")) {
						 DlgUtil.alert("请输入您的手机号码", (Activity)
								 PersonalUpdatePhoneActivity.this, false);
						 return;
					 } else if (isMobileNO(str_mp) == false) {
						 DlgUtil.alert("您输入的手机格式不正确", mActivity, false);
					 	return;
					 }
					// doQuery starts the request, and both showResult and showRS show the server's
					// message in a dialog.
					Qry qry = new Qry() {
						@Override
						public boolean showSuggestMsg() {
							return false;
						}

						@Override
						public void showResult(JsonResp resp) {
							DlgUtil.alert(resp.getMsg(),PersonalUpdatePhoneActivity.this, false);
						}

						@Override
						public void doQuery() {
							String url = "https://www.service.example/Reg/ua/sendSn";
							Map<String, Object> params = new HashMap<String, Object>();
							// Reads the field again at request time rather than using str_mp;
							// since doQuery runs right away, the value is the same.
							params.put("mp", pPhone.getText().toString().trim());
							// The type token carries the full generic type JsonResp<Object>, which
							// a plain class literal cannot express.
							Type type = new TypeToken<JsonResp<Object>>() {
							}.getType();
							new HttpTaskProgressBar<Object>(
									PersonalUpdatePhoneActivity.this,
									this, type).execute(new HttpReq("POST", url,
									params));
						}

						@Override
						public void showRS(String rs) {
							try {
								// Expects raw JSON with a "msg" key; if parsing fails, only the
								// stack trace is printed and no dialog appears.
								JSONObject jb = new JSONObject(rs);
								DlgUtil.alert(jb.getString("msg"),PersonalUpdatePhoneActivity.this, false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					qry.doQuery();
				}
	    	});
		
	    /**
	     * 提交修改
	     */
	    pSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_mp = pPhone.getText().toString().trim(); 
				String str_yzm = pAuthCode.getText().toString().trim(); 
				
				//检验手机号是否为空、是否与当前手机号相同、格式是否合法，以及验证码
				 if (str_mp.equals("")) {
					 DlgUtil.alert("请输入您的手机号码", (Activity)
							 PersonalUpdatePhoneActivity.this, false);
					return;
				} else if (str_mp.equals(loginResult.getMp())) {
					DlgUtil.alert("您输入的手机号码已存在，请重新输入！", (Activity)
							 PersonalUpdatePhoneActivity.this, false);
					return;
				} else if (isMobileNO(str_mp) == false) {
					 DlgUtil.alert("您输入的手机格式不正确", mActivity, false);
					return;
				} else if (str_yzm.equals("")) {
					 DlgUtil.alert("请输入您的验证码", (Activity)
							 PersonalUpdatePhoneActivity.this, false);
					return;
				} else if (str_yzm.length() < 6) {
					 DlgUtil.alert("验证码长度为6位", (Activity)
							 PersonalUpdatePhoneActivity.this, false);
					return;
				}
				// Starts the update without waiting; the lines below run at once, before any
				// server answer.
				downloadParticularPhoto(mActivity,"MP", str_mp,str_yzm);
				
				//关闭虚拟键盘
				InputMethodManager imm = (InputMethodManager) 
	    		   getSystemService(Context.INPUT_METHOD_SERVICE);
	    		    imm.hideSoftInputFromWindow(
	    		      pAuthCode.getWindowToken(), 0);
				Bundle bundle = new Bundle();  
                bundle.putString("mp", str_mp);  
                Intent intent = new Intent();  
                intent.putExtras(bundle);  
                // RESULT_OK with the new number is set before the server replies; a later back
                // press or back button replaces it with 0.
                setResult(Activity.RESULT_OK, intent); 
			}
	    });
	}
	
	/**
	 * 实现对手机格式的判断
	 */
	public boolean isMobileNO(String mobiles) {
		// Requires "1", then a digit from 3 to 8, then nine more digits: 11 digits in all.
		// "13912345678" matches, while "12912345678" fails at the second digit; matches() also
		// rejects a 12-digit string.
		Pattern p = Pattern.compile("^[1][3-8]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 再次监听回退键
	 */
	@Override
	public void onBackPressed() {
		setResult(0);
		finish();
	}

	/**
	 * 修改用户信息，成功后重新登录
	 */
	private void downloadParticularPhoto(Activity ctx, String columnName,
			String columnValue,String verifycode) {
		// Sends a generic column update; this screen always passes "MP" as the column name and the
		// new number as its value.
		String url = "https://www.service.example/user/modUserInfoById";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("columnName", columnName);
		params.put("columnValue", columnValue);
		params.put("verifycode", verifycode);
		instanceModUserPhoto = new Qry<UserInfo>() {
			// Left empty because the request is started directly below rather than through
			// doQuery.
			@Override
			public void showRS(String rs) {
			}

			@Override
			public void doQuery() {

			}

			@Override
			public void showResult(JsonResp<UserInfo> resp) {
				if (resp.isSuccess()) {
					UserInfo userLogin = resp.getData();
					// A success that returns no user data does nothing at all: no toast, and the
					// screen stays open.
					if (null != userLogin) {
						Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
						
						SharedPreferences share = MySetting
								.getMyPreferences(mActivity);
						// Removing this key drops the saved login, so the login screen opened next
						// starts without it; commit writes it synchronously.
						share.edit().remove("LoginResult").commit();
						
						mActivity.getApplication().onTerminate();
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						startActivity(intent);
						mActivity.finish();
					}
				} else {
					Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		Type type = new TypeToken<JsonResp<UserInfo>>() {
		}.getType();
		new HttpTaskProgressBar<UserInfo>(ctx,
				instanceModUserPhoto, type).execute(new HttpReq("POST",
				url, params));
	}
	
	/**
	 * 关闭当前Activity
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}
	
}
