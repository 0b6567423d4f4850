// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): the host has no
// WeChat client, so a request is never handed over and sendReq answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.w("WXAPIFactory", "no WeChat client, request " + req.transaction + " of " + registered + " not sent");
				return false;
			}
		};
	}
}
