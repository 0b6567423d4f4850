/*
 * Declares one static method whose body is empty, so calling it does nothing.
 */
package com.android.wyy.util;

public class DeviceUtil {
	
	public static void getDevicePx(){
	}
}
