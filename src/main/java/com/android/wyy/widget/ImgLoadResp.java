/*
 * Carries a decoded bitmap plus a flag that the one-argument constructor sets when the bitmap is
 * non-null.
 */
package com.android.wyy.widget;

import android.graphics.Bitmap;

public class ImgLoadResp {

	public Bitmap bitmap;
	
	public boolean success = false;
	
	public ImgLoadResp(){}
	
	public ImgLoadResp(Bitmap bitmap){
		this.bitmap = bitmap;		
		this.success = bitmap != null;
	}
	
}
