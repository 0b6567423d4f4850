/*
 * Rounds a bitmap's corners by drawing an opaque rounded rectangle, then drawing the source with
 * SRC_IN so only pixels inside that shape are kept.
 */
package com.android.wyy.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtil {

	/** Returns a copy of the bitmap with its corners rounded to the given radius in pixels. */
	public static Bitmap drawRoundBitmap(Bitmap bitmap, float roundPx) {
		// ARGB_8888 keeps an alpha channel, so the corners cut away stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the destination, the rounded rectangle, has
		// already been drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
