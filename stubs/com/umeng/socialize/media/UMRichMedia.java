// Stand-in for the Umeng social SDK 3.x UMRichMedia (com.umeng.socialize.media): media bytes of a share.
package com.umeng.socialize.media;

public class UMRichMedia implements UMediaObject {
	private final byte[] data;
	private final MediaType type;

	public UMRichMedia(byte[] data, MediaType type) {
		this.data = data;
		this.type = type;
	}
}
