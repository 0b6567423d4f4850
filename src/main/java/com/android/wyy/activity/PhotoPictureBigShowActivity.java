/*
 * Shows one image full screen, using the URL passed in the "jsAvatarUrl" extra. The image is
 * loaded through the application's shared AsyncImageLoaderCore. Both the back control and an
 * ORDER_ACTION broadcast close the screen; the receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.android.wyy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

/**
 * 图片大图展示
 */
public class PhotoPictureBigShowActivity extends BaseActivity implements
		View.OnClickListener {
	/** 上下文环境 */
	private Context mContext = this;
	/** 返回 */
	private ImageView back;
	/** 展示图片 */
	private ImageView iv_bigshow;
	/** 展示图片路径 */
	String pathShow;
	OrderReceiver receiver;
	/** 定义工具类 */
	UtilApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_picture_big_show);
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		app = (UtilApplication) getApplication();
		Intent i = getIntent();
		pathShow = i.getStringExtra("jsAvatarUrl");
		// Views must be bound before init runs, because init draws into iv_bigshow.
		findViewById();
		setListener();
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		// 初始化数据
		init();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// Null paths and paths of 10 characters or fewer are skipped, so the view stays empty; a
		// 10-character string is not loaded.
		if (null != pathShow && pathShow.length() > 10) {
			// The loader may return a bitmap at once, which is set below, or deliver it later
			// through this callback; both paths set the image, and a null bitmap leaves the view
			// unchanged.
			Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(pathShow,
					iv_bigshow, new AsyncImageLoaderCore.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								ImageView imageView, String imageUrl) {
							if (imageBitmap != null) {
								imageView.setImageBitmap(imageBitmap);
							}
						}
					});

			if (bitmap != null) {
				iv_bigshow.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 实例化控件
	 */
	private void findViewById() {
		back = (ImageView) findViewById(R.id.back);
		iv_bigshow = (ImageView) findViewById(R.id.iv_bigshow);
	}

	/**
	 * 监听事件设置
	 */
	private void setListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭当前Activity
	 */
	public class OrderReceiver extends BroadcastReceiver {
		/**
		 * The same action string is used by the phone update screen's receiver, so one broadcast
		 * closes every registered screen that uses it.
		 */
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}
}
