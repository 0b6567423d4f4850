/*
 * Runs a screen for withdrawing account balance to the user's bound bank card. onCreate binds the
 * views and shows the balance passed in the Intent, then starts two requests that fill in the card
 * and the user's profile when they return. The code button asks the server to send a verification
 * code. The withdraw button checks the amount, payment password and code, sets tmoney and
 * handlingmoney, and calls doQuery, which posts the withdrawal; showResult then opens the record
 * screen or the login screen. cardInfo arrives asynchronously, so a withdrawal sent before it
 * arrives carries no bindcardid.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.CardInfo;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.UserLogin;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PasswordUtil;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户体现
 */
public class AccountWithdrawActivity extends BaseActivity implements
		OnClickListener, Qry {
	/**
	 * 提现金额分界，低于此值手续费为2.0，否则为5.5
	 */
	private static final int WITHDRAWMONEY = 50000;
	public static final double MAXMONEY = 50000;
	public static final double MINMONEY = 0.01;
	private ImageView accountHead;// 账户头像
	private ImageView cardImage;// 卡图标
	private Button getYzm;// 验证码
	private Button tixian;// 提现按钮
	private TextView nickName;// 昵称
	private TextView phoneNumber;// 手机号
	private TextView balance;// 余额
	private TextView poundageMoney;// 手续费
	private TextView cardNumber;// 提款的卡号
	private EditText money;// 提款金额
	private EditText pwd;// 支付密码
	private EditText yzmText;// 验证码输入框
	private ImageButton sidelips;// 返回上一界面

	/**
	 * Both aliases are this, so anonymous inner classes can reach the activity without qualifying
	 * it.
	 */
	private Context mContext = this;
	private Activity mActivity = this;

	private LoginResult loginResult;
	private UserLogin userLogin;
	private CardInfo cardInfo;
	UtilApplication app;
	double balanceDouble; // 账户余额
	double amountMoney; // 提现金额加手续费
	double handlingmoney; // 手续费
	double tmoney; // 提款输入框内容
	double withdrawMoney; // 提款输入框内容，需要和WITHDRAWMONEY进行比较
	double amount; // 提款字符串的数字
	String cardString; // 银行卡号
	/**
	 * 获取验证码的Qry
	 */
	Qry<Object> qry = null;
	/**
	 * Holds the most recent pwdValidation result; being static, it is shared by every instance.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean flag = false;

	@SuppressWarnings("rawtypes")
	Qry<UserLogin> instanceParticular = null;
	@SuppressWarnings("rawtypes")
	Qry<CardInfo> instanceCardInfo = null;// 获取卡信息的QRY

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before init, because init writes the balance text and setListener
		// attaches to the money field.
		setContentView(R.layout.account_withdraw_info);
		app = (UtilApplication) getApplication();
		loginResult = MySetting.getLoginResult(mContext);
		findViewById();
		init();
		setListener();
		// The card-info request started in init and this profile request run independently, and
		// each fills its own views when its response arrives.
		downloadParticularInfo(mActivity);
	}

	private void findViewById() {
		sidelips = (ImageButton) findViewById(R.id.back);
		accountHead = (ImageView) findViewById(R.id.withdraw_head);
		nickName = (TextView) findViewById(R.id.name);
		phoneNumber = (TextView) findViewById(R.id.phone);
		balance = (TextView) findViewById(R.id.balance);
		money = (EditText) findViewById(R.id.money);
		poundageMoney = (TextView) findViewById(R.id.poundage_money);
		cardImage = (ImageView) findViewById(R.id.card_image);
		cardNumber = (TextView) findViewById(R.id.card_number);
		pwd = (EditText) findViewById(R.id.pwd);
		getYzm = (Button) findViewById(R.id.getYzm);
		yzmText = (EditText) findViewById(R.id.yzm);
		tixian = (Button) findViewById(R.id.tixian);
		// All three buttons go to the same onClick, which switches on the view id.
		tixian.setOnClickListener(this);
		getYzm.setOnClickListener(this);
		sidelips.setOnClickListener(this);
	}

	private void init() {
		// The default is the field's current value, which is 0.0 on a new instance, so a missing
		// extra shows a zero balance.
		balanceDouble = getIntent().getDoubleExtra("balance", balanceDouble);
		Log.d("balanceDouble---balanceDouble:", balanceDouble + "");
		// The balance is multiplied by 100 before it is handed to coin2Money.
		balance.setText(MoneyUtil.coin2Money(balanceDouble * 100.0) + "");
		// 获取银行卡信息
		instanceCardInfoQry(mActivity);
	

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// The fee label is refreshed only when the amount field loses focus, not while the user
		// types.
		money.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					try {
						withdrawMoney = Double.parseDouble(money.getText()
								.toString().trim());
					} catch (Exception e) {
						// Text that does not parse leaves the fee label as it was.
						return;
					}
					// Example: 49999 shows 2.0, and 50000 shows 5.5.
					if (withdrawMoney < WITHDRAWMONEY) {
						poundageMoney.setText("2.0");
					} else
						poundageMoney.setText("5.5");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一界面
		case R.id.back:
			finish();
			break;
		case R.id.getYzm:
			String url = "https://www.service-host.example/withdraw/sendWithdrawMsg";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", loginResult.getWebName());
			// A new callback is built on each click; it shows the server's message in a dialog
			// whether the send succeeded or not.
			qry = new Qry<Object>() {

				@Override
				public void showRS(String resultJson) {
				}

				@Override
				public void doQuery() {
				}

				@Override
				public void showResult(JsonResp resp) {
					DlgUtil.alert(resp.getMsg(), AccountWithdrawActivity.this,
							false);
				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}
			};
			// The anonymous TypeToken subclass keeps the generic type JsonResp<Object> so the
			// response can be deserialized.
			Type type = new TypeToken<JsonResp<Object>>() {
			}.getType();
			HttpTaskProgressBar<Object> task = new HttpTaskProgressBar<Object>(
					this, qry, type);
			task.execute(new HttpReq("POST", url, params));
			break;
		// 申请提现点击事件
		case R.id.tixian:
			// 校验金额格式和小数位数
			String mm = money.getText().toString().trim();
			// Text that fails the pattern is split on the dot instead. "abc" splits into one part
			// and gets the format alert, "1.234" has three decimals and gets the decimal alert,
			// and "12.5" passes on to the BigDecimal parse.
			if(!mm.matches("^[0-9]+(.[0-9]{2})?$")){
				String[] mo = mm.split("[.]");
				if(mo.length != 2){
					DlgUtil.alert("您输入的格式不正确", mActivity, false);
					break;
				}else{
					if(mo[1].length()>2){
						DlgUtil.alert("小数点后不超过2位", mActivity, false);
						break;
					}
				}
			}
			BigDecimal bd = new BigDecimal(mm);
			// Rounds half up to two places, so 12.5 becomes 12.50.
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			// The fee is chosen from the rounded amount, using the same threshold as the focus
			// listener.
			BigDecimal feeBd = new BigDecimal(bd.doubleValue() < WITHDRAWMONEY ? "2.0" : "5.5");
			feeBd = feeBd.setScale(3,BigDecimal.ROUND_HALF_UP);
			tmoney = bd.doubleValue();
			handlingmoney = feeBd.doubleValue();
			// Example: 12.50 plus the fee 2.000 gives tmoney 12.5, handlingmoney 2.0 and
			// amountMoney 14.5.
			amountMoney = tmoney + handlingmoney;

			// 验证输入金额
			if (money.getText().toString().trim().equals("")) {

				DlgUtil.alert("请输入提现余额", this, false);
				break;
			} else if (bd.signum() < feeBd.signum()) {
				DlgUtil.alert("提现金额必须为整数或小数，小数点后不超过2位", mActivity, false);
				break;
			} else if (money.getText().toString().trim().equals("0")) {
				DlgUtil.alert("提现金额必须为整数或小数，小数点后不超过2位", mActivity, false);
				break;
			}
			double bana = balanceDouble;
			double d = bana + MINMONEY;
			// 支付密码不为空
			if (pwd.getText().toString().trim().equals("")) {

				DlgUtil.alert("请输入您的支付密码", this, false);
				break;
			} else if (!pwdValidation(pwd.getText().toString().trim())) {

				DlgUtil.alert("支付密码由6~16位数字和英文组成", this, false);
				break;
			}

			
		
			// 验证码判断
			if (yzmText.getText().toString().trim().equals("")) {
				DlgUtil.alert("请输入您的验证码", this, false);
				break;
			} else if (yzmText.getText().toString().trim().length() < 6) {
				DlgUtil.alert("验证码长度为6位", this, false);
				break;
				
			} 	String subStringFrist = money.getText().toString().trim().substring(0, 1);
			if(subStringFrist.equals(".")){
				DlgUtil.alert("提现输入框首位无法输入点(.)", mActivity, false);
				break;
				
			}
				String subStringLast = money.getText().toString().trim().substring(0,
						money.getText().length() - 1);
				if(bd.signum() == MINMONEY) {
					doQuery();
				}else if (tmoney - handlingmoney < bana) {
					doQuery();
				} else if (!subStringLast.equals(".")) {
					DlgUtil.alert("余额不足", mActivity, false);
				} 
				// This is parsed after the request has started; doQuery sends tmoney, not this
				// value.
				amount = Double.parseDouble(money.getText().toString()
						.trim());
			break;
		}

}

	@SuppressWarnings("unchecked")
	@Override
	public void doQuery() {
		// The login result is read again from settings here instead of using the field loaded in
		// onCreate.
		LoginResult r = MySetting.getLoginResult(this);
		String url = "https://www.service-host.example/withdraw/ua/saveWithdraw";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", r.getWebName());
		params.put("token", r.getToken());
		if (cardInfo != null)
			params.put("bindcardid", cardInfo.getBindcardid());
		// The amount is sent in hundredths. Rounding absorbs double error: 0.29 × 100 is
		// 28.999999999999996, which rounds to 29.
		params.put("amount", (int)Math.round(tmoney*100));
		params.put("verifycode", yzmText.getText().toString().trim());
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		// If encoding fails, payPwd is left out and the request is still sent.
		try {
			params.put("payPwd", PasswordUtil
			.encode(this, pwd.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The activity is passed as its own Qry, so the response comes back to showResult below.
		new HttpTaskProgressBar<Object>(this, this, type)
				.execute(new HttpReq("POST", url, params));
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		if (resp.isSuccess()) {
			// 跳转到账户记录
			Toast.makeText(getApplicationContext(), resp.getMsg(),
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(mActivity, AccountRecordActivity.class);
			startActivity(intent);
			// The keyboard is hidden before the screen finishes.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(yzmText.getWindowToken(), 0);

			// 结束当前厄界面
			mActivity.finish();

		}
		else{
			// A failure whose message is the login prompt opens LoginActivity; any other failure
			// shows its message in a dialog.
			if (resp.getMsg().equals("请登录")) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				startActivity(intent);
			} else {
				DlgUtil.alert(resp.getMsg(),mActivity, false);
			}
			
		}
}

	@Override
	public void showRS(String resp) {
	}

	/**
	 * 获取银行卡的信息
	 * 
	 * @param ctx
	 */
	@SuppressWarnings("unchecked")
	private void instanceCardInfoQry(Activity ctx) {
		String url = "https://www.service-host.example/pubBindCard/searchCardInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		// The callback fills the card number and logo from the response.
		instanceCardInfo = new Qry<CardInfo>() {
			
			@Override
			public void showRS(String resultJson) {
			
			}
			
			@Override
			public void doQuery() {
	
			}
			
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			
			@Override
			public void showResult(JsonResp<CardInfo> resp) {
				cardInfo = resp.getData();
				// A successful response with null data falls outside both branches and changes
				// nothing.
				if (cardInfo != null || !resp.isSuccess()) {
					if (resp.isSuccess() && cardInfo != null) {
						// The logo is fetched only when its path is longer than 10 characters. A
						// bitmap returned directly is set at once, and the callback also sets any
						// non-null bitmap it later receives.
						if (cardInfo.getLogoPath() != null
								&& cardInfo.getLogoPath().length() > 10) {
							// 从网络下载图片
							Bitmap bitmap = app.mAsyncImageLoaderCore
									.loadBitmap(cardInfo.getLogoPath(),
											cardImage,
											new AsyncImageLoaderCore.ImageCallback() {
												@Override
												public void imageLoaded(
														Bitmap imageBitmap,
														ImageView imageView,
														String imageUrl) {
													if (imageBitmap != null) {
														imageView.setImageBitmap(imageBitmap);
													}
												}
											});
							if (bitmap != null) {
								cardImage.setImageBitmap(bitmap);
							}
						}
						cardNumber.setText(cardInfo.getCardno());
					} else if (resp.getMsg().equals("请登录")) {
						Intent intent = new Intent(mActivity, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		};
		Type type = new TypeToken<JsonResp<CardInfo>>() {
		}.getType();
		HttpTaskProgressBar<CardInfo> task = new HttpTaskProgressBar<CardInfo>(
				ctx, instanceCardInfo, type);
		task.execute(new HttpReq("POST", url, params, false, false));
	}
	
	/**
	 * 密码或支付密码正则表达式
	 */
	@SuppressWarnings("rawtypes")
	public static boolean pwdValidation(String text) {
			// Accepts 6 to 16 ASCII letters or digits, so "abc123" passes and "abc12" or "abc_123"
			// fails.
			String regpwd = "[0-9A-Za-z]{6,16}";// 所有的数字 字母
			flag = text.matches(regpwd);
			return flag;
	}
	private void downloadParticularInfo(Activity ctx) {
		String url = "https://www.service-host.example/login/ua/getUser";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		// On success with data, the callback fills the nickname, phone number and avatar; failures
		// are not shown.
		instanceParticular = new Qry<UserLogin>() {

			@Override
			public void showResult(JsonResp<UserLogin> resp) {
				userLogin = resp.getData();
				if (resp.isSuccess() && userLogin != null) {
					nickName.setText(userLogin.getNickName());
					phoneNumber.setText(userLogin.getMp());
					// The avatar uses the same length-over-10 rule and the same direct-or-callback
					// bitmap handling as the card logo.
					if (userLogin.getUserLogo() != null
							&& userLogin.getUserLogo().length() > 10) {
						// 从网络下载图片
						Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
								userLogin.getUserLogo(), accountHead,
								new AsyncImageLoaderCore.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											ImageView imageView, String imageUrl) {
										if (imageBitmap != null)
											imageView.setImageBitmap(imageBitmap);
									}
								});
						if (bitmap != null) {
							accountHead.setImageBitmap(bitmap);
						}
					}
				}

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void doQuery() {

			}

			@Override
			public void showRS(String resultJson) {

			}
				};
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();
		// This request uses HttpTask, while the card-info and withdrawal requests use
		// HttpTaskProgressBar.
		HttpTask<UserLogin> httpTask = new HttpTask<UserLogin>(ctx,
				instanceParticular, type);
		httpTask.execute(new HttpReq("POST", url, params));
	}
	
	
}
