/*
 * Shows one technician's gallery of work photos and lets the viewer praise, comment on or share
 * the selected one. onCreate reads the starting position, user id and avatar URL from the Intent,
 * then doQuery posts the user id; the parsed list arrives in showResult, which builds the gallery
 * through init. Each selection change sets shared fields (num, itemSelected, imagShowId,
 * imagShowPath) and starts GalleryWhetherStop. That method waits one second, then queues the
 * current and neighbouring image paths for mHandler. The handler starts a LoadImageTask for each
 * path, and every finished task fills the static imagesCache and asks the handler to refresh the
 * adapter.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.WorkShowBean;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.Files;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.ImageAdapter;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Net;
import com.android.wyy.util.Qry;
import com.android.wyy.util.ShareSNSUtil;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.widget.PhotoGallery;
import com.android.wyy.widget.SelectPicPopupWindow;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品展示浏览
 */
public class PhotoPictureDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, Qry {

	private PhotoGallery mGallery;

	private UtilApplication app; // 全局变量
	private LoginResult loginResult;
	/**
	 * Static map from image URL to soft-referenced bitmap, shared by every instance; LoadImageTask
	 * writes it and the share menu reads the current image from it.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imagesCache = new HashMap<String, SoftReference<Bitmap>>();
	public static ImageAdapter imageAdapter;
	private List<WorkShowBean> data;

	private ProgressBar pb_loading;
	private RelativeLayout rl_check_tech;
	private ImageView back, img_praise, img_comment, img_share, iv_js_avatar;

	private TextView tv_comment;

	private UMSocialService controller;

	private SelectPicPopupWindow menuWindow; // 自定义弹出菜单

	/**
	 * Last selected position, also read by the background thread in GalleryWhetherStop to tell
	 * whether the gallery moved during its one-second wait.
	 */
	private int num = 0;
	private int currItem = 0; // 当前Item是第几个

	String urlString, imagShowPath, userType;
	int imagShowId, userId;
	List<String> urls = new ArrayList<String>();
	List<String> url = new ArrayList<String>();
	/**
	 * Stays -1 until the gallery reports its first selection; the praise, comment and share
	 * handlers index data with it, so they assume a selection has already happened.
	 */
	private int itemSelected = -1;
	private String jsAvatarUrl;
	private Context mContext = this;
	private Activity mActivity = this;

	/**
	 * Always 1 in this class; sent unchanged with praise requests and passed on to the comment
	 * screen.
	 */
	private int collectionType = 1;
	private Intent intent;
	OrderReceiver receiver;

