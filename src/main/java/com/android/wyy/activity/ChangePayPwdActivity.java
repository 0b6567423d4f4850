/*
 * Shows the pay-password change layout and wires only its back button, which finishes the
 * activity.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.sylerix.wyy.R;

/**
 * Extends plain Activity, not BaseActivity like the bank card screens.
 */
public class ChangePayPwdActivity extends Activity {

    private ImageButton back;		//返回


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_change_pay_pwd);
        findViewById();
        setListener();
    }

    /**
     * 检索View
     */
    private void findViewById() {
        // Only the back button is bound from the layout.
        back = (ImageButton) findViewById(R.id.back);
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
