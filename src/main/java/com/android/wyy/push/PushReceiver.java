/*
 * Receives push broadcasts and hands the message fields to the static mPushReceiverCallback when
 * one is set. When none is set, it treats the formNotice extra as a type code that picks a view to
 * open in MainActivity. Intents without extras are ignored.
 */
package com.android.wyy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.wyy.activity.MainActivity;

public class PushReceiver extends BroadcastReceiver {
  public interface PushReceiverCallback {
    void onReceiveMessage(int mid,int userid,int fromid,String msg,String mType);
  }
  public static PushReceiverCallback mPushReceiverCallback;

  @Override
  public void onReceive(Context context, Intent it) {
    Log.e("TAG", "-->PushReceiver-->onReceive()");
    if (it != null ) {
      Log.e("TAG", "-->PushReceiver-->onReceive()-->it != null-->2");
      Bundle bud = it.getExtras();
      if (bud != null) {
        Log.e("TAG", "-->PushReceiver-->onReceive()-->bud != null");
        // When the callback is used, missing int extras arrive as 0 and missing strings as null.
        if(mPushReceiverCallback != null){
          mPushReceiverCallback.onReceiveMessage(bud.getInt("mid"),
              bud.getInt("userid"), bud.getInt("fromid"),
              bud.getString("msg"), bud.getString("mtype"));
        }else{
          String formNotice = it.getStringExtra("formNotice");
          if(formNotice != null){
            Intent intent = new Intent();
            intent.setAction("lbt.intent.action.ORDER_ACTION");
            // The order broadcast goes out for any formNotice before the code picks a view, so
            // codes outside both lists only send this broadcast.
            context.sendBroadcast(intent);
            if (formNotice.equals("10101") || formNotice.equals("10102")) {
                MainActivity.mRoot.open(MainActivity.mMessages.getView());
                MainActivity.refreshMessage();
            } else if(formNotice.equals("10202") || formNotice.equals("10204") ||
                      formNotice.equals("10210") || formNotice.equals("10211") ||
                      formNotice.equals("10212") || formNotice.equals("10213")) {
                MainActivity.mRoot.open(MainActivity.mMyBill.getView());
                MainActivity.refreshMyAppointment();
            }
          }
        }
        Log.d("TAG", "receive broadcast="+bud.getString("formNotice"));
      }
    }
  }
}
