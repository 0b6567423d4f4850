// Stand-in for the Umeng social SDK 3.x UMShareMsg (com.umeng.socialize.bean): text and image of a share.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMRichMedia;

public class UMShareMsg {
	public String text;
	private UMRichMedia media;

	public void setMediaData(UMRichMedia media) {
		this.media = media;
	}
}
