/*
 * Shows a private-message conversation with one user and posts new messages to the server.
 * onCreate reads the login session and the target user id from the intent, binds an adapter over
 * the in-memory data list, and wires the back and send buttons. Pressing send builds a POST
 * request. On success its callback adds a right-side bubble stamped by getDate, refreshes the
 * adapter, clears the input, hides the keyboard and scrolls to the end. The list starts empty and
 * only grows from messages sent on this screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.wyy.adapter.ChatListAdapter;
import com.android.wyy.bean.LetterBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信
 * 
 */
public class PrivateLetterActivity extends Activity implements View.OnClickListener,
		Qry {
	/**
	 * Holds the callback of the latest send; because it is static, onDestroy clears it.
	 */
	static Qry sendInstance = null;
	private ListView lv_msg;
	private Button btn_send;
	private EditText et_content;
	/**
	 * Backing list shared with mChatListAdapter; every change to it needs a notifyDataSetChanged
	 * call so the ListView stays in step.
	 */
	private List<LetterBean> data;
	private ImageButton back;
	private LoginResult mLoginResult;
	String reIdString;
	private int toUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_private_letter_info);
		// Keeps the keyboard hidden when the screen opens, so it appears only when the user taps
		// the input.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mLoginResult = MySetting.getLoginResult(this);
		reIdString = getIntent().getStringExtra("reId");
		// The default is the field's own initial value, 0, so a missing extra yields user id 0.
		toUserId = getIntent().getIntExtra("toUserId", toUserId);
		data = new ArrayList<LetterBean>();
		findViewById();
		// findViewById must run first, because the adapter is attached to lv_msg, which is null
		// until then.
		mChatListAdapter = new ChatListAdapter(this, data);
		lv_msg.setAdapter(mChatListAdapter);
		setListener();
	}

	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		lv_msg = (ListView) findViewById(R.id.private_letter_display);
		btn_send = (Button) findViewById(R.id.send);
		et_content = (EditText) findViewById(R.id.edit_text);
	}

	private void setListener() {
		back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			// Sends the raw field text; trimming is applied only to the bubble added on success.
			send(et_content.getText().toString());
			break;
		default:
			break;
		}
	}



	@Override
	public void doQuery() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("reId", "");

	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
	}

	@Override
	public void showRS(String resp) {

	}

	/**
	 * 发私信
	 */
	private ChatListAdapter mChatListAdapter;

	/**
	 * Posts the message with the session credentials and letterType "01". The reply goes to the
	 * anonymous Qry below, and nothing is added to the list unless the server reports success.
	 */
	private void send(String letterContent) {
		String url = "https://www.app-service.example/letter/ua/sendLetter";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("toUserId", toUserId);
		params.put("letterType", "01");
		params.put("letterContent", letterContent);
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		// Replaced on every send, so only the most recent request's callback is kept here.
		sendInstance = new Qry() {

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
					
					
					LetterBean letterBean = new LetterBean();
					letterBean.setSendTimestamp(getDate());
					letterBean.isLeft =false;
					// The bubble text is read from the field when the reply arrives, so this read
					// has to happen before the field is cleared below.
					letterBean.letterContent = et_content.getText().toString()
							.trim();
					data.add(letterBean);
					mChatListAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), resp.getMsg(),
							Toast.LENGTH_SHORT).show();
					et_content.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				
					// After the add the count is at least 1, so count-1 is the new last row, which
					// is scrolled into view.
					lv_msg.setSelection(lv_msg.getCount()-1);
				} else {
					Toast.makeText(getApplicationContext(), resp.getMsg(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void showRS(String resp) {

			}
		};
		HttpTaskProgressBar<Object> task = new HttpTaskProgressBar<Object>(this,
				sendInstance, type);
		task.execute(new HttpReq("POST", url, params, false, false));
	}

	@Override
	protected void onDestroy() {
		// The callback is an inner class that holds this activity, so clearing the static field
		// means static state no longer reaches the activity once the screen is gone.
		sendInstance = null;
		super.onDestroy();
	}

	/**
	 * 获取发送时间
	 * */
	private String getDate() {
		// Formats the current time as year-month-day hour:minute. Calendar.MONTH counts from 0, so
		// index 2 becomes "3". Only minutes are zero-padded: 7 becomes "07", while a day of 5 or
		// an hour of 9 stays one digit.
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		Log.d("wyy-----month>>>>", month);
		String day = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.format("%02d", c.get(Calendar.MINUTE));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);
		return sbBuffer.toString();
	}
}
