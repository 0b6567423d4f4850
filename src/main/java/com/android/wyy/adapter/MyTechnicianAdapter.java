/*
 * Binds technician search results to list rows showing avatar, name, sex, rating, price, counts
 * and a qualification image; tapping the avatar or name opens the technician homepage, and the
 * distance button opens the price list. Each row's arrow toggles a gallery of showcase thumbnails.
 * The open state is kept per position in isCollapse, and the thumbnails are rebuilt each time the
 * gallery opens. A recycled row carries its last position as a tag, so an open gallery is rebuilt
 * for the new row. Message 1 on mHandler starts a LoadImageTask for each URL queued in url, and
 * each task fills imagesCache and sends message 0 to refresh imageAdapter.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.activity.PhotoPictureDetailActivity;
import com.android.wyy.activity.PriceListActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.bean.JsSearchBean;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.Files;
import com.android.wyy.util.Net;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列出全部技师信息
 */
public class MyTechnicianAdapter extends BaseAdapter {
    
    int posi;
    /**
     * Showcase index read by GalleryWhetherStop before and after its one-second wait; URLs are
     * queued only when the value is unchanged.
     */
    private int  num = 0;
    /**
     * 加载完毕的图片
     */
    public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
    /**
     * Static, so one gallery adapter is shared by every instance of this class; message 0 calls
     * its notifyDataSetChanged after each LoadImageTask finishes.
     */
    public static GalleryAdapter imageAdapter;
    /**
     * Pending image URLs: GalleryWhetherStop appends to it, and message 1 starts a LoadImageTask
     * for each entry and then clears it.
     */
    List<String> url = new ArrayList<String>();
    private LayoutInflater mInflater;
    private Context mContext;
    private List<JsSearchBean> data;
    
    /**
     * Used by the avatar callback to find the row that is still tagged with the loaded URL.
     */
    ListView listView;
    UtilApplication app;
    
    /**
     * 标识 view的两种状态：伸缩
     */
    boolean[] isDownload;
    /**
     * Open state of each row's gallery, indexed by position, where true means expanded; getView
     * indexes it by position, so it must hold at least getCount() entries.
     */
    boolean[] isCollapse;
    
    /**
     * Both flag arrays are sized from the list given here, and every row starts collapsed.
     */
    public MyTechnicianAdapter(Context context, List<JsSearchBean> data, UtilApplication app, ListView listView) {
        this.mContext = context;
        this.data = data;
        this.listView = listView;
        this.app = app;
        mInflater = LayoutInflater.from(mContext);
        
        isDownload = new boolean[data.size()];
        for (int i = 0; i < data.size(); i++) {
            isDownload[i] = false;
            
        }
        isCollapse = new boolean[data.size()];
        for (int i = 0; i < data.size(); i++) {
            isCollapse[i] = false;
            
        }
    }
    
    /**
     * Rebuilds both flag arrays at the new list's size, all false, so every gallery reads as
     * closed; the list itself is not stored, so getCount and getView keep reading the list passed
     * to the constructor.
     */
    public void resizeData(List<JsSearchBean> data) {
        isDownload = new boolean[data.size()];
        for (int i = 0; i < data.size(); i++) {
            isDownload[i] = false;
            
        }
        isCollapse = new boolean[data.size()];
        for (int i = 0; i < data.size(); i++) {
            isCollapse[i] = false;
            
        }
    }
    
    @Override
    public int getCount() {
        return data.size();
    }
    
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is attached
     * as the row's plain tag.
     */
    class ViewHolder {
        ImageView avatar;
        TextView nickName;
        ImageView img_sex;
        Button distance;
        RatingBar star_level;
        TextView tv_avg_price;
        TextView good_reputation_percent;
        TextView percent;
        TextView haveService;
        RelativeLayout arrow;
        TextView shows_count;
        ImageView downUp;
        ImageView iv_trade;
        RelativeLayout rl_shows;
        LinearLayout mHead_Friends_List;
        
    }
    
    /**
     * 获得每个item中的view视图
     */
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final ViewHolder holder;// 定义一个viewholder变量
        // A fresh row is inflated and gets its holder built once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_technician_info_item, null);
            
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
            holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
            holder.distance = (Button) convertView.findViewById(R.id.distance);
            
