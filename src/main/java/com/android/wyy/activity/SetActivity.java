/*
 * Runs a settings screen: a login or logout entry, four notification switches, and actions for
 * checking the version, sending feedback, opening the about page and sharing a link through the
 * WeChat SDK. Switch states start from local preferences. Once a session exists and getUserSetting
 * has fetched the server copy, flipping a switch also posts the full set of flags through
 * downloadModSet, and a successful post fetches them again. Every network call goes through
 * HttpTaskProgressBar with a Qry callback whose showResult handles the parsed JsonResp. An
 * ORDER_ACTION broadcast, registered in onCreate and released in onDestroy, closes the screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.SetOauth;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.push.PushClient;
import com.android.wyy.switchbtn.SwitchButton;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SetActivity extends Activity implements View.OnClickListener {

    /**
     * Result code that onActivityResult treats as "go to the main screen": it opens MainActivity
     * and finishes this activity.
     */
    public static final int SET_LOGIN_SUCCESS_RESULT = 2000;

    private ImageButton back;
    private TextView login;
    private TextView withdraw;
    private ImageView iv_login;
    private ImageView iv_withdraw;
    /**
     * Aliases of this activity, used inside anonymous listeners and Qry callbacks where a bare
     * this would refer to the inner object.
     */
    private Activity mActivity = this;
    private Context mContext = this;

    private SwitchButton sMessage;
    private SwitchButton sSound;
    private SwitchButton sShake;
    private SwitchButton sImage;

    private RelativeLayout share_syy;
    private RelativeLayout checkVersion;
    private RelativeLayout feedback;
    private RelativeLayout about_us;

    private LoginResult loginResult;

    /**
     * Shared by getUserSetting and queryVersion; each call replaces the previous callback object.
     */
    Qry qry = null;
    Qry<SetOauth> instanceModSet = null;
    /**
     * Last settings snapshot returned by the server; it stays null until a fetch succeeds, and
     * while it is null the switches only update local preferences.
     */
    SetOauth setOauth;

    OrderReceiver receiver;

    /**
     * Latest values chosen on the switches, always "1" or "0"; downloadModSet takes parameters
     * with the same names, which shadow these fields inside it.
     */
    String ReceiveNewNotice;
    String OpenSound;
    String OpenShake;
    String ReceiveImg;
    String InStore;

    /**
     * Integer form of the version name, times ten, that queryVersion appends to its request path.
     */
    int version;
    Qry qryVersion = null;
    Qry qryOut = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_set);

        // Registered before anything else so an ORDER_ACTION broadcast can close the screen at any
        // point; onDestroy must unregister the same instance.
        receiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderReceiver.ORDER_ACTION);
        registerReceiver(receiver, filter);

        // Stored session from a previous login; null means nobody has logged in.
        loginResult = MySetting.getLoginResult(this);

        findViewById();

        // Which entry is visible depends on isLogon(): true keeps the login entry and skips the
        // fetch, false shows the withdraw entry and loads the server settings.
        if (loginResult != null) {
            if (loginResult.isLogon()) {
                Log.d("wyy-->login-->set",
                        loginResult.isLogon() + "");
                login.setVisibility(View.VISIBLE);
                iv_login.setVisibility(View.VISIBLE);
                withdraw.setVisibility(View.GONE);
                iv_withdraw.setVisibility(View.GONE);
                init();
            } else {
                withdraw.setVisibility(View.VISIBLE);
                iv_withdraw.setVisibility(View.VISIBLE);
                login.setVisibility(View.GONE);
                iv_login.setVisibility(View.GONE);
                init();
                // Asynchronous; the switches are only updated when the response arrives in
                // showResult.
                getUserSetting();
            }
        } else {
            login.setVisibility(View.VISIBLE);
            iv_login.setVisibility(View.VISIBLE);
            withdraw.setVisibility(View.GONE);
            iv_withdraw.setVisibility(View.GONE);
            init();
        }

        // Runs after init() so the stored preferences override the all-on defaults before any
        // change listener is attached.
        setListener();

        PackageManager pm = mActivity.getPackageManager();

        try {
            PackageInfo pinfo = pm.getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            String versionName = pinfo.versionName;
            // Example: versionName "1.5" gives 1.5 times 10, cast to int 15. A name that is not a
            // plain number throws and is caught below.
            version = (int) (Float.parseFloat(versionName) * 10);
        } catch (Exception e) {
            // If parsing fails, version keeps its default of 0, and queryVersion sends 0.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; leaving it out would leak the receiver after
        // the activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 加载组件
     */
    private void findViewById() {
        back = (ImageButton) findViewById(R.id.back);
        login = (TextView) findViewById(R.id.login);
        withdraw = (TextView) findViewById(R.id.withdraw);
        iv_login = (ImageView) findViewById(R.id.iv_login);
        iv_withdraw = (ImageView) findViewById(R.id.iv_withdraw);

        sMessage = (SwitchButton) findViewById(R.id.sb_message);
        sSound = (SwitchButton) findViewById(R.id.sb_sound);
        sShake = (SwitchButton) findViewById(R.id.sb_shake);
        sImage = (SwitchButton) findViewById(R.id.sb_image);

        checkVersion = (RelativeLayout) findViewById(R.id.check_version);
        feedback = (RelativeLayout) findViewById(R.id.feedback);
        about_us = (RelativeLayout) findViewById(R.id.about_us);
        share_syy = (RelativeLayout) findViewById(R.id.share_syy);
    }

    /**
     * Default every switch to on; setListener and getUserSetting may overwrite these later.
     */
    private void init() {
        sMessage.setChecked(true);
        sSound.setChecked(true);
        sShake.setChecked(true);
        sImage.setChecked(true);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        back.setOnClickListener(this);
        login.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        checkVersion.setOnClickListener(this);
        feedback.setOnClickListener(this);
        about_us.setOnClickListener(this);
        share_syy.setOnClickListener(this);

        // The state is set before the listener is attached, so loading the stored value does not
        // save it again or post it to the server.
        sMessage.setChecked(MySetting.getPref(mActivity, "ReceiveMsg").equals("1"));
        sMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    ReceiveNewNotice = "1";
                    MySetting.setPref(mActivity, "ReceiveMsg", "1");
                } else {
                    ReceiveNewNotice = "0";
                    MySetting.setPref(mActivity, "ReceiveMsg", "0");
                }
                // Posts the full settings set: the changed flag comes from this switch and the
                // other four from the last server snapshot, so the server receives one change at a
                // time.
                if (setOauth != null) {
                    downloadModSet(mActivity, setOauth.getIsOpenSound(),
                            setOauth.getIsOpenShake(), ReceiveNewNotice,
                            setOauth.getIsReceiveImg(), setOauth.getIsInStore());
                }
            }
        });

        sSound.setChecked(MySetting.getPref(mActivity, "Sound").equals("1"));
        sSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    OpenSound = "1";
                    MySetting.setPref(mActivity, "Sound", "1");
                } else {
                    OpenSound = "0";
                    MySetting.setPref(mActivity, "Sound", "0");
                }
                if (setOauth != null) {
                    // Same pattern as the message switch; only the sound position takes the new
                    // value.
                    downloadModSet(mActivity, OpenSound,
                            setOauth.getIsOpenShake(),
                            setOauth.getIsReceiveNewNotice(),
                            setOauth.getIsReceiveImg(), setOauth.getIsInStore());
                }
            }
        });

        sShake.setChecked(MySetting.getPref(mActivity, "Vibrate").equals("1"));
        sShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    OpenShake = "1";
                    MySetting.setPref(mActivity, "Vibrate", "1");
                } else {
                    OpenShake = "0";
                    MySetting.setPref(mActivity, "Vibrate", "0");
                }
                // Only the shake position takes the new value; the rest are copied from setOauth.
                if (setOauth != null) {
                    downloadModSet(mActivity, setOauth.getIsOpenSound(),
                            OpenShake, setOauth.getIsReceiveNewNotice(),
                            setOauth.getIsReceiveImg(), setOauth.getIsInStore());
                }
            }
        });

        sImage.setChecked(MySetting.getPref(mActivity, "ReceivePic").equals("1"));
        sImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    ReceiveImg = "1";
                    MySetting.setPref(mActivity, "ReceivePic", "1");
                } else {
                    ReceiveImg = "0";
                    MySetting.setPref(mActivity, "ReceivePic", "0");
                }
                if (setOauth != null) {
                    // Only the image position takes the new value; the in-store flag is always
                    // passed through unchanged from the snapshot.
                    downloadModSet(mActivity, setOauth.getIsOpenSound(),
                            setOauth.getIsOpenShake(),
                            setOauth.getIsReceiveNewNotice(), ReceiveImg,
                            setOauth.getIsInStore());
                }
            }
        });

    }

    /**
     * Re-reads the stored session and, if one exists, posts webName and token to fetch the user's
     * notification settings. It stores the result in setOauth and moves each switch to match.
     */
    private void getUserSetting() {
        loginResult = MySetting.getLoginResult(mActivity);
        if (loginResult != null) {
            String url = "https://www.app-server.example/install/ua/getInstall";
            Map<String, Object> params = new HashMap();
            params.put("webName", loginResult.getWebName());
            params.put("token", loginResult.getToken());

            // Gson target type for the response, so getData() yields a SetOauth rather than a
            // generic map.
            java.lang.reflect.Type type = new TypeToken<JsonResp<SetOauth>>() {
            }.getType();

            qry = new Qry() {
                @Override
                public void doQuery() {
                }

                @Override
                public boolean showSuggestMsg() {
                    return false;
                }

                @Override
                public void showResult(JsonResp jsonResp) {
                    // A failed response leaves both setOauth and the switches untouched.
                    if (jsonResp.isSuccess()) {
                        Log.d("wyy----->set", jsonResp.getData() + "");
                        setOauth = (SetOauth) jsonResp.getData();
                        if (setOauth != null) {

                            // Only "1" or "0" move a switch; any other value leaves it where it
                            // was.
                            if (setOauth.getIsReceiveNewNotice().equals("1")) {
                                sMessage.setChecked(true);
                            } else if (setOauth.getIsReceiveNewNotice().equals(
                                    "0")) {
                                sMessage.setChecked(false);
                            }
                            if (setOauth.getIsOpenSound().equals("1")) {
                                sSound.setChecked(true);
                            } else if (setOauth.getIsOpenSound().equals("0")) {
                                sSound.setChecked(false);
                            }
                            if (setOauth.getIsOpenShake().equals("1")) {
                                sShake.setChecked(true);
                            } else if (setOauth.getIsOpenShake().equals("0")) {
                                sShake.setChecked(false);
                            }
                            if (setOauth.getIsReceiveImg().equals("1")) {
                                sImage.setChecked(true);
                            } else if (setOauth.getIsReceiveImg().equals("0")) {
                                sImage.setChecked(false);
                            }
                        }
                    }
                }

                @Override
                public void showRS(String s) {
                }
            };

            // Sends the POST in the background with a progress indicator; showResult is called
            // with the parsed response.
            new HttpTaskProgressBar<SetOauth>(this, qry, type)
                    .execute(new HttpReq("POST", url, params));
        }
    }

    /**
     * Posts all five flags together with the session credentials. On a successful response with
     * data, it calls getUserSetting so the switches and setOauth reflect what the server saved.
     * Without a stored session nothing is sent.
     */
    private void downloadModSet(Activity ctx, String OpenSound,
            String OpenShake, String ReceiveNewNotice, String ReceiveImg,
            String InStore) {
        loginResult = MySetting.getLoginResult(mActivity);
        if (loginResult != null) {
            String url = "https://www.app-server.example/install/ua/modInstall";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("webName", loginResult.getWebName());
            params.put("token", loginResult.getToken());
            params.put("sound", OpenSound);
            params.put("shake", OpenShake);
            params.put("notice", ReceiveNewNotice);
            params.put("receiveimg", ReceiveImg);
            // The in-store flag has no switch on this screen; callers pass the value from the
            // server snapshot.
            params.put("instore", InStore);

            instanceModSet = new Qry<SetOauth>() {

                @Override
                public void doQuery() {

                }

                @Override
                public boolean showSuggestMsg() {
                    return false;
                }

                @Override
                public void showResult(JsonResp<SetOauth> jsonResp) {
                    if (jsonResp.isSuccess()) {
                        SetOauth setOauth = jsonResp.getData();
                        if (setOauth != null) {

                            // Refreshes the snapshot, so the next toggle builds its request from
                            // the values the server just stored.
                            getUserSetting();

                        }
                    }
                }

                @Override
                public void showRS(String ret) {

                }
            };

            java.lang.reflect.Type type = new TypeToken<JsonResp<SetOauth>>() {
            }.getType();

            new HttpTaskProgressBar<>(ctx, instanceModSet, type)
                    .execute(new HttpReq("POST", url, params));

        }

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches below; each sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                intent.setClass(this, LoginActivity.class);
                intent.putExtra("fromActivity", "Set_Activity");
                // Started for a result; onActivityResult looks only at the result code, not at
                // request code 0.
                startActivityForResult(intent, 0);
                break;
            case R.id.withdraw:
                // Asks for confirmation first; loginOut runs only when the positive button is
                // pressed.
                DlgUtil.alertConfirm("是否注销？", SetActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginOut();
                    }
                });
                break;
            case R.id.check_version:
                queryVersion();
                break;
            case R.id.about_us:
                // About, share and feedback all require a stored session; without one they open
                // LoginActivity with a plain startActivity, so no result comes back here.
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, AboutUsActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.share_syy:
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    try {
                        // Throws NameNotFoundException when the messaging app is not installed,
                        // which switches to the install prompt instead of sharing.
                        mActivity.getPackageManager().getPackageInfo(
                                "com.tencent.mm", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        new AlertDialog.Builder(mActivity).setTitle("提示")
                                .setMessage("您还没安装微信,是否去下载安装?")
                                .setPositiveButton("安装",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent viewIntent = new Intent(
                                                        "android.intent.action.VIEW",
                                                        Uri.parse("http://weixin.qq.com/"));
                                                mActivity.startActivity(viewIntent);

                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        e.printStackTrace();
                        // Leaves the switch statement, so no share request is built when the app
                        // is missing.
                        break;
                    }
                    // Current time in milliseconds serves as the transaction id that tags this
                    // share request.
                    String transaction = String.valueOf(System
                            .currentTimeMillis());

                    IWXAPI api = WXAPIFactory.createWXAPI(mActivity,
                            "WX_APP_ID_PLACEHOLDER", false);
                    api.registerApp("WX_APP_ID_PLACEHOLDER");

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://www.app-server.example";
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "我要约";
                    String text = "我要约推荐";
                    // Caps the description at 100 characters; the current text is shorter, so it
                    // passes through unchanged.
                    if ((text != null) && (text.length() > 100)) {
                        text = text.substring(0, 100);
                    }
                    msg.description = text;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = transaction;
                    req.message = msg;

                    // Hands the webpage message to the installed app; the outcome is not observed
                    // here.
                    api.sendReq(req);
                }
                break;
            case R.id.feedback:
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, FeedbackActivity.class);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // SET_LOGIN_SUCCESS_RESULT replaces this screen with MainActivity. RESULT_OK stays here
        // and switches to the logged-in layout.
        if (resultCode == SET_LOGIN_SUCCESS_RESULT) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (resultCode == RESULT_OK) {
            // Re-read because the login screen stored a new session; if none was saved, the layout
            // is left as it was.
            loginResult = MySetting.getLoginResult(this);
            if (loginResult != null) {
                withdraw.setVisibility(View.VISIBLE);
                iv_withdraw.setVisibility(View.VISIBLE);
                login.setVisibility(View.GONE);
                iv_login.setVisibility(View.GONE);
                init();
                // Resets the switches to on and then overwrites them from the server copy once the
                // response arrives.
                getUserSetting();

            }
        }
    }

    /**
     * 检查更新
     *
     */
    public void queryVersion() {

        // The version goes in the path, for example .../checkVersion/15 for version name "1.5"; no
        // body parameters are sent.
        String url = "https://www.app-server.example/general/ua/checkVersion/" + version;

        qry = new Qry<Object>() {
            @Override
            public void doQuery() {
            }

            @Override
            public boolean showSuggestMsg() {
                return false;
            }

            @Override
            public void showResult(JsonResp<Object> jsonResp) {

                // Both outcomes show the server's message in a dialog, so the server text alone
                // tells the user whether an update exists.
                if (jsonResp.isSuccess()) {
                    DlgUtil.alert(jsonResp.getMsg(), mActivity, false);
                } else {
                    DlgUtil.alert(jsonResp.getMsg(), mActivity, false);
                }
            }

            @Override
            public void showRS(String ret) {

            }
        };

        Type type = new TypeToken<JsonResp<Object>>() {
        }.getType();

        new HttpTaskProgressBar<Object>(mActivity, qry, type).execute(new HttpReq(
                "POST", url, null));
    }

    /**
     * Posts a logout for the current session. It relies on loginResult being set, which holds when
     * it is reached from the withdraw confirmation.
     */
    public void loginOut() {

        String url = "https://www.app-server.example/login/ua/loginout";
        Map<String, Object> params = new HashMap();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());

        qryOut = new Qry<Object>() {
            @Override
            public void doQuery() {
            }

            @Override
            public boolean showSuggestMsg() {
                return false;
            }

            @Override
            public void showResult(JsonResp<Object> jsonResp) {
                // 需要断开推送
                if (PushClient.getInst() != null) {
                    PushClient.getInst().sendLogoutCommand();
                }

                // Runs whether or not the server reports success: the stored session is cleared
                // and the login entry is shown again.
                MySetting.resetLoginResult(SetActivity.this);
                loginResult = null;
                withdraw.setVisibility(View.GONE);
                iv_withdraw.setVisibility(View.GONE);
                login.setVisibility(View.VISIBLE);
                iv_login.setVisibility(View.VISIBLE);

                // Calls Desktop.getInst().init() after the session has been cleared.
                Desktop.getInst().init();

                // The outcome only affects the log; the UI has already been reset above.
                if (jsonResp.isSuccess()) {
                    Log.d("TAG", jsonResp.getMsg());
                } else {
                    Log.d("TAG", jsonResp.getMsg());
                }
            }

            @Override
            public void showRS(String ret) {

            }
        };

        Type type = new TypeToken<JsonResp<Object>>() {
        }.getType();

        new HttpTaskProgressBar<Object>(mActivity, qryOut, type).execute(new HttpReq(
                "POST", url, params));

    }

    /**
     * Inner receiver, so it can call finish() on the enclosing activity.
     */
    public class OrderReceiver extends BroadcastReceiver {

        public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter registers only ORDER_ACTION; the check repeats that condition before the
            // screen is closed.
            if (intent.getAction().equals(ORDER_ACTION)) {
                finish();
            }
        }
    }
}
