/*
 * Changes either the pay password (type "01") or the login password (any other value) for the
 * saved login. The type extra picks the title in onCreate and is sent to the server unchanged.
 * onClick checks that the old password is not empty, that the new one has a valid format and that
 * the two new entries match, and only then calls doQuery; the POST reply comes back to showResult
 * through HttpTaskProgressBar. After a successful "01" change the new password is also written to
 * the "Certification" preferences under both keys that AccountCertificationActivity uses.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

// 修改密码：type 01 支付密码，02 登录密码
public class ChangePwdActivity extends Activity implements View.OnClickListener, Qry<Object> {

	private ImageButton back;
	private TextView title;
	private EditText pwd;	//原密码
	private EditText newPwd;	//新密码
	private EditText confrimPwd;	//确认密码
	private Button save;
	/**
	 * Raw "type" extra; it is null when the extra is missing, and that case shows the
	 * login-password title.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pay_pwd);
		type = getIntent().getStringExtra("type");
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		pwd = (EditText) findViewById(R.id.pwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		confrimPwd = (EditText) findViewById(R.id.confrimPwd);
		save = (Button) findViewById(R.id.save);
		// "01".equals(type) rather than type.equals keeps a null type from throwing.
		title.setText("01".equals(type) ? "修改支付密码" : "修改登录密码");
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			if (pwd.getText().toString().trim().equals("")) {
				DlgUtil.alert("请输入原密码", this, false);
			} else if (!FindPwdActivity.pwdValidation(newPwd.getText().toString().trim())) {
				DlgUtil.alert("密码由6~16位数字和英文组成", this, false);
			} else if (!newPwd.getText().toString().trim().equals(confrimPwd.getText().toString().trim())) {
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
		String url = "https://www.server.example/login/ua/modPwd";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", r.getWebName());
		params.put("token", r.getToken());
		params.put("type", type);
		try {
			// If either encode throws, the trace is printed and the request still goes out without
			// the keys not yet added; if newPwd fails, oldPwd is already in the map.
			params.put("oldPwd", PasswordUtil.encode(this, pwd.getText().toString().trim()));
			params.put("newPwd", PasswordUtil.encode(this, newPwd.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This local is declared after params.put("type", type), so that call still reads the
		// field; from here on the name means the reply's parse type.
		Type type = new TypeToken<JsonResp<Object>>() {}.getType();
		new HttpTaskProgressBar<Object>(this, this, type).execute(new HttpReq("POST", url, params));
	}

	@Override
	public void showResult(JsonResp<Object> resp) {
		if (resp.isSuccess()) {
			if ("01".equals(type)) {
				// 绑卡时读取的支付密码
				String a_pwd = newPwd.getText().toString().trim();
				// The same value goes under both keys because onClick has already checked that the
				// two new entries are equal.
				getSharedPreferences("Certification", Context.MODE_PRIVATE).edit()
						.putString("a_pwd", a_pwd).putString("a_repwd", a_pwd).commit();
			}
			Toast.makeText(this, resp.getMsg(), Toast.LENGTH_LONG).show();
			finish();
		} else {
			// On failure the screen stays open so the user can correct the entries.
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
