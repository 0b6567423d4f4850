/*
 * Application subclass that stores itself as a process-wide singleton on creation and then starts
 * the map SDK's BMapManager with strKey, reporting a failed init as a toast. MyGeneralListener
 * receives the SDK's network and permission callbacks, shows toasts, and clears m_bKeyRight on
 * permission code 300 so other code can check that flag.
 */
package com.android.wyy.map.util;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class DemoApplication extends Application {
	private static DemoApplication mInstance = null;
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	public static final String strKey = "YOUR_BAIDU_MAP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initEngineManager because the failure toast uses getInstance as its context
		// and would otherwise get null.
		mInstance = this;
		initEngineManager(this);
	}

	public static DemoApplication getInstance() {
		return mInstance;
	}

	public void initEngineManager(Context context) {

		// A second call reuses the existing manager, but init still runs again with a new
		// listener.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(DemoApplication.getInstance(), "BMapManager初始化错误！", Toast.LENGTH_SHORT).show();
		}
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Toast.makeText(DemoApplication.getInstance(), "您的网络出错啦！",
						Toast.LENGTH_SHORT).show();
			} else if (iError == 3) {
				Toast.makeText(DemoApplication.getInstance(), "输入正确的检索条件",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(DemoApplication.getInstance(), "请输入正确的授权Key",
						Toast.LENGTH_SHORT).show();
				DemoApplication.getInstance().m_bKeyRight = false;
			}
		}
	}

}
