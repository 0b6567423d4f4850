/*
 * Binds CommentItemBean entries to comment rows. Each row shows the nickname, the star rating, the
 * review text, a timestamp cut at its first dot, a bad/neutral/good label from techScoreByUser,
 * and an avatar fetched through the application's AsyncImageLoaderCore. Tapping the avatar opens
 * FriendInfoActivity with the commenter's user id. It inflates the same row layout as
 * CommentAdapter but reads the avatar path from reviewUser rather than userLogin.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.wyy.activity.FriendInfoActivity;
import com.android.wyy.bean.CommentItemBean;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentItemBean> data;
	UtilApplication app;

	public CommentListAdapter(Context context, List<CommentItemBean> data,
			UtilApplication app) {
		this.mContext = context;
		this.data = data;
		this.app = app;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.personal_comment_info_items, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_imageView);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			holder.imgComment = (ImageView) convertView
					.findViewById(R.id.iv_comment_pic);
			holder.textComment = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.pStarLevel = (RatingBar) convertView
					.findViewById(R.id.star_level);
			holder.textContent = (TextView) convertView
					.findViewById(R.id.tv_comment_autograph);
			holder.textTime = (TextView) convertView
					.findViewById(R.id.tv_comment_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nickName.setText(data.get(position).userLogin.nickName);
		holder.pStarLevel.setRating(data.get(position).reviewUser.siteScoreByUser);
		holder.textContent.setText(data.get(position).reviewUser.reviewContent);
		
		// drop the fractional-seconds part of the timestamp
		String[] strs = data.get(position).reviewUser.userTimesTamp.split("[.]");
		Log.d("timeStringtimeStringtimeStringtimeString", strs[0]);
		
		// split takes a regular expression, so [.] matches a literal dot. A value like 12:00:00.0
		// gives 12:00:00 in strs[0], and a value with no dot comes back whole.
		holder.textTime.setText(strs[0]);
		
		holder.orderId = data.get(position).orderId;
		// 3 or below is 差评 (bad), exactly 4 is 中评 (neutral), and anything higher, e.g. 5, is 好评
		// (good), each with its matching drawable.
		if (data.get(position).reviewUser.techScoreByUser <= 3) {
			holder.imgComment.setImageResource(R.drawable.cha);
			holder.textComment.setText("差评");
		} else if (data.get(position).reviewUser.techScoreByUser == 4) {
			holder.imgComment.setImageResource(R.drawable.zhong);
			holder.textComment.setText("中评");
		} else {
			holder.imgComment.setImageResource(R.drawable.hao);
			holder.textComment.setText("好评");
		}

		// Paths that are null or 10 characters or fewer skip loading and leave the ImageView as it
		// is.
		if (data.get(position).reviewUser.visitpath != null
				&& data.get(position).reviewUser.visitpath.length() > 10) {
			// A returned bitmap is set at once. A later one arrives through the callback, which
			// ignores null.
			Bitmap cachedImage = app.mAsyncImageLoaderCore
					.loadBitmap(
							data.get(position).reviewUser.visitpath,
							holder.avatar,
							new AsyncImageLoaderCore.ImageCallback() {
								public void imageLoaded(Bitmap imageBitmap,
										ImageView imageView, String imageUrl) {
									if (imageBitmap != null) {
										imageView.setImageBitmap(imageBitmap);
									}
								}
							});
			if (cachedImage != null) {
				holder.avatar.setImageBitmap(cachedImage);
			}
		}
		// position is final, so the listener opens the profile of the item most recently bound to
		// this row.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,FriendInfoActivity.class);
				// The user id is passed as a string extra under the key userId, built by appending
				// it to a StringBuilder.
				intent.putExtra("userId",new StringBuilder()
				.append(data.get(position).userLogin.userId).toString());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView avatar;
		TextView nickName;
		ImageView imgComment;
		TextView textComment;
		RatingBar pStarLevel;
		TextView textTime;
		TextView textContent;
		public int orderId;
	}
}
