/*
 * Shows a list of technicians near a stored location, fetched by a POST search and filtered by
 * trade code and sort key from two drop-down option panels. onCreate builds one shared params map
 * from the login result and location, then runs the first query. Each option click closes both
 * panels, changes one key in that map and queries again, so the chosen type and sort combine
 * across requests. The parsed reply comes back through showResult, which rebuilds the adapter, and
 * tapping a row opens the technician homepage by id. A broadcast with ORDER_ACTION finishes the
 * screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.adapter.JsSearchAdapter;
import com.android.wyy.bean.JsSearchBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for every option view and as the Qry callback handed to the HTTP
 * task.
 */
public class JSListByShangquanActivity extends Activity implements Qry,View.OnClickListener,XListView.IXListViewListener{
	private UtilApplication app;

	private ImageButton back;

	private RelativeLayout relative_option_by_type, relative_option_by_sort;

	private View option_by_type, option_by_sort;

	private ImageView type_triangle, sort_triangle;

	private LinearLayout meifa, sheying, anmo, zuyu, meijia, jishidengji,
	haopinglv, fuwucishu, pingjunkedanjia;

	private TextView text_type, text_sort;
	private ListView mListView;

	private List<JsSearchBean> JsList;
	private LoginResult loginResult;

	private Animation pop_down, pop_up;

	/**
	 * Request body shared by every query; click handlers overwrite single keys (trade, sorts) and
	 * keep the rest, so a later query still carries earlier choices.
	 */
	private Map<String, Object> params;
	private static final String url="https://www.service.example/search/ua/queryTechUserList";

