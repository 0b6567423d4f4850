/*
 * Static image helpers: encode a Bitmap as Base64 JPEG text, decode a bitmap from a content Uri,
 * and return Constant.getRootDir.
 */
package com.android.wyy.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.android.wyy.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFileHandler {

	/** JPEG bytes of the bitmap in Base64 (DEFAULT: lines of 76 characters), for upload. */
	public static String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 out of 100; the compressed bytes are then Base64 encoded.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap getBitmapUseUri(Uri uri, ContentResolver resolver) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		try {
			// decodeStream returns null when the data is not a decodable image; finally closes the
			// stream in every case.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static String getRootDir(Context context) {
		return Constant.getRootDir(context);
	}
}
