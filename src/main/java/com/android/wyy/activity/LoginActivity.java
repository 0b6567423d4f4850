/*
 * Runs the login screen. The user can sign in with a phone number and password, or through Sina,
 * Tencent or QQ authorization. onCreate inflates the layout, then init looks up the views and
 * setListener wires them to onClick, which validates the inputs and calls doQuery to POST the
 * encoded password. The activity is itself the Qry handed to HttpTaskProgressBar, so its
 * showResult stores the LoginResult, resets and sets the certification and card flags, starts push
 * and finishes with a result. Third-party logins send the platform profile to a separate endpoint
 * through a Qry built in the private doLogin.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.push.PushClient;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PasswordUtil;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the raw Qry type, so showResult takes an untyped JsonResp and has to cast its data to
 * LoginResult.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Qry {
	private LinearLayout find_pwd;
	private Button login;
	private TextView regist;
	private EditText mp;
	private EditText pwd;
	private Button clear_text1;
	private Button clear_text2;
	private ImageButton back;
	/**
	 * Assigned only by the static doLogin; being static, it is shared by every LoginActivity
	 * instance.
	 */
	private static Qry<LoginResult> instanceQry = null;
	/**
	 * Holds the outcome of the latest pwdValidation call, shared across instances because it is
	 * static.
	 */
	private static boolean flag = false;

	private ImageButton login_with_sina;
	private ImageButton login_with_tencent;
	private ImageButton login_with_qq;

	/**
	 * Field initializer, so it refers to this activity from construction onward and is usable
	 * inside the anonymous listeners.
	 */
	private Context mContext = LoginActivity.this;

	/**
	 * Replaced by each third-party login attempt in the private doLogin.
	 */
	Qry<LoginResult> qry = null;

	/**
	 * Taken from the launching intent's "fromActivity" extra; it is null when the extra is absent,
	 * which makes showResult return RESULT_OK.
	 */
	String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Must run before setListener, which dereferences the view fields that init assigns.
		init();

		setListener();

		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		Log.e("TAG", fromActivity + "9999999999999999999999");
	}

	/**
	 * 初始化
	 */
	public void init() {
		back = (ImageButton) findViewById(R.id.back);
		find_pwd = (LinearLayout) findViewById(R.id.find_pwd);
		mp = (EditText) findViewById(R.id.mp);
		pwd = (EditText) findViewById(R.id.pwd);
		login = (Button) findViewById(R.id.login);
		regist = (TextView) findViewById(R.id.regist);
		login_with_sina = (ImageButton) findViewById(R.id.login_with_sina);
		login_with_tencent = (ImageButton) findViewById(R.id.login_with_tencent);
		login_with_qq = (ImageButton) findViewById(R.id.login_with_qq);
		clear_text1 = (Button) findViewById(R.id.clear_text1);
		clear_text2 = (Button) findViewById(R.id.clear_text2);
	}

	/**
	 * 设置监听
	 */
	public void setListener() {
		back.setOnClickListener(this);
		find_pwd.setOnClickListener(this);
		regist.setOnClickListener(this);
		login.setOnClickListener(this);
		login_with_sina.setOnClickListener(this);
		login_with_tencent.setOnClickListener(this);
		login_with_qq.setOnClickListener(this);
		clear_text1.setOnClickListener(this);
		clear_text2.setOnClickListener(this);
	}

	/**
	 * Builds a webName/token map with the encoded password and installs a static Qry whose
	 * showResult alerts the server message and, on success, saves the LoginResult and finishes
	 * ctx.
	 */
	public static void doLogin(final Activity ctx,String name,String pwd1)
			throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", name);
		params.put("token", PasswordUtil.encode(ctx,pwd1.trim()));

		instanceQry = new Qry<LoginResult>() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<LoginResult> resp) {

				DlgUtil.alert(resp.getMsg(), ctx, false);

				if (resp.isSuccess()) {
					LoginResult r = resp.getData();
					MySetting.saveLoginResult(ctx, r);
					ctx.finish();
				}
			}

			@Override
			public void showRS(String resp) {
				
			}
		};
	}
	
	
	/**
	 * Dispatches every click registered in setListener by view id; ids not listed fall through to
	 * default and are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Hides the soft keyboard through the phone field's window token before the screen
			// closes.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mp.getWindowToken(), 0); // 强制隐藏键盘

			finish();
			break;
		case R.id.login:
			// 点击登录接口

			String str_mp = mp.getText().toString().trim();
			String str_pwd = pwd.getText().toString().trim();
			// Checks run in order (empty phone, phone format, empty password, password pattern)
			// and only the first failure is shown. Inputs are trimmed first, so "   " counts as
			// empty.
			if (str_mp.equals("")) {

				DlgUtil.alert("请输入您的手机号码", LoginActivity.this, false);

			} else if (!isMobileNO(str_mp)) {
				DlgUtil.alert("您输入的手机格式不正确", LoginActivity.this, false);
			} else if (str_pwd.equals("")) {
				DlgUtil.alert("请输入您的登录密码", LoginActivity.this, false);

			} else if (!pwdValidation(str_pwd)) {
				DlgUtil.alert("密码长度为6~16位", LoginActivity.this, false);

			} else {
				// doQuery reads the fields again itself rather than using these local strings.
				doQuery();
			}
			break;

		case R.id.regist:
			Intent intent = new Intent(LoginActivity.this, registActivity.class);
			startActivity(intent);

			// Finishing after starting registration keeps the login screen off the back stack.
			finish();
			break;
		case R.id.clear_text1:
			mp.setText("");
			break;
		case R.id.clear_text2:
			pwd.setText("");
			break;
		case R.id.find_pwd:
			Intent intent1 = new Intent(LoginActivity.this,
					FindLoginPwdActivity.class);
			startActivity(intent1);
			break;
		case R.id.login_with_qq:
			loginWithThirdparty(mContext, SHARE_MEDIA.QZONE);
			break;
		case R.id.login_with_sina:
			loginWithThirdparty(mContext, SHARE_MEDIA.SINA);
			break;
		case R.id.login_with_tencent:
			loginWithThirdparty(mContext, SHARE_MEDIA.TENCENT);
			break;
		default:
			break;

		}
	}

	// 验证手机格式
	public boolean isMobileNO(String mobiles) {
		// Exactly 11 digits, a 1 then a digit from 3 to 8: "13812345678" matches, while
		// "12812345678" (second digit 2) and "1381234567" (10 digits) do not.
		String telRegex = "^[1][3-8]\\d{9}";// 以1开头，其后为3~8中的数字，再接9位数字
		return mobiles.matches(telRegex);
	}

	// 验证密码
	public static boolean pwdValidation(String text) {
		// Whole string of 6 to 16 ASCII letters or digits: "abc123" passes, "abc12" (5 chars) and
		// "abc_123" (underscore) fail.
		String regpwd = "[0-9A-Za-z]{6,16}";
		flag = text.matches(regpwd);
		return flag;
	}

	@Override
	public void doQuery() {

		try {
			String url = "https://www.app.example/login/ua/doLogin";
			Map<String, Object> params = new HashMap<String, Object>();
			// Sends the trimmed phone as webName and the encoded trimmed password under "pwd"; the
			// static doLogin uses the key "token" instead.
			params.put("webName", mp.getText().toString().trim());
			params.put("pwd", PasswordUtil.encode(LoginActivity.this,
					pwd.getText().toString().trim()));

			// The anonymous TypeToken subclass keeps the generic type, so the response can be read
			// as JsonResp<LoginResult> and match the cast in showResult.
			Type type = new TypeToken<JsonResp<LoginResult>>() {
			}.getType();
			new HttpTaskProgressBar<LoginResult>(LoginActivity.this, this, type)
					.execute(new HttpReq("POST", url, params));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		// On failure, only the server message is shown. On success with non-null data, the user is
		// logged in and the screen closes.
		if (resp.isSuccess()) {
			LoginResult rs = (LoginResult) resp.getData();
			if (rs != null) {
				MySetting.saveLoginResult(mContext, rs);
				MySetting.saveIsLogon(mContext, true);

				Desktop.getInst().init();
				SharedPreferences sharedPreferences = LoginActivity.this
						.getSharedPreferences("Certification",
								Context.MODE_PRIVATE);
				// Both flags are first written false so that values left by an earlier account are
				// cleared. They are set true only when this result supports them.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isCertification", false);
				editor.putBoolean("isCardBund", false);
				editor.commit();
				// Only status "03" marks the account as certified; any other or null status leaves
				// the flag false.
				if (rs.status != null && rs.status.equals("03")) {
					Log.i("wyy", "rs.status==3");
					editor = sharedPreferences.edit();
					editor.putBoolean("isCertification", true);
					editor.commit();
				}
				// Any non-empty cardno marks a bound card, for example "6222..." sets true while
				// "" keeps false.
				if (rs.cardno != null && rs.cardno.length() > 0) {
					Log.i("wyy", rs.cardno);
					editor = sharedPreferences.edit();
					editor.putBoolean("isCardBund", true);
					editor.commit();
				}
				// Push login is skipped when no PushClient instance exists.
				if (PushClient.getInst() != null) {
					PushClient.getInst().login();// 启动推送
				}

				// 返回Activity
				if (fromActivity != null) {
					if (fromActivity.equals("Set_Activity")) {
						setResult(SetActivity.SET_LOGIN_SUCCESS_RESULT);
					}
				} else {
					setResult(RESULT_OK);
				}
				finish();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0); // 强制隐藏键盘
			}
		} else {
			
			DlgUtil.alert(resp.getMsg(), LoginActivity.this, false);
		}

		Log.i("resp--->", resp.getMsg());
	}

	@Override
	public void showRS(String resp) {
		try {
			JSONObject result = new JSONObject(resp);
			
			// Parses a raw JSON reply, toasts its "msg" field and opens MainActivity only when
			// "success" is the string "true". A malformed reply is only logged.
			Toast.makeText(getApplicationContext(),
					result.getString("msg"), Toast.LENGTH_SHORT).show();
			
			if(result.getString("success").equals("true")){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				
				finish();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}



	// 第三方登录
	private void loginWithThirdparty(final Context mContext,
			final SHARE_MEDIA type) {
		// Final so the nested callbacks can fill it. It is cleared before each fill, so keys from
		// another platform do not remain.
		final Map<String, Object> params = new HashMap<String, Object>();

		final UMSocialService umService = UMServiceFactory.getUMSocialService(
				"请为UMSocialService对象取名",
				com.umeng.socialize.controller.RequestType.SOCIAL);

		umService.doOauthVerify(this, type, new SocializeListeners.UMAuthListener() {
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Authorization counts as successful only when a non-empty "uid" comes back;
				// anything else shows the failure toast.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {//授权成功
					Toast.makeText(mContext, "授权成功.", Toast.LENGTH_SHORT)
							.show();
					umService.getPlatformInfo(mContext, platform,
							new SocializeListeners.UMDataListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(int status,
										Map<String, Object> info) {

									// Profile data is used only on status 200 with a non-null map.
									// Otherwise nothing happens and no request is sent.
									if (status == 200 && info != null) {
										Log.d("wyy", "" + type);
										if (type.equals(SHARE_MEDIA.SINA)) {
											params.clear();
											int day = 888;

											// Sina sends the URL-encoded access token as both
											// accessToken and userId, with a fixed expireIn of
											// 888.
											params.put("website", "sina");
											params.put("accessToken",
													URLEncoder.encode((String) info.get("access_token")));
											params.put("expireIn", day);
											params.put("headImgUrl",
													info.get("profile_image_url"));
											params.put("operate", "login");
											params.put("nickName", info.get("screen_name"));
											params.put("userId",
													URLEncoder.encode((String) info.get("access_token")));

											Log.i("SINA",
													"website=sina,nickName="
															+ info.get("screen_name"));

											doLogin(params);

										} else if (type.equals(SHARE_MEDIA.TENCENT) 
												|| type.equals(SHARE_MEDIA.QZONE)) {
											params.clear();

											// TENCENT and QZONE both report website "qq" and add
											// openid from the profile's "uid", with openkey left
											// null.
											params.put("website", "qq");
											params.put("accessToken",
													URLEncoder.encode((String) info.get("access_token")));
											params.put("expireIn", 888);
											params.put("operate", "login");
											// qq
											params.put("openid", info.get("uid"));
											params.put("openkey", null);

											params.put("nickName",
													info.get("screen_name"));
											params.put("headImgUrl",
													info.get("profile_image_url"));

											params.put("userId", URLEncoder
													.encode((String) info.get("access_token")));

											Log.i("TENCENT",
													"website=qq,nickName="
															+ info.get("screen_name")
															+  info.get("mp"));

									doLogin(params);

										}

									}
								}
							});
				} else {
					Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {

			}

			@Override
			public void onStart(SHARE_MEDIA arg0) {

			}
		});
	}

	/**
	 * Builds a Qry that POSTs the third-party params to the oauth endpoint, keeps it in qry, and
	 * starts it at once. Its showResult repeats the password-login bookkeeping.
	 */
	private void doLogin(Map<String,Object> params) {
		Log.i("params", "" + params.get("website"));
		qry = new Qry() {

			@Override
			public void doQuery() {
				String url = "https://www.app.example/phoneOauth/ua/saveOauth";
				Type type = new TypeToken<JsonResp<LoginResult>>() {
				}.getType();
				new HttpTaskProgressBar<LoginResult>(LoginActivity.this, this,
						type).execute(new HttpReq("POST", url, params));
				
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					LoginResult rs = (LoginResult) resp.getData();
					MySetting.saveLoginResult(mContext, rs);
					MySetting.saveIsLogon(mContext, true);

					Desktop.getInst().init();
					SharedPreferences sharedPreferences = LoginActivity.this
							.getSharedPreferences("Certification",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isCertification", false);
					editor.putBoolean("isCardBund", false);
					editor.commit();
					if (rs.status != null && rs.status.equals("03")) {
						Log.i("wyy", "rs.status==3");
						editor = sharedPreferences.edit();
						editor.putBoolean("isCertification", true);
						editor.commit();
					}
					if (rs.cardno != null && rs.cardno.length() > 0) {
						Log.i("wyy", rs.cardno);
						editor = sharedPreferences.edit();
						editor.putBoolean("isCardBund", true);
						editor.commit();
					}
					// 未绑定手机号时跳转到绑定页面
					if(rs.getMp()==null||rs.getMp().equals("")){
						Intent intent =new Intent();
						intent.setClass(LoginActivity.this,PersonalBundPhoneActivity.class);
						startActivity(intent);
					}
					
					// setResult must come before finish for the caller to receive RESULT_OK, and
					// it is set whether or not the binding screen was started.
					setResult(RESULT_OK);
					finish();
				} else {
					DlgUtil.alert(resp.getMsg(), LoginActivity.this, true);
				}
			}

			@Override
			public void showRS(String resp) {
				
			}
		};
		qry.doQuery();

	}

}
