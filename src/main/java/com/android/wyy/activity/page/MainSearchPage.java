/*
 * Builds the home search page: it inflates the main layout, wires the city, nearby and search
 * controls, and fills the page from asynchronous HTTP queries whose callbacks update the views.
 * Construction first checks the local city table. When it is empty, the full city list is
 * downloaded and cached, and only then is the current city resolved from the saved GPS position;
 * otherwise the city is resolved at once. Resolving or switching the city starts the image-ad
 * request, which rebuilds the top pager, while the trade request fills the grid through
 * MainAdapter. The current city saved in MySetting is the shared state here, and both ad requests
 * read its areaCode.
 */
package com.android.wyy.activity.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.activity.CityChooseActivity;
import com.android.wyy.activity.JsSearchActivity;
import com.android.wyy.activity.MyTechnicianActivity;
import com.android.wyy.activity.SearchByKeyWordsActivity;
import com.android.wyy.activity.SelectionSortActivity;
import com.android.wyy.activity.ShangquanActivity;
import com.android.wyy.adapter.WyyListAdapter;
import com.android.wyy.bean.Advertisement;
import com.android.wyy.bean.CityArea;
import com.android.wyy.bean.MianBean;
import com.android.wyy.data.AsyncImageLoaderCore.ImageCallback;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DBManager;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.widget.CurveMenu;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, so one onClick handles the search button, the nearby toggle and
 * both city controls, choosing by view id.
 */
public class MainSearchPage implements OnClickListener {

	private final static String TAG = "wyy";

	public enum PortName {
		美发, 摄影, 按摩, 足浴, 美甲, 更多
	};

	/**
	 * 获得本地位置下的城市信息(城市ID、城市名字)
	 */
	Qry<CityArea> instanceGetCurrentLocationCity = null;
	/**
	 * 获得本地位置下的城市信息(城市ID、城市名字)
	 */
	Qry<CityArea> instanceGetCurrentLocationCity2 = null;

	/**
	 * 获得本地位置下的顶部滚动图片广告
	 */
	Qry<List<Advertisement>> instanceGetTopOfWeek = null;

	/**
	 * 获得本地位置下的文字广告
	 */
	Qry<List<Advertisement>> instanceGetAd = null;

	/**
	 * Holds the callback made by downloadCityList. On success it writes the downloaded list to the
	 * local database and then resolves the current city.
	 */
	Qry<List<CityArea>> instanceDownloadCityList = null;

	private View mMainSearchPage;
	private ViewPager mViewPager;
	private ViewPager mTopPager;

	public CurveMenu mCurveMenu;
	private Context mContext;
	private TextView city_name;
	private ImageView down;
	private LinearLayout city;
	private LinearLayout nearby;
	private Button search;
	private ImageView triangle;
	private PopupWindow pop;

	private GridView mGridView;
	UtilApplication app;
	private View pager_one;
	private View pager_two;
	private View pager_three;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	public WyyListAdapter adapter;
	
	@SuppressWarnings("rawtypes")
	MainAdapter mAdapter;

	private Activity mActivity;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this page. Messages sent from the worker thread therefore move the pager on that
	 * thread.
	 */
	Handler hdl;

