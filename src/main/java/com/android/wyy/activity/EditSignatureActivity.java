/*
 * Lets the signed-in user change their personal signature by sending a POST that names the
 * SIGNATURE column. The flow matches the nickname screen: onCreate registers the OrderReceiver and
 * loads the login whose webName and token go into the request, submit checks the trimmed text, and
 * the Qry callback applies the reply. Any successful reply updates the desktop side panel and
 * returns the signature in the result intent, even with null data; nothing is saved to settings. A
 * failed reply shows the server message and keeps the screen open.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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

/**
 * 个性签名修改
 * 
 */
public class EditSignatureActivity extends Activity {

	private ImageButton mCannel;
	private Button mSubmit;
	private EditText mContent;
	private String content;
	private Context mContext = this;
	/**
	 * Lets the inner listeners and the callback refer to the activity, since this inside them
	 * means the anonymous object.
	 */
	private Activity mActivity = this;
	private LoginResult loginResult;
	OrderReceiver receiver;

	Qry<UserInfo> instanceModUser = null;
	String modSignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editsignature_activity);
		// 注册接收器并读取登录信息
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		// Read once; the request uses its webName and token, so it must exist before submit is
		// pressed.
		loginResult = MySetting.getLoginResult(mContext);
		findViewById();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate so the receiver is dropped along with the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 布局文件中的组件和逻辑文件中的相应的组件进行绑定
	 */
	private void findViewById() {
		mCannel = (ImageButton) findViewById(R.id.back);
		mSubmit = (Button) findViewById(R.id.editsignature_submit);
		mContent = (EditText) findViewById(R.id.editsignature_content);
	}

	/**
	 * 对各个组件进行监听
	 */
	private void setListener() {
		mCannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED); // 返回用户
				// 收起软件盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
				mActivity.finish();
			}
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed so that text of only spaces is treated as empty; content is kept for the
				// callback, which returns it to the caller.
				content = mContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					new AlertDialog.Builder(EditSignatureActivity.this)
							.setTitle("我要约")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("个性签名不能为空,请编辑....")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
				} else {
					// The server call names the column and its new value; the screen is closed
					// later by the callback, not here.
					downloadParticularInfo(
							mActivity, "SIGNATURE", content);

					// 收起软件盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);// 收起软键盘
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED); // 返回用户
		finish();
	}

	private void downloadParticularInfo(Activity ctx, String colName, String colValue) {
		String url = "https://www.service.example/user/modUserInfoById";
		Map<String, Object> parm = new HashMap<String, Object>();
		parm.put("webName", loginResult.getWebName());
		parm.put("token", loginResult.getToken());
		parm.put("columnName", colName);
		parm.put("columnValue", colValue);

		instanceModUser = new Qry<UserInfo>() {

			@Override
			public void showResult(JsonResp<UserInfo> rs) {
				// Unlike the nickname screen, this branch runs all the way to finish even when
				// data is null.
				if (rs.isSuccess()) {
					UserInfo data = rs.getData();
					if (data != null) {
						// Puts the server's signature into the edit box, whose text then feeds the
						// side panel.
						mContent.setText(data.signature);
					}
					// 修改MainActivity左侧栏的个性签名
					Desktop.mSig.setText(mContent.getText().toString());
					// The "signature" extra carries the trimmed input, which can differ from the
					// server text now in the edit box and side panel.
					Bundle bundle = new Bundle();
					bundle.putString("signature", content);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					// 回传结果设置
					setResult(Activity.RESULT_OK, intent);
					// 收起软件盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);

					finish();
				} else {
					// Failure leaves the screen open with the input intact so the user can try
					// again.
					DlgUtil.alert(rs.getMsg(), mActivity, false);
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String rs) {

			}

			@Override
			public void doQuery() {
			}
		};

		// The anonymous subclass keeps the generic type, so parsing sees JsonResp<UserInfo> rather
		// than a raw JsonResp.
		Type type = new TypeToken<JsonResp<UserInfo>>() {
		}.getType();
		new HttpTaskProgressBar<UserInfo>(ctx, instanceModUser, type).execute(new HttpReq("POST", url,
				parm));
	}

	/**
	 * 接收下单广播的BroadcastReceiver并且实现其中的逻辑
	 */
	public class OrderReceiver extends BroadcastReceiver {
		// 定义静态常量ORDER_ACTION
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		// 定义重写广播中的onReceive()方法逻辑
		@Override
		public void onReceive(Context context, Intent intent) {
			// The registered filter only admits ORDER_ACTION, so this check repeats it; a matching
			// broadcast closes the screen.
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}

}
