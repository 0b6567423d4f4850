/*
 * Rounds a bitmap's corners by passing it and the radius straight to BitmapUtil.drawRoundBitmap.
 */
package com.android.wyy.util;

import android.graphics.Bitmap;

public class PhotoUtil {

	/** Same as BitmapUtil.drawRoundBitmap. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		return BitmapUtil.drawRoundBitmap(bitmap, pixels);
	}
}
