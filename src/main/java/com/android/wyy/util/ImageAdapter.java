/*
 * Feeds a Gallery with one full-size ImageView per WorkShowBean, showing the bitmap that
 * PhotoPictureDetailActivity.imagesCache holds under the bean's imgPath, or a default picture
 * otherwise. The adapter never loads images itself; it only reads that shared cache, so a picture
 * cached later appears only when getView runs again for that position.
 */
package com.android.wyy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.wyy.activity.PhotoPictureDetailActivity;
import com.android.wyy.bean.WorkShowBean;
import com.sylerix.wyy.R;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 作品大图图册的适配器：图片取自 PhotoPictureDetailActivity.imagesCache，未加载的显示默认图
 */
public class ImageAdapter extends BaseAdapter {

	private List<WorkShowBean> data;
	private Context mContext;

	public ImageAdapter(List<WorkShowBean> data, Context context) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the gallery shows nothing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused with its size and scale type; only its picture is replaced
		// below.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		SoftReference<Bitmap> ref = PhotoPictureDetailActivity.imagesCache.get(data.get(position).imgPath);
		// A missing cache entry and a soft reference the collector has already cleared both fall
		// back to the default image.
		if (ref != null && ref.get() != null) {
			imageView.setImageBitmap(ref.get());
		} else {
			imageView.setImageResource(R.drawable.v5_0_1_select_album_item_default_img);
		}
		return imageView;
	}
}
