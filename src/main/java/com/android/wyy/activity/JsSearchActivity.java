/*
 * Shows a filterable, pageable list of technicians fetched by POST from a search service, and
 * opens a technician's page, a map view or other filter screens from it. One mutable params map
 * holds the whole query. onCreate seeds it from Intent extras, and each distance, sort or trade
 * choice edits it, resets currPage to 1 and calls doQuery, whose reply lands in showResult.
 * onLoadMore and loadMore request currPage + 1 and append the rows. The url is chosen from isMoney
 * and the havebeen extra before each request, and an OrderReceiver closes the screen when its
 * broadcast arrives.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.adapter.JsSearchAdapter;
import com.android.wyy.bean.JsSearchBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.MianBean;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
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

public class JsSearchActivity extends BaseActivity implements
		Qry, View.OnClickListener, XListView.IXListViewListener {
	private static final String TAG = "wyy";
	/**
	 * JSON form of the last full result list, built in showResult and handed to MapActivity as the
	 * "data" extra.
	 */
	private String data;
	private LinearLayout all;
	private LinearLayout haopingshu;
	private LinearLayout haopinglv;
	private LinearLayout fuwucishu;
	/**
	 * Last page successfully shown; filters and refresh reset it to 1, and loadMore raises it only
	 * after a page arrives with data.
	 */
	private int currPage = 1;
	private LinearLayout jishidengji;
	private LinearLayout pingjunkedanjia;
	private LinearLayout zuopinxiou;
	private ListView mPopDisplay;
	private UtilApplication app;
	private LinearLayout techpraisecount;
	/**
	 * Request body shared by every query on this screen: currNum, location, distance "d", trade,
	 * sorts, keyWord, cbdId, price bounds and login fields. Each filter edits it in place, so any
	 * key not removed carries over into later requests.
	 */
	private Map<String, Object> params;
	private View option_by_sort_pop;
	/**
	 * Rows currently shown; replaced by showResult, appended to by loadMore, cleared by filter
	 * clicks. It stays null until a reply carries data, and the map button checks for that.
	 */
	private List<JsSearchBean> JsList;
	private ImageView sort_triangle;
	private ImageView item_triangle;
	private Animation pop_down;
	private XListView mListView;
	View mView;
	private ImageButton back;
	private View option_by_distance_pop;
	private RelativeLayout option_by_distance;
	private RelativeLayout option_by_sort;
	private RelativeLayout option_by_item;
	private LinearLayout trade_all;
	private ImageView distance_triangle;
	private LinearLayout five_handred;
	private LinearLayout one_thousand;
	OrderReceiver receiver;
	private LinearLayout two_thousand;
	private LinearLayout choose_by_shangquan;
	private LinearLayout choose_by_money;
	private LinearLayout have_been;
	private View option_by_type_pop;
	private JsSearchAdapter adapter;
	private ImageButton map;
	private String keyWord;
	private TextView text_distance;
	private TextView text_type;
	private TextView text_sort;
	/**
	 * Toggle counters for the distance and sort drop-downs: an even value means the next click
	 * opens the panel. clearAllViews resets them to 0 when it hides the matching panel.
	 */
	int flag;
	int flag1;
    private Animation pop_up;
    private LoginResult loginResult;
    /**
     * Static, so the endpoint chosen here is shared by every instance of this activity. doQuery
     * and loadMore reassign it on each call unless the havebeen extra is set and isMoney is false.
     */
    private static String url="https://www.service.example/search/ua/queryTechUserList";
	/**
	 * Gson target type for search replies, so resp.getData() comes back as a List of JsSearchBean.
	 */
	private Type type = new TypeToken<JsonResp<List<JsSearchBean>>>() {
	}.getType();
	Qry qry=null;
	private Intent intent;
	/**
	 * Last reply from either a full query or a page load; onLoadMore reads its pager to stop
	 * paging in price mode.
	 */
	private JsonResp mResp;
	/**
	 * Trade categories for the popup; while null, each popup open fetches them again.
	 */
	private List<MianBean> mianBean;
