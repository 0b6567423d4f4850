// Stand-in for the Umeng social SDK 3.x SocializeConfig (com.umeng.socialize.bean): what
// UMSocialService.getConfig() returns.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.SinaSsoHandler;

public class SocializeConfig {
	private SinaSsoHandler sinaSsoHandler;

	public void setSinaSsoHandler(SinaSsoHandler handler) {
		sinaSsoHandler = handler;
	}
}
