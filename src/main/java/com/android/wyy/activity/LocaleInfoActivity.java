/*
 * Shows one store's details on three swipeable pages and lets the user start a booking. onCreate
 * reads the store and technician extras from the launching Intent, inflates the three pages into a
 * ViewPager, binds views and posts the store-info request at once, with the activity itself as the
 * Qry callback so that showResult fills the first page. The second and third pages fetch their
 * data only when selected, each through its own anonymous Qry, and the tab underline follows the
 * selected page. A receiver registered in onCreate and unregistered in onDestroy closes the screen
 * when the order broadcast arrives.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.adapter.PlacePhotoAdapter;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.PlaceBasicInfoBean;
import com.android.wyy.bean.PlaceTech;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.widget.calendar.MyCalendarMonth;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地点详情界面
 */
public class LocaleInfoActivity extends Activity implements Qry, View.OnClickListener {

	/**
	 * Used only by doQuery; placePhotos and getJsAvatar each declare a local url that shadows this
	 * field.
	 */
	private static final String url = "https://api.store-service.example/store/ua/queryStoreInfoByStoreId";

	UtilApplication app;

	private ImageButton back;

	private String storeName;
	private String storeAddr;
	private String userType;
	private String jsNickName;
	/**
	 * Defaults to -1 when the extra is absent and is forwarded unchanged to PriceListActivity.
	 */
	private int techId;

	// tab标签
	private RelativeLayout basic; // 店铺基本信息标签
	private RelativeLayout jishi; // 技师列表标签
	private RelativeLayout changsuo; // 门店照片标签

	// 标签下面的标志线
	private LinearLayout basic_line;
	private LinearLayout jishi_line;
	private LinearLayout changsuo_line;

	private TextView tv_haopinglv; // 好评率
	private TextView tv_finish; // 完成订单
	private TextView tv_zuoping; // 作品展示
	Button btnYue;

	// 页签切换
	private int currIndex;
	private LayoutInflater mInflater;
	private View pager_basic;
	private View pager_jishi;
	private View pager_changsuo;
	private ViewPager mViewPager;

	// 门店信息
	private int storeId; // 门店ID
	private TextView place_name; // 门店名称
	private RatingBar star_level; // 门店星级
	private TextView place_addr; // 门店地址
	private TextView nearby_shangquan; // 附近商圈
	private TextView place_feature; // 门店特色

	private PlaceBasicInfoBean placeBasicInfoBean; // 门店基本信息的Bean对象

	// 门店的照片
	private GridView place_photo; // 门店照片
	/**
	 * Replaced by the list from each successful photo response.
	 */
	private List<String> place_photos;

