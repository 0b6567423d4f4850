// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): no location service
// exists on the host, so the position comes from the system property stub.location ("lng,lat").
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private LocationClientOption mOption;
	private boolean mStarted;
	/** Last position reported by requestLocation. */
	private double mLongitude, mLatitude;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
	}

	/** Takes a fix from stub.location when the client is started; nobody registers a listener. */
	public void requestLocation() {
		if (!mStarted) {
			return;
		}
		String[] p = System.getProperty("stub.location", "121.40381,31.204308").split(",");
		mLongitude = Double.parseDouble(p[0].trim());
		mLatitude = Double.parseDouble(p[1].trim());
	}
}
