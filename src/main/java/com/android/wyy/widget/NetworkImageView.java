/*
 * Shows an image loaded from a URL and caches each load result per Context in a static weak map,
 * so views in the same Context share results by URL. setRemoteUrl stores the URL and a name taken
 * from its last path segment, then calls refresh. refresh starts ImgLoadTask when no entry exists,
 * shows the cached bitmap when the entry succeeded, and calls setErrorImage when it failed.
 * saveImgLoadResp stores a result under a key and then refreshes this view. Because the outer map
 * is a WeakHashMap, a Context's entries stay only while that Context is otherwise reachable.
 */
package com.android.wyy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkImageView extends ImageView {

	private String url;
	private String imageName;
	private static final WeakHashMap<Context, Map<String, ImgLoadResp>> bitmapCache = new WeakHashMap<Context, Map<String, ImgLoadResp>>();

	public NetworkImageView(Context context) {
		super(context);
		setBg();
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setBg();
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBg();
	}

	private void setBg() {
	}

	private Map<String, ImgLoadResp> getBitmapMap() {
		Log.d("NetworkImageView", "getBitmapMap,bitmapCache.size=" + bitmapCache.size());
		// Created lazily, so each Context gets its own concurrent map, and the same URL loaded
		// under two Contexts is cached twice.
		Map<String, ImgLoadResp> oneActivityBitmapMap = bitmapCache.get(getContext());
		if (oneActivityBitmapMap == null) {
			oneActivityBitmapMap = new ConcurrentHashMap<String, ImgLoadResp>();
			bitmapCache.put(getContext(), oneActivityBitmapMap);
		}
		return oneActivityBitmapMap;
	}

	protected void saveImgLoadResp(String key, ImgLoadResp ir) {
		if (key == null || key.trim().length() == 0) {
			return;
		}
		Map<String, ImgLoadResp> oneActivityBitmapMap = getBitmapMap();
		oneActivityBitmapMap.put(key, ir);
		// refresh looks up this view's current url, not key, so the saved result shows only when
		// key equals that url; otherwise refresh acts on the url's own entry.
		refresh();
	}

	public void setRemoteUrl(String url) {
		setRemoteUrl(url, false);
	}

	public void setRemoteUrl(String url, boolean refresh) {
		Log.d("NetworkImageView.setRemoteUrl", "this=" + this.hashCode() + ",url=" + url);
		this.url = url;
		// An empty or blank URL is still stored, but imageName and the displayed image stay as
		// they were.
		if (hasImg()) {
			this.imageName = parseName(url);
			if (refresh) {
				// Dropping the cached entry makes refresh find nothing and start a new load.
				getBitmapMap().remove(url);
			}
			refresh();
		}
	}

	private void refresh() {
		if (!hasImg()) {
			return;
		}
		Map<String, ImgLoadResp> oneActivityBitmapMap = getBitmapMap();
		ImgLoadResp ir = oneActivityBitmapMap.get(url);
		if (ir == null) {
			ImgLoadTask.startImgLoad(this, url, imageName);
		} else if (ir.success) {
			setImageBitmap(ir.bitmap);
		} else {
			setErrorImage();
		}
	}

	private boolean hasImg() {
		return url != null && url.trim().length() > 0;
	}

	protected void setErrorImage() {
	}

	private static String parseName(String url) {
		if (url == null) {
			return "";
		}
		// The slash is kept: "a/b.png" gives "/b.png", and a URL with no slash is returned whole.
		int index = url.lastIndexOf('/');
		if (index < 0) {
			index = 0;
		}
		return url.substring(index);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NetworkImageView)) {
			return false;
		}
		// Equality here depends only on the hashCode values.
		return hashCode() == (((NetworkImageView) o).hashCode());
	}

	public void clear_img() {
		// Clears the cached results for every Context, not just this view's.
		bitmapCache.clear();
	}
}
