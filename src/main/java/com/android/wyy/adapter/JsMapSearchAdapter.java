/*
 * Binds a list of JsSearchBean entries to rows inflated from R.layout.pop_of_map, with one row per
 * list position. getView reuses rows through a ViewHolder kept in the view tag. It fills the
 * holder from the bean at that position: nickname, sex icon, distance, rating, price, counts, an
 * avatar and a trade image. Both images come from the application's shared AsyncImageLoaderCore. A
 * bitmap the loader returns at once is set immediately; otherwise the loader's callback sets it
 * later. The list is held by reference, so getCount reports whatever the caller's list holds at
 * the moment it is asked.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.wyy.bean.JsSearchBean;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;

public class JsMapSearchAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<JsSearchBean> data;

    /**
     * Supplies mAsyncImageLoaderCore, which loads both the avatar and the trade image.
     */
    UtilApplication app;

    public JsMapSearchAdapter(Context c, List<JsSearchBean> data,
                              UtilApplication application) {
        mContext = c;
        this.data = data;
        this.app = application;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Logs the size on every call, and the list widget calls this often.
        Log.i("data size", data.size() + "");
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here; getView reads beans straight from data instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The child views are looked up only when a row is first inflated; a recycled row reuses
        // the references stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pop_of_map, null);
            holder.iv_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.iv_scissor = (ImageView) convertView
                    .findViewById(R.id.iv_scissor);
            holder.tv_nick_name = (TextView) convertView
                    .findViewById(R.id.tv_nick_name);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tv_distance = (TextView) convertView
                    .findViewById(R.id.tv_distance);
            holder.rb_star_level = (RatingBar) convertView
                    .findViewById(R.id.rb_star_level);
            holder.tv_average_price = (TextView) convertView
                    .findViewById(R.id.tv_average_price);
            holder.tv_good_reputation_percent = (TextView) convertView
                    .findViewById(R.id.tv_good_reputation_percent);
            holder.tv_serve_already_num = (TextView) convertView
                    .findViewById(R.id.tv_serve_already_num);
            holder.tv_shows_count = (TextView) convertView
                    .findViewById(R.id.tv_shows_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_nick_name.setText(DateUtil.getStringNameNick(data.get(position).nickName));

        // A sexStr equal to "男" shows sex_man, and any other non-null value shows female.
        if(data.get(position).sexStr != null){
            holder.iv_sex
                    .setImageResource(data.get(position).sexStr.equals("男") ? R.drawable.sex_man
                            : R.drawable.female);
        }
        // Values below 1 are shown as whole metres and the cast truncates, so 0.4567 becomes
        // 456.7, which prints as "456m". Values of 1 or more are passed through
        // MoneyUtil.discount3Money as a float, with "km" appended.
        if (data.get(position).distance<1) {
            holder.tv_distance.setText(new StringBuilder()
                    .append((int)(data.get(position).distance * 1000)).append("m")
                    .toString());
        }else{
            holder.tv_distance.setText(new StringBuilder()
                    .append(MoneyUtil.discount3Money((float)data.get(position).distance)).append("km")
                    .toString());
        }


        holder.rb_star_level.setRating(data.get(position).level);
        holder.tv_average_price.setText("￥"+data.get(position).avgpriceshow);
        holder.tv_good_reputation_percent
                .setText(data.get(position).goodnumPercent+"");
        holder.tv_serve_already_num
                .setText(data.get(position).sernum+"");
        holder.tv_shows_count
                .setText(data.get(position).showCount+"");

        // Resetting to the default head first stops a recycled row from showing the previous row's
        // avatar while the new one loads.
        holder.iv_avatar.setImageResource(R.drawable.head);
        if (data.get(position).visitPath != null) {
            // Paths of 10 characters or fewer are never requested, so the placeholder stays.
            if (data.get(position).visitPath.length() > 10) {
                Bitmap bitmapAvatar =  app.mAsyncImageLoaderCore.loadBitmap(data.get(position).visitPath,
                        holder.iv_avatar, new AsyncImageLoaderCore.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageBitmap,
                                            ImageView imageView, String imageUrl) {
                        if (imageBitmap != null) {
                            imageView.setImageBitmap(imageBitmap);
                        }
                    }
                });

                if (bitmapAvatar != null) {
                    holder.iv_avatar.setImageBitmap(bitmapAvatar);
                }
            }
        }

        // Cleared first so that a recycled row with no usable trade image shows nothing instead of
        // the old one.
        holder.iv_scissor.setImageDrawable(null);
        if (data.get(position).tradeImage != null) {
            if (data.get(position).tradeImage.length() > 10) {

                Bitmap bitmapAvatar =  app.mAsyncImageLoaderCore.loadBitmap(data.get(position).tradeImage,
                        holder.iv_scissor, new AsyncImageLoaderCore.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageBitmap,
                                            ImageView imageView, String imageUrl) {
                        if (imageBitmap != null) {
                            imageView.setImageBitmap(imageBitmap);
                        }
                    }
                });

                if (bitmapAvatar != null) {
                    holder.iv_scissor.setImageBitmap(bitmapAvatar);
                }
            }
        }


        return convertView;
    }

    /**
     * Holds the child views of one inflated row so that rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView iv_avatar;// 头像
        ImageView iv_scissor;// 行业
        TextView tv_nick_name;// 昵称
        ImageView iv_sex;// 性别
        TextView tv_distance;// 距离
        RatingBar rb_star_level;// 星级
        TextView tv_average_price;// 均价
        TextView tv_good_reputation_percent;// 好评率
        TextView tv_serve_already_num;// 已服务
        TextView tv_shows_count;// 作品数量
    }
}