	/**
	 * The order matters: findViewById must assign the header fields before setListener and
	 * setDefaultCityName use them, and initPop must build the popup before the nearby control can
	 * be clicked.
	 */
	public MainSearchPage(Context context, Activity activity,
			UtilApplication app) {
		this.mContext = context;
		this.mActivity = activity;
		this.app = app;
		mMainSearchPage = LayoutInflater.from(mContext).inflate(R.layout.main,
				null);// 主页面布局
		this.findViewById();
		this.initPop();
		this.setListener();
		this.setDefaultCityName();

		// 如果数据库未有城市信息表初始化，则从数据端请求数据，将数据在本地数据库进行缓存
		if (getCityCount() == 0) {
			downloadCityList(activity);
		} else {
			getCurrentLocationCity();
		}
		// getTopOfWeek reads the saved city's areaCode without a null check, so it is only started
		// here when a current city already exists. On first use, the location callback saves a
		// city and then starts it.
		if (MySetting.getCurrentCity(mMainSearchPage.getContext()) != null)
			getTopOfWeek();
		instanceMain(mActivity);
		// The thread started by initAdvertisement is the only sender to this handler; each empty
		// message moves the text-ad pager one page forward.
		hdl = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Moves forward with wrap-around: with 3 pages, index 2 becomes (2 + 1) % 3 = 0,
				// back to the first page.
				int index = mViewPager.getCurrentItem();
				int count = mViewPager.getAdapter().getCount();
				// Returning on an empty adapter also keeps the modulo below from dividing by zero.
				if (count == 0)
					return;
				index = (index + 1) % mViewPager.getAdapter().getCount();

				mViewPager.setCurrentItem(index, true);
			}

		};

	}

	/**
	 * Shows only the first two characters of the saved city name. substring(0, 2) needs a name at
	 * least two characters long, and nothing is shown when no city has been saved yet.
	 */
	private void setDefaultCityName() {
		CityArea city = MySetting.getCurrentCity(mContext);
		if (city != null) {
			setCityName(city.areaName.substring(0, 2));
		}
	}

	/**
	 * Sends the saved GPS longitude and latitude to find the city the device is in. The callback
	 * saves that city as the GPS city, then adopts it, offers to switch to it, or re-saves it.
	 * Every successful branch ends by reloading the top ads; in the switch case this happens only
	 * after a dialog button is pressed. A failed reply changes nothing.
	 */
	public void getCurrentLocationCity() {
		HashMap<String, Float> loc = MySetting.getSavedGPSLocation(mContext);
		String url = "https://www.app-server.example/general/ua/queryAreaInfoByAreaName";
		Map<String, Object> params = new HashMap<String, Object>();
		Log.e("TAG", "lontitude == " + loc.get("lng") + "");
		Log.e("TAG", "latitude == " + loc.get("lat") + "");
		// Concatenating with "" turns a missing map entry into the text "null" instead of failing
		// here.
		params.put("lng", loc.get("lng") + "");
		params.put("lat", loc.get("lat") + "");

		instanceGetCurrentLocationCity = new Qry<CityArea>() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<CityArea> resp) {

				if (resp.isSuccess()) {
					final CityArea city = resp.getData();
					MySetting.saveGPSLocationCity(mContext, city.areaId,
							city.areaName);
					// The saved current city is compared with the located one by areaId. No saved
					// city means first use, and the located city is then adopted without asking.
					CityArea cur = MySetting.getCurrentCity(mContext);
					// 若首次使用
					if (cur == null) {
						MySetting.saveCurrentCity(mContext, city.areaId,
								city.areaName, city.areaCode);
						MainSearchPage.this.setCityName(city.areaName);
						getTopOfWeek();
					} else if (cur.areaId.compareTo(city.areaId) != 0) {// 若所在城市与选择城市不同，则提示是否切换
						AlertDialog alertDialog = new AlertDialog.Builder(
								mActivity).create();
						alertDialog.setTitle("提示");
						alertDialog.setMessage("是否切换到城市：" + city.areaName);

						// The switch button saves the located city as current before reloading
						// ads, so the ad request carries the new areaCode. The other button
						// reloads ads for the city that was already saved.
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								"切换", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MySetting.saveCurrentCity(mContext,
												city.areaId, city.areaName,
												city.areaCode);
										MainSearchPage.this.setCityName(city.areaName.substring(0, 2));
										getTopOfWeek();
									}
								});

						alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
								"不切换", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										getTopOfWeek();
									}
								});

						alertDialog.show();
					} else {
						// The located city matches the saved one, so saving again only refreshes
						// its stored name and code.
						MySetting.saveCurrentCity(mContext, city.areaId,
								city.areaName, city.areaCode);
						MainSearchPage.this.setCityName(city.areaName);
						getTopOfWeek();
					}

				}

			}

			@Override
			public void showRS(String resp) {

			}

		};

		Type type = new TypeToken<JsonResp<CityArea>>() {
		}.getType();
		HttpTask<CityArea> task = new HttpTask<CityArea>(mActivity,
				instanceGetCurrentLocationCity, type);
		task.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Locates and switches without asking. It shows a progress dialog, and on the reply saves the
	 * located city as both the GPS city and the current city, then reloads the top ads.
	 */
	public void getCurrentLocationCity2() {
		final ProgressDialog dlg = ProgressDialog.show(mContext, "切换城市",
				"正在定位...");
		HashMap<String, Float> loc = MySetting.getSavedGPSLocation(mContext);
		String url = "https://www.app-server.example/general/ua/queryAreaInfoByAreaName";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lng", loc.get("lng") + "");
		params.put("lat", loc.get("lat") + "");

		instanceGetCurrentLocationCity2 = new Qry<CityArea>() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<CityArea> resp) {
				// The dismiss comes before the success check, so a reply that reports failure
				// still closes the dialog.
				dlg.dismiss();
				if (resp.isSuccess()) {
					final CityArea city = resp.getData();
					MySetting.saveGPSLocationCity(mContext, city.areaId,
							city.areaName);
					MySetting.saveCurrentCity(mContext, city.areaId,
							city.areaName, city.areaCode);
					MainSearchPage.this.setCityName(city.areaName);
					getTopOfWeek();
				}

			}

			@Override
			public void showRS(String resp) {

			}

		};

		Type type = new TypeToken<JsonResp<CityArea>>() {
		}.getType();
		HttpTask<CityArea> task = new HttpTask<CityArea>(mActivity,
				instanceGetCurrentLocationCity2, type);
		task.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Opens the database file directly at DBManager's path just to count cached cities, and closes
	 * it before returning. The constructor treats a count of zero as "download the city list
	 * first".
	 */
	private int getCityCount() {
		DBManager db = new DBManager(mMainSearchPage.getContext());
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		int count = db.getCityListCount(database);
		database.close();
		return count;
	}

	List<CityArea> cityList;
	private ImageView iv_start_bg;
	private LinearLayout hairdressing, film, massage, lavipeditum, nailArt,
			more;
	private List<MianBean> mianBean;

	/**
	 * Inflates one text page per advertisement and pages them in the tabpager. It then starts a
	 * thread that, in an endless loop, sleeps 3000 ms and sends an empty message to hdl.
	 */
	private void initAdvertisement(List<Advertisement> list) {
		final List<View> views = new ArrayList<View>();

		for (int i = 0; i < list.size(); i++) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.pager_advertisement01, null);

			TextView tv = (TextView) v.findViewById(R.id.text);
			Advertisement ad = list.get(i);
			tv.setText(ad.adText);
			views.add(v);
		}

		// mViewPager is first assigned here, and hdl's handler reads it. The sending thread is
		// started only below, after this assignment and setAdapter.
		mViewPager = (ViewPager) mMainSearchPage.findViewById(R.id.tabpager);

		PagerAdapter pageAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as its key, so identity is enough
				// to match a view with its key.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mViewPager.setAdapter(pageAdapter);

		// 每3秒切换一次文字广告
		Runnable run = new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(3000);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// An interrupted sleep is only printed, so the loop goes on sending a message
					// every cycle.
					hdl.sendEmptyMessage(0);

				}

			}
		};
		new Thread(run).start();

	}

	/**
	 * Looks up the header views in the inflated main layout. setListener, setCityName and the
	 * popup's dismiss listener all rely on these fields being set.
	 */
	private void findViewById() {
		city = (LinearLayout) mMainSearchPage.findViewById(R.id.city);
		city_name = (TextView) mMainSearchPage.findViewById(R.id.city_name);
		nearby = (LinearLayout) mMainSearchPage.findViewById(R.id.nearby);
		search = (Button) mMainSearchPage.findViewById(R.id.search);
		triangle = (ImageView) mMainSearchPage.findViewById(R.id.triangle);

	}

	private void setListener() {

		city_name.setOnClickListener(this);
		city.setOnClickListener(this);
		nearby.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	/**
	 * Keeps the first two characters of any name passed in; for example, a four-character name is
	 * shown as its first two. Callers that already cut the name to two characters get the same
	 * text.
	 */
	public void setCityName(String cityName) {
		city_name.setText(cityName.substring(0, 2));
	}

	/**
	 * 初始化顶部滚动Ad页面
	 */
	public void refreshAd() {
		getTopOfWeek();
	}

	/**
	 * Requests the ads for the current city's areaCode and rebuilds the top pager from the reply.
	 * A current city must already be saved in MySetting, because its areaCode is read without a
	 * null check.
	 */
	private void getTopOfWeek() {
		String url = "https://www.app-server.example/general/ua/ad";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("adType", "00");
		params.put("areaCode",
				MySetting.getCurrentCity(mMainSearchPage.getContext()).areaCode);
		instanceGetTopOfWeek = new Qry<List<Advertisement>>() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<List<Advertisement>> resp) {

				List<Advertisement> list = resp.getData();

				// A null list is checked before success. A successful empty list still replaces
				// the pager with one that has no pages.
				if (list != null && resp.isSuccess()) {
					initViewPage(list);
				}

			}

			@Override
			public void showRS(String resp) {

			}

		};

		Type type = new TypeToken<JsonResp<List<Advertisement>>>() {
		}.getType();
		HttpTask<List<Advertisement>> task = new HttpTask<List<Advertisement>>(
				mActivity, instanceGetTopOfWeek, type);
		task.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Makes one page per advertisement and loads each image through the application's shared async
	 * loader. A bitmap returned at once is set directly; otherwise the callback sets it on that
	 * same ImageView when it arrives.
	 */
	private void initViewPage(List<Advertisement> list) {
		final List<View> views = new ArrayList<View>();

		for (int i = 0; i < list.size(); i++) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.pager_viewpager, null);

			ImageView iv = (ImageView) v.findViewById(R.id.iv_ad);
			Advertisement ad = list.get(i);
			String url = ad.imgUrl;
			// URLs that are null or ten characters or fewer are skipped, so that page's ImageView
			// is left as inflated.
			if (url != null && url.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(url, iv,
						new ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}

						});
				if (bitmap != null)
					iv.setImageBitmap(bitmap);
			}
			views.add(v);
		}

		// This top pager has no timer; only the text-ad pager is advanced through hdl.
		mTopPager = (ViewPager) mMainSearchPage
				.findViewById(R.id.gallery_top_of_week);

		PagerAdapter viewPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				return arg0 == arg1;
			}

			@Override
			public int getCount() {

				return views.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(views.get(position));

				return views.get(position);
			}
		};
		mTopPager.setAdapter(viewPagerAdapter);
	}

	/**
	 * Builds the same request as getTopOfWeek with a different adType and passes the reply to
	 * initAdvertisement. Only isSuccess is checked here, so the data is passed on as it came.
	 */
	private void getTextAd() {
		String url = "https://www.app-server.example/general/ua/ad";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("adType", "01");
		params.put("areaCode",
				MySetting.getCurrentCity(mMainSearchPage.getContext()).areaCode);
		instanceGetAd = new Qry<List<Advertisement>>() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<List<Advertisement>> resp) {

				if (resp.isSuccess()) {
					List<Advertisement> list = resp.getData();
					initAdvertisement(list);
				}

			}

			@Override
			public void showRS(String resp) {

			}

		};

		Type type = new TypeToken<JsonResp<List<Advertisement>>>() {
		}.getType();
		HttpTask<List<Advertisement>> task = new HttpTask<List<Advertisement>>(
				mActivity, instanceGetAd, type);
		task.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Builds the nearby drop-down. Setting a background drawable is what lets PopupWindow close on
	 * outside touches. Each option opens its search screen, passing a distance as "d" where one is
	 * given and an empty trade, and then dismisses the popup; the dismiss listener hides the
	 * triangle again.
	 */
	private void initPop() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_option_by_distance, null);

		pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationPreview);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.update();
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

				triangle.setVisibility(View.INVISIBLE);

			}
		});

		LinearLayout all = (LinearLayout) view.findViewById(R.id.all);
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JsSearchActivity.class);
				intent.putExtra("d", 70000);
				intent.putExtra("trade", "");
				mContext.startActivity(intent);
				pop.dismiss();
			}
		});

		LinearLayout five_handred = (LinearLayout) view
				.findViewById(R.id.five_handred);
		five_handred.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JsSearchActivity.class);
				intent.putExtra("d", 500);
				intent.putExtra("trade", "");
				mContext.startActivity(intent);
				pop.dismiss();
			}
		});

		LinearLayout one_thousand = (LinearLayout) view
				.findViewById(R.id.one_thousand);
		one_thousand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JsSearchActivity.class);
				intent.putExtra("d", 1000);
				intent.putExtra("trade", "");
				mContext.startActivity(intent);
				pop.dismiss();
			}
		});

		LinearLayout two_thousand = (LinearLayout) view
				.findViewById(R.id.two_thousand);
		two_thousand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JsSearchActivity.class);
				intent.putExtra("d", 2000);
				intent.putExtra("trade", "");
				mContext.startActivity(intent);
				pop.dismiss();
			}
		});

		LinearLayout chooseByShangquan = (LinearLayout) view
				.findViewById(R.id.choose_by_shangquan);
		chooseByShangquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShangquanActivity.class);
				intent.putExtra("trade", "");
				mContext.startActivity(intent);
				pop.dismiss();
			}
		});

		LinearLayout have_been = (LinearLayout) view
				.findViewById(R.id.have_been);
		have_been.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyTechnicianActivity.class);
				mContext.startActivity(intent);
				pop.dismiss();
			}
		});

	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	public View getView() {
		return mMainSearchPage;
	}

	/**
	 * A fresh Intent is made per click and only the branch that matches the view's id gives it a
	 * target class.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.search:
			intent.setClass(mContext, SearchByKeyWordsActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.nearby:
			// The nearby control toggles the popup. The triangle is shown just before the popup
			// drops down below it and hidden on every dismiss.
			if (pop.isShowing()) {
				pop.dismiss();
				triangle.setVisibility(View.INVISIBLE);
			} else {
				triangle.setVisibility(View.VISIBLE);
				pop.showAsDropDown(triangle);
			}
			break;
		// The city label and its container share one branch. Both start CityChooseActivity through
		// mActivity with request code 0, so the result goes back to that activity.
		case R.id.city_name:
		case R.id.city:
			intent.setClass(mContext, CityChooseActivity.class);
			mActivity.startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Caches a grid cell's child views in the recycled view's tag, so getView looks them up only
	 * once per inflated cell.
	 */
	class ViewHolder {
		RelativeLayout rl_locale;
		ImageView iv_tradeimage;
		TextView iv_tradename;
	}

	/*
	 * 行业列表，超过8项时只显示前8项并追加“更多”
	 */
	@SuppressWarnings("rawtypes")
	class MainAdapter extends BaseAdapter {

		/**
		 * Image URL for the extra "more" cell that the constructor appends.
		 */
		String imgUrlTech = "http://img.app-server.example/images/trade/more.png";

		private Context mContext;

		GridView gridView;

		private List<MianBean> listMaBeans = new ArrayList<MianBean>();

		/**
		 * Copies at most eight trades. When more than eight are given, a ninth "more" entry with a
		 * fixed image is added: 12 trades give 9 cells, 5 give 5, and null or empty gives none.
		 */
		public MainAdapter(Context context, List<MianBean> listMaBeans,
				GridView gridView) {

			this.mContext = context;
			this.gridView = gridView;
			if (listMaBeans != null && listMaBeans.size() > 0) {
				if (listMaBeans.size() > 8) {
					for (int i = 0; i < 8; i++) {
						MianBean mainBean = listMaBeans.get(i);
						this.listMaBeans.add(mainBean);
					}
					this.listMaBeans.add(new MianBean(imgUrlTech, "更多"));
				} else {
					for (int i = 0; i < listMaBeans.size(); i++) {
						MianBean mianBean = listMaBeans.get(i);
						this.listMaBeans.add(mianBean);
					}
				}

			}
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listMaBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		LayoutInflater mInflater;

		/**
		 * Recycles the convert view through ViewHolder, then fills the cell's image and name and
		 * sets a click target based on the position.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			ViewHolder holder;
			if (v == null) {
				v = mInflater.inflate(R.layout.main_trade_grid_item, null);
				holder = new ViewHolder();
				holder.rl_locale = (RelativeLayout) v
						.findViewById(R.id.rl_locale);
				holder.iv_tradeimage = (ImageView) v
						.findViewById(R.id.iv_tradeimage);
				holder.iv_tradename = (TextView) v
						.findViewById(R.id.iv_tradename);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final MianBean mianBean = listMaBeans.get(position);
			if (mianBean != null) {
				String imgUrl = mianBean.tradeImg;
				// Tagging the ImageView with its URL lets the load callback find it by tag later.
				// If a recycled cell has since been tagged with another URL, the old image finds
				// no match and is not drawn into it.
				holder.iv_tradeimage.setTag(imgUrl);
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(imgUrl,
						holder.iv_tradeimage, new ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {
								ImageView imageViewByTag = (ImageView) gridView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(imageBitmap);
								}
							}

						});
				if (bitmap != null) {
					holder.iv_tradeimage.setImageBitmap(bitmap);
				}
				holder.iv_tradename.setText(mianBean.tradeName);

				// Position 8 is the added "more" entry, which exists only when more than eight
				// trades came in. It opens SelectionSortActivity, while every other cell opens
				// JsSearchActivity with its tradeCode.
				if (position == 8) {
					holder.rl_locale.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									SelectionSortActivity.class);
							mContext.startActivity(intent);

						}
					});
				} else {
					holder.rl_locale.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(mContext, JsSearchActivity.class);
							intent.putExtra("trade", mianBean.tradeCode);
							mContext.startActivity(intent);
						}
					});
				}

			}

			return v;
		}

	}

	/**
	 * Makes a new ImageView on every getView call, with no recycling, stretched FIT_XY to fill a
	 * Gallery cell. Ad URLs of ten characters or fewer are skipped, the same rule as initViewPage.
	 */
	class AdGalleryAdapter extends BaseAdapter {

		List<Advertisement> mAdList;

		public AdGalleryAdapter(List<Advertisement> list) {
			this.mAdList = list;
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View arg1, ViewGroup arg2) {
			ImageView imgView = new ImageView(mContext);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			String url = mAdList.get(pos).imgUrl;
			if (url != null && url.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(url,
						imgView, new ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}

						});
				if (bitmap != null)
					imgView.setImageBitmap(bitmap);
			}

			return imgView;
		}

	}

	/**
	 * 下载全部城市列表并缓存到本地数据库
	 */
	private void downloadCityList(Activity ctx) {
		// Requests every area for a fixed nationId through a progress-bar task. On success it
		// opens and closes the database through DBManager, reopens the file directly, writes the
		// list and closes it, and only then resolves the current city, so the lookup follows the
		// cache write.
		String url = "https://www.app-server.example/general/ua/queryAllArea";
		MySetting.getLoginResult(mContext);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nationId", "NL00000037");

		instanceDownloadCityList = new Qry<List<CityArea>>() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<List<CityArea>> resp) {

				if (resp.isSuccess()) {
					List<CityArea> list = resp.getData();
					DBManager dbManager = new DBManager(mContext);
					dbManager.openDataBase();
					dbManager.closeDatabase();
					SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
							DBManager.DB_PATH + "/" + DBManager.DB_NAME,
							null);
					dbManager.UpdateCityData(database, list);
					database.close();
					getCurrentLocationCity();

				}

			}

			@Override
			public void showRS(String resp) {
			}

		};

		Type type = new TypeToken<JsonResp<List<CityArea>>>() {
		}.getType();
		HttpTaskProgressBar<List<CityArea>> task = new HttpTaskProgressBar<List<CityArea>>(
				ctx, instanceDownloadCityList, type);
		task.execute(new HttpReq("POST", url, params));

	}

	/**
	 * Runs the trade request again; a successful reply replaces the grid's adapter.
	 */
	public void refresh() {
		instanceMain(mActivity);

	}

	@SuppressWarnings("rawtypes")
	Qry<List<MianBean>> instanceMain = null;

	/**
	 * Posts the trade request with no parameters. On success it finds the grid, keeps the list in
	 * mianBean and gives the grid a new MainAdapter, which cuts it to eight entries plus "more".
	 */
	private void instanceMain(Activity ctx) {
		String url = "https://www.app-server.example/general/ua/trade";
		MySetting.getLoginResult(mContext);
		Map<String, Object> params = new HashMap<String, Object>();

		instanceMain = new Qry<List<MianBean>>() {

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
					mGridView = (GridView) mMainSearchPage
							.findViewById(R.id.grid_view);
					mianBean = (List<MianBean>) resp.getData();
					mAdapter = new MainAdapter(mContext, mianBean, mGridView);
					mGridView.setAdapter(mAdapter);

				}

			}

			@Override
			public void showRS(String resp) {

			}

		};

		Type type = new TypeToken<JsonResp<List<MianBean>>>() {
		}.getType();
		HttpTaskProgressBar<List<MianBean>> task = new HttpTaskProgressBar<List<MianBean>>(
				ctx, instanceMain, type);
		task.execute(new HttpReq("POST", url, params));

	}

}
