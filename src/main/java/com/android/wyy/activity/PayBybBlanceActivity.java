/*
 * Shows an order's details and pays the part not covered by the user's balance, getting a UnionPay
 * transaction number (tn) on a worker thread. onCreate reads the order id and technician name from
 * the launching Intent and posts an order query whose callback fills the detail views. Pressing
 * pay builds TN_URL_01 from the login token, then starts run() on a new thread. run() parses the
 * JSON reply into HttpResult and sends one Message to mHandler. handleMessage, on the main thread,
 * shows the server's message, reports success for a balance-only payment, launches the UnionPay
 * plugin with the tn, or reports a network error; payment outcomes end in onActivityResult.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.PayResult;
import com.android.wyy.bean.QueryPubOrderInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 银联支付
 */
public class PayBybBlanceActivity extends Activity implements View.OnClickListener, Handler.Callback, Runnable {
    private static final String LOG_TAG = "PayActivity";
    private ImageButton back;
    private TextView tv_trade_name;
    private TextView tv_tech_name;
    private TextView tv_order_id;
    private TextView tv_store_name;
    private TextView tv_store_addr;
    private TextView tv_price;
    private TextView tv_order_date;
    private TextView tv_balancePayPrice;
    private RadioButton rb_credit_card;
    private Button pay;
    private TextView tv_actualPayPrice;
    private TextView tv_actualPrice;

    /**
     * Last order query response, set by the query callback; null until it arrives or when the
     * response carries no data.
     */
    private QueryPubOrderInfo queryPubOrderInfo;
    private Activity mActivity = this;
    private ProgressDialog mProgress = null;
    private String mMode = "00";

    /* 支付前会替换为实际的请求URL */
    private String TN_URL_01 = "http://test.example/pay/apply/1?balancePrice=0&webName=00000000000&token=TOKEN_PLACEHOLDER";

