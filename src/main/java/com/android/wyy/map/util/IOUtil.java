package com.android.wyy.map.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The caller closes the stream. */
public class IOUtil {

	/** The whole stream as UTF-8 text. */
	public static String read(InputStream is) throws IOException {
		return new String(readBytes(is), "UTF-8");
	}

	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
