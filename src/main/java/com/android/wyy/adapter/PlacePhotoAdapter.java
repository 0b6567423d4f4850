/*
 * Shows a grid of images from a list of URLs, each cell a square one third of the screen width
 * wide. Each bind clears the old picture and tags the image view with its URL. The loader callback
 * sets a bitmap only if the view still carries that URL, so a recycled cell does not show a late
 * image meant for its previous position.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;

public class PlacePhotoAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mImageURL;
    LayoutInflater mInflater;
    UtilApplication app;

    public PlacePhotoAdapter(Context context, List<String> imageURL, UtilApplication app) {
        mContext = context;
        mImageURL = imageURL;
        this.app = app;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount() {
        return mImageURL.size();
    }

    /**
     * Returns the position, not the URL.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.place_address_grid_item, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_tech);
        iv.setImageBitmap(null);
        iv.setTag(mImageURL.get(position));
        // URLs that are null or 10 characters or shorter are not loaded and leave the cell empty;
        // a bitmap that loadBitmap returns at once is set directly.
        if (mImageURL.get(position) != null && mImageURL.get(position).length() > 10) {
            Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(mImageURL.get(position), iv, new AsyncImageLoaderCore.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                    if (imageBitmap != null && imageUrl != null && imageUrl.equals(imageView.getTag())) {
                        imageView.setImageBitmap(imageBitmap);
                    }
                }
            });

            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            }
        }
        // For example, a screen 1080 pixels wide gives 360 x 360 cells; the layout's image view
        // must carry RelativeLayout params for this cast.
        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        lp.width = w / 3;
        lp.height = w / 3;
        iv.setLayoutParams(lp);
        return convertView;
    }
}
