/*
 * Posts a status-bar notification for a PushService.PushMsg. Vibration and sound are each switched
 * on only by a stored preference equal to "1". The two show methods build the same notification
 * and differ only in what a tap does: showWithAcivity opens PushService.MAIN_ACTIVITY_CLASS, and
 * showWithBroadcast sends the "com.android.wyy.push.broadcast" broadcast. Both put msg.mtype in
 * the "formNotice" extra. Both post under id 1, so each new notification replaces the one shown
 * before.
 */
package com.android.wyy.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * 推送服务所用的Notification。 用于显示推送的通知，设置推送的通知样式，处理推送通知的点击事件。
 */
public class PushNotification {
  Context mContext;
  NotificationManager mNotificationManager;

    /**
     * 通知构造函数，使用android.app.NotificationManager。
     * @param ctx  activity的上下文。
     */
    public PushNotification(Context ctx) {
        mContext = ctx;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * prompt 提醒文
     * title 标题
     * msg 要发送通知的PushMsg对象
    *通知开启activity。 */
    public void showWithAcivity(String prompt, String title, PushService.PushMsg msg) {
        try {
            Notification noti = new Notification(R.drawable.ic_launcher, prompt, System.currentTimeMillis());
            String Vibrate=MySetting.getPref(mContext,"Vibrate");
            String Sound=MySetting.getPref(mContext,"Sound");
            // Any value other than "1" clears vibrate, so only this preference turns vibration on.
            if(Vibrate.equals("1")) {
                noti.defaults |= Notification. DEFAULT_VIBRATE;
            }
            else{
                noti.vibrate = null;
            }
            if(Sound.equals("1")){
                noti.defaults |= Notification. DEFAULT_SOUND;
            }
            else{
                noti.sound = null;
            }
            // Auto-cancel removes the notification when the user taps it.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;

            Intent intent = new Intent(mContext, PushService.MAIN_ACTIVITY_CLASS);
            intent.putExtra("formNotice",msg.mtype);
            Log.e("formNotice:----",msg.mtype);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extra, so a tap delivers the mtype of the latest notification.
            PendingIntent pt = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            noti.setLatestEventInfo(mContext, title, msg.message, pt);

            mNotificationManager.notify(1, noti);

        } catch (Exception e) {
            // Any failure while building or posting is only logged, and the caller is not told.
            Log.e("PushService", e.getMessage());
        }
    }

    /*prompt 提醒文
    *title 标题
    *msg 要发送通知的PushMsg对象
    *通知发送广播 */

    public void showWithBroadcast(String prompt, String title, PushService.PushMsg msg) {
        try {
            Notification noti = new Notification(R.drawable.ic_launcher, prompt, System.currentTimeMillis());
            String Vibrate=MySetting.getPref(mContext,"Vibrate");
            String Sound=MySetting.getPref(mContext,"Sound");
            if(Vibrate.equals("1")) {
                noti.defaults |= Notification. DEFAULT_VIBRATE;
            }
            else{
                noti.vibrate = null;
            }
            if(Sound.equals("1")){
                noti.defaults |= Notification. DEFAULT_SOUND;
            }
            else{
                noti.sound = null;
            }
            noti.flags |= Notification.FLAG_AUTO_CANCEL;

            // PushReceiver reads this same formNotice extra when no callback is registered.
            Intent intent = new Intent("com.android.wyy.push.broadcast");
            intent.putExtra("formNotice", msg.mtype);
            Log.e("formNotice++++",msg.mtype);
            PendingIntent pt = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            noti.setLatestEventInfo(mContext, title, msg.message, pt);

            mNotificationManager.notify(1, noti);


        } catch (Exception e) {
            Log.e("PushService", e.getMessage());
        }
    }
}
