// Stand-in for the Umeng social SDK 3.x UMediaObject (com.umeng.socialize.media): media kinds.
package com.umeng.socialize.media;

public interface UMediaObject {
	enum MediaType {
		IMAGE
	}
}
