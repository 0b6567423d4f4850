/*
 * A background Android service keeps one TCP socket open to a push host, logs in with a stored
 * name and token, and turns the JSON arrays it receives into broadcasts or notifications. A worker
 * thread started in onCreate runs process() every two seconds: it connects if needed, resends the
 * login as a heartbeat, handles one queued command, reads the available bytes into mReceiveBuffer,
 * then parses that buffer. Commands reach the static mCmdList from a bound client through
 * IncomingHandler or from addMsg. mClientState picks how each parsed message is shown, and every
 * parsed message is also kept in the static msgs list, which the static helpers count and prune.
 */
package com.android.wyy.push;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.android.wyy.activity.MainActivity;
import com.android.wyy.bean.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class PushService extends Service implements Runnable {

	public final static String TAG = "PushService";

	public final static int CMD_CHANGE_STATE = 1;
	public final static int CMD_LOGIN = 2;
	public final static int CMD_LOGOUT = 3;

	public final static int STATE_CLIENT_DESTROY = 1; // 程序退出
	public final static int STATE_CLIENT_CREATE = 2; // 程序运行
	public final static int STATE_CLIENT_SHOW = 3; // 程序窗口显示实例

	/**
	 * Minutes: onCreate passes 1000 * 60 * 5 = 300000 ms to AlarmReceiver.start.
	 */
	public final static int ALARM_TIME = 1 * 5;

	public final static String BROADCAST_ID = "com.android.wyy.push.broadcast";

	public static final Class<?> MAIN_ACTIVITY_CLASS = MainActivity.class;

	/**
	 * Minutes: process resends the login once more than 1000 * 60 * 4 = 240000 ms have passed
	 * since the last send.
	 */
	public final static int HEART_BEAT_TIME = 4;

	public static PushNotification mPushNotification;

	Socket mClient;
	String mHost = "www.pushserver.example";
	int mPort = 14100;
	/**
	 * Volatile so the worker thread sees the false written by onDestroy on the main thread and
	 * leaves its loop.
	 */
	volatile boolean isRun = true;

	final Messenger mMessenger = new Messenger(new IncomingHandler());

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder(); // 通过bind服务的方式。
	}

	private static SharedPreferences getMyPreferences(Context context) {
		return context.getSharedPreferences(BROADCAST_ID, Context.MODE_PRIVATE);
	}

	@SuppressLint("HandlerLeak")
	public class IncomingHandler extends Handler { // 接收Activity的命令
		@Override
		public void handleMessage(Message msg) {
			synchronized (mCmdList) {
				try {
					Log.d(TAG, "receive command");
					Message aMsg = Message.obtain();
					aMsg.arg1 = msg.arg1;
					aMsg.obj = msg.obj;
					mCmdList.add(aMsg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	public static int mClientState; // 程序的状态，应该设置成能获取程序状态的全局变量

	/**
	 * anApp must parse as an int, for example "3" queues a switch to STATE_CLIENT_SHOW.
	 * Non-numeric text throws NumberFormatException before anything is queued.
	 */
	public static void addMsg(String anApp) {
		Message msg = Message.obtain();
		msg.arg1 = CMD_CHANGE_STATE;
		Bundle bud = new Bundle();
		bud.putInt("state", Integer.parseInt(anApp));
		msg.obj = bud;
		mCmdList.add(msg);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		// Starting the clock here puts the first heartbeat four minutes after creation instead of
		// on the first connected pass.
		mLastSendHeartBeatTime = System.currentTimeMillis();
		AlarmReceiver.mPushService = this;
		AlarmReceiver.start(this, 1000 * 60 * ALARM_TIME);

		// Must exist before the thread starts, since receive and handlePushMessage append to it.
		mReceiveBuffer = new StringBuilder();
		new Thread(this).start();
		mPushNotification = new PushNotification(this);

		setForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void run() {
		while (isRun) {
			process();
			try {
				Thread.sleep(1000 * 2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Clearing the flag ends the loop after the current pass. Closing the socket makes any
			// in-progress I/O on it fail.
			isRun = false;
			if (mClient != null) {
				mClient.close();
			}
			mClient = null;
			AlarmReceiver.stop(this);
			Log.d(TAG, "PushService onDestroy !!!!!!!!!!!!!!");
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// ~ 收发消息 ====================================================
	public static ArrayList mCmdList = new ArrayList();
	/**
	 * Last CMD_LOGIN command, cleared on logout. login() prefers it over the saved preferences.
	 */
	Message mLoginMsg;
	/**
	 * Holds text between receive and handlePushMessage, including an incomplete trailing message
	 * kept for the next pass.
	 */
	StringBuilder mReceiveBuffer;
	long mLastSendHeartBeatTime;

	public void process() {
		try {
			if (mClient == null) {
				connect(mHost, mPort);
			} else {
				if (!mClient.isConnected()) {
					connect(mHost, mPort);
				} else {
					if (System.currentTimeMillis() - mLastSendHeartBeatTime > 1000 * 60 * HEART_BEAT_TIME) {
						mLastSendHeartBeatTime = System.currentTimeMillis();
						sendHeartBeatMessage();
					}
					synchronized (mCmdList) { // 只在处理命令时占用此锁，IncomingHandler在主线程上等它
						handleCommand(); // 处理命令列表
					}
					// Reading and parsing run outside the lock, so the main thread can queue
					// commands meanwhile.
					receive(); // 获取命令返回的数据，存入缓冲区中
					handlePushMessage(); // 处理缓冲区中的数据，过滤并显示消息
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void connect(String aHost, int aPort) {
		Log.i(TAG, "connect");
		try {
			// The constructor blocks until connected. On failure mClient keeps its previous value,
			// and the 3 s sleep slows the retry loop.
			mClient = new Socket(aHost, aPort);
			mClient.setKeepAlive(true);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		// Logging in after each new connection lets the server tie the socket to the credentials
		// before any command or push.
		if (mClient != null) {
			// 登录
			login();
		}
	}

	private void login() { // 命令列表中无登录命令，也要登录
		if (mLoginMsg != null) {
			Bundle bud = (Bundle) mLoginMsg.obj;
			sendLoginMessage(bud.getString("webName"), bud.getString("token"));
		} else {
			// With no saved values this sends empty strings, giving a name of 32 spaces.
			sendLoginMessage(getLoginResult("webName"), getLoginResult("token"));
		}
	}

	private void sendHeartBeatMessage() {
		if (mClient != null) {
			if (mClient.isConnected()) {
				Log.d(TAG, "sendHeartBeatMessage");
				login(); // 发一发重新登录命令代替心跳指令
			}
		}
	}

	private void saveLoginResult(String webname, String token) {
		SharedPreferences prefs = getMyPreferences(PushService.this);
		SharedPreferences.Editor edt = prefs.edit();
		edt.putString("webName", webname);
		edt.putString("token", token);
		// commit writes synchronously, which is acceptable here because this runs on the worker
		// thread.
		edt.commit();
	}

	private String getLoginResult(String field) {
		return getMyPreferences(PushService.this).getString(field, "");
	}

	/**
	 * Handles only the head of the queue, so three queued commands take at least three passes. A
	 * CMD_LOGIN whose send fails stays at the head and is retried on a later pass after a 3 s
	 * pause. Its credentials are saved first, so a reconnect in the meantime already uses them.
	 */
	private void handleCommand() { // 处理命令列表
		if (mCmdList.size() > 0) {
			Log.i(TAG, "handle command");
			Message msg = (Message) mCmdList.get(0);
			if (msg.arg1 == CMD_LOGIN) {
				Log.i(TAG, "CMD_LOGIN");
				mLoginMsg = msg;
				mClientState = STATE_CLIENT_CREATE;
				Bundle bud = (Bundle) msg.obj;
				saveLoginResult(bud.getString("webName"), bud.getString("token"));
				if (sendLoginMessage(bud.getString("webName"), bud.getString("token"))) {
					mCmdList.remove(0);
				} else {
					Log.i(TAG, "sendLoginMessage err");
					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (msg.arg1 == CMD_CHANGE_STATE) {
				mCmdList.remove(0);
				Bundle bud = (Bundle) msg.obj;
				mClientState = bud.getInt("state");
				Log.i(TAG, "CMD_CHANGE_STATE=" + mClientState);
			}
			// Clears the stored credentials and drops the socket. The next pass reconnects and
			// logs in with empty values.
			if (msg.arg1 == CMD_LOGOUT) {
				Log.i(TAG, "CMD_LOGOUT");
				mCmdList.remove(0);
				Log.i(TAG, "CMD_CHANGE_STATE=" + mClientState);
				mLoginMsg = null;
				mClientState = STATE_CLIENT_CREATE;
				saveLoginResult("", "");
				try {
					mClient.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mClient = null;
			}
		}
	}

	/**
	 * Frame is "00BM", then the name cut or space-padded to exactly 32 characters, then the token.
	 * For example "abc" becomes "00BM" + "abc" + 29 spaces + token. Returns true only if the write
	 * did not throw. On failure the socket is closed and set to null, so the next pass reconnects.
	 */
	private boolean sendLoginMessage(String name, String token) {
		boolean result = false;
		if (mClient != null && mClient.isConnected()) {
			StringBuilder sp = new StringBuilder();
			sp.append("00BM"); // 00BM+补齐到32位的name+token
			if (name.length() > 32) {
				sp.append(name.substring(0, 32));
			} else {
				sp.append(name + "                                ".substring(0, 32 - name.length()));
			}
			sp.append(token);
			Log.d(TAG, "sendLoginMessage");
			try {
				mClient.getOutputStream().write(sp.toString().getBytes("utf-8"));
				result = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				try {
					mClient.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mClient = null;
				Log.d(TAG, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				try {
					mClient.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mClient = null;
				Log.d(TAG, e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Reads only as much as available() reports, so the loop never blocks waiting for data. A
	 * message may arrive split across several passes.
	 */
	private void receive() {
		if (mClient != null && mClient.isConnected()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			try {
				int available = mClient.getInputStream().available();
				while (available > 0) {
					int len = mClient.getInputStream().read(buffer, 0, 1024);
					baos.write(buffer, 0, len);
					available -= len;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (baos.size() > 0) {
				// The bytes are decoded with the platform default charset.
				Log.e("TAG", "PUSH receive = " + baos.toString());
				mReceiveBuffer.append(baos.toString());
			}
		}
	}

	/**
	 * Gson fills these public fields from the JSON keys of the same names.
	 */
	public static class PushMsg {

		// 字段与服务端推送的JSON对应
		public int mid;
		public int userid;
		public int fromid;
		public String message;
		public String mtype;
		public String createtimestamp;
		public String sendstatus;
		public LoginResult UserLogin;
	}

	/**
	 * Shared by the static helpers below. It keeps growing with each push until entries are
	 * deleted.
	 */
	public static List<PushMsg> msgs = new ArrayList<PushMsg>();

	private void handlePushMessage() { // 处理服务端返回的数据
		if (mReceiveBuffer.length() != 0) {
			String data = mReceiveBuffer.toString();
			// Splits on either 8-character marker. Text before the first marker gives an empty
			// piece, which is skipped. For example "00AM0002[a]00BM0002[b" gives "", "[a]", "[b".
			String[] msgStrs = data.split("00AM0002|00BM0002");
			mReceiveBuffer.setLength(0);
			for (int n = 0; n < msgStrs.length; n++) {
				String str = msgStrs[n];
				if (!str.equals("")) {
					// Drops anything after the last ']'. A piece with no ']' becomes "", which
					// Gson parses to null.
					String json = str.substring(0, str.lastIndexOf("]") + 1);
					Log.e("TAG", "PushService handlePushMessage:json=" + json + ",msgs.size()=" + msgs.size());
					Gson gson = new Gson();
					Type type = new TypeToken<List<PushMsg>>() {
					}.getType();
					List<PushMsg> list = null;
					try {
						list = gson.fromJson(json, type);
					} catch (JsonParseException e) {
						// A bad piece that is not the last one aborts the whole batch. process
						// catches the exception, and the buffer has already been cleared. A
						// failure on the last piece is treated as incomplete data.
						if (n < msgStrs.length - 1) {
							throw e;
						}
					}
					if (list == null && n == msgStrs.length - 1) { // 数据不完整，留待下次接收后处理
						int start = data.lastIndexOf(str);
						// Stepping back 8 characters puts the marker back in front of the tail, so
						// the next split finds it again.
						mReceiveBuffer.append(data.substring(Math.max(0, start - 8)));
						break;
					}
					for (int i = 0; i < list.size(); i++) {
						PushMsg aMsg = list.get(i);
						msgs.add(aMsg);
						String text = "您有新消息了";
						// SHOW sends a broadcast, DESTROY or CREATE shows a notification, and any
						// other value, including the initial 0, shows nothing. The message is kept
						// in msgs in every case.
						switch (mClientState) {
						case PushService.STATE_CLIENT_SHOW:
							Log.e("TAG", "-->case PushService.STATE_CLIENT_SHOW:");
							sendBroadcastToClient(aMsg);
							break;
						case PushService.STATE_CLIENT_DESTROY:
						case PushService.STATE_CLIENT_CREATE:
							mPushNotification.showWithAcivity(text, text, aMsg);
							break;
						}
					}
				}
			}
		}
	}

	private void sendBroadcastToClient(PushMsg aMsg) {
		Log.i(TAG, "sendBroadcastToClient");
		// Only mid, userid, fromid, message and mtype are sent. The timestamp, status and
		// UserLogin fields are not.
		Intent it = new Intent(BROADCAST_ID);
		Bundle bud = new Bundle();
		bud.putInt("mid", aMsg.mid);
		bud.putInt("userid", aMsg.userid);
		bud.putInt("fromid", aMsg.fromid);
		bud.putString("msg", aMsg.message);
		bud.putString("mtype", aMsg.mtype);
		it.putExtras(bud);
		sendBroadcast(it);
	}

	public static void delMsgByType(String mtype, int userid) {
		for (int i = 0; i < msgs.size(); i++) {
			PushMsg aMsg = msgs.get(i);
			if (aMsg.mtype.equals(mtype) && userid == aMsg.userid) {
				msgs.remove(i);
				// Decrementing re-checks index i, which now holds the element shifted down by the
				// removal.
				i--;
			}
		}
	}

	public static void delMsgByTypes(String[] mTypes, int userid) {
		for (String s : mTypes) {
			delMsgByType(s, userid);
		}
	}

	/**
	 * Counts "10101" messages whose fromid, not userid, equals the argument.
	 */
	public static int getMsgCountFromUserId(int userid) {
		int count = 0;
		for (PushMsg aMsg : msgs) {
			if (aMsg.mtype.equals("10101") && userid == aMsg.fromid) {
				count++;
			}
		}
		return count;
	}

	public static void delMsgByFromUserId(int fromuserid, int userid) {
		for (int i = 0; i < msgs.size(); i++) {
			PushMsg aMsg = msgs.get(i);
			if (aMsg.mtype.equals("10101") && userid == aMsg.userid && fromuserid == aMsg.fromid) {
				msgs.remove(i);
				// Same re-check of the shifted element as in delMsgByType.
				i--;
			}
		}
	}

	public static int getCountByType(String types, int userid) {
		int count = 0;
		for (PushMsg aMsg : msgs) {
			if (aMsg.mtype.equals(types) && userid == aMsg.userid) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Sums per-type counts, so a type listed twice is counted twice.
	 */
	public static int getCountByTypes(String[] types, int userid) {
		int count = 0;
		for (String s : types) {
			count += getCountByType(s, userid);
		}
		return count;
	}

}
