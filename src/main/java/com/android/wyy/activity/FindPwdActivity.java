/*
 * Recovers either the pay password or the login password on one screen, chosen by the type extra
 * in the launching intent. onCreate turns that extra into a title and two endpoint suffixes. The
 * code button sends a code request built from the phone number and the stored token and webName.
 * The save button validates every field and then calls doQuery. The activity is the Qry callback
 * for the reset request, so showResult toasts the server message and closes the screen on success.
 * An inner receiver finishes the screen on broadcasts with its action string.
 */
package com.android.wyy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PasswordUtil;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//找回登录密码与支付密码
public class FindPwdActivity extends BaseActivity implements View.OnClickListener,Qry{

    private ImageButton back;
    private EditText mp;    //电话
    private EditText yzm;   //验证码
    private EditText pwdconfrimPwd;   //确认密码


    private TextView title;   //标题
    private EditText pwd;   //密码

    private Button save;  //提交信息
    private Button getYzm;  //获取验证码
    OrderReceiver receiver;

    /**
     * Intent extra that picks the flow; it is read once in onCreate.
     */
    private String type;

    private String strTitle;

    /**
     * Endpoint suffixes for the code request and the reset request. onCreate sets them from type,
     * and both are appended to the same base path.
     */
    private String getYzmType;

    private String urlType;


    /**
     * Static and written by pwdValidation, so it keeps the last result for all instances.
     */
    private static boolean flag = false;

