/*
 * Lists Review entries as comment rows. Each row shows an avatar, a nickname, a bad/neutral/good
 * label taken from techScoreByUser, a star rating from siteScoreByUser, the review text and its
 * time. Tapping a row opens PersonalCheckCommentActivity with that review's orderId. Rows are
 * recycled through a ViewHolder tagged on each view. A boolean per review is kept in isCollapse,
 * sized to the list at construction and grown by addData.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.wyy.activity.PersonalCheckCommentActivity;
import com.android.wyy.bean.Review;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<Review> dataListReviews;
	private LayoutInflater mInflater;
	/**
	 * One entry per review, parallel to dataListReviews; new entries start true.
	 */
	private boolean[] isCollapse;
	UtilApplication app;
	

	public CommentAdapter(Context context, List<Review> pListReviews, UtilApplication app) {
		this.mContext = context;
		this.dataListReviews = pListReviews;
		this.app = app;
		mInflater = LayoutInflater.from(mContext);
		// The adapter keeps the caller's list itself, not a copy, so addData's addAll also changes
		// the list the caller passed in.
		isCollapse = new boolean[pListReviews.size()];
		for (int i = 0; i < pListReviews.size(); i++) {
			isCollapse[i] = true;
		}
	}

	/**
	 * Appends d, then rebuilds isCollapse at the new size. Every slot starts true, and the old
	 * flags are copied back over the front. For example, 3 reviews plus 2 new ones give length 5,
	 * with slots 0 to 2 kept and slots 3 and 4 set to true.
	 */
	public void addData(List<Review> d) {
		dataListReviews.addAll(d);
		boolean[] isCollapseTemp = isCollapse;
		isCollapse = new boolean[dataListReviews.size()];
		for (int i = 0; i < dataListReviews.size(); i++) {
			isCollapse[i] = true;
		}
		for (int j = 0; j < isCollapseTemp.length; j++) {
			isCollapse[j] = isCollapseTemp[j];
		}
	}

	@Override
	public int getCount() {
		return dataListReviews.size();
	}

	@Override
	public Object getItem(int position) {
		return dataListReviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.personal_comment_info_items, null);
			holder = new ViewHolder();
			
			holder.llComment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.userAvatar = (ImageView) convertView
					.findViewById(R.id.iv_imageView);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			holder.reviewImage = (ImageView) convertView
					.findViewById(R.id.iv_comment_pic);
			holder.reviewName = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.pStarLevel = (RatingBar) convertView
					.findViewById(R.id.star_level);
			holder.reviewContent = (TextView) convertView
					.findViewById(R.id.tv_comment_autograph);
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final, so the click listener below reads this row's review.
		final Review review = dataListReviews.get(position);
		
		// A null path, or one of 10 characters or fewer, clears the avatar instead of loading it.
		// Otherwise a returned bitmap is shown at once, and the callback sets one that arrives
		// later.
		if(review.userLogin.visitpath!=null&&review.userLogin.visitpath.length() > 10){
            Bitmap cachedImage = app.mAsyncImageLoaderCore.loadBitmap(review.userLogin.visitpath, holder.userAvatar,new AsyncImageLoaderCore.ImageCallback() {
				public void imageLoaded(Bitmap imageBitmap,ImageView imageView, String imageUrl) {
					if (imageBitmap != null) {
						imageView.setImageBitmap(imageBitmap);
					}
				}	
            });
            if(cachedImage !=null){
            	holder.userAvatar.setImageBitmap(cachedImage);
            }
  	     } else {
			holder.userAvatar.setImageDrawable(null);
		}
		holder.nickName.setText(DateUtil.getStringNameNick(
				review.userLogin.nickName));
		// Score buckets: 3 or below shows the cha drawable with 差评 (bad review); exactly 4 shows
		// zhong with 中评 (neutral); anything else, e.g. 5, shows hao with 好评 (good).
		if (review.reviewUser.techScoreByUser <= 3) {
			holder.reviewImage
					.setImageResource(R.drawable.cha);
			holder.reviewName
					.setText("差评");
		} else if (review.reviewUser.techScoreByUser == 4) {
			holder.reviewImage
					.setImageResource(R.drawable.zhong);
			holder.reviewName
					.setText("中评");
		} else {
			holder.reviewImage
					.setImageResource(R.drawable.hao);
			holder.reviewName
					.setText("好评");
		}
		holder.pStarLevel.setRating(review.reviewUser.siteScoreByUser);
		// A null review text becomes an empty string, so a recycled row does not keep old text.
		if (review.reviewUser.reviewContent != null) {
			holder.reviewContent.setText(DateUtil
					.getStringSig(review.reviewUser.reviewContent));
		} else {
			holder.reviewContent.setText("");
		}

		holder.commentTime.setText(review.reviewUser.userTimesTamp);
		
		// A new listener replaces the old one on each bind, so a recycled row opens the order of
		// the review it now shows.
		holder.llComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Review.ReviewUser reviewTAG = (Review.ReviewUser)v.getTag();
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCheckCommentActivity.class);
				intent.putExtra("orderId",review.orderId);
				Log.d("wyy",""+review.orderId);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout llComment;
		ImageView userAvatar;
		TextView nickName;
		TextView commentTime;
		ImageView reviewImage;
		RatingBar pStarLevel;
		TextView reviewName;
		TextView reviewContent;

	}
}
