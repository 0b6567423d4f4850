/*
 * Shows a private-letter conversation with one other user. On creation it reads the conversation
 * id and both user ids from the launching intent, posts a request for a page of the letter list,
 * and binds the returned list to the ListView through a LetterListAdapter. Sending posts the typed
 * text and, on success, inserts the sent letter at index 0 of the same list field. While the
 * screen is resumed, a push callback inserts incoming letters of type "10101" into that list and
 * hands other types to the push notification. The list, adapter and letterList fields are shared
 * by these paths, and ensureAdapter creates a missing list or adapter before an insert.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.adapter.LetterListAdapter;
import com.android.wyy.bean.LetterList;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.Reply;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.push.PushClient;
import com.android.wyy.push.PushReceiver;
import com.android.wyy.push.PushService;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalPrivateLetterActivity extends BaseActivity {
	/**
	 * These alias this so the anonymous listeners and Qry callbacks can pass the activity without
	 * the outer-class prefix.
	 */
	private Context mContext = this;
	private Activity mActivity = this;
	private ImageButton back;
	private TextView title;
	private ListView letterDisply;
	private LetterListAdapter adapter;
	private Button sendButton;
	private EditText editText;
	String nickName = "";
	String headImg = "";
	String type = "01"; // 发送私信的类型
	/**
	 * Appended to the list URL as a path segment by the call in onCreate.
	 */
	int mPraisePage = 1; // 私信列表的页号
	/**
	 * Read and written by the list download, the send callback and the push callback; the download
	 * replaces it with the server's list.
	 */
	List<LetterList> listLetterLists = new ArrayList<LetterList>(); // 私信列表
	/**
	 * Static, so the callback is shared across instances; onDestroy nulls both fields.
	 */
	static Qry instancSendLetter = null; // 发送私信回调
	static Qry instancletterList = null; // 私信列表回调
	Handler startHandler = new Handler();
	private UtilApplication app;
	private LoginResult loginResult;
	long fromUserId;
	String pId;
	long pUserId;
	String text;
	String userId;
	String nickNameToTerch;
	OrderReceiver receiver;
	List<Reply> listReplies;
	LetterList letterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_private_letter_info);
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		app = (UtilApplication) getApplication();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		loginResult = MySetting.getLoginResult(mContext);
		pId = getIntent().getStringExtra("reId");
		// The field itself is the default, so a missing extra leaves it at 0.
		pUserId = getIntent().getLongExtra("toUserId", pUserId);
		fromUserId = getIntent().getLongExtra("fromUserId", fromUserId);
		nickNameToTerch = getIntent().getStringExtra("nickNameToTerch");
		// Compared with the logged-in user id when sending to pick the recipient.
		userId = fromUserId + "";

		Log.d("wyy----.fromUserId", fromUserId + "");

		headImg = getIntent().getStringExtra("headImg");
		findViewById();
		setListener();
		// This request may still be running when a push or send arrives, which is why those paths
		// call ensureAdapter first.
		downloadPersonalletterList(mActivity, pId, mPraisePage);
	}

	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only ORDER_ACTION, so a broadcast delivered here closes the
			// screen.
			if (intent.getAction().equals(ORDER_ACTION)) {
				PersonalPrivateLetterActivity.this.finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 退出
		if (PushClient.getInst() != null) {
			PushClient.getInst().sendChangeClientStateCommand(2);
		}
		// Clearing the static callback stops pushes that arrive while paused from touching this
		// activity's views.
		PushReceiver.mPushReceiverCallback = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("TAG", "----->onResume()");
		// Installed on every resume and cleared in onPause, so pushes reach only the resumed
		// instance.
		PushReceiver.mPushReceiverCallback = new PushReceiver.PushReceiverCallback() {
			public void onReceiveMessage(int mid, int userid, int fromid,
					String message, String mtype) {
				Log.d("wyy", "receive: " + message);
				// Only type "10101" is added to the conversation; any other type is shown as a
				// notification instead.
				if (mtype.equals("10101")) {
					ensureAdapter();

					// When the sender is pUserId, the entry takes the logged-in user's nickname
					// and logo; otherwise it takes the sender id and the intent's headImg.
					if ((pUserId == fromid)) {

						letterList = new LetterList();
						letterList.setFormatGetTime(getDate());
						letterList.setMsgType(true);
						letterList.fromUserId = pUserId;
						letterList.setNickname(loginResult.getNickName());
						letterList.setHeadimg(loginResult.getUserLogo());
						letterList.setLetterContent(message);
						// The entry goes to index 0 while the selection moves to the last
						// position: with 3 entries before, the new one is position 0 and position
						// 3 is selected.
						listLetterLists.add(0, letterList);
						adapter.setListLetterLists(listLetterLists);
						adapter.notifyDataSetChanged();
						letterDisply.setSelection(adapter.getCount() - 1);
					} else {
						letterList = new LetterList();
						letterList.setFormatGetTime(getDate());
						letterList.setMsgType(true);
						letterList.fromUserId = fromid;
						letterList.setHeadimg(headImg);
						letterList.setLetterContent(message);
						listLetterLists.add(0, letterList);
						adapter.setListLetterLists(listLetterLists);
						adapter.notifyDataSetChanged();
						letterDisply.setSelection(adapter.getCount() - 1);
					}
				} else {
					// Wraps the message and its type so the notification can carry them.
					PushService.PushMsg aMsg = new PushService.PushMsg();
					aMsg.message = message;
					aMsg.mtype = mtype;

					PushService.mPushNotification.showWithAcivity(message,
							"您有新消息了", aMsg);
				}
			}
		};
		if (PushClient.getInst() != null) {
			// 进入
			PushClient.getInst().sendChangeClientStateCommand(3);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		instancSendLetter = null;
		instancletterList = null;
		if (PushClient.getInst() != null) {
			// 退出
			PushClient.getInst().sendChangeClientStateCommand(2);
		}
	}

	private void setListener() {
		// 返回按钮监听
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();

			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in a field so the send callback can show the same text once the request
				// returns.
				text = editText.getText().toString();
				if (type.equals("01")) {
					type = "01";
				} else if (type.equals("02")) {
					type = "02";
				}
				// Only the exact empty string is rejected; whitespace-only text is sent.
				if (text.equals("")) {
					DlgUtil.alert("请输入发送内容", mActivity, false);
				} else {
					// If the conversation's fromUserId is the logged-in user, the letter goes to
					// pUserId; otherwise it goes to fromUserId. Example: fromUserId 42 with
					// logged-in id "42" sends to pUserId.
					if (userId.equals(loginResult.getUserId())) {
						downloadPersonalSendLetter(mActivity, pUserId, type,
								text);

					} else {
						downloadPersonalSendLetter(mActivity, fromUserId, type,
								text);

					}
				}
			}
		});

	}

	// 初始化控件
	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		editText = (EditText) findViewById(R.id.edit_text);
		letterDisply = (ListView) findViewById(R.id.private_letter_display);
		sendButton = (Button) findViewById(R.id.send);
		// The screen title comes from the nickNameToTerch extra, passed through
		// DateUtil.getStringNameNick.
		title.setText(DateUtil.getStringNameNick(nickNameToTerch));

	}

	// 发送私信
	private void downloadPersonalSendLetter(Activity ctx, long toUserId,
			String letterType, String letterContent) {
		String url = "https://api.example/letter/ua/sendLetter";
		Map<String, Object> params = new HashMap<String, Object>();
		// Every request carries webName and token from the stored login result.
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("toUserId", toUserId);
		params.put("letterType", letterType);
		params.put("letterContent", letterContent);
		instancSendLetter = new Qry() {
			@Override
			public void showRS(String resp) {
			}

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					letterList = new LetterList();
					letterList.setFormatGetTime(getDate());
					letterList.setHeadimg(loginResult.getUserLogo());
					letterList.setNickname(loginResult.getNickName());
					letterList.setMsgType(false);
					letterList.setLetterContent(text);
					// Integer.parseInt throws NumberFormatException if the stored user id is not
					// numeric or exceeds int range.
					letterList.fromUserId = Integer.parseInt(loginResult
							.getUserId());
					ensureAdapter();
					if (listLetterLists != null) {
						listLetterLists.add(0, letterList);
					}
					adapter.notifyDataSetChanged();
					editText.setText("");
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard once the letter has been sent and the field cleared.
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					letterDisply.setSelection(letterDisply.getCount() - 1);
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void doQuery() {
			}
		};

		// The TypeToken captures the generic response type, which HttpTaskProgressBar receives for
		// parsing.
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instancSendLetter, type)
				.execute(new HttpReq("POST", url, params));

	}

	// 获取系统当前时间
	private String getDate() {
		// Builds "year-month-day hour:minutes" with no padding except minutes; Calendar months
		// start at 0, so March gives "3" after adding 1, and 9:07 prints as "9:07".
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		Log.d("wyy-----month>>>>", month);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.format("%02d", c.get(Calendar.MINUTE));
		StringBuffer sbBuffer = new StringBuffer();
		// year is a String, so each char separator is appended as text rather than added as a
		// number.
		sbBuffer.append(year + '-' + month + '-' + day + ' ' + hour + ':'
				+ mins);
		return sbBuffer.toString();
	}

	/**
	 * Creates the list and adapter only when missing, so repeated calls reuse whatever exists.
	 */
	private void ensureAdapter() {
		if (listLetterLists == null) {
			listLetterLists = new ArrayList<LetterList>();
		}
		if (adapter == null) {
			adapter = new LetterListAdapter(mContext, listLetterLists, app);
			letterDisply.setAdapter(adapter);
		}
	}

	// 私信列表
	private void downloadPersonalletterList(Activity ctx, String reId,
			int currPage) {
		// The page number is a path segment, so page 1 requests ".../letterList/1".
		String url = "https://api.example/letter/ua/letterList" + "/"
				+ currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("reId", reId);
		instancletterList = new Qry() {
			@Override
			public void showRS(String resp) {
				
			}

			@Override
			public void showResult(JsonResp resp) {

				// The field is overwritten with the response data before success is checked.
				listLetterLists = (List<LetterList>) resp.getData();
				// A successful response with no data returns early, leaving the field null until
				// ensureAdapter creates an empty list on the next insert.
				if (resp.isSuccess() && listLetterLists == null) {
					return;
				}
				if (resp.isSuccess()) {
					for (int i = 0; i < listLetterLists.size(); i++) {
						LetterList letterList = new LetterList();
						if (i % 2 == 0) {
							letterList.setMsgType(true);
						} else {
							letterList.setMsgType(false);
						}

					}
					// A fresh adapter over the downloaded list replaces any adapter ensureAdapter
					// created earlier.
					adapter = new LetterListAdapter(mContext, listLetterLists,
							app);
					letterDisply.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void doQuery() {
			}
		};

		// Declares the data as List<LetterList> so the response's data can be cast to that list.
		Type type = new TypeToken<JsonResp<List<LetterList>>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instancletterList, type)
				.execute(new HttpReq("POST", url, params));
	}
}
