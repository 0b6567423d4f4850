/*
 * Process-wide Application: onCreate builds one AsyncImageLoaderCore and one LocationClient for
 * activities to share, typically through UtilActivity. Its public fields also hold the pending
 * upload photo path and the last payment time.
 */
package com.android.wyy.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.wyy.data.AsyncImageLoaderCore;
import com.baidu.location.LocationClient;

/**
 * 全局应用：进程启动时创建共用的图片加载器和定位客户端
 */
public class UtilApplication extends Application {

	public AsyncImageLoaderCore mAsyncImageLoaderCore;

	public LocationClient mLocationClient;

	// 拍照上传的临时文件路径
	public String mUploadPhotoPath;

	// 最近一次支付的时间（毫秒）
	public long payTime;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both objects get the application as their context, so they outlive any single activity.
		mAsyncImageLoaderCore = new AsyncImageLoaderCore(this);
		mLocationClient = new LocationClient(this);
	}

	/**
	 * 把头像资源解码成位图；资源不存在时返回 null
	 */
	public Bitmap getAvatar(int drawableRes) {
		return BitmapFactory.decodeResource(getResources(), drawableRes);
	}
}
