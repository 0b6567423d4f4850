// Stand-in for the Umeng social SDK 3.x UMServiceFactory (com.umeng.socialize.controller).
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
