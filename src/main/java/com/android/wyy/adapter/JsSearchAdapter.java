/*
 * Lists JsSearchBean entries in search_list_item rows, each with an expandable panel of work-show
 * thumbnails. isCollapse, indexed by position, is true while that row's panel is open. getView
 * restores this state on recycled rows and sets an arrow click that toggles the panel. Opening the
 * panel rebuilds the thumbnail strip, and tapping a thumbnail starts PhotoPictureDetailActivity.
 * Avatar loads find their target by looking up the URL tag inside the ListView, so a row rebound
 * to another technician is left alone. Separately, mHandler, the url queue and LoadImageTask
 * download queued URLs, or read them from file, into the static imagesCache.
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
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.activity.PhotoPictureDetailActivity;
import com.android.wyy.bean.JsSearchBean;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.Files;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.Net;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsSearchAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<JsSearchBean> JsList;
    boolean[] isDownload;

    /**
     * Static, so every adapter instance shares it. Keys are image URLs, and it is written only by
     * LoadImageTask.
     */
    public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
    private String data;
    UtilApplication app;
    private int num = 0;
    /**
     * Used only to find an avatar ImageView by its URL tag when an asynchronous load finishes.
     */
    private ListView listView;
    /**
     * Despite the name, true means the row's show panel is open (visible, with arrow_up).
     */
    boolean[] isCollapse;

    public JsSearchAdapter(Context c, List<JsSearchBean> JsList, UtilApplication app, ListView listView) {
        mContext = c;
        this.JsList = JsList;
        this.listView = listView;
        this.app = app;
        mInflater = LayoutInflater.from(mContext);

        // Both arrays are sized to the list at construction. getView indexes isCollapse by
        // position, so the list must not grow beyond this length unless resizeData is called.
        isDownload = new boolean[JsList.size()];
        for (int i = 0; i < JsList.size(); i++) {
            isDownload[i] = false;
        }

        isCollapse = new boolean[JsList.size()];
        for (int i = 0; i < JsList.size(); i++) {
            isCollapse[i] = false;
        }
    }

    /**
     * 重设数据长度的方法
     *
     * @param data
     */
    public void resizeData(List<JsSearchBean> data) {
        // Only the size of the argument is used; JsList keeps its old reference. Every row returns
        // to the closed state. The arrays must be at least as long as getCount, or
        // isCollapse[position] in getView throws ArrayIndexOutOfBoundsException.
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
        return JsList.size();
    }

    @Override
    public Object getItem(int position) {
        return JsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_list_item, null);
            holder.ll_bag = (LinearLayout) convertView.findViewById(R.id.ll_bag);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
            holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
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

        // Restores the panel from the flag, since a recycled view may still show the state of
        // another position.
        if (!isCollapse[position]) {
            holder.rl_shows.setVisibility(View.GONE);
            holder.downUp.setImageResource(R.drawable.arrow_down);
        } else {
            holder.rl_shows.setVisibility(View.VISIBLE);
            holder.downUp.setImageResource(R.drawable.arrow_up);
        }

        // Read before it is overwritten: this is the position the panel's thumbnails were last
        // built for, or null on a fresh row. It is compared at the end of the rebuild check below.
        Object shownPos = holder.rl_shows.getTag(R.id.about_us);
        // The panel carries its position and its arrow icon as keyed tags, and the arrow carries
        // the panel. The click handler reaches all three through its view argument.
        holder.rl_shows.setTag(R.id.about_us, position);
        holder.rl_shows.setTag(R.id.account_head, holder.downUp);
        holder.arrow.setTag(holder.rl_shows);
        // A final copy that lets the anonymous listener reach the thumbnail strip of this binding.
        final ViewHolder holder1 = holder;
        holder.arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A technician with no shows only gets a toast; the panel and the flag stay
                // unchanged.
                if (JsList.get(position).showList == null || JsList.get(position).showList.size() <= 0) {
                    Toast.makeText(mContext, "该技师无作品秀", Toast.LENGTH_SHORT).show();
                } else {
                    RelativeLayout rl=(RelativeLayout)v.getTag();
                    int pos = (Integer)rl.getTag(R.id.about_us);
                    ImageView iv=(ImageView)rl.getTag(R.id.account_head);
                    if(rl.getVisibility() == View.GONE){
                        rl.setVisibility(View.VISIBLE);
                        isCollapse[pos] = true;
                        iv.setImageResource(R.drawable.arrow_up);
                        // A what=1 message makes mHandler start a LoadImageTask for every URL
                        // queued in url, then empty the queue.
                        Message m = new Message();
                        m.what = 1;
                        mHandler.sendMessage(m);
                        // The strip is emptied before rebuilding, so opening the panel repeatedly
                        // never stacks duplicate thumbnails.
                        holder1.mHead_Friends_List.removeAllViews();
                        for (int i = 0; i < JsList.get(position).showList.size(); i++) {
                            ImageView imageView = new ImageView(mContext);
                            // 80 dp converted to pixels for a square thumbnail; for example, at
                            // density 2.0 this gives 160 px.
                            int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
                            imageView.setLayoutParams(params);
                            imageView.setPadding(0, 5, 10, 5);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            String imgUrlTech = JsList.get(position).showList.get(i).visitPath;
                            String imgUrl = String.valueOf(imgUrlTech);
                            // Builds the small-image URL: drop the extension, cut from the last
                            // "_", then append "_s" plus the extension. For example, "a_b_200.jpg"
                            // gives "a_b", then "a_b_s.jpg". Without an "_", substring(0, -1)
                            // throws, the catch keeps "x", and "x.jpg" becomes "x_s.jpg". A null
                            // path skips this, and String.valueOf leaves imgUrl as "null".
                            if (imgUrlTech != null && imgUrlTech.lastIndexOf(".") >= 0) {
                                String temp1 = imgUrlTech.substring(0, imgUrlTech.lastIndexOf("."));
                                try {
                                    temp1 = temp1.substring(0, temp1.lastIndexOf("_"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String temp2 = imgUrlTech.substring(imgUrlTech.lastIndexOf("."), imgUrlTech.length());
                                imgUrl = temp1 + "_s" + temp2;
                            }
                            Log.d("TAG", imgUrl);
                            imageView.setImageResource(R.drawable.v5_0_1_widget_default_head);
                            // The tag holds the original path, while the loader is asked for the
                            // derived small URL.
                            imageView.setTag(imgUrlTech);
                            if(imgUrlTech != null) {
                                // The length check uses the original path, not imgUrl, to decide
                                // whether anything is fetched.
                                if(imgUrlTech.length() > 10) {
                                    Bitmap bitmapAvatar = app.mAsyncImageLoaderCore.loadBitmap(imgUrl,
                                            imageView, new AsyncImageLoaderCore.ImageCallback() {
                                                @Override
                                                public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
                                                                        String imageUrl) {
                                                    if (imageBitmap != null) {
                                                        imageView.setImageBitmap(imageBitmap);
                                                    }
                                                }
                                            });

                                    if (bitmapAvatar != null) {
                                        imageView.setImageBitmap(bitmapAvatar);
                                    }
                                }
                            }
                            holder1.mHead_Friends_List.addView(imageView);
                            holder1.mHead_Friends_List.invalidate();
                            // Captures this thumbnail's index in showList. It is sent as currItem,
                            // so the detail screen opens on the tapped image.
                            final int index = i;
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, PhotoPictureDetailActivity.class);
                                    intent.putExtra("currItem", index);
                                    intent.putExtra("techId", JsList.get(position).id);
                                    intent.putExtra("userType", "11");
                                    intent.putExtra("jsAvatarUrl", JsList.get(position).visitPath);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    }else{
                        // Closing only hides the panel; the thumbnails stay in the strip until the
                        // next opening clears them.
                        rl.setVisibility(View.GONE);
                        isCollapse[pos] = false;
                        iv.setImageResource(R.drawable.arrow_down);
                    }

                }
            }
        });

        // A panel last built for another position is rebuilt for this expanded row.
        if (isCollapse[position] && !Integer.valueOf(position).equals(shownPos)) {
            // Hiding first makes performClick take the opening branch, rebuilding thumbnails for
            // this position with the listener just set. For example, a view last built for row 3
            // and now bound to open row 8 is rebuilt for row 8.
            holder.rl_shows.setVisibility(View.GONE);
            holder.arrow.performClick();
        }

        holder.nickName.setText(DateUtil.getStringNameNick(JsList.get(position).nickName));

        if(JsList.get(position).sexStr != null){
            holder.img_sex
                    .setImageResource(JsList.get(position).sexStr.equals("男") ? R.drawable.sex_man
                            : R.drawable.female);
        } else {
            // Cleared so that a recycled row does not keep the previous technician's sex icon.
            holder.img_sex.setImageDrawable(null);
        }

        // Values below 1 show as whole truncated metres, so 0.25 gives "250m". Larger values are
        // formatted by MoneyUtil.discount3Money with "km" appended.
        if (JsList.get(position).distance<1) {
            holder.distance.setText(new StringBuilder()
                    .append((int)(JsList.get(position).distance * 1000)).append("m")
                    .toString());
        }else{
            holder.distance.setText(new StringBuilder()
                    .append(MoneyUtil.discount3Money((float)JsList.get(position).distance)).append("km")
                    .toString());
        }

        holder.star_level.setRating(JsList.get(position).level);
        holder.tv_avg_price.setText("￥" + JsList.get(position).avgpriceshow);
        holder.good_reputation_percent.setText(JsList.get(position).goodnumPercent+"");
        holder.haveService.setText(JsList.get(position).sernum+"");
        holder.shows_count.setText(JsList.get(position).showCount+"");
        // The null tag makes any pending load for the view's previous URL unable to find it
        // through findViewWithTag.
        holder.avatar.setImageResource(R.drawable.main_bg);
        holder.avatar.setTag(null);

        if (JsList.get(position).visitPath != null) {
            if (JsList.get(position).visitPath.length() > 10) {
                // The URL tag is what the callback searches for. If the row is rebound before the
                // load ends, the tag changes and the stale bitmap is not applied.
                holder.avatar.setTag(JsList.get(position).visitPath);
                Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(JsList.get(position).visitPath, holder.avatar,
                        new AsyncImageLoaderCore.ImageCallback() {
                            @Override
                            public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {

                                // Searches the whole ListView, so it finds whichever view
                                // currently carries this URL, or none.
                                ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                                if (imageViewByTag != null) {
                                    imageViewByTag.setImageBitmap(imageBitmap);
                                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                                    alphaAnimation.setDuration(300);
                                    imageViewByTag.startAnimation(alphaAnimation);
                                }
                            }
                        });

                // A bitmap returned synchronously is shown at once with the same 300 ms fade-in
                // the callback uses.
                if (bitmap != null) {
                    holder.avatar.setImageBitmap(bitmap);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(300);
                    holder.avatar.startAnimation(alphaAnimation);
                }
            }
        }

        // Cleared so that a recycled row never keeps an old trade icon when this bean has none.
        holder.iv_trade.setImageDrawable(null);
        if (JsList.get(position).tradeImage != null) {
            if (JsList.get(position).tradeImage.length() > 10) {

                Bitmap bitmapAvatar = app.mAsyncImageLoaderCore.loadBitmap(JsList.get(position).tradeImage,
                        holder.iv_trade, new AsyncImageLoaderCore.ImageCallback() {
                            @Override
                            public void imageLoaded(Bitmap imageBitmap,
                                                    ImageView imageView, String imageUrl) {
                                if (imageBitmap != null) {
                                    imageView.setImageBitmap(imageBitmap);
                                }
                            }
                        });

                if (bitmapAvatar != null) {
                    holder.iv_trade.setImageBitmap(bitmapAvatar);
                }
            }
        }

        // Even and odd positions both get R.color.write, so every row has the same background.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.write));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.write));
        }
        return convertView;
    }

    /**
     * Child views of one search row, filled once at inflation and reused through the view tag.
     */
    class ViewHolder {

        LinearLayout ll_bag;// 等级背包
        ImageView avatar;// 头像
        ImageView img_sex;// 性别图标
        TextView nickName;// 昵称
        TextView distance;
        RatingBar star_level;
        TextView tv_avg_price;
        TextView good_reputation_percent;
        TextView percent;
        TextView haveService;
        TextView shows_count;
        RelativeLayout arrow, rl_shows;
        ImageView iv_trade, downUp;
        LinearLayout mHead_Friends_List;
    }

    /**
     * An inner class, so it reads the outer adapter's app and mContext. Each map supplies its
     * image through the "visitPath" key, and each cell's image is sized to a square one third of
     * the screen width.
     */
    public class ImageAdapter extends BaseAdapter {
        private List<Map<String, Object>> data;
        private Context context;
        LayoutInflater mInflater;

        public ImageAdapter(List<Map<String, Object>> data, Context c) {
            this.data = data;
            context = c;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the map at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.place_address_grid_item, null);
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_tech);

            if (data.get(position).get("visitPath") != null) {
                // As in the outer adapter, paths of 10 characters or fewer are not requested.
                if (((String) data.get(position).get("visitPath")).length() > 10) {
                    Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
                            (String) data.get(position).get("visitPath"), iv, new AsyncImageLoaderCore.ImageCallback() {

                                @Override
                                public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
                                                        String imageUrl) {

                                    if (imageBitmap != null) {
                                        imageView.setImageBitmap(imageBitmap);
                                    }
                                }
                            });

                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    }
                }
            }

            // For example, with a screen width of 1080 px each image is 360 by 360. The cast
            // requires iv's parent in place_address_grid_item to be a RelativeLayout.
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            lp.width = w / 3;
            lp.height = w / 3;
            iv.setLayoutParams(lp);
            return convertView;
        }
    }

    // 当第一个未将图片加载完，就开始加载第2个图片时，会出现卡顿，此方法用来识别的滑动是否停下来了。此外预加载还需滑动过的前后两张图片。
    public static GalleryAdapter imageAdapter;

    private void GalleryWhetherStop(final int position) {

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    int i = num;
                    Thread.sleep(1000);
                    if (i == num) {
                        url.add(JsList.get(position).showList.get(num).visitPath);
                        if (num != 0 && JsList.get(position).showList.get(num - 1).visitPath != null) {
                            url.add(JsList.get(position).showList.get(num - 1).visitPath);
                        }
                        if (num != JsList.get(position).showList.size() - 1 && JsList.get(position).showList.get(num + 1).visitPath != null) {
                            url.add(JsList.get(position).showList.get(num + 1).visitPath);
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
     * The queue that mHandler case 1 drains into LoadImageTask runs, then clears.
     */
    List<String> url = new ArrayList<String>();

    // 作品秀的图片集合
    private List<Map<String, Object>> photoInfo = new ArrayList<Map<String, Object>>();

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter. Exceptions inside it are printed, not propagated.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // Starts one AsyncTask per queued URL, then clears the list, so each URL
                        // is requested once per message.
                        for (int i = 0; i < url.size(); i++) {
                            LoadImageTask task = new LoadImageTask();
                            task.execute(url.get(i));
                            Log.i("mahua", url.get(i));
                        }
                        url.clear();
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * onPostExecute only calls super, so a loaded bitmap reaches other code only through
     * imagesCache.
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
                String url = params[0];
                // When Files.compare returns false, the bytes are downloaded with Net and also
                // written with Files.saveImage; otherwise they are read back with Files.readImage.
                boolean isExists = Files.compare(url);
                if (!isExists) {
                    Net net = new Net();
                    byte[] data = net.downloadResource(mContext, url);
                    // decodeByteArray returns null for bytes it cannot decode, and that null is
                    // still stored under the URL. A null data array throws at data.length and ends
                    // in the catch.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imagesCache.put(url, bitmap);
                    Files.saveImage(url, data);
                } else {
                    byte[] data = Files.readImage(url);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imagesCache.put(url, bitmap);
                }
                // No case in mHandler handles what=0, so this message reaches only
                // super.handleMessage.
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
