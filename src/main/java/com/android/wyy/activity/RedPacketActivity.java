/*
 * Screen for redeeming an activation code that the user types in. The confirm button passes the
 * trimmed text to PubUserInvite. That method posts the code with the stored login's webName and
 * token, and a Qry callback run by HttpTaskProgressBar then fills in one of three result panels.
 * The result panel rl_red_packet starts hidden and is shown only by that callback, with its image
 * and caption chosen from the response. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, and it closes the screen when the order action is broadcast.
 */
package com.android.wyy.activity;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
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
 * 红包兑换页面
 * 
 *
 */
public class RedPacketActivity extends BaseActivity {

	private ImageButton back;
	private Button btn_okButton;
	private EditText red_packet;
	private RelativeLayout  rl_red_packet;
	private ImageView iv_image;
	private TextView tv_name;
	/**
	 * Holds the callback of the latest redemption request. It is replaced on every submit, and
	 * HttpTaskProgressBar reports back to it.
	 */
	Qry instanceQueryPubOrderInfo = null;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_packet_activity_success);
		
		// Registered here and unregistered in onDestroy, so the two calls must stay paired. An
		// order-action broadcast sent while this screen is alive finishes it.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		findViewById();
		setListener();
		// Starts with an empty code field and the result panel hidden, so nothing is shown until a
		// response arrives.
		red_packet.setText("");
		rl_red_packet.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		back = (ImageButton) findViewById(R.id.about_back);
		red_packet = (EditText) findViewById(R.id.red_packet);
		btn_okButton = (Button) findViewById(R.id.btn_ok);
		rl_red_packet = (RelativeLayout) findViewById(R.id.rl_red_packet1);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	private void setListener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				/* 隐藏软键盘 */
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard attached to the code field before closing the screen.
				imm.hideSoftInputFromWindow(red_packet.getWindowToken(), 0);
				finish();
			}
		});

		btn_okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Input made only of whitespace counts as empty. It raises an alert and sends no
				// request.
				if (red_packet.getText().toString().trim().equals("")) {
					DlgUtil.alert("请输入您的激活码",
							RedPacketActivity.this, false);
				} else {
					// The trimmed code is what gets sent, so "  ABC " is submitted as "ABC".
					PubUserInvite(red_packet.getText().toString().trim());
					
					/*隐藏软键盘*/
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(red_packet.getWindowToken(), 0);
				}
			}
		});

	}

	/**
	 * 领取红包, 兑换激活码
	 * @param inviteId
	 */
	private void PubUserInvite(String inviteId) {
		// The code goes into the URL as its last path segment, while the login fields go into the
		// POST parameters.
		String url = "https://service.example/pubUserInvite/modPubUserInviteByInviteId/" + inviteId;
		Map<String,Object> params = new HashMap<String,Object>();
		LoginResult mLoginResult = MySetting.getLoginResult(getApplicationContext());
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
		// Gson type token that makes the response parse as a JsonResp with an untyped data
		// payload.
		Type type = new TypeToken<JsonResp<Object>>(){}.getType();
		instanceQueryPubOrderInfo = new Qry<Object>() {
			@Override
			public void doQuery() {

			}

			@Override
			public void showResult(JsonResp<Object> resp) {
				// There are three outcomes: success, the server's specific message for a code that
				// is already used, and every other failure. Each one makes the hidden panel
				// visible and sets its image and caption.
				if (resp.isSuccess()) {
					rl_red_packet.setVisibility(View.VISIBLE);
					iv_image.setBackgroundResource(R.drawable.red_packet_success);
					tv_name.setText("恭喜您成功充值");
				} else if(resp.getMsg().equals("邀请码已使用")){
					rl_red_packet.setVisibility(View.VISIBLE);
					iv_image.setBackgroundResource(R.drawable.red_packet_result);
					tv_name.setText("该激活码已使用过");
				}else{
					rl_red_packet.setVisibility(View.VISIBLE);
					iv_image.setBackgroundResource(R.drawable.red_packet_faild);
					tv_name.setText("充值失败");
				}
				
			}

			@Override
			public void showRS(String resp) {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		// Runs the POST through HttpTaskProgressBar with this activity as context. The result
		// comes back through showResult above.
		new HttpTaskProgressBar<Object>(this, instanceQueryPubOrderInfo, type).execute(new HttpReq("POST",url,params));
		
	}
	
	
	/**
	 * Inner, non-static class so that onReceive can call the activity's finish().
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public final static String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again even though the filter already admits only ORDER_ACTION.
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}

}
