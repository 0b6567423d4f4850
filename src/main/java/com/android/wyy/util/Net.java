/*
 * Fetches the whole body of a URL with an HTTP GET.
 */
package com.android.wyy.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.android.wyy.map.util.IOUtil;

public class Net {

	/** The body of an HTTP GET of url. */
	public byte[] downloadResource(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status of 400 or more becomes an IOException naming the code and URL, so an
			// error page is never returned as data.
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				return IOUtil.readBytes(in);
			} finally {
				in.close();
			}
		} finally {
			// Runs even when the status check or the read throws, so the connection is released on
			// every path.
			conn.disconnect();
		}
	}
}
