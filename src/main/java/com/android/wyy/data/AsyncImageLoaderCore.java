/*
 * Loads images by URL using a process-wide soft-reference cache and a pool of three download
 * threads. loadBitmap returns a cached bitmap synchronously; otherwise it schedules a download,
 * stores the result in the cache and posts the callback to the main looper. Requests for the same
 * uncached URL made before the first one finishes each start their own download.
 */
package com.android.wyy.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：先查内存缓存，没有则后台下载，下载完成后在主线程回调
 */
public class AsyncImageLoaderCore {

	// 所有实例共用一份缓存，以图片地址为键
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Static and fixed at three threads, so at most three downloads run at once across all
	 * instances and further requests queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Tied to the main looper so callbacks run on the UI thread even though downloads run on the
	 * pool.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AsyncImageLoaderCore(Context context) {
	}

	/**
	 * 缓存中有则直接返回位图，否则返回 null，下载成功后以同一地址回调
	 */
	public Bitmap loadBitmap(final String imageUrl, final ImageView imageView, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			// A soft reference whose bitmap has been cleared counts as a miss and triggers a fresh
			// download.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				// A failed download adds no cache entry and makes no callback, so the caller keeps
				// whatever it already shows.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(bitmap, imageView, imageUrl);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// 10 seconds to connect and 20 seconds to read; a timeout lands in the catch and
			// yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Log.d("AsyncImageLoaderCore", "load failed: " + imageUrl, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl);
	}
}
