/*
 * Client side of the Messenger link to PushService. startService starts the service and binds to
 * it. Once connected, the binder is wrapped in mMessengerRequest and login sends the saved web
 * name and token. Each send method builds a Message whose arg1 is a PushService command and whose
 * obj is a Bundle, with replyTo set to mMessengerResponse so replies reach IncomingHandler, which
 * only logs them. Any message sent before the connection exists is dropped, because
 * mMessengerRequest is still null.
 */
package com.android.wyy.push;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.util.MySetting;

public class PushClient {
  public static final String TAG = "PushService";

  static PushClient inst = null;
  private Context mContext;

  public static PushClient getInst() {
    return inst;
  }

  public PushClient(Context ctx) {
    // Each new PushClient replaces the static instance, so getInst returns the one built last.
    inst = this;
    mContext = ctx;
  }

  /**
   * 启动服务。
   */
  public void startService() {
    mContext.startService(new Intent(mContext, PushService.class));
    // The bind flags are 0 rather than BIND_AUTO_CREATE, so the bind depends on the startService
    // call just above for the service to exist.
    mContext.bindService(new Intent(mContext, PushService.class), m_serviceConnection, 0);
  }

  /**
   * 停止服务。
   */
  public void stopService() {
    close();
    mContext.stopService(new Intent(mContext, PushService.class));
  }

  /**
   * PushClient登陆。
   */
  public void login() {
    LoginResult mLoginResult = MySetting.getLoginResult(mContext);
    // With no saved LoginResult, nothing is sent.
    if (mLoginResult != null) {
      sendLoginCommand(mLoginResult.getWebName(), mLoginResult.getToken());
    }
  }

  /**
   * 指令分发方法。
   */
  public void sendToRemoteService(int cmd, String text) {
    Message msg = Message.obtain();
    msg.replyTo = mMessengerResponse;
    msg.arg1 = cmd;
    Bundle bud = new Bundle();
    bud.putString("data", text);
    msg.obj = bud;

    try {
      if (mMessengerRequest != null) {
        mMessengerRequest.send(msg);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /** PushClient登陆指令 */
  public void sendLoginCommand(String webName, String token) {
    Message msg = Message.obtain();
    msg.replyTo = mMessengerResponse;
    msg.arg1 = PushService.CMD_LOGIN;
    Bundle bud = new Bundle();
    bud.putString("webName", webName);
    bud.putString("token", token);
    msg.obj = bud;

    try {
      if (mMessengerRequest != null) {
        mMessengerRequest.send(msg);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /** PushClient登出指令 */
  public void sendLogoutCommand() {
    Message msg = Message.obtain();
    msg.replyTo = mMessengerResponse;
    // Logout carries no Bundle, only the command in arg1.
    msg.arg1 = PushService.CMD_LOGOUT;

    try {
      if (mMessengerRequest != null) {
        mMessengerRequest.send(msg);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * PushClient修改状态指令。
   * @param cmd 指定要改其状态的指令。
   */
  public void sendChangeClientStateCommand(int cmd) {
    Log.i("PushService","sendChangeClientStateCommand");
    Message msg = Message.obtain();
    msg.replyTo = mMessengerResponse;
    msg.arg1 = PushService.CMD_CHANGE_STATE;
    Bundle bud = new Bundle();
    bud.putInt("state", cmd);
    msg.obj = bud;

    try {
      if (mMessengerRequest != null) {
        mMessengerRequest.send(msg);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  private ServiceConnection m_serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.i(TAG,"onServiceConnected");
      mMessengerRequest = new Messenger(service);
      // Login is sent as soon as the channel exists, so every new connection sends the saved
      // credentials, if there are any.
      login();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  };

  public void close() {
    try {
      mContext.unbindService(m_serviceConnection);
    } catch (Exception e) {
      // unbindService throws when the client is not bound, e.g. when close runs twice; the
      // exception is printed and ignored.
      e.printStackTrace();
    }
  }

  /**
   * 接收返回的Message。
   */
  @SuppressLint("HandlerLeak")
  public class IncomingHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      // Replies are expected to carry a Bundle with a "data" string.
      Bundle bud = (Bundle) msg.obj;
      Log.d(TAG, "service respone: " + bud.getString("data"));
    }
  }

  private Messenger mMessengerRequest;

  /**
   * A Handler created without a Looper takes the current thread's Looper, so PushClient must be
   * constructed on a thread that has one, such as the main thread.
   */
  final Messenger mMessengerResponse = new Messenger(new IncomingHandler());
}
