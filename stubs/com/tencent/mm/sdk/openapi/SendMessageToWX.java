// Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.openapi).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		/** 0 = chat, WXSceneTimeline = moments. */
		public int scene;
	}
}