    /**
     * Callback for the latest code request; each press of the code button replaces it.
     */
    Qry<Object> qry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pay_pwd);
        receiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderReceiver.ORDER_ACTION);
        registerReceiver(receiver,filter);
        // The launching intent must carry extras with a "type" string, otherwise this line throws
        // a NullPointerException.
        type = getIntent().getExtras().getString("type");
        // "01" selects the pay-password endpoints and title, and "02" selects the login-password
        // ones; the same layout serves both.
        if(type.equals("01")){
            getYzmType = "/sendSn03";
            urlType = "/setPayPwd";
            strTitle = "找回支付密码";
        }else if(type.equals("02")){
            getYzmType = "/sendSn02";
            urlType = "/setPwd";
            strTitle = "找回登录密码";
        }

        back = (ImageButton) findViewById(R.id.back);
        mp = (EditText) findViewById(R.id.mp);  //手机号
        pwdconfrimPwd = (EditText) findViewById(R.id.confrimPwd);  //确认密码
        pwd = (EditText) findViewById(R.id.pwd);  //新密码
        yzm = (EditText) findViewById(R.id.yzm);  //验证码
        save = (Button) findViewById(R.id.save);  //保存
        getYzm = (Button) findViewById(R.id.getYzm);  //获取验证码
        title = (TextView) findViewById(R.id.title);  //标题
        // strTitle was set from type above, so the title matches the chosen flow.
        title.setText(strTitle);

        save.setOnClickListener(this);
        getYzm.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Uses the phone field's window token to hide the soft keyboard before the
                // activity finishes.
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mp.getWindowToken(), 0);
                finish();
                break;
            case R.id.getYzm:
                if (mp.getText().toString().trim().equals("")) {
                    DlgUtil.alert("请输入您的手机号码", this, false);
                } else if (!isMobileNO(mp.getText().toString().trim())) {
                    DlgUtil.alert("您输入的手机格式不正确", this, false);
                } else {
                    // Base path plus getYzmType, for example the suffix "/sendSn02" when type is
                    // "02".
                    String url = "https://www.server.example/login/ua"+getYzmType;
                    // The stored login result supplies the token and webName, so this screen
                    // relies on one being present.
                    LoginResult r = MySetting.getLoginResult(this);
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("mp", mp.getText().toString().trim());
                    params.put("token",r.getToken());
                    params.put("webName",r.getWebName());
                    qry = new Qry<Object>() {
                        @Override
                        public boolean showSuggestMsg() {
                            return false;
                        }

                        @Override
                        public void showResult(JsonResp resp) {
                            if (resp.isSuccess()) {
                                DlgUtil.alert(resp.getMsg(), FindPwdActivity.this, false);
                            }else{
                                DlgUtil.alert(resp.getMsg(), FindPwdActivity.this, false);
                            }
                        }

                        @Override
                        public void doQuery() {

                        }

                        @Override
                        public void showRS(String resp) {

                        }
                    };
                    // The anonymous TypeToken subclass keeps the generic JsonResp type so Gson can
                    // parse the reply.
                    Type type = new TypeToken<JsonResp<Object>>() {}.getType();
                    // The request is handed over with qry as its callback, so qry's showResult,
                    // not the activity's, shows the reply's message.
                    new HttpTaskProgressBar<Object>(this, qry, type).execute(new HttpReq("POST", url, params));
                    qry.doQuery();
                }
                break;
            case R.id.save:
                //提交新的密码
                if (mp.getText().toString().trim().equals("")) {
                    DlgUtil.alert("请输入您的手机号码", this, false);
                } else if (!isMobileNO(mp.getText().toString().trim())) {
                    DlgUtil.alert("您输入的手机格式不正确", this, false);
                } else if(yzm.getText().toString().trim().equals("")){
                    DlgUtil.alert("请输入您的验证码", this, false);
                }else if(yzm.getText().toString().trim().length()<6){
                    DlgUtil.alert("验证码长度为6位", this, false);
                }else if(pwd.getText().toString().trim().equals("")){
                    DlgUtil.alert("请输入新的密码", this, false);
                }else if(!pwdValidation(pwd.getText().toString().trim())){
                    DlgUtil.alert("密码由6~16位数字和英文组成", this, false);
                }else if(pwdconfrimPwd.getText().toString().trim().equals("")){
                    DlgUtil.alert("请再次输入新密码", this, false);
                }else if(!pwdValidation(pwdconfrimPwd.getText().toString().trim())){
                    DlgUtil.alert("密码由6~16位数字和英文组成", this, false);
                }else if(!pwd.getText().toString().trim().equals(pwdconfrimPwd.getText().toString().trim())){
                    DlgUtil.alert("两次输入密码不一致", this, false);
                }else{
                    // doQuery only starts the request; the keyboard is hidden right afterwards
                    // while the reply is still pending.
                    doQuery();
                    InputMethodManager immf = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    immf.hideSoftInputFromWindow(pwdconfrimPwd.getWindowToken(), 0);
                }
                break;
        }
    }
    /**
     * 验证手机号码
     */
    public boolean isMobileNO(String mobiles) {
        // Matches only whole strings of 11 digits starting with 1 followed by 3 to 8. For example,
        // "13812345678" passes and "12812345678" fails.
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证密码为6~16位数字字母组合
     */
    public static boolean pwdValidation(String text) {
        // matches() must cover the whole text. "abc123" passes; "abc12" (5 characters) and
        // "abc-123" fail.
        String regpwd = "[0-9A-Za-z]{6,16}";
        flag = text.matches(regpwd);
        return flag;
    }


    /**
     * Builds the reset request from the fields validated in onClick plus the stored token and
     * webName, with urlType choosing the endpoint. If PasswordUtil.encode throws, the exception is
     * printed and the request is still sent, without the password entry.
     */
    @Override
    public void doQuery() {
        LoginResult r = MySetting.getLoginResult(this);
        String url = "https://www.server.example/login/ua"+urlType;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mp", mp.getText().toString().trim());
        params.put("token",r.getToken());
        params.put("webName",r.getWebName());
        params.put("verifyCode", yzm.getText().toString().trim());
        try {
            params.put("payPwd", PasswordUtil.encode(this, pwd.getText().toString().trim()));
        }catch (Exception e){
            e.printStackTrace();
        }
        Type type = new TypeToken<JsonResp<Object>>() {}.getType();
        new HttpTaskProgressBar<Object>(this, this, type).execute(new HttpReq("POST", url, params));
    }

    @Override
    public boolean showSuggestMsg() {
        return false;
    }

    @Override
    public void showResult(JsonResp resp) {
        // The server message is always shown as a toast. Only a successful reply closes the
        // screen, so a failure leaves the input for correction.
        Toast.makeText(this,resp.getMsg(),Toast.LENGTH_LONG).show();
        if (resp.isSuccess()) {
            finish();
        }
    }

    @Override
    public void showRS(String resp) {

    }


    /**
     * An inner class, so onReceive can call the enclosing activity's finish().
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
