package com.android.wyy.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import com.android.wyy.map.util.IOUtil;

/**
 * Disk cache of downloaded images keyed by URL, in Constant.IMAGE_DOWNLOAD_CACHE_PATH under
 * Constant.getRootDir. The folder is known once mkdir has run; before that nothing is cached.
 */
public class Files {

	private static File cacheDir;

	public static void mkdir(Context context) {
		cacheDir = new File(Constant.getRootDir(context), Constant.IMAGE_DOWNLOAD_CACHE_PATH);
		cacheDir.mkdirs();
	}

	private static File file(String url) throws IOException {
		return new File(cacheDir, URLEncoder.encode(url, "UTF-8"));
	}

	/** Whether a local copy of the url exists. */
	public static boolean compare(String url) {
		try {
			return cacheDir != null && file(url).exists();
		} catch (IOException e) {
			return false;
		}
	}

	public static byte[] readImage(String url) throws IOException {
		FileInputStream in = new FileInputStream(file(url));
		try {
			return IOUtil.readBytes(in);
		} finally {
			in.close();
		}
	}

	public static void saveImage(String url, byte[] data) throws IOException {
		if (cacheDir == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(file(url));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