	/**
	 * Registers the finish receiver, reads the extras (currItem and techId default to 0), binds
	 * views and listeners, creates the social service only when logged in, and then starts the
	 * image-list request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery); // 设置我们绘制的view

		// Registered here and unregistered in onDestroy; the two calls must stay paired, or the
		// receiver leaks or unregistering throws.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		app = (UtilApplication) mActivity.getApplication();

		// May be null when nobody is logged in; praise and share check it and open the login
		// screen instead.
		loginResult = MySetting.getLoginResult(mContext);
		intent = getIntent();
		currItem = intent.getIntExtra("currItem", 0);
		Log.d("currItem:", "currItem=" + currItem);

		userId = intent.getIntExtra("techId", 0);
		urls = intent.getStringArrayListExtra("photoInfo");
		jsAvatarUrl = intent.getStringExtra("jsAvatarUrl");
		userType = getIntent().getStringExtra("userType");

		findViewById();
		setListener();

		if (null != loginResult) {
			controller = UMServiceFactory.getUMSocialService(
					loginResult.getUserId(), RequestType.SOCIAL);
			controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
		}

		// Runs last, so that the views used by init are already bound when the response arrives.
		doQuery();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		System.gc();

	}

	/**
	 * Called only after data has been filled by a successful response; the adapter is built from
	 * that list and the gallery jumps to the position passed in the Intent.
	 */
	private void init() {

		imageAdapter = new ImageAdapter(data, PhotoPictureDetailActivity.this);
		mGallery.setAdapter(imageAdapter);
		mGallery.setSelection(currItem); // 设置当前位置
		mGallery.setOnItemClickListener(this);
		/*
		 * 监听ItemSelected
		 */
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// num and itemSelected both take the new position; the instructions, id and path
				// of that item feed the caption and the WeChat share.
				num = position;
				Log.i("mahua", "ItemSelected==" + num);
				itemSelected = position;
				tv_comment.setText(data.get(num).instructions);
				imagShowId = data.get(num).imageShowId;
				imagShowPath = data.get(num).imgPath;
				// Each selection starts its own waiting thread; only the thread whose captured
				// index still matches num after the wait queues any loads.
				GalleryWhetherStop();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The avatar loads only for a non-null URL longer than 10 characters; otherwise the view
		// keeps its layout image.
		if (null != jsAvatarUrl && jsAvatarUrl.length() > 10) {
			Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(jsAvatarUrl,
					iv_js_avatar, new AsyncImageLoaderCore.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								ImageView imageView, String imageUrl) {
							if (null != imageBitmap) {
								imageView.setImageBitmap(imageBitmap);

							}
						}
					});
			// A bitmap returned at once is shown directly; on null the default head is shown until
			// the callback supplies the loaded bitmap.
			if (null != bitmap) {
				iv_js_avatar.setImageBitmap(bitmap);
			} else {
				iv_js_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
			}
		}

	}

	private void findViewById() {
		mGallery = (PhotoGallery) findViewById(R.id.photo_gallery); // 先获得图册
		back = (ImageView) findViewById(R.id.back);
		img_praise = (ImageView) findViewById(R.id.img_praise);
		img_comment = (ImageView) findViewById(R.id.img_comment);
		img_share = (ImageView) findViewById(R.id.img_share);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		iv_js_avatar = (ImageView) findViewById(R.id.iv_js_avatar);
		rl_check_tech = (RelativeLayout) findViewById(R.id.rl_check_tech);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

	}

	private void setListener() {
		back.setOnClickListener(this);
		img_praise.setOnClickListener(this);
		img_comment.setOnClickListener(this);
		img_share.setOnClickListener(this);
		rl_check_tech.setOnClickListener(this);
	}

	// 监听滑动停止才加载图片
	private void GalleryWhetherStop() {

		// Debounces scrolling: the thread records num, sleeps one second and queues loads only if
		// the selection has not changed meanwhile.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				try {
					int index = num;
					Thread.sleep(1000);
					if (index == num) {
						url.add(data.get(num).imgPath); // 初始化当前数据

						// Neighbours are added only when they exist and have a path; for 5 items,
						// num 0 queues items 0 and 1, num 4 queues 4 and 3, and num 2 queues 2, 1
						// and 3.
						if (num != 0 && data.get(num - 1).imgPath != null) {

							url.add(data.get(num - 1).imgPath); // 初始化前一数据

						}

						if (num != (data.size() - 1)
								&& data.get(num + 1).imgPath != null) {

							url.add(data.get(num + 1).imgPath); // 初始化后一数据

						}

						// The loads are started through mHandler so that the AsyncTasks are
						// created on the main thread rather than on this worker thread.
						Message m = new Message();
						m.what = 1;
						mHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		new Thread(runnable).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Main-thread dispatcher: message 1 starts loads for the queued paths, and message 0, sent by
	 * each finished load, refreshes the gallery.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				// Arrives once per successful LoadImageTask, so one settled selection can refresh
				// the adapter up to three times.
				case 0: {
					imageAdapter.notifyDataSetChanged(); // 刷新数据
					pb_loading.setVisibility(View.GONE);
				}
					break;
				case 1: {

					// One task per queued path; urlString ends up holding the last path started.
					for (int i = 0; i < url.size(); i++) {
						pb_loading.setVisibility(View.VISIBLE);
						LoadImageTask task = new LoadImageTask();
						task.execute(url.get(i));
						urlString = url.get(i);
						Log.i("urlString", urlString);

						Log.i("mahua", url.get(i));
					}
					// Clearing the queue keeps the next settled selection from reloading these
					// paths.
					url.clear();
				}

					break;

				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads one image URL into imagesCache, either from the local file store or by downloading it
	 * and saving a copy; the returned bitmap is not used, and display happens through the cache
	 * and the adapter refresh.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {

				String url = params[0];
				// When no local copy exists, the downloaded bytes are decoded, cached and then
				// written to disk, so a later visit reads the file instead.
				boolean isExists = Files.compare(url);
				if (!isExists) {

					Net net = new Net();
					byte[] data = net.downloadResource(
							PhotoPictureDetailActivity.this, url);
					bitmap = BitmapFactory
							.decodeByteArray(data, 0, data.length);
					imagesCache.put(url, new SoftReference<Bitmap>(bitmap));
					Files.mkdir(PhotoPictureDetailActivity.this); // 创建文件夹

					Files.saveImage(url, data);

				} else {
					byte[] data = Files.readImage(url);
					bitmap = BitmapFactory
							.decodeByteArray(data, 0, data.length);
					imagesCache.put(url, new SoftReference<Bitmap>(bitmap));
				}

				// Sent only when no exception occurred above; a failed load leaves the progress
				// bar as it is.
				Message m = new Message();
				m.what = 0;
				mHandler.sendMessage(m);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return bitmap;
		}

	}

	/**
	 * A new Intent is built for every click; only the branches that start another screen fill it.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_check_tech:
			intent.setClass(this, TechnicianHomepageActivity.class); // 发起要调用的Activity
			intent.putExtra("id", userId);
			startActivity(intent); // 调用Activity
			break;
		case R.id.img_praise:
			if (null == loginResult) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			// Reached only when logged in; the praise request uses the id of the item at
			// itemSelected.
			downloadPersonalPraise(mActivity, data.get(itemSelected).imageShowId,
					collectionType);
			break;
		case R.id.img_comment:
			// Comment screen gets the image id, the collection type, the user type and the
			// technician id.
			intent.setClass(this, ComWkShowActivity.class);
			intent.putExtra("imageShowId", data.get(itemSelected).imageShowId);
			intent.putExtra("collectionType", collectionType);
			intent.putExtra("userType", userType);
			intent.putExtra("userid", userId);
			Log.i("imageShowId", data.get(itemSelected).imageShowId + "");
			startActivity(intent);
			break;
		case R.id.img_share:

			// The share menu opens only for a logged-in user, which is why the menu handlers below
			// can call loginResult.getUserId() directly.
			if (null == loginResult) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				menuWindow = new SelectPicPopupWindow(
						PhotoPictureDetailActivity.this, itemsOnClick);
				menuWindow.showAtLocation(
						(View) PhotoPictureDetailActivity.this
								.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 获取分享图片监听事件（获取当前图片）
	 * 
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed first; the chosen row then decides where the current image
			// and caption go.
			menuWindow.dismiss();

			/** 获取相对于当前图片的位置 **/
			SoftReference<Bitmap> softReference = imagesCache
					.get(data.get(itemSelected).imgPath);
			// Before the image has loaded, or once its soft reference is cleared, the text goes alone.
			Bitmap bitmap = softReference == null ? null : softReference.get();

			switch (v.getId()) {
			// For both weibo targets the caption gets a fixed suffix; Bitmap2Bytes passes null
			// when the bitmap is not cached, so the text is shared alone.
			case R.id.share_to_sina:
				Toast.makeText(getApplicationContext(), "分享到新浪微博",
						Toast.LENGTH_SHORT).show();
				// 直接分享
				ShareSNSUtil.shareSNS(getApplicationContext(),
						SHARE_MEDIA.SINA,
						Bitmap2Bytes(bitmap),
						loginResult.getUserId(),
						tv_comment.getText().toString()
								+ "【来自：我要约用户端】");

				break;
			case R.id.share_to_tencent:
				Toast.makeText(getApplicationContext(), "分享到腾讯微博",
						Toast.LENGTH_SHORT).show();
				// 直接分享
				ShareSNSUtil.shareSNS(getApplicationContext(),
						SHARE_MEDIA.TENCENT, Bitmap2Bytes(bitmap),
						loginResult.getUserId(),
						tv_comment.getText().toString()
								+ "【来自：我要约用户端】");
				break;
			case R.id.share_to_weixin_friends:

				// getPackageInfo throws NameNotFoundException when WeChat is not installed; the
				// dialog then offers the download page and the break skips sending.
				try {
					mContext.getPackageManager().getPackageInfo(
							"com.tencent.mm", 0);

				} catch (PackageManager.NameNotFoundException e) {
					new AlertDialog.Builder(mContext)
							.setMessage("您还没安装微信,是否去下载安装?")
							.setPositiveButton("安装",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent viewIntent = new Intent(
													"android.intent.action.VIEW",
													Uri.parse("http://weixin.qq.com/"));
											mContext.startActivity(viewIntent);
										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();

					e.printStackTrace();
					break;
				}

				// The current time in milliseconds serves as the transaction id of this request.
				String transaction = String.valueOf(System.currentTimeMillis());
				IWXAPI api = WXAPIFactory.createWXAPI(mContext,
						"YOUR_WX_APP_ID", false);
				api.registerApp("YOUR_WX_APP_ID");

				// The shared page is addressed by imagShowId, the id of the image selected most
				// recently.
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.app-server.example/wap/coll/toShowShare/"
						+ imagShowId;

				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我要约";
				String description = "我要约分享";

				if (description.length() > 100) {
					description = description.substring(0, 100);
				}
				msg.description = description;

				// The thumbnail is fetched from imagShowPath, scaled to 150 by 150 and the full
				// bitmap recycled; if any step throws, the message is sent without a thumbnail.
				try {
					Bitmap bmp = BitmapFactory
							.decodeStream(new URL(imagShowPath).openStream());
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
							true);
					bmp.recycle();
					msg.setThumbImage(thumbBmp);
				} catch (Exception e) {
					e.printStackTrace();
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = transaction;
				req.message = msg;
				// WXSceneTimeline sends the page to the WeChat timeline rather than to a single
				// chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;

				api.sendReq(req);
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null for a null bitmap; otherwise PNG bytes, where the quality value 100 has no
	 * effect because PNG is lossless.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Posts the technician id and expects a JsonResp wrapping a list of WorkShowBean; this
	 * activity is handed over as the callback that receives the result.
	 */
	@Override
	public void doQuery() {
		String url = "https://www.app-server.example/up/ua/getBigByUI"; // 展示图片
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);

		Type type = new TypeToken<JsonResp<List<WorkShowBean>>>() {
		}.getType();
		@SuppressWarnings({ "unchecked", "rawtypes" })
		HttpTaskProgressBar task = new HttpTaskProgressBar(this, this, type);
		task.execute(new HttpReq[] { new HttpReq("POST", url, params) });
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	/**
	 * Only a successful response fills data, builds the gallery and queues the first load; on
	 * failure the gallery stays empty.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void showResult(JsonResp resp) {
		if (resp.isSuccess()) {
			data = (List<WorkShowBean>) resp.getData();
			init(); // 初始化相册
			GalleryWhetherStop();

		}
	}

	@Override
	public void showRS(String resp) {
	}

	// 点赞
	Qry instancPraise = null;

	/**
	 * Posts the login name, token, image id and collection type; on success the praise button
	 * turns yellow, otherwise the server message is shown in a dialog.
	 */
	private void downloadPersonalPraise(Activity ctx, int collectionid,
			int collectionType) {
		String url = "https://www.app-server.example/praise/ua/praise"; // 服务器地址
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionid", collectionid);
		params.put("collectionType", collectionType); // 展示图片类型为“1”

		// The callback is kept in a field and is replaced on every praise tap.
		instancPraise = new Qry() {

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
					img_praise.setBackgroundColor(Color.YELLOW);
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void showRS(String resp) {
			}

		};

		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		@SuppressWarnings({ "unchecked", "rawtypes" })
		HttpTaskProgressBar task = new HttpTaskProgressBar(ctx,
				instancPraise, type);
		task.execute(new HttpReq[] { new HttpReq("POST", url, params) });
	}

	/**
	 * Lets any component close this screen by broadcasting ORDER_ACTION while the activity is
	 * alive.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in onCreate holds only this action, so the check matches every
			// intent this receiver gets.
			if (intent.getAction().equals(OrderReceiver.ORDER_ACTION)) {
				PhotoPictureDetailActivity.this.finish();
			}
		}
	}
}
