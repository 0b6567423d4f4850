/*
 * Builds a screen that lists the technicians the logged-in user has booked, fetched page by page
 * from a search service into a pull-to-refresh list. The constructor and onDisplay fill one shared
 * params map with login name, token, page, sort key, trade and any saved GPS position. Each sort
 * or trade choice rewrites one key, resets the page to 1, empties the held rows and calls doQuery,
 * which posts params through HttpTaskProgressBar back to showResult. A popup lists trades fetched
 * from a second endpoint, and tapping one reruns the query with that trade code.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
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

import com.android.wyy.adapter.MyTechnicianAdapter;
import com.android.wyy.bean.JsSearchBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.MianBean;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own query callback, click handler and refresh/load-more listener, so network
 * results and UI events all land on the same shared fields.
 */
public class MyTechnician implements Qry,View.OnClickListener,XListView.IXListViewListener {
	private static final String TAG = "wyy";
	private View mPopView;
	private LoginResult loginResult;
	/**
	 * Gson type token that lets the HTTP task turn the reply into a JsonResp wrapping a list of
	 * JsSearchBean.
	 */
	private Type type = new TypeToken<JsonResp<List<JsSearchBean>>>() {
	}.getType();
	/**
	 * Last reply received; onLoadMore reads its pager to decide whether another page exists.
	 */
	private JsonResp mResp;
	/**
	 * Page number sent as "currNum", starting at 1; every new sort, trade or refresh sets it back
	 * to 1.
	 */
	private int currPage = 1;
	private ImageView item_triangle,sort_triangle;
	private RelativeLayout option_by_item;
	private RelativeLayout option_by_sort;
	private View option_by_sort_pop;
	private LinearLayout trade_all,jishidengji,haopingshu
				,haopinglv,fuwucishu,pingjunkedanjia,zuopinxiou,techpraisecount;
	
	private ImageButton sideslip;
	private ListView mPopDisplay;
	private Context mContext;
	private Animation pop_up,pop_down;
	private XListView mListView;			//listview列表
	private List<MianBean> mianBean;
	private com.android.wyy.adapter.MyTechnicianAdapter adapter;
	Qry qry = null;
	Qry<List<MianBean>> instanceMain = null;
	private static String url = "https://service.example/search/ua/queryOrderedTechUserInfo";	//网络地址
	private Map<String, Object> params;
	private static String dTrade = "1101";//默认的类型
	private String data;
	private String defaultTrade;
	private Activity mActivity;
	private Intent intent;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private RelativeLayout rl_back;
	/**
	 * Rows gathered across pages. When null, the next showResult builds a new adapter; otherwise
	 * it appends to this list.
	 */
	private List<JsSearchBean> JsList;
	/**
	 * An even value means the next tap on the sort option opens the panel and an odd value means
	 * it closes it; clearAllViews(true) resets it to 0.
	 */
	int flag; 	//用来判断按 技师等级按钮的
	private Handler mHandler;
	public View mMyTechnician;	//大背景
	private TextView text_sort;		//排序方式
	private TextView text_type;		//消费类型
	private UtilApplication app;
	
