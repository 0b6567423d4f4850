/*
 * Lists user reviews of a technician, loaded page by page from the server into an XListView with
 * pull-to-refresh and load-more. doQuery posts for currPage, and showResult builds
 * CommentListAdapter for the first page (or after a refresh clears the list) and appends later
 * pages to it. onRefresh restarts at page 1; onLoadMore advances only while the pager reports more
 * pages and otherwise turns load-more off. The inner adapter binds each review's name, stars,
 * text, time, verdict icon and avatar, and opens the review or the reviewer's profile on tap. A
 * broadcast with ORDER_ACTION closes the screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.wyy.bean.CommentItemBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YonghudianpingListActivity extends Activity implements Qry,XListView.IXListViewListener {
	private ImageButton back;
	private XListView mListView;
	OrderReceiver receiver;
	private JsonResp mResp;
	private int currPage = 1;
	private LoginResult loginResult;
	private int techId = -1;
	/**
	 * Null means the next successful reply builds a fresh adapter; onRefresh sets it to null for
	 * exactly that.
	 */
	List<CommentItemBean> listCommentItemBeans;
	CommentListAdapter commentListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yonghudianping_list);
		// Assigned before any query because the adapter reads its image loader when binding
		// avatars.
		app = (UtilApplication) getApplication();
		receiver = new OrderReceiver(); 
		IntentFilter filter = new IntentFilter();  
		filter.addAction(OrderReceiver.ORDER_ACTION); 
		this.registerReceiver(receiver, filter);
		techId = getIntent().getIntExtra("techId", -1);
		loginResult = MySetting.getLoginResult(this);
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
		back = (ImageButton) findViewById(R.id.back);
		mListView=(XListView) findViewById(R.id.list_view);
		// onLoadMore turns load-more off on the last page, and onRefresh turns it back on.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
	}
	private void setListener() {
		back.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YonghudianpingListActivity.this.finish();
			}
		});
		mListView.setXListViewListener(this);
	}
	
	
	@Override
	public boolean showSuggestMsg() {
		return false;
	}
	@Override
	public void showResult(JsonResp resp) {
		mResp = resp;
		if (resp.isSuccess()) {
			mListView.setVisibility(View.VISIBLE);
			if(listCommentItemBeans==null){
				// The adapter wraps this same list object, so its later addData calls also grow
				// listCommentItemBeans.
				listCommentItemBeans = (List<CommentItemBean>) resp.getData();
				commentListAdapter = new CommentListAdapter(YonghudianpingListActivity.this, listCommentItemBeans);
				mListView.setAdapter(commentListAdapter);
				
			}else{
				commentListAdapter.addData( (List<CommentItemBean>) resp.getData());
				commentListAdapter.notifyDataSetChanged();
			}
			// Ends both the refresh and load-more indicators after a successful page.
			onLoad();
		} else {
			// A reply whose message is exactly the login-required text opens LoginActivity; any
			// other failure shows the message in an alert, and the list is hidden either way.
			if(resp.getMsg().equals("请登录")){
				Intent intent01 = new Intent(this, LoginActivity.class);
				startActivity(intent01);
			}else{
				DlgUtil.alert(resp.getMsg(), this, false);
			}
			mListView.setVisibility(View.GONE);
		}
	}
	@Override
	public void showRS(String resp) {
		
	}
	@Override
	public void onRefresh() {
		// Clearing the list makes showResult build a new adapter instead of appending, and page
		// numbering restarts at 1.
		listCommentItemBeans=null;
		mListView.setPullLoadEnable(true);
		currPage =1;
		doQuery();
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onLoadMore() {
		if(mResp!=null&&mResp.getPager()!=null){
			// Example: totalPage 2 and currPage 2 gives 2 < 3, so the indicators stop and
			// load-more is disabled; at currPage 1, 2 < 2 is false, so page 2 is requested.
			if(mResp.getPager().getTotalPage()<(currPage+1)){ 
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
			}else{
				currPage++;
				doQuery();
			}
		}
		
	}
	
	@Override
	public void doQuery() {
		String url="https://www.server.example/review/ua/reviewTech/p"+currPage;
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("techId", (Integer)techId);
		params.put("reviewStatus", null);
		Type type = new TypeToken<JsonResp<List<CommentItemBean>>>(){}.getType();
		HttpReq req=new HttpReq("POST", url, params);
		HttpTaskProgressBar<JsonResp> task=new HttpTaskProgressBar<JsonResp>(this, this, type);
		task.execute(new HttpReq[]{req});
	}
	
	 public class OrderReceiver extends BroadcastReceiver
	 {
	  public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
	  
	  @Override
	  public void onReceive(Context context, Intent intent)
	  {
	   
	   if(intent.getAction().equals(ORDER_ACTION))
	   {
	    YonghudianpingListActivity.this.finish(); 
	   }
	  }
	 }
	 UtilApplication app;
	public class CommentListAdapter extends BaseAdapter {
		private List<CommentItemBean> data;
		/**
		 * Both flag arrays run parallel to data, one entry per review; isDownload starts false and
		 * isCollapse starts true.
		 */
		boolean[] isDownload ;
		private Context mContext;
		private boolean[] isCollapse;

		public CommentListAdapter(Context context, List<CommentItemBean> data) {
			this.mContext = context;
			this.data = data;
			// data must be non-null, since its size sets the array lengths.
			isDownload = new boolean[data.size()];
			for (int i = 0; i < data.size(); i++) {
				isDownload[i] = false;
			}
			isCollapse = new boolean[data.size()];
			for (int i = 0; i < data.size(); i++) {
				isCollapse[i]=true;
			}
		}
		
		/**
		 * Grows both flag arrays to the new size and copies the old flags over. Example: 10 rows
		 * plus 5 new gives arrays of 15, indices 0–9 keep their values, and 10–14 start collapsed
		 * and not downloaded.
		 */
		public void addData(List<CommentItemBean> d) {
			data.addAll(d);
			boolean[] isCollapseTemp = isCollapse;
			isCollapse = new boolean[data.size()];
			boolean[] isDownloadTemp = isDownload;
			isDownload = new boolean[data.size()];
			for (int i = 0; i < data.size(); i++) {
				isCollapse[i] = true;
			}
			for (int j = 0; j < isCollapseTemp.length; j++) {
				isCollapse[j] = isCollapseTemp[j];
			}
			for (int k = 0; k < isCollapseTemp.length; k++) {
				isDownload[k] = isDownloadTemp[k];
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override 
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the ID, so IDs are not stable across data changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches child views only for a new row; a recycled row reuses its holder
			// from the tag, so every field below must be reset on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.personal_comment_info_items, null);				
				holder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
				holder.avatar = (ImageView) convertView.findViewById(R.id.iv_imageView);
				holder.nickName = (TextView) convertView.findViewById(R.id.tv_comment_name);
				holder.imgComment = (ImageView) convertView.findViewById(R.id.iv_comment_pic);
				holder.textComment = (TextView) convertView.findViewById(R.id.tv_comment_content);
				holder.pStarLevel = (RatingBar) convertView.findViewById(R.id.star_level);
				holder.textContent = (TextView) convertView.findViewById(R.id.tv_comment_autograph);
				holder.textTime=(TextView) convertView.findViewById(R.id.tv_comment_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			holder.nickName.setText(DateUtil.getStringNameNick(data.get(position).userLogin.nickName));
			holder.pStarLevel.setRating(data.get(position).reviewUser.siteScoreByUser);
			if(data.get(position).reviewUser.reviewContent!=null){
				holder.textContent.setText(DateUtil.getStringSig(data.get(position).reviewUser.reviewContent));
			}else{
				holder.textContent.setText("");
			}
			// Keeps only the text before the first dot, so a value ending in ".0" loses that
			// suffix, and a value with no dot shows whole.
			String[] strs = data.get(position).reviewUser.userTimesTamp.split("[.]");
			Log.d("timeStringtimeStringtimeStringtimeString",strs[0]);
			holder.textTime.setText(strs[0]);
			holder.orderId=data.get(position).orderId;
			// Tech score 3 or lower shows the bad-review icon and label, exactly 4 the medium one,
			// and anything higher the good one.
			if(data.get(position).reviewUser.techScoreByUser<=3){
				holder.imgComment.setImageResource(R.drawable.cha);
				holder.textComment.setText("差评");
			}else{
				if(data.get(position).reviewUser.techScoreByUser==4){
					holder.imgComment.setImageResource(R.drawable.zhong);
					holder.textComment.setText("中评");
				}else{
					holder.imgComment.setImageResource(R.drawable.hao);
					holder.textComment.setText("好评");
				}
			}
			
			// Avatars load only for paths longer than 10 characters. A bitmap returned at once is
			// set directly; otherwise the callback sets it when it arrives. Until then the row shows
			// no avatar, not the one of the review it showed before.
			holder.avatar.setImageDrawable(null);
			if(data.get(position).reviewUser.visitpath!=null&&data.get(position).reviewUser.visitpath.length()>10){
				Bitmap bitmap =app.mAsyncImageLoaderCore.loadBitmap(data.get(position).reviewUser.visitpath, holder.avatar,
						new AsyncImageLoaderCore.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
											ImageView imageView, String imageUrl) {
								 if(imageBitmap!=null){
									 imageView.setImageBitmap(imageBitmap);
								 }
							}
				 });
				if(bitmap!=null){
					holder.avatar.setImageBitmap(bitmap);
				}
			}
			// Listeners are re-created on every bind so a recycled row opens the review at its
			// current position, not the one it showed before.
			holder.ll_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(YonghudianpingListActivity.this,ToViewCommentActivity.class);
					intent.putExtra("orderId", data.get(position).orderId);
					startActivity(intent);
				}
			});
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FriendInfoActivity.class);
					// The reviewer's userId is passed as a string, and the activity is started
					// through the adapter's context.
					intent.putExtra("userId", data.get(position).userLogin.userId+"");
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
		/**
		 * orderId is stored per row, but the click handlers read the order ID from data by
		 * position instead.
		 */
		public class ViewHolder {
			public int orderId;
			LinearLayout ll_comment;
			ImageView avatar;
			TextView nickName;
			ImageView imgComment;//是否好中差评
			TextView textComment;//几评
			RatingBar pStarLevel;//评星
			TextView textContent;//评语
			TextView textTime;//评论时间
			
		};
	}
}
