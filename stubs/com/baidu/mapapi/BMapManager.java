// Stand-in for the Baidu map SDK 2.x engine manager (com.baidu.mapapi.BMapManager): keeps the key;
// the search stand-in needs no network engine.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private String mKey;
	private MKGeneralListener mListener;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		mKey = key;
		mListener = listener;
		return true;
	}
}
