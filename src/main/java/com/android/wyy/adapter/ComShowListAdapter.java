/*
 * Shows a list of ComShowItemBean entries as rows holding the poster's avatar, nickname, reply
 * time and reply text. getView reuses recycled rows through a tagged ViewHolder. It asks the
 * AsyncImageLoaderCore held by the given UtilApplication for the avatar, so adapters handed the
 * same application object use the same loader.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.wyy.bean.ComShowItemBean;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;

public class ComShowListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ComShowItemBean> data;
	/**
	 * Used here only to reach mAsyncImageLoaderCore.
	 */
	UtilApplication app;

	public ComShowListAdapter(Context context, List<ComShowItemBean> data,
			UtilApplication app) {
		this.mContext = context;
		this.data = data;
		this.app = app;
	}

	@Override
	public int getCount() {
		// Logs the current size under the tag getCount each time the list asks for it.
		Log.i("getCount", new StringBuilder().append(data.size()).toString());
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_show_item, null);
			holder.img_avatar = (ImageView) convertView
					.findViewById(R.id.img_avatar);

			holder.tv_nick_name = (TextView) convertView
					.findViewById(R.id.tv_nick_name);
			holder.tv_com_time = (TextView) convertView
					.findViewById(R.id.tv_com_time);
			holder.tv_com_content = (TextView) convertView
					.findViewById(R.id.tv_com_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar is requested only when visitpath is non-null and longer than 10 characters.
		// Shorter paths clear the ImageView.
		if (data.get(position).userLogin.visitpath != null
				&& data.get(position).userLogin.visitpath.length() > 10) {
			// A non-null return is set right away below. The callback sets a loaded bitmap on the
			// ImageView passed in and ignores a null result.
			Bitmap cachedImage = app.mAsyncImageLoaderCore
					.loadBitmap(
							data.get(position).userLogin.visitpath,
							holder.img_avatar,
							new AsyncImageLoaderCore.ImageCallback() {

								public void imageLoaded(Bitmap imageBitmap,
										ImageView imageView, String imageUrl) {
									if (imageBitmap != null) {
										imageView.setImageBitmap(imageBitmap);
									}
								}
							});
			if (cachedImage != null) {
				holder.img_avatar.setImageBitmap(cachedImage);
			}
		} else {
			// Clearing matters because a recycled row may still show the previous item's avatar.
			holder.img_avatar.setImageDrawable(null);
		}

		// Text fields are rewritten on every call, so a recycled row never keeps another item's
		// values.
		holder.tv_nick_name.setText(data.get(position).userLogin.nickName);
		holder.tv_com_time.setText(data.get(position).pubReply.techTimesTamp);
		holder.tv_com_content
				.setText(data.get(position).pubReply.replyContent);
		return convertView;
	}

	class ViewHolder {
		ImageView img_avatar;
		TextView tv_nick_name;
		TextView tv_com_time;
		TextView tv_com_content;

	}

}
