/*
 * Shows a grid of square logos, each one third of the screen width wide, from a list of maps,
 * reading each image URL from the "userLogo" key. Each bind clears the previous drawable and loads
 * only URLs longer than 10 characters through the application's shared loader.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;
import java.util.Map;

public class PraiseShowListAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	private Context mContext;
	private List<Map<String, Object>> data;
	UtilApplication app;
	public PraiseShowListAdapter(Context context, List<Map<String, Object>> data,UtilApplication app){
		this.mContext = context;
		this.data = data;
		this.app = app;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Logs the list size on every call.
		Log.i("getCount", data.size()+ "");
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.place_praise_grid_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_tech);
		ImageView ivTrade = (ImageView) convertView.findViewById(R.id.iv_trade);
		TextView tvTechName = (TextView) convertView.findViewById(R.id.tv_tech_name);
		iv.setImageDrawable(null);
		if (data.get(position).get("userLogo") != null && ((String) data.get(position).get("userLogo")).length() > 10) {
			// The cast requires "userLogo" to hold a String. A bitmap returned at once is set
			// directly; otherwise the callback sets any non-null bitmap on the view it is given,
			// without checking which URL that view now shows.
			Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap((String) data.get(position).get("userLogo"), iv, new AsyncImageLoaderCore.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
					if (imageBitmap != null) {
						imageView.setImageBitmap(imageBitmap);
					}
				}
			});

			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}
		}
		// For example, a screen 720 pixels wide gives 240 x 240 logos; the cast requires
		// RelativeLayout params on the image view.
		int w = mContext.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		lp.width = w/3;
		lp.height = w/3;
		iv.setLayoutParams(lp);
		return convertView;
	}

}
