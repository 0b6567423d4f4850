/*
 * Shows the result screen after a payment. isSuccess from the Intent chooses the title, the
 * visible panel and the button labels, and order details come straight from the launching Intent's
 * extras. An order-info query then sets the payment time from the server's notify timestamp when
 * one is present. A receiver registered in onCreate and unregistered in onDestroy closes the
 * screen on ORDER_ACTION. Buttons open the reservation list, the main screen or the technician's
 * page, and each of them finishes this activity.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.QueryPubOrderInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PaySuccessActivity extends BaseActivity {
    private ImageButton aboutBack;
    private TextView title;
    private TextView tv_trade;
    private TextView tv_tech_name;
    private TextView tv_order_id;
    private TextView tv_store_name;
    private TextView tv_store_addr;
    private TextView tv_price;
    private TextView tv_order_date;
    private TextView tv_pay_date;

    private LinearLayout ll_pay_show;
    private LinearLayout rl_pay_success;
    private LinearLayout rl_pay_faild;
    Button btn_check_success;
    Button btn_continue_success;
    Button btn_check_faild;
    Button btn_continue_faild;

    /**
     * Defaults to false, so a launch without the extra shows the failure layout.
     */
    boolean isSuccess;
    private Activity mActivity = this;

    private QueryPubOrderInfo queryPubOrderInfo;
    /**
     * The application object; its payTime fills the payment date on the failure path.
     */
    UtilApplication app;
    OrderReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success);

        app = (UtilApplication) this.getApplication();

        // 注册广播
        receiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderReceiver.ORDER_ACTION);
        // This registration must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, filter);

        findViewById();
        setListener();
        // The query starts before isSuccess is read; its callback only touches tv_pay_date, which
        // exists on both paths.
        QueryPubOrderInfo();

        // Passing the field's own value as the default keeps false when the extra is absent.
        isSuccess = getIntent().getBooleanExtra("isSuccess", isSuccess);

        if (isSuccess) {

            title.setText("付款成功");
            rl_pay_faild.setVisibility(View.GONE);
            rl_pay_success.setVisibility(View.VISIBLE);
            btn_continue_success.setText("预约其他服务");
        } else {

            title.setText("付款失败");
            rl_pay_success.setVisibility(View.GONE);
            rl_pay_faild.setVisibility(View.VISIBLE);
            btn_continue_faild.setText("继续预约");

            // Date(long) treats payTime as epoch milliseconds, formatted as year-month-day and
            // 24-hour time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If the query response later carries payNotifyTimeStamp, its callback replaces this
            // text.
            tv_pay_date.setText(format.format(new Date(app.payTime)));

        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy() matches the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void findViewById() {
        aboutBack = (ImageButton) findViewById(R.id.about_back);
        title = (TextView) findViewById(R.id.title);

        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_pay_show = (LinearLayout) findViewById(R.id.ll_pay_show);
        tv_pay_date = (TextView) findViewById(R.id.tv_pay_date);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);

        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_addr = (TextView) findViewById(R.id.tv_store_addr);
        tv_trade = (TextView) findViewById(R.id.tv_trade);
        tv_tech_name = (TextView) findViewById(R.id.tv_tech_name);

        rl_pay_success = (LinearLayout) findViewById(R.id.rl_pay_success);
        rl_pay_faild = (LinearLayout) findViewById(R.id.rl_pay_faild);

        btn_check_success = (Button) findViewById(R.id.btn_check_success);
        btn_continue_success = (Button) findViewById(R.id.btn_continue_success);
        btn_check_faild = (Button) findViewById(R.id.btn_check_faild);
        btn_continue_faild = (Button) findViewById(R.id.btn_continue_faild);

        // A missing orderId extra displays as 0.
        tv_order_id.setText(new StringBuilder().append(getIntent().getIntExtra("orderId", 0)).toString());
        // The price extra defaults to 0 and is multiplied by 100 before coin2Money formats it.
        tv_price.setText(new StringBuilder().append(MoneyUtil.coin2Money(getIntent().getDoubleExtra("price", 0) * 100))
                .toString());
        // StringBuilder appends a null String as "null", so any missing date or time extra shows
        // literally as "null".
        tv_order_date.setText(new StringBuilder().append(getIntent().getStringExtra("orderDate")).append(" ")
                .append(getIntent().getStringExtra("beginTime")).append("~")
                .append(getIntent().getStringExtra("endTime")).toString());
        tv_trade.setText(getIntent().getStringExtra("tradeName"));
        tv_store_name.setText(getIntent().getStringExtra("storeName"));
        tv_store_addr.setText(getIntent().getStringExtra("storeAdress"));
        tv_tech_name.setText(getIntent().getStringExtra("techName"));

    }

    private void setListener() {

        aboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches simply close the screen.
                if (isSuccess) {

                    finish();
                } else {

                    finish();
                }
            }
        });

        btn_check_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // On the failure path this button does nothing, since the failure panel has its
                // own check button.
                if (isSuccess) {

                    intent.setClass(PaySuccessActivity.this, MyReservationActivity.class);

                    startActivity(intent);
                    finish();
                }
            }
        });

        btn_continue_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                if (isSuccess) {

                    intent.setClass(PaySuccessActivity.this, MainActivity.class);
                    // CLEAR_TOP reuses an existing MainActivity in the task and removes the
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
        });

        btn_check_faild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(PaySuccessActivity.this, MyReservationActivity.class);

                startActivity(intent);
                finish();
            }
        });

        btn_continue_faild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(PaySuccessActivity.this, TechnicianHomepageActivity.class);

                // The technician's user id is passed on under the key "id", defaulting to 0 when
                // absent.
                intent.putExtra("id", getIntent().getIntExtra("techUserID", 0));

                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * An instance field here, unlike the static holders in the pay screen, so it is released along
     * with this activity.
     */
    Qry instanceQueryPubOrderInfo = null;

    private void QueryPubOrderInfo() {
        final String url = "https://api.example" + "/userOrder/ua/queryPubOrderInfo";
        Map<String, Object> params = new HashMap<String, Object>();

        LoginResult mLoginResult = MySetting.getLoginResult(this.getApplicationContext());

        params.put("webName", mLoginResult.getWebName());
        params.put("token", mLoginResult.getToken());
        params.put("orderId", this.getIntent().getIntExtra("orderId", 0));

        Type clazz = new TypeToken<JsonResp<QueryPubOrderInfo>>() {
        }.getType();

        instanceQueryPubOrderInfo = new Qry() {

            @Override
            public void doQuery() {

            }

            @Override
            public boolean showSuggestMsg() {
                return false;
            }

            @Override
            public void showResult(JsonResp resp) {

                // When the response has no data, nothing changes and no toast is shown.
                queryPubOrderInfo = (QueryPubOrderInfo) resp.getData();

                if (queryPubOrderInfo != null) {

                    if (resp.isSuccess()) {

                        if (queryPubOrderInfo.payNotifyTimeStamp != null) {
                            // split takes the regex [.], a literal dot, and the text before the
                            // first dot is kept; for example "12:30:45.0" becomes "12:30:45", and
                            // text without a dot is kept whole.
                            String[] pay = queryPubOrderInfo.payNotifyTimeStamp.split("[.]");
                            tv_pay_date.setText(pay[0]);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void showRS(String t) {

            }
        };

        new HttpTaskProgressBar<>(this, instanceQueryPubOrderInfo, clazz).execute(new HttpReq[] { new HttpReq(
                "POST", url, params) });

    }

    // 广播接收者，接收订单广播
    public class OrderReceiver extends BroadcastReceiver {
        /**
         * Any sender must use this exact action string to close this screen.
         */
        public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {
            // As a non-static inner class the receiver calls finish() on the enclosing activity.
            if (intent.getAction().equals(ORDER_ACTION)) {
                finish(); // 接收到广播时关闭当前界面
            }
        }
    }

}
