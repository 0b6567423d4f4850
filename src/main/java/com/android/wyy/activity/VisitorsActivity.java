/*
 * Lists the visitor records for one user, loaded page by page from the server into an XListView
 * with pull-to-refresh and load-more. onCreate reads the respondent id and isTrue flag from the
 * launching intent and fetches page 1; isTrue picks vType (1) or pType (2) as the visitType sent
 * with every request. A successful response either builds the adapter, when listVisitores is null,
 * or appends to it; onRefresh nulls the list and resets the page so the next response starts over,
 * and onLoadMore checks the pager of the last response before asking for another page. A receiver
 * registered in onCreate and removed in onDestroy closes the screen on ORDER_ACTION.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.Visitors;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilActivity;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorsActivity extends UtilActivity implements XListView.IXListViewListener{
	private Context mContext = this;
	private Activity mActivity = this;
	private Button mBack;
	private XListView mDisplay;
	private VisitorsAdapter mAdapter;
	private LoginResult loginResult;
	private JsonResp mResp;
	private List<Visitors> listVisitores;
	/**
	 * Callback of the most recent request; each downloadPersonalReview call replaces it.
	 */
	Qry listVisitor = null;
	UtilApplication app ;
	/**
	 * 1-based page last requested; onRefresh resets it to 1 and onLoadMore raises it only when the
	 * pager shows a further page.
	 */
	int visitorPage = 1;
	public int vType = 1;
	public int pType =2;
	long respontent;//被访问者
	public boolean  isTrue;//标志位  true vType  false pType
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitors_activity);
		app = (UtilApplication)getApplication();
		receiver =new OrderReceiver();
		IntentFilter intent =new IntentFilter();
		intent.addAction(OrderReceiver.ORDER_ACTION);
		// Registration here pairs with unregisterReceiver in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(receiver,intent);
		loginResult = MySetting.getLoginResult(mContext);
		// Both extras fall back to field defaults: id 0 when "respondent" is missing, and false
		// (so pType) when "isTrue" is missing.
		respontent = getIntent().getLongExtra("respondent", respontent);
		isTrue = getIntent().getBooleanExtra("isTrue", isTrue);
		
		// Views must be bound before setListener and before any response arrives, since both use
		// mBack and mDisplay.
		findViewById();
		setListener();
		if(isTrue){
			downloadPersonalReview(mActivity, respontent, visitorPage, vType);
		}else{
			downloadPersonalReview(mActivity, respontent, visitorPage, pType);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void findViewById(){
		mBack = (Button)findViewById(R.id.visitors_back);
		mDisplay = (XListView)findViewById(R.id.visitors_display);
		mDisplay.setPullRefreshEnable(true);
		mDisplay.setPullLoadEnable(true);
	}
	/**
	 * The page number is appended to the URL path, so currPage 3 requests ".../p3"; login webName
	 * and token come from the stored login result read in onCreate.
	 */
	private void downloadPersonalReview(Activity ctx, long id, int currPage,int visitType){
		String url = "https://www.appserver.example/visitor/ua/queryVisitorByUserId/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("visitorId", id);
		params.put("visitType", visitType);
		// Only showResult acts on the response; the other overrides do nothing.
		listVisitor = new Qry(){

			@Override
			public void doQuery() {
				
			}
			@Override
			public void showRS(String rs) {
				
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			 public void showResult(JsonResp resp){
				// Stored so onLoadMore can read the pager of the latest response.
				mResp = resp;
				if(resp.isSuccess()){
					// A null list means first load or refresh: the adapter is built around the
					// response list itself, so listVisitores and the adapter share it; otherwise
					// the page is appended to that shared list.
					if(listVisitores==null){
						listVisitores = (List<Visitors>)resp.getData();
						mAdapter = new VisitorsAdapter(mActivity, listVisitores);
						mDisplay.setAdapter(mAdapter);
					}else{
						mAdapter.addData((List<Visitors>) resp.getData());
						mAdapter.notifyDataSetChanged();
					}
					// Stops the refresh and load-more headers; this runs only on a successful
					// response.
					onLoad();
				}else{
					String str = resp.getMsg();
					// The "请登录" message sends the user to LoginActivity; any other failure message
					// is shown in a dialog.
					if(str.equals("请登录")){
						Intent intent = new Intent(mActivity,LoginActivity.class);
						startActivity(intent);
					}else{
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}
		};
		// The full generic type lets the response data deserialize as List<Visitors>, which the
		// casts in showResult rely on.
		Type jsonType = new TypeToken<JsonResp<List<Visitors>>>(){}.getType();
		new HttpTaskProgressBar<>(ctx, listVisitor, jsonType)
				.execute(new HttpReq[] { new HttpReq("POST", url,
						params) });
		
	}
	private void setListener(){
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// The activity itself receives onRefresh and onLoadMore from the list.
		mDisplay.setXListViewListener(this);
	}
	
	public void onLoad(){
		mDisplay.stopRefresh();
		mDisplay.stopLoadMore();
		mDisplay.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// Nulling the list makes the next successful response build a new adapter instead of
		// appending; load-more is re-enabled because reaching the last page turns it off.
		listVisitores = null;
		mDisplay.setPullLoadEnable(true);
		visitorPage=1;
		if(isTrue){
			downloadPersonalReview(mActivity, respontent, visitorPage, vType);
		}else{
			downloadPersonalReview(mActivity, respontent, visitorPage, pType);
		}
	}

	@Override
	public void onLoadMore() {
		// With no earlier response, or one without a pager, there is no page count to check, so
		// nothing is requested.
		if(mResp==null||mResp.getPager()==null){ return;}
		// Example: totalPage 3 and visitorPage 3 gives 3 < 4, so load-more is switched off; at
		// visitorPage 2, 3 < 3 is false and page 3 is requested.
		if(mResp.getPager().getTotalPage()<visitorPage+1){
			mDisplay.stopRefresh();
			mDisplay.stopLoadMore();
			mDisplay.setPullLoadEnable(false);
		}else{
			visitorPage = visitorPage+1;
			if(isTrue){
				downloadPersonalReview(mActivity, respontent, visitorPage, vType);
			}else{
				downloadPersonalReview(mActivity, respontent, visitorPage, pType);
			}
		}
	}
	
	/**
	 * Row adapter over visitor records, keeping one isCollapse flag per row that starts true.
	 */
	private class VisitorsAdapter extends BaseAdapter{
		private boolean[] isCollapse;
		private List<Visitors> listVisitors;
		private LayoutInflater mInflater;
		private Context mContext;
		
		public VisitorsAdapter(Context context,List<Visitors> listVisitors){
			this.mContext = context;
			this.listVisitors = listVisitors;
			mInflater = LayoutInflater.from(mContext);
			isCollapse = new boolean[listVisitors.size()];
			for(int i=0;i<listVisitors.size();i++){
				isCollapse[i] = true;
			}
		}
		
		/**
		 * Appends to the shared list, then rebuilds isCollapse at the new size: all entries start
		 * true, then the old flags are copied over; with 10 rows plus 10 new, the first 10 keep
		 * their values and the other 10 are true.
		 */
		public void addData(List<Visitors> d){
			listVisitors.addAll(d);
			boolean[] isCollapesTemp = isCollapse;
			isCollapse = new boolean[listVisitors.size()];
			for(int i=0;i<listVisitors.size();i++){
				isCollapse[i] = true;
			}
			for(int j=0;j<isCollapesTemp.length;j++){
				isCollapse[j] = isCollapesTemp[j];
			}
		}
		
		@Override
		public int getCount() {
			return listVisitors.size();
		}

		@Override
		public Object getItem(int position) {
			return listVisitors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView=LayoutInflater.from(VisitorsActivity.this).inflate(R.layout.visitors_activity_item, null);
				holder=new ViewHolder(); 
				holder.display = (LinearLayout)convertView.findViewById(R.id.layout_display);
				holder.avatar = (ImageView)convertView.findViewById(R.id.visitors_item_avatar);
				holder.avatar = (ImageView)convertView.findViewById(R.id.visitors_item_avatar);
				holder.iv_trade=(ImageView)convertView.findViewById(R.id.iv_trade);
				holder.name = (TextView)convertView.findViewById(R.id.visitors_item_name);
				holder.time = (TextView)convertView.findViewById(R.id.visitors_item_time);
				convertView .setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Final so the click listener below can capture this row's record.
			final Visitors  result = listVisitors.get(position);
			//先判断路径，再加载头像
			if(result.userInfo.visitPath!=null && result.userInfo.visitPath.length()>10){
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(result.userInfo.visitPath, holder.avatar, new AsyncImageLoaderCore.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
				if(imageBitmap != null){
				imageView.setImageBitmap(imageBitmap);
				}
				}
				});
			if(bitmap != null){
				holder.avatar.setImageBitmap(bitmap);
			}
			}
			
			//先判断是顾客还是技师
			if(result.userInfo.userType.equals("21")){	
			//显示被访问者类型标志
				holder.iv_trade.setVisibility(View.GONE);
			}else if(result.userInfo.userType.equals("11")){	
				holder.iv_trade.setVisibility(View.VISIBLE);
				if(result.visitor.tradeImage!=null && result.visitor.tradeImage.length()>10){
					Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(result.visitor.tradeImage, holder.iv_trade, new AsyncImageLoaderCore.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
					if(imageBitmap != null){
					imageView.setImageBitmap(imageBitmap);
					}
					}
					});
				if(bitmap != null){
					holder.iv_trade.setImageBitmap(bitmap);
				}	
			}
			}
			// The displayed name is whatever DateUtil.getStringNameNick makes of the nickname.
			holder.name.setText(DateUtil.getStringNameNick(result.userInfo.nickName));
			
			holder.time.setText(result.visitor.visitTimesTamp);
			// The listener sits on the inner display layout, so only taps on that layout open a
			// profile.
			holder.display.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Type "21" opens FriendInfoActivity with the visitor id as a String under
					// "userId"; type "11" opens TechnicianHomepageActivity with the id unconverted
					// under "id"; any other type starts nothing.
					if(result.userInfo.userType.equals("21")){
						intent.setClass(mContext, FriendInfoActivity.class);
						intent.putExtra("userId", result.visitor.visitorUserId+"");
						Log.d("wyy---->visitorUserId",result.visitor.visitorUserId+"");
						intent.putExtra("nickName", result.userInfo.nickName);
						intent.putExtra("visitPath", result.userInfo.visitPath);
						mContext.startActivity(intent);
					}else if(result.userInfo.userType.equals("11")){
						intent.setClass(mContext, TechnicianHomepageActivity.class);
						intent.putExtra("id", result.visitor.visitorUserId);
						Log.d("wyy---->visitorUserId",result.visitor.visitorUserId+"");
						intent.putExtra("nickName", result.userInfo.nickName);
						intent.putExtra("visitPath", result.userInfo.visitPath);
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

		/**
		 * Inner class of the activity, used only by VisitorsAdapter to cache a row's views.
		 */
		class ViewHolder{
				LinearLayout display;
				ImageView iv_trade;
				ImageView avatar;
				TextView name;
				TextView time;
		 }
	 OrderReceiver receiver;
		
		public class OrderReceiver extends BroadcastReceiver{
			/**
			 * Senders must broadcast this exact action string to close this screen.
			 */
			public static final String ORDER_ACTION="lbt.intent.action.ORDER_ACTION";
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter in onCreate already limits delivery to this action, so a matching
				// broadcast closes the visitor list.
				if(intent.getAction().equals(ORDER_ACTION)){
					finish();
				}
			}	
		}
}