// 按项目选择
	private View mPopView;
	private PopupWindow window;
	Qry<List<MianBean>>  instanceMain=null;
	Qry qryTech=null;
	private Handler mHandler;
	/**
	 * Replaced in onCreate by the "trade" extra, which may be null.
	 */
	private String defaultTrade="1101";
	private Activity mActivity=this;
	private Context mContext=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so mView can be invalidated after queries and clicks.
		mView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.jssearch, null);
		setContentView(mView);
		Log.e("TAG","00000000000000000000000000000");
	     receiver = new OrderReceiver();
	    IntentFilter filter = new IntentFilter();  		
	 	 filter.addAction(OrderReceiver.ORDER_ACTION);
	 	 // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
	 	 // long as the activity.
	 	 registerReceiver(receiver, filter);
		// 初始化popupwindow的视图
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Must be inflated before findViewById(), which reads trade_all and mPopDisplay from this
		// popup view.
		mPopView = inflater.inflate(R.layout.pop_option_by_trade_window, null);
		app = (UtilApplication) this.getApplication();
		this.intent = this.getIntent();
		defaultTrade = intent.getStringExtra("trade");
		keyWord = intent.getStringExtra("keyWord");
		// isMoney keeps its default of false when the extra is absent.
		isMoney = getIntent().getBooleanExtra("isMoney", isMoney);
		loginResult = MySetting.getLoginResult(JsSearchActivity.this);
		mHandler=new Handler();
		pop_down = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        pop_down.setDuration(300); 
        pop_up = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
        pop_up.setDuration(300);
		findViewById();
		params = new HashMap<String, Object>();
		params.put("currNum",currPage);
		 //期望的经纬度
	    HashMap<String, Float> loc = MySetting.getSavedGPSLocation(this);
	    if (loc != null) {
	      params.put("lng", loc.get("lng"));
	     params.put("lat", loc.get("lat"));
	    }
		// A keyword search covers every distance (d = 70000) and every trade. setDefaultTrade is
		// not called on this branch, so no "trade" key is sent.
		if(keyWord!=null&&keyWord.length()>0){
			params.put("keyWord", keyWord);
			params.remove("topCatalogId");
			params.remove("beginPrice");
			params.remove("endPrice");
			params.put("d", 70000);
			text_distance.setText("全  部");
			text_type.setText("全  部");
		}else{
			params.remove("keyWord");
			params.remove("topCatalogId");
			params.remove("beginPrice");
			params.remove("endPrice");
			// Without a keyword the distance comes from the "d" extra, falling back to 70000, and
			// the trade from the "trade" extra.
			params.put("d", getIntent().getIntExtra("d", 70000));
			 setDefaultTrade();
			text_distance.setText("全  部");
		}
		// Runs after the branch above so an explicit distance overrides its label: 70000 shows "全
		// 部", while 500 would show "500".
		if (getIntent().getIntExtra("d", 0) != 0) {
			if (getIntent().getIntExtra("d", 0) == 70000) {
				text_distance.setText("全  部");
			} else {
				text_distance.setText(getIntent().getIntExtra("d", 0) + "");
			}
		}
		// Blocks below run in order, and each later match overwrites the label and keys set
		// earlier. For example, with isMoney and havebeen both set, the label ends as "预约过的".
		if (getIntent().getIntExtra("cbdId", 0) != 0) {
			params.remove("keyWord");
			params.remove("topCatalogId");
			params.remove("beginPrice");
			params.remove("endPrice");
			params.put("cbdId", getIntent().getIntExtra("cbdId", 0));
			text_distance.setText("商圈");
		}
		// Price mode fixes the distance to 70000 and sends the trade, top catalog and min/max
		// price taken from the extras.
		if(isMoney){
			params.remove("keyWord");
			params.put("d", 70000);
			params.put("trade", defaultTrade);
			params.put("topCatalogId", getIntent().getIntExtra("topCatalogId", 0));
			params.put("beginPrice", getIntent().getStringExtra("minMoney"));
			params.put("endPrice", getIntent().getStringExtra("maxMoney"));
			url="https://www.service.example/search/ua/querySolrEntityToTechByTradeTopCataLog";
			text_distance.setText("价格筛选");
		}
		// The havebeen list drops distance and price filters and sorts by level. If isMoney is
		// also true, doQuery still switches back to the price endpoint.
		if(getIntent().getBooleanExtra("havebeen", false)){
			params.remove("d");
			params.remove("topCatalogId");
			params.remove("beginPrice");
			params.remove("endPrice");
			params.put("sorts", "level");
			url="https://www.service.example/search/ua/queryOrderedTechUserInfo";
			text_distance.setText("预约过的");
		}
		setListener();
		mListView.setPullLoadEnable(true);
		doQuery();
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	// 初始化参数
	  @Override
	  protected void onStart() {
	    // onStart follows onCreate, so params already exists. The login fields are re-put on every
	    // start using the result read once in onCreate.
	    if (loginResult!=null) {
	      params.put("webName", loginResult.getWebName());
	      params.put("token", loginResult.getToken());
	    }
	    super.onStart();
	  }
	/**
	 * 初始化控件
	 */
	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		map = (ImageButton) findViewById(R.id.map);
		mListView = (XListView) findViewById(R.id.js_list);
		distance_triangle = (ImageView) findViewById(R.id.distance_triangle);
		sort_triangle = (ImageView) findViewById(R.id.item_triangle);
		item_triangle = (ImageView) findViewById(R.id.sort_triangle);
		option_by_distance = (RelativeLayout) findViewById(R.id.option_by_distance);
		option_by_sort = (RelativeLayout) findViewById(R.id.option_by_sort);
		option_by_item = (RelativeLayout) findViewById(R.id.option_by_item);
		option_by_distance_pop = findViewById(R.id.option_by_distance_pop);
		option_by_sort_pop = findViewById(R.id.option_by_sort_pop);
		all = (LinearLayout) findViewById(R.id.all);
		trade_all = (LinearLayout) mPopView.findViewById(R.id.ll_all);
		mPopDisplay = (ListView) mPopView.findViewById(R.id.tradecode_display);
		five_handred = (LinearLayout) findViewById(R.id.five_handred);
		one_thousand = (LinearLayout) findViewById(R.id.one_thousand);
		two_thousand = (LinearLayout) findViewById(R.id.two_thousand);
		choose_by_shangquan = (LinearLayout) findViewById(R.id.choose_by_shangquan);
		choose_by_money = (LinearLayout) findViewById(R.id.choose_by_money);
		have_been = (LinearLayout) findViewById(R.id.have_been);
		jishidengji = (LinearLayout) findViewById(R.id.jishidengji);
		haopingshu = (LinearLayout) findViewById(R.id.haopingshu);
		haopinglv = (LinearLayout) findViewById(R.id.haopinglv);
		fuwucishu = (LinearLayout) findViewById(R.id.fuwucishu);
		pingjunkedanjia = (LinearLayout) findViewById(R.id.pingjunkedanjia);
		zuopinxiou = (LinearLayout) findViewById(R.id.zuopinxiou);
		techpraisecount = (LinearLayout) findViewById(R.id.techpraisecount);
		text_distance = (TextView) findViewById(R.id.text_distance);
		text_type = (TextView) findViewById(R.id.text_type);
		text_sort = (TextView) findViewById(R.id.text_sort);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch that reaches the activity itself closes both drop-down panels and resets
			// both toggle counters.
			clearAllViews(true, true);
		}
		return super.onTouchEvent(event);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back always closes the screen and reports the key as handled.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}


	/**
	 * 给控件添加监听器
	 */
	private void setListener() {
		back.setOnClickListener(this);
		map.setOnClickListener(this);
		option_by_distance.setOnClickListener(this);
		option_by_sort.setOnClickListener(this);
		option_by_item.setOnClickListener(this);
		all.setOnClickListener(this);
		five_handred.setOnClickListener(this);
		one_thousand.setOnClickListener(this);
		two_thousand.setOnClickListener(this);
		choose_by_shangquan.setOnClickListener(this);
		choose_by_money.setOnClickListener(this);
		have_been.setOnClickListener(this);
		jishidengji.setOnClickListener(this);
		haopingshu.setOnClickListener(this);
		haopinglv.setOnClickListener(this);
		fuwucishu.setOnClickListener(this);
		pingjunkedanjia.setOnClickListener(this);
		zuopinxiou.setOnClickListener(this);
		techpraisecount.setOnClickListener(this);
		trade_all.setOnClickListener(this);
		mListView.setXListViewListener(this);
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      public void onItemClick(
		          AdapterView<?> arg0, View arg1, int pos, long arg3) {
		    	  // pos - 1 converts the list view position to a JsList index, so position 1 opens
		    	  // JsList.get(0), because one row comes before the data.
		    	  JsSearchBean js=JsList.get(pos-1);
		    	  Intent intent =new Intent(JsSearchActivity.this, TechnicianHomepageActivity.class);
		    	  intent.putExtra("id", js.id);
		    	  startActivity(intent);
		      }
		    });
	}

	@Override
	public void doQuery() {
		// Price mode uses the top-catalog endpoint. Otherwise the plain list endpoint is used,
		// unless the havebeen extra asks for the ordered list, where url keeps the value onCreate
		// set.
		if(isMoney){
		url="https://www.service.example/search/ua/querySolrEntityToTechByTradeTopCataLog";
		}else if(!getIntent().getBooleanExtra("havebeen", false))
		{url="https://www.service.example/search/ua/queryTechUserList";}
			// The reply is delivered to this activity's showResult, with the body parsed into
			// type.
			new HttpTaskProgressBar<JsonResp>(this, this, type).execute(new HttpReq(
					"POST", url, params));

		mListView.invalidate();
		mView.invalidate();
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showResult(JsonResp resp) {
		mResp=resp;
		// JsList is replaced even when the reply fails, so a later page load starts from whatever
		// the failed reply carried.
		JsList = (List<JsSearchBean>) resp.getData();
		if (resp.isSuccess()) {
			mListView.setVisibility(View.VISIBLE);
				if (JsList != null) {
					Gson gson = new Gson();
					// Kept for the map button, which sends the last full result as JSON.
					data = gson.toJson(JsList);
					adapter = new JsSearchAdapter(mActivity, JsList, app,
							mListView);
					mListView.setAdapter(adapter);

				} else {
					// With no data the previous adapter, possibly null, is set again, so the list
					// keeps showing the old adapter's rows.
					mListView.setAdapter(adapter);
				}
		} else {
			// A failed query shows the server message and hides the list.
			DlgUtil.alert(resp.getMsg(), mActivity, false);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showRS(String resp) {

	}

	/**
	 * 初始化页面
	 */
	private void clearAllViews(boolean isShow, boolean isDown) {
		// All three triangles are hidden on every call. isShow hides the distance panel and isDown
		// the sort panel, each resetting its toggle counter.
		distance_triangle.setVisibility(View.INVISIBLE);
		sort_triangle.setVisibility(View.INVISIBLE);
		item_triangle.setVisibility(View.INVISIBLE);
		if (isShow) {
			option_by_distance_pop.setVisibility(View.INVISIBLE);
			flag = 0;
		}
		if (isDown) {
			option_by_sort_pop.setVisibility(View.INVISIBLE);
			flag1 = 0;
		}
		option_by_distance_pop.invalidate();
		option_by_sort_pop.invalidate();
	}
/**
 * 监听事件
 */
	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches that navigate away; the others leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.all:
			// 全部
			if (JsList != null) {
				JsList.clear();
			}
			params.remove("keyWord");
			params.remove("cbdId");
			params.remove("topCatalogId");
			params.remove("beginPrice");
			params.remove("endPrice");
			isMoney=false;
			currPage = 1;
			params.put("currNum", currPage);
			params.put("d", "70000");
			clearAllViews(true, true);
			text_distance.setText("全  部");
			doQuery();
			break;
		case R.id.option_by_sort:
			// Only the distance panel and its counter are reset, so flag1 keeps alternating. For
			// example, flag1 = 0 opens the sort panel and flag1 = 1 closes it.
			clearAllViews(true, false);
			if (flag1 % 2 == 0) {
				sort_triangle.setVisibility(View.VISIBLE);
				option_by_sort_pop.setVisibility(View.VISIBLE);
				option_by_sort_pop.startAnimation(pop_down);
			} else {
				sort_triangle.setVisibility(View.INVISIBLE);
				option_by_sort_pop.setVisibility(View.INVISIBLE);
				option_by_sort_pop.startAnimation(pop_up);
			}
			
			flag1++;
			break;
		case R.id.map:
			// With no list loaded there is nothing to plot, so only a toast is shown.
			if(JsList==null){
				Toast.makeText(getApplicationContext(), "列表为空，无法在地图显示", Toast.LENGTH_SHORT).show();
			break;
			}else{
			intent.setClass(this, MapActivity.class);
			intent.putExtra("data", data);
			intent.putExtra("distance",
					text_distance.getText().toString());
			intent.putExtra("tradetype",
					text_type.getText().toString());
			intent.putExtra("sort", text_sort.getText().toString());
			intent.putExtra("trade", text_type.getText().toString());
			startActivity(intent);
			break;}
		case R.id.option_by_distance:
			// Mirror of the sort toggle: the sort panel is closed and flag drives the distance
			// panel.
			clearAllViews(false, true);
			if (flag % 2 == 0) {
				distance_triangle.setVisibility(View.VISIBLE);
				option_by_distance_pop.setVisibility(View.VISIBLE);
				option_by_distance_pop.startAnimation(pop_down);
			} else {
				distance_triangle.setVisibility(View.INVISIBLE);
				option_by_distance_pop.setVisibility(View.INVISIBLE);
				option_by_distance_pop.startAnimation(pop_up);
			}
			flag++;
			break;
		case R.id.option_by_item:

			// The popup opens or closes first, then both panels close and the item triangle is
			// shown.
			initPopupWindow();

			clearAllViews(true, true);

			item_triangle.setVisibility(View.VISIBLE);
			break;
		case R.id.five_handred:
			if (JsList != null) {
				JsList.clear();
			}
			// Each fixed-distance choice clears the keyword, district, catalog and price filters,
			// leaves price mode and restarts at page 1 with the new radius in metres.
			params.put("d", 500);
			params.remove("keyWord");
			params.remove("cbdId");
			params.remove("topCatalogId");
			params.remove("beginPrice");
			params.remove("endPrice");
			isMoney=false;
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_distance.setText("附近500米");
			doQuery();
			break;
		case R.id.one_thousand:
			if (JsList != null) {
				JsList.clear();
			}
			params.remove("keyWord");
			params.remove("cbdId");
			params.remove("topCatalogId");
			params.remove("beginPrice");
			params.remove("endPrice");
			isMoney=false;
			params.put("d", 1000);
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_distance.setText("附近1000米");
			doQuery();
			break;
		case R.id.two_thousand:
			if (JsList != null) {
				JsList.clear();
			}
			params.remove("keyWord");
			params.remove("cbdId");
			params.remove("topCatalogId");
			params.remove("beginPrice");
			params.remove("endPrice");
			isMoney=false;
			params.put("d", 2000);
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_distance.setText("附近2000米");
			doQuery();
			break;

		case R.id.choose_by_shangquan:
			// The district and price filters are picked on other screens, and this one finishes.
			// Those screens would start a new search through Intent extras such as cbdId or
			// isMoney.
			intent.setClass(this, ShangquanActivity.class);
			intent.putExtra("isBack", true);
			startActivity(intent);
			clearAllViews(true, true);
			finish();
			break;
		case R.id.choose_by_money:
			intent.setClass(this, MoneyChooseActivity.class);
			startActivity(intent);
			clearAllViews(true, true);
			finish();
			break;
		case R.id.have_been:
			// Without a login the user is sent to the login screen, and the return skips the
			// shared invalidate and notify steps at the end.
			if(loginResult==null){
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
				return;
			}
			intent.setClass(this, MyTechnicianActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.jishidengji:
			if (JsList != null) {
				JsList.clear();
			}
			// Sort choices only replace the "sorts" key and restart at page 1; distance, trade and
			// keyword filters stay as they are.
			params.put("sorts", "level");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_sort.setText("技师等级");
			doQuery();
			break;
		case R.id.haopingshu:
			if (JsList != null) {
				JsList.clear();
			}
			params.put("sorts", "goodnum");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_sort.setText("好评数");
			doQuery();
			break;
		case R.id.haopinglv:
			if (JsList != null) {
				JsList.clear();
			}
			params.put("sorts", "goodnumPercent");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_sort.setText("好评率");
			doQuery();
			break;
		case R.id.fuwucishu:
			if (JsList != null) {
				JsList.clear();
			}
			params.put("sorts", "sernum");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_sort.setText("服务次数");
			doQuery();
			break;
		case R.id.pingjunkedanjia:
			if (JsList != null) {
				JsList.clear();
			}
			params.put("sorts", "avgprice");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_sort.setText("平均客单价");
			doQuery();
			break;
		case R.id.zuopinxiou:
			if (JsList != null) {
				JsList.clear();
			}
			params.put("sorts", "showCount");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_sort.setText("作品秀");
			doQuery();
			break;
		case R.id.techpraisecount:
			if (JsList != null) {
				JsList.clear();
			}
			params.put("sorts", "techpraisecount");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_sort.setText("赞的数量");
			doQuery();
			break;
		case R.id.ll_all:
			if (JsList != null) {
				JsList.clear();
			}
			// An empty trade code stands for all trades. The window exists here because ll_all
			// lives in the popup view, which is only shown after initPopupWindow has created it.
			params.put("trade", "");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true, true);
			text_type.setText("全  部");
			window.dismiss();
			doQuery();
			break;
		}
		// Runs after every branch except have_been without login, so a cleared JsList is redrawn
		// as empty before the new reply arrives.
		mView.invalidate();
		mListView.invalidate();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 列表刷新
	 */
	  private void onLoad() {
	    // Called right after a request is started, so the pull indicators stop at once rather than
	    // when the reply arrives.
	    mListView.stopRefresh();
	    mListView.stopLoadMore();
	    mListView.setRefreshTime("刚刚");
	  }

	@Override
	public void onRefresh() {
		currPage = 1;
		params.put("currNum", currPage);
		// Re-enables paging that onLoadMore or a failed page load may have switched off.
		mListView.setPullLoadEnable(true);
		doQuery();
		onLoad();	
		}

	@Override
	public void onLoadMore() {
		// The page-count check exists only in price mode. For example, with totalPage = 3,
		// currPage = 3 stops paging, while currPage = 2 goes on to load page 3. Other modes ask
		// for the next page, and a failed reply turns paging off.
		if(isMoney){
			if(mResp==null||mResp.getPager()==null){
				return;
			}
			if(mResp.getPager().getTotalPage()<(currPage+1))
			{
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				return;
			}
		}
        loadMore(currPage + 1);
	    onLoad();
	}
	/**
	 * 选择类型
	 */
	private void setDefaultTrade(){
		// Turns a trade code into its tab label, for example "2201" shows "摄  影". An unmatched
		// code leaves the label unchanged, and the code, even null, is still put into params.
		if(defaultTrade==null){
			text_type.setText("全  部");
		}
		else if(defaultTrade.equals("1101")){
			text_type.setText("美  发");
		}
		else if(defaultTrade.equals("2201")){
			text_type.setText("摄  影");
		}
		else if(defaultTrade.equals("3301")){
			text_type.setText("按  摩");
		}
		else if(defaultTrade.equals("4401")){
			text_type.setText("足  浴");
		}
		else if(defaultTrade.equals("5501")){
			text_type.setText("美  甲");
		}
		else if(defaultTrade.equals("6601")){
			text_type.setText("家  教");
		}
		else if(defaultTrade.equals("7701")){
			text_type.setText("纹  身");
		}
		else if(defaultTrade.equals("1111")){
			text_type.setText("陪  驾");
		}
		else if(defaultTrade.equals("8801")){
			text_type.setText("翻  译");
		}
		else if(defaultTrade.equals("9901")){
			text_type.setText("织  补");
		}
		else if(defaultTrade.equals("2211")){
			text_type.setText("保  养");
		}
		params.put("trade", defaultTrade);
	}
	/**
	 * 上拉加载更多
	 */
	private void loadMore(int currNum) {
		if(isMoney){
			url="https://www.service.example/search/ua/querySolrEntityToTechByTradeTopCataLog";
		}
		else if(!getIntent().getBooleanExtra("havebeen", false))
		{url="https://www.service.example/search/ua/queryTechUserList";}
		// The next page number is written into the shared params, so later queries reuse it until
		// a filter or refresh puts 1 back.
		params.put("currNum", currNum);
		// Page replies go to this handler rather than the activity's showResult, so they are
		// appended instead of replacing the list.
		qry=new Qry() {

			@SuppressWarnings("unchecked")
			public void showResult(JsonResp resp) {
				mResp=resp;
				// For example, currPage = 1 requests page 2, and on success currPage becomes 2 and
				// the rows are appended. A reply with no data only shows its message and leaves
				// currPage as it was.
				if (resp.isSuccess()) {
						if (resp.getData() == null) {
							Toast.makeText(getApplicationContext(), 
									resp.getMsg(), Toast.LENGTH_SHORT).show();
						} else if (JsList == null) {
							// The first page had no list: this page starts it, as a first page does.
							currPage++;
							JsSearchActivity.this.showResult(resp);
						} else {
							 currPage++;
							JsList.addAll((List<JsSearchBean>) resp.getData());
							adapter.resizeData(JsList);
							adapter.notifyDataSetChanged();
					}
				} else {
					// A failed page stops further pull-to-load until onRefresh turns it back on.
					mListView.setPullLoadEnable(false);
				}
			}

			public void doQuery() {

			}

			public boolean showSuggestMsg() {

				return false;
			}

			public void showRS(String resp) {

			}
		};
		new HttpTaskProgressBar<JsonResp>(this, qry, type).execute(new HttpReq(
				"POST", url, params));
	}
	/**
	 * Set from the "isMoney" extra in onCreate and cleared by the fixed-distance and "all"
	 * choices; it picks the price endpoint and enables the page-count check.
	 */
	boolean isMoney;
	/**
	 * 项目选择
	 */
	private void initPopupWindow() {
		// The trade list is requested while mianBean is null, so a failed or empty reply is
		// retried on the next open.
		if(mianBean==null){
		this.instanceMain(mActivity);
		}
		if (window == null) {
			// Built once and reused; focusable = true lets the popup take touches while shown.
			window = new PopupWindow(mPopView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT , true);
			// 设置背景，点击其他区域关闭窗口
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// Each click on the item tab toggles the popup.
		if (window.isShowing()) {
			window.dismiss();
		} else {
		    window.showAsDropDown(option_by_item, -10, 0);
		}
	}

	/**
	 * 项目选择数据获取
	 */
	private void instanceMain(final Activity ctx) {
		String url = "https://www.service.example/general/ua/trade";
		MySetting.getLoginResult(mActivity);
		// A fresh empty body, separate from the search params field, so the trade request carries
		// no search filters.
		Map<String, Object> params = new HashMap<String, Object>();
		instanceMain = new Qry<List<MianBean>>() {

			public void doQuery() {

			}

			public boolean showSuggestMsg() {
				return false;
			}

			@SuppressWarnings("unchecked")
			public void showResult(JsonResp resp) {
				mianBean = (List<MianBean>) resp.getData();
				// The popup list is filled only on success with data; otherwise it keeps its
				// previous contents.
				if (resp.isSuccess() && mianBean != null) {
					PopupWindowAdapter adapter = new PopupWindowAdapter(mContext,
							mianBean);
					mPopDisplay.setAdapter(adapter);
				}
			}

			public void showRS(String resp) {

			}
		};
		Type type = new TypeToken<JsonResp<List<MianBean>>>() {
		}.getType();
		new HttpTaskProgressBar<List<MianBean>>(ctx, instanceMain, type)
				.execute(new HttpReq("POST", url, params));
	}

	// 适配器 VIEWHOLDER
	private class PopupWindowAdapter extends BaseAdapter {

		private Context mContext;
		private List<MianBean> listGroups;

		public PopupWindowAdapter(Context context, List<MianBean> listGroups) {
			this.mContext = context;
			this.listGroups = listGroups;
		}

		@Override
		public int getCount() {
			// listGroups is never null here, because the adapter is only built after mianBean was
			// checked.
			return listGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return listGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and recycled; the ViewHolder kept in the tag avoids repeated
			// view lookups.
			if (convertView == null) {
				// 每一项Item的布局
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pop_option_by_trade_type, null);
				holder = new ViewHolder();
				holder.ll_layout = (LinearLayout) convertView
						.findViewById(R.id.ll_layout);
				holder.tv_tradename = (TextView) convertView
						.findViewById(R.id.tv_tradename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MianBean msgBean = listGroups.get(position);
			holder.tv_tradename.setText(msgBean.tradeName);

			// The listener is set again on every bind, so a recycled row always acts on the trade
			// now at this position.
			holder.ll_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (JsList != null) {
						JsList.clear();
					}
					// Choosing a trade keeps the other filters, restarts at page 1 and calls the
					// activity's doQuery, since this adapter is an inner class.
					params.put("trade", msgBean.tradeCode);
					currPage = 1;
					params.put("currNum", currPage);
					clearAllViews(true, true);
					
					text_type.setText(msgBean.tradeName);
					window.dismiss();
					doQuery();
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_layout;
			TextView tv_tradename;
		}
	}
	public class OrderReceiver extends BroadcastReceiver{
		/**
		 * The action is listed in the IntentFilter built in onCreate, so the receiver is only
		 * called for this broadcast.
		 */
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				JsSearchActivity.this.finish();
			}			
		}			
	}
	/**
	 * Sends a separate request for the ordered-technician list with its own params, reading the
	 * login again. Its reply handler only calls isSuccess and does not change the list.
	 */
	private void getMyYueTech(){
		loginResult = MySetting.getLoginResult(mActivity);
		if (loginResult!=null) {
			String url="https://www.service.example/search/ua/queryOrderedTechUserInfo";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
			// The page number comes from the shared currPage, while sort, trade and location are
			// set here.
			params.put("currNum",currPage);
			params.put("sorts", "level");
			params.put("trade", "");
		    HashMap<String, Float> loc = MySetting.getSavedGPSLocation(mContext);
		    if (loc != null) {
			params.put("lng", loc.get("lng"));
			params.put("lat", loc.get("lat"));
		    }
			Type type = new TypeToken<JsonResp<List<JsSearchBean>>>() {
			}.getType();
			qryTech = new Qry() {

				public void doQuery() {

				}

				public boolean showSuggestMsg() {
					return false;
				}

				public void showResult(JsonResp resp) {
					resp.isSuccess();
				}

				public void showRS(String resp) {

				}
			};
			new HttpTaskProgressBar<JsonResp>(this, qryTech, type).execute(new HttpReq(
					"POST", url, params));
	}
	}
}
