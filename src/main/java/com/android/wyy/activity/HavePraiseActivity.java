/*
 * Reads a collection id and type from the launching Intent, posts them to coll/showRe and shows a
 * Toast when the reply fails. The activity is itself the Qry given to HttpTaskProgressBar, so
 * doQuery sends the request and showResult handles the reply. A successful reply is not used, and
 * the back button only finishes the screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：点赞
 */
public class HavePraiseActivity extends Activity implements Qry{

	private ImageButton back;
	private int collectionId;
	private int collectionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_praise);
		
		// Both extras default to -1 when absent, and that value is posted unchanged.
		collectionId = getIntent().getIntExtra("collectionId", -1);
		collectionType = getIntent().getIntExtra("collectionType", -1);
		
		findViewById();
		setListener();
		// Runs after the views and listeners are set up, so back works while the request is
		// running.
		doQuery();
	}

	/*
	 * 找控件
	 */
	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
	}
	
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/* 
	 * 请求服务器数据
	 */
	@Override
	public void doQuery() {
		String url = "https://www.app-api.example/coll/showRe";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("collectionId", collectionId);
		params.put("collectionType", collectionType);
		
		// The anonymous TypeToken captures JsonResp<Object> as the response type handed to
		// HttpTaskProgressBar.
		Type t = new TypeToken<JsonResp<Object>>(){}.getType();
		new HttpTaskProgressBar<Object>(HavePraiseActivity.this, this, t).execute(new HttpReq("POST", url, params));
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	/* 
	 * 处理信息
	 */
	@Override
	public void showResult(JsonResp resp) {
		if(resp.isSuccess()){
			
		}else{
			// Only a failed response is shown to the user, as a short Toast with the server
			// message.
			Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void showRS(String resp) {
	
	}
	

}
