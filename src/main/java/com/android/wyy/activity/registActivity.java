/*
 * Registration screen. On create it asks the server whether a verification code is needed, and
 * only when the reply's msg is "1" does it show the code row and wire the get-code button. The
 * register button runs a chain of input checks before doQuery posts the phone, encoded password,
 * code and optional invite id. The activity is itself the Qry callback for that post: on success
 * it posts a notification, resets two flags in the "Certification" preferences, and goLogin logs
 * in with the same phone and password before opening MainActivity. A receiver registered in
 * onCreate closes the screen on its action, and onDestroy unregisters it and clears the two static
 * callbacks.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PasswordUtil;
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

/**
 * Implements Qry so the registration request in doQuery reports back through showResult and showRS
 * below.
 */
public class registActivity extends BaseActivity implements Qry {
	
	private ImageButton back;  //返回
	private EditText mp;   //手机号
	private EditText pwd;  //登录密码
	private EditText newPwd; //确认新密码
	private EditText red_packet;//请输入邀请码
	private RelativeLayout rl_yzm;//验证码
	private EditText yzm;//验证码
	private Button getYzm;//获取验证码
	private TextView login;//请登录
	private Button regist;  //注册
	private Context mContext = this;
	private Activity maActivity = this;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the activity.
	 */
	OrderReceiver receiver;
	/**
	 * Callback of the verification-check request from init; static, so onDestroy sets it to null
	 * to drop the activity it captures.
	 */
	static Qry<Object> qry = null;
	@SuppressWarnings("rawtypes")
	static Qry loginInstance = null ;
	/**
	 * Holds the last pwdValidation result; it is static because that method is static.
	 */
	private static boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		
		//注册注册提醒广播
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		
		back = (ImageButton) findViewById(R.id.back);
		mp = (EditText) findViewById(R.id.mp);
		pwd = (EditText) findViewById(R.id.pwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		rl_yzm = (RelativeLayout) findViewById(R.id.rl_yzm);
		yzm = (EditText) findViewById(R.id.yzm);
		red_packet = (EditText) findViewById(R.id.red_packet);
		getYzm = (Button) findViewById(R.id.getYzm);
		login = (TextView) findViewById(R.id.login);
		regist = (Button) findViewById(R.id.regist);
		
		
		// Stays hidden unless the server reply says a code is required, so a failed check request
		// leaves it hidden.
		rl_yzm.setVisibility(View.GONE);
		
		// The request runs asynchronously, so getYzm has no click listener until the reply arrives
		// and asks for a code.
		init();//请求接口，是否存在验证码
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Intent();
				Intent loginIntent = new Intent(registActivity.this,LoginActivity.class);
				startActivity(loginIntent);
				maActivity.finish();
			}
		});
		
		regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str_mp = mp.getText().toString().trim();
				String str_pwd = pwd.getText().toString().trim();
				String str_newPwd = newPwd.getText().toString().trim();
				
				// Checks run in order and the first failure shows its alert and stops; doQuery
				// runs only when all pass, e.g. "13800138000" with "abc123" and "abc124" passes
				// every format check but stops at the match check.
				if(str_mp.equals("")){
					DlgUtil.alert("请输入您的手机号码", registActivity.this, false);
				}else {
					if(!isMobileNO(str_mp)){
						DlgUtil.alert("您输入的手机格式不正确", registActivity.this, false);
					}else{
						if(str_pwd.equals("")){
							DlgUtil.alert("请输入您的登录密码", registActivity.this, false);
						}else{
							if(!pwdValidation(str_pwd)){
								DlgUtil.alert("登录密码由6~16位数字和英文组成", registActivity.this, false);
							}else{
								if(str_newPwd.equals("")){
									DlgUtil.alert("请再次输入登录密码", registActivity.this, false);
								}else{
									if(!pwdValidation(str_newPwd)){
										DlgUtil.alert("登录密码由6~16位数字和英文组成", registActivity.this, false);
									}else{
										if(!str_newPwd.equals(str_pwd)){
											DlgUtil.alert("两次输入密码不一致", registActivity.this, false);
										}else{
											doQuery();
										}
									}
								}
							}
						}
					}
				}
				
			}
		});
	}
	
	/**
	 * Called only from init's callback when the server requires a code; it attaches the get-code
	 * listener, replacing any earlier one.
	 */
	private void getisVerification(){
		
		getYzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str_mp = mp.getText().toString().trim();
				if(str_mp.equals("")){
					DlgUtil.alert("请输入您的手机号码", registActivity.this, false);
				}else {
					if(!isMobileNO(str_mp)){
						DlgUtil.alert("您输入的手机格式不正确", registActivity.this, false);
					}else{
						// One-off callback whose doQuery posts the phone number to the send-code
						// endpoint; showResult shows the server's msg whether or not the send
						// succeeded.
						Qry qry = new Qry() {
							
							@Override
							public void showRS(String rs) {
								
							}
							
							@Override
							public boolean showSuggestMsg() {
								return false;
							}
							
							@Override
							public void showResult(JsonResp resp) {
								DlgUtil.alert(resp.getMsg(), registActivity.this, false);
							}
							
							@Override
							public void doQuery() {
								HttpTaskProgressBar<Object> task;
								String url;//接口 
								Map<String, Object> params;
								url = "https://www.app.example/Reg/ua/sendSn";
								params = new HashMap<String, Object>();
								params.put("mp",mp.getText().toString().trim());
								Type type = new TypeToken<JsonResp<Object>>() {}.getType();
								task = new HttpTaskProgressBar(registActivity.this, this, type);
								task.execute(new HttpReq("POST", url, params));
							}
						};
						qry.doQuery();
					}
				}
			}
		});
	}
	
	/**
	 * Posts with no parameters; the callback treats a successful reply whose msg is "1" as code
	 * required and any other msg as not required.
	 */
	private void init(){
		HttpTaskProgressBar<Object> task;
		String url;//接口
		Map<String, Object> params;
		url = "https://www.app.example/Reg/isVerification";
		params = new HashMap<String, Object>();
		qry = new Qry<Object>() {
			
			@Override
			public void showRS(String rs) {
				
			}
			
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			
			@Override
			public void showResult(JsonResp<Object> resp) {
				Log.e("TAG", "-------->"+resp.isSuccess());
				if(resp.isSuccess()){
					// Only the msg text decides; an unsuccessful reply changes nothing, so the row
					// keeps the GONE state set in onCreate.
					if(resp.getMsg().equals("1")){
						rl_yzm.setVisibility(View.VISIBLE);
						getisVerification();
					}else{
						rl_yzm.setVisibility(View.GONE);
					}
				}
				
				
			}
			
			@Override
			public void doQuery() {
				
			}
		};
		Type type = new TypeToken<JsonResp<LoginResult>>() {
		}.getType();
		task = new HttpTaskProgressBar(registActivity.this, qry, type);
		task.execute(new HttpReq("POST", url, params));
	}
	
	/**
	 * Builds the registration post from the fields' current text; sn is the code field's text,
	 * which is empty when the row was never shown.
	 */
	public void doQuery(){
		HttpTaskProgressBar<Object> task;
		String url;//接口
		Map<String, Object> params;
		
		url = "https://www.app.example/Reg/ua/userReg";
		params = new HashMap<String, Object>();
		params.put("webName", mp.getText().toString().trim());
		try {
			// If encoding throws, the trace is printed and cipher is left out, but the request is
			// still sent.
			params.put("cipher",PasswordUtil.encode(this, pwd.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("sn", yzm.getText().toString().trim());
		
		// inviteId is only added when the invite field has text; otherwise the request carries no
		// invite id.
		if(red_packet.getText().toString()!=null&&!red_packet.getText().toString().equals("")){
			params.put("inviteId", red_packet.getText().toString().trim());
		}else{
			params.remove("inviteId");
		}
		
		Type type = new TypeToken<JsonResp<LoginResult>>() {
		}.getType();
		task = new HttpTaskProgressBar(registActivity.this, this, type);
		task.execute(new HttpReq("POST", url, params));
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}
	@Override
	public void showResult(JsonResp resp) {
		// On success the order is notification, flag reset, then automatic login with the same
		// credentials.
		if(resp.isSuccess()){
			
			sendNotification(resp.getMsg());
			
			// Both flags start false here; the login callback writes them again from the login
			// result.
			SharedPreferences isCertification = getSharedPreferences("Certification", Context.MODE_PRIVATE);
			SharedPreferences.Editor c_edit = isCertification.edit();
			c_edit.putBoolean("isCertification", false);
			c_edit.putBoolean("isCardBund", false);
			c_edit.commit();
			
			goLogin();
		}else{
			DlgUtil.alert(resp.getMsg(), registActivity.this, false);
		}
	}
	
	/**
	 * Clearing the statics releases the anonymous callbacks, which hold references to this
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		Log.i("RegistActivity", "onDestroy");
		unregisterReceiver(receiver);
		qry = null;
		loginInstance = null;
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see com.android.wyy.util.Qry#showRS(java.lang.String)
	 */
	@Override
	public void showRS(String rs) {
		// Shows the reply's msg, and if its "data" object has any keys also finishes the screen
		// with a toast; a missing or non-object "data" throws JSONException, which is printed and
		// no dialog appears.
		try {
			JSONObject result = new JSONObject(rs);
			JSONObject data = result.getJSONObject("data");
			
			DlgUtil.alert(result.getString("msg"), registActivity.this, false);
			
			if (data.length() != 0) {
				finish();
				Toast.makeText(getApplicationContext(), result.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 注册成功通知
	 * @param msg 注册成功提醒消息
	 */
	protected void sendNotification(String msg) {
		
		// Uses the fixed id 30141, so a later registration notice replaces an earlier one still
		// shown.
		NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new Notification(R.drawable.ic_launcher, "注册成功通知",System.currentTimeMillis());
		// 通知类型可以杂结合，用 | 分开，势必，声音或震动。声音需要多说，震动须要VIBERATE权限
		// 效果是：
		// 出来新的通知，然后让手机震动，并且使用默认的通知声
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		noti.defaults |= Notification.DEFAULT_SOUND;
		// Together with the vibrate and sound defaults above, the notice alerts the user and is
		// removed when tapped.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Intent i = new Intent(this, NullActivity.class);
		i.putExtra("fromTag", "传递数据");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching pending intent and
		// updates its extras.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(this, "我要约", msg, pIntent);
		mNotifyMgr.notify(30141, noti);
		
	}
    /**
     * 调登陆接口
     */
	private void goLogin(){
		// Sends the same phone under webName and the password encoded as in doQuery, but under the
		// key "pwd"; an encoding failure again just omits it.
		HttpTaskProgressBar<Object> task;
		String url; // 接口
		Map<String, Object> params;
		url = "https://www.app.example/login/ua/doLogin";
		params = new HashMap<String, Object>();
		params.put("webName", mp.getText().toString().trim());
		try {
			params.put("pwd",
					PasswordUtil.encode(this, pwd.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Type type = new TypeToken<JsonResp<LoginResult>>() {
		}.getType();
		loginInstance = new Qry() {
			@Override
			public void showRS(String rs) {
				// 本方法未用，屏蔽掉了
			}

			@Override
			public boolean showSuggestMsg() {
				// 本方法未用，屏蔽掉了
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// On success it saves the login result, then sets each flag true only when its
				// field allows it: status "03" sets isCertification, a non-empty cardno sets
				// isCardBund, e.g. status "03" and cardno "" gives true and false.
				if (resp.isSuccess()) {
					LoginResult rs = (LoginResult) resp.getData();
					MySetting.saveLoginResult(mContext, rs);
					MySetting.saveIsLogon(mContext, true);
					
					SharedPreferences isCertification = maActivity.getSharedPreferences("Certification", Context.MODE_PRIVATE);
					SharedPreferences.Editor c_edit = isCertification.edit();
					c_edit.putBoolean("isCertification", false);
					c_edit.putBoolean("isCardBund", false);
					c_edit.commit();
					// 不实名认证界面，如实名认证已通过，要传过来一个"03"的值
					if (rs.status != null && rs.status.equals("03")) {
						Log.i("wyy", "rs.status==3");
						c_edit = isCertification.edit();
						c_edit.putBoolean("isCertification", true);
						c_edit.commit();
					}
					// 绑定卡界面，如实名认证已通过，要传过来一个"cardno"的值
					if (rs.cardno != null && rs.cardno.length() > 0) {
						Log.i("wyy", "cardno bound");
						c_edit = isCertification.edit();
						c_edit.putBoolean("isCardBund", true);
						c_edit.commit();
					}

					Intent intent = new Intent(registActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					
				} else {
					// A failed login shows the server's msg; the log line after it runs in both
					// cases.
					DlgUtil.alert(resp.getMsg(), maActivity, false);
				}
				Log.i("resp--->", resp.getMsg());
			}

			@Override
			public void doQuery() {
				// 本方法未用，屏蔽掉了
			}
		};
		task = new HttpTaskProgressBar(this, loginInstance, type);
		task.execute(new HttpReq("POST", url, params));
	}
	
	/**
	 * 判断登录密码是否符合要求
	 * @param text
	 * @return
	 */
    public static boolean pwdValidation(String text){
    	
		// matches needs the whole string to fit: "abc123" passes, "abc12" (5 chars) and "abc_123"
		// (underscore) fail.
		String regpwd = "[0-9A-Za-z]{6,16}";
		flag = text.matches(regpwd); 
		return flag; 
		
    }
    
    /**
     * 判断手机号是否合法
     * @param mobiles
     * @return
     */
    public boolean isMobileNO(String mobiles){  
        // Exactly 11 digits, starting with 1 and then 3 to 8: "13912345678" passes, "12912345678"
        // fails; matches rejects any extra trailing characters.
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}");   
        Matcher m = p.matcher(mobiles);   
        return m.matches(); 
    }
    
    /**  
     * 功能：收到广播后关闭本页面  
     */       
    public class OrderReceiver extends BroadcastReceiver{  
        /**
         * Any broadcast with this action finishes the enclosing activity; being an inner class,
         * the receiver holds that activity.
         */
        public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";  
          
        @Override  
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ORDER_ACTION)) {  
               finish();  
            }  
        }  
    }

}
