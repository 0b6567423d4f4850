/*
 * Receives device location updates and GPS status event codes from a location source.
 */
package com.android.wyy.map.util;

import android.location.Location;

public interface DeviceLocationCallback {

	 void onLocationChanged(Location location);
	 
	 void onGpsStatusChanged(int event);
	 
}
