// Stand-in for the Baidu map SDK 2.x MKSearch (com.baidu.mapapi.search): geocoding without a map
// service, from a small table of the cities the stand-in backend seeds.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.LinkedHashMap;
import java.util.Map;

public class MKSearch {
	/** City name -> {lng, lat}. */
	private static final Map<String, double[]> CITIES = new LinkedHashMap<String, double[]>();
	static {
		CITIES.put("上海", new double[] { 121.47, 31.23 });
		CITIES.put("北京", new double[] { 116.40, 39.90 });
		CITIES.put("广州", new double[] { 113.26, 23.13 });
		CITIES.put("深圳", new double[] { 114.06, 22.54 });
		CITIES.put("杭州", new double[] { 120.16, 30.27 });
	}

	private BMapManager mManager;
	private MKSearchListener mListener;

	public void init(BMapManager manager, MKSearchListener listener) {
		mManager = manager;
		mListener = listener;
	}

	/** Answers on the main looper: the point of the city the address or city names, else error 100. */
	public void geocode(String addr, String city) {
		double[] p = find(addr);
		if (p == null) {
			p = find(city);
		}
		final MKAddrInfo info;
		if (p == null) {
			info = null;
		} else {
			info = new MKAddrInfo();
			info.type = 0;
			info.geoPt = new GeoPoint((int) Math.round(p[1] * 1E6), (int) Math.round(p[0] * 1E6));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetAddrResult(info, info == null ? 100 : 0);
			}
		});
	}

	private static double[] find(String name) {
		if (name == null) {
			return null;
		}
		for (Map.Entry<String, double[]> e : CITIES.entrySet()) {
			if (name.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}
}
