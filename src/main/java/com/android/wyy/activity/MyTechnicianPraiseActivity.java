/*
 * Shows a list of technicians with their praise counts for the user id passed in the launching
 * intent. onCreate registers a receiver that closes the screen on the order broadcast, builds the
 * request parameters from the stored login, then calls doQuery, which posts them and hands the
 * parsed reply to showResult. showResult binds the first successful list to the inner adapter, or
 * appends later lists to it, and shows the server message on failure. Pull-to-refresh and
 * load-more are switched off on the list, and the shown code calls doQuery only from onCreate.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.TechPraise;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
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

public class MyTechnicianPraiseActivity extends BaseActivity implements Qry, XListView.IXListViewListener{
	
	UtilApplication app;
	private Context mContext = this;
	private Activity mActivity = this;
	private ImageButton back;
	private JsonResp mResp;
	private LoginResult mLoginResult;
	private MyTechnicianPraiseAdapter myTechnicianPraiseAdapter;
	private XListView my_praise;
	private List<TechPraise> list;
	private int currPage = 1;
	private Map<String, Object> params;
	String userIdString;
	OrderReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_technician_praise);
		
		// Registered before any other setup so the order broadcast can close this screen; the
		// unregisterReceiver call in onDestroy must stay paired with this registration.
		receiver = new OrderReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, localIntentFilter);
		
		app = (UtilApplication)mActivity.getApplication();
		mLoginResult = MySetting.getLoginResult(mActivity);
		userIdString = this.getIntent().getStringExtra("userId");
		findViewById();
		setListener();
		// params must be filled before doQuery runs, because doQuery reads this field instead of
		// taking arguments.
		params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("userId", userIdString);
		doQuery();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});
		my_praise.setXListViewListener(this);
	}
	
	private void findViewById(){
		back = (ImageButton)findViewById(R.id.ib_back);
		my_praise = (XListView)findViewById(R.id.my_praise);
		my_praise.setPullRefreshEnable(false);
		my_praise.setPullLoadEnable(false);
	}

	@Override
	public void doQuery() {
		String url = "https://www.service.example/techPraise/ua/queryTechPraiseListByUserId";
		Type type = new TypeToken<JsonResp<List<TechPraise>>>() {
		}.getType();
		HttpReq req = new HttpReq("POST", url, params);
		new HttpTaskProgressBar<List<TechPraise>>((Activity) mContext, this, type)
				.execute(req);
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		mResp = (JsonResp) resp;
		if (resp.isSuccess()) {
			// The null check tells the first reply from later ones: the first wraps the returned
			// list itself in a new adapter, so the adapter and this field share one list object,
			// while later replies are appended through addData and the view is told to redraw.
			if (list == null) {
				list = (List<TechPraise>) resp.getData();
				myTechnicianPraiseAdapter = new MyTechnicianPraiseAdapter(
						mActivity, list);
				my_praise.setAdapter(myTechnicianPraiseAdapter);
			} else {
				myTechnicianPraiseAdapter.addData((List<TechPraise>) resp
						.getData());
				myTechnicianPraiseAdapter.notifyDataSetChanged();
			}
			// Ends the header and footer loading states after each successful reply and labels the
			// refresh time as just now.
			onLoad();
		} else {
			Toast.makeText(mContext, resp.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showRS(String resp) {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void onLoad() {
		my_praise.stopRefresh();
		my_praise.stopLoadMore();
		my_praise.setRefreshTime("刚刚");
	}
	
	/**
	 * Adapter over the technician list that keeps one collapse flag per item in isCollapse, whose
	 * length follows the list size.
	 */
	private class MyTechnicianPraiseAdapter extends BaseAdapter {

		private Context mContext;
		private List<TechPraise> list;
		private boolean[] isCollapse;

		public MyTechnicianPraiseAdapter(Context mContext, List<TechPraise> list) {
			this.mContext = mContext;
			this.list = list;
			// Every initial item starts with its flag set to true.
			this.isCollapse = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++)
				isCollapse[i] = true;
		}

		/**
		 * Appends d, then rebuilds isCollapse at the new size: every slot is first set true and
		 * the old flags are copied back over the front. For example, 3 items plus 2 new ones gives
		 * a length-5 array with flags 0 to 2 kept and 3 to 4 true.
		 */
		public void addData(List<TechPraise> d) {
			list.addAll(d);
			boolean[] isCollapseTemp = this.isCollapse;
			this.isCollapse = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++)
				isCollapse[i] = true;
			for (int j = 0; j < isCollapseTemp.length; j++)
				isCollapse[j] = isCollapseTemp[j];
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The row position is used as the id.
			return id;
		}

		class ViewHolder {
			LinearLayout ll_zanLayout;
			ImageView avatar;
			ImageView iv_trade;
			TextView technician_nickname;
			TextView praise_count;
		}

		/**
		 * Inflates the row and caches its child views in a tagged ViewHolder only when no
		 * convertView is offered; otherwise the holder is read back from the recycled view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_technician_praise_items, null);
				holder = new ViewHolder();
				holder.ll_zanLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_zan);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.technician_avatar);
				holder.iv_trade = (ImageView) convertView
						.findViewById(R.id.iv_trade);
				holder.technician_nickname = (TextView) convertView
						.findViewById(R.id.technician_nickname);
				holder.praise_count = (TextView) convertView
						.findViewById(R.id.praise_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listener below can open the homepage of this row's
			// technician by its id.
			final TechPraise msgBean = list.get(position);
			
			holder.ll_zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyTechnicianPraiseActivity.this,
							TechnicianHomepageActivity.class);
					intent.putExtra("id", msgBean.id);
					startActivity(intent);
				}
			});
			// Images are requested only for paths longer than 10 characters; a non-null bitmap
			// returned by loadBitmap is set at once, and the callback sets any non-null bitmap it
			// receives later.
			if (msgBean.visitPath != null && msgBean.visitPath.length() > 10) {
				Bitmap bitmapAvatar = app.mAsyncImageLoaderCore.loadBitmap(
						msgBean.visitPath, holder.avatar,
						new AsyncImageLoaderCore.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmapAvatar != null) {
					holder.avatar.setImageBitmap(bitmapAvatar);
				}
			}
			if (msgBean.tradeImage != null && msgBean.tradeImage.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
						msgBean.tradeImage, holder.iv_trade,
						new AsyncImageLoaderCore.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.iv_trade.setImageBitmap(bitmap);
				}
			}
			holder.technician_nickname.setText(DateUtil.getStringNameNick(msgBean.nickName));
			// Appending an empty string turns the count into text, because TextView.setText with
			// an int would be taken as a string resource id.
			holder.praise_count.setText(msgBean.techpraisecount + "");
			return convertView;
		}
	}
	
/**
 * Finishes this activity when the order broadcast arrives; ParticularActivity registers a receiver
 * for the same action string, so one broadcast closes both screens if both are open.
 */
public class OrderReceiver extends BroadcastReceiver {
		
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}
}
