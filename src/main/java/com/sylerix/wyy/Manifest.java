/*
 * Holds a permission name string as a constant for code to reference.
 */
package com.sylerix.wyy;

public final class Manifest {

	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
