/*
 * Shows the pay-password recovery layout, where only the back button is wired. Pressing back, or a
 * broadcast carrying the receiver's action string, closes the screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.sylerix.wyy.R;

//找回支付密码
public class FindPayPwdActivity extends Activity  {

    private ImageButton back;

    OrderReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_find_pay_pwd);
        receiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderReceiver.ORDER_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay together so the
        // receiver does not outlive the activity.
        registerReceiver(receiver,filter);
        findViewById();
        setListener();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    //加载布局
    private void findViewById() {
        back = (ImageButton) findViewById(R.id.back);
    }

    //加载点击监听
    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * A non-static inner class, so onReceive can call the activity's finish().
     */
    public class OrderReceiver extends BroadcastReceiver {
        public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action closes the screen, whatever other data its intent
            // carries.
            if (intent.getAction().equals(ORDER_ACTION)) {
                //销毁页面
                finish();
            }
        }
    }
}