	/**
	 * Tells the HTTP task to parse the reply as a JsonResp whose data is a list of JsSearchBean,
	 * which is what lets showResult cast getData() to that list.
	 */
	private Type type = new TypeToken<JsonResp<List<JsSearchBean>>>() {
	}.getType();
	private String data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jishi_list_by_shangquan);
		// Registered here and unregistered in onDestroy, so the receiver is active for the
		// activity's whole lifetime.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		app = (UtilApplication) getApplication();
		loginResult=MySetting.getLoginResult(this);
		// Scales only vertically, from 0 to 1 over 300 ms; with the default pivot at the top edge,
		// the panel appears to drop down.
		pop_down = new ScaleAnimation(1f, 1f, 0f, 1f);

		pop_down.setDuration(300);

		pop_up = new ScaleAnimation(1f, 1f, 1f, 0f);

		pop_up.setDuration(300);
		params=new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		// The page number stays 1 for every query made from this screen.
		params.put("currNum", 1);


		// lng and lat are read once here, so a location change after onCreate does not reach later
		// queries.
		HashMap<String, Float> loc = MySetting.getSavedGPSLocation(this);
		params.put("lng", loc.get("lng"));
		params.put("lat", loc.get("lat"));
		params.put("d", 70000);
		// Default trade filter, used until a type option is chosen.
		params.put("trade", 1101);

		// Views must be bound before setListener dereferences them, and mListView must exist
		// before showResult can set its adapter.
		findViewById();
		setListener();
		doQuery();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {

		back = (ImageButton) this.findViewById(R.id.back);
		relative_option_by_type = (RelativeLayout) findViewById(R.id.relative_option_by_type);
		relative_option_by_sort = (RelativeLayout) findViewById(R.id.relative_option_by_sort);
		option_by_type = findViewById(R.id.option_by_type);
		option_by_sort = findViewById(R.id.option_by_sort);
		type_triangle = (ImageView) findViewById(R.id.type_triangle);
		sort_triangle = (ImageView) findViewById(R.id.sort_triangle);
		meifa = (LinearLayout) findViewById(R.id.meifa);
		sheying = (LinearLayout) findViewById(R.id.sheying);
		anmo = (LinearLayout) findViewById(R.id.anmo);
		zuyu = (LinearLayout) findViewById(R.id.zuyu);
		meijia = (LinearLayout) findViewById(R.id.meijia);
		jishidengji = (LinearLayout) findViewById(R.id.jishidengji);
		haopinglv = (LinearLayout) findViewById(R.id.haopinglv);
		fuwucishu = (LinearLayout) findViewById(R.id.fuwucishu);
		pingjunkedanjia = (LinearLayout) findViewById(R.id.pingjunkedanjia);
		text_type = (TextView) findViewById(R.id.text_type);
		text_sort = (TextView) findViewById(R.id.sort_by_star_level);
		mListView = (ListView) findViewById(R.id.list_view);


	}

	private void setListener() {

		back.setOnClickListener(this);
		relative_option_by_type.setOnClickListener(this);
		relative_option_by_sort.setOnClickListener(this);
		meifa.setOnClickListener(this);
		sheying.setOnClickListener(this);
		anmo.setOnClickListener(this);
		zuyu.setOnClickListener(this);
		meijia.setOnClickListener(this);
		jishidengji.setOnClickListener(this);
		haopinglv.setOnClickListener(this);
		fuwucishu.setOnClickListener(this);
		pingjunkedanjia.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(JSListByShangquanActivity.this,TechnicianHomepageActivity.class);
				// position indexes JsList directly, which holds because showResult builds the
				// adapter from that same list.
				intent.putExtra("id", JsList.get(position).id);
				startActivity(intent);

			}
		});

	}

	public boolean onTouchEvent(MotionEvent event) {

		// A press that reaches the activity, because no child consumed it, closes any open option
		// panel.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			clearAllViews();
		}
		return super.onTouchEvent(event);
	}

	@SuppressWarnings("unchecked")
	public void doQuery() {


		// One request per task; the task gets this activity as its callback and the type token for
		// parsing the reply.
		HttpReq[] reqs = new HttpReq[1];
		reqs[0] = new HttpReq("POST", url,
				params);

		new HttpTaskProgressBar<String[]>(this, this, type).execute(reqs);
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showRS(String rs) {
	}

	@Override
	public void showResult(JsonResp response) {
		// On failure the server message is shown, and the current list and adapter are left
		// untouched.
		if(!response.isSuccess()){
			Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
		}else{

			// JsList is null before the first successful reply; after that, the old list is
			// emptied before the field is replaced.
			if (JsList !=null)
			{
				JsList.clear();
			}
			JsList = (List<JsSearchBean>) response.getData();

			Gson gson = new Gson();
			data = gson.toJson(JsList);


			// A new adapter is built for each reply instead of updating the old one, so the list
			// shows only the latest result.
			JsSearchAdapter  adapter = new JsSearchAdapter(this, JsList,app,mListView);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Every option case calls clearAllViews first, so at most one panel and its triangle are
		// visible at a time.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Shows the type panel with its triangle marker and plays the drop-down animation.
		case R.id.relative_option_by_type:
			clearAllViews();

			type_triangle.setVisibility(View.VISIBLE);
			option_by_type.setVisibility(View.VISIBLE);
			option_by_type.startAnimation(pop_down);
			break;
		case R.id.relative_option_by_sort:
			clearAllViews();
			sort_triangle.setVisibility(View.VISIBLE);
			option_by_sort.setVisibility(View.VISIBLE);
			option_by_sort.startAnimation(pop_down);
			break;
		// Sort options set the label and the sorts key, then rerun the query with whatever trade
		// is current.
		case R.id.jishidengji:
			clearAllViews();
			text_sort.setText("\u6280\u5e08\u7b49\u7ea7");
			params.put("sorts", "level");
			doQuery();
			break;
		case R.id.haopinglv:
			clearAllViews();
			text_sort.setText("\u597d\u8bc4\u7387");
			params.put("sorts", "goodnumPercent");
			doQuery();
			break;
		case R.id.fuwucishu:
			clearAllViews();
			text_sort.setText("\u670d\u52a1\u6b21\u6570");
			params.put("sorts", "sernum");
			doQuery();
			break;
		case R.id.pingjunkedanjia:
			clearAllViews();
			text_sort.setText("\u5e73\u5747\u5ba2\u5355\u4ef7");
			params.put("sorts", "avgprice");
			doQuery();
			break;

		// Type options store the trade code as a string, replacing the numeric value set in
		// onCreate.
		case R.id.meifa:
			clearAllViews();
			text_type.setText("\u7f8e\u53d1");
			params.put("trade", "1101");
			doQuery();
			break;
		case R.id.sheying:
			clearAllViews();
			text_type.setText("\u6444\u5f71");
			params.put("trade", "2201");
			doQuery();
			break;
		case R.id.anmo:
			clearAllViews();
			text_type.setText("\u6309\u6469");
			params.put("trade", "3301");
			doQuery();
			break;
		case R.id.zuyu:
			clearAllViews();
			text_type.setText("\u8db3\u6d74");
			params.put("trade", "4401");
			doQuery();
			break;
		case R.id.meijia:
			clearAllViews();
			text_type.setText("\u7f8e\u7532");
			params.put("trade", "5501");
			doQuery();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses INVISIBLE, so the hidden panels and markers keep their layout space.
	 */
	private void clearAllViews(){

		option_by_type.setVisibility(View.INVISIBLE);
		option_by_sort.setVisibility(View.INVISIBLE);
		type_triangle.setVisibility(View.INVISIBLE);
		sort_triangle.setVisibility(View.INVISIBLE);

	}


	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * A non-static inner class, so it can finish the enclosing activity; the intent filter only
	 * admits ORDER_ACTION, so getAction() is non-null here.
	 */
	public class OrderReceiver extends BroadcastReceiver {

		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";


		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if(action.equals(ORDER_ACTION)){
				JSListByShangquanActivity.this.finish();
			}
		}
	}

	/**
	 * Set in onCreate before registration and used again in onDestroy to unregister.
	 */
	OrderReceiver receiver;

}