            holder.star_level = (RatingBar) convertView.findViewById(R.id.star_level);
            holder.tv_avg_price = (TextView) convertView.findViewById(R.id.tv_avg_price);
            holder.good_reputation_percent = (TextView) convertView.findViewById(R.id.good_reputation_percent);
            holder.percent = (TextView) convertView.findViewById(R.id.good_reputation_percent);
            holder.haveService = (TextView) convertView.findViewById(R.id.serve_already_num);
            holder.shows_count = (TextView) convertView.findViewById(R.id.shows_count);
            holder.arrow = (RelativeLayout) convertView.findViewById(R.id.arrow_down_up);
            holder.rl_shows = (RelativeLayout) convertView.findViewById(R.id.rl_shows);
            holder.iv_trade = (ImageView) convertView.findViewById(R.id.iv_trade);
            holder.mHead_Friends_List = (LinearLayout) convertView.findViewById(R.id.user_info_head_friends_list);
            holder.downUp = (ImageView) convertView.findViewById(R.id.iv_down_up);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Restores the open or closed look from isCollapse, since a recycled row may still show
        // the state of the position it held before.
        if (!isCollapse[position]) {
            // 未展开则显示折叠状态
            holder.rl_shows.setVisibility(View.GONE);
            holder.downUp.setImageResource(R.drawable.arrow_down);
        } else {
            holder.rl_shows.setVisibility(View.VISIBLE);
            holder.downUp.setImageResource(R.drawable.arrow_up);
        }
        
