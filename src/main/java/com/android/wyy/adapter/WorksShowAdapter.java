/*
 * Shows a grid of work thumbnails, one per bean in the given list, each a square image a third of
 * the screen width wide. Per-item collapse and download flags are kept in two boolean arrays
 * indexed like the list, and addData grows them to match. Images come from the application's
 * shared async loader: a cached bitmap is shown at once, otherwise a placeholder until the
 * callback delivers one.
 */
package com.android.wyy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.bean.WorkShowBean;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;

public class WorksShowAdapter extends BaseAdapter{

	/**
	 * One flag per list position, true by default; addData keeps existing values and sets new
	 * positions to true.
	 */
	private boolean[] isCollapse;
	/**
	 * One flag per list position, false by default; addData keeps existing values.
	 */
	boolean[] isDownload;
	List<WorkShowBean> data;
	LayoutInflater mInflater;
	private Context mContext;
	private Activity mActivity;
	private UtilApplication app;


	public WorksShowAdapter(Context context, List<WorkShowBean> data,Activity mActivity) {
		this.mContext = context;
		this.data = data;
		this.mActivity = mActivity;
		// Sized from the list at construction, so later growth must go through addData to keep
		// indexes in range.
		this.isDownload = new boolean[data.size()];
		for (int i = 0; i < data.size(); i++) {
			this.isDownload[i] = false;
		}
		this.isCollapse = new boolean[data.size()];
		for (int i = 0; i < data.size(); i++) {
			this.isCollapse[i] = true;
		}
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Example: 3 existing items plus 2 new gives arrays of length 5, with indexes 0 to 2 copied
	 * and indexes 3 and 4 getting collapse true and download false.
	 */
	public void addData(List<WorkShowBean> d){
		this.data.addAll(d);
		boolean[] isCollapseTemp = isCollapse;
		boolean[] isDownloadTemp = isDownload;
		this.isCollapse = new boolean[data.size()];	
		this.isDownload = new boolean[data.size()];	
		for (int i = 0; i < data.size(); i++) {
			this.isCollapse[i] = true;
		}
		for (int i = 0; i < isCollapseTemp.length;i++) {
			this.isCollapse[i] = isCollapseTemp[i];
		}
		for (int i = 0; i < isCollapseTemp.length;i++) {
			this.isDownload[i] = isDownloadTemp[i];
		}
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.place_address_grid_item,
					null);
		}
		ImageView iv = (ImageView)convertView.findViewById(R.id.iv_tech);
		TextView tv = (TextView)convertView.findViewById(R.id.tv_tech_name);
		// The loader lives on the application object, so every adapter instance shares one loader.
		app = (UtilApplication)mActivity.getApplication();
		
		String url = data.get(position).imgPath;
		// Paths of 10 characters or fewer skip loading and show the placeholder.
		if(url!=null&&url.length()>10){
			Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(url, iv, new AsyncImageLoaderCore.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap bitmap, ImageView imageView,
						String imageUrl) {
					if(bitmap!=null){
						// Runs when the loader finishes later, writing into the view passed to
						// loadBitmap.
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			
			// A non-null return means the bitmap was ready immediately.
			if(bitmap!=null){
				iv.setImageBitmap(bitmap);
			}else {
				iv.setImageResource(R.drawable.v5_0_1_select_album_item_default_img);
			}
		}else {
			iv.setImageResource(R.drawable.v5_0_1_select_album_item_default_img);
		}
		
		// Square thumbnail, a third of the screen width
		int w = mContext.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
		// Integer division: a 1080-pixel-wide screen gives a 360 by 360 thumbnail.
		lp.width = w/3;
		lp.height = w/3;
		iv.setLayoutParams(lp);
		return convertView;
	}

}