	/**
	 * Inflates the main and popup layouts, binds views and prepares params. Click and list
	 * listeners, and load-more, are set up only when a saved login exists.
	 */
	public MyTechnician(Context ctx,Activity mActivity,UtilApplication app){
		mContext = ctx;
		this.mActivity = mActivity;
		this.app = app;
		mMyTechnician = LayoutInflater.from(mContext).inflate(R.layout.my_technician_info, null);
		mPopView = LayoutInflater.from(mContext).inflate(R.layout.pop_option_by_trade_window, null);
		if(loginResult != null) {
			loginResult =MySetting.getLoginResult(mContext);
		}else{
			loginResult =MySetting.getLoginResult(mContext);
		}
		
		mHandler = new Handler();
		
		// Scales only the Y axis from 0 to full height (pop_down) or back (pop_up) over 300 ms, to
		// open and close the sort panel.
		pop_down = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		pop_down.setDuration(300);
		pop_up = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
		pop_up.setDuration(300);
		
		findViewById();
		params = new HashMap<String, Object>();
		if (loginResult != null) {
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken()); 
			params.put("currNum", currPage);
			params.put("sorts", "level");
			params.put("trade", "");
			text_type.setText("全  部");
			// lng and lat are added only when a location was saved; otherwise the request carries
			// neither key.
			HashMap<String, Float> loc = MySetting.getSavedGPSLocation(ctx);
			if (loc != null) {
				params.put("lng", loc.get("lng"));
				params.put("lat", loc.get("lat"));
			}
			setListener();
			JsList = null;
			mListView.setPullLoadEnable(true);
		}
	}
	
	/**
	 * Rebuilds params from scratch with the current login, resets to page 1 with the "level" sort
	 * and an empty trade, and queries. Without a saved login it does nothing.
	 */
	public void onDisplay(){
		loginResult =MySetting.getLoginResult(mContext);
		
		params = new HashMap<String, Object>();
		if (loginResult != null) {
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken()); 
			currPage = 1;
			params.put("currNum", currPage);
			params.put("sorts", "level");
			params.put("trade", "");
			text_type.setText("全  部");
			HashMap<String, Float> loc = MySetting.getSavedGPSLocation(mContext);
			if (loc != null) {
				params.put("lng", loc.get("lng"));
				params.put("lat", loc.get("lat"));
			}
			// Nulling the rows makes showResult create a fresh adapter instead of appending to old
			// rows.
			JsList = null;
			doQuery();
		}
	}

	/**
	 * Popup views come from mPopView and the rest from the main layout. This must run before
	 * setListener or any use of text_type.
	 */
	private void findViewById(){
		rl_back = (RelativeLayout)mMyTechnician.findViewById(R.id.rl_back);
		sideslip = (ImageButton)mMyTechnician.findViewById(R.id.back);
		mListView = (XListView) mMyTechnician.findViewById(R.id.js_list);
		
		trade_all = (LinearLayout)mPopView.findViewById(R.id.ll_all);
		mPopDisplay = (ListView)mPopView.findViewById(R.id.tradecode_display); 		//弹出的View
		
		sort_triangle = (ImageView)mMyTechnician.findViewById(R.id.item_triangle);	
		item_triangle = (ImageView)mMyTechnician.findViewById(R.id.sort_triangle);
		option_by_sort = (RelativeLayout)mMyTechnician.findViewById(R.id.option_by_sort);
		option_by_item = (RelativeLayout)mMyTechnician.findViewById(R.id.option_by_item);
		option_by_sort_pop = (View)mMyTechnician.findViewById(R.id.option_by_sort_pop);
		jishidengji = (LinearLayout)mMyTechnician.findViewById(R.id.jishidengji);
		haopingshu = (LinearLayout)mMyTechnician.findViewById(R.id.haopingshu);
		haopinglv = (LinearLayout)mMyTechnician.findViewById(R.id.haopinglv);
		fuwucishu = (LinearLayout)mMyTechnician.findViewById(R.id.fuwucishu);
		pingjunkedanjia = (LinearLayout)mMyTechnician.findViewById(R.id.pingjunkedanjia);
		zuopinxiou = (LinearLayout)mMyTechnician.findViewById(R.id.zuopinxiou);
		techpraisecount = (LinearLayout)mMyTechnician.findViewById(R.id.techpraisecount);
		
		text_type = (TextView)mMyTechnician.findViewById(R.id.text_type);  //获取 消费类型
		text_sort = (TextView)mMyTechnician.findViewById(R.id.text_sort);  //获取 排序方式		
	
	}
	
	/**
	 * Any touch-down hides both triangles and the sort panel and resets flag. It always returns
	 * false, so the event is not consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clearAllViews(true);
		}
		return false;
	}
	
	/*
	 * 监听事件
	 */
	private void setListener() {
		rl_back.setOnClickListener(this);
		option_by_sort.setOnClickListener(this);
		option_by_item.setOnClickListener(this);
		jishidengji.setOnClickListener(this);	//技师等级
		haopingshu.setOnClickListener(this); 	//好评数
		haopinglv.setOnClickListener(this);		//好评率
		fuwucishu.setOnClickListener(this);		//服务次数
		pingjunkedanjia.setOnClickListener(this);//平均客单价
		zuopinxiou.setOnClickListener(this);	//作品秀
		techpraisecount.setOnClickListener(this);//赞得数量
		trade_all.setOnClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The click position is reduced by one before indexing JsList, so position 1 maps
				// to row 0.
				final JsSearchBean js = JsList.get(pos - 1);
				// Without a saved login, a tap opens LoginActivity instead of the technician
				// homepage.
				if (loginResult == null) {
					intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,TechnicianHomepageActivity.class);
					intent.putExtra("id", js.id);
					Log.d(TAG, "Js Id = " + js.id);
					mContext.startActivity(intent);
				}
				

			}

		});
	}
	public void setOnOpenListener(FlipperLayout.OnOpenListener listener) {
		mOnOpenListener = listener;
	}
	
	public View getView() {
		return mMyTechnician;
	}

	@Override
	public void doQuery() {
		// Sends params asynchronously, and the reply later reaches showResult through this Qry.
		// The invalidate calls run at once, before the response arrives.
		new HttpTaskProgressBar<JsonResp<List<JsSearchBean>>>(mActivity, this,
				type).execute(new HttpReq("POST", url, params));
		mListView.invalidate();
		mMyTechnician.invalidate();
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		mResp = resp;
		// On failure the list is hidden and the pull indicators are stopped. The server message is
		// shown, or a fixed fallback text when the message is null.
		if (!resp.isSuccess()) {
			Toast.makeText(
					mContext.getApplicationContext(),
					resp.getMsg() != null ? resp.getMsg() : "还没有约过的技师",
					Toast.LENGTH_SHORT).show();
			mListView.setVisibility(View.GONE);
			onLoad();
			return;
		}else{
			mListView.setVisibility(View.VISIBLE);
			
		}
		// On the first page after a reset, the reply list becomes JsList and gets a new adapter.
		// Later pages are appended and pushed into the existing adapter.
		if (null == JsList) {
			JsList = (List<JsSearchBean>)resp.getData();
			adapter = new com.android.wyy.adapter.MyTechnicianAdapter(mContext, JsList,app,mListView);
			mListView.setAdapter(adapter);
		} else {
			JsList.addAll((List<JsSearchBean>)resp.getData());
			adapter.resizeData(JsList);
			adapter.notifyDataSetChanged();
		}
		onLoad();
	}

	@Override
	public void showRS(String resp) {
		
	}
	
    /**
     * With isShow false only the triangles are hidden. With true the sort panel is also closed and
     * flag reset, so the next sort tap opens it.
     */
    private void clearAllViews(boolean isShow){
    	sort_triangle.setVisibility(View.INVISIBLE);
    	item_triangle.setVisibility(View.INVISIBLE);
    	if(isShow){
    		option_by_sort_pop.setVisibility(View.INVISIBLE);
    		flag = 0;
    	}
    }

	/**
	 * Whatever branch runs, the method ends by invalidating both views and notifying the adapter
	 * if one exists.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_back:
			if (mOnOpenListener != null) {
				mOnOpenListener.open();
			}
			break;
		case R.id.option_by_sort:
			clearAllViews(false);
			// Example: with flag at 0 the panel opens and flag becomes 1; the next tap sees 1,
			// closes it, and flag becomes 2.
			if(flag%2==0){
				sort_triangle.setVisibility(View.VISIBLE);
				option_by_sort_pop.setVisibility(View.VISIBLE);
				option_by_sort_pop.startAnimation(pop_down);
			}else{
				sort_triangle.setVisibility(View.INVISIBLE);
				option_by_sort_pop.setVisibility(View.INVISIBLE);
				option_by_sort_pop.startAnimation(pop_up);
			}
			flag++;
			break;
		case R.id.option_by_item:
			initPopupWindow();
			clearAllViews(true);
			item_triangle.setVisibility(View.VISIBLE);
			break;
		// Each sort option runs the same steps: empty the held rows, set "sorts", go back to page
		// 1, close the panel, update the label and requery. JsList is cleared rather than nulled,
		// so the reply is appended to the emptied list and the existing adapter is reused.
		case R.id.jishidengji:
			//技师等级 的监听
			if (JsList != null) {
				JsList.clear();
			}	
			params.put("sorts", "level");	
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true);
			text_sort.setText("技师等级");
			
			doQuery();	
			
			break;
		case R.id.haopingshu:
			//好评数
			if (JsList != null) {
				JsList.clear();
			}	
			params.put("sorts", "goodnum");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true);
			text_sort.setText("好评数");
			doQuery();
			
			break;
		case R.id.haopinglv:
			//好评率
			if (JsList != null) {
				JsList.clear();
			}	
			params.put("sorts", "goodnumPercent");	
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true);
			text_sort.setText("好评率");
			doQuery();
			break;
		case R.id.fuwucishu:
			//服务次数
			if (JsList != null) {
				JsList.clear();
			}	
			params.put("sorts", "sernum");	
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true);
			text_sort.setText("服务次数");
			doQuery();
			break;
		case R.id.pingjunkedanjia:
			//平均客单价
			if (JsList != null) {
				JsList.clear();
			}	
			params.put("sorts", "avgprice");	
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true);
			text_sort.setText("平均客单价");
			doQuery();
			break;
		case R.id.zuopinxiou:
			//作品秀
			if (JsList != null) {
				JsList.clear();
			}	
			params.put("sorts", "showCount");	
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true);
			text_sort.setText("作品秀");
			doQuery();
			break;
		case R.id.techpraisecount:
			//赞得数量
			if (JsList != null) {
				JsList.clear();
			}	
			params.put("sorts", "techpraisecount");	
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true);
			text_sort.setText("赞的数量");
			doQuery();
			break;
		// Setting trade to "" selects all trades. ll_all lives in the popup layout, so by the time
		// it can be tapped initPopupWindow has created window.
		case R.id.ll_all:
			if (JsList != null) {
				JsList.clear();
			}
			params.put("trade", "");
			currPage = 1;
			params.put("currNum", currPage);
			clearAllViews(true);
			text_type.setText("全  部");
			window.dismiss();
			doQuery();
			break;
		default:
			break;
		}
		mMyTechnician.invalidate();
		mListView.invalidate();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Ends both pull indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Nulling JsList makes the reply rebuild the adapter, and load-more is turned back on because
	 * a fresh first page may have more. The query is posted with zero delay, so it runs after this
	 * callback returns.
	 */
	@Override
	public void onRefresh() {
		JsList = null;
		currPage = 1;
		params.put("currNum", currPage);
		mListView.setPullLoadEnable(true);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doQuery();
			}
		}, 0);
	}
	
	@Override
	public void onLoadMore() {
		// Without an earlier reply or its pager there is no page count, so nothing is loaded.
		if (mResp == null || mResp.getPager() == null)
			return;
		// Example: with totalPage 3 and currPage 2, 3 >= 3 holds and page 3 is requested. At
		// currPage 3, 3 >= 4 fails and load-more is disabled.
		if (mResp.getPager().getTotalPage() >= currPage + 1) {
			currPage++;
			params.put("currNum", currPage);
			doQuery();
		} else {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Maps a trade code to its label and stores the code in params. For an unlisted code the label
	 * is left unchanged, but the code is still stored.
	 */
	private void setDefaultTrade() {
		if(defaultTrade.equals("1101")){
			text_type.setText("美  发");	
		}else if(defaultTrade.equals("2201")){
			text_type.setText("摄  影");
		}else if(defaultTrade.equals("3301")){
			text_type.setText("按  摩");
		}else if(defaultTrade.equals("4401")){
			text_type.setText("足  浴");
		}else if(defaultTrade.equals("5501")){
			text_type.setText("美  甲");
		}
		
		params.put("trade", defaultTrade);
	}
	
	@SuppressWarnings("unused")
	private void loadMore(int currNum) {
		params.put("currNum", currNum);

		qry = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					if (resp.getData() == null) {
						Toast.makeText(mContext.getApplicationContext(),
								resp.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						currPage += 1;
						JsList.addAll((List<JsSearchBean>) resp.getData());
						adapter.resizeData(JsList);
						adapter.notifyDataSetChanged();
					}
				} else {
					if (resp.getMsg().equals("请登录")) {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						mActivity.startActivity(intent);
					} else {
						Toast.makeText(mActivity, resp.getMsg(),
								Toast.LENGTH_LONG).show();
					}

				}

			}

			@Override
			public void showRS(String resp) {
				
			}
		};
		new HttpTaskProgressBar<JsonResp<List<JsSearchBean>>>(mActivity, qry,
				type).execute(new HttpReq("POST", url, params));
	}
	
	private PopupWindow window;
	/**
	 * Requests the trade list while mianBean is still null, creates the popup once and then
	 * toggles it on each call.
	 */
	private void initPopupWindow() {
		if (mianBean == null) {
			// mianBean is filled only when the trade reply arrives, so if the reply carried no
			// data the next tap requests it again.
			instanceMain(mActivity);
		}
		if (window == null) {
			window = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			window.setBackgroundDrawable(new BitmapDrawable());
		}

		if (window.isShowing()) {
			window.dismiss();
		} else {
			window.showAsDropDown(option_by_item, -10, 0);
		}
	}
	
	/**
	 * Adapter for the trade rows. Tapping a row sets that trade as the filter and reloads from
	 * page 1.
	 */
	private class PopupWindowAdapter extends BaseAdapter {

		private Context mContext;
		private List<MianBean> listGroups;

		public PopupWindowAdapter(Context context, List<MianBean> listGroups) {
			this.mContext = context;
			this.listGroups = listGroups;
		}

		@Override
		public int getCount() {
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
			ViewHolder holder;
			// Recycles rows: child views are looked up once and cached in a holder on the row's
			// tag.
			if (convertView == null) {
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
			// The listener is set again on every bind, so a recycled row always filters by the
			// bean it now shows.
			holder.ll_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
									
					if (JsList != null) {
						JsList.clear();
					}	
					params.put("trade", msgBean.tradeCode);
					currPage = 1;
					params.put("currNum", currPage);
					clearAllViews(true);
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
	
	/**
	 * Requests the trade list with an empty params map. On a successful reply with data, it
	 * installs a PopupWindowAdapter in mPopDisplay.
	 */
	private void instanceMain(Activity ctx) {
		String url = "https://service.example/general/ua/trade";
		final LoginResult loginResult = MySetting.getLoginResult(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();

		instanceMain = new Qry<List<MianBean>>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// mianBean is assigned before the success check, so a failed reply can still set
				// it.
				mianBean = (List<MianBean>) resp.getData();
				if (resp.isSuccess()) {
					if (mianBean != null) {
						PopupWindowAdapter adapter = new PopupWindowAdapter(
								mContext, mianBean);
						mPopDisplay.setAdapter(adapter);
					}
				}

			}

			@Override
			public void showRS(String resp) {
				
			}
		};
		Type type = new TypeToken<JsonResp<List<MianBean>>>() {
		}.getType();
		new HttpTaskProgressBar<List<MianBean>>(ctx, instanceMain, type)
				.execute(new HttpReq("POST", url, params));
	}
	
	
}