        //为技师头像设置点击事件
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            // Listeners are replaced on every bind, so each one captures the row's current
            // position rather than the position the view was created for.
            public void onClick(View v) {
                JsSearchBean js = data.get(position);
                Intent intent = new Intent(mContext, TechnicianHomepageActivity.class);
                intent.putExtra("id", js.id);
                Log.d("wyy", "Js Id = " + js.id);
                mContext.startActivity(intent);
            }
        });
        //为技师昵称设置点击事件
        holder.nickName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JsSearchBean js = data.get(position);
                Intent intent = new Intent(mContext, TechnicianHomepageActivity.class);
                intent.putExtra("id", js.id);
                Log.d("wyy", "Js Id = " + js.id);
                mContext.startActivity(intent);
            }
        });
        
        // 添加点击距离，跳转到报价页面监听事件
        holder.distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsSearchBean js = data.get(position);
                // 跳转到报价页面
                Intent intent = new Intent(mContext, PriceListActivity.class);
                intent.putExtra("techId", js.id);
                intent.putExtra("jsNickName", js.nickName);
                intent.putExtra("storeAddr", js.storeAdress);
                intent.putExtra("storeName", js.storeName);
                Log.d("wyy", "Js Id = " + js.id);
                mContext.startActivity(intent);
            }
        });
        
        // Tag layout: the arrow's tag points to the gallery layout, and that layout's keyed tags
        // hold the bound position (about_us) and the arrow icon (account_head); the click handler
        // reads both from there.
        holder.rl_shows.setTag(position);
        
        holder.arrow.setTag(holder.rl_shows);
        
        // Read before it is overwritten: this is the position the view was bound to last time, or
        // null for a newly inflated row, and it is compared at the end of getView.
        Object shownPos = holder.rl_shows.getTag(R.id.about_us);
        holder.rl_shows.setTag(R.id.about_us, position);
        holder.rl_shows.setTag(R.id.account_head, holder.downUp);
        // 点击图片显示多有的技师图片
        holder.arrow.setTag(holder.rl_shows);
        final ViewHolder holderRef = holder;
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            
            // Toggles only when the technician has showcase photos; otherwise it shows a toast and
            // leaves the state alone. On opening it also sends message 1 to flush queued URLs,
            // clears the strip and adds one thumbnail per photo.
            public void onClick(final View v) {
                // 存在图片展开，否则提示无图库可点击
                if (data.get(position).showList != null && data.get(position).showList.size() > 0) {
                    RelativeLayout rl = (RelativeLayout) v.getTag();
                    
                    // 得到position值
                    int pos = (Integer) rl.getTag(R.id.about_us);
                    
                    // 得到关闭图片
                    final ImageView iv = (ImageView) rl.getTag(R.id.account_head);
                    // The current visibility, not isCollapse, decides the direction, so the
                    // re-expand at the end of getView hides the layout first to force the opening
                    // branch.
                    if (rl.getVisibility() == View.GONE) {
                        // 属于关闭，添加展开视图
                        rl.setVisibility(View.VISIBLE);
                        isCollapse[pos] = true;
                        iv.setImageResource(R.drawable.arrow_up);
                        Message m = new Message();
                        m.what = 1;
                        mHandler.sendMessage(m);
                        
                        //清除所有画廊图片
                        holderRef.mHead_Friends_List.removeAllViews();
                        //再添加画廊图片
                        for (int i = 0; i < data.get(position).showList.size(); i++) {
                            
                            // Thumbnails are square with a side of 80dp in pixels, for example 160
                            // px at a display density of 2.0.
                            ImageView imageView = new ImageView(mContext);
                            //让imagview变成80dp对应的像素值
                            int widthAndHeight =
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources()
                                            .getDisplayMetrics());
                            //设置LinearLayout.LayoutParams的宽高
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
                            //让imageview是linerlayout的子控件
                            imageView.setLayoutParams(params);
                            // These padding values are raw pixels, not dp.
                            imageView.setPadding(0, 5, 10, 5);
                            String imgUrlTech = data.get(position).showList.get(i).visitPath;
                            
                            //将大图转换缩略图
                            String temp1;
                            // Derives the thumbnail URL by dropping the extension, then the last
                            // "_" suffix, and appending "_s" plus the extension, so "a/p_123.jpg"
                            // becomes "a/p_s.jpg". With no "_", the second substring throws and
                            // the fallback keeps the name without its extension, so "a/p.jpg" also
                            // becomes "a/p_s.jpg". With no ".", the whole path plus "_s" is used.
                            try {
                                temp1 = imgUrlTech.substring(0, imgUrlTech.lastIndexOf("."));
                                temp1 = temp1.substring(0, temp1.lastIndexOf("_"));
                            } catch (Exception e) {
                                
                                temp1 = imgUrlTech != null && imgUrlTech.contains(".")
                                        ? imgUrlTech.substring(0, imgUrlTech.lastIndexOf(".")) : imgUrlTech;
                                e.printStackTrace();
                            }
                            String temp2 = imgUrlTech != null && imgUrlTech.contains(".")
                                    ? imgUrlTech.substring(imgUrlTech.lastIndexOf("."), imgUrlTech.length()) : "";
                            String imgUrl = temp1 + "_s" + temp2;
                            Log.d("TAG", imgUrl);
                            
                            // A placeholder shows until the thumbnail arrives; paths that are null
                            // or 10 characters or shorter are never loaded and keep the
                            // placeholder.
                            imageView.setImageResource(R.drawable.v5_0_1_widget_default_head);
                            imageView.setTag(imgUrlTech);
                            
                            if (imgUrlTech != null && imgUrlTech.length() > 10) {
                                // A bitmap that loadBitmap returns at once is set below; otherwise
                                // the callback sets any non-null bitmap on the view the loader
                                // passes back, without a tag check.
                                Bitmap bitmapAvatar =
                                        app.mAsyncImageLoaderCore.loadBitmap(imgUrl, imageView,
                                                new AsyncImageLoaderCore.ImageCallback() {
                                                    
                                                    @Override
                                                    public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                                                        if (imageBitmap != null) {
                                                            imageView.setImageBitmap(imageBitmap);
                                                        }
                                                    }
                                                });
                                if (bitmapAvatar != null) {
                                    imageView.setImageBitmap(bitmapAvatar);
                                }
                            }
                            
                            // Replaces the URL tag with the whole showcase list once loading has
                            // started.
                            imageView.setTag(data.get(position).showList);
                            
                            holderRef.mHead_Friends_List.addView(imageView);
                            holderRef.mHead_Friends_List.invalidate();
                            // Copy of the loop index for the click listener; it is sent as
                            // currItem so the detail screen opens at this photo, for example 2 for
                            // the third thumbnail.
                            final int index = i;
                            imageView.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, PhotoPictureDetailActivity.class);
                                    intent.putExtra("currItem", index);
                                    
                                    intent.putExtra("techId", data.get(position).id);
                                    intent.putExtra("userType", "11");
                                    intent.putExtra("jsAvatarUrl", data.get(position).visitPath);
                                    mContext.startActivity(intent);
                                }
                            });
                            
                        }
                        
                    } else {
                        // 为展开图片，添加关闭视图
                        rl.setVisibility(View.GONE);
                        // Closing only hides the strip; the thumbnails stay in it until the next
                        // opening clears them.
                        isCollapse[pos] = false;
                        iv.setImageResource(R.drawable.arrow_down);
                    }
                    
                } else {
                    //图片不存在提示
                    Toast.makeText(mContext, "该技师无作品秀", Toast.LENGTH_SHORT).show();
                }
            }
            
        });
        
        // Re-expands a row whose saved state is open but whose gallery was last built for another
        // position, or never built. Hiding the layout first makes the simulated click take the
        // opening branch and rebuild. For example, a view moved from position 3 to 10 with
        // isCollapse[10] true gets position 10's photos.
        if (isCollapse[position] && !Integer.valueOf(position).equals(shownPos)) {
            // 为其他位置填充过的画廊按本行重新填充
            holder.rl_shows.setVisibility(View.GONE);
            holder.arrow.callOnClick();
        }
        holder.nickName.setText(DateUtil.getStringNameNick(data.get(position).nickName));
        
        // 性别
        holder.img_sex.setImageDrawable(null);
        if (data.get(position).sexStr != null) {
            // Only "男" selects the male icon; any other non-null value shows the female one. A
            // null sexStr shows no icon.
            holder.img_sex.setImageResource(data.get(position).sexStr.equals("男") ? R.drawable.sex_man
                    : R.drawable.female);
            
        }
        
        holder.star_level.setRating(data.get(position).level);
        // The average price gets a "￥" prefix; the other numeric fields are turned into text by
        // appending "".
        holder.tv_avg_price.setText("￥" + data.get(position).avgpriceshow);
        holder.good_reputation_percent.setText(data.get(position).goodnumPercent + "");
        
        holder.haveService.setText(data.get(position).sernum + "");
        holder.shows_count.setText(data.get(position).showCount + "");
        
        //logo
        
        String imgUrlTechAvatar = data.get(position).visitPath;
        
        // Sets the placeholder first, then tags the avatar with its URL so the callback can find
        // this view again in listView.
        holder.avatar.setImageResource(R.drawable.main_bg);
        holder.avatar.setTag(imgUrlTechAvatar);
        
        if (imgUrlTechAvatar != null && imgUrlTechAvatar.length() > 10) {
            Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(imgUrlTechAvatar, holder.avatar, new AsyncImageLoaderCore.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                    // Looks the view up by URL tag instead of using the one passed in, so a
                    // recycled row that now carries another URL is left alone; if no row matches,
                    // nothing is set.
                    imageView = (ImageView) listView.findViewWithTag(imageUrl);
                    if (imageView != null) {
                        imageView.setImageBitmap(imageBitmap);
                    }
                }
            });
            
            if (bitmap != null) {
                holder.avatar.setImageBitmap(bitmap);
            }
        }
        
        //技师资质
        holder.iv_trade.setImageDrawable(null);
        // The qualification icon is cleared first and loaded only for URLs longer than 10
        // characters; its callback sets any non-null bitmap on the given view without a tag check.
        if (data.get(position).tradeImage != null && data.get(position).tradeImage.length() > 10) {
            Bitmap bitmap =
                    app.mAsyncImageLoaderCore.loadBitmap(data.get(position).tradeImage, holder.iv_trade,
                            new AsyncImageLoaderCore.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                            if (imageBitmap != null) {
                                imageView.setImageBitmap(imageBitmap);
                            }
                        }
                    });
            
            if (bitmap != null) {
                holder.iv_trade.setImageBitmap(bitmap);
            }
            
        }
        
        if (position % 2 == 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.write));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.write));
        }
        return convertView;
    }
    
    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created the adapter, as the no-argument Handler
        // constructor binds to it; an exception thrown in either case is caught and printed.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        imageAdapter.notifyDataSetChanged();
                        break;
                    // Starts one LoadImageTask per queued URL, then empties the queue; the tasks
                    // run in the background and report back with message 0.
                    case 1://adapter自身加载图片
                        for (int i = 0; i < url.size(); i++) {
                            LoadImageTask task = new LoadImageTask();
                            task.execute(url.get(i));
                            Log.i("mahua", url.get(i));
                        }
                        url.clear();
                        break;
                    
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Starts a thread that waits one second and, if num has not changed, queues the showcase URL
     * at num and those of its neighbours, then sends message 1. For example, num 2 in a five-photo
     * list queues indices 2, 1 and 3, and num 0 queues 0 and 1. Neighbours with a null path are
     * skipped, but the centre entry is queued even if null; any exception is printed.
     */
    private void GalleryWhetherStop(final int position) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    int index = num;
                    Thread.sleep(1000l);
                    if (index == num) {
                        url.add(data.get(position).showList.get(num).visitPath);
                        if (num != 0 && data.get(position).showList.get(num - 1).visitPath != null) {
                            url.add(data.get(position).showList.get(num - 1).visitPath);
                        }
                        if (num != (data.get(position).showList.size() - 1)
                                && data.get(position).showList.get(num + 1).visitPath != null) {
                            url.add(data.get(position).showList.get(num + 1).visitPath);
                        }
                        Message m = new Message();
                        m.what = 1;
                        mHandler.sendMessage(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }
    
    /**
     * Fetches one image. It reads from file storage when Files.compare reports the file present;
     * otherwise it downloads through Net and saves the bytes. Either way it decodes the bitmap,
     * stores it in imagesCache under its URL and sends message 0. onPostExecute adds nothing, so
     * the result reaches views only through imagesCache and the refresh.
     */
    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }
        
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                String urls = params[0];
                boolean isExists = Files.compare(urls);
                if (!isExists) {
                    Net net = new Net();
                    byte[] data = net.downloadResource(mContext, urls);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Cached before saving, so if the save throws, the bitmap is still held in
                    // memory.
                    imagesCache.put(urls, bitmap);
                    Files.saveImage(urls, data);
                } else {
                    byte[] data = Files.readImage(urls);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imagesCache.put(urls, bitmap);
                }
                // Sent only when nothing above threw; after a failure the exception is printed and
                // the task returns whatever bitmap was decoded, or null.
                Message m = new Message();
                m.what = 0;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
    
}