    private static final int PLUGIN_VALID = 0;
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Order id from the Intent, 0 when the extra is absent; only getServerOrderInfo uses this
     * field, while onClick and the order query read the extra again.
     */
    private int mOrderId;
    /**
     * Created in onCreate on the main thread with this activity as its Callback, so messages sent
     * from run() on the worker thread are handled by handleMessage on the UI thread.
     */
    private Handler mHandler = null;
    /**
     * Assigned in onClick before the worker thread starts; handleMessage dereferences it without a
     * null check, which holds because its messages only come from run().
     */
    private ProgressDialog mLoadingDialog = null;
    private String techName;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_pay_by_balance);

        // A missing extra gives 0, which is then sent as the order id in the requests.
        mOrderId = getIntent().getIntExtra("orderId", 0);
        techName = getIntent().getStringExtra("techName");
        // Must exist before any pay tap, because run() posts through it.
        mHandler = new Handler(this);
        findViewById();
        setListener();
        // The query needs the Intent extras and the views found just above, so it has to come
        // after findViewById().
        QueryPubOrderInfo();
    }

    private void findViewById() {
        back = (ImageButton) findViewById(R.id.back);
        rb_credit_card = (RadioButton) findViewById(R.id.rb_credit_card);
        pay = (Button) findViewById(R.id.pay);

        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        tv_trade_name = (TextView) findViewById(R.id.tv_trade_name);
        tv_tech_name = (TextView) findViewById(R.id.tv_tech_name);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_addr = (TextView) findViewById(R.id.tv_store_addr);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_balancePayPrice = (TextView) findViewById(R.id.tv_balancePayPrice);
        tv_actualPayPrice = (TextView) findViewById(R.id.tv_actualPayPrice);
        tv_actualPrice = (TextView) findViewById(R.id.tv_actualPrice);
    }

    private void setListener() {
        back.setOnClickListener(this);
        pay.setOnClickListener(this);
        chooseRB();
    }

    private void chooseRB() {
        rb_credit_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    rb_credit_card.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent();

        switch (arg0.getId()) {

        case R.id.back:
            this.finish();
            break;
        case R.id.pay:// 支付

            // The URL must be assigned here, before the thread starts, because run() reads
            // TN_URL_01 on the worker thread; it requests balance payment (isBalancePay=1) for the
            // Intent's order id.
            LoginResult loginResult = MySetting.getLoginResult(this);

            //余额支付url
            TN_URL_01 = String.format("%s/pay/apply/%d?isBalancePay=%d&webName=%s&token=%s", "https://api.example",
                    this.getIntent().getIntExtra("orderId", 0), 1, loginResult.getWebName(), loginResult.getToken());

            // The non-cancelable loading dialog stays up until handleMessage dismisses it,
            // whatever the outcome.
            mLoadingDialog = ProgressDialog.show(mActivity, "", "正在努力的获取tn中,请稍候...", true);
            // Each tap starts another thread that runs this activity's run(), and each such thread
            // sends its own message.
            new Thread(this).start();
            break;
        default:
            break;
        }

    }

    /**
     * Posts webName, token and a balance amount to the apply endpoint for mOrderId; the amount is
     * parsed as a float from tv_balancePayPrice's text, so that text must be a plain number here
     * or parseFloat throws.
     */
    private void getServerOrderInfo() {
        final String url = "https://api.example" + "/alipay/apply/" + mOrderId;
        Map<String, Object> params = new HashMap<String, Object>();

        LoginResult mLoginResult = MySetting.getLoginResult(this.getApplicationContext());

        params.put("webName", mLoginResult.getWebName());
        params.put("token", mLoginResult.getToken());
        params.put("balancePrice", Float.parseFloat(tv_balancePayPrice.getText().toString().trim()));

        // The anonymous TypeToken subclass keeps the generic type, so the response is deserialized
        // as JsonResp<PayResult> rather than a raw JsonResp.
        Type clazz = new TypeToken<JsonResp<PayResult>>() {
        }.getType();

        instanceGetOrderInfo = new Qry() {

            @Override
            public void doQuery() {

            }

            @Override
            public boolean showSuggestMsg() {
                return false;
            }

            @Override
            public void showResult(JsonResp resp) {

                // On success the server's message appears in a dialog; otherwise it appears in a
                // short toast.
                if (resp.isSuccess()) {

                    DlgUtil.alert(resp.getMsg(), mActivity, false);

                } else {

                    Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void showRS(String t) {

            }
        };

        new HttpTaskProgressBar<>(this, instanceGetOrderInfo, clazz).execute(new HttpReq[] { new HttpReq(
                "POST", url, params) });

    }

    /**
     * Posts webName, token and orderId to the order-info endpoint; the callback fills every detail
     * view from the returned QueryPubOrderInfo.
     */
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

                // When the response has no data, nothing is shown, not even the failure toast,
                // because the success check sits inside the null check.
                queryPubOrderInfo = (QueryPubOrderInfo) resp.getData();

                if (queryPubOrderInfo != null) {

                    if (resp.isSuccess()) {

                        tv_order_id.setText(new StringBuilder().append(queryPubOrderInfo.orderId).toString());
                        // price arrives as a string, and a non-numeric value throws
                        // NumberFormatException here.
                        double price = Double.parseDouble(queryPubOrderInfo.price);
                        // The price is multiplied by 100 before coin2Money formats it, and a
                        // currency sign is placed in front.
                        tv_price.setText("\uffe5" + MoneyUtil.coin2Money(price * 100));
                        tv_order_date.setText(new StringBuilder().append(queryPubOrderInfo.orderBeginTime).append(" ~ ")
                                .append(queryPubOrderInfo.orderEndTime).toString());
                        tv_trade_name.setText(queryPubOrderInfo.cataLogName);
                        tv_store_name.setText(queryPubOrderInfo.storeName);
                        tv_store_addr.setText(queryPubOrderInfo.storeAdress);
                        tv_tech_name.setText(techName);
                        tv_balancePayPrice.setText(new StringBuilder().append(queryPubOrderInfo.balancePayPrice)
                                .append("元").toString());
                        tv_actualPayPrice.setText(new StringBuilder().append(queryPubOrderInfo.price).append("元")
                                .toString());
                        // Amount still due is price minus the balance part. For example, price
                        // "100" and balancePayPrice 30 give 100.0 - 30.0 = 70.0, shown as "70.0元"
                        // because Double's string form keeps the ".0".
                        tv_actualPrice.setText(new StringBuilder().append(
                                Double.parseDouble(queryPubOrderInfo.price)
                                        - Double.parseDouble(new StringBuilder().append(queryPubOrderInfo.balancePayPrice)
                                                .toString())).append("元").toString());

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

    /**
     * Static fields holding the anonymous Qry callbacks, which capture this activity as their
     * enclosing instance; onDestroy clears them so they do not keep a destroyed activity
     * reachable.
     */
    static Qry instanceGetOrderInfo = null;
    static Qry instanceQueryPubOrderInfo = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instanceGetOrderInfo = null;
        instanceQueryPubOrderInfo = null;
    }

    /**
     * Dispatches on arg1 as set by run(): 1 means the server refused, 2 means the balance covered
     * everything, and 0 means a tn in obj, or no obj at all when the request failed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Concatenating with "" turns a null obj into the text "null", so this log line does not
        // throw for the empty failure message.
        String str = "" + msg.obj;
        Log.e("PayActivity", " " + str);
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The server's msg text is shown and the method returns at once.
        if (msg.arg1 == 1) {

            DlgUtil.alert((String) msg.obj, this, true);
            return false;

        } else if (msg.arg1 == 2) {
            // 余额已付清，同银联支付成功
            onActivityResult(0, RESULT_OK, new Intent().putExtra("pay_result", "success"));
        } else if (msg.obj != null && ((String) msg.obj).length() != 0) {
            // A non-empty tn hands off to the UnionPay plugin; its result comes back through
            // onActivityResult.
            String tn = (String) msg.obj;
            int ret = UPPayAssistEx.startPay(this, null, null, tn, mMode);
            // When startPay returns either of these codes, the user is offered the plugin install
            // instead of paying.
            if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                Log.e("PayActivity", " plugin not found or need upgrade!!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                // The confirm-labelled button sits in the negative slot and starts the plugin
                // install.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UPPayAssistEx.installUPPayPlugin(mActivity);
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            Log.e("PayActivity", "" + ret);
        } else {
            // Reached when obj is null or empty: the failed-request message from run() carries no
            // obj, and a success reply with an empty tn lands here as well.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        return false;
    }

    /**
     * Gson fills these fields from the reply's JSON keys of the same names; data stays null when
     * the key is missing or null, which run() reads as a balance-only payment.
     */
    static class HttpResult {
        boolean success;
        String msg;
        Order data;

        static class Order {
            int orderId;
            String tn;
        }
    }

    /**
     * Written on the worker thread and read there after parsing; it is reset at the start of each
     * run().
     */
    HttpResult mResult;

    @Override
    public void run() {
        // Cleared first so that a failure at any step leaves null, which is then reported as a
        // network error.
        mResult = null;
        InputStream inStream = null;
        URLConnection urlConn = null;
        try {
            String spec = TN_URL_01;
            // 产生一个URL对象
            URL url = new URL(spec);
            // 产生一个URLConnection对象
            urlConn = url.openConnection();
            // 设置连接超时为120秒
            urlConn.setConnectTimeout(120 * 1000);

            // Opening the input stream sends the request, a plain GET with the query string
            // already in the URL.
            inStream = urlConn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int ch;

            /* 读服务器返回过来的json串数据流 */
            while ((ch = inStream.read()) != -1) {
                // Copies the body one byte at a time until end of stream, which read() signals
                // with -1.
                outStream.write(ch);
            }
            Gson g = new Gson();
            // toString() decodes the bytes with the platform's default charset.
            String result = outStream.toString();
            Log.d("PayActivity", result);
            // Malformed JSON throws, which the catch below absorbs, leaving mResult null.
            mResult = g.fromJson(result, HttpResult.class);
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only HTTP connections have disconnect(), so other URLConnection types are just left
            // after the stream is closed.
            if (urlConn instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConn).disconnect();
            }
        }

        // Maps the parsed reply to exactly one message: null result, success without data, success
        // with data, or failure.
        if (mResult == null) {
            // 请求失败，交给主线程提示网络错误
            mHandler.sendMessage(mHandler.obtainMessage());
        } else if (mResult.success && mResult.data == null) {
            /* 余额已付清，没有TN */
            Message m = mHandler.obtainMessage();
            // arg1 2 makes handleMessage report success through onActivityResult without opening
            // the plugin.
            m.arg1 = 2;
            mHandler.sendMessage(m);
        } else if (mResult.success) {
            /* 把返回的TN交给主线程 */
            String tn = mResult.data.tn;
            Message m = mHandler.obtainMessage();
            // arg1 0 with the tn in obj; a null tn falls into handleMessage's network-error
            // branch.
            m.arg1 = 0;
            m.obj = tn;// 成功
            mHandler.sendMessage(m);
        } else {

            Message m = mHandler.obtainMessage();
            // arg1 1 carries the server's msg for a dialog.
            m.arg1 = 1;
            m.obj = mResult.msg;// 失败
            mHandler.sendMessage(m);
        }
    }

    /**
     * Kept as a field because the dialog button reads it later, after onActivityResult has
     * returned.
     */
    boolean mPayResult;

    /*
     * 处理银联手机支付控件返回的支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without result data nothing is shown and the activity stays open.
        if (data == null) {
            return;
        }
        String msg = "";
        mPayResult = false;
        String str = data.getExtras().getString("pay_result");
        // Values are matched case-insensitively; any other value leaves msg empty and mPayResult
        // false, so an empty dialog appears.
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            mPayResult = true;
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The activity closes only after a successful payment; on fail or cancel it stays
                // so the user can retry.
                if (mPayResult) {
                    finish();
                }

            }
        });
        builder.create().show();

    }

}
