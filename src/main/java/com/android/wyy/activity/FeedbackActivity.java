/*
 * Lets the user send a free-text feedback message. onCreate loads the saved login result and wires
 * the back and submit buttons. onClick rejects empty text and passes the rest to personalIdeaAdd,
 * which posts it with the stored token and webName and shows the server's message in a dialog. An
 * inner receiver closes the screen when a broadcast with its action string arrives; it is
 * registered in onCreate and must be unregistered in onDestroy.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    private ImageButton back;
    private Button submit;
    private EditText fIdea;
    private TextView fInput;
    private Context mContext = this;
    private Activity mActivity = this;
    /**
     * Static, so every instance shares it and each onCreate overwrites it. personalIdeaAdd reads
     * token and webName from it, so it has to be loaded before any submit click.
     */
    private static LoginResult loginResult;
    String editString;
    OrderReceiver receiver;
    /**
     * Callback for the latest submit; each call to personalIdeaAdd replaces it.
     */
    Qry<JsonResp> instanceQry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        receiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderReceiver.ORDER_ACTION);
        // Paired with unregisterReceiver in onDestroy; removing either call leaves the receiver
        // outliving the activity.
        registerReceiver(receiver,filter);

        loginResult = MySetting.getLoginResult(mContext);

        findViewById();
        setListener();

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void findViewById() {
        back = (ImageButton) findViewById(R.id.back);
        submit = (Button) findViewById(R.id.save);
        fIdea = (EditText) findViewById(R.id.et_idea);
    }

    private void setListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Posts the text with the credentials from loginResult; userId is an empty string when the
     * stored id is taken as not logged in. The reply is parsed into JsonResp and handed to
     * showResult. showResult shows the message in both cases and clears the input only on success,
     * so a failed send keeps the text for another try.
     */
    private void personalIdeaAdd(final Activity ctx, String ideaContent, final String userId) {

        String url = "https://www.server.example/idea/add";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("ideaContent", ideaContent);
        params.put("userId", userId);
        instanceQry = new Qry<JsonResp>() {
            @Override
            public boolean showSuggestMsg() {
                return false;
            }

            @Override
            public void showResult(JsonResp<JsonResp> resp) {
                if (resp == null) {
                    return;
                }
                if (resp.isSuccess()) {
                    DlgUtil.alert(resp.getMsg(), mActivity, false);
                    fIdea.setText("");
                } else {
                    DlgUtil.alert(resp.getMsg(), mActivity, false);
                }
            }

            @Override
            public void showRS(String resp) {

            }

            @Override
            public void doQuery() {

            }
        };
        // The anonymous TypeToken subclass keeps the generic JsonResp type at run time so Gson can
        // parse the reply into it.
        Type type = new TypeToken<JsonResp<JsonResp>>() {
        }.getType();

        new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type).execute(new HttpReq("POST", url, params));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // rejected.
                editString = fIdea.getText().toString().trim();
                if (editString.equals("") || editString == null) {
                    DlgUtil.alert("内容不能为空", this, false);
                    break;
                }
                if (loginResult.getUserId() == "") {
                    //当用户还没有登陆的情况

                    personalIdeaAdd(mActivity, editString, "");
                } else {
                     //已登陆
                    personalIdeaAdd(mActivity, editString, loginResult.getUserId());
                }
                break;
        }
    }
    /**
     * A non-static inner class, so onReceive can call the enclosing activity's finish().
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