	/**
	 * Read once in onCreate; when non-null, its webName and token are added to every request,
	 * otherwise requests go without them.
	 */
	private LoginResult loginResult;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locale_info);
		app = (UtilApplication) getApplication();
		// Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
		// the activity.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		this.loginResult = MySetting.getLoginResult(this);
		this.storeId = this.getIntent().getIntExtra("storeId", -1);
		this.userType = this.getIntent().getStringExtra("userType");
		this.jsNickName = this.getIntent().getStringExtra("jsNickName");
		this.storeName = this.getIntent().getStringExtra("storeName");
		this.storeAddr = this.getIntent().getStringExtra("storeAddr");
		this.techId = this.getIntent().getIntExtra("techId", -1);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 标签下方的线
		basic_line = (LinearLayout) findViewById(R.id.basic_line);
		jishi_line = (LinearLayout) findViewById(R.id.jishi_line);
		changsuo_line = (LinearLayout) findViewById(R.id.changsuo_line);

		// 页面元素绑定资源值
		tv_haopinglv = (TextView) findViewById(R.id.tv_haopinglv);// 好评率
		tv_finish = (TextView) findViewById(R.id.tv_finish);// 完成订单数
		tv_zuoping = (TextView) findViewById(R.id.tv_zuoping);// 展示作品数
		btnYue = (Button) findViewById(R.id.btn_yue);
		// 标签
		basic = (RelativeLayout) findViewById(R.id.basic);
		jishi = (RelativeLayout) findViewById(R.id.jishi);
		changsuo = (RelativeLayout) findViewById(R.id.changsuo);

		// 相应标签的响应
		basic.setOnClickListener(new MyOnClickListener(0));
		jishi.setOnClickListener(new MyOnClickListener(1));
		changsuo.setOnClickListener(new MyOnClickListener(2));
		/**************************************
		 * 页面元素
		 ****************************************/
		// 门店基本信息页面元素
		pager_basic = mInflater.inflate(R.layout.pager_basic_info, null);

		// 技师列表页面元素
		pager_jishi = mInflater.inflate(R.layout.pager_technician, null);

		// 门店照片页面元素
		pager_changsuo = mInflater.inflate(R.layout.pager_place, null);

		// 页卡内容
		final ArrayList<View> views = new ArrayList<View>();
		views.add(pager_basic);
		views.add(pager_jishi);
		views.add(pager_changsuo);
		mViewPager = (ViewPager) findViewById(R.id.tabpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 页卡Adapter
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page object is the view itself, so identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object obj) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
		// Must run before setListener, which uses back, and before doQuery, whose callback writes
		// into the views bound here.
		findViewById();
		setListener();
		doQuery();
		btnYue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击约技师的事件
				LoginResult loginResult = MySetting.getLoginResult(getBaseContext());
				Intent intent = new Intent();
				if (loginResult == null) {
					// 跳到登陆界面
					intent.setClass(LocaleInfoActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(LocaleInfoActivity.this, PriceListActivity.class);
					// Forwards the extras this activity received, unchanged.
					intent.putExtra("techId", techId);
					intent.putExtra("jsNickName", jsNickName);
					intent.putExtra("storeAddr", storeAddr);
					intent.putExtra("storeName", storeName);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		// Page widgets are looked up from the inflated page roots, which works whether or not the
		// ViewPager has attached those pages yet.
		back = (ImageButton) findViewById(R.id.back);
		// 门店基本信息
		place_name = (TextView) pager_basic.findViewById(R.id.place_name);
		star_level = (RatingBar) pager_basic.findViewById(R.id.star_level);
		place_addr = (TextView) pager_basic.findViewById(R.id.text_addr);
		nearby_shangquan = (TextView) pager_basic.findViewById(R.id.nearby_shangquan);
		place_feature = (TextView) pager_basic.findViewById(R.id.text_feature);
		place_photo = (GridView) pager_changsuo.findViewById(R.id.place_photo);
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	/**
	 * 查询门店照片
	 */
	private void placePhotos() {
		String url = "https://api.store-service.example/store/ua/queryPageVisitPath";
		Map<String, Object> params = new HashMap<String, Object>();
		if (loginResult != null) {
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
		}
		params.put("currNum", 1);
		params.put("storeId", storeId);
		// The TypeToken keeps the generic type, so the data arrives as a List of String, which is
		// why the cast in showResult holds.
		Type type = new TypeToken<JsonResp<List<String>>>() {
		}.getType();
		Qry qry = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					place_photos = (List<String>) resp.getData();
					// A new adapter is built on each success rather than updating the old one.
					place_photo.setAdapter(new PlacePhotoAdapter(LocaleInfoActivity.this, place_photos, app));
				} else {
					Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void showRS(String resp) {

			}
		};
		// Runs the POST with this anonymous Qry as callback instead of the activity, so the
		// store-info showResult is not reused.
		new HttpTaskProgressBar(this, qry, type).execute(new HttpReq[] { new HttpReq("POST", url, params) });
	}

	/**
	 * Reassigned on each getJsAvatar call, so it holds only the most recent callback.
	 */
	Qry jsAvatar = null;

	private void getJsAvatar() {
		String url = "https://api.store-service.example/store/ua/queryTechUserInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		if (loginResult != null) {
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
		}
		params.put("storeId", storeId);
		Type type = new TypeToken<JsonResp<List<PlaceTech>>>() {
		}.getType();
		// Sends storeId and, when logged in, the credentials, and expects a list of PlaceTech in
		// the response data.
		jsAvatar = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if (!resp.isSuccess()) {
					Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					// 显示技师列表
					GridView gridView = (GridView) pager_jishi.findViewById(R.id.grid_view);
					// A null data list is handled by the adapter, whose getCount then returns 0
					// and the grid shows nothing.
					TechGridAdapter ad = new TechGridAdapter(LocaleInfoActivity.this);
					ad.mDataList = (List<PlaceTech>) resp.getData();
					gridView.setAdapter(ad);
				}
			}

			@Override
			public void showRS(String resp) {

			}
		};
		new HttpTaskProgressBar(this, jsAvatar, type).execute(new HttpReq[] { new HttpReq("POST", url, params) });
	}

	/**
	 * 重置标签下方的线
	 */
	private void resetLine() {
		// Hides all three underlines so that onPageSelected can then show exactly one.
		basic_line.setVisibility(View.INVISIBLE);
		jishi_line.setVisibility(View.INVISIBLE);
		changsuo_line.setVisibility(View.INVISIBLE);
	}

	// 查询门店的信息
	@Override
	public void doQuery() {

		Map<String, Object> params = new HashMap<String, Object>();
		if (loginResult != null) {
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
		}
		params.put("storeId", storeId);
		Type type = new TypeToken<JsonResp<PlaceBasicInfoBean>>() {
		}.getType();
		// The activity is passed twice: as the Context for the progress task and as the Qry whose
		// showResult receives the store info.
		new HttpTaskProgressBar(this, this, type).execute(new HttpReq[] { new HttpReq("POST", url, params) });
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	/**
	 * 显示结果方法
	 * 
	 * @param resp
	 */
	@Override
	public void showResult(JsonResp resp) {
		// 判断结果
		if (resp.isSuccess()) {
			placeBasicInfoBean = (PlaceBasicInfoBean) resp.getData();
			// A successful response with null data leaves every view as laid out.
			if (placeBasicInfoBean != null) {
				// 赋值给相关元素
				place_name.setText(placeBasicInfoBean.getStoreName());
				star_level.setRating(placeBasicInfoBean.getStoreLevel());
				place_addr.setText(placeBasicInfoBean.getStoreAdress());
				nearby_shangquan.setText(placeBasicInfoBean.getCbdName());
				place_feature.setText(placeBasicInfoBean.getSiteStoreFeature());
				tv_haopinglv.setText(placeBasicInfoBean.getGoodReview());
				// Appending "" turns the int into text; setText with a bare int would be read as a
				// string resource id.
				tv_finish.setText(placeBasicInfoBean.getCount() + "");
				tv_zuoping.setText(placeBasicInfoBean.getShowCount() + "");
			}

		} else {
			Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showRS(String resp) {

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fixed at construction; 0, 1 and 2 select the pages in list order.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Pages 1 and 2 send a fresh request every time they are selected, and page 0 only
			// moves the underline.
			switch (arg0) {
			case 0:
				resetLine();
				basic_line.setVisibility(View.VISIBLE);
				break;
			case 1:
				resetLine();
				jishi_line.setVisibility(View.VISIBLE);
				getJsAvatar();
				break;
			case 2:
				resetLine();
				changsuo_line.setVisibility(View.VISIBLE);

				placePhotos();// 查询门店的照片
				break;
			}
		}
	}

	/**
	 * 收到订单广播后关闭界面
	 * 
	 */
	public class OrderReceiver extends BroadcastReceiver {
		/**
		 * The same constant is used both in the IntentFilter in onCreate and in the check in
		 * onReceive.
		 */
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action, so the check repeats what registration already
			// ensures.
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}

	/**
	 * An inner class so that getView can reach the outer app image loader and start activities.
	 */
	class TechGridAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;
		MyCalendarMonth mMonth;
		public List<PlaceTech> mDataList;

		public TechGridAdapter(Context ctx) {
			mContext = ctx;
			mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid can be set before data exists.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position rather than the PlaceTech; callers wanting the item must index
			// mDataList.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only new ones are inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.place_tech_grid_item, null);
			}
			RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl_locale);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_tech);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_tech_name);
			final PlaceTech aTech = mDataList.get(pos);
			// An image is requested only for a non-null visitPath longer than 10 characters;
			// otherwise no load is started for this row.
			if (aTech.visitPath != null && aTech.visitPath.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(aTech.visitPath, iv,
						new AsyncImageLoaderCore.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
						if (imageBitmap != null) {
							imageView.setImageBitmap(imageBitmap);
						}
					}
				});
				// Both paths set the image: the value returned here when non-null, and the
				// callback whenever it supplies a non-null bitmap.
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
			rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LocaleInfoActivity.this, TechnicianHomepageActivity.class);
					// Sent under the key id, which is what the opened activity receives.
					intent.putExtra("id", aTech.userId);
					startActivity(intent);

				}
			});
			// Makes the image a square one third of the screen width, e.g. 1080 px gives 360 by
			// 360 and 1081 px also gives 360 through integer division.
			int w = mContext.getResources().getDisplayMetrics().widthPixels;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			lp.width = w / 3;
			lp.height = w / 3;
			iv.setLayoutParams(lp);
			tv.setText(aTech.nickName);
			return convertView;
		}
	}
}
