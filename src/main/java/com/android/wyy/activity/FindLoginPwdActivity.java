/*
 * Resets the login password by phone number in two steps. The code button sends a verification
 * code to the entered number. The submit button validates every field before doQuery posts the
 * number, the code and the encoded new password. The activity is itself the Qry callback for the
 * reset request: showResult toasts and closes the screen on success and shows the server message
 * in a dialog otherwise, while the code request uses its own anonymous callback. An inner receiver
 * finishes the screen on broadcasts with its action string; it is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.PasswordUtil;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//找回登录密码
public class FindLoginPwdActivity extends Activity implements Qry {

    private ImageButton back;
    private EditText mp;    //电话
    private EditText yzm;   //验证码
    private EditText new_pwd;   //登录密码
    private EditText new_pwd_check; //确认登录密码
    private Button get_yzm; //获取验证码
    private Button submit;  //提交信息

    /**
     * Static and written by pwdValidation, so it holds the result of the last check for every
     * instance of this class.
     */
    private static boolean flag = false;

    OrderReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_find_login_pwd);
        receiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderReceiver.ORDER_ACTION);
        // Must stay paired with the unregisterReceiver call in onDestroy.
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
        mp = (EditText) findViewById(R.id.mp);
        yzm = (EditText) findViewById(R.id.yzm);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        new_pwd_check = (EditText) findViewById(R.id.new_pwd_check);
        get_yzm = (Button) findViewById(R.id.getYzm);
        submit = (Button) findViewById(R.id.submit);
    }

    //加载点击监听
    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        //获取验证码
        get_yzm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number is checked first for emptiness and then for format before any request
                // is made; both checks use the trimmed text.
                if (mp.getText().toString().trim().equals("")) {
                    DlgUtil.alert("请输入您的手机号码", FindLoginPwdActivity.this, false);
                } else if (!isMobileNO(mp.getText().toString().trim())) {
                    DlgUtil.alert("您输入的手机格式不正确", FindLoginPwdActivity.this, false);
                } else {
                    // Anonymous callback whose doQuery builds and sends the request with itself as
                    // the callback. The reply therefore reaches its own showResult or showRS, not
                    // the activity's.
                    Qry qry = new Qry() {
                        public boolean showSuggestMsg() {
                            return false;
                        }

                        public void showResult(JsonResp resp) {
                            DlgUtil.alert(resp.getMsg(), FindLoginPwdActivity.this, false);
                        }

                        public void doQuery() {
                            String url = "https://www.server.example/login/ua/sendSn02";
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("mp", mp.getText().toString().trim());
                            // The anonymous TypeToken subclass keeps the generic JsonResp type so
                            // Gson can parse the reply.
                            Type type = new TypeToken<JsonResp<Object>>() {
                            }.getType();
                            new HttpTaskProgressBar<Object>(FindLoginPwdActivity.this, this, type).execute(new HttpReq("POST", url, params));
                        }

                        // Reads the msg field from a raw JSON string. If the string is malformed,
                        // the exception is only printed and no dialog appears.
                        public void showRS(String resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp);
                                DlgUtil.alert(jsonObject.getString("msg"), FindLoginPwdActivity.this, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // This call is what starts the request; creating the callback alone sends
                    // nothing.
                    qry.doQuery();
                }
            }
        });

        //提交新的登录密码
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, so each click
                // shows at most one dialog, and the request is sent only when all of them pass.
                // The code check rejects fewer than six trimmed characters, such as "12345", and
                // sets no upper length. Both password entries must meet the password rule before
                // the last test compares them.
                if (TextUtils.isEmpty(mp.getText().toString().trim())) {
                    DlgUtil.alert("请输入您的手机号码", FindLoginPwdActivity.this, false);
                } else if (!isMobileNO(mp.getText().toString().trim())) {
                    DlgUtil.alert("您输入的手机格式不正确", FindLoginPwdActivity.this, false);
                } else if (TextUtils.isEmpty(yzm.getText().toString().trim())) {
                    DlgUtil.alert("请输入您的验证码", FindLoginPwdActivity.this, false);
                } else if (yzm.getText().toString().trim().length() < 6) {
                    DlgUtil.alert("验证码长度为6位", FindLoginPwdActivity.this, false);
                } else if (TextUtils.isEmpty(new_pwd.getText().toString().trim())) {
                    DlgUtil.alert("请输入新的登录密码", FindLoginPwdActivity.this, false);
                } else if (!pwdValidation(new_pwd.getText().toString().trim())) {
                    DlgUtil.alert("登录密码由6~16位数字和英文组成", FindLoginPwdActivity.this, false);
                } else if (TextUtils.isEmpty(new_pwd_check.getText().toString().trim())) {
                    DlgUtil.alert("请再次输入新密码", FindLoginPwdActivity.this, false);
                } else if (!pwdValidation(new_pwd_check.getText().toString().trim())) {
                    DlgUtil.alert("登录密码由6~16位数字和英文组成", FindLoginPwdActivity.this, false);
                } else if (!new_pwd.getText().toString().trim().equals(new_pwd_check.getText().toString().trim())) {
                    DlgUtil.alert("两次输入密码不一致", FindLoginPwdActivity.this, false);
                } else {
                    doQuery();
                }

            }
        });
    }

    /**
     * Any exception, including one from PasswordUtil.encode, is printed, and then no request is
     * sent.
     */
    @Override
    public void doQuery() {
        try {
            String url = "https://www.server.example/login/ua/setPwd";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mp", mp.getText().toString().trim());
            params.put("pwd", PasswordUtil.encode(this, new_pwd.getText().toString().trim()));
            params.put("verifyCode", yzm.getText().toString().trim());
            Type type = new TypeToken<JsonResp<Object>>() {
            }.getType();
            new HttpTaskProgressBar<Object>(this, this, type).execute(new HttpReq("POST", url, params));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean showSuggestMsg() {
        return false;
    }

    /**
     * A null reply is ignored. On success the screen shows a toast and closes. On failure it shows
     * the message in a dialog and keeps the input.
     */
    public void showResult(JsonResp resp) {
        if (resp == null) {
            return;
        }
        if (resp.isSuccess()) {
            Toast.makeText(getApplicationContext(),resp.getMsg(),Toast.LENGTH_LONG).show();
            finish();
        } else {
            DlgUtil.alert(resp.getMsg(), this, false);
        }
    }

    public void showRS(String resp) {

    }

    //判断手机号码
    public boolean isMobileNO(String mobiles) {
        // Matches only whole strings of 11 digits whose first digit is 1 and second is 3 to 8.
        // "13812345678" passes; "12812345678" and the 10-digit "1381234567" fail.
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 登录密码6~16位数字和英文组合
     */
    public static boolean pwdValidation(String text) {
        // matches() must cover the whole text, so only 6 to 16 ASCII letters or digits pass.
        // "abc123" passes; "abc12" (5 characters) and "abc_123" fail.
        String regpwd = "[0-9A-Za-z]{6,16}";
        flag = text.matches(regpwd);
        return flag;
    }

    /**
     * An inner class, so onReceive can finish the enclosing activity.
     */
    public class OrderReceiver extends BroadcastReceiver {
        public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ORDER_ACTION)) {
                //销毁页面
                finish();
            }
        }
    }
}
