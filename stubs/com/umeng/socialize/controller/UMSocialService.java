// Stand-in for the Umeng social SDK 3.x UMSocialService (com.umeng.socialize.controller): plain
// sign-in and sharing with no SNS platform behind it. Sign-in grants the uid "stub-<platform>";
// shares succeed (200). Every answer comes on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Each call ignores its Context and posts one Runnable that calls the listener's onStart then
 * onComplete, where the SDK contacts the platform.
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	private static String uid(SHARE_MEDIA platform) {
		return "stub-" + platform.name().toLowerCase(Locale.US);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				Bundle value = new Bundle();
				value.putString("uid", uid(platform));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid(platform));
				info.put("access_token", uid(platform) + "-token");
				info.put("screen_name", uid(platform));
				info.put("profile_image_url", "");
				listener.onComplete(200, info);
			}
		});
	}

	public void postShare(Context context, final SHARE_MEDIA platform, UMShareMsg msg, final SocializeListeners.SnsPostListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				// The message is ignored and the entity is null, so nothing is posted anywhere.
				listener.onComplete(platform, 200, null);
			}
		});
	}
}
