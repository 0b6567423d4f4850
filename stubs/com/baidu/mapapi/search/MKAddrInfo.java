// Stand-in for the Baidu map SDK 2.x MKAddrInfo (com.baidu.mapapi.search): a geocode result.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	/** 0 = geocode (address to point). */
	public int type;
	public GeoPoint geoPt;
}
