/*
 * Collects a real name, an ID number and a pay password typed twice, checks them on the device,
 * then POSTs them with the saved login's webName and token. onClick runs the checks in order, and
 * only the last branch calls doQuery; HttpTaskProgressBar sends the request and passes the parsed
 * JsonResp to showResult. a_pwd and a_repwd are captured in onClick and reused by doQuery and
 * showResult, so both rely on onClick having run first. On success the certified flag and both
 * password strings go into the "Certification" preferences.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

// 实名认证，同时设置支付密码
public class AccountCertificationActivity extends Activity implements View.OnClickListener, Qry<Object> {

	private ImageButton back;
	private EditText name;	//真实姓名
	private EditText card;	//身份证号
	private EditText pwd;	//支付密码
	private EditText repwd;	//确认支付密码
	private Button sure;
	/**
	 * Filled from the fields on each press of sure, then read again when the request is built and
	 * when a successful reply is stored.
	 */
	private String a_pwd, a_repwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_certification_info);
		back = (ImageButton) findViewById(R.id.back);
		name = (EditText) findViewById(R.id.name);
		card = (EditText) findViewById(R.id.card);
		pwd = (EditText) findViewById(R.id.pwd);
		repwd = (EditText) findViewById(R.id.repwd);
		sure = (Button) findViewById(R.id.sure);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			a_pwd = pwd.getText().toString().trim();
			a_repwd = repwd.getText().toString().trim();
			// The checks stop at the first failure and alert only its message: name, then ID
			// number, then password format, then the match of the two passwords.
			if (name.getText().toString().trim().equals("")) {
				DlgUtil.alert("请输入您的真实姓名", this, false);
			} else if (card.getText().toString().trim().equals("")) {
				DlgUtil.alert("请输入您的身份证号", this, false);
			} else if (!FindPwdActivity.pwdValidation(a_pwd)) {
				DlgUtil.alert("密码由6~16位数字和英文组成", this, false);
			} else if (!a_pwd.equals(a_repwd)) {
				DlgUtil.alert("两次输入密码不一致", this, false);
			} else {
				doQuery();
			}
			break;
		}
	}

	@Override
	public void doQuery() {
		LoginResult r = MySetting.getLoginResult(this);
		String url = "https://www.app.example/user/ua/certification";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", r.getWebName());
		params.put("token", r.getToken());
		params.put("realName", name.getText().toString().trim());
		params.put("idNumber", card.getText().toString().trim());
		try {
			// If encoding throws, the stack trace is printed and the request still goes out,
			// without payPwd.
			params.put("payPwd", PasswordUtil.encode(this, a_pwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The anonymous TypeToken subclass carries JsonResp<Object> at runtime, which the parser
		// needs because generic types are erased.
		Type type = new TypeToken<JsonResp<Object>>() {}.getType();
		new HttpTaskProgressBar<Object>(this, this, type).execute(new HttpReq("POST", url, params));
	}

	@Override
	public void showResult(JsonResp<Object> resp) {
		if (resp.isSuccess()) {
			// commit writes synchronously, so the flag and passwords are stored before the toast
			// shows and the screen finishes.
			SharedPreferences.Editor editor = getSharedPreferences("Certification",
					Context.MODE_PRIVATE).edit();
			editor.putBoolean("isCertification", true);
			editor.putString("a_pwd", a_pwd);
			editor.putString("a_repwd", a_repwd);
			editor.commit();
			Toast.makeText(this, resp.getMsg(), Toast.LENGTH_LONG).show();
			finish();
		} else {
			// On failure the screen stays open with the server's message and the fields keep what
			// was typed.
			DlgUtil.alert(resp.getMsg(), this, false);
		}
	}

	@Override
	public void showRS(String resp) {
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}
}
